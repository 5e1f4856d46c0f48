/*
 * Extends the shared chat message bean with three strings for this chat screen: the sender's user
 * type, the sender's account id and the chat mode. The long constructor hands the common message
 * fields to the parent and sets the three local ones. The no-argument constructor leaves them null
 * until the setters run.
 */
package cn.solvitia.nm.app.activity.jzh.bean;

import cn.solvitia.nm.app.bean.ChatMessageBean;

public class JzhChatMessageBean extends ChatMessageBean {

    private static final long serialVersionUID = 5062022433167730464L;

    public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * The map message item's long press compares this with "2" to decide whether a teacher gets
	 * the reply option.
	 */
	private String senderUserType;
	
	private String senderAccountId;
	
	private String chatMode;


	public JzhChatMessageBean() {
		super();
	}



	public JzhChatMessageBean(String id, String avatar, long messageTime,
			int time, String content, CONTENT_TYPE contentType,
			MESSAGE_TYPE messageType, String sendState, String senderName,
			String gROUPMEMBER_ID, String sERVER_ID, String senderUserType,
			String senderAccountId, String JzhManagerAccountId, String chatMode) {
		super(id, avatar, messageTime, time, content, contentType, messageType,
				sendState, senderName, gROUPMEMBER_ID, sERVER_ID);
		this.senderUserType = senderUserType;
		this.senderAccountId = senderAccountId;
		this.chatMode = chatMode;
	}



	public String getSenderUserType() {
		return senderUserType;
	}



	public void setSenderUserType(String senderUserType) {
		this.senderUserType = senderUserType;
	}



	public String getSenderAccountId() {
		return senderAccountId;
	}



	public void setSenderAccountId(String senderAccountId) {
		this.senderAccountId = senderAccountId;
	}



	public String getChatMode() {
		return chatMode;
	}



	public void setChatMode(String chatMode) {
		this.chatMode = chatMode;
	}

}
