/*
 * Maps the class-list reply onto a tree. ClassList holds a code, a message and ClassInfo entries,
 * and each ClassInfo lists its teachers as TeacherInfo and its members as StudentInfo. Gson fills
 * the tree in the constructor by matching JSON keys to field names. If parsing throws, classlist
 * becomes an empty ClassList with resultCode "-1" and the parse-failure message.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.util.List;

public class YBT_GetClassListResult extends HttpResult{
	
	public YBT_GetClassListResult(int callid, Object tag, int httpStatus,
			String content) {
		super(callid, tag, httpStatus, content);
		try {
			Gson gson = new Gson();
			// Gson returns null for null content without throwing, which leaves classlist null.
			// Only a thrown exception reaches the fallback below.
			classlist = gson.fromJson(content, ClassList.class);
		} catch (Exception e) {
			classlist = new ClassList();
			classlist.resultCode = "-1";
			classlist.resultMsg = "JSON解析失败";
		}
	}

	public ClassList classlist;
	
	public class ClassList {
		//处理所返回的内容
		public String resultCode;
		public String resultMsg;
		public List<ClassInfo> units;
	}
	
	public class ClassInfo{
		public String orgId;
		public String orgName;
		public String unitId;
		public String unitName;
		public int unitVersion;
		public String managerAccountId;
		public String managerImageUrl;
		public String managerTeacherId;
		public String managerTeacherMob;
		public String managerTeacherName;
		public List<TeacherInfo> unitTeachers; //班级老师列表
		public List<StudentInfo> unitPersons; //班级成员列表
	}
	public class TeacherInfo{
		public String teacherAccountId;
		public String teacherId;
		public String teacherImageUrl;
		public String teacherMob;
		public String teacherName;
		public int teacherVersion;
	}
	/**
	 * Each member entry has two parallel sets of connector fields (account, id, image, phone,
	 * name, flag, version) next to the student's own id, name and version.
	 */
	public class StudentInfo{
		public String connector2AccountId;
		public String connector2Flag;
		public String connector2Id;
		public String connector2ImageUrl;
		public String connector2Mob;
		public String connector2Name;
		public int connector2Version;
		public String connectorAccountId;
		public String connectorFlag;
		public String connectorId;
		public String connectorImageUrl;
		public String connectorMob;
		public String connectorName;
		public int connectorVersion;
		public String studentId;
		public String studentName;
		public int studentVersion;
	}
	
}
