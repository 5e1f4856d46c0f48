package cn.solvitia.nm.app.bean;

/**
 * Pushed notice (pushType "1"), parsed by Gson from the push payload. noticeContent holds the
 * notice XML that NoticeHandler reads; id is the notifyMsgId and fromUid the sender's account id.
 */
public class PushNoticeBean extends BaseBean {

	private static final long serialVersionUID = 6140783025149735681L;

	private int id;
	private int fromUid;
	private int pushType;
	private int msgType;
	private String title;
	private String noticeContent;

	public int getId() {
		return id;
	}

	public int getFromUid() {
		return fromUid;
	}

	public int getPushType() {
		return pushType;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getTitle() {
		return title;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

}
