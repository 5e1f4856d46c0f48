/*
 * Builds the request that posts a message to a meeting. The constructor stores the meeting id,
 * content, type, file id, mode and target account id, and installs the send result factory.
 * geturlByMethod selects the send endpoint, and addParams adds all six values.
 */
package cn.solvitia.nm.app.activity.jzh.requsts;

import android.content.Context;

import cn.solvitia.nm.app.activity.jzh.resultfactorys.YBT_JzhSendMessageResultFactory;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_JzhSendMessageRequest extends HttpRequest {

	private String msgContent;// --消息内容
	private String msgType;// --消息类型
	private String meetingId;// --记者会ID
	private String fileId;// --语音文件ID
	
	private String mode;//--模式（留空）
	private String toAccountId;//--受邀人accountId

	/**
	 * The constructor's parameters do not follow the field order: meetingId comes first, before
	 * the content and the type.
	 */
	public YBT_JzhSendMessageRequest(Context context, int callId,
			String meetingId, String msgContent, String msgType,
			String fileId, String mode, String toAccountId) {
		super(context, callId, "JzhSendMessage", "utf-8");
		this.msgContent = msgContent;
		this.msgType = msgType;
		this.meetingId = meetingId;
		this.fileId = fileId;
		this.mode = mode;
		this.toAccountId = toAccountId;
		resultMacker = new YBT_JzhSendMessageResultFactory();
	}

	@Override
	public void addParams() {
		    params.add("meetingId", meetingId);
            params.add("msgContent", msgContent);
            params.add("msgType", msgType);
            params.add("fileId", fileId);
            params.add("mode", mode);
            params.add("toAccountId", toAccountId);
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_JZHSENDMESSAGE);
	}
	
	
	@Override
	public void addHeaders() {
		// Adds no headers beyond those of the superclass.
		super.addHeaders();
	}

}
