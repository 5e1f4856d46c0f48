/*
 * Defines the local chat message table and exposes each column name through static getters and
 * setters. Every column except the autoincrement ID is declared text, so times, voice lengths,
 * types and send states are stored as strings. Because the names are mutable statics, a setter
 * changes the name that getCreateSql, getColumns and any later reader of these fields use. A table
 * that already exists keeps its old column names.
 */
package cn.solvitia.nm.app.db;

import android.content.Context;

import java.io.Serializable;

/**
 * The column names are static, so serializing an instance does not carry them along.
 */
public class ChatMessageTable extends Table implements Serializable{

	private static final long serialVersionUID = -3520580321187081592L;

	public static String T_NAME ="CHAT_MESSAGE_PAGE";
	/**
	 * Autoincrement key, so ids are not reused after deletes.
	 */
	public static String 	ID = "ID";
	public static String 	MESSAGE_ID = "MESSAGE_ID";
	public static String	NAME = "NAME";
	public static String 	SERVER_ID = "SERVER_ID";
	public static String	AVATAR = "AVATAR";
	public static String	TIME = "TIME";
	public static String	VOICETIME = "VOICETIME";
	public static String	CONTENT = "CONTENT";
	public static String	FILEID = "FILEID";
	public static String	CONTENTTYPE = "CONTENTTYPE";
	public static String	MESSAGETYPE = "MESSAGETYPE";
	public static String	SENDSTATE = "SENDSTATE";
	
	
	public ChatMessageTable(Context ctx) {
		super(ctx);
	}
	
	@Override
	public String getCreateSql() {
		String sql = "create table IF NOT EXISTS "+T_NAME+"("+
	
		ID+"  integer primary key autoincrement,"+
		MESSAGE_ID+" text,"+
		NAME+" text,"+
		SERVER_ID+" text,"+
		AVATAR+" text,"+
		TIME+" text,"+
		VOICETIME+" text,"+
		CONTENT+" text,"+
		FILEID+" text,"+
		CONTENTTYPE+" text,"+
		MESSAGETYPE+" text,"+
		SENDSTATE+" text)";
		return sql;
	}

	@Override
	public String getTableName() {
		return T_NAME;
	}

	@Override
	public String[] getColumns() {
		String[] columns = new String[]{
		ID,
		MESSAGE_ID,
		NAME,
		SERVER_ID,
		AVATAR,
		TIME,
		VOICETIME,
		CONTENT,
		FILEID,
		CONTENTTYPE,
		MESSAGETYPE,
		SENDSTATE
		};
		return columns;
	}

	/**
	 * These accessors read and write the same shared fields that getCreateSql and getColumns
	 * concatenate, so values must agree with the columns the existing table was created with.
	 */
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
	
	public static String getTIME() {
		return TIME;
	}

	public static String getVOICETIME() {
		return VOICETIME;
	}

	public static String getCONTENT() {
		return CONTENT;
	}

	public static String getFILEID() {
		return FILEID;
	}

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
	 * Renaming T_NAME redirects getTableName and getCreateSql for all instances. A create
	 * statement run afterwards builds a new empty table under that name; it does not rename the
	 * old one.
	 */
	public static void setT_NAME(String t_NAME) {
		T_NAME = t_NAME;
	}

	/**
	 * Changes the key column's name only in SQL built afterwards; existing rows keep their stored
	 * key column.
	 */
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

}
