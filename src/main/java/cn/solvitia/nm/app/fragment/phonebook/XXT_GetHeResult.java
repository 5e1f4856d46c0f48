/*
 * Parses the activity-list reply with Gson into data, which holds a code, a message and a list of
 * ActivityList entries. Empty content, which Gson returns as null, is raised as an exception, so
 * both it and a parse error end in a fallback whose resultMsg is "error" and whose list stays
 * null.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class XXT_GetHeResult extends HttpResult{
	public XXT_GetHeResult_class data;
	public XXT_GetHeResult(int callid, Object tag,int statusCode, String content) {
		super(callid, tag, statusCode, content);
		Gson gs=null;
		try{
			gs=new Gson();
			data = gs.fromJson(content, XXT_GetHeResult_class.class);
			if (data == null) throw new IllegalStateException("empty content");
		}catch(Exception e){
			data = new XXT_GetHeResult_class();
			data.resultMsg = "error";
		}
	}
	public class XXT_GetHeResult_class{
		public String resultCode;
		public String resultMsg;
		public List<ActivityList> activityList;
	}
	/**
	 * Static and Serializable, unlike the wrapper class above, so a single entry can be serialized
	 * on its own; serialVersionUID is fixed at 1 rather than computed from the class shape.
	 */
	public static class ActivityList implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;                                         
		public String name;                                       
		public String summary;  
		public String logourl;
		public String acturl;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id; }
		public String getName() {
			return name;}
		public void setName(String name) {
			this.name = name; }
		public String getSummary() {
			return summary;}
		public void setSummary(String summary) {
			this.summary = summary;}
		public String getLogourl() {
			return logourl;}
		public void setLogourl(String logourl) {
			this.logourl = logourl; }
		public String getActurl() {
			return acturl; }
		public void setActurl(String acturl) {
			this.acturl = acturl;}
		public static long getSerialversionuid() {
			return serialVersionUID;}
	}
}
