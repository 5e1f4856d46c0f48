/*
 * Parses the error-save reply into the inner TIGU_QuestionerrorsaveResultclass, held in the public
 * field datas, whose isVaild reports success when code is 0. Null, empty or malformed content
 * yields an object with code -1 and a fixed parse-error message, so isVaild then returns false.
 */
package cn.solvitia.nm.app.tigu.network;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

public class TIGU_QuestionerrorsaveResult extends HttpResult {
	public TIGU_QuestionerrorsaveResultclass datas;

	public class TIGU_QuestionerrorsaveResultclass {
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
		 * For example, a reply with code 0 gives true, while the parse-failure fallback with -1,
		 * or any other code, gives false.
		 */
		public boolean isVaild(){
			if(this.code==0){
				return true;
			}else{
				return false;
			}
		}
	}


	public TIGU_QuestionerrorsaveResult(int callid, Object tag, int statusCode,
			String content) {
		super(callid, tag, statusCode, content);
		Gson gson = null;
		try {
			gson = new Gson();
			datas = gson.fromJson(content,
					TIGU_QuestionerrorsaveResultclass.class);
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			datas = new TIGU_QuestionerrorsaveResultclass();
			datas.setCode(-1);
			datas.setErrormsg("JSON\u89e3\u6790\u5931\u8d25");
		}
	}
}
