package cn.solvitia.nm.app.tigu.network;

import cn.solvitia.nm.app.http.bean.HttpResult;
import cn.solvitia.nm.app.tigu.bean.QuestionAnswer;

import com.google.gson.Gson;

public class TIGU_AnswerDetailResult extends HttpResult {
	/**
	 * Public and set only in the constructor.
	 */
	public TIGU_AnswerDetailResultclass datas;

	public TIGU_AnswerDetailResult(int callid, Object tag, int statusCode,
			String content) {
		super(callid, tag, statusCode, content);
		// Malformed JSON, or empty or null content (for which Gson returns null), leaves datas with
		// code -1 and a fixed message.
		try {
			Gson gson = new Gson();

			// Gson matches JSON keys to the field names code, errormsg and data.
			datas = gson.fromJson(content, TIGU_AnswerDetailResultclass.class);
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			datas = new TIGU_AnswerDetailResultclass();
			datas.code = -1;
			datas.errormsg = "JSON解析失败";
		}
	}

	/**
	 * Inner, non-static class, so each instance is tied to an enclosing TIGU_AnswerDetailResult.
	 */
	public class TIGU_AnswerDetailResultclass {
		public int code = 0;
		public String errormsg = "";
		public QuestionAnswer data = null;

		public QuestionAnswer getData() {
			return data;
		}

		public void setData(QuestionAnswer data) {
			this.data = data;
		}

	}

}
