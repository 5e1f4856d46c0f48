/*
 * Wraps one article of a multi-article message. It records whether it is the top or a general
 * entry, builds the matching row view, and opens FirstReadArticleActivity with the article title
 * when the row is tapped.
 */
package cn.solvitia.nm.app.firstparent.entity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.firstparent.activity.FirstReadArticleActivity;

public class MuiltyItem implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * TOP marks the single large head entry; GENERAL marks each following row.
	 */
	public static enum ITEM_TYPE {
		TOP, GENERAL
	}

	public Article getArticle() {
		return article;
	}

	public void setArticle(Article article) {
		this.article = article;
	}

	public ITEM_TYPE getItem_type() {
		return item_type;
	}

	public void setItem_type(ITEM_TYPE item_type) {
		this.item_type = item_type;
	}

	private Context context;
	private Article article;
	private ITEM_TYPE item_type;

	/**
	 * Constructing the item inflates nothing; its view is built only when getView is called.
	 */
	public MuiltyItem(Context context, Article article, ITEM_TYPE item_type) {
		this.context = context;
		this.article = article;
		this.item_type = item_type;
	}


	/**
	 * Passes only the title, in a Bundle under the extra "article"; FLAG_ACTIVITY_NEW_TASK allows
	 * starting from a context that is not an Activity.
	 */
	public void onClick(View v) {
		Intent intent = new Intent(context, FirstReadArticleActivity.class);
		Bundle article = new Bundle();
		article.putString("article_title", this.article.getArticle_title());
		intent.putExtra("article", article);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Inflates a new view on every call, with the top or general layout chosen by item_type, fills
	 * only the title, and registers this item as the click listener.
	 */
	public View getView() {
		View view = null;
		if (item_type == ITEM_TYPE.TOP) {
			view = LayoutInflater.from(context).inflate(R.layout.muilty_top_article, null);
			ImageView News_Pic = (ImageView) view.findViewById(R.id.News_Pic);
			TextView News_Title = (TextView) view.findViewById(R.id.News_Title);
			News_Title.setText(article.getArticle_title());
			view.setOnClickListener(this);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.muilty_general_news, null);
			TextView article_title = (TextView) view.findViewById(R.id.News_Title);
			article_title.setText(article.getArticle_title());
			ImageView News_Pic = (ImageView) view.findViewById(R.id.News_Pic);
			view.setOnClickListener(this);
		}
		return view;
	}

	/**
	 * Not registered on any view, so it is never called.
	 */
	@Override
	public boolean onLongClick(View v) {
		return false;
	}
}
