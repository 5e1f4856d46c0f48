/*
 * Plain holder for one article's id, image path, digest, title and date, read by the message items
 * that render article messages.
 */
package cn.solvitia.nm.app.firstparent.entity;

public class Article {

	private int articleId;
	/**
	 * Holds a path only: FirstSingleArticleItem prefixes it with a scheme and host before loading
	 * the image.
	 */
	private String article_img;
	private String article_digest;
	private String article_title;
	/**
	 * Kept as text and shown unchanged, with no date parsing.
	 */
	private String article_date;
	
	public int getArticleId() {
		return articleId;
	}
	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}
	
	public String getArticle_img() {
		return article_img;
	}
	public void setArticle_img(String article_img) {
		this.article_img = article_img;
	}
	public String getArticle_digest() {
		return article_digest;
	}
	public void setArticle_digest(String article_digest) {
		this.article_digest = article_digest;
	}
	public String getArticle_title() {
		return article_title;
	}
	public void setArticle_title(String article_title) {
		this.article_title = article_title;
	}
	public String getArticle_date() {
		return article_date;
	}
	public void setArticle_date(String article_date) {
		this.article_date = article_date;
	}

	
}
