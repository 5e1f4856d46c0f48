/*
 * Holds the parsed reply of the tigu login and user-info calls. The account fields are reached
 * through getData().getUser(). Apart from code and errormsg, every field has a getter only.
 */
package cn.solvitia.nm.app.tigu.bean;

import java.io.Serializable;

/**
 * Reply of the tigu login and user-info calls: code 0 is success, and data.user holds the account.
 */
public class UserInfo implements Serializable {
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
		/**
		 * The account sits one level down, so a reply without data or user yields null at either
		 * step.
		 */
		private User user;

		public User getUser() {
			return user;
		}
	}

	/**
	 * User is declared beside Data rather than inside it, yet it is reached only through
	 * Data.user.
	 */
	public static class User implements Serializable {
		private static final long serialVersionUID = 1L;
		private String usrid;
		private String mobileno;
		/** 剩余拍搜次数 */
		private int searchtimes;
		/** 可定制的付费图书数，-1 为不限 */
		private int canorderbooks;
		/** 0 为免费用户 */
		private int usertype;
		/** 1 表示本月还可以变更图书 */
		private int canchangebook;

		public String getUsrid() {
			return usrid;
		}

		public String getMobileno() {
			return mobileno;
		}

		public int getSearchtimes() {
			return searchtimes;
		}

		public int getCanorderbooks() {
			return canorderbooks;
		}

		public int getUsertype() {
			return usertype;
		}

		public int getCanchangebook() {
			return canchangebook;
		}
	}
}
