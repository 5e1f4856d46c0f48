/*
 * Lists sent notices but hands each row's layout and behaviour to SendNoticeItemView. Data
 * handling works the same way as in ShowNoticeListAdp: the constructor and setData sort in place
 * with NoticeSortComparator, addData merges by NoticeMsgId and re-sorts with
 * ReceiveNoticeSortComparator, and none of them notifies the view. An optional INoticeClick is
 * passed to each row view as it is built.
 */
package cn.solvitia.nm.app.activity.notice.send;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.solvitia.nm.app.activity.notice.INoticeClick;
import cn.solvitia.nm.app.activity.notice.NoticeItemBean;
import cn.solvitia.nm.app.activity.notice.NoticeSortComparator;
import cn.solvitia.nm.app.activity.notice.receive.ReceiveNoticeSortComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @category 通知列表adp
 *
 */
public class ShowNoticeListAdp2 extends BaseAdapter {
	// 运行变量
	private List<NoticeItemBean> datas;
	private Context ctx;
	private LayoutInflater inflater;
	// 点击监听
	private INoticeClick clickListner = null;
	
	public ShowNoticeListAdp2(Context ctx,List<NoticeItemBean> datas)
	{
		this.ctx = ctx;
		this.datas =datas;
		if(datas != null)
		{
			Comparator comp = new NoticeSortComparator();
			Collections.sort(this.datas,comp);
		}
		inflater = LayoutInflater.from(ctx);
	}
	

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	
	public void setData(List<NoticeItemBean> datas)
	{
		this.datas = datas;
		if(datas != null)
		{
			Comparator comp = new NoticeSortComparator();
			Collections.sort(this.datas,comp);
		}
	}
	
	/**
	 * A null current list takes the batch as it is; otherwise only notices whose NoticeMsgId is
	 * not yet present are appended, which also drops repeats within the batch, before the list is
	 * re-sorted.
	 */
	public void addData(List<NoticeItemBean> datas)
	{
		if(datas != null)
		{
			// 去重
			if(this.datas == null)
				this.datas = datas;
			else
			{
				for(NoticeItemBean data:datas)
				{
					boolean repeat = false;	
					for(NoticeItemBean item:this.datas)
					{
						if(item.NoticeMsgId == data.NoticeMsgId)
							repeat = true;	
					}
					
					if(!repeat)
						this.datas.add(data);
				}
			}
			// 排序
			ReceiveNoticeSortComparator comp = new ReceiveNoticeSortComparator();
			Collections.sort(this.datas,comp);
		}
	}
	
	/**
	 * Appends without a duplicate check, creating the list on first use; a null notice is ignored.
	 */
	public void addData(NoticeItemBean data)
	{
		if(data == null)
			return;
		if(datas == null)
			datas = new ArrayList<NoticeItemBean>();
		datas.add(data);
		ReceiveNoticeSortComparator comp = new ReceiveNoticeSortComparator();
		Collections.sort(datas,comp);
	}
	
	/**
	 * Throws when no list is set, unlike getItem, which returns null.
	 */
	public NoticeItemBean getItemData(int pos)
	{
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

	/**
	 * Each call builds a fresh SendNoticeItemView, even for a recycled row. The new root view, not
	 * convertView, is returned, tagged with its item view so the next recycle can find it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 数据获取
		NoticeItemBean item = datas.get(position);
		View rootView;
		// View复用处理,处理ListViewItem 线程未删除问题
		if (convertView == null) {
			// 解析View，获取持有类
			SendNoticeItemView viewItem = SendNoticeItemView.getInstance(ctx,item);
			// 根View
			rootView = viewItem.getRootView();
			// 点击监听
			if(clickListner != null) {
				viewItem.setClickListener(clickListner);
			}
			rootView.setTag(viewItem);
		} else {
			SendNoticeItemView viewItem = (SendNoticeItemView) (convertView.getTag());
			// The previous row's item view is torn down before its replacement is built.
			viewItem.destroyView();
			
			// 解析View，获取持有类
			viewItem = SendNoticeItemView.getInstance(ctx,item);
			// 点击监听
			if(clickListner != null) {
				viewItem.setClickListener(clickListner);
			}
			rootView = viewItem.getRootView();
			rootView.setTag(viewItem);
		}
		
		return rootView;
	}


	public INoticeClick getClickListner() {
		return clickListner;
	}


	/**
	 * Affects only rows built after the call; row views that already exist keep the listener they
	 * were given.
	 */
	public void setClickListner(INoticeClick clickListner) {
		this.clickListner = clickListner;
	}

}
