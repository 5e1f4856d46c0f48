/*
 * Parses the product-detail response with Gson into tresult. It holds the result codes, an intro
 * URL, a summary, an order flag and a list of users who can order. Bad JSON is caught and replaced
 * by a holder with resultCode "-1" and message JSON解析失败.
 */
package cn.solvitia.nm.app.activity.me;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class YBT_GetProductDetailResult extends HttpResult {

	public YBT_GetProductDetailResultClass tresult;

	public YBT_GetProductDetailResult(int callid, Object tag, int statusCode, String content) {
		super(callid, tag, statusCode, content);
		try {
			Gson gson = new Gson();
			tresult = gson.fromJson(content, YBT_GetProductDetailResultClass.class);
		} catch (Exception e) {
			tresult = new YBT_GetProductDetailResultClass();
			tresult.resultCode = "-1";
			tresult.resultMsg = "JSON解析失败";
		}
	}

	public class YBT_GetProductDetailResultClass implements Serializable{
		public String resultCode;
		public String resultMsg;
		public String rc;
		public String introUrl;
		public String summary;
		public String isCanOrder;
		/**
		 * A raw List gives Gson no element type, so each element is read as Gson's default for its
		 * JSON kind, such as a map for a JSON object.
		 */
		public List canOrderUserList;
	}

}
