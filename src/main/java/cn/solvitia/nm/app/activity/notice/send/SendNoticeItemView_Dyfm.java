/*
 * Shows a sent notice of type "ZF_DYFM" as a row with the send time, the recipient and a single
 * article card. The card holds the first article's title, description and picture. initView
 * inflates the layout and looks up the child views. It then fills them in setData and wires the
 * article body's click and long-click events to the shared listener in bindListener. The listener
 * receives the notice bean and the article body layout.
 */
package cn.solvitia.nm.app.activity.notice.send;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.notice.NoticeHandler;
import cn.solvitia.nm.app.activity.notice.NoticeItemBean;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.util.TimeUtil;

public class SendNoticeItemView_Dyfm extends SendNoticeItemView {
	public TextView tv_time;
	public TextView tv_dest;

	private ImageView iv_aritclePic;
	private TextView tv_articalTitle;
	private TextView tv_articalDescription;
	private LinearLayout ly_article_body;

	public SendNoticeItemView_Dyfm(Context ctx, NoticeItemBean bean) {
		super(ctx, bean);
	}

	@Override
	public void initView() {
		rootView = mInflater.inflate(R.layout.item_list_sendnotice_dyfm, null);
		tv_time = (TextView) rootView.findViewById(R.id.item_time);
		tv_dest = (TextView) rootView.findViewById(R.id.item_dest);

		tv_articalTitle = (TextView) rootView.findViewById(R.id.articleTitle);
		tv_articalDescription = (TextView) rootView.findViewById(R.id.articalDescription);
		iv_aritclePic = (ImageView) rootView.findViewById(R.id.aritclePic);

		ly_article_body = (LinearLayout) rootView.findViewById(R.id.article_body);

		setData();

		bindListener();
	}

	/**
	 * 数据设置实现
	 */
	public void setData() {

		tv_time.setText(TimeUtil.noticeShowDate(noticeItem.handler.createTime));

		tv_dest.setText(noticeItem.handler.ToUserName);
		
		// Only the first article is shown. If the article list is null or empty, the method
		// returns early and the title, description and picture keep whatever the layout defines.
		if (noticeItem.handler == null
				|| noticeItem.handler.articals == null
				|| noticeItem.handler.articals.size() <= 0)
			return;

		NoticeHandler.Artical ari = noticeItem.handler.articals.get(0);

		tv_articalTitle.setText(ari.Title);
		tv_articalDescription.setText(ari.Description);
		// R.drawable.pb_teacher is passed with the URL to the image loader along with the target
		// ImageView.
		ImageLoading.from(mCtx).displayImage(iv_aritclePic, ari.PicUrl, R.drawable.pb_teacher);
	}

	/**
	 * 数据点击及点选实现
	 */
	public void bindListener() {
		ly_article_body.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null)
					clickListener.onClickBody(noticeItem, ly_article_body);
			}
		});

		// The long press is reported as consumed (true) only when a listener exists. Without one
		// it returns false, so the event is treated as unhandled.
		ly_article_body.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (clickListener != null) {
					clickListener.onLongClickBody(noticeItem, ly_article_body);
					return true;
				} else
					return false;
			}
		});
	}

	/**
	 * No references need releasing, since this view creates no adapters.
	 */
	@Override
	public void destroyView() {
	}

}
