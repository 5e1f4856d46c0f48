/*
 * Single-answer response with a public code (0 means success), errormsg defaulting to "", and
 * data, which is null until set.
 */
package cn.solvitia.nm.app.tigu.bean;

import java.io.Serializable;

public class QuestionAnswerBean implements Serializable {
	public int code = 0; // 0:成功，非0:失败
	public String errormsg = ""; // 错误信息
	public QuestionAnswer data = null;

	public QuestionAnswer getData() {
		return data;
	}

	public void setData(QuestionAnswer data) {
		this.data = data;
	}

}
