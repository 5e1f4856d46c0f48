/*
 * Describes the QUN_CHAT_MESSAGE_PAGE SQLite table of group-chat messages. It matches the
 * parent-child message table except for GROUPMEMBER_ID, which links each row to a group or a
 * member, in place of MPTYPE. getCreateSql and getColumns both read the public static name fields,
 * so the thirteen created columns and the thirteen listed names stay in one order. Those fields
 * also have static setters, and a change made by any caller applies to every instance and every
 * later call.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;

import java.io.Serializable;

/**
 * <p/>
 * 群聊消息
 */
public class QunChatMessageTable extends Table implements Serializable {

    /**
     * Pins the serialization version. The static column names are not serialized with an instance.
     */
    private static final long serialVersionUID = -3520580321187081592L;
    public static String T_NAME = "QUN_CHAT_MESSAGE_PAGE";
    public static String ID = "ID";// id
    public static String MESSAGE_ID = "MESSAGE_ID";// 消息服务器托管id
    public static String GROUPMEMBER_ID = "GROUPMEMBER_ID";// 群聊--对应的群或者对应的人员id
    public static String NAME = "NAME";// 昵称
    public static String SERVER_ID = "SERVER_ID";// 服务器网站id
    public static String AVATAR = "AVATAR";// 头像
    public static String TIME = "TIME";// 时间
    public static String VOICETIME = "VOICETIME";// 当语音时，存语音时长。
    public static String CONTENT = "CONTENT";// 内容
    public static String FILEID = "FILEID";// 当图片时，存图片id。
    public static String CONTENTTYPE = "CONTENTTYPE";// 消息类型 1 语音 2 图片
    public static String MESSAGETYPE = "MESSAGETYPE";// 发还是收（1/0）
    public static String SENDSTATE = "SENDSTATE";// 发送时 状态

    public QunChatMessageTable(Context ctx) {
        super(ctx);
    }

    @Override
    public String getCreateSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("create table IF NOT EXISTS ").append(T_NAME).append("(");
        // An autoincrement integer primary key: SQLite hands out increasing ids and never reuses a
        // deleted row's id, so inserts should omit ID.
        sql.append(ID).append("  integer primary key autoincrement,");
        sql.append(MESSAGE_ID).append(" text,");
        // GROUPMEMBER_ID is plain text with no index or constraint, so filtering one conversation
        // by it scans the table, and any string is accepted.
        sql.append(GROUPMEMBER_ID).append(" text,");
        sql.append(NAME).append(" text,");
        sql.append(SERVER_ID).append(" text,");
        sql.append(AVATAR).append(" text,");
        sql.append(TIME).append(" text,");
        // VOICETIME and the type and state columns are text, so a duration of 10 stored here sorts
        // before 9 in an ORDER BY.
        sql.append(VOICETIME).append(" text,");
        sql.append(CONTENT).append(" text,");
        sql.append(FILEID).append(" text,");
        sql.append(CONTENTTYPE).append(" text,");
        sql.append(MESSAGETYPE).append(" text,");
        sql.append(SENDSTATE).append(" text)");
        return sql.toString();
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {
        // Index order matches getCreateSql: ID at 0, GROUPMEMBER_ID at 2, SENDSTATE at 12.
        return new String[]{ID, MESSAGE_ID, GROUPMEMBER_ID, NAME, SERVER_ID,
                AVATAR, TIME, VOICETIME, CONTENT, FILEID, CONTENTTYPE,
                MESSAGETYPE, SENDSTATE};
    }

    public static String getT_NAME() {
        return T_NAME;
    }

    public static String getID() {
        return ID;
    }

    public static String getMESSAGE_ID() {
        return MESSAGE_ID;
    }

    public static String getAVATAR() {
        return AVATAR;
    }

    ;

    public static String getTIME() {
        return TIME;
    }

    public static String getVOICETIME() {
        return VOICETIME;
    }

    ;

    public static String getCONTENT() {
        return CONTENT;
    }

    public static String getCONTENTTYPE() {
        return CONTENTTYPE;
    }

    public static String getMESSAGETYPE() {
        return MESSAGETYPE;
    }

    public static String getSENDSTATE() {
        return SENDSTATE;
    }

    /**
     * Reassigning T_NAME redirects getTableName and getCreateSql for all instances; rows already
     * in QUN_CHAT_MESSAGE_PAGE stay there.
     */
    public static void setT_NAME(String t_NAME) {
        T_NAME = t_NAME;
    }

    public static void setID(String iD) {
        ID = iD;
    }

    public static void setMESSAGE_ID(String mESSAGE_ID) {
        MESSAGE_ID = mESSAGE_ID;
    }

    public static void setAVATAR(String aVATAR) {
        AVATAR = aVATAR;
    }

    public static void setTIME(String tIME) {
        TIME = tIME;
    }

    public static void setVOICETIME(String vOICETIME) {
        VOICETIME = vOICETIME;
    }

    public static void setCONTENT(String cONTENT) {
        CONTENT = cONTENT;
    }

    ;

    public static String getFILEID() {
        return FILEID;
    }

    ;

    /**
     * As with every setter here, the new name is seen by all instances. Create SQL produced before
     * the change still used the old column name.
     */
    public static void setFILEID(String fILEID) {
        FILEID = fILEID;
    }

    public static void setCONTENTTYPE(String cONTENTTYPE) {
        CONTENTTYPE = cONTENTTYPE;
    }

    public static void setMESSAGETYPE(String mESSAGETYPE) {
        MESSAGETYPE = mESSAGETYPE;
    }

    public static void setSENDSTATE(String sENDSTATE) {
        SENDSTATE = sENDSTATE;
    }

    public static String getSERVER_ID() {
        return SERVER_ID;
    }

    public static void setSERVER_ID(String sERVER_ID) {
        SERVER_ID = sERVER_ID;
    }

    public static String getNAME() {
        return NAME;
    }

    public static void setNAME(String nAME) {
        NAME = nAME;
    }

    public static String getGROUPMEMBER_ID() {
        return GROUPMEMBER_ID;
    }

    /**
     * Renaming this column name does not rename it in a table already created, because IF NOT
     * EXISTS skips the create.
     */
    public static void setGROUPMEMBER_ID(String gROUPMEMBER_ID) {
        GROUPMEMBER_ID = gROUPMEMBER_ID;
    }
}
