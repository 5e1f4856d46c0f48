/*
 * Wraps the getMpList response: the constructor parses the JSON body with Gson into MpResultClass,
 * whose mpList holds each account's id, name and logo.
 */
package cn.solvitia.nm.app.mp.network;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class YBT_GetMpListResult extends HttpResult {
	public MpResultClass messageresult;

	public YBT_GetMpListResult(int callid, Object tag, int statusCode,
			String content) {
		super(callid, tag, statusCode, content);
		try {
			Gson gson = new Gson();
			// Malformed JSON lands in the catch and yields code "-1"; an empty body raises nothing
			// and leaves messageresult null.
			messageresult = gson.fromJson(content, MpResultClass.class);
		} catch (Exception e) {
			messageresult = new MpResultClass();
			messageresult.resultCode = "-1";
			messageresult.resultMsg = "JSON解析失败";
		}
	}

	public class MpResultClass implements Serializable {
		private static final long serialVersionUID = -7532997928459606343L;
		public String resultCode;
		public String resultMsg;
		public List<MpInfo> mpList;
	}

	public class MpInfo implements Serializable {
		private static final long serialVersionUID = -5683647552449142894L;
		public String mpId;
		public String mpName;
		public String logo;
	}

}
