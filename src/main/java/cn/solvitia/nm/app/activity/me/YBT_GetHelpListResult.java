/*
 * Parses the help-list response with Gson into a result code, message and list of helpMsg entries,
 * each with a title, id and type. A parse exception yields a holder with code "-1" and message
 * JSON解析失败, and in that case helpMsgs is null.
 */
package cn.solvitia.nm.app.activity.me;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class YBT_GetHelpListResult extends HttpResult {
	public HelpResultClass messageresult;

	public YBT_GetHelpListResult(int callid, Object tag, int statusCode,String content) {
		super(callid, tag, statusCode, content);
		try{
		Gson gson = new Gson();
		messageresult = gson.fromJson(content, HelpResultClass.class);
		}catch(Exception e){
			messageresult = new HelpResultClass();
			messageresult.resultCode = "-1";
			messageresult.resultMsg = "JSON解析失败";
		}
	}
	
	public class HelpResultClass implements Serializable {
		private static final long serialVersionUID = -7532997928459606343L;
		public String resultCode;
		public String resultMsg;
		public List<helpMsg> helpMsgs;
	}
	public class helpMsg implements Serializable{
		private static final long serialVersionUID = -5683647552449142894L;
		public String title;
		public String id;
		public String type;
	}
}
