/*
 * Holds the parsed reply for one book page. data.qidlist carries one Answer per question, each
 * with its qid and an HTML introduction.
 */
package cn.solvitia.nm.app.tigu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the book page query: the questions printed on one page of a book.
 */
public class PageOfBookBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	private String errormsg;
	private Data data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<Answer> qidlist;

		public List<Answer> getQidlist() {
			return qidlist;
		}

		public static class Answer implements Serializable {
			private static final long serialVersionUID = 1L;
			/**
			 * The question id is a String here, while the record ids in CustomRecordBean are ints.
			 */
			private String qid;
			/** 题目简介（HTML） */
			private String introduce;

			public String getQid() {
				return qid;
			}

			public String getIntroduce() {
				return introduce;
			}
		}
	}
}
