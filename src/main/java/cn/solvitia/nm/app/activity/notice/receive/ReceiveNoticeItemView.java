/*
 * Serves as the base for the views of received notice rows. getInstance decodes the item, picks a
 * subclass from its notice type and runs initView, so the returned object already holds rootView.
 * Decode failures of any kind and unknown types fall back to the error view. Subclasses read
 * clickListener only when an event fires, so setting it after creation still takes effect.
 */
package cn.solvitia.nm.app.activity.notice.receive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.solvitia.nm.app.activity.notice.INoticeClick;
import cn.solvitia.nm.app.activity.notice.NoticeItemBean;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class ReceiveNoticeItemView {
	/**
	 * 上下文
	 */
	protected Context mCtx;
	/**
	 * 渲染器
	 */
	protected LayoutInflater mInflater;
	/**
	 * 显示消息体
	 */
	protected NoticeItemBean noticeItem;
	/**
	 * 根View
	 */
	protected View rootView;
	
	/**
	 * 当前item的点击状态监听。
	 */
	protected INoticeClick clickListener = null;
	public ReceiveNoticeItemView(Context ctx,NoticeItemBean item) {
		mCtx = ctx;
		noticeItem = item;
		mInflater = LayoutInflater.from(ctx);
	}
	/**
	 * Type strings are matched exactly: "text", "voice", "news" and "ZF_DYFM". Anything else,
	 * including a null type, gets the error view, so every path returns a non-null, initialized
	 * view.
	 */
	public static ReceiveNoticeItemView getInstance(Context ctx,NoticeItemBean item) {
		ReceiveNoticeItemView nview = null;
		try {
			// Decoding comes before the type is read, and if it throws the type is never
			// consulted.
			item.DecodeContent();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			nview = new ReceiveNoticeItemView_Error(ctx, item);
			nview.init();
			return nview;
		} catch (SAXException e) {
			e.printStackTrace();
			nview = new ReceiveNoticeItemView_Error(ctx, item);
			nview.init();
			return nview;
		} catch (Exception e) {
			nview = new ReceiveNoticeItemView_Error(ctx, item);
			nview.init();
			return nview;
		}
		String itemType = item.getNoticeType();
		if("text".equals(itemType)){
			nview = new ReceiveNoticeItemView_Text(ctx,item);
		}else if("voice".equals(itemType)){
			nview = new ReceiveNoticeItemView_voice(ctx, item);
		}else if("news".equals(itemType)){
			nview = new ReceiveNoticeItemView_News(ctx, item);
		}else if("ZF_DYFM".equals(itemType)){
			nview = new ReceiveNoticeItemView_Dyfm(ctx, item);
		}
		else{
			nview = new ReceiveNoticeItemView_Error(ctx, item);
		}
		if(nview!=null)
		nview.init();
		return nview;
	}
	private void init(){
		initView();
	}
	public View getRootView(){
		return rootView;
	}
	public abstract void initView();
	public abstract void destroyView();
	
	/**
	 * 获取当前item的 点击状态监听。
	 * @return
	 */
	public INoticeClick getClickListener() {
		return clickListener;
	}
	/**
	 * 设置当前item的 点击状态监听。
	 * @param clickListener
	 */
	public void setClickListener(INoticeClick clickListener) {
		this.clickListener = clickListener;
	}
}
