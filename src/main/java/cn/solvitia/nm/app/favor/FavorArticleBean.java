/*
 * Gson target for the JSON stored in a type "6" favorite's msgContent; FavorListItem reads its
 * single articles object to build the forwarded item.
 */
package cn.solvitia.nm.app.favor;

import java.io.Serializable;

public class FavorArticleBean implements Serializable{

	private static final long serialVersionUID = 8412605597890818519L;
	/**
	 * {"articleCount":"1","articles":{"articleId":"8ad7ba0d3ce603ac013ce618de7d03b5",
	 * "description":"...","picUrl":"/ajax/getFile.do?fileId=8ad7ba0d3ce603ac013ce618de9c03b8"
	 * ,
	 * "title":"..."
	 * ,
	 * "url":"http://xxt.example/swt/wechat/shareArticle.jsp?id=8ad7ba0d3ce603ac013ce618de7d03b5"
	 * }}
	 */
	public String articleCount;

	/**
	 * Declared as a single object, so the JSON's articles value must be an object for Gson to
	 * parse it.
	 */
	public ArticleBean articles;

	public class ArticleBean implements Serializable {

		private static final long serialVersionUID = 8365331544317659534L;

		public String articleId;

		public String description;

		public String picUrl;

		public String title;

		public String url;

	}

}
