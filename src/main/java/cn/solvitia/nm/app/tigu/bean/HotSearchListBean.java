package cn.solvitia.nm.app.tigu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the book list query: the whole book catalogue and its version number, which the next
 * query sends back as booksversion.
 */
public class HotSearchListBean implements Serializable {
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
		private int booksversion;
		private List<BookList> booklist;

		public int getBooksversion() {
			return booksversion;
		}

		public List<BookList> getBooklist() {
			return booklist;
		}
	}
}
