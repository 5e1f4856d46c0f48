/*
 * Parses the favorites-list reply with Gson into a bean made of a status code, a message and a
 * data block that holds the list of QuestionAnswer items, replacing any failed parse with a bean
 * whose code is -1.
 */
package cn.solvitia.nm.app.tigu.network;

import cn.solvitia.nm.app.http.bean.HttpResult;
import cn.solvitia.nm.app.tigu.bean.QuestionAnswer;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 名称：TIGU_FavoriteListqueryResult.java
 * 用途：接口：我的收藏列表
 */
public class TIGU_FavoriteListqueryResult extends HttpResult {

	public TIGU_FavoriteListqueryResultclass datas;
	public class TIGU_FavoriteListqueryResultclass {
		
		public int code = 0;
		public String errormsg = "";
		/**
		 * The fallback bean never sets data, so both data and qidlist are null after a failure.
		 */
		public Data data;
		public class Data implements Serializable {
			public List<QuestionAnswer> qidlist;
	   }
	}
	
	/**
	 * 解析返回内容，失败时置为错误结果
	 */
	public TIGU_FavoriteListqueryResult(int callid, Object objTag, int statusCode, String content) {
		super(callid, objTag, statusCode, content);
		// Malformed JSON and an empty or null body both give the code -1 object.
		try {
			Gson gson = new Gson();
			datas = gson.fromJson(content, TIGU_FavoriteListqueryResultclass.class);
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			datas = new TIGU_FavoriteListqueryResultclass();
			datas.code = -1;
			datas.errormsg = "JSON解析失败";
		}
	}

}
