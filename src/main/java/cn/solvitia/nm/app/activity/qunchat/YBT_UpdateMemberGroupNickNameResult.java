/*
 * Parses the nickname-update reply with Gson into ResultStruct, falling back to resultCode -1 and
 * a fixed message when parsing throws.
 */
package cn.solvitia.nm.app.activity.qunchat;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class YBT_UpdateMemberGroupNickNameResult extends HttpResult {
	public ResultStruct datas;

	public class ResultStruct {
		public int resultCode;
		public String _rc;
		public String resultMsg;

	}

	public YBT_UpdateMemberGroupNickNameResult(int callid, Object tag,
			int statusCode, String content) {
		super(callid, tag, statusCode, content);
		try {
			Gson gson = new Gson();
			// No null check follows, so an empty body leaves datas null instead of reaching the
			// fallback.
			datas = gson.fromJson(content, ResultStruct.class);
		} catch (Exception e) {
			datas = new ResultStruct();
			datas.resultCode = -1;
			datas.resultMsg = "JSON解析失败";
		}
	}
}
