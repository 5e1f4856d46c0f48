/*
 * Shows a ZF_DYFM notice row. It chooses the sent or received layout, fills in the sender's
 * avatar, names, time and first article, and routes clicks and long clicks on the name, avatar and
 * article body to clickListener. The login user is read in the constructor, before getInstance
 * calls initView, so userType and userId are ready when the layout is chosen. setData sets pb, and
 * the listeners read it when they fire.
 */
package cn.solvitia.nm.app.activity.notice.receive;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.notice.NoticeHandler;
import cn.solvitia.nm.app.activity.notice.NoticeItemBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.util.TimeUtil;

/**
 * 多媒体条目的View 类型为 ZF_DYFM
 */
public class ReceiveNoticeItemView_Dyfm extends ReceiveNoticeItemView {
	private TextView tv_time,tv_from,tv_to,tv_articalTitle,tv_articalDescription;
	private ImageView cv_face,iv_aritclePic;
	private LinearLayout ly_article_body;
	private PhoneBookItemBean pb = null;
	NoticeItemBean item=null; 
	int userType;
	String userId;
	public ReceiveNoticeItemView_Dyfm(Context ctx,NoticeItemBean item) {
		super(ctx,item);
		 userType = UserMethod.getLoginUser(ctx).UserType;
		 userId = UserMethod.getLoginUser(ctx).account_id;
		this.item=item;
	}

	@Override
	public void initView() {
		// 用户类型为2且是自己发出的通知时使用发送样式
		if((userType ==2) && String.valueOf(item.sendAccountId).equals(userId) ){
			// sendAccountId is compared as a string, so an id of 1001 matches an account_id of
			// "1001". Any other user type gets the received layout.
			rootView = mInflater.inflate(R.layout.send_item_list_receivenotice_dyfm, null);
		} 
		else{
			rootView = mInflater.inflate(R.layout.item_list_receivenotice_dyfm, null);
		}
		
		tv_time = (TextView) rootView.findViewById(R.id.time);
		cv_face = (ImageView) rootView.findViewById(R.id.face);
		tv_from = (TextView) rootView.findViewById(R.id.from);
		tv_to = (TextView) rootView.findViewById(R.id.to);
		tv_articalTitle = (TextView) rootView.findViewById(R.id.articleTitle);
		tv_articalDescription = (TextView) rootView.findViewById(R.id.articalDescription);
		iv_aritclePic = (ImageView) rootView.findViewById(R.id.aritclePic);
		ly_article_body = (LinearLayout) rootView.findViewById(R.id.article_body);
		
		// setData must run after the lookups above because it writes into those views, and
		// bindListener then attaches handlers to the same views.
		setData();
		bindListener();
	}

	public void setData(){
		// Looks the sender up by account id. When no entry is found, the default teacher drawable
		// is shown and pb stays null for the listeners.
		pb = UserMethod.getUserItemBean(null, String.valueOf(noticeItem.sendAccountId));
		cv_face.setTag("");
		if(pb==null){
			cv_face.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.pb_teacher));
		}else{
			// A face URL is used only when it is non-null and longer than two characters, so "" or
			// "ab" fall back to the default drawable.
			if(pb.getFace_url()!=null && pb.getFace_url().length()>2)
				ImageLoading.from(mCtx).displayImage(cv_face, pb.getFace_url(), R.drawable.pb_teacher);
			else
				cv_face.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.pb_teacher));
		}
		tv_from.setText(noticeItem.handler.FromUserName);
		tv_to.setText(noticeItem.handler.ToUserName);
		tv_time.setText(TimeUtil.noticeShowDate(noticeItem.handler.createTime));
		 // Only the first article is shown. With no articles, the title, description and picture
		 // keep whatever the layout provides.
		 if(noticeItem.handler != null && noticeItem.handler.articals != null && noticeItem.handler.articals.size()>0){
			 NoticeHandler.Artical artical = noticeItem.handler.articals.get(0);
			 tv_articalTitle.setText(artical.Title);
			 tv_articalDescription.setText(artical.Description);
			 ImageLoading.from(mCtx).displayImage(iv_aritclePic, artical.PicUrl, R.drawable.pb_teacher);
		 }
	}
	/**
	 * The name and the avatar share the same actions, and both pass cv_face and pb. Each
	 * long-click handler consumes the event only when a listener is set and returns false
	 * otherwise, so the event counts as unhandled.
	 */
	public void bindListener(){
		//对自己头像  监听
		tv_from.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickListener != null){
					clickListener.onClickUserFace(noticeItem,cv_face,pb);
				}
			}
		});
		tv_from.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(clickListener != null){
					clickListener.onLongClickUserFace(noticeItem,cv_face,pb);
					return true;
				}
				return false;
			}
		});
		cv_face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickListener != null){
					clickListener.onClickUserFace(noticeItem,cv_face,pb);
				}
			}
		});
		cv_face.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(clickListener != null){
					clickListener.onLongClickUserFace(noticeItem,cv_face,pb);
					return true;
				}
				return false;
			}
		});
		// Taps on the article body report the body layout rather than the avatar.
		ly_article_body.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickListener != null){
					clickListener.onClickBody(noticeItem,ly_article_body);
				}
			}
		});
		ly_article_body.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(clickListener != null){
					clickListener.onLongClickBody(noticeItem,ly_article_body);
					return true;
				}
				return false;
			}
		});
	}
	
	@Override
	public void destroyView() {
	}
	
}
