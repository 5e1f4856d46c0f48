/*
 * Keeps a phonebook of class groups in memory and mirrors it to local tables of groups, teachers
 * and connectors. The in-memory classlist is built either from a class-list network result
 * (initClassList, optionally extended by addUnitList) or from the database (initPhonebookFromDb).
 * writeClassList2Db pushes classlist back: group rows first, then each group's teacher rows and
 * connector rows. classlist is shared state that must be built before writing, and in both build
 * paths a group's teacher entries come before its connector entries.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.db.PhoneBookGroup_table;
import cn.solvitia.nm.app.db.PhoneBookTeacher_Table;
import cn.solvitia.nm.app.db.PhoneBookUser_Table;
import cn.solvitia.nm.app.util.YBTLog;

import java.util.ArrayList;
import java.util.List;

public class PhoneBookUtil {
	/**
	 * Current phonebook; null until initClassList, initPhonebookFromDb or addUnitList runs, and
	 * replaced by a new object each time one of the two init methods runs.
	 */
	public PhoneBook classlist;

	public PhoneBookUtil() {
	}

	/**
	 * Holds the group list; read from the database it follows the stored unit order, built from
	 * the network it follows the result order.
	 */
	public class PhoneBook {
		public List<GroupStruct> lists;
	}

	public List<String> needUpdateUsers = new ArrayList<String>();
	/**
	 * Teacher ids collected by updateClassTeacher2Db when the stored version is not newer than the
	 * incoming one; this class only appends to it, so ids accumulate across writes and may repeat.
	 */
	public List<String> needUpdateTeachers = new ArrayList<String>();

	public void updateDbClassList(YBT_GetClassListResult result,
			Context currentActivity) {

		// Rewrites only the class-type group rows from the result; teacher and connector tables
		// and classlist are left as they are, and deleting by type first drops classes missing
		// from the result.
		String type = String.valueOf(PhoneBookGroup_table.GROUP_CLASS);
		PhoneBookGroup_table group_table = new PhoneBookGroup_table(
				currentActivity);
		group_table.deleteBy(PhoneBookGroup_table.TYPE, type);
		for (YBT_GetClassListResult.ClassInfo oneclass : result.classlist.units) {
			ContentValues value = new ContentValues();
			value.put(PhoneBookGroup_table.UNIT_ID, oneclass.unitId);
			value.put(PhoneBookGroup_table.UNIT_NAME, oneclass.unitName);
			value.put(PhoneBookGroup_table.TYPE, PhoneBookGroup_table.GROUP_CLASS);
			// 此处需要添加班级的版本到数据库

			group_table.insert(value);
		}

	}

	public void initPhonebookFromDb(Context currentActivity) {
		// Emptying the old list before dropping it also empties it for any caller still holding
		// that list from an earlier read.
		if (classlist != null)
			classlist.lists.removeAll(classlist.lists);
		classlist = null;
		classlist = new PhoneBook();
		classlist.lists = readClassListFromDb(currentActivity);

	}

	/**
	 * One group (class or school unit): its id, display name and its members in display order.
	 */
	public class GroupStruct {
		public String g_id;
		public String g_name;
		public List<PhoneBookItemBean> users;
	}

	public List<GroupStruct> readClassListFromDb(Context currentActivity) {
		String type = String.valueOf(PhoneBookGroup_table.GROUP_CLASS);
		List<GroupStruct> grouplist = new ArrayList<GroupStruct>();
		GroupStruct g;
		PhoneBookGroup_table group_table = new PhoneBookGroup_table(
				currentActivity);

		// One query for the groups, then two more per group in readUsersFromDb, so loading N
		// groups runs 1 + 2N queries.
		Cursor c = group_table.QueryBy(PhoneBookGroup_table.TYPE, type,
				PhoneBookGroup_table.UNIT_ID);

		// The count check is needed because the do-while reads a row before testing; an empty
		// cursor gives an empty list.
		if (c.getCount() > 0) {
			c.moveToFirst();
			do {
				g = new GroupStruct();
				g.g_id = c.getString(c
						.getColumnIndex(PhoneBookGroup_table.UNIT_ID));
				g.g_name = c.getString(c
						.getColumnIndex(PhoneBookGroup_table.UNIT_NAME));
				g.users = readUsersFromDb(currentActivity, g.g_id);
				grouplist.add(g);
			} while (c.moveToNext());
		}
		c.close();
		return grouplist;
	}

	public List<PhoneBookItemBean> readUsersFromDb(Context currentActivity,
			String groupId) {
		List<PhoneBookItemBean> users = new ArrayList<PhoneBookItemBean>();
		PhoneBookUser_Table tb = new PhoneBookUser_Table(currentActivity);
		PhoneBookTeacher_Table tb_teacher = new PhoneBookTeacher_Table(
				currentActivity);

		// 老师加在最前面
		Cursor teacher = tb_teacher.QueryBy(PhoneBookTeacher_Table.GROUP_ID,
				groupId, PhoneBookTeacher_Table.ACCOUNT_ID + " desc");
		if (teacher.getCount() > 0) {
			teacher.moveToFirst();
			do {
				PhoneBookItemBean info = new PhoneBookItemBean();
				info.setAccountId(teacher.getString(teacher
						.getColumnIndex(PhoneBookTeacher_Table.ACCOUNT_ID)));
				info.setConnectorId(teacher.getString(teacher
						.getColumnIndex(PhoneBookTeacher_Table.TEACHER_ID)));
				info.setName(teacher.getString(teacher
						.getColumnIndex(PhoneBookTeacher_Table.NAME)));
				info.setMobile(teacher.getString(teacher
						.getColumnIndex(PhoneBookTeacher_Table.MOBILE)));
				// Teacher rows have no connector order or student, so fixed values 0 and "0" are
				// filled in, and the connector flag is left unset.
				info.setLxrOrder(0);
				info.setStudentId("0");
				info.setTeacheFlag(PhoneBookItemBean.FLAG_TEACHER);
				users.add(info);
			} while (teacher.moveToNext());
		}
		teacher.close();

		// Connectors follow all teachers; each block is sorted by account id descending on its
		// own.
		Cursor c = tb.QueryBy(PhoneBookUser_Table.GROUP_ID, groupId,
				PhoneBookUser_Table.ACCOUNT_ID + " desc");

		if (c.getCount() > 0) {
			c.moveToFirst();
			do {
				PhoneBookItemBean info = new PhoneBookItemBean();
				info.setAccountId(c.getString(c
						.getColumnIndex(PhoneBookUser_Table.ACCOUNT_ID)));
				info.setConnectorFlag(c.getString(c
						.getColumnIndex(PhoneBookUser_Table.CONNECTOR_FLAG)));
				info.setConnectorId(c.getString(c
						.getColumnIndex(PhoneBookUser_Table.CONNECTOR_ID)));
				info.setName(c.getString(c
						.getColumnIndex(PhoneBookUser_Table.NAME)));
				info.setMobile(c.getString(c
						.getColumnIndex(PhoneBookUser_Table.MOBILE)));
				info.setLxrOrder(c.getInt(c
						.getColumnIndex(PhoneBookUser_Table.LXY_ORDER)));
				info.setStudentId(c.getString(c
						.getColumnIndex(PhoneBookUser_Table.STUDENT_ID)));
				info.setTeacheFlag(PhoneBookItemBean.FLAG_USER);
				users.add(info);
			} while (c.moveToNext());
		}
		c.close();
		return users;
	}

	/**
	 * Writes the item to the debug log only when its account id equals "11"; null items or null
	 * ids are skipped without error.
	 */
	public void log(PhoneBookItemBean item) {
		if (item != null) {
			if (item.getAccountId() != null
					&& item.getAccountId().equals("11"))
				YBTLog.d("ybt", item.toString());
		}
	}

	/**
	 * Replaces classlist entirely, discarding earlier data including units added by addUnitList;
	 * each group starts with the managing teacher, then the listed teachers, then each student's
	 * connectors.
	 */
	public void initClassList(YBT_GetClassListResult result) {
		classlist = null;
		classlist = new PhoneBook();
		classlist.lists = new ArrayList<GroupStruct>();
		for (YBT_GetClassListResult.ClassInfo oneclass : result.classlist.units) {
			GroupStruct one = new GroupStruct();
			one.g_id = oneclass.unitId;
			one.g_name = oneclass.unitName;
			one.users = new ArrayList<PhoneBookItemBean>();

			// The manager entry gets no version here, unlike the listed teachers, so its version
			// is whatever PhoneBookItemBean holds by default when updateClassTeacher2Db compares
			// it.
			PhoneBookItemBean manager = new PhoneBookItemBean();
			manager.setName(oneclass.managerTeacherName);
			manager.setMobile(oneclass.managerTeacherMob);
			manager.setConnectorId(oneclass.managerTeacherId);
			manager.setAccountId(oneclass.managerAccountId);
			manager.setTeacheFlag(PhoneBookItemBean.FLAG_TEACHER);
			log(manager);
			one.users.add(manager);

			if (oneclass.unitTeachers != null) {
				for (YBT_GetClassListResult.TeacherInfo t : oneclass.unitTeachers) {
					PhoneBookItemBean teacherInfo = new PhoneBookItemBean();
					teacherInfo.setConnectorId(t.teacherId);
					teacherInfo.setMobile(t.teacherMob);
					teacherInfo.setName(t.teacherName);
					teacherInfo.setVersion(t.teacherVersion);
					teacherInfo.setTeacheFlag(PhoneBookItemBean.FLAG_TEACHER);
					teacherInfo.setAccountId(t.teacherAccountId);
					log(teacherInfo);
					one.users.add(teacherInfo);
				}
			}

			if (oneclass.unitPersons != null) {
				for (YBT_GetClassListResult.StudentInfo s : oneclass.unitPersons) {
					// A connector is added only when its id is non-empty, so a student with
					// neither connector adds no entry; both connectors share the student's id and
					// differ by lxrOrder 1 and 2.
					if (s.connectorId != null && s.connectorId.length() > 0) {
						PhoneBookItemBean connectorInfo = new PhoneBookItemBean();
						connectorInfo.setConnectorId(s.connectorId);
						connectorInfo.setMobile(s.connectorMob);
						connectorInfo.setName(s.connectorName);
						connectorInfo.setConnectorFlag(s.connectorFlag);
						connectorInfo.setStudentId(s.studentId);
						connectorInfo.setVersion(s.connectorVersion);
						connectorInfo.setTeacheFlag(PhoneBookItemBean.FLAG_USER);
						connectorInfo.setAccountId(s.connectorAccountId);
						connectorInfo.setLxrOrder(1);
						log(connectorInfo);
						one.users.add(connectorInfo);
					}

					if (s.connector2Id != null && s.connector2Id.length() > 0) {
						PhoneBookItemBean connector2Info = new PhoneBookItemBean();
						connector2Info.setConnectorId(s.connector2Id);
						connector2Info.setMobile(s.connector2Mob);
						connector2Info.setName(s.connector2Name);
						connector2Info.setConnectorFlag(s.connector2Flag);
						connector2Info.setStudentId(s.studentId);
						connector2Info.setVersion(s.connector2Version);
						connector2Info.setTeacheFlag(PhoneBookItemBean.FLAG_USER);
						connector2Info.setLxrOrder(2);
						connector2Info.setAccountId(s.connector2AccountId);
						log(connector2Info);
						one.users.add(connector2Info);
					}
				}
			}
			classlist.lists.add(one);
		}

	}

	/**
	 * classlist must be built first, as it is used without a null check. Group rows are replaced
	 * as a whole, but teacher and connector rows are merged per member and never cleared, so
	 * members no longer listed stay in those tables.
	 */
	public void writeClassList2Db(Context currentActivity) {
		String type = String.valueOf(PhoneBookGroup_table.GROUP_CLASS);
		PhoneBookGroup_table group_table = new PhoneBookGroup_table(
				currentActivity);
		group_table.deleteBy(PhoneBookGroup_table.TYPE, type);
		for (GroupStruct g : classlist.lists) {
			ContentValues value = new ContentValues();
			value.put(PhoneBookGroup_table.UNIT_ID, g.g_id);
			value.put(PhoneBookGroup_table.UNIT_NAME, g.g_name);
			value.put(PhoneBookGroup_table.TYPE, PhoneBookGroup_table.GROUP_CLASS);
			// 此处需要添加班级的版本到数据库
			group_table.insert(value);
		}

		// All group rows are inserted before any members; within each group teachers are written
		// before connectors.
		for (GroupStruct g : classlist.lists) {
			updateClassTeacher2Db(currentActivity, g);
			updateClassUser2Db(currentActivity, g);
		}
	}

	public void updateClassUser2Db(Context currentActivity,
			GroupStruct userlist) {

		if (userlist != null) {

			PhoneBookUser_Table u_t = new PhoneBookUser_Table(currentActivity);

			ContentValues value;

			List<ContentValues> values = new ArrayList<ContentValues>();
			for (PhoneBookItemBean info : userlist.users) {
				// Only connector entries are written here; teacher entries are handled by
				// updateClassTeacher2Db.
				if (info.getTeacheFlag() == PhoneBookItemBean.FLAG_USER) {
					// 删除
					u_t.deleteBy(PhoneBookUser_Table.CONNECTOR_ID,
							info.getConnectorId());

					// The delete above matches on connector id alone, across all groups, and
					// writeClassList2Db calls this once per group, so a connector listed in groups
					// A and B loses its A row when B is written and keeps only the B row.
					value = new ContentValues();
					value.put(PhoneBookUser_Table.GROUP_ID, userlist.g_id);
					value.put(PhoneBookUser_Table.CONNECTOR_ID,
							info.getConnectorId());
					value.put(PhoneBookUser_Table.ACCOUNT_ID,
							info.getAccountId());
					value.put(PhoneBookUser_Table.FACE_URL, info.getFace_url());
					value.put(PhoneBookUser_Table.NAME, info.getName());
					value.put(PhoneBookUser_Table.STUDENT_ID,
							info.getStudentId());
					value.put(PhoneBookUser_Table.VERSION, info.getVersion());
					value.put(PhoneBookUser_Table.LXY_ORDER, info.getLxrOrder());
					value.put(PhoneBookUser_Table.ACCOUNT_ID,
							info.getAccountId());
					value.put(PhoneBookUser_Table.CONNECTOR_FLAG,
							info.getConnectorFlag());

					values.add(value);
				}
			}
			// Inserts run as one batch after every delete for this group, so the same connector
			// listed twice in one group gets two rows.
			u_t.muliteInsert(values);

		}

	}

	public void updateClassTeacher2Db(Context currentActivity,
			GroupStruct userlist) {

		if (userlist != null) {

			PhoneBookTeacher_Table u_t = new PhoneBookTeacher_Table(
					currentActivity);
			// The cursor is opened once and rewound for each teacher entry, so each teacher is
			// matched against every stored row of this group.
			Cursor c = u_t.QueryBy(PhoneBookUser_Table.GROUP_ID, userlist.g_id);
			ContentValues value;
			String connectorid;
			String accountid = "";
			int version = 0;
			for (PhoneBookItemBean info : userlist.users) {
				if (info.getTeacheFlag() == PhoneBookItemBean.FLAG_TEACHER) {
					if (c.getCount() > 0) {
						c.moveToFirst();
						// Reset per teacher so a previous teacher's match does not carry over into
						// this one's row.
						accountid = "";
						version = 0;
						do {
							connectorid = c
									.getString(c
											.getColumnIndex(PhoneBookTeacher_Table.TEACHER_ID));
							if (connectorid == null ? info.getConnectorId() == null
									: connectorid.equals(info.getConnectorId())) {
								version = c
										.getInt(c
												.getColumnIndex(PhoneBookTeacher_Table.VERSION));
								// Example: stored 3, incoming 5 records the id in
								// needUpdateTeachers and stops scanning; stored 5, incoming 5 also
								// counts; stored 7, incoming 5 records nothing and scanning
								// continues.
								if (version <= info.getVersion()) {
									// 有更新
									accountid = c.getString(c
											.getColumnIndex(PhoneBookTeacher_Table.ACCOUNT_ID));
									needUpdateTeachers.add(connectorid);
									break;
								} else {
									accountid = c.getString(c
											.getColumnIndex(PhoneBookTeacher_Table.ACCOUNT_ID));
									c.getString(c
											.getColumnIndex(PhoneBookTeacher_Table.FACE_URL));
								}
							}

						} while (c.moveToNext());
					}

					value = new ContentValues();
					value.put(PhoneBookTeacher_Table.GROUP_ID, userlist.g_id);
					value.put(PhoneBookTeacher_Table.TEACHER_ID,
							info.getConnectorId());
					value.put(PhoneBookTeacher_Table.ACCOUNT_ID, accountid);
					value.put(PhoneBookTeacher_Table.FACE_URL, info.getFace_url());
					value.put(PhoneBookTeacher_Table.NAME, info.getName());
					// The written version is the stored one, not the incoming one: in the example
					// above the row keeps 3 or 7, and a teacher with no stored row gets 0.
					value.put(PhoneBookTeacher_Table.VERSION, version);
					value.put(PhoneBookTeacher_Table.ACCOUNT_ID,
							info.getAccountId());
					// A stored row for this teacher in this group is updated in place, so writing
					// the same classes again adds no second row.
					if (u_t.updateBy(value, PhoneBookTeacher_Table.GROUP_ID, userlist.g_id,
							PhoneBookTeacher_Table.TEACHER_ID, info.getConnectorId()) <= 0) {
						u_t.insert(value);
					}
				}
			}
			// Closed only after all teacher entries, since every entry rescans this cursor.
			c.close();

		}

	}

	/**
	 * Appends school units to classlist, creating it if null, without clearing it, so calling
	 * twice adds the units twice; members get no teacher flag, version or order, unlike entries
	 * built by initClassList.
	 */
	public void addUnitList(YBT_GetUnitListResult result) {
		if (classlist == null) {
			classlist = new PhoneBook();
			classlist.lists = new ArrayList<GroupStruct>();
		}
		for (YBT_GetUnitListResult.School_unit school : result.units.units) {
			GroupStruct one = new GroupStruct();
			one.g_id = school.unitId;
			one.g_name = school.unitName;
			one.users = new ArrayList<PhoneBookItemBean>();
			for (YBT_GetUnitListResult.Teacher t : school.unitPersons) {
				PhoneBookItemBean info = new PhoneBookItemBean();
				info.setConnectorId(t.teacherId);
				info.setName(t.teacherName);
				info.setMobile(t.teacherMob);
				info.setAccountId(t.teacherAccountId);
				one.users.add(info);
			}
			classlist.lists.add(one);
		}

	}
}
