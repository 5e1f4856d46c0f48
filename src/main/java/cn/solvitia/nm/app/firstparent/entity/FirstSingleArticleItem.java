/*
 * Shows the first article of a message as a card with title, image, date and digest, and opens
 * FirstReadArticleActivity with that article's title when tapped.
 */
package cn.solvitia.nm.app.firstparent.entity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.firstparent.activity.FirstReadArticleActivity;

import com.squareup.picasso.Picasso;

import java.util.List;

public class FirstSingleArticleItem extends FirstMsgItem  implements View.OnLongClickListener, android.view.View.OnClickListener{
	private TextView article_title_single;
	private ImageView article_img_single;
	private TextView article_title_date;
	private TextView article_digest;

	public FirstSingleArticleItem(FirstChatMsgBean msg, Context context) {
		super(msg, context);

	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.single_item_layout, null);
		mLayoutMessageContainer.addView(view);
		article_title_single = (TextView) view.findViewById(R.id.article_title_single);
		article_img_single = (ImageView) view.findViewById(R.id.article_img_single);
		article_title_date = (TextView) view.findViewById(R.id.article_title_date);
		article_digest = (TextView) view.findViewById(R.id.article_digest);
		// Content is filled as soon as views are bound; fillContent later calls onFillMessage
		// again through fillMessage, repeating the same assignments.
		onFillMessage();
		mLayoutMessageContainer.setOnLongClickListener(this);
		mLayoutMessageContainer.setOnClickListener(this);
	}

	@Override
	protected void onFillMessage() {
		List<Article> articles = mMsg.getArticles();
		// A null or empty article list leaves the card as inflated.
		if (articles != null && articles.size() > 0) {
			Article article = articles.get(0);
			article_title_single.setText(article.getArticle_title());
			String img_url = null;
			// The stored image value is appended to the configured scheme and host; Picasso loads
			// the result asynchronously into the view.
			img_url = Constansss.HTTP + Constansss.HOST_FIRST + article.getArticle_img();
			Picasso.with(mContext).load(img_url).into(article_img_single);
			article_title_date.setText(article.getArticle_date());
			article_digest.setText(article.getArticle_digest());
		}

	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, FirstReadArticleActivity.class);
		Bundle article = new Bundle();
		List<Article> articles = mMsg.getArticles();
		// With no articles a click does nothing. Only the title is passed, in a Bundle under the
		// extra "article"; FLAG_ACTIVITY_NEW_TASK lets the start succeed when mContext is not an
		// Activity.
		if (articles != null && articles.size() > 0) {
			article.putString("article_title", articles.get(0).getArticle_title());
			intent.putExtra("article", article);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}
