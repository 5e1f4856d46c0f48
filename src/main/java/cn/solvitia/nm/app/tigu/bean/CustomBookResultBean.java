/*
 * Adds to BaseParseBean a Data block with a custom result code, title and content; the code,
 * errormsg and isVaild check are inherited.
 */
package cn.solvitia.nm.app.tigu.bean;

import cn.solvitia.nm.app.tigu.base.BaseParseBean;

import java.io.Serializable;

public class CustomBookResultBean extends BaseParseBean {

	private static final long serialVersionUID = -4606997521490207985L;

	/**
	 * Both classes declare an explicit serialVersionUID, so Java serialization uses that value
	 * instead of computing one from the class shape.
	 */
	public class Data implements Serializable {
		
		private static final long serialVersionUID = -2356773683450950420L;
		
		private int customresultcode;
		private String customresultcontent;
		private String customresulttitle;

		public int getCustomresultcode() {
			return customresultcode;
		}

		public String getCustomresulttitle() {
			return customresulttitle;
		}

		public String getCustomresultcontent() {
			return customresultcontent;
		}


		public void setCustomresultcode(int customresultcode) {
			this.customresultcode = customresultcode;
		}

		public void setCustomresulttitle(String customresulttitle) {
			this.customresulttitle = customresulttitle;
		}

		public void setCustomresultcontent(String customresultcontent) {
			this.customresultcontent = customresultcontent;
		}

	}

	/**
	 * data starts as an empty Data rather than null, so getData returns non-null unless
	 * setData(null) is called; the new Data's code is 0 and its strings are null.
	 */
	private Data data = new Data();

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

}
