/*
 * Response envelope for a single question: a code (0 means success), errormsg, and a nested Data.
 * Data holds the question id, lecturer, content, answer, video url and cc id, the intro and outro
 * images with their jump links, and an inspect name. There are only getters and setters and no
 * validation, so data stays null until it is set.
 */
package cn.solvitia.nm.app.tigu.bean;

import java.io.Serializable;

public class BookQuestionItemBean implements Serializable {

	private int code; // 0:成功，非0:失败
	private String errormsg; // 错误信息
	private Data data;

	/**
	 * Data is a non-static inner class, so every instance is tied to an enclosing
	 * BookQuestionItemBean; creating one by hand needs outer.new Data().
	 */
	public class Data implements Serializable {
		private int qid;
		private String lectuer;
		private String content;
		private String answer;
		private String videourl;
		private String ccvideoid; // cc id
		private String startadpng; // 片头图片
		private String endadpng; // 片尾图片
		private String startadurl; // 片头图片跳转链接
		private String endadurl; // 片尾图片跳转链接
		private String inspectname;

		public int getQid() {
			return qid;
		}

		public void setQid(int qid) {
			this.qid = qid;
		}

		public String getLectuer() {
			return lectuer;
		}

		public void setLectuer(String lectuer) {
			this.lectuer = lectuer;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getAnswer() {
			return answer;
		}

		public void setAnswer(String answer) {
			this.answer = answer;
		}

		public String getVideourl() {
			return videourl;
		}

		public void setVideourl(String videourl) {
			this.videourl = videourl;
		}

		public String getCcvideoid() {
			return ccvideoid;
		}

		public void setCcvideoid(String ccvideoid) {
			this.ccvideoid = ccvideoid;
		}

		public String getStartadpng() {
			return startadpng;
		}

		public void setStartadpng(String startadpng) {
			this.startadpng = startadpng;
		}

		public String getEndadpng() {
			return endadpng;
		}

		public void setEndadpng(String endadpng) {
			this.endadpng = endadpng;
		}

		public String getStartadurl() {
			return startadurl;
		}

		public void setStartadurl(String startadurl) {
			this.startadurl = startadurl;
		}

		public String getEndadurl() {
			return endadurl;
		}

		public void setEndadurl(String endadurl) {
			this.endadurl = endadurl;
		}

		public String getInspectname() {
			return inspectname;
		}

		public void setInspectname(String inspectname) {
			this.inspectname = inspectname;
		}

	}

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

	/**
	 * Returns null until setData is called or a parser fills the field.
	 */
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

}
