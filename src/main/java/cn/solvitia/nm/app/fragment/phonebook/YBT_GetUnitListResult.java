/*
 * Parses the unit-list reply into UNIT_RESULT: a code, a message and School_unit entries, each
 * with org and unit ids, names, a version and its Teacher members. Null content and parse
 * exceptions alike leave units holding a UNIT_RESULT with resultCode "-1" and the parse-failure
 * message, so it is never null after construction.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.util.List;

public class YBT_GetUnitListResult extends HttpResult{
		
	public YBT_GetUnitListResult(int callid, Object tag, int httpStatus,
			String content) {
		super(callid, tag, httpStatus, content);
		
		// With null content Gson returns null; units then gets the fallback too.
		try {
			Gson gson = new Gson();
			units = gson.fromJson(content, UNIT_RESULT.class);
			if (units == null) throw new IllegalStateException("empty content");
			} catch (Exception e) {
			units = new UNIT_RESULT();
			units.resultCode = "-1";
			units.resultMsg = "JSON解析失败";
			}
		
}


	public UNIT_RESULT units;
	/**
	 * The field units holds this object, which has its own units list, so the entries are read at
	 * units.units.
	 */
	public class UNIT_RESULT {
		public String resultCode;
		public String resultMsg;
		public List<School_unit> units;
	}
	public class School_unit {
		public String orgId;
		public String orgName;
		public String unitId;
		public String unitName;
		public int unitVersion;
		public List<Teacher> unitPersons;
	}
	public class Teacher {
		public String teacherAccountId;
		public String teacherId;
		public String teacherImageUrl;
		public String teacherMob;
		public String teacherName;
		public int teacherVersion;
	}
	

}
