/*
 * Builds one row of a notice list for a voice notice, showing sender face, names, time and a
 * length label. The constructor stores the login user's type and account id, and initView uses
 * them to choose a layout and find the child views, then calls setData and bindListener. setData
 * turns the voice length into a minutes-and-seconds label and a run of spaces whose count widens
 * the tag view. Taps on the name, face and voice area are forwarded to the inherited clickListener
 * when one is set.
 */
package cn.solvitia.nm.app.activity.notice.receive;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.notice.NoticeItemBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.util.TimeUtil;

public class ReceiveNoticeItemView_voice extends ReceiveNoticeItemView {
	private TextView tv_time;
	private ImageView cv_face;
	private TextView tv_from;
	private TextView tv_to;
	private TextView tv_voice_length;
	private TextView tv_voice_length_tag;
	private LinearLayout ly_voice_img_back;
	private ImageView iv_voice_body;
	
	/**
	 * Sender entry from setData. The face listeners read it at tap time and may receive null.
	 */
	private PhoneBookItemBean pb = null;
	NoticeItemBean item=null;
	int userType;
	String userId;
	
	public ReceiveNoticeItemView_voice(Context ctx,NoticeItemBean item) {
		super(ctx,item);
		
		userType=UserMethod.getLoginUser(ctx).UserType;
		userId=UserMethod.getLoginUser(ctx).account_id;
		this.item=item;
	}

	public void initView() {
		
		// The send_ layout is used only for user type 2 whose account id equals the sender id as a
		// string.
		if(userType==2&&String.valueOf(item.sendAccountId).equals(userId)){
			rootView = mInflater.inflate(R.layout.send_item_list_receivenotice_voice, null);
		}else{
			rootView = mInflater.inflate(R.layout.item_list_receivenotice_voice, null);
		}
		
		tv_time = (TextView) rootView.findViewById(R.id.time);
		cv_face = (ImageView) rootView.findViewById(R.id.face);
		tv_from = (TextView) rootView.findViewById(R.id.from);
		tv_to = (TextView) rootView.findViewById(R.id.to);
		tv_voice_length = (TextView) rootView.findViewById(R.id.tv_voice_length);
		tv_voice_length_tag = (TextView) rootView.findViewById(R.id.voice_length_tag);
		ly_voice_img_back = (LinearLayout) rootView.findViewById(R.id.ly_voice_img_back);
		iv_voice_body = (ImageView) rootView.findViewById(R.id.iv_voice_body);
		
		setData();
		bindListener();
	}
	
	public void setData() {
		pb = UserMethod.getUserItemBean(null, String.valueOf(noticeItem.sendAccountId));
		
		tv_time.setText(
				TimeUtil.noticeShowDate(noticeItem.handler.createTime));
		
		cv_face.setTag("");
		if(pb==null)
		{
			cv_face.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.pb_teacher));
		}else{
			// A face URL must be longer than two characters to be loaded; otherwise the default
			// drawable is set.
			if (pb.getFace_url() != null
					&& pb.getFace_url().length() > 2) {
				ImageLoading.from(mCtx).displayImage(
						cv_face, pb.getFace_url(),
						R.drawable.pb_teacher);
			} else {
				cv_face.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.pb_teacher));
			}
		}
		
		tv_from.setText(noticeItem.handler.FromUserName);
		tv_to.setText(noticeItem.handler.ToUserName);
		
		// VoiceLength is a string read as whole seconds, and null counts as 0. Text that
		// Integer.parseInt cannot read throws NumberFormatException out of setData.
		int l = 0;
		if(noticeItem.handler.VoiceLength!=null){
			l=Integer.parseInt(noticeItem.handler
					.VoiceLength);
		}
		// Splits the length into minutes and seconds. 75 gives index 1 and index2 15, shown as
		// 1'15''. 42 gives index 0 and is shown as 42''.
		int index = l / 60;
		int index2 = l % 60;
		if (index == 0) {
			tv_voice_length.setText(index2 + "''");
		} else {
			tv_voice_length.setText(index + "'" + index2 + "''");
		}
		// The cap only affects the padding below, since the label is already set. A 75-second clip
		// gets 40 spaces; a 12-second clip gets 12.
		if (l > 40)
			l = 40;
		
		String tmp = "";
		for (int i = 0; i < l; i++) {
			tmp += " ";
		}
		tv_voice_length_tag.setText(tmp);
	}

	@Override
	public void destroyView() {
		
	}

	public void bindListener() {
		tv_from.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClickUserFace(noticeItem, cv_face, pb);
				}
			}
		});
		tv_from.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (clickListener != null) {
					clickListener.onLongClickUserFace(noticeItem, cv_face, pb);
					return true;
				}
				return false;
			}
		});
		cv_face.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClickUserFace(noticeItem, cv_face, pb);
				}
			}
		});
		cv_face.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (clickListener != null) {
					clickListener.onLongClickUserFace(noticeItem, cv_face, pb);
					return true;
				}
				return false;
			}
		});
		// The whole voice area takes the taps, but the inner image view is what is passed on to
		// the listener.
		ly_voice_img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClickVoice(noticeItem, iv_voice_body);
				}
			}
		});
		ly_voice_img_back.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consumes the long press only when a listener exists.
				if (clickListener != null) {
					clickListener.onLongClickVoice(noticeItem, iv_voice_body);
					return true;
				}
				return false;
			}
		});
	}
}
