/*
 * Part of the server replacement (see StubServer): the phone book that the main screen syncs at
 * start (class list, school units, friends) and the unread counts of the message tab, all computed
 * from Store for the session's account.
 */
package stubserver;

import cn.solvitia.nm.app.constans.Constansss;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Resp.obj;

public class MainApi implements Module {

	@Override
	public void register(StubServer s) {
		s.on(Constansss.API_GETCLASSLIST, this::classList);
		s.on(Constansss.API_GETUNITLIST, this::unitList);
		s.on(Constansss.API_GETFRIENDLIST, this::friendList);
		s.on(Constansss.API_GETUNREADMESSAGECOUNT, this::unreadCount);
	}

	/**
	 * The classes the account teaches or has children in: head teacher, other teachers, students with
	 * up to two contacts (parents with an account first, then contacts without one, account id "0").
	 */
	Resp classList(Req r) {
		Store.Identity me = r.me();
		List<Object> units = new ArrayList<>();
		for (Store.Clazz c : Store.get().classesOf(me.accountId)) {
			Store.School school = Store.get().school(c.schoolId);
			Store.Identity master = Store.get().identity(c.masterId);
			List<Object> teachers = new ArrayList<>();
			for (String t : c.teacherIds) {
				if (!t.equals(c.masterId)) {
					teachers.add(teacher(Store.get().identity(t)));
				}
			}
			List<Object> persons = new ArrayList<>();
			for (Store.Student st : Store.get().students) {
				if (c.id.equals(st.classId)) {
					Map<String, Object> p = new LinkedHashMap<>(obj("studentId", st.id, "studentName", st.name,
							"studentVersion", 1));
					List<Map<String, Object>> contacts = new ArrayList<>();
					for (String id : st.parentIds) {
						Store.Identity i = Store.get().identity(id);
						contacts.add(obj("AccountId", i.accountId, "Id", String.valueOf(i.webId), "ImageUrl", i.imageUrl,
								"Mob", i.user.mobile, "Name", i.nickname));
					}
					for (Store.Contact k : st.contacts) {
						contacts.add(obj("AccountId", "0", "Id", k.id, "Mob", k.mobile, "Name", k.name));
					}
					for (int n = 0; n < contacts.size() && n < 2; n++) {
						String prefix = n == 0 ? "connector" : "connector2";
						contacts.get(n).forEach((k, v) -> p.put(prefix + k, v));
						p.put(prefix + "Flag", "1");
						p.put(prefix + "Version", 1);
					}
					persons.add(p);
				}
			}
			units.add(obj("orgId", school.id, "orgName", school.name, "unitId", c.id, "unitName", c.name,
					"unitVersion", 1, "managerAccountId", master == null ? "0" : master.accountId,
					"managerImageUrl", master == null ? null : master.imageUrl,
					"managerTeacherId", master == null ? null : String.valueOf(master.webId),
					"managerTeacherMob", master == null ? null : master.user.mobile,
					"managerTeacherName", master == null ? null : master.nickname, "unitTeachers", teachers,
					"unitPersons", persons));
		}
		return Resp.json(obj("resultCode", "1", "_rc", "success", "resultMsg", "", "units", units));
	}

	/** The school of a teacher as one unit with all its teachers (parents have none). */
	Resp unitList(Req r) {
		Store.Identity me = r.me();
		List<Object> units = new ArrayList<>();
		if (me.type == 0) {
			Store.School school = Store.get().school(me.schoolId);
			List<Object> teachers = new ArrayList<>();
			for (Store.User u : Store.get().users) {
				for (Store.Identity i : u.identities) {
					if (i.type == 0 && school.id.equals(i.schoolId)) {
						teachers.add(teacher(i));
					}
				}
			}
			units.add(obj("orgId", school.id, "orgName", school.name, "unitId", school.id, "unitName", school.name,
					"unitVersion", 1, "unitPersons", teachers));
		}
		return Resp.json(obj("resultCode", "1", "_rc", "success", "resultMsg", "", "units", units));
	}

	Resp friendList(Req r) {
		Store.Identity me = r.me();
		List<Object> friends = new ArrayList<>();
		for (String id : Store.get().friendsOf(me.accountId)) {
			Store.Identity f = Store.get().identity(id);
			friends.add(obj("friendAccountId", f.accountId, "friendImageUrl", f.imageUrl, "friendNickName", f.nickname,
					"sex", "1".equals(f.sex) ? 1 : 0, "version", 1));
		}
		return Resp.json(obj("resultCode", 1, "_rc", "success", "resultMsg", "", "friendDatas", friends));
	}

	/** Per sender, the one-to-one messages to the account that no push has delivered yet. */
	Resp unreadCount(Req r) {
		Store.Identity me = r.me();
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (Store.Message m : Store.get().messages) {
			if (me.accountId.equals(m.toId) && m.groupId == null && !m.delivered) {
				counts.merge(m.fromId, 1, Integer::sum);
			}
		}
		List<Object> list = new ArrayList<>();
		counts.forEach((from, n) -> list.add(obj("fromid", from, "fromuname", Store.get().identity(from).nickname,
				"num", String.valueOf(n))));
		return Resp.json(obj("resultCode", "1", "_rc", "success", "resultMsg", "", "resultList", list));
	}

	private static Map<String, Object> teacher(Store.Identity t) {
		return obj("teacherAccountId", t.accountId, "teacherId", String.valueOf(t.webId), "teacherImageUrl", t.imageUrl,
				"teacherMob", t.user.mobile, "teacherName", t.nickname, "teacherVersion", 1);
	}
}
