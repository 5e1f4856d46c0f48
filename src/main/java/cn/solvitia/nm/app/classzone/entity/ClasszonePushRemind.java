/*
 * Public-field record for a push reminder naming the class, message, reply and approval ids.
 */
package cn.solvitia.nm.app.classzone.entity;

public class ClasszonePushRemind {
	public String msgType; // 0-回复，1-赞
	public int q_id;
	public int msgId;
	public int replyId;
	public int zanId;
}
