/*
 * Renders a message with several articles as one block: the first article becomes a large top
 * entry and the rest a list below it.
 */
package cn.solvitia.nm.app.firstparent.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.solvitia.nm.app.R;

import java.util.ArrayList;
import java.util.List;

public class FirstMuiltyArticleItem extends FirstMsgItem implements View.OnLongClickListener {
	private List<MuiltyItem> items;

	public FirstMuiltyArticleItem(FirstChatMsgBean msg, Context context) {
		super(msg, context);
		// Safe to build items here because getInstance calls init only after construction, so
		// items is filled before onInitViews iterates it.
		initItems(msg.getArticles());
	}


	@Override
	public boolean onLongClick(View v) {
		return false;
	}
	
	public void initItems(List<Article> articles){
		items=new ArrayList<MuiltyItem>();
		// The list must be non-empty, since index 0 is read unconditionally; 3 articles give one
		// TOP item and two GENERAL items.
		Article article_top=articles.get(0);
		MuiltyItem item_top=new MuiltyItem(mContext, article_top, MuiltyItem.ITEM_TYPE.TOP);
		items.add(item_top);	
		for(int i=1;i<articles.size();i++){
			MuiltyItem item=new MuiltyItem(mContext, articles.get(i), MuiltyItem.ITEM_TYPE.GENERAL);
			items.add(item);
		}	
	}


	/**
	 * Nothing to fill later: all content is placed in onInitViews.
	 */
	@Override
	protected void onFillMessage() {
	}

	@Override
	protected void onInitViews() {
		View mView = LayoutInflater.from(mContext).inflate(R.layout.muilty_item_layout, null);
		LinearLayout top_article = (LinearLayout) mView.findViewById(R.id.article_top);
		LinearLayout muilty_general_list=(LinearLayout) mView.findViewById(R.id.muilty_general_list);
		for (MuiltyItem item : items) {
			if (item.getItem_type() == MuiltyItem.ITEM_TYPE.TOP) {
				top_article.addView(item.getView());
			} else {
				muilty_general_list.addView(item.getView());
			}
		}
		mLayoutMessageContainer.addView(mView);
		mLayoutMessageContainer.setOnLongClickListener(this);
	}
}
