/*
 * Describes the call that sends a first-parents message: the constructor stores recipient,
 * content, type and file id, addParams sends them as toUid, msgContent, msgType and fileId, and
 * replies are built by YBT_FirstParentsSendMessageResultFactory.
 */
package cn.solvitia.nm.app.firstparent.activity;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

public class YBT_FirstParentsSendMessageRequest extends HttpRequest {

	private String toUserId; //用户帐号
	private String msgContent; //内容
	private String msgType; //内容类型
	private String fileId;
	
	@Override
	public void addParams() {
		params.add("toUid", toUserId);
		params.add("msgContent", msgContent);
		params.add("msgType", msgType);
		params.add("fileId",fileId);
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_SENDFIRSTPARENTS);
	}

	/**
	 * Only the base headers are added. Unlike the history request, no session cookie is attached.
	 */
	@Override
	public void addHeaders() {
		super.addHeaders();
	}

	public YBT_FirstParentsSendMessageRequest(Context ctx, int callid,
			String toUserId, String msgContent,String msgType,String fileId) {
		super(ctx, callid, Constansss.API_SENDFIRSTPARENTS,"utf-8");
		this.msgContent = msgContent;
		this.msgType = msgType;
		this.toUserId = toUserId;
		this.fileId = fileId;
		this.resultMacker = new YBT_FirstParentsSendMessageResultFactory();
	}

}
