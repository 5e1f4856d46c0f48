/*
 * Parses the class student-list reply with Gson into data, which holds a code and a list of
 * StuList rows. A thrown parse error yields an empty struct with _rc "error". Empty content makes
 * Gson return null without an exception, so data can then be null.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class XXT_ShowClassPersonListResult  extends HttpResult{
	public XXT_ShowClassPersonListResultClass data;
	public XXT_ShowClassPersonListResult(int callid, Object tag,int statusCode, String content) {
		super(callid, tag, statusCode, content);
		Gson gson=null;
		try{
			gson=new Gson();
			data= gson.fromJson(content, XXT_ShowClassPersonListResultClass.class);
		}catch(Exception e){
			data = new XXT_ShowClassPersonListResultClass();
			data._rc="error";
		}
	}
	public static class XXT_ShowClassPersonListResultClass  implements Serializable{
		private static final long serialVersionUID = 1L;
		public String _rc;
		public List<StuList> stuList;
	}
	/**
	 * One student row with up to two contacts, each with a name, a mobile, a flag and an id. The
	 * flags stay strings here, although the save replies read them as ints. Only stu_name and
	 * sortLetters have accessors.
	 */
	public static class StuList implements Serializable {
		private static final long serialVersionUID = 1L;
		public  String stu_id;
		public  String stu_name;
		public  String stu_gender;
		public  String con_name;
		public  String con_mobile;
		public  String con2_name;
		public  String con2_mobile;
		public  String con_xxtflag;
		public  String con2_xxtflag;
		public  String con_id;
		public  String con2_id;
		public  String sortLetters;  //显示数据拼音的首字母
		public String getStu_name() {
			return stu_name;}
		public void setStu_name(String stu_name) {
			this.stu_name = stu_name;}
		public String getSortLetters() {
			return sortLetters;}
		public void setSortLetters(String sortLetters) {
			this.sortLetters = sortLetters;}
		public static long getSerialversionuid() {
			return serialVersionUID;
		}
	}
}
