/*
 * Reads the reply to a student edit with Gson and offers a display label for the first contact's
 * flag. getNotifyMessage reads con1XxtFlag from whatever datas holds, including the fallback
 * struct built in the constructor.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

/**
 * Parses the reply into datas. A parse failure or empty content yields a struct marked "fail".
 */
public class XXT_EditStudentResult extends HttpResult {
	public EditStudentStruct datas;
	public XXT_EditStudentResult(int callid, Object tag,
			int statusCode, String content) {
		super(callid, tag, statusCode, content);
		try {
			Gson gson = new Gson();
			datas = gson.fromJson(content, EditStudentStruct.class);
			// Gson returns null rather than throwing for empty content, so this throw routes that
			// case into the same catch as a malformed reply.
			if (datas == null) throw new IllegalStateException("empty content");
		}catch(Exception e){
			datas =new EditStudentStruct();
			datas._rc = "fail";
			datas.errorMsg = "JSON解析失败";
		}
	}
	public String getNotifyMessage()
	{
		if(datas== null)
			return null;
		String msg =null;
		// A reply without con1XxtFlag, and the fallback struct, both leave the int at 0 and so get
		// the flag-0 label; for example 3 picks the fourth branch, while 6 or -1 reach the final
		// else.
		if (datas.con1XxtFlag==0)
			msg ="禁用";
		else if (datas.con1XxtFlag==1)
			msg ="开通";
		else if (datas.con1XxtFlag==2)
			msg ="同步中";
		else if (datas.con1XxtFlag==3)
			msg ="二次确认";
		else if (datas.con1XxtFlag==4)
			msg ="开通转二次确认";
		else if (datas.con1XxtFlag==5)
			msg ="同步中转二次确认";
		else
			msg ="其他" ;
		return msg;	
	}
	public static  class EditStudentStruct
	{
		String _rc;
		String stuId;
		String con1Id;
		String con2Id;
		String errorMsg;
		/**
		 * Held as an int, unlike con2XxtFlag, so a value Gson cannot read as a number fails the
		 * whole parse and triggers the fallback.
		 */
		int    con1XxtFlag;
		String con2XxtFlag;
	}
}
