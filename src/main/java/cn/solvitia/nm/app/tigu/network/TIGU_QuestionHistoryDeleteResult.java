/*
 * Parses the reply to a history delete or clear call into a BaseParseBean, which callers read
 * through getQuestionHistoryDeleteResult; a reply that cannot be parsed still yields a bean, with
 * code -1 and a fixed parse-error message.
 */
package cn.solvitia.nm.app.tigu.network;

import android.util.Log;

import cn.solvitia.nm.app.http.bean.HttpResult;
import cn.solvitia.nm.app.tigu.base.BaseParseBean;

import com.google.gson.Gson;

/**
 * 历史记录 删除历史记录,清空
 */

 public class TIGU_QuestionHistoryDeleteResult extends HttpResult {
	
	private BaseParseBean bpb;
	public TIGU_QuestionHistoryDeleteResult(int callid, Object tag,
			int statusCode, String content) {
		super(callid, tag, statusCode, content);
		Gson gson = null;
		try {
			gson = new Gson();
			bpb = gson.fromJson(content, BaseParseBean.class);
			// Gson returns null for null or empty content, so throwing here sends that case into
			// the same fallback as malformed JSON.
			if (bpb == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			Log.e("zhaoming", "JsonParseError", e);
			bpb = new BaseParseBean();
			bpb.setCode(-1);
			bpb.setErrormsg("JSON\u89e3\u6790\u5931\u8d25");
		}
	}
	
	public BaseParseBean getQuestionHistoryDeleteResult() {
		return bpb;
	}
}
