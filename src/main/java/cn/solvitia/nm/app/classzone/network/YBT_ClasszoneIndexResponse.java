/*
 * Parses the class zone index reply with Gson into a struct that carries two nested objects: the
 * user's permissions in the zone and the zone's own details. If the body is null, empty or not
 * valid JSON, the stack trace is printed. datas then becomes a struct with resultCode -1, a fixed
 * parse-failure message and both nested objects null.
 */
package cn.solvitia.nm.app.classzone.network;

import cn.solvitia.nm.app.http.bean.HttpResult;

import com.google.gson.Gson;

import java.io.Serializable;

public class YBT_ClasszoneIndexResponse extends HttpResult{
	public YBT_ClasszoneIndexResponse(int callid, Object tag,int statuscode, String content) {
		super(callid, tag,statuscode, content);
		try {
			Gson gson = new Gson();
			// Null content and malformed JSON are logged and replaced below.
			datas = gson.fromJson(content,
					YBT_ClasszoneIndexResponse_struct.class);
			if (datas == null) throw new IllegalStateException("empty content");
		} catch (Exception e) {
			e.printStackTrace();
			datas = new YBT_ClasszoneIndexResponse_struct();
			datas.resultCode = -1;
			datas.resultMsg = "JSON解析失败";
		}
	}

	public YBT_ClasszoneIndexResponse_struct datas;

	public static class YBT_ClasszoneIndexResponse_struct {
		public Authority quanAuthority;
		public ClasszoneInfo quanInfo;
		public int resultCode;
		public String _rc;
		public String resultMsg;
	}

	/**
	 * Serializable with a fixed serialVersionUID, so the stream id does not change when the class
	 * is recompiled.
	 */
	public static class Authority implements Serializable{
		public int replyPower;
		private static final long serialVersionUID = 7374268932739279772L;
		public int jxlxUserType;
		public int ybtAccountId;
		public int albumPower;
		public int jxlxUserId;
		public int msgPower;
		public boolean haveSettingPower;
		public String personName;
		public int qid;
	}

	/**
	 * Field names must match the JSON keys exactly, because Gson maps them by name. Keys that are
	 * missing leave the field at 0 or null.
	 */
	public static class ClasszoneInfo implements Serializable{
		public int commentFlag;
		private static final long serialVersionUID = 2619278185397016356L;
		public int unitId;
		public int qid;
		public int creatorId;
		public int msgFlag;
		public String createdate;
		public String unitName;
		public int status;
		public int coverPicId;
	}
}
