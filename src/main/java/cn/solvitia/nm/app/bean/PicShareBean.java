/*
 * Holds a shared picture as a chat-style record: sender, receiver, time, content and delivery
 * state, plus the identifier of the shared file. It mirrors ChatMessageBean field for field, but
 * it extends BaseBean rather than Entity, has no chatType and stores its file id as fileId. Its
 * content and direction types reuse ChatMessageBean's enums, so these values can move between the
 * two classes without conversion.
 */
package cn.solvitia.nm.app.bean;

public class PicShareBean  extends BaseBean{

	private static final long serialVersionUID = -1173887508960684055L;

	private String id;
	private String avatar;
	private long time;

	private  int voicetime;

	private String content;
	private ChatMessageBean.CONTENT_TYPE contentType;
	private ChatMessageBean.MESSAGE_TYPE messageType;

	/***
	 * 发送状态：1：发送中 2：发送成功 3：发送失败
	 */
	private String sendState;
	public String name;

	private String GROUPMEMBER_ID;//发件人
	public String SERVER_ID;//接收人
	public String messageId;// 消息标识
	public String transmitContent;
	private String fileId;

	
	
	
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

	public ChatMessageBean.CONTENT_TYPE getContentType() {
		return contentType;
	}

	public void setContentType(ChatMessageBean.CONTENT_TYPE contentType) {
		this.contentType = contentType;
	}

	public ChatMessageBean.MESSAGE_TYPE getMessageType() {
		return messageType;
	}

	public void setMessageType(ChatMessageBean.MESSAGE_TYPE messageType) {
		this.messageType = messageType;
	}

	public String getSendState() {
		return sendState;
	}

	public void setSendState(String sendState) {
		this.sendState = sendState;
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

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	/**
	 * Static accessor for the serialization version constant. It has nothing to do with messageId.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Leaves every field null or zero, so callers fill it in through the setters.
	 */
	public PicShareBean(){
		
	}

	/**
	 * Sets the core fields plus fileId. messageId and transmitContent stay null and must be set
	 * separately.
	 */
	public PicShareBean(String id, String avatar, long time, int voicetime,
			String content, ChatMessageBean.CONTENT_TYPE contentType,
			ChatMessageBean.MESSAGE_TYPE messageType, String sendState, 
			String name,String GROUPMEMBER_ID,String SERVER_ID,String fileId) {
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
		this.fileId=fileId;
	}

	


}
