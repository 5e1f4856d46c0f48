/*
 * Holds the parsed reply of the custom-book record query. code and errormsg report the outcome,
 * and data.list carries one RecordBean per customised book.
 */
package cn.solvitia.nm.app.tigu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the custom-book record query: the books this user has customised.
 */
public class CustomRecordBean implements Serializable {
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

	/**
	 * Data and RecordBean are static nested classes, so they can be created without an outer
	 * instance, unlike the classes in SearchCharacterQueen.
	 */
	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<RecordBean> list;

		public List<RecordBean> getList() {
			return list;
		}

		public static class RecordBean implements Serializable {
			private static final long serialVersionUID = 1L;
			/** 定制记录id，删除定制时使用 */
			private int id;
			private int bid;
			/** 1 为免费图书，0 为付费图书 */
			private int isfree;
			private String name;
			private int subjectid;
			/** 本地设置：1 单册，2 分 A、B 卷 */
			private int pageType;

			public int getId() {
				return id;
			}

			public int getBid() {
				return bid;
			}

			public int getIsfree() {
				return isfree;
			}

			public String getName() {
				return name;
			}

			public int getSubjectid() {
				return subjectid;
			}

			public int getPageType() {
				return pageType;
			}

			/**
			 * pageType is the only RecordBean field with a setter; the others are read-only after
			 * parsing.
			 */
			public void setPageType(int pageType) {
				this.pageType = pageType;
			}
		}
	}
}
