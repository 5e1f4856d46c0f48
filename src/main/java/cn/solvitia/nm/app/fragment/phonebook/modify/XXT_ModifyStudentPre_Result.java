/*
 * Parses the pre-edit reply into an MSP_struct, and getNotifyMsg maps a contact's xxt_flag to a
 * status label.
 */
package cn.solvitia.nm.app.fragment.phonebook.modify;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class XXT_ModifyStudentPre_Result extends HttpResult {

	public MSP_struct data;

	public XXT_ModifyStudentPre_Result(int POSTID, Object response,
			int statusCode, String jsonString) {
		super(POSTID, response, statusCode, jsonString);
		try {
			data = new Gson().fromJson(jsonString, MSP_struct.class);
			// An empty body makes Gson return null, and the fallback sets errMsg, not resultMsg,
			// and leaves both contact maps null.
			if (data == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			data = new MSP_struct();
			data._rc = "error";
			data.errMsg="json解析错误";
		}
	}

	public static class MSP_struct {
		public String _rc;
		public String stuName;
		public int stuGender;
		public String errMsg;
		public conInfoMap_struct conInfoMap;
		public conInfoMap_struct con2InfoMap;
		//0禁用，1开通，2同步中，3二次确认，4开通转二次确认，5同步中转二次确认
		public String getNotifyMsg(int type) {
			String msg = null;
			if (type == 1) {
				if (conInfoMap == null) {
					msg = null;
					return msg;
				}
				type = conInfoMap.xxt_flag;
			} else{
				if(con2InfoMap==null)
				{
					msg = null;
					return msg;
				}
				type = con2InfoMap.xxt_flag;
			}

			if(type==0)
			{
				msg="禁用";
			}
			else if(type==1)
			{
				msg="开通";
			}
			else if(type==2)
			{
				msg="同步中";
			}
			else if(type==3)
			{
				msg="二次确认";
			}else if(type==4)
			{
				msg="开通转二次确认";
			}else if(type==5)
			{
				msg="同步中转二次确认";
			}else
			{
				msg="其他";
			}
			return msg;
		}
	}

	public static class conInfoMap_struct {
		public String id;
		public String mobile;
		public String name;
		/**
		 * If the JSON omits this field, it stays 0, which getNotifyMsg reports as "禁用".
		 */
		public int xxt_flag;
	}
}
