/*
 * Serializable record of one reply to a message, linked by msgId, holding its content, parentId,
 * creator and target-person ids and names, and the unified user fields.
 */
package cn.solvitia.nm.app.classzone.entity;

import java.io.Serializable;

public class ClasszoneMsgCommentary implements Serializable {

	private static final long serialVersionUID = -1802737699909838910L;

	public int replyId;

	public int msgId;

	public String createdate;

	public String content;

	public int parentId;

	public int creatorId;

	public String personName;

	public int qid;

	public int toCreatorId;

	public String toPersonName;

	public int jxlxUserId;// 统一用户ID

	public int jxlxUserType;// 0-年级组， 1-老师 ， 2-学生 ， 3-家长

}
