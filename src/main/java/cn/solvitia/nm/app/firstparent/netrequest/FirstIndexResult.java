/*
 * Wraps a successful first-index response and keeps the raw body in jsonStr so it can be read back
 * as text; nothing is parsed on construction.
 */
package cn.solvitia.nm.app.firstparent.netrequest;

import cn.solvitia.nm.app.http.bean.HttpResult;

public class FirstIndexResult extends HttpResult {
	private String jsonStr;
	public FirstIndexResult(int callid, Object tag, int statusCode,
			String content) {
		super(callid, tag, statusCode, content);
		jsonStr = content;
	}

	public void analysisData(String context) {
 
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}
	

}
