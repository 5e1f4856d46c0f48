/*
 * Parses the ranking reply into an OtherCustomBean in the constructor, after passing the raw
 * fields to HttpResult.
 */
package cn.solvitia.nm.app.tigu.network;

import android.util.Log;

import cn.solvitia.nm.app.http.bean.HttpResult;
import cn.solvitia.nm.app.tigu.bean.OtherCustomBean;

import com.google.gson.Gson;

public class TIGU_BookCustomrankingQueryResult extends HttpResult {
	private OtherCustomBean ocb;

	public TIGU_BookCustomrankingQueryResult(int callid, Object tag,
			int statusCode, String content) {
		super(callid, tag, statusCode, content);
		// Malformed JSON and empty content are logged and replaced with a bean carrying code -1.
		try {
			Gson gson = new Gson();
			ocb = gson.fromJson(content, OtherCustomBean.class);
			if (ocb == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			Log.e("appdev", "JsonParseError", e);
			ocb = new OtherCustomBean();
			ocb.setCode(-1);
			ocb.setErrormsg("JSON解析失败");
		}
	}

	/**
	 * Always non-null: on a parse failure, the returned bean has code -1 and a fixed error
	 * message.
	 */
	public OtherCustomBean getBookCustomrankingQueryResult() {
		return ocb;
	}
}
