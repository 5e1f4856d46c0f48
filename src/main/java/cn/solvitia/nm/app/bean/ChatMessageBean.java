/*
 * Serializable base class with no fields, extended by most beans in this package.
 */
package cn.solvitia.nm.app.bean;

/**
 * Holds one chat message as a plain serializable record: who sent it and to whom, when, its text
 * or media content, its kind and its delivery state. The two nested enums classify a message by
 * direction and by payload, and PicShareBean reuses both. Values enter through either constructor
 * or the setters and come back unchanged from the getters. Nothing here validates a field or
 * derives one field from another.
 */
public class ChatMessageBean extends Entity {

	private static final long serialVersionUID = -1173887508960684055L;
	/**
	 * Direction of a message: received, sent by the local user, or a notice.
	 */
	public enum MESSAGE_TYPE {
		RECEIVER, SEND, NOTICE
	}

	/**
	 * Payload kind. The accessors only pass it through, so any handling per kind happens in
	 * callers.
	 */
	public enum CONTENT_TYPE {
		TEXT, IMAGE, MAP, VOICE,QINZITEXT,QINZILIST,ALLNOTICE,TRANSMITFIRSTPARENTS,JZHTEXT,JZHIMAGE,JZHMAP,JZHVOICE,TRANSMITNOTICE
	}

	private String id;
	private String avatar;
	private long time;

	/**
	 * Voice length, passed in by both constructors. Nothing here checks it against contentType.
	 */
	private  int voicetime;

	private String content;
	private CONTENT_TYPE contentType;
	private MESSAGE_TYPE messageType;

	/***
	 * 发送状态：1：发送中 2：发送成功 3：发送失败
	 */
	private String sendState;
	public String name;





	private String GROUPMEMBER_ID;//发件人
	public String SERVER_ID;//接收人
	public String messageId;// 消息标识
	public String transmitContent;
	public String chatType;
	public String FILEID;
	/**
	 * Leaves every field null or zero, so callers fill the message in through the setters.
	 */
	public ChatMessageBean(){
		
	}



	public String getChatType() {
		return chatType;
	}




	public void setChatType(String chatType) {
		this.chatType = chatType;
	}




	/**
	 * Sets all core fields but leaves messageId, transmitContent, chatType and FILEID null. Use
	 * the longer constructor when the message identifier is already known.
	 */
	public ChatMessageBean(String id, String avatar, long time, int voicetime,
			String content, CONTENT_TYPE contentType,
			MESSAGE_TYPE messageType, String sendState, 
			String name,String GROUPMEMBER_ID,String SERVER_ID) {
		this.id = id;
		this.avatar = avatar;
		this.time = time;
		this.voicetime=voicetime;
		this.content = content;
		this.contentType = contentType;
		this.messageType = messageType;
		this.sendState = sendState;
		this.name=name;
		this.GROUPMEMBER_ID=GROUPMEMBER_ID;
		this.SERVER_ID=SERVER_ID;
	}

	/**
	 * Same as the shorter constructor, plus messageId.
	 */
	public ChatMessageBean(String id, String avatar, long time, int voicetime,
			String content, CONTENT_TYPE contentType,
			MESSAGE_TYPE messageType, String sendState,
			String name,String GROUPMEMBER_ID,String SERVER_ID,String messageId) {
		this.id = id;
		this.avatar = avatar;
		this.time = time;
		this.voicetime=voicetime;
		this.content = content;
		this.contentType = contentType;
		this.messageType = messageType;
		this.sendState = sendState;
		this.name=name;
		this.GROUPMEMBER_ID=GROUPMEMBER_ID;
		this.SERVER_ID=SERVER_ID;
		this.messageId = messageId;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
	public int getVoicetime() {
		return voicetime;
	}

	public void setVoicetime(int voicetime) {
		this.voicetime = voicetime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public CONTENT_TYPE getContentType() {
		return contentType;
	}

	public void setContentType(CONTENT_TYPE contentType) {
		this.contentType = contentType;
	}

	public MESSAGE_TYPE getMessageType() {
		return messageType;
	}

	public void setMessageType(MESSAGE_TYPE messageType) {
		this.messageType = messageType;
	}

	public String getSendState() {
		return sendState;
	}

	public void setSendState(String sendState) {
		this.sendState = sendState;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGROUPMEMBER_ID() {
		return GROUPMEMBER_ID;
	}

	public void setGROUPMEMBER_ID(String gROUPMEMBER_ID) {
		GROUPMEMBER_ID = gROUPMEMBER_ID;
	}

	public String getSERVER_ID() {
		return SERVER_ID;
	}

	public void setSERVER_ID(String sERVER_ID) {
		SERVER_ID = sERVER_ID;
	}

	public String getTransmitContent() {
		return transmitContent;
	}

	public void setTransmitContent(String transmitContent) {
		this.transmitContent = transmitContent;
	}

	public String getFILEID() {
		return FILEID;
	}

	public void setFILEID(String fILEID) {
		FILEID = fILEID;
	}


}
