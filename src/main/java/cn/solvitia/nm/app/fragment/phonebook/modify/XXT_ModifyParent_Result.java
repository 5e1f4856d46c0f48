/*
 * Parses the contact-edit reply into an XMP_Struct, and data is non-null once the constructor
 * returns.
 */
package cn.solvitia.nm.app.fragment.phonebook.modify;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class XXT_ModifyParent_Result extends HttpResult {

	public XMP_Struct data;

	public XXT_ModifyParent_Result(int POSTID, Object response,
			int statusCode, String jsonString) {
		super(POSTID, response, statusCode, jsonString);
		 try {
			 data = new Gson().fromJson(jsonString, XMP_Struct.class);
		 } catch (Exception e) {
			 data = new XMP_Struct();
			 data._rc="error";
			 data.resultMsg="JSON解析失败";
		 }
		// Gson yields null for an empty body without throwing, so that case gets its own message,
		// separate from the parse-failure message set in the catch.
		if(data==null)
		{
			data=new XMP_Struct();
			data._rc="error";
			data.resultMsg="服务器返回数据为空";
		}
	}

	public static class XMP_Struct {
		public String _rc;
		public String resultMsg;

	}
}
