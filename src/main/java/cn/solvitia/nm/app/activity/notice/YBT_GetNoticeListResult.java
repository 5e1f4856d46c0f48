/*
 * Parses a notice-list page into GetNoticeBody_struct. Its resultDatas holds one
 * GetNoticeList_Notice per notice, each with its destination unit ids and destination persons. An
 * empty or invalid body is replaced by a body with resultCode 0 and a fixed message, so datas is
 * never null, while resultDatas is then null.
 */
package cn.solvitia.nm.app.activity.notice;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.util.List;

public class YBT_GetNoticeListResult extends HttpResult {

	public GetNoticeBody_struct datas;

	public YBT_GetNoticeListResult(int callid, Object tag, int statusCode,
			String content) {
		super(callid, tag, statusCode, content);
		Gson gson = new Gson();
		try {
			datas = gson.fromJson(content, GetNoticeBody_struct.class);
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			datas = new GetNoticeBody_struct();
			// resultCode 0 marks the fallback. Valid JSON that lacks resultCode also leaves 0,
			// because the int field defaults to zero.
			datas.resultCode = 0;
			datas.resultMsg = "JSON解析失败";
		}
	}

	public static class GetNoticeBody_struct {
		public int resultCode;
		public String resultMsg;
		public List<GetNoticeList_Notice> resultDatas;
		public int pageSize;
	}

	public static class GetNoticeList_Notice {
		public String xxtMsgId;
		public String sendWebId;
		public String sendAccountId;
		public String sendName;
		public String sendTime;
		public String msgContent;
		public int msgType;
		public int msgChannel;
		public String destInfo;
		public List<String> destUnitIds;
		public List<NoticeDestPerson_struct> destPersons;
		public String createTime;
		public String notifyMsgId;
	}

	public static class NoticeDestPerson_struct {
		public String dest_person_id;
		public int dest_person_type;
		public String dest_account_id;
	}

}
