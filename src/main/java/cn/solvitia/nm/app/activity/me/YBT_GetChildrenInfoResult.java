/*
 * Parses the children-info response with Gson into a result code, message and list of children. A
 * parse exception is caught and replaced by a result with code "-1" and message JSON解析失败, with
 * childrens left null, so callers check resultCode rather than handle an exception. The holders
 * are Serializable so they can travel in an Intent, as UpdateChildNameActivity reads them under
 * "dataj".
 */
package cn.solvitia.nm.app.activity.me;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class YBT_GetChildrenInfoResult extends HttpResult {
	public MessageResultClass messageresult;

	public YBT_GetChildrenInfoResult(int callid, Object tag, int statusCode, String content) {
		super(callid, tag, statusCode, content);
		try {
			Gson gson = new Gson();
			messageresult = gson.fromJson(content, MessageResultClass.class);
		} catch (Exception e) {
			messageresult = new MessageResultClass();
			messageresult.resultCode = "-1";
			messageresult.resultMsg = "JSON解析失败";
		}
	}

	public class MessageResultClass implements Serializable {
		private static final long serialVersionUID = -7532997928459606343L;
		public String resultCode;
		public String resultMsg;
		public List<Childrens> childrens;
	}

	public class Childrens implements Serializable {
		private static final long serialVersionUID = -5683647552449142894L;
		public String childId;
		public String childName;
		public String childBirthday;
		public String childSex;
	}
}
