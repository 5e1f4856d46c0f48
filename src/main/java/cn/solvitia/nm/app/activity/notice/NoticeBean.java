/*
 * Declares six private string fields describing one notice message.
 */
package cn.solvitia.nm.app.activity.notice;

public class NoticeBean {
	private String ToUserName;
	private String FromUserName;
	private String CreateTime;
	private String MsgType;
	private String Content;
	private String Subscription;
	
}
