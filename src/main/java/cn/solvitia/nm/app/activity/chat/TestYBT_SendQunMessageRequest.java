package cn.solvitia.nm.app.activity.chat;

import android.content.Context;

import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

/**
 * Sends one chat message to a group (groupId). msgType: 1 text, 2 voice, 3 image, 5 location,
 * 6 article (articleId and sourceType set). fileId is the uploaded file of a voice or image.
 */
public class TestYBT_SendQunMessageRequest extends HttpRequest {

	private String groupId;
	private String msgContent;
	private String msgType;
	private String fileId;
	private String parentId;
	private String articleId;
	private String sourceType;

	public TestYBT_SendQunMessageRequest(Context ctx, int callid, String groupId,
			String msgContent, String msgType, String fileId, String parentId,
			String articleId, String sourceType) {
		super(ctx, callid, "pushgroup", "utf-8");
		this.groupId = groupId;
		this.msgContent = msgContent;
		this.msgType = msgType;
		this.fileId = fileId;
		this.parentId = parentId;
		this.articleId = articleId;
		this.sourceType = sourceType;
		this.resultMacker = new YBT_SendMessageResultFactory();
	}

	@Override
	public void addParams() {
		params.add("groupId", groupId);
		params.add("msgContent", msgContent);
		params.add("msgType", msgType);
		params.add("fileId", fileId);
		params.add("parentId", parentId);
		params.add("articleId", articleId);
		params.add("sourceType", sourceType);
	}

	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_SENDGROPMESSAGE);
	}
}
