/*
 * Response for an answer lookup: code, errormsg and a Data block with the qid, video url and cc
 * id, intro and outro images with their links, and an inspect name. getAnswer copies these Data
 * fields into a new QuestionAnswer.
 */
package cn.solvitia.nm.app.tigu.bean;

import java.io.Serializable;

public class TiAnswerBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String EMPTY_STRING = "";

	private int code = 0; // 0:成功，非0:失败
	private String errormsg = EMPTY_STRING; // 错误信息
	private Data data;

	public class Data implements Serializable {

		private static final long serialVersionUID = -9157300346474988050L;

		/**
		 * qid, videourl and ccvideoid default to "", while the image, link and inspect fields
		 * default to null; getAnswer passes both kinds through as they are.
		 */
		private String qid = ""; // qid

		private String videourl = ""; // videourl

		private String ccvideoid = ""; // ccvideoid

		private String startadpng; // 片头图片

		private String endadpng; // 片尾图片

		private String startadurl; // 片头图片跳转链接

		private String endadurl; // 片尾图片跳转链接

		private String inspectname;

		// getter
		public String getQid() {
			return qid;
		}

		public String getCcvideoid() {
			return ccvideoid;
		}

		public String getInspectname() {
			return inspectname;
		}

		// 取片头跳转url
		public String getStartadurl() {
			return startadurl;
		}

		// 取片尾跳转url
		public String getEndadurl() {
			return endadurl;
		}

		// 取片头图片url
		public String getStartadpng() {
			return startadpng;
		}

		// 取片尾图片url
		public String getEndadpng() {
			return endadpng;
		}

		// 取答案视频url
		public String getVideourl() {
			return videourl;
		}

		// setter
		public void setInspectname(String inspectname) {
			this.inspectname = inspectname;
		}

		public void setStartadurl(String startadurl) {
			this.startadurl = startadurl;
		}

		public void setEndadurl(String endadurl) {
			this.endadurl = endadurl;
		}

		public void setStartadpng(String startadpng) {
			this.startadpng = startadpng;
		}

		public void setEndadpng(String endadpng) {
			this.endadpng = endadpng;
		}

		public void setQid(String qid) {
			this.qid = qid;
		}

		public void setVideourl(String videourl) {
			this.videourl = videourl;
		}

		public void setCcvideoid(String ccvideoid) {
			this.ccvideoid = ccvideoid;
		}

	}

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
	 * 取出信息
	 */
	public QuestionAnswer getAnswer() {
		// Reads the private fields of data directly, so data must be set first; when it is null,
		// the first field access throws NullPointerException. Each call builds a new
		// QuestionAnswer.
		QuestionAnswer answer = new QuestionAnswer();
		answer.setQid(this.data.qid);
		answer.setCcvideoid(this.data.ccvideoid);
		answer.setVideourl(this.data.videourl);
		answer.setStartadpng(this.data.startadpng);
		answer.setEndadpng(this.data.endadpng);
		answer.setStartadurl(this.data.startadurl);
		answer.setEndadurl(this.data.endadurl);
		answer.setInspectname(this.data.inspectname);
		return answer;
	}
}
