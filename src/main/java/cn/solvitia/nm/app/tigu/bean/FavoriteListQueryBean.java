/*
 * Favorites-list response with public fields: code (0 means success), errormsg defaulting to "",
 * and data wrapping a list of QuestionAnswer entries; data starts null.
 */
package cn.solvitia.nm.app.tigu.bean;

import java.io.Serializable;
import java.util.List;

public class FavoriteListQueryBean implements Serializable {
	public class Data implements Serializable {

		public List<QuestionAnswer> qidlist; // 习题列表：questionanswer
	}

	public int code = 0; // 0:成功，非0:失败
	public String errormsg = ""; // 错误信息
	public Data data; // 返回信息
}
