/*
 * Parses the create reply into a CustomBookResultBean as soon as it is built, after passing the
 * raw fields to HttpResult.
 */
package cn.solvitia.nm.app.tigu.network;

import android.util.Log;

import cn.solvitia.nm.app.http.bean.HttpResult;
import cn.solvitia.nm.app.tigu.bean.CustomBookResultBean;

import com.google.gson.Gson;

public class TIGU_BookCustomCreateResult extends HttpResult {
	private CustomBookResultBean cbrb;

	public TIGU_BookCustomCreateResult(int callid, Object tag, int statusCode,
			String content) {
		super(callid, tag, statusCode, content);
		// Malformed JSON and empty content are logged and replaced with a bean carrying code -1.
		try {
			Gson gson = new Gson();
			cbrb = gson.fromJson(content, CustomBookResultBean.class);
			if (cbrb == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			Log.e("appdev", "JsonParseError", e);
			cbrb = new CustomBookResultBean();
			cbrb.setCode(-1);
			cbrb.setErrormsg("JSON解析失败");
		}
	}

	public CustomBookResultBean getBookCustomCreateResult() {
		return cbrb;
	}
}
