/*
 * Serializable record of one posted message: author, content, creation text, attached files as
 * ClasszoneMsgMessageFile entries, stored view, comment and approval counts, and the unified user
 * fields.
 */
package cn.solvitia.nm.app.classzone.entity;

import java.io.Serializable;
import java.util.List;

public class ClasszoneMsgMessage implements Serializable{

	private static final long serialVersionUID = 5568923929830784877L;
	public int msgId;// id
	public String personName;	// 名字

	public String content;

	public String createdate;

	public List<ClasszoneMsgMessageFile> files; // 多个文件

	public int viewNum;

	public int creatorId;

	public int commentNum;

	public int zanNum;

	public int jxlxUserId;// 统一用户ID

	public int qid;
	// 0-年级组， 1-老师 ， 2-学生 ， 3-家长
	public int jxlxUserType;
	
}
