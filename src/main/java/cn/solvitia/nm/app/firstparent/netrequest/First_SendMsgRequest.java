package cn.solvitia.nm.app.firstparent.netrequest;

import android.content.Context;

import cn.solvitia.nm.app.activity.chat.YBT_SendMessageResultFactory;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpRequest;

/**
 * Sends one chat message. All six fields go out as string parameters unchanged.
 */
public class First_SendMsgRequest extends HttpRequest{
	
	//0 发送者账号
	private String sendAccountId;
    //0 推送者账号
	private String destAccountId;
    //1 消息内容
	private String msgContent;
    //1 消息类型
	private String msgType;
    //1 语音时长
	private String voiceTimeLong;
    //1 文件URL
	private String fileUrl;
	
	/**
	 * 0.构造函数
	 * @param ctx
	 * @param callid
	 * @param sendAccountId
	 * @param destAccountId
	 * @param msgContent
	 * @param msgType
	 * @param voiceTimeLong
	 * @param fileUrl
	 */
	public First_SendMsgRequest(Context ctx, int callid, String sendAccountId, String destAccountId, 
			String msgContent,String msgType,String voiceTimeLong, String fileUrl) {
		super(ctx, callid, "getFirstIndexList", "gb2312");
		
		this.sendAccountId = sendAccountId;
	    //0 推送者账号
		this.destAccountId = destAccountId;
	    //1 消息内容
		this.msgContent = msgContent;
	    //1 消息类型
		this.msgType=msgType;
	    //1 语音时长
		this.voiceTimeLong = voiceTimeLong;
	    //1 文件URL
		this.fileUrl = fileUrl;
		
		// Responses to this request are built by YBT_SendMessageResultFactory.
		resultMacker = new YBT_SendMessageResultFactory();
	}
	
	/* (non-Javadoc)
	 * @see cn.solvitia.nm.app.http.bean.HttpRequest#addParams()
	 */
	@Override
	public void addParams() {
		// Parameter names must match what the send-message endpoint expects; values are added as
		// given, with no defaulting or validation here.
		params.add("sendAccountId", sendAccountId);
		params.add("destAccountId", destAccountId);
		params.add("msgContent", msgContent);
		params.add("msgType", msgType);
		params.add("voiceTimeLong", voiceTimeLong);
		params.add("fileUrl", fileUrl);
	}

	/* (non-Javadoc)
	 * @see cn.solvitia.nm.app.http.bean.HttpRequest#geturlByMethod()
	 */
	@Override
	public void geturlByMethod() {
		setUrl(Constansss.API_FIRST_SENDCHATMESSAGE);
	}

}
