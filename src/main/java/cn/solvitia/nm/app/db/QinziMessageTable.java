/*
 * Describes the QINZI_MESSAGE_PAGE SQLite table of parent-child chat messages. getCreateSql builds
 * thirteen columns from the static name constants, and getColumns returns the same thirteen in the
 * same order. The names live in public static fields with static getters and setters, so every
 * instance and caller shares them, and a setter call changes the names used by every later
 * getCreateSql, getColumns and getTableName call. Static fields are not part of Java
 * serialization, so serializing an instance carries none of these names.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;

import java.io.Serializable;

/**
 * <p/>
 * 描述: 亲子消息Table
 */
public class QinziMessageTable extends Table implements Serializable {
    /**
     * Pins the serialization version instead of letting the JVM derive one from the class's
     * members.
     */
    private static final long serialVersionUID = -2273489631826345535L;
    public static String T_NAME = "QINZI_MESSAGE_PAGE";
    public static String ID = "ID";// id
    public static String MESSAGE_ID = "MESSAGE_ID";// 消息服务器托管id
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
    public static String MPTYPE = "MPTYPE";// 家长端/老师端

    public QinziMessageTable(Context ctx) {
        super(ctx);
    }

    @Override
    public String getCreateSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("create table IF NOT EXISTS ").append(T_NAME).append("(");
        // ID is an autoincrement integer primary key. SQLite assigns each inserted row an id
        // larger than any this table has used and does not reuse ids of deleted rows, so inserts
        // should leave it out.
        sql.append(ID).append("  integer primary key autoincrement,");
        sql.append(MESSAGE_ID).append(" text,");
        sql.append(NAME).append(" text,");
        sql.append(SERVER_ID).append(" text,");
        sql.append(AVATAR).append(" text,");
        sql.append(TIME).append(" text,");
        // VOICETIME, CONTENTTYPE, MESSAGETYPE and SENDSTATE hold numbers according to their field
        // comments but are declared text. A stored 1 comes back as the string "1", and ordering by
        // VOICETIME puts "10" before "9".
        sql.append(VOICETIME).append(" text,");
        sql.append(CONTENT).append(" text,");
        sql.append(FILEID).append(" text,");
        sql.append(CONTENTTYPE).append(" text,");
        sql.append(MESSAGETYPE).append(" text,");
        sql.append(SENDSTATE).append(" text,");
        // MPTYPE is the one column this table has that the group-chat table lacks; it has no
        // GROUPMEMBER_ID.
        sql.append(MPTYPE).append(" text)");
        return sql.toString();
    }

    @Override
    public String getTableName() {
        return T_NAME;
    }

    @Override
    public String[] getColumns() {
        // Same order as getCreateSql: ID at index 0 and MPTYPE at index 12.
        return new String[]{ID, MESSAGE_ID, NAME, SERVER_ID, AVATAR,
                TIME, VOICETIME, CONTENT, FILEID, CONTENTTYPE, MESSAGETYPE,
                SENDSTATE, MPTYPE};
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

    public static String getCONTENT() {
        return CONTENT;
    }

    ;

    public static String getFILEID() {
        return FILEID;
    }

    ;

    /**
     * Replaces the shared FILEID name for every instance and caller. A table created under the old
     * name keeps that column, while getColumns now reports the new one.
     */
    public static void setFILEID(String fILEID) {
        FILEID = fILEID;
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
     * Pointing T_NAME elsewhere makes getTableName and getCreateSql target a different table;
     * QINZI_MESSAGE_PAGE, if already created, stays as it is.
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

    public static String getMPTYPE() {
        return MPTYPE;
    }

    public static void setMPTYPE(String mPTYPE) {
        MPTYPE = mPTYPE;
    }

}
