package cn.solvitia.nm.app.firstparent.entity;

import java.util.List;

/**
 * One message of the first-parents chat: text, image or voice content, or a list of articles.
 */
public class FirstChatMsgBean {

	public enum CONTENT_TYPE {
		TEXT, IMAGE, VOICE, SINGLE_ARTICLE, MULTY_ARTICLE
	}

	public enum MESSAGE_TYPE {
		RECEIVER, SEND
	}

	private String avatar;
	private long time;
	private int voicetime;
	private String content;
	private List<Article> articles;
	private CONTENT_TYPE contentType;
	private MESSAGE_TYPE messageType;
	private String sendState;

	public FirstChatMsgBean(String avatar, long time, int voicetime, String content, CONTENT_TYPE contentType,
			MESSAGE_TYPE messageType, String sendState) {
		this.avatar = avatar;
		this.time = time;
		this.voicetime = voicetime;
		this.content = content;
		this.contentType = contentType;
		this.messageType = messageType;
		this.sendState = sendState;
	}

	public FirstChatMsgBean(String avatar, long time, int voicetime, List<Article> articles,
			CONTENT_TYPE contentType, MESSAGE_TYPE messageType, String sendState) {
		this(avatar, time, voicetime, (String) null, contentType, messageType, sendState);
		this.articles = articles;
	}

	public String getAvatar() {
		return avatar;
	}

	public long getTime() {
		return time;
	}

	public int getVoicetime() {
		return voicetime;
	}

	public String getContent() {
		return content;
	}

	public List<Article> getArticles() {
		return articles;
	}

	public CONTENT_TYPE getContentType() {
		return contentType;
	}

	public MESSAGE_TYPE getMessageType() {
		return messageType;
	}
}
