/*
 * Lists received notices, sorted by ReceiveNoticeSortComparator when constructed and on every add,
 * with each row built by ReceiveNoticeItemView.getInstance. Rows are not refilled in place. A
 * recycled row's item view is destroyed, a new one is created for the current notice, and its root
 * view is returned instead of convertView. An optional INoticeClick is handed to each item view as
 * it is created, so it must be set before rows are drawn to reach them.
 */
package cn.solvitia.nm.app.activity.notice.receive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.solvitia.nm.app.activity.notice.INoticeClick;
import cn.solvitia.nm.app.activity.notice.NoticeItemBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShowReceiveNoticeListAdp2 extends BaseAdapter {
	private List<NoticeItemBean> datas;
	private Context ctx;


	private LayoutInflater inflater;



	public ShowReceiveNoticeListAdp2(Context ctx, List<NoticeItemBean> datas) {
		super();
		this.ctx = ctx;
		this.datas = datas;

		Comparator comp;
		if (datas != null) {
			comp = new ReceiveNoticeSortComparator();
			Collections.sort(this.datas, comp);
		}
		inflater = LayoutInflater.from(ctx);
	}

	private INoticeClick clickListner = null;
	
	
	public INoticeClick getClickListner() {
		return clickListner;
	}

	public void setClickListner(INoticeClick clickListner) {
		this.clickListner = clickListner;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	/**
	 * Merges the same way as ShowReceiveNoticeListAdp. Items whose NoticeMsgId equals (==) one
	 * already held, including earlier incoming items, are skipped, and then the list is re-sorted.
	 * A first list is adopted by reference.
	 */
	public void addData(List<NoticeItemBean> datas) {
		if (datas != null) {
			if (this.datas == null) {
				this.datas = datas;
			} else {
				for (NoticeItemBean data : datas) {
					boolean repeat = false;
					for (NoticeItemBean item : this.datas) {
						if (item.NoticeMsgId == data.NoticeMsgId)
							repeat = true;
					}

					if (!repeat) {
						this.datas.add(data);
					}
				}
			}
			Comparator comp = new ReceiveNoticeSortComparator();
			Collections.sort(this.datas, comp);
		}
	}
	
	/**
	 * Appends without a duplicate check, then re-sorts.
	 */
	public void addData(NoticeItemBean data){
		if (data != null){
			if (this.datas == null)
				this.datas = new ArrayList<NoticeItemBean>();
			this.datas.add(data);
			Comparator comp = new ReceiveNoticeSortComparator();
			Collections.sort(this.datas, comp);
		}
			
	}
	
	/**
	 * Replaces the list by reference without sorting.
	 */
	public void setData(List<NoticeItemBean>datas){
		this.datas = datas;
	}
	public NoticeItemBean getItemData(int pos) {
		return datas.get(pos);
	}

	@Override
	public Object getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeItemBean item = datas.get(position);

		View view = null;
		if (convertView == null) {
			final ReceiveNoticeItemView viewItem = ReceiveNoticeItemView.getInstance(ctx, item);
			if (viewItem == null) return null;

			view = viewItem.getRootView();
			if (clickListner != null)
				viewItem.setClickListener(clickListner);
			view.setTag(viewItem);
		}else {
			final ReceiveNoticeItemView viewItem0 = (ReceiveNoticeItemView)convertView.getTag();
			// Releases the item view previously bound to this row before a new one replaces it as
			// the tag.
			viewItem0.destroyView();
			final ReceiveNoticeItemView viewItem = ReceiveNoticeItemView.getInstance(ctx, item);
			if (clickListner != null)
				viewItem.setClickListener(clickListner);
			
			view = viewItem.getRootView();
			view.setTag(viewItem);
		}
	
		return view;

	}
}
