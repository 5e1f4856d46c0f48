/*
 * Parses the body of a successful notice-name response into nested structs with Gson, so callers
 * read typed fields instead of raw JSON. The constructor first hands the raw values to HttpResult,
 * then fills datas. The nested classes mirror the JSON layout, from the body down to a timestamp
 * for each entry.
 */
package cn.solvitia.nm.app.activity.notice;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.util.List;

public class XXT_GetNoticeNameResult extends HttpResult {

	public NameBody_struct datas;

	public XXT_GetNoticeNameResult(int callid, Object tag, int statusCode,
			String content) {
		super(callid, tag, statusCode, content);
		Gson gson = new Gson();
		try {
			// Gson returns null for null or empty input instead of throwing, so the null check
			// sends that case into the same fallback as malformed JSON. After construction datas
			// is therefore never null, and on failure _rc reads "error" with a fixed message.
			datas = gson.fromJson(content, NameBody_struct.class);
			if (datas == null) {
				throw new IllegalStateException();
			}
		} catch (Exception e) {
			datas = new NameBody_struct();
			datas._rc = "error";
			datas.errMsg = "JSON解析失败";
		}
	}

	public static class NameBody_struct {
		public String _rc;
		public String errMsg;
		public List<NameStatus_struct> rs_list;
	}

	public static class NameStatus_struct {
		public NameTime_struct createdate;
		public String id;
		public String affix;
		public String status;
		public int user_id;
		public int usertype;
	}

	public static class NameTime_struct {
		public int date;
		public int day;
		public int hours;
		public int minutes;
		public int month;
		public int nanos;
		public int seconds;
		public int timezoneOffset;
		public int year;
		public String time;
	}

}
