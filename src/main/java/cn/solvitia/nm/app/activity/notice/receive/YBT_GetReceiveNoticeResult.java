/*
 * Holds a parsed reply to the receive-notice list calls. The constructor maps the JSON body with
 * Gson onto nested structs: a page envelope, its notice items, and each item's destination
 * persons.
 */
package cn.solvitia.nm.app.activity.notice.receive;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.util.List;

public class YBT_GetReceiveNoticeResult extends HttpResult {
	public GetReceiveNotice_struct datas;

	public YBT_GetReceiveNoticeResult(int requestId, Object tag, int statusCode, String content) {
		super(requestId, tag, statusCode, content);
		try {
			Gson g = new Gson();
			this.datas = g.fromJson(content, YBT_GetReceiveNoticeResult.GetReceiveNotice_struct.class);
		} catch (Exception e) {
			this.datas = new YBT_GetReceiveNoticeResult.GetReceiveNotice_struct();
			this.datas.resultCode = -1;
			this.datas.resultMsg = "JSON解析失败";
		}
	}

	public static class GetReceiveNotice_struct {
		public int resultCode;
		public int pageSize;
		public String _rc;
		public String resultMsg;
		/**
		 * Field names here and in the nested structs must match the JSON keys, since Gson maps
		 * fields by name.
		 */
		public List<YBT_GetReceiveNoticeResult.GetReceiveNotice_body_struct> resultDatas;
	}

	public static class GetReceiveNotice_body_struct {
		public int notifyMsgId;
		public String webId;
		public int msgChannel;
		public String sendTime;
		public int sendAccountId;
		public String xxtMsgId;
		public String createTime;
		public String sendName;
		public String msgContent;
		public List<YBT_GetReceiveNoticeResult.GetReceiveNotice_destperson_struct> destPersons;
	}

	public static class GetReceiveNotice_destperson_struct {
		public String dest_person_id;
		public String dest_account_id;
		public int dest_person_type;
	}
}
