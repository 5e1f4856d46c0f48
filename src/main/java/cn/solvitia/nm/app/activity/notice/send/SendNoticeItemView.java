/*
 * Builds the view for one sent-notice list item from a NoticeItemBean. getInstance first decodes
 * the bean's content; any exception there yields an error view. Otherwise the notice type picks
 * the subclass: "text", "voice", "news" or "ZF_DYFM", with any other type giving the error view.
 * The chosen view is then initialised through init, which calls the subclass's initView to inflate
 * and fill rootView. The click listener is stored here and read by subclass handlers only when an
 * event arrives, so setClickListener may be called after getInstance returns.
 */
package cn.solvitia.nm.app.activity.notice.send;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.solvitia.nm.app.activity.notice.INoticeClick;
import cn.solvitia.nm.app.activity.notice.NoticeItemBean;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 发送通知列表item的view
 * 
 */
public abstract class SendNoticeItemView {
	protected NoticeItemBean noticeItem;

	protected Context mCtx;

	protected LayoutInflater mInflater;

	protected View rootView;
	
	/**
	 * Starts as null, and each subclass handler checks it for null, so clicks are ignored until a
	 * listener is set.
	 */
	protected INoticeClick clickListener = null;

	public abstract void initView();

	/**
	 * 获取消息item view 实例
	 * 
	 * @param ctx
	 * @param bean
	 * @return
	 */
	public static SendNoticeItemView getInstance(Context ctx,
			NoticeItemBean bean) {
		SendNoticeItemView ret = null;

		try {
			// Every exception thrown while decoding takes one of the catch blocks below, so a bean
			// that cannot be decoded still produces a visible error row rather than an exception.
			bean.DecodeContent();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			ret = new SendNoticeItemView_Error(ctx, bean);
			ret.init();
			return ret;
		} catch (SAXException e) {
			e.printStackTrace();
			ret = new SendNoticeItemView_Error(ctx, bean);
			ret.init();
			return ret;
		}

		catch (Exception e) {
			ret = new SendNoticeItemView_Error(ctx, bean);
			ret.init();
			return ret;
		}

		// Reached only when decoding threw nothing. Each comparison puts the literal first, so a
		// null type matches none of them and falls through to the error view.
		String t = bean.getNoticeType();

		if ("text".equals(t)) {
			ret = new SendNoticeItemView_Text(ctx, bean);
		} else if ("voice".equals(t)) {
			ret = new SendNoticeItemView_voice(ctx, bean);
		} else if ("news".equals(t)) {
			ret = new SendNoticeItemView_News(ctx, bean);
		} else if ("ZF_DYFM".equals(t)) {
			ret = new SendNoticeItemView_Dyfm(ctx, bean);
		}
		else {
			if (bean != null)
				ret = new SendNoticeItemView_Error(ctx, bean);
		}
		// Running init here fills rootView before the caller gets the object, so getRootView is
		// non-null from then on.
		if (ret != null)
			ret.init();
		return ret;
	}

	/**
	 * 构造函数
	 * 
	 * @param ctx
	 * @param bean
	 */
	public SendNoticeItemView(Context ctx, NoticeItemBean bean) {
		this.mCtx = ctx;
		this.noticeItem = bean;
		mInflater = LayoutInflater.from(ctx);
	}

	/**
	 * 初始化函数
	 */
	private void init() {
		initView();
	}

	/**
	 * 获取root view
	 */
	public View getRootView() {
		return rootView;
	}

	/**
	 * 释放子类持有的引用
	 */
	public abstract void destroyView();

	/**
	 * 获取监听器
	 * @return
	 */
	public INoticeClick getClickListener() {
		return clickListener;
	}

	/**
	 * 设置点击监听器
	 * @param clickListener
	 */
	public void setClickListener(INoticeClick clickListener) {
		this.clickListener = clickListener;
	}

}
