package cn.solvitia.nm.app.tigu.bean;

import java.io.Serializable;

/**
 * A question with its answers: the HTML content and text answer, the video (a plain url or a CC
 * video id) and the optional ad images shown before and after the video.
 */
public class QuestionAnswer implements Serializable {
	private static final long serialVersionUID = 1L;
	private String qid;
	private String content;
	private String answer;
	private String videourl = "";
	private String ccvideoid = "";
	private String startadpng; // 片头图片
	private String endadpng; // 片尾图片
	private String startadurl; // 片头图片跳转链接
	private String endadurl; // 片尾图片跳转链接
	private String inspectname;

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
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
