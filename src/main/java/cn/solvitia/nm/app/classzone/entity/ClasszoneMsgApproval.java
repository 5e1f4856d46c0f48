/*
 * Serializable record of one approval on a message, linked to it by msgId, naming its creator by
 * id and name, with a status code and creation text.
 */
package cn.solvitia.nm.app.classzone.entity;

import java.io.Serializable;

public class ClasszoneMsgApproval implements Serializable {

	private static final long serialVersionUID = -8683700942139084873L;

	public int zanId;

	public int msgId;

	public String createdate;

	public int status;

	public int creatorId;

	public String personName;

	public int qid;

	public int jxlxUserId;// 统一用户ID

	public int jxlxUserType;// 0-年级组， 1-老师 ， 2-学生 ， 3-家长

}
