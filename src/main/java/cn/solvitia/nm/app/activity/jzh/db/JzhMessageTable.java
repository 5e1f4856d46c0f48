/*
 * Describes the SQLite table for meeting message contents, with one row per message, an
 * autoincrement ID key and every other field stored as text, including counts, modes and states.
 * getCreateSql and getColumns are both built from the same static name constants in the same
 * sixteen-column order. getT_NAME exposes the table name without needing an instance.
 */
package cn.solvitia.nm.app.activity.jzh.db;

import android.content.Context;

import cn.solvitia.nm.app.db.Table;

import java.io.Serializable;

public class JzhMessageTable extends Table implements Serializable {

	/**
	 * Java serialization checks this value when reading, so changing it makes previously
	 * serialized instances fail to load.
	 */
	private static final long serialVersionUID = -3520580321187056892L;
	
	public static String T_NAME = "JZH_MESSAGE_PAGE";//会议消息内容表
	public static String ID = "ID";//自增主键
	public static String MEETING_ID = "MEETING_ID";//会议记录Id
	public static String FROM_ACCOUNT_ID= "FROM_ACCOUNT_ID";//消息的创建者账号id
	public static String FROM_ACCOUNT_USER_TYPE= "FROM_ACCOUNT_USER_TYPE";//账号的类型（学生，教师），0:老师,1:学生,2:家长,3:学校管理员
	public static String TO_ACCOUNT_ID = "TO_ACCOUNT_ID";//消息的接收者账号id
	public static String FROM_ACCOUNT_NAME = "FROM_ACCOUNT_NAME";//创建者的用户姓名
	public static String FROM_ACCOUNT_URL = "FROM_ACCOUNT_URL";//创建者的头像
	public static String TIME = "TIME";//时间
	public static String VOICETIME = "VOICETIME";//语音的播放时长
	public static String MODE = "MODE";//消息的发送类型,1:接收消息,0:发送消息,-1:发送失败
	public static String MEETING_MSG_ID = "MEETING_MSG_ID";//消息Id
	public static String MSG_CONTENT="MSG_CONTENT";//消息内容主题
	public static String CONTENTTYPE= "CONTENTTYPE";//消息的内容类型1："tip"-会议撤销提示-创建者
				//2："tip"-会议撤销提示-参与者
				//3："tip"-会议开始，自由列表提示消息-创建者
				//4："tip"-会议开始，自由列表提示消息-参与者
				//5："notify"-会议通知消息
				//6："leavingMsg"-留言消息
				//7："audio"-语音消息
				//8："join"-加入会议提示消息-参与者(队列用)
				//9："leave"-离开会议提示消息-参与者
				//!=0 "createMsg"-消息类型是创建群提示消息，创建者（创建者头像）
	public static String MESSAGETYPE = "MESSAGETYPE";//消息类型,0:自己提问,1:会议通知消息,2:会议留言,3:回答老师提问
	public static String SEND_STATE = "SEND_STATE";//消息发送状态,1：发送中，0：发送成功，-1：发送失败
	public static String FILEID="FILEID";//上传文件ID

	public JzhMessageTable(Context _context) {
		super(_context);
	}

	public String getCreateSql(){
		    StringBuilder sb = new StringBuilder();
		    // Every column after ID is declared text, so numeric codes such as MODE, CONTENTTYPE
		    // and SEND_STATE are kept in string form. SQLite's TEXT affinity stores a bound number
		    // like -1 as "-1", and reads must compare those codes as strings.
		    sb.append("create table IF NOT EXISTS ").append(T_NAME)
		    .append("(")
		    .append(ID).append("  integer primary key autoincrement,")
		    .append(MEETING_ID).append(" text,")
		    .append(FROM_ACCOUNT_ID).append(" text,")
		    .append(FROM_ACCOUNT_USER_TYPE).append(" text,")
		    .append(TO_ACCOUNT_ID).append(" text,")
		    .append(FROM_ACCOUNT_NAME).append(" text,")
		    .append(FROM_ACCOUNT_URL).append(" text,")
		    .append(TIME).append(" text,")
		    .append(VOICETIME).append(" text,")
		    .append(MODE).append(" text,")
		    .append(MEETING_MSG_ID).append(" text,")
		    .append(MSG_CONTENT).append(" text,")
		    .append(CONTENTTYPE).append(" text,")
		    .append(MESSAGETYPE).append(" text,")
		    .append(SEND_STATE).append(" text,")
		    .append(FILEID).append(" text")
		    .append(")");
		return sb.toString();
	}

	@Override
	public String getTableName() {
		return T_NAME;
	}

	@Override
	public String[] getColumns() {
		// Holds the same sixteen names in the CREATE order; if this array is used as a query
		// projection, ID lands at cursor index 0 and FILEID at 15.
		String[] columns = {ID,
				MEETING_ID,
				FROM_ACCOUNT_ID, 
				FROM_ACCOUNT_USER_TYPE, 
				TO_ACCOUNT_ID, 
				FROM_ACCOUNT_NAME,
				FROM_ACCOUNT_URL,
				TIME,
				VOICETIME,
				MODE,
				MEETING_MSG_ID,
				MSG_CONTENT,
				CONTENTTYPE,
				MESSAGETYPE,
				SEND_STATE,
				FILEID};
		return columns;
	}

	/**
	 * Static accessor for the current T_NAME value, usable without a Context or a table instance.
	 */
	public static String getT_NAME() {
		return T_NAME;
	}


}
