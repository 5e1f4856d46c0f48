/*
 * Parses the favorite-create reply with Gson into an inner bean that holds only a status code and
 * a message; isVaild reports success when the code is 0.
 */
package cn.solvitia.nm.app.tigu.network;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

/**
 * 名称：TIGU_Collect_CreatelResult.java
 * 用途：接口：收藏题目
 */
public class TIGU_Collect_CreatelResult extends HttpResult {

	public TIGU_Collect_CreatelResultclass datas;
	public class TIGU_Collect_CreatelResultclass {
		private static final long serialVersionUID = -5691216090450925303L;
		
		private int code;
		private String errormsg;
		public int getCode() {
			return code;
		}
		public void setCode(int code) {
			this.code = code;
		}
		public String getErrormsg() {
			return errormsg;
		}
		public void setErrormsg(String errormsg) {
			this.errormsg = errormsg;
		}
		/**
		 * Only a code of 0 counts as valid, so the -1 set on a parse failure makes this return
		 * false.
		 */
		public boolean isVaild(){
			return code==0 ? true : false;
		}
	}
	/**
	 * 解析返回内容，失败时置为错误结果
	 */
	public TIGU_Collect_CreatelResult(int callid, Object objTag, int statusCode, String content) {
		super(callid, objTag, statusCode, content);
		try {
			Gson gson = new Gson();
			datas = gson.fromJson(content, TIGU_Collect_CreatelResultclass.class);
		} catch (Exception e) {
			// The fallback bean takes the place of the parsed one, so datas is set after any
			// exception Gson throws.
			datas = new TIGU_Collect_CreatelResultclass();
			datas.setCode(-1);
			datas.setErrormsg("JSON解析失败");
		}
	}
	
	
	

}
