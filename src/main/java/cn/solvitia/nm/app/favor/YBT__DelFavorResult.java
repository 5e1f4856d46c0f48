/*
 * Parses the same way as YBT_SendFavorResult, but MessageResultClass here has only resultCode and
 * resultMsg, so Gson ignores any favouriteId in the body.
 */
package cn.solvitia.nm.app.favor;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;

public class YBT__DelFavorResult extends HttpResult {
public MessageResultClass messageresult;
public YBT__DelFavorResult(int callid, Object tag, int statusCode,
		String content) {
	super(callid, tag, statusCode, content);
	try {
	      Gson gson = new Gson();
	      messageresult = gson.fromJson(content,MessageResultClass.class);
	      if (messageresult == null) throw new IllegalStateException("empty content");
	    }
	   catch(Exception e) {
		   // On any parse failure or empty body, resultCode becomes "-1", so callers can branch on
		   // the code alone.
		   messageresult = new MessageResultClass();
		   messageresult.resultCode = "-1";
		   messageresult.resultMsg = "JSON解析失败";
	  }
}
public class MessageResultClass implements Serializable{
	private static final long serialVersionUID = -7532997928459606343L;
	public String resultCode;
	public String resultMsg;
}
}
