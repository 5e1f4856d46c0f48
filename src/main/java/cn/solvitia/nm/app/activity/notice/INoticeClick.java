/*
 * Callbacks for taps and long taps on the parts of one notice item: voice, file, sender face,
 * text, picture and body. Each receives the NoticeItemBean it belongs to. The file and picture
 * callbacks also get the list or grid and the tapped position, and the face callbacks get the
 * matching PhoneBookItemBean.
 */
package cn.solvitia.nm.app.activity.notice;

import android.view.View;

import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.ui.GridViewPlus;
import cn.solvitia.nm.app.ui.ListViewPlus;

public interface INoticeClick {
	
	
	public void onClickVoice(NoticeItemBean itemBody,View v);
	public void onClickFile(NoticeItemBean itemBody,ListViewPlus listview,int position);
	public void onClickUserFace(NoticeItemBean itemBody,View v,PhoneBookItemBean bookItem);
	public void onClickText(NoticeItemBean itemBody,View v);
	public void onClickPic(NoticeItemBean itemBody,GridViewPlus gridView, int position);
	public void onClickBody(NoticeItemBean itemBody,View v);
	
	public void onLongClickVoice(NoticeItemBean itemBody,View v);
	public void onLongClickFile(NoticeItemBean itemBody,ListViewPlus listview,int position);
	public void onLongClickUserFace(NoticeItemBean itemBody,View v,PhoneBookItemBean bookItem);
	public void onLongClickText(NoticeItemBean itemBody,View v);
	public void onLongClickPic(NoticeItemBean itemBody,GridViewPlus gridView, int position);
	public void onLongClickBody(NoticeItemBean itemBody,View v);
}
