/*
 * Serializable record for one entry in an exercise-book list. It holds ids for the book, grade,
 * subject and version, along with a name, keyword, page type, coop flag, nickname and two int
 * flags. Each field has a matching getter and setter. The full constructor sets every field in one
 * call, while the no-arg constructor leaves them at their defaults.
 */
package cn.solvitia.nm.app.tigu.bean;

import java.io.Serializable;

/**
 * 习题集列表类
 * 
 */
public class BookList implements Serializable {
	private int bid;
	private String name;
	private int gradeid;
	private int subjectid;
	private int versionid;
	private String keyword;
	private int pagetype;
	private int iscoop;
	private String usernickname;
	/**
	 * With the no-arg constructor, isfree and iswait are 0, like the other int fields, and the
	 * strings are null.
	 */
	private int isfree = 0;
	private int iswait = 0;

	public BookList() {
		super();
	}

	/**
	 * Arguments are assigned positionally, so swapping two int parameters at a call site still
	 * compiles without any warning.
	 */
	public BookList(int bid, String name, int gradeid, int subjectid,
			int versionid, String keyword, int pagetype, int iscoop,
			String usernickname, int isfree, int iswait) {
		this.bid = bid;
		this.name = name;
		this.gradeid = gradeid;
		this.subjectid = subjectid;
		this.versionid = versionid;
		this.keyword = keyword;
		this.pagetype = pagetype;
		this.iscoop = iscoop;
		this.usernickname = usernickname;
		this.isfree = isfree;
		this.iswait = iswait;
	}

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGradeid() {
		return gradeid;
	}

	public void setGradeid(int gradeid) {
		this.gradeid = gradeid;
	}

	public int getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(int subjectid) {
		this.subjectid = subjectid;
	}

	public int getVersionid() {
		return versionid;
	}

	public void setVersionid(int versionid) {
		this.versionid = versionid;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getPagetype() {
		return pagetype;
	}

	public void setPagetype(int pagetype) {
		this.pagetype = pagetype;
	}

	public int getIscoop() {
		return iscoop;
	}

	public void setIscoop(int iscoop) {
		this.iscoop = iscoop;
	}

	public String getUsernickname() {
		return usernickname;
	}

	public void setUsernickname(String usernickname) {
		this.usernickname = usernickname;
	}

	public int getIsfree() {
		return isfree;
	}

	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}

	public int getIswait() {
		return iswait;
	}

	public void setIswait(int iswait) {
		this.iswait = iswait;
	}

}
