package cn.solvitia.nm.app.tigu.bean;

import java.io.Serializable;

/**
 * One answer found for a search (the videoAnswer or txtAnswer of a history row), and the extra
 * that opens the answer screen.
 */
public class QuestionSearchResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String qid;
	/** 检索编号 */
	private String querysn;
	/** 获取方式，见 PlayerActivity.TG_PlaylerActivityBean 的 VIDEO_GET_TYPE_* */
	private String gettype;
	private String content;
	private String answer;

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getQuerysn() {
		return querysn;
	}

	public void setQuerysn(String querysn) {
		this.querysn = querysn;
	}

	public String getGettype() {
		return gettype;
	}

	public void setGettype(String gettype) {
		this.gettype = gettype;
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
}
