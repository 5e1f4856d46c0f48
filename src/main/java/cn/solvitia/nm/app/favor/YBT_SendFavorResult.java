/*
 * Parses a response body with Gson into MessageResultClass, falling back to a filled-in failure
 * object so that messageresult is never null after construction.
 */
package cn.solvitia.nm.app.favor;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;

public class YBT_SendFavorResult extends HttpResult {
public MessageResultClass messageresult;
public YBT_SendFavorResult(int callid, Object tag, int statusCode,
		String content) {
	super(callid, tag, statusCode, content);
	try {
	      Gson gson = new Gson();
	      messageresult = gson.fromJson(content,MessageResultClass.class);
	      // Gson returns null for empty content instead of throwing, so this line sends that case
	      // to the same fallback.
	      if (messageresult == null) throw new IllegalStateException("empty content");
	    }
	   catch(Exception e) {
		   messageresult = new MessageResultClass();
		   messageresult.resultCode = "-1";
		   messageresult.resultMsg = "JSON解析失败";
	  }
}
public class MessageResultClass implements Serializable{
	private static final long serialVersionUID = -7532997928459606343L;
	public String resultCode;
	public String resultMsg;
	public String favouriteId;
}
}
