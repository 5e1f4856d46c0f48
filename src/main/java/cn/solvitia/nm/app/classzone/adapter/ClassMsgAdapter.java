/*
 * Binds a list of class-zone posts to rows that show the author, the text, images, likes and
 * comments, with a cover header drawn only on the first row. Clicks never change the data here:
 * each action is sent as a numbered Message with a Bundle to the Handler given in the constructor,
 * and that Handler's owner applies it. Per-position state lives in holderList, which
 * notifyDataSetChanged rebuilds, and getView fills and posts Runnables that read it once the row
 * is laid out. Two shared fields, currentCommentary and the ContentHandler's view, remember which
 * item a popup dialog acts on.
 */
package cn.solvitia.nm.app.classzone.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.notice.FilesGridViewAdp;
import cn.solvitia.nm.app.classzone.activity.ClasszoneActivity;
import cn.solvitia.nm.app.classzone.activity.ClasszoneImagesBrowserActivity;
import cn.solvitia.nm.app.classzone.entity.ClasszoneMessage;
import cn.solvitia.nm.app.classzone.entity.ClasszoneMsgApproval;
import cn.solvitia.nm.app.classzone.entity.ClasszoneMsgCommentary;
import cn.solvitia.nm.app.classzone.entity.ClasszoneMsgMessageFile;
import cn.solvitia.nm.app.classzone.util.PowerUtil;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.dialog.AlertDialogForItems;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.ui.GridViewPlus;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.SysUtils;
import cn.solvitia.nm.app.view.EmoticonsTextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The context passed in must be an Activity, since it is cast to Activity for dialogs, screen
 * width and starting the image browser, and to ClasszoneActivity for the cover dialog.
 */
@SuppressLint("NewApi")
public class ClassMsgAdapter extends BaseAdapter implements OnItemClickListener {
	/**
	 * Held by reference, so changes to the caller's list show up after the next
	 * notifyDataSetChanged.
	 */
	private List<ClasszoneMessage> list;
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Receives every action this adapter raises: 99, 100, 101, 102, 109, 110 and 111, each with
	 * its own Bundle keys.
	 */
	private Handler handler;
	
	private List<Integer> linesList;
	private List<Boolean> contentMesureList;
	/**
	 * Maps each position to the Holder last bound there, so Runnables posted from getView can find
	 * that row's views later; null until the row is first bound.
	 */
	private List<Holder> holderList;
	/**
	 * Bottom edge of the visible window frame taken once in handleLoc; -1 means not yet taken, and
	 * doComment resets it so the next layout pass takes it again.
	 */
	private int listviewBottom = -1;
	private boolean showKeyBoard = false;
	
	
	/**
	 * Content taller than this shows the expand control; for example a 9-line post is clipped to 6
	 * lines and tv_msg_content_full is shown.
	 */
	private static final int CONTENT_INITIAL_MAX_LINES = 6;
	
	public ClassMsgAdapter(List<ClasszoneMessage> list, Context context, Handler handler){
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		this.handler = handler;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The per-position lists are rebuilt before the base class tells the list to redraw, so their
	 * size always matches getCount when getView runs; holderList only exists after this has been
	 * called once.
	 */
	public void notifyDataSetChanged(){
		intialLinesList();
		super.notifyDataSetChanged();
	}
	
	/**
	 * Each of the three lists gets one slot per item, so holderList.set(position, ...) in getView
	 * stays in range; for 5 posts each list holds 5 entries.
	 */
	private void intialLinesList(){
		Log.i(getClass().toString(), "intialLinesList start ");
		linesList = new ArrayList<Integer>();
		contentMesureList = new ArrayList<Boolean>();
		holderList = new ArrayList<Holder>();
		int j = getCount();
		for(int i=0; i<j; i++){
			linesList.add(0);
			contentMesureList.add(false);
			holderList.add(null);
		}
		Log.i(getClass().toString(), "linesList.size() = " + linesList.size());
		Log.i(getClass().toString(), "holderList.size() = " + holderList.size());
	}
	
	
	/**
	 * Fills the cover header from saved preferences; only users with setting power get a click
	 * listener that opens the cover-change dialog.
	 */
	private void handleCover(final Holder holder, ViewGroup parent){
		holder.rl_classzone_logo.setVisibility(View.VISIBLE);
		holder.tv_classzone_name.setText(SharePrefUtil.getShareStringData("classzoneName"));
		
		handlecoverChgOk(holder.rl_classzone_logo, holder.iv_classzone_logo, SharePrefUtil.getShareIntData("classzone_coverPicId"));
		
		if(PowerUtil.haveSettingPower()){
			holder.iv_classzone_logo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					((ClasszoneActivity)context).showChangeCoverDialog();
				}
			});
		}
	}
	
	/**
	 * Reuses convertView's Holder when there is one, stores it in holderList under this position,
	 * then sets every part of the row, since a recycled row still shows the values of its previous
	 * post.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.classzone_msg_adapter, null);
			holder.head_img = (ImageView)convertView.findViewById(R.id.head_img);
			holder.tv_author_name = (TextView)convertView.findViewById(R.id.tv_author_name);
			
			holder.tv_msg_content = (TextView)convertView.findViewById(R.id.tv_msg_content);
			holder.tv_msg_content.setOnLongClickListener(contentLCL);
			
			holder.gd_classzone_pics = (GridViewPlus)convertView.findViewById(R.id.gd_classzone_pics);
			holder.tv_msg_datetime = (TextView)convertView.findViewById(R.id.tv_msg_datetime);
			holder.tv_msg_del = (TextView)convertView.findViewById(R.id.tv_msg_del);
			holder.iv_msg_approve = (ImageView)convertView.findViewById(R.id.iv_msg_approve);
			holder.iv_msg_comment = (ImageView)convertView.findViewById(R.id.iv_msg_comment);
			holder.tv_msg_approve = (TextView)convertView.findViewById(R.id.tv_msg_approve);
			holder.tv_msg_comment = (TextView)convertView.findViewById(R.id.tv_msg_comment);
			holder.tv_msg_approvals = (TextView)convertView.findViewById(R.id.tv_msg_approvals);
			holder.ll_approvals = (LinearLayout)convertView.findViewById(R.id.ll_approvals);
			holder.ll_approvals_bg = (LinearLayout)convertView.findViewById(R.id.ll_approvals_bg);
			holder.ll_comments2 = (LinearLayout)convertView.findViewById(R.id.ll_comments2);
			
			holder.iv_msg_approvals = (ImageView)convertView.findViewById(R.id.iv_msg_approvals);
			
			holder.rl_classzone_logo = (RelativeLayout)convertView.findViewById(R.id.rl_classzone_logo);
			holder.iv_classzone_logo = (ImageView)convertView.findViewById(R.id.iv_classzone_logo);
			holder.tv_classzone_name = (TextView)convertView.findViewById(R.id.tv_classzone_name);
			

			holder.tv_msg_content_full = (TextView)convertView.findViewById(R.id.tv_msg_content_full);
			holder.tv_msg_content_packup = (TextView)convertView.findViewById(R.id.tv_msg_content_packup);
			
			holder.ll_classzone_info_node = (LinearLayout)convertView.findViewById(R.id.ll_classzone_info_node);
			holder.ll_msg = (LinearLayout)convertView.findViewById(R.id.ll_msg);
			
			convertView.setTag(holder);
			
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Recorded before the posts below run, so handleContentPost and handleLoc can find this
		// row's views.
		holderList.set(position, holder);
		// Only position 0 carries the cover; every other row hides it, which also clears a cover
		// left on a recycled first row.
		if(position == 0){
			handleCover(holder, parent);
		}else{
			holder.rl_classzone_logo.setVisibility(View.GONE);
		}
		
		ImageLoading.from(context).displayImage(holder.head_img, list.get(position).u_headportrait, 0);
		holder.tv_author_name.setText(list.get(position).msg.personName);
		// Blank or whitespace-only text hides the content view; the max-lines cap is set again on
		// each bind so an expanded recycled row starts collapsed.
		if(list.get(position).msg.content.trim().length() > 0){
			holder.tv_msg_content.setVisibility(View.VISIBLE);
			holder.tv_msg_content.setText(list.get(position).msg.content);
			holder.tv_msg_content.setMaxLines(CONTENT_INITIAL_MAX_LINES);
		}else{
			holder.tv_msg_content.setVisibility(View.GONE);
			holder.tv_msg_content.setText(" ");
		}
		// getLineCount is only known after layout, so the expand check runs in a Runnable posted
		// to the view instead of right here.
		holder.tv_msg_content.post(new Runnable() {
			@Override
			public void run() {
				handleContentPost(position);
			}
		});
		// Keeps the first 16 characters of createdate, so the value must be at least that long or
		// substring throws.
		holder.tv_msg_datetime.setText(list.get(position).msg.createdate.substring(0, 16));
		if(PowerUtil.canMsgDel(list.get(position).msg)){
			holder.tv_msg_del.setVisibility(View.VISIBLE);
		}else{
			holder.tv_msg_del.setVisibility(View.INVISIBLE);
		}
		if(isApproved(position)){
			holder.iv_msg_approve.setBackgroundResource(R.drawable.classzone_icon_approve_yes);
		}else{
			holder.iv_msg_approve.setBackgroundResource(R.drawable.classzone_icon_approve_no);
		}
		if(PowerUtil.canReply()){
			holder.tv_msg_comment.setVisibility(View.VISIBLE);
			holder.iv_msg_comment.setVisibility(View.VISIBLE);
		}else{
			holder.tv_msg_comment.setVisibility(View.INVISIBLE);
			holder.iv_msg_comment.setVisibility(View.INVISIBLE);
		}
		
		// The shaded box shows when there is at least one like or one reply; each section inside
		// it is then shown or hidden on its own.
		if(list.get(position).replies.size() > 0 || list.get(position).zans.size() > 0 ){
			holder.ll_approvals_bg.setVisibility(View.VISIBLE);
			holder.ll_approvals_bg.setBackgroundResource(R.drawable.classzone_bg_commentaris);
		}else{
			holder.ll_approvals_bg.setVisibility(View.GONE);
		}
		
		// Names are joined with a trailing space each, so likes from A and B give "A B ".
		if(list.get(position).zans.size() > 0){
			StringBuffer personNames = new StringBuffer();
			for(ClasszoneMsgApproval approval : list.get(position).zans){
				personNames.append(approval.personName).append(" ");
			}
			holder.ll_approvals.setVisibility(View.VISIBLE);
			holder.iv_msg_approvals.setVisibility(View.VISIBLE);
			holder.tv_msg_approvals.setText(personNames.toString());
		}else{
			holder.ll_approvals.setVisibility(View.GONE);
		}
		
		if(list.get(position).replies.size() > 0){
			holder.ll_comments2.setVisibility(View.VISIBLE);
		}else{
			holder.ll_comments2.setVisibility(View.GONE);
		}
		initCommentaris(holder, position);
		
		
		// A new grid adapter is made on every bind, and null files give it an empty list.
		FilesGridViewAdp imgFileAdapter = new FilesGridViewAdp(context, FilesGridViewAdp.flag_normal, true, 3);
		holder.gd_classzone_pics.setAdapter(imgFileAdapter);
		ArrayList<String> imgFileList = new ArrayList<String>();
		if(list.get(position).msg.files != null){
			for(ClasszoneMsgMessageFile file : list.get(position).msg.files){
				imgFileList.add(file.FileUrl);
			}
		}
		imgFileAdapter.setDatas(imgFileList);
		imgFileAdapter.setShowDelFlag(false);
		bindEvent(holder, position);
		
		// Posted after the content Runnable, so handleLoc runs once this row has been laid out.
		holder.tv_msg_content.post(new Runnable() {
			@Override
			public void run() {
				handleLoc(position);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Set from outside; handleLoc does nothing while this is false.
	 */
	public void setShowKeyBoard(boolean showKeyBoard) {
		this.showKeyBoard = showKeyBoard;
	}

	/**
	 * Reports the visible window bottom at most once per comment action: listviewBottom must still
	 * be -1, and after the first call sets it later calls are skipped until doComment resets it.
	 */
	private void handleLoc(int location){
		if(showKeyBoard && listviewBottom <= -1 && location < holderList.size() && holderList.get(location) != null){
			Log.i("ClasszoneActivity", "handleLoc with location = " + location);

			// getWindowVisibleDisplayFrame gives the part of the window not covered by system UI,
			// so its bottom shows where the on-screen keyboard begins when it is open.
			Rect outRect3 = new Rect();
			holderList.get(location).ll_msg.getWindowVisibleDisplayFrame(outRect3);
			Log.i("ClasszoneActivity", "outRect3.height() = " + outRect3.height());
			Log.i("ClasszoneActivity", "outRect3.top = " + outRect3.top);
			Log.i("ClasszoneActivity", "outRect3.bottom = " + outRect3.bottom);
			listviewBottom = outRect3.bottom;
			// Message 99 carries the row position and the measured bottom.
			Message msg = handler.obtainMessage(99);
			Bundle bundle = new Bundle();
			bundle.putInt("position", location);
			bundle.putInt("bottom", listviewBottom);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Resets the collapse control and shows the expand control only when the laid-out text has
	 * more lines than the cap; positions beyond holderList or not yet bound are only logged.
	 */
	private void handleContentPost(int location){
		if(location < holderList.size() && holderList.get(location) != null){
			holderList.get(location).tv_msg_content_packup.setVisibility(View.GONE);
			if(holderList.get(location).tv_msg_content.getLineCount() > CONTENT_INITIAL_MAX_LINES){
				holderList.get(location).tv_msg_content_full.setVisibility(View.VISIBLE);
			}else{
				holderList.get(location).tv_msg_content_full.setVisibility(View.GONE);
			}
		}else{
			Log.i(getClass().toString(), "holderList.get(" + location + " ) is null ");
		}
		
	}
	
	/**
	 * Rebuilds the reply rows from scratch so a recycled row keeps no replies from its previous
	 * post.
	 */
	private void initCommentaris(Holder holder, final int pos) {
		holder.ll_comments2.removeAllViews();
		if(pos >= list.size() ){
			return;
		}
		List<ClasszoneMsgCommentary> commentaris = list.get(pos).replies;
		// Each reply gets its own wrapper layout, which holds the click and long-click listeners.
		for(final ClasszoneMsgCommentary commentary : commentaris){
			EmoticonsTextView textview = new EmoticonsTextView(context);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textview.setText(Html.fromHtml(getFullContent(commentary)));
			
			LinearLayout ll_commentary = new LinearLayout(context);
			ll_commentary.addView(textview,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			holder.ll_comments2.addView(ll_commentary,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			bindEvent(ll_commentary, commentary);
		}
	}
	
	/**
	 * Tapping your own reply (creatorId equals the stored account id) opens the copy/delete
	 * dialog; tapping someone else's sends message 110 with that reply's ids when replying is
	 * allowed.
	 */
	private void bindEvent(final LinearLayout ll_commentary, final ClasszoneMsgCommentary commentary) {
		
		ll_commentary.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(commentary.creatorId == SharePrefUtil.getShareIntData("classzone_ybtAccountId")){
					showCommontaryOpSelectDlg(commentary);
				}else{
					if(PowerUtil.canReply()){
						Message msg = handler.obtainMessage(110);
						Bundle bundle = new Bundle();
						bundle.putInt("messageId2Comment", commentary.msgId);
						bundle.putInt("commentaryId2Reply", commentary.replyId);
						bundle.putString("replyName", commentary.personName);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}
			}
		});
		// A long press always opens the dialog, whoever wrote the reply, and returns true so the
		// long press is consumed.
		ll_commentary.setOnLongClickListener(new OnLongClickListener() {
			
			public boolean onLongClick(View v) {
				showCommontaryOpSelectDlg(commentary);
				return true;
			}
		});
	}
	
	/**
	 * The reply the open dialog acts on; each new dialog replaces it, so only the most recent
	 * dialog's choice is meaningful.
	 */
	private ClasszoneMsgCommentary currentCommentary = null;
	private void showCommontaryOpSelectDlg(ClasszoneMsgCommentary commentary) {
		currentCommentary = commentary;
		String[] infosArray = {"复制","删除"};
		// Without permission to delete this reply, the list is cut to the single copy option, so
		// index 1 can never be picked.
		if(!PowerUtil.canReplyDel(commentary)){
			infosArray = new String[1];
			infosArray[0]="复制";
		}
		AlertDialogForItems choosedlg = new AlertDialogForItems(chooseHandler, infosArray);
		choosedlg.showDialog((Activity)context);
	}
	
	/**
	 * Handles message 1 from the item dialog, reading the chosen row index from the pos key.
	 */
	Handler chooseHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				int pos = msg.getData().getInt("pos");
				handleDlgOp(pos);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Index 0 copies the reply text to the clipboard; index 1 sends message 109 with the post id
	 * and reply id to delete.
	 */
	private void handleDlgOp(int op){
		switch(op){
		case 0:
			String content = currentCommentary.content;
			// API 12 and above use the content ClipboardManager; older levels fall back to the
			// text one, and both are cast from the same service.
			if (android.os.Build.VERSION.SDK_INT > 11) {
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(content);
			} else {
				android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(content);
			}
			break;
		case 1:
			Message msg = handler.obtainMessage(109);
			Bundle bundle = new Bundle();
			bundle.putInt("messageId2CommentaryDelete", currentCommentary.msgId);
			bundle.putInt("commentaryId2Delete", currentCommentary.replyId);
			msg.setData(bundle);
			handler.sendMessage(msg);
			break;
		}
	}
	
	/**
	 * Builds HTML for Html.fromHtml: the author name in green, then the target name in green when
	 * toPersonName is non-empty, then " : " and the text; author A replying to B with "hi" gives
	 * A, the reply connector, B, " : hi".
	 */
	private String getFullContent(ClasszoneMsgCommentary commentary) {
		String content = "<font   color=\"#74B418\" >" + commentary.personName + "</font>";
		if(commentary.toPersonName != null && commentary.toPersonName.length()>0){
			content += " 回复 <font   color=\"#74B418\" >" + commentary.toPersonName + "</font>";
		}
		content = content + " : " + commentary.content;
		return content;
	}
	
	/**
	 * Wires every control of a row to the position it was bound for; the listeners are replaced on
	 * each bind, so a recycled row acts on its new post.
	 */
	private void bindEvent(final Holder holder, final int position) {
		// The grid stores the post position as its group id so onItemClick knows which post's
		// images to open.
		holder.gd_classzone_pics.setGroupid(position);
		holder.gd_classzone_pics.setOnItemClickListener(this);
		holder.ll_msg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doCommentCancel();
			}
		});
		holder.ll_classzone_info_node.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doCommentCancel();
			}
		});
		// Permission is checked again on click before message 100 is sent with the post id.
		holder.tv_msg_del.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if(PowerUtil.canMsgDel(list.get(position).msg)){
					Message msg = handler.obtainMessage(100);
					Bundle bundle = new Bundle();
					bundle.putInt("messageId2Delete", list.get(position).msg.msgId);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
		});
		// The icon and the label both switch between like and unlike by checking, at click time,
		// whether the current account is among the likes.
		holder.iv_msg_approve.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (isApproved(position)) {
					doApprovalCancel(position);
				} else {
					doApprove(position);
				}
			}
		});
		holder.tv_msg_approve.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (isApproved(position)) {
					doApprovalCancel(position);
				} else {
					doApprove(position);
				}
			}
		});
		
		holder.tv_msg_comment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doComment(position);
			}
		});
		
		holder.iv_msg_comment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doComment(position);
			}
		});
		
		// Expanding sets max lines to the current line count, so the whole text shows, and swaps
		// the expand control for the collapse control.
		holder.tv_msg_content_full.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.tv_msg_content.setMaxLines(holder.tv_msg_content.getLineCount());
				holder.tv_msg_content.postInvalidate();
				holder.tv_msg_content_full.setVisibility(View.GONE);
				holder.tv_msg_content_packup.setVisibility(View.VISIBLE);
			}
		});
		holder.tv_msg_content_full.setOnLongClickListener(contentLCL);
		
		// Collapsing restores the initial cap and swaps the controls back.
		holder.tv_msg_content_packup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.tv_msg_content.setMaxLines(CONTENT_INITIAL_MAX_LINES);
				holder.tv_msg_content.postInvalidate();
				holder.tv_msg_content_packup.setVisibility(View.GONE);
				holder.tv_msg_content_full.setVisibility(View.VISIBLE);
			}
		});
		holder.tv_msg_content_packup.setOnLongClickListener(contentLCL);
	}

	/**
	 * One shared listener offers a copy dialog for the long-pressed text view.
	 */
	private OnLongClickListener contentLCL = new OnLongClickListener(){
		// Single instance for all views; handleTextView stores the last pressed view, so the copy
		// uses whichever view was long-pressed most recently.
		private ContentHandler contentHandler = new ContentHandler();
		@Override
		public boolean onLongClick(View v) {
			String[] infosArray = {"复制"};
			AlertDialogForItems dlg = new AlertDialogForItems(contentHandler.handleTextView(v), infosArray);
			dlg.showDialog((Activity)context);
			// Returns false, so the long click is not reported as consumed.
			return false;
		}
		
		class ContentHandler extends Handler{
			private View v;

			/**
			 * Stores the view and returns the same handler, so it can be passed straight to the
			 * dialog.
			 */
			public Handler handleTextView(View v) {
				this.v = v;
				return this;
			}

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1:
					int pos = msg.getData().getInt("pos");
					handleDlgOp(pos);
					break;
				}
				super.handleMessage(msg);
			}
			
			/**
			 * Only option 0 exists, and it copies the stored view's current text when that view is
			 * a TextView.
			 */
			private void handleDlgOp(int op){
				if(v instanceof TextView ){
					switch(op){
					case 0:
						TextView tv = (TextView)v;
						String content = tv.getText().toString();
						if (android.os.Build.VERSION.SDK_INT > 11) {
							ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(content);
						} else {
							android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(content);
						}
						break;
					}
				}
			}
		}
	};
	
	/**
	 * True when any like's creatorId equals the account id stored under classzone_ybtAccountId; an
	 * empty like list gives false.
	 */
	private boolean isApproved(int position) {
		boolean approved = false;
		for(ClasszoneMsgApproval approval : list.get(position).zans){
			if(approval.creatorId == SharePrefUtil.getShareIntData("classzone_ybtAccountId")){
				approved = true;
				break;
			}
		}
		return approved;
	}

	/**
	 * Message 111 carries an empty Bundle; tapping the row body or the info area sends it.
	 */
	private void doCommentCancel() {
		Message msg = handler.obtainMessage(111);
		Bundle bundle = new Bundle();
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	/**
	 * Resets listviewBottom before sending message 110, so the next handleLoc pass measures the
	 * window again and sends its position with message 99; commentaryId2Reply is 0 because this
	 * comments on the post itself.
	 */
	private void doComment(int position) {
		if(PowerUtil.canReply()){
			listviewBottom = -1;
			Message msg = handler.obtainMessage(110);
			Bundle bundle = new Bundle();
			bundle.putInt("messageId2Comment", list.get(position).msg.msgId);
			bundle.putInt("commentaryId2Reply", 0);
			bundle.putInt("position", position);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	
	private void doApprovalCancel(int position) {
		Message msg = handler.obtainMessage(102);
		Bundle bundle = new Bundle();
		bundle.putInt("messageId2ApproveCancel", list.get(position).msg.msgId);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	private void doApprove(int position) {
		Message msg = handler.obtainMessage(101);
		Bundle bundle = new Bundle();
		bundle.putInt("messageId2Approve", list.get(position).msg.msgId);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	
	
	
	/**
	 * parent is always one of this adapter's GridViewPlus grids, whose group id is the post
	 * position set in bindEvent.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		lookBigPic(((GridViewPlus)parent).getGroupid(), position);
	}
	/**
	 * Filled by intBrowserMenu just before each launch of the image browser.
	 */
	private String[] itemIds;
	private String[] itemLabels;
	/**
	 * Collects the post's image URLs, leaving out entries equal to "####" or "----", and passes
	 * them with the group and tap position to the browser, which is started for result with
	 * request code 100.
	 */
	private void lookBigPic(int groupId, int position){
		Log.i(getClass().toString(), "lookBigPic start with groupId = " + groupId + " position = " + position);
		Intent intent = new Intent(context, ClasszoneImagesBrowserActivity.class);
		ArrayList<String> files = new ArrayList<String>();
		for(ClasszoneMsgMessageFile file : list.get(groupId).msg.files){
			String item = file.FileUrl;
			if(!("####".equals(item)) && !("----".equals(item))){
				files.add(item);
			}
		}
		intent.putExtra("image_type", "image_phontos");
		intent.putExtra("paths", files);
		intent.putExtra("MESSAGE_TYPE", "receiver");
		intent.putExtra("hasMenu", true);
		intent.putExtra("groupId", groupId);
		intent.putExtra("pos", position);
		
		// Must run before the two arrays are put in the Intent, since it sets them according to
		// the current user's role.
		intBrowserMenu();
		intent.putExtra("itemIds", itemIds);
		intent.putExtra("itemLabels", itemLabels);
		intent.putExtra("ClasszoneMsgMessage", list.get(groupId).msg);
		
		((Activity)context).startActivityForResult(intent, 100);
		((Activity)context).overridePendingTransition(R.anim.zoom_enter, 0);
	}
	/**
	 * The two lists are index-aligned; split drops the trailing empty string, so
	 * "101,102,103,104," gives 4 ids to match 4 labels.
	 */
	private void intBrowserMenu(){
		if(PowerUtil.isTeacher()){
			itemIds = "101,102,103,104,".split(",");
			itemLabels = "转发,转发到公告,收藏,保存到手机,".split(",");
		}else{
			itemIds = "101,103,104".split(",");
			itemLabels = "转发,收藏,保存到手机".split(",");
		}
	}
	/**
	 * A positive picId loads that picture into the cover; zero or a negative id falls back to the
	 * bundled default asset.
	 */
	private void handlecoverChgOk(RelativeLayout rl_classzone_logo, ImageView iv_classzone_logo, int picId){
		Log.i(getClass().toString(), "handlecoverChgOk start with picId = " + picId);
		if(picId > 0){
			rl_classzone_logo.setVisibility(View.VISIBLE);
			int winWidth = SysUtils.GetScreenWidth((Activity)context);
			// Integer math keeps a 5:3 width to height ratio: a width of 1080 gives 1080/5*3 =
			// 648, and 1079 gives 215*3 = 645.
			int height = winWidth / 5 * 3;
			ViewGroup.LayoutParams para = iv_classzone_logo.getLayoutParams();
			para.height = height;
			para.width = winWidth;
			iv_classzone_logo.setLayoutParams(para);
			ImageLoading.from(context).displayImage(iv_classzone_logo, Constansss.METHOD_CLASSZONE_FILE_GET_L + picId, 0);
			// Clears any background left from an earlier default cover so it does not show behind
			// the loaded image.
			iv_classzone_logo.setBackgroundResource(0);
		}else{
			Drawable d;
			try {
				// The stream is closed in finally even when decoding fails, and if the asset
				// cannot be opened the error is only printed and the cover is left as it was.
				InputStream in = context.getAssets().open("classzone_cover_default.png");
				try {
					d = Drawable.createFromStream(in, null);
				} finally {
					in.close();
				}
				rl_classzone_logo.setVisibility(View.VISIBLE);
				if (Build.VERSION.SDK_INT >= 16)
					iv_classzone_logo.setBackground(d);
				else
					iv_classzone_logo.setBackgroundDrawable(d);
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}
	
	/**
	 * View lookups for one row, stored as the row's tag so recycled rows skip findViewById.
	 */
	private class Holder implements Serializable{
		private static final long serialVersionUID = -7764172318872900200L;
		ImageView head_img;
		TextView tv_author_name;
		TextView tv_msg_content;
		GridViewPlus gd_classzone_pics;
		TextView tv_msg_datetime;
		TextView tv_msg_del;
		ImageView iv_msg_approve;
		ImageView iv_msg_comment;
		TextView tv_msg_approve;
		TextView tv_msg_comment;
		TextView tv_msg_approvals;
		LinearLayout ll_approvals;
		LinearLayout ll_approvals_bg;
		LinearLayout ll_comments2;

		ImageView iv_msg_approvals;

		private RelativeLayout rl_classzone_logo;
		private ImageView iv_classzone_logo;
		private TextView tv_classzone_name;
		

		TextView tv_msg_content_full;
		TextView tv_msg_content_packup;
		
		LinearLayout ll_classzone_info_node;
		LinearLayout ll_msg;
	}
	
	
}
