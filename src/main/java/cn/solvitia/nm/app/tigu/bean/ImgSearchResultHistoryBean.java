/*
 * Search-history response: code (0 means success), errormsg defaulting to the empty string, and
 * data wrapping a list of ImgSearchResult records.
 */
package cn.solvitia.nm.app.tigu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 历史检索结果实体
 */
public class ImgSearchResultHistoryBean implements Serializable {
	private static final long serialVersionUID = 8700535618255516595L;
	private static final String EMPTY_STRING = "";
	private int code = 0; // 0:成功，非0:失败
	private String errormsg = EMPTY_STRING; // 错误信息
	private Data data;

	public int getCode() {
		return code;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public Data getData() {
		return data;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Data is a static nested class, so it can be created without an outer instance; qidlist is
	 * null until it is set.
	 */
	public static class Data implements Serializable {
		private static final long serialVersionUID = -1762856036915336904L;
		private List<ImgSearchResult> qidlist; // 检索记录列表

		public List<ImgSearchResult> getQidlist() {
			return qidlist;
		}

		public void setQidlist(List<ImgSearchResult> qidlist) {
			this.qidlist = qidlist;
		}

	}
}
