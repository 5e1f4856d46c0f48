/*
 * Carries text-search rows to CharacterAdapter. Because the nested classes are non-static, a
 * filled object is built outer first: the SearchCharacterQueen, then Data, then each TitleList,
 * and setters link them together.
 */
package cn.solvitia.nm.app.tigu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The rows of a text search. Data and TitleList are inner classes, created through an outer
 * instance (scharacbean.new Data(), data.new TitleList()).
 */
public class SearchCharacterQueen implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * This field is public and has no getter, so readers access data directly.
	 */
	public Data data;

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Being an inner class, each Data holds a hidden reference to its outer object, so serialising
	 * a Data also serialises that SearchCharacterQueen.
	 */
	public class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<TitleList> titlelist;

		public void setTitlelist(List<TitleList> titlelist) {
			this.titlelist = titlelist;
		}

		public class TitleList implements Serializable {
			private static final long serialVersionUID = 1L;
			private String qid;
			/** 题目内容（HTML，命中的关键字在 del 标签内） */
			private String content;
			/** 1 表示有视频解析 */
			private int havevideo;
			/** 1 表示有文字解析 */
			private int haveanswer;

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

			/**
			 * CharacterAdapter shows the video button only when this is 1, and the text button
			 * only when getHaveanswer is 1.
			 */
			public int getHavevideo() {
				return havevideo;
			}

			public void setHavevideo(int havevideo) {
				this.havevideo = havevideo;
			}

			public int getHaveanswer() {
				return haveanswer;
			}

			public void setHaveanswer(int haveanswer) {
				this.haveanswer = haveanswer;
			}
		}
	}
}
