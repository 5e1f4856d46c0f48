/*
 * Builds one row of a notice list for a plain-text notice: sender face, names, time and body text.
 * The constructor stores the login user's type and account id, and initView uses them to choose
 * between two layouts. initView then finds the child views and calls setData to fill them and
 * bindListener to forward taps. Taps and long presses on the name, face and body go to the
 * inherited clickListener when one is set.
 */
package cn.solvitia.nm.app.activity.notice.receive;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.notice.NoticeItemBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.util.TimeUtil;

public class ReceiveNoticeItemView_Text extends ReceiveNoticeItemView {
	private TextView tv_time;
	private ImageView cv_face;
	private TextView tv_from;
	private TextView tv_to;
	private TextView tv_content;

	/**
	 * Filled by setData from the sender id. When it is null, the default face is shown and null is
	 * passed to the face listeners.
	 */
	private PhoneBookItemBean pb = null;
	NoticeItemBean item=null;
	int userType;
	String userId;
	
	public ReceiveNoticeItemView_Text(Context ctx,NoticeItemBean item) {
		super(ctx,item);
		userType=UserMethod.getLoginUser(ctx).UserType;
		userId=UserMethod.getLoginUser(ctx).account_id;
		this.item=item;
	}

	public void initView() {
		// The send_ layout is chosen only for user type 2 when the sender id, as a string, equals
		// the user's account id.
		if(userType==2&&String.valueOf(item.sendAccountId).equals(userId)){
			rootView = mInflater.inflate(R.layout.send_item_list_receivenotice_text, null);
		}else{
			rootView = mInflater.inflate(R.layout.item_list_receivenotice_text, null);
		}
		tv_time = (TextView) rootView.findViewById(R.id.time);
		cv_face = (ImageView) rootView.findViewById(R.id.face);
		tv_from = (TextView) rootView.findViewById(R.id.from);
		tv_to = (TextView) rootView.findViewById(R.id.to);
		tv_content = (TextView) rootView.findViewById(R.id.body);

		// These calls rely on the views found above, so they must follow the lookups.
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
			// URLs of two characters or fewer fall back to the default drawable, which is also the
			// loader's placeholder.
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
		// Unlike the news row, the body view stays visible even when content is null or empty.
		tv_content.setText(noticeItem.handler.content);

	}

	@Override
	public void destroyView() {

	}

	public void bindListener() {
		// Name and face get the same handlers, so tapping either reports the sender's face view
		// and pb.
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
				// true marks the long press as handled only when a listener exists. Otherwise
				// false leaves default handling in place.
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

		tv_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClickText(noticeItem, tv_content);
				}
			}
		});
		tv_content.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (clickListener != null) {
					clickListener.onLongClickText(noticeItem, tv_content);
					return true;
				}
				return false;
			}
		});

	}

}
