/*
 * Holds a user query reply: a status code, an error message and an inner Data object with the
 * user's profile fields, including a grade name derived on demand.
 */
package cn.solvitia.nm.app.tigu.bean;

import java.io.Serializable;

public class UserQueryBean implements Serializable {
	public int code = 0;// 成功:0 失败:其它
	public String errormsg = "";
	public Data data;

	/**
	 * Non-static inner class, so each Data instance keeps a reference to its enclosing
	 * UserQueryBean.
	 */
	public class Data implements Serializable {
		public String usrid = "";
		public String gradeid = "";// 用户年级ID
		public String classid = "";// 用户班级ID
		public String name = "";
		public String gender = "";
		public String signature = "";
		public String logo = "";
		private String gradename = ""; // 用户年级名字

		/**
		 * Fills gradename from gradeid only while it is empty and keeps the result, so a later
		 * change to gradeid does not show once a name is set; for example "8" gives 八年级, while any
		 * other id leaves it empty and is re-checked on the next call. gradeid must not be null.
		 */
		public String getGradename() {
			if (gradename.length() == 0) {
				if (gradeid.equals("7")) {
					gradename = "七年级";
				} else if (gradeid.equals("8")) {
					gradename = "八年级";
				} else if (gradeid.equals("9")) {
					gradename = "九年级";
				} else {
					gradename = "";
				}
			}
			return gradename;
		}

		public void setGradename(String gradename) {
			this.gradename = gradename;
		}
	}

}
