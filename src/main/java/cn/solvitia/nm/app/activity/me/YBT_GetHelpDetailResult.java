/*
 * Parses a help entry's response with Gson into a result code, message, title and content. When
 * parsing throws, a fallback holder is built with code "-1" and message JSON解析失败, which leaves
 * helpTitle and helpContent null.
 */
package cn.solvitia.nm.app.activity.me;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;

public class YBT_GetHelpDetailResult extends HttpResult {
	public HelpDetailResultClass messageresult;

	public YBT_GetHelpDetailResult(int callid, Object tag, int statusCode,String content) {
		super(callid, tag, statusCode, content);
		try{
		Gson gson = new Gson();
		messageresult = gson.fromJson(content, HelpDetailResultClass.class);
		}catch(Exception e){
			messageresult = new HelpDetailResultClass();
			messageresult.resultCode = "-1";
			messageresult.resultMsg = "JSON解析失败";
		}
	}
	
	public class HelpDetailResultClass implements Serializable {
		private static final long serialVersionUID = -7532997928459606343L;
		public String resultCode;
		public String resultMsg;
		public String helpTitle;
		public String helpContent;
	}
}
