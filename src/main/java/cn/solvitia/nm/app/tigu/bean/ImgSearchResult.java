/*
 * A single photo-search record. It holds the subject, knowledge point, question id and content, a
 * search serial number, a result code compared against the RESULT_ constants, a message, and the
 * image url. It also holds the video and text answers, the upload time and two hope flags. It is
 * mostly getters and setters; getPreUrl derives a thumbnail url from url.
 */
package cn.solvitia.nm.app.tigu.bean;

import java.io.Serializable;

/**
 * 拍照搜索结果
 * 
 */
public class ImgSearchResult implements Serializable {
	// to qid
	public static final int RESULT_ANSWER = 1;

	// 作答中
	public static final int RESULT_WORKING = 0;

	// 错误图片
	public static final int RESULT_WRONG_IMG = 2;

	// 找不到答案
	public static final int RESULT_ANSWER_NONE = 3;

	private static final long serialVersionUID = 1384631259246157311L;

	private static final String URL_FORMAT_MATCH = ".png";

	private static final String URL_FORMAT_LOCAL = ".240x135.png";

	private int sid; // 科目id

	private String introduce; // 知识点

	private int qid; // 题目id

	private String content; // 题目内容

	private int way; // 方式

	/**
	 * querysn, resultMsg and url start as "", so their getters return empty strings rather than
	 * null, and getPreUrl works on a new object.
	 */
	private String querysn = ""; // 检索编号

	private int resultcode; // 检索结果

	private String resultMsg = ""; // 检索结果msg

	private String url = ""; // 失败图片（网络）

	private QuestionSearchResult videoAnswer; // 视频答案

	private QuestionSearchResult txtAnswer; // 文字答案

	private long uploaddatetime;

	private long isvideohope;

	private long istxthope;

	// get
	public int getSid() {
		return sid;
	}

	public String getIntroduce() {
		return introduce;
	}

	public int getQid() {
		return qid;
	}

	public String getContent() {
		return content;
	}

	public int getWay() {
		return way;
	}

	public int getResultcode() {
		return resultcode;
	}

	// 取结果编号
	public String getQuerysn() {
		return querysn;
	}

	// 取结果说明
	public String getResultMsg() {
		return resultMsg;
	}

	// 取错误图片
	public String getUrl() {
		return url;
	}

	/**
	 * 取错误图片缩略图
	 */
	public String getPreUrl() {
		// String.replace rewrites every ".png", for example "a/b.png" becomes "a/b.240x135.png"; a
		// url without ".png" is returned unchanged, and one containing ".png" twice has both
		// occurrences rewritten.
		return url.replace(URL_FORMAT_MATCH, URL_FORMAT_LOCAL);
	}

	// 取视频答案
	public QuestionSearchResult getVideoAnswer() {
		return videoAnswer;
	}

	// 取文字答案
	public QuestionSearchResult getTxtAnswer() {
		return txtAnswer;
	}

	public long getUploaddatetime() {
		return uploaddatetime;
	}

	public long getIsvideohope() {
		return isvideohope;
	}

	public long getIstxthope() {
		return istxthope;
	}

	// set
	public void setSid(int sid) {
		this.sid = sid;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setWay(int way) {
		this.way = way;
	}

	public void setQuerysn(String querysn) {
		this.querysn = querysn;
	}

	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVideoAnswer(QuestionSearchResult videoAnswer) {
		this.videoAnswer = videoAnswer;
	}

	public void setTxtAnswer(QuestionSearchResult txtAnswer) {
		this.txtAnswer = txtAnswer;
	}

	public void setUploaddatetime(long uploaddatetime) {
		this.uploaddatetime = uploaddatetime;
	}

	public void setIsvideohope(long isvideohope) {
		this.isvideohope = isvideohope;
	}

	public void setIstxthope(long istxthope) {
		this.istxthope = istxthope;
	}

}
