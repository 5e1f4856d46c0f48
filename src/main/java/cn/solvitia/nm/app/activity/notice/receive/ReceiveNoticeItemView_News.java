/*
 * Builds one row of a notice list for a notice that can carry text, a grid of pictures and a list
 * of attached files. The constructor records the logged-in user's type and account id. initView
 * then picks one of two layouts, looks up the child views, fills them in setData and wires them in
 * bindListener. Every tap or long press is forwarded to the inherited clickListener when one is
 * set, together with the notice and the tapped view or position.
 */
package cn.solvitia.nm.app.activity.notice.receive;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.notice.NoticeItemBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.ui.GridViewPlus;
import cn.solvitia.nm.app.ui.ListViewPlus;
import cn.solvitia.nm.app.util.TimeUtil;

public class ReceiveNoticeItemView_News extends ReceiveNoticeItemView {
	private TextView tv_time;
	private ImageView cv_face;
	private TextView tv_from;
	private TextView tv_to;
	public TextView tv_newsContent;
	public GridViewPlus gv_pic;
	public ListViewPlus lv_files;
	
	/**
	 * Sender's phone-book entry, looked up in setData. It is null when the lookup finds nothing,
	 * and then the default face drawable is shown. Listeners read this field at tap time, so they
	 * pass whatever setData last stored.
	 */
	private PhoneBookItemBean pb = null;
	/**
	 * The grid adapter is created once and reused on later setData calls. lvAdp, by contrast, is
	 * replaced by a new adapter each time files are present.
	 */
	public ShowReceiveNoticeGridViewAdp gvAdp = null;
	public ShowReceiveNoticeListViewAdp lvAdp=null;
	NoticeItemBean item=null;
	/**
	 * userType and userId are captured once in the constructor from the logged-in user. initView
	 * compares them with the notice's sender to choose the layout.
	 */
	int userType;
	String userId;
	
	public ReceiveNoticeItemView_News(Context ctx,NoticeItemBean item) {
		super(ctx,item);
		
		userType=UserMethod.getLoginUser(ctx).UserType;
		userId=UserMethod.getLoginUser(ctx).account_id;
		this.item=item;
	}

	public void initView() {
		
		// The send_ layout is used only when the user type is 2 and the sender id, turned into a
		// string, equals the user's account id. For example, sendAccountId 15 matches account_id
		// "15". Any other user type always gets the ordinary layout.
		if(userType==2&&String.valueOf(item.sendAccountId).equals(userId)){
			rootView = mInflater.inflate(R.layout.send_item_list_receivenotice_news, null);
		}else{
			rootView = mInflater.inflate(R.layout.item_list_receivenotice_news, null);
		}
		
		tv_time = (TextView) rootView.findViewById(R.id.time);
		cv_face = (ImageView) rootView.findViewById(R.id.face);
		tv_from = (TextView) rootView.findViewById(R.id.from);
		tv_to = (TextView) rootView.findViewById(R.id.to);
		tv_newsContent = (TextView) rootView.findViewById(R.id.newsContent);
		gv_pic = (GridViewPlus) rootView.findViewById(R.id.gd_files);
		lv_files=(ListViewPlus)rootView.findViewById(R.id.lv_files);
		
		// Both calls use the view fields assigned just above, so they must stay after the
		// findViewById lookups.
		setData();
		bindListener();
	}

	public void setData() {
		// The lookup key is the sender id converted with String.valueOf, the same conversion the
		// layout choice uses.
		pb = UserMethod.getUserItemBean(null, String.valueOf(noticeItem.sendAccountId));
		
		tv_time.setText(
				TimeUtil.noticeShowDate(noticeItem.handler.createTime));
		cv_face.setTag("");
		if(pb==null)
		{
			cv_face.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.pb_teacher));
		}else{
			// A face URL shorter than three characters is treated as absent, so the default
			// drawable is set directly. The loader also gets that drawable as its placeholder.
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
		
		// When text is null or empty, the content view is hidden with GONE, so it takes no room in
		// the row.
		if(noticeItem.handler.content!=null&&noticeItem.handler.content.length()>0)
		{
			tv_newsContent.setVisibility(View.VISIBLE);
			tv_newsContent.setText(noticeItem.handler.content);
		}else
		{
			tv_newsContent.setVisibility(View.GONE);
		}
		
		// Pictures and files are handled alike. A non-empty list shows the view and binds the
		// adapter; a null or empty list hides the view.
		if(noticeItem.handler.imageFiles!=null && noticeItem.handler.imageFiles.size()>0)
		{
			if (gvAdp == null) {
				gvAdp = new ShowReceiveNoticeGridViewAdp(mCtx);
			}

			gvAdp.setData(noticeItem.handler.imageFiles);
			gv_pic.setVisibility(View.VISIBLE);
			gv_pic.setAdapter(gvAdp);
			gvAdp.notifyDataSetChanged();
		}else{
			gv_pic.setVisibility(View.GONE);
		}
		
		if(noticeItem.handler.files!=null && noticeItem.handler.files.size()>0)
		{
			lvAdp = new ShowReceiveNoticeListViewAdp(mCtx);

			lvAdp.setData(noticeItem.handler.files);
			lv_files.setVisibility(View.VISIBLE);
			lv_files.setAdapter(lvAdp);
			lvAdp.notifyDataSetChanged();
		}else{
			lv_files.setVisibility(View.GONE);
		}
	}

	@Override
	public void destroyView() {
		
	}

	public void bindListener() {
		tv_from.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each handler does nothing when no clickListener has been set.
				if (clickListener != null) {
					clickListener.onClickUserFace(noticeItem, cv_face, pb);
				}
			}
		});
		tv_from.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press only when a listener received it.
				// Returning false lets the framework continue its normal long-press handling.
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
		tv_newsContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClickText(noticeItem, tv_newsContent);
				}
			}
		});
		tv_newsContent.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (clickListener != null) {
					clickListener.onLongClickText(noticeItem, tv_newsContent);
					return true;
				}
				return false;
			}
		});
		// Grid and list handlers pass the tapped adapter position rather than the item itself, so
		// the receiver must resolve it against the notice's lists.
		gv_pic.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (clickListener != null) {
					clickListener.onClickPic(noticeItem, gv_pic, position);
				}
			}
		});
		gv_pic.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (clickListener != null) {
					clickListener.onLongClickPic(noticeItem, gv_pic, position);
					return true;
				}
				return false;
			}
		});
		
		lv_files.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (clickListener != null) {
					clickListener.onClickFile(noticeItem,
							lv_files, position);
				}
			}
		});
		lv_files.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (clickListener != null) {
					clickListener.onLongClickFile(noticeItem,
							lv_files,position);
					return true;
				}
				return false;
			}
		});
	}

}
