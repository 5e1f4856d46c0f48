/*
 * Parses the recovery response JSON into a message holder. Unparsable or empty content yields a
 * generic system-error message instead, so messageresult is never null.
 */
package cn.solvitia.nm.app.login;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;

public class XXT_FindPasswordResult extends HttpResult{

	public XXT_FindPasswordResultClass messageresult;

	public XXT_FindPasswordResult(int callid, Object tag, int statuscode ,String content)
	{
		super(callid, tag, statuscode, content);
		try {
			Gson gson = new Gson();
			messageresult = gson.fromJson(content, XXT_FindPasswordResultClass.class);
			// Gson returns null for empty content, and that case is routed to the same fallback.
			if (messageresult == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			messageresult = new XXT_FindPasswordResultClass();
			messageresult.message = "系统出现异常！";
		}
	}
	
	public class XXT_FindPasswordResultClass  implements Serializable {
		
		public	String	message;

	}
}
