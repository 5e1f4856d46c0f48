/*
 * Shows a sent notice of type "news" as a row with the send time, the recipient and optional text.
 * It can also show a grid of images and a list of attached files. setData shows each of the three
 * parts only when its data is non-empty and hides it with GONE otherwise. bindListener forwards
 * clicks and long clicks on the text, and on individual grid and list items, to the shared
 * listener. Grid and list events also pass the adapter position of the touched item. destroyView
 * releases the image adapter.
 */
package cn.solvitia.nm.app.activity.notice.send;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.notice.NoticeItemBean;
import cn.solvitia.nm.app.activity.notice.receive.ShowReceiveNoticeListViewAdp;
import cn.solvitia.nm.app.ui.GridViewPlus;
import cn.solvitia.nm.app.ui.ListViewPlus;
import cn.solvitia.nm.app.util.TimeUtil;

public class SendNoticeItemView_News extends SendNoticeItemView {

	public TextView tv_time;
	public TextView tv_dest;
	public TextView tv_newsContent;
	public GridViewPlus gv_pic;
	public ListViewPlus lv_files;
	/**
	 * picAdp is created once and reused on later setData calls. lvAdp is replaced with a new
	 * adapter on every call that has files.
	 */
	ShowSendNoticeGridViewAdp picAdp;
	ShowReceiveNoticeListViewAdp lvAdp;

	public SendNoticeItemView_News(Context ctx, NoticeItemBean bean) {
		super(ctx, bean);
	}

	@Override
	public void initView() {
		rootView = mInflater.inflate(R.layout.item_list_sendnotice_news, null);
		tv_time = (TextView) rootView.findViewById(R.id.item_time);
		tv_dest = (TextView) rootView.findViewById(R.id.item_dest);
		tv_newsContent = (TextView) rootView.findViewById(R.id.newsContent);
		gv_pic = (GridViewPlus) rootView.findViewById(R.id.gd_files);
		lv_files = (ListViewPlus) rootView.findViewById(R.id.lv_files);

		setData();

		bindListener();
	}

	/**
	 * 数据设置实现
	 */
	public void setData() {

		tv_time.setText(TimeUtil.noticeShowDate(noticeItem.handler.createTime));

		tv_dest.setText(noticeItem.handler.ToUserName);

		// A null or zero-length content hides the text view entirely with GONE, so it takes no
		// space in the row.
		if (noticeItem.handler.content != null
				&& noticeItem.handler.content.length() > 0) {
			tv_newsContent.setVisibility(View.VISIBLE);
			tv_newsContent.setText(noticeItem.handler.content);
		} else {
			tv_newsContent.setVisibility(View.GONE);
		}

		if (noticeItem.handler.imageFiles != null
				&& noticeItem.handler.imageFiles.size() > 0) {
			// Created lazily on the first call that has images, and reused afterwards. Only its
			// data is replaced.
			if (picAdp == null) {
				picAdp = new ShowSendNoticeGridViewAdp(mCtx);
			}
			picAdp.setData(noticeItem.handler.imageFiles);
			gv_pic.setVisibility(View.VISIBLE);
			gv_pic.setAdapter(picAdp);
			picAdp.notifyDataSetChanged();
		} else {
			gv_pic.setVisibility(View.GONE);
		}

		if (noticeItem.handler.files != null
				&& noticeItem.handler.files.size() > 0) {
			// Unlike the image grid, the file list gets a fresh adapter each time, which replaces
			// any earlier one on lv_files.
			lvAdp = new ShowReceiveNoticeListViewAdp(mCtx);
			lvAdp.setData(noticeItem.handler.files);
			lv_files.setVisibility(View.VISIBLE);
			lv_files.setAdapter(lvAdp);
			lvAdp.notifyDataSetChanged();
		} else {
			lv_files.setVisibility(View.GONE);
		}
	}

	/**
	 * 数据点击及点选实现
	 */
	public void bindListener() {
		tv_newsContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null)
					clickListener.onClickText(noticeItem, tv_newsContent);
			}
		});
		tv_newsContent.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (clickListener != null) {
					clickListener.onLongClickText(noticeItem, tv_newsContent);
					return true;
				} else
					return false;

			}
		});

		// position is the index in the adapter's image list, passed through unchanged so the
		// listener can pick the tapped image.
		gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v,
					int position, long arg3) {
				if (clickListener != null)
					clickListener.onClickPic(noticeItem, gv_pic, position);
			}
		});

		gv_pic.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View v,
					int position, long arg3) {
				if (clickListener != null) {
					clickListener.onLongClickPic(noticeItem, gv_pic, position);
					return true;
				} else
					return false;
			}
		});

		// position indexes the file list given to lvAdp, which is the handler's files list.
		lv_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v,
					int position, long arg3) {
				if (clickListener != null)
					clickListener.onClickFile(noticeItem, lv_files, position);
			}
		});

		lv_files.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View v,
					int position, long arg3) {
				if (clickListener != null) {
					clickListener.onLongClickFile(noticeItem, lv_files,
							position);
					return true;
				} else
					return false;
			}
		});

	}

	/**
	 * Only the image grid adapter is released here. Nothing is done with lvAdp.
	 */
	@Override
	public void destroyView() {
		if (picAdp != null)
			picAdp.destory();
	}
}
