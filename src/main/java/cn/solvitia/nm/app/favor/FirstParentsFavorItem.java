/*
 * Renders an article favourite: its msgContent JSON is parsed into FavorArticleBean to show the
 * article title and picture under a fixed source label. Tapping re-parses the same JSON and opens
 * FirstParentsNewsInfoActivity with the article fields under "dataj" and a ChatMessageBean
 * describing the sending account under "transmitdata". A long press uses the inherited olcl
 * listener.
 */
package cn.solvitia.nm.app.favor;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.firstparent.activity.FirstParentsNewsInfoActivity;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.push.igetui.PushXmlHandler;

import com.google.gson.Gson;

/**
 * 文章类收藏项
 */
public class FirstParentsFavorItem extends FavorListItem {

	private ImageView favor_image;
	private TextView from, title;
	
	public FirstParentsFavorItem(FavorItemBean favorItemBean, Context context) {
		super(favorItemBean, context);
	}

	@Override
	public void onInitViews() {
		// The inflated layout goes into the container inherited from FavorListItem, so mInflater
		// and favor_layout_messagecontainer must already be set when this runs.
		View view = mInflater.inflate(R.layout.favor_firstparent, null);
		favor_layout_messagecontainer.addView(view);
		title = (TextView) view.findViewById(R.id.title);
		from = (TextView) view.findViewById(R.id.from);
		favor_image =  (ImageView) view.findViewById(R.id.favor_image);
		Gson gson = new Gson();
		// msgContent must be article JSON carrying an articles object, whose title and picUrl fill
		// the row.
		FavorArticleBean item = gson.fromJson(favorItemBean.msgContent, FavorArticleBean.class);
		title.setText(item.articles.title);
		from.setText("小叶播报消息");
		ImageLoading.from(mContext).displayImage(favor_image, item.articles.picUrl, R.color.transparent);
		view.setOnClickListener(oncl);
		view.setOnLongClickListener(olcl);
	}
	
	private View.OnClickListener oncl = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, FirstParentsNewsInfoActivity.class);
			Gson gson = new Gson();
			// Each tap parses msgContent again rather than reusing the bean built in onInitViews.
			FavorArticleBean item = gson.fromJson(favorItemBean.msgContent, FavorArticleBean.class);
			PushXmlHandler.ItemStruct itemStruct = new PushXmlHandler.ItemStruct();
			itemStruct.ArticleId = item.articles.articleId;
			itemStruct.Description = item.articles.description;
			itemStruct.PicUrl = item.articles.picUrl;
			itemStruct.Title = item.articles.title;
			itemStruct.Url = item.articles.url;
			itemStruct.sourceType = "1";
			itemStruct.setSourceType("1");
			intent.putExtra("dataj", itemStruct);
			ChatMessageBean chatbean = new ChatMessageBean();
			chatbean.messageId = "";
			// The id passed on is the favourite's accountId, replacing the empty string assigned
			// just before.
			chatbean.setMessageId(favorItemBean.accountId);
			chatbean.setName(favorItemBean.msgSrcAccountName);
			chatbean.setAvatar(favorItemBean.msgSrcAccountImgUrl);
			chatbean.setContentType(ChatMessageBean.CONTENT_TYPE.QINZILIST);
			chatbean.setMessageType(ChatMessageBean.MESSAGE_TYPE.RECEIVER);
			intent.putExtra("transmitdata", chatbean);
			mContext.startActivity(intent);
		}
	};
}
