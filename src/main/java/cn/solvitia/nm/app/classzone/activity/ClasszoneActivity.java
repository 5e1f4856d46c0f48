/*
 * Shows a class-zone feed of messages, each with approvals and replies, and lets the user approve,
 * reply to and delete them. initDatas registers a broadcast receiver and binds the adapter to the
 * shared list. With a network it sends the index request (callid 11002); a successful index stores
 * authority data in shared preferences and then fetches the first page of messages. Without a
 * network it reads cached rows through ClasszoneDbUtil. Adapter actions and pushed broadcasts both
 * arrive as Handler messages, and server results come back through onSuccessResult and
 * onFailResult. msgid2modi acts as a one-slot lock for modifying requests, and maxId and minId
 * bracket the loaded messages to steer paging.
 */
package cn.solvitia.nm.app.classzone.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.classzone.adapter.ClassMsgAdapter;
import cn.solvitia.nm.app.classzone.entity.ClasszoneMessage;
import cn.solvitia.nm.app.classzone.entity.ClasszoneMsgApproval;
import cn.solvitia.nm.app.classzone.entity.ClasszoneMsgCommentary;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneIndexRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneIndexResponse;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgApproveCancelRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgApproveCancelResponse;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgApproveRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgApproveResponse;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgCommentaryAddRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgCommentaryAddResponse;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgCommentaryDelRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgCommentaryDelResponse;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgCommentaryGetRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgCommentaryGetResponse;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgDelRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgDelResponse;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgListGetRequest;
import cn.solvitia.nm.app.classzone.network.YBT_ClasszoneMsgListGetResponse;
import cn.solvitia.nm.app.classzone.push.getui.ClasszonePushReceiveBean;
import cn.solvitia.nm.app.classzone.util.ClasszoneDbUtil;
import cn.solvitia.nm.app.classzone.util.ConfirmDialogUtil;
import cn.solvitia.nm.app.classzone.util.PowerUtil;
import cn.solvitia.nm.app.classzone.util.XmlUtil;
import cn.solvitia.nm.app.constans.Constansss;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.menu.GridMenuItem;
import cn.solvitia.nm.app.menu.YBTOnMenuItemClickListener;
import cn.solvitia.nm.app.menu.YBTPopUpMenu;
import cn.solvitia.nm.app.selectpic.SelectPicActivity;
import cn.solvitia.nm.app.showmsg.ShowMsg;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.NetworkProber;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.SysUtils;
import cn.solvitia.nm.app.view.EmoteInputView;
import cn.solvitia.nm.app.view.EmoticonsEditText;
import cn.solvitia.nm.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ClasszoneActivity extends BaseActivity implements
		YBTOnMenuItemClickListener, OnClickListener,
		XListView.IXListViewListener {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so all four
	 * must stay distinct from each other.
	 */
	public static final int REQUEST_COVER_CHANGE = 19;

	public static final int REQUEST_SELECT_LOCAL_PIC = 7;

	public static final int REQUEST_MSG_ADD = 10;
	public static final int REQUEST_SETTING = 20;

	// menus
	private ArrayList<GridMenuItem> menus_more;

	// show menu more
	public YBTPopUpMenu ybt_menu;

	/**
	 * Menu ids stored in GridMenuItem.menu_id by initMenus and matched again in
	 * onYbtMenuItemClick.
	 */
	private final static int MENU_ITEMID_MSG_NEW = 2;
	private final static int MENU_ITEMID_PICS_UPLOAD = 4;
	private final static int MENU_ITEMID_SETTING = 6;

	// network request call id
	private static final int CALLID_CLASSZONE_MSGLIST_GET = 3;
	/**
	 * Call ids given to each request and read back through result.getCallid() in onStartResult and
	 * onSuccessResult. The index request uses the literal 11002, so none of these may equal that
	 * value.
	 */
	private static final int CALLID_CLASSZONE_MSG_DEL = 4;
	private static final int CALLID_CLASSZONE_MSG_ZAN_ADD = 5;
	private static final int CALLID_CLASSZONE_MSG_ZAN_DEL = 6;
	private static final int CALLID_CLASSZONE_MSG_REPLY_GET = 7;
	private static final int CALLID_CLASSZONE_MSG_REPLY_ADD = 8;
	private static final int CALLID_CLASSZONE_MSG_REPLY_DEL = 9;

	// views
	private XListView listview;
	/**
	 * Built in initDatas over the same list instance and the handler, so changes to list appear
	 * after notifyDataSetChanged and the adapter can post MSGID_* messages to this activity.
	 */
	private ClassMsgAdapter adapter;
	private ImageView btn_menu;
	private RelativeLayout ll_back_area;
	private Button btn_albums;
	private LinearLayout rl_classzone_msgs;
	private LinearLayout ll_classzone_main;

	private ViewGroup ll_comment;

	private TextView chat_textditor_btn_send;
	private EmoticonsEditText chat_textditor_eet_editer;
	private ImageButton chat_textditor_ib_keyboard;
	private ImageButton chat_textditor_ib_emote;
	private EmoteInputView chat_eiv_inputview;

	/**
	 * Message id of the one modifying request in flight, or -1 when idle. Delete, approve,
	 * approve-cancel, reply-delete and reply-add each return early while it is above -1. The
	 * result handlers and onFailResult set it back to -1.
	 */
	private int msgid2modi = -1;

	/**
	 * zanId of the current user's approval, found by doMsgApproveCancel and read by
	 * handleMsgApproveCancelOK, which resets it to -1.
	 */
	private int approvalId2del = -1;

	/**
	 * Reply id sent by doCommentaryDel and matched by handleMsgReplyDelOK, which resets it to -1.
	 */
	private int commentId2del = -1;

	/**
	 * Shared with the adapter and kept newest first: addMessages and onResume take index 0 as
	 * maxId and the last element as minId.
	 */
	private List<ClasszoneMessage> list = new ArrayList<ClasszoneMessage>();
	/**
	 * Set in initDatas so that the first onResume after creation skips the database reload,
	 * because initDatas has just loaded the data.
	 */
	private boolean onCreateAction;
	/**
	 * Ids of the newest and oldest loaded messages; -1 means nothing has been merged yet, which
	 * makes addMessages replace the list and clear the cached rows.
	 */
	private int maxId = -1;
	private int minId = -1;

	/**
	 * True while a message-list request is outstanding. It blocks further list requests, and the
	 * push handlers that edit list return early while it is set. handleMsgListGetOk and
	 * onFailResult clear it.
	 */
	private boolean doLoadingMore = false;

	// 1 get new data up, -1 get old data down
	private int currentDirection = -1;

	/**
	 * Public what codes handled by handler; the adapter receives handler in initDatas and can post
	 * them with a Bundle carrying the keys each handler reads.
	 */
	public static final int MSGID_MESSAGE_DEL = 100;

	public static final int MSGID_MESSAGE_APPROVAL_ADD = 101;

	public static final int MSGID_MESSAGE_APPROVAL_DEL = 102;

	public static final int MSGID_MESSAGE_COMMENTARY_DEL = 109;

	public static final int MSGID_MESSAGE_COMMENTARY_ADD = 110;

	public static final int MSGID_MESSAGE_COMMENTARY_ADD_CANCEL = 111;

	/**
	 * Handled by setSelectionFromTop(Message), which measures the visible window after the
	 * keyboard opens and scrolls the replied message into view.
	 */
	public static final int MSGID_MESSAGE_WIN_RESIZE = 99;

	/**
	 * Created in initReceiver and unregistered in onDestroy; it turns broadcast intents into
	 * handler messages.
	 */
	private ClasszoneChangeReceiver classzoneChangeReceiver;

	/**
	 * Receives the answer of the delete confirmation dialog as what 0 with a boolean "result".
	 * True sends the delete for msgid2modi; false releases the lock so that other actions can run.
	 */
	private Handler delHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.getData().getBoolean("result")) {
					doMsgDel();
				} else {
					doMsgDelCancel();
				}
				break;
			}
		}
	};
	/**
	 * List height read in doReply right after the keyboard is requested; setSelectionFromTop
	 * subtracts the stored window bottom from it to place the replied item.
	 */
	private int listviewMaxHeight = -1;
	/**
	 * Adapter position of the message being replied to, set by doReply; setSelectionFromTop
	 * scrolls to position + 1.
	 */
	private int position = -1;
	/**
	 * -1 while the reply panel is closed, otherwise the reply id being answered. Bundle.getInt
	 * returns 0 for a missing key, so 0 stands for a reply to the message itself. doReply closes
	 * the panel when the same id arrives twice in a row, and dispatchKeyEvent and doReplyCancel
	 * reset it.
	 */
	private int parentid2Reply = -1;
	/**
	 * Message that the open reply panel targets; doCommentaryAdd copies it into msgid2modi when
	 * sending, and setSelectionFromTop looks it up in list.
	 */
	private int msgId2Reply = -1;

	// ============= broadcast=====================
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			// Routes adapter actions (MSGID_*) and the broadcast codes 901–908 that
			// ClasszoneChangeReceiver forwards. An intent without "what" arrives as -1 and matches
			// no case.
			switch (msg.what) {

			// ============= current user action=====================

			case MSGID_MESSAGE_WIN_RESIZE:
				setSelectionFromTop(msg);
				break;
			case MSGID_MESSAGE_DEL:
				confirmMsgDel(msg);
				break;

			case MSGID_MESSAGE_APPROVAL_ADD:
				doMsgApprove(msg);
				break;
			case MSGID_MESSAGE_APPROVAL_DEL:
				doMsgApproveCancel(msg);
				break;
			case MSGID_MESSAGE_COMMENTARY_DEL:
				doCommentaryDel(msg);
				break;
			case MSGID_MESSAGE_COMMENTARY_ADD:
				doReply(msg);
				break;
			case MSGID_MESSAGE_COMMENTARY_ADD_CANCEL:
				doReplyCancel(msg);
				break;

			// ============= broadcast=====================
			case 907:
				doBroadcstInfoModi(msg);
				break;
			case 908:
				doBroadcstCoverModi(msg);
				break;
			case 901:
				doBroadcstMessageAdd(msg);
				break;
			case 902:
				doBroadcstMessageDel(msg);
				break;
			case 903:
				doBroadcstApprovalAdd(msg);
				break;
			case 904:
				doBroadcstApprovalDel(msg);
				break;
			case 905:
				doBroadcstCommentaryAdd(msg);
				break;
			case 906:
				doBroadcstCommentaryDel(msg);
				break;
			}
			super.dispatchMessage(msg);
		}

	};

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_classzone);
	}

	@Override
	public void bindController() {
		ll_back_area = (RelativeLayout) findViewById(R.id.ll_back_area);
		rl_classzone_msgs = (LinearLayout) findViewById(R.id.rl_classzone_msgs);
		ll_classzone_main = (LinearLayout) findViewById(R.id.ll_classzone_main);
		listview = (XListView) findViewById(R.id.msglist);
		// Header and footer views are removed so that XListView shows only the message rows.
		listview.removeFootView();
		listview.removeHeaderView();

		btn_menu = (ImageView) findViewById(R.id.btn_menu);
		btn_albums = (Button) findViewById(R.id.btn_albums);

		ll_comment = (ViewGroup) findViewById(R.id.ll_comment);

		chat_textditor_btn_send = (TextView) findViewById(R.id.chat_textditor_btn_send);
		chat_textditor_eet_editer = (EmoticonsEditText) findViewById(R.id.chat_textditor_eet_editer);
		chat_textditor_ib_keyboard = (ImageButton) findViewById(R.id.chat_textditor_ib_keyboard);
		chat_textditor_ib_emote = (ImageButton) findViewById(R.id.chat_textditor_ib_emote);
		chat_eiv_inputview = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);
		// Binds the emote panel to the reply editor used by the send button.
		chat_eiv_inputview.setEditText(chat_textditor_eet_editer);
	}

	@Override
	public void initDatas() {
		// Must be set before the first onResume runs, which comes after onCreate, so that onResume
		// skips its database reload once.
		onCreateAction = true;
		initReceiver();
		// The adapter is created before any load because both loadLocalData and the network
		// results call adapter.notifyDataSetChanged.
		adapter = new ClassMsgAdapter(list, this, handler);
		listview.setAdapter(adapter);
		// Resetting the ids makes the first addMessages call replace list and clear the cached
		// messages instead of merging into them.
		maxId = -1;
		minId = -1;
		list.clear();
		if (NetworkProber.isNetworkAvailable(this)) {
			loadDate();
		} else {
			loadLocalData();
		}
	}

	/**
	 * Offline path: loads the index and authority through ClasszoneDbUtil, appends cached messages
	 * and clears their push reminders. maxId and minId stay -1, so the next list fetch is handled
	 * as a first load and replaces these rows.
	 */
	private void loadLocalData() {
		Log.i(this.getClass().toString(), "loadLocalData ");
		ClasszoneDbUtil.getClasszoneIndex(this,
				SharePrefUtil.getShareIntData("classzoneUnitId"));
		ClasszoneDbUtil.getClasszoneAuthority(this);
		list.addAll(ClasszoneDbUtil.getClasszoneMessages(this));
		Log.i("list = ", list.toString());
		cleanPushRemind();
		Log.i(this.getClass().toString(), " list.size() = " + list.size());
		displayMainBackground();
		adapter.notifyDataSetChanged();
	}

	/**
	 * The loading dialog shown here stays open through the follow-up list request when the index
	 * succeeds with resultCode 1. handleMsgListGetOk, the other index branches or onFailResult
	 * dismiss it.
	 */
	private void loadDate() {
		Log.i(this.getClass().toString(), "loadDate ");
		showLoadDialog("请稍候");
		YBT_ClasszoneIndexRequest request = new YBT_ClasszoneIndexRequest(this,
				11002);
		SendRequets(request, "get", false);
	}

	/**
	 * On later resumes list is rebuilt from the database with minId - 1 as the argument (-2 when
	 * nothing was loaded). maxId and minId are then recomputed from the first and last rows, or
	 * reset to -1 when none come back.
	 */
	@Override
	protected void onResume() {
		Log.i(this.getClass().toString(), "onResume start ");
		super.onResume();
		if (onCreateAction) {
			Log.i(this.getClass().toString(), "onResume return ");
			onCreateAction = false;
			return;
		}
		int cnt = ClasszoneDbUtil.getPushRemindCnt(this);
		Log.i(this.getClass().toString(), "cnt = " + cnt);
		list.clear();
		list.addAll(ClasszoneDbUtil.getNewestClasszoneMessages(this, minId - 1));
		Log.i(this.getClass().toString(), " getNewestClasszoneMessages with minId = " + minId);
		Log.i(this.getClass().toString(), " list.size() = " + list.size());
		if (list.size() > 0) {
			maxId = list.get(0).msg.msgId;
			minId = list.get(list.size() - 1).msg.msgId;
		} else {
			maxId = -1;
			minId = -1;
		}
		displayMainBackground();
		adapter.notifyDataSetChanged();
		Log.i(this.getClass().toString(), "onResume end ");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 拦截back事件
		Log.i(this.getClass().toString(),
				"dispatchKeyEvent start with event.getKeyCode() = "
						+ event.getKeyCode());
		// Back is handled on key-up only. When the reply panel is open it is closed, and the event
		// is consumed only if hideKeyBoard succeeds. Otherwise the event goes to super, which can
		// leave the activity.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			// 监听按键
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (parentid2Reply > -1) {
					parentid2Reply = -1;
					hiddenChat();
					if (hideKeyBoard()) {
						return true;
					}
				}
				break;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void setListener() {
		listview.setXListViewListener(this);
		// Pull-to-load stays off until handleMsgListGetOk sees more pages after a load of older
		// messages.
		listview.setPullLoadEnable(false);
		ll_back_area.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 关闭窗口
				finish();
			}
		});
		btn_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showMenu();
			}
		});
		btn_albums.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intento = new Intent();
				intento.setClass(ClasszoneActivity.this,
						ClasszoneAlbumsActivity.class);
				startActivity(intento);
			}
		});

		chat_textditor_ib_keyboard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches from the emote panel to the soft keyboard: the keyboard button is
				// hidden, the emote button is shown and the editor gets focus before the keyboard
				// is requested.
				chat_textditor_ib_keyboard.setVisibility(View.GONE);
				chat_textditor_ib_emote.setVisibility(View.VISIBLE);
				chat_eiv_inputview.setVisibility(View.GONE);
				chat_textditor_eet_editer.requestFocus();
				showKeyBoard();
			}
		});
		chat_textditor_ib_emote.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(this.getClass().toString(),
						"chat_textditor_ib_emote.setOnClickListener start with CLASSZONE_MINWIN_BOTTOM = ");
				Log.i(this.getClass().toString(),
						"chat_textditor_ib_emote.setOnClickListener start ");
				// When a shrunk window bottom has been recorded, the emote panel is sized to the
				// area the keyboard covered. For example, a screen height of 1920 and a stored
				// bottom of 1100 give a panel of 820.
				if (SharePrefUtil.getShareIntData("classzone_min_botton") > 0) {
					LayoutParams params = chat_eiv_inputview.getLayoutParams();
					params.height = SysUtils.GetScreenHight(ClasszoneActivity.this)
							- SharePrefUtil.getShareIntData("classzone_min_botton");
					chat_eiv_inputview.setLayoutParams(params);
				}
				chat_textditor_ib_keyboard.setVisibility(View.VISIBLE);
				chat_textditor_ib_emote.setVisibility(View.GONE);
				chat_eiv_inputview.setVisibility(View.VISIBLE);
				chat_textditor_eet_editer.requestFocus();
				hideKeyBoard();
			}
		});

		chat_textditor_eet_editer.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				chat_textditor_eet_editer.requestFocus();
				// Returns false so that the editor still handles the touch itself, including
				// cursor placement and opening the keyboard.
				return false;
			}
		});

		chat_textditor_btn_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only text does nothing. hiddenChat only hides views and does
				// not clear the editor, so doCommentaryAdd can still read the text after the panel
				// is hidden.
				if (chat_textditor_eet_editer.getText().toString().trim()
						.length() != 0) {
					hiddenChat();
					hideKeyBoard();
					doCommentaryAdd();
				}
			}
		});
	}

	private void cleanPushRemind() {
		// Clears the stored push reminder for every message currently in list.
		for (ClasszoneMessage message : list) {
			ClasszoneDbUtil.cleanMessagePushRemindFull(this, message.msg.msgId);
		}
	}

	@Override
	public void setDatas() {

	}

	private void initReceiver() {
		classzoneChangeReceiver = new ClasszoneChangeReceiver();
		IntentFilter filter = new IntentFilter();
		// Only intents whose action is this class's full name reach the receiver; senders must put
		// "what" and a Serializable "bean" as extras.
		filter.addAction(ClasszoneActivity.class.getName());
		registerReceiver(classzoneChangeReceiver, filter);
	}

	/**
	 * Sends the delete for the id that confirmMsgDel stored; handleMsgDelOk or onFailResult
	 * releases the lock.
	 */
	private void doMsgDel() {
		YBT_ClasszoneMsgDelRequest request = new YBT_ClasszoneMsgDelRequest(
				this, CALLID_CLASSZONE_MSG_DEL);
		request.setMsgId(msgid2modi);
		SendRequets(request, "get", false);
	}

	private void doMsgDelCancel() {
		msgid2modi = -1;
	}

	private void confirmMsgDel(Message msg) {
		// While another modifying request holds the lock the tap is ignored. A missing
		// "messageId2Delete" gives -1, so no dialog opens and the lock stays free.
		if (msgid2modi > -1) {
			return;
		}
		msgid2modi = msg.getData().getInt("messageId2Delete", -1);
		if (msgid2modi > -1) {
			ConfirmDialogUtil.showDelConfirmDialog(this, delHandler);
		}
	}

	private void doMsgApprove(Message msg) {
		if (msgid2modi > -1) {
			return;
		}
		// Takes the lock with the message id and sends the approve request; handleMsgApproveOK
		// appends the new approval to that message.
		msgid2modi = msg.getData().getInt("messageId2Approve", -1);
		YBT_ClasszoneMsgApproveRequest request = new YBT_ClasszoneMsgApproveRequest(
				this, CALLID_CLASSZONE_MSG_ZAN_ADD);
		request.setMsgId(msgid2modi);
		SendRequets(request, "get", false);
	}

	private ClasszoneMessage getClasszoneMessage(int id) {
		// Linear search by msgId over the loaded messages; returns null when the message is not in
		// list.
		for (ClasszoneMessage message : list) {
			if (message.msg.msgId == id) {
				return message;
			}
		}
		return null;
	}

	private void doMsgApproveCancel(Message msg) {
		if (msgid2modi > -1) {
			return;
		}

		msgid2modi = msg.getData().getInt("messageId2ApproveCancel", -1);
		ClasszoneMessage message = getClasszoneMessage(msgid2modi);
		if (message == null) {
			return;
		} else {
			// Finds the current user's approval by comparing creatorId with the stored account id.
			// If none is found, no request is sent and the lock is released.
			for (ClasszoneMsgApproval approval : message.zans) {
				if (approval.creatorId == SharePrefUtil
						.getShareIntData("classzone_ybtAccountId")) {
					approvalId2del = approval.zanId;
					break;
				}
			}
			if (approvalId2del > -1) {
				YBT_ClasszoneMsgApproveCancelRequest request = new YBT_ClasszoneMsgApproveCancelRequest(
						this, CALLID_CLASSZONE_MSG_ZAN_DEL);
				request.setMsgId(msgid2modi);
				request.setZanId(approvalId2del);
				SendRequets(request, "get", false);
			} else {
				msgid2modi = -1;
			}
		}
	}

	private void doCommentaryDel(Message msg) {
		if (msgid2modi > -1) {
			return;
		}

		// Both ids use getInt without a default, so a missing key sends 0. The lock is held until
		// handleMsgReplyDelOK or onFailResult.
		msgid2modi = msg.getData().getInt("messageId2CommentaryDelete");
		commentId2del = msg.getData().getInt("commentaryId2Delete");
		YBT_ClasszoneMsgCommentaryDelRequest request = new YBT_ClasszoneMsgCommentaryDelRequest(
				this, CALLID_CLASSZONE_MSG_REPLY_DEL);
		request.setMsgId(msgid2modi);
		request.setReplyId(commentId2del);
		SendRequets(request, "get", false);
	}

	private void doCommentaryAdd() {
		// The text is checked again here because this method sends it. The lock is then taken with
		// msgId2Reply, and parentid2Reply is sent as the parent, which is 0 for a reply to the
		// message itself.
		if (chat_textditor_eet_editer.getText().toString().trim().length() == 0) {
			return;
		}

		if (msgid2modi > -1) {
			return;
		}

		msgid2modi = msgId2Reply;
		YBT_ClasszoneMsgCommentaryAddRequest request = new YBT_ClasszoneMsgCommentaryAddRequest(
				this, CALLID_CLASSZONE_MSG_REPLY_ADD);
		request.setMsgId(msgid2modi);
		request.setParentId(parentid2Reply);
		request.setContent(chat_textditor_eet_editer.getText().toString()
				.trim());
		// The lock stays held across two requests: handleMsgReplyAddOK fetches the new reply with
		// the same msgid2modi, and handleMsgReplyGetOK releases it.
		SendRequets(request, "post", false);
	}

	private void hiddenChat() {
		Log.i(this.getClass().toString(), "hiddenChat start ");
		// Also tells the adapter that the keyboard is no longer shown, then hides the whole reply
		// bar including both input-mode buttons and the emote panel.
		adapter.setShowKeyBoard(false);
		ll_comment.setVisibility(View.GONE);
		chat_textditor_ib_keyboard.setVisibility(View.GONE);
		chat_textditor_ib_emote.setVisibility(View.GONE);
		chat_eiv_inputview.setVisibility(View.GONE);
	}

	private void showChat() {
		Log.i(this.getClass().toString(), "showChat start ");
		// Opens the reply bar in keyboard mode: the emote button is visible, the keyboard button
		// and the emote panel are hidden, and the editor gets focus.
		ll_comment.setVisibility(View.VISIBLE);
		chat_textditor_ib_keyboard.setVisibility(View.GONE);
		chat_textditor_ib_emote.setVisibility(View.VISIBLE);
		chat_eiv_inputview.setVisibility(View.GONE);
		chat_textditor_eet_editer.requestFocus();
	}

	private void setSelectionFromTop(Message msg) {
		Log.i(this.getClass().toString(), "setSelectionFromTop start ");
		// Reads the visible window frame. A bottom strictly between 0 and the screen height means
		// the keyboard is covering part of the window, so that bottom is saved as
		// "classzone_min_botton" for later sizing.
		Rect outRect = new Rect();
		listview.getWindowVisibleDisplayFrame(outRect);
		Log.i(this.getClass().toString(),
				"4 listview.getTop() = " + listview.getTop());
		Log.i(this.getClass().toString(),
				"5 listview.getBottom() = " + listview.getBottom());
		if (outRect.bottom > 0
				&& outRect.bottom < SysUtils.GetScreenHight(this)) {
			Log.i(this.getClass().toString(),
					"set CLASSZONE_MINWIN_BOTTOM = " + outRect.bottom);
			Log.i("set CLASSZONE_MINWIN_BOTTOM",
					"set CLASSZONE_MINWIN_BOTTOM = " + outRect.bottom);
			SharePrefUtil.setShareIntData("classzone_min_botton", outRect.bottom);
		}

		// A bottom equal to the screen height means the window is not shrunk, so the list height
		// is set by hand to the screen height minus the stored bottom; for example 1920 minus 1100
		// gives 820.
		if (outRect.bottom == SysUtils.GetScreenHight(this)) {
			LayoutParams params = listview.getLayoutParams();
			params.height = SysUtils.GetScreenHight(this)
					- SharePrefUtil.getShareIntData("classzone_min_botton");
			listview.setLayoutParams(params);
		}
		adapter.setShowKeyBoard(false);
		setSelectionFromTop();
	};

	private void setSelectionFromTop() {
		// Scrolls the replied message to sit above the keyboard. y is the list height minus the
		// stored bottom, for example 1700 - 1100 = 600. With no stored bottom, yy stays 0 and only
		// the position is selected.
		Log.i(this.getClass().toString(),
				"setSelectionFromTop start with CLASSZONE_MINWIN_BOTTOM = "
						+ SharePrefUtil.getShareIntData("classzone_min_botton"));
		int y = listviewMaxHeight - SharePrefUtil.getShareIntData("classzone_min_botton");

		Log.i(this.getClass().toString(),
				"CLASSZONE_MINWIN_BOTTOM = " + SharePrefUtil.getShareIntData("classzone_min_botton"));
		Log.i(this.getClass().toString(), "listviewMaxHeight = "
				+ listviewMaxHeight);
		Log.i(this.getClass().toString(), "Y = " + y);
		int yy = 0;
		if (SharePrefUtil.getShareIntData("classzone_min_botton") > 0) {
			int j = list.size();
			int k = -1;
			int i;
			// The row index i is offset by one to find the child view, and the child index is
			// taken relative to the first visible position. When the row is scrolled off or has no
			// child view, yy stays 0.
			for (i = 0; i < j; i++) {
				if (list.get(i).msg.msgId == msgId2Reply) {
					Log.i(this.getClass().toString(), "i = " + i);
					k = i + 1;
					if (k < listview.getFirstVisiblePosition()) {
						break;
					}
					int p = k - listview.getFirstVisiblePosition();
					if (listview.getChildAt(p) == null) {
						break;
					}
					Log.i(this.getClass().toString(),
							"listview.getChildAt(" + p + ").getTop() "
									+ listview.getChildAt(p).getTop());
					Log.i(this.getClass().toString(),
							"listview.getChildAt(" + p + ").getHeight() "
									+ listview.getChildAt(p).getHeight());
					// The row's own height is subtracted so that its bottom lines up with the
					// keyboard: 600 - 250 = 350. When the list filled the whole screen, a further
					// 150 is taken off, giving 200.
					yy = y - listview.getChildAt(p).getHeight();
					if (listviewMaxHeight == SysUtils.GetScreenHight(this)) {
						yy = yy - 150;
					}
					break;
				}
			}
		}

		listview.setSelectionFromTop(position + 1, yy);
		Log.i(this.getClass().toString(), "yy = " + yy);
	}

	/**
	 * 回复评论或说说，依次点击评论面板隐藏或展示
	 * 
	 * @param msg
	 */
	public void doReply(Message msg) {
		// Toggles the reply panel. A second tap on the same target closes it; any other target
		// opens it with the hint set to the reply name, but only for replies to a reply.
		msgId2Reply = msg.getData().getInt("messageId2Comment");

		int parentid = msg.getData().getInt("commentaryId2Reply");
		String replyName = msg.getData().getString("replyName");
		if (parentid2Reply == parentid) {
			parentid2Reply = -1;
			hiddenChat();
			hideKeyBoard();
		} else {
			parentid2Reply = parentid;

			if (parentid > 0 && replyName != null && replyName.length() > 0) {
				chat_textditor_eet_editer.setHint("回复" + replyName);
			} else {
				chat_textditor_eet_editer.setHint("");
			}
			chat_textditor_eet_editer.setText("");
			showKeyBoard();
			showChat();
			position = msg.getData().getInt("position");
			listviewMaxHeight = listview.getHeight();

			Log.i(this.getClass().toString(),
					"doReply with CLASSZONE_MINWIN_BOTTOM = "
							+ SharePrefUtil.getShareIntData("classzone_min_botton"));
			// With no usable stored bottom (0, or equal to the screen height) the adapter is
			// flagged through setShowKeyBoard(true). Otherwise the stored value is used to scroll
			// right away.
			if (SharePrefUtil.getShareIntData("classzone_min_botton") == 0
					|| SharePrefUtil.getShareIntData("classzone_min_botton") == SysUtils
							.GetScreenHight(this)) {
				Log.i(this.getClass().toString(),
						"doReply on adapter.setShowKeyBoard(true) ");
				adapter.setShowKeyBoard(true);
			} else {
				Log.i(this.getClass().toString(), "setSelectionFromTop ");
				setSelectionFromTop();
			}
		}
	}

	/**
	 * Closes the reply panel and clears the reply target; nothing is sent.
	 */
	private void doReplyCancel(Message msg) {
		parentid2Reply = -1;
		hideKeyBoard();
		hiddenChat();
	}

	/**
	 * Only redraws the list, and skips that while a page is being merged.
	 */
	private void doBroadcstInfoModi(Message msg) {
		Log.i(this.getClass().toString(), "doBroadcstInfoModi ");
		if (doLoadingMore) {
			return;
		}
		adapter.notifyDataSetChanged();
	}

	private void doBroadcstCoverModi(Message msg) {
		Log.i(this.getClass().toString(), "doBroadcstCoverModi ");
		// Takes the new cover id from the shared preference, then stores it and writes it to the
		// database in handlecoverChgOk.
		handlecoverChgOk(SharePrefUtil.getShareIntData("classzone_coverPicId"));
	}

	// //////////////////////////////////push start//////////////////////////////////////////

	private void doBroadcstCommentaryDel(Message msg) {
		Log.i(this.getClass().toString(), "doBroadcstCommentaryDel ");
		if (doLoadingMore) {
			return;
		}

		// The pushed bean holds the message and reply ids. The loops break right after remove, so
		// the for-each iterator is not advanced again, which would throw
		// ConcurrentModificationException.
		ClasszonePushReceiveBean bean = (ClasszonePushReceiveBean) msg
				.getData().getSerializable("bean");
		int replyId = bean.cmd.replyId;
		int msgId = bean.cmd.msgId;
		boolean isOk = false;
		for (ClasszoneMessage message : list) {
			if (message.msg.msgId == msgId) {
				for (ClasszoneMsgCommentary commentary : message.replies) {
					if (commentary.replyId == replyId) {
						message.replies.remove(commentary);
						isOk = true;
						break;
					}
				}
				break;
			}
		}
		if (isOk) {
			adapter.notifyDataSetChanged();
		}
	}

	private void doPreBroadcstApprovalDel(Message msg) {
		Log.i(this.getClass().toString(), "doBroadcstApprovalDel ");
		if (doLoadingMore) {
			return;
		}

		ClasszonePushReceiveBean bean = (ClasszonePushReceiveBean) msg
				.getData().getSerializable("bean");
		int msgId = bean.cmd.msgId;
		boolean isOk = false;
		// only the first message of the list is checked
		for (ClasszoneMessage message : list) {
			if (message.msg.msgId == msgId) {
				for (ClasszoneMsgApproval approval : message.zans) {
					message.zans.remove(approval);
					isOk = true;
					break;
				}
			}
			break;
		}
		if (isOk) {
			adapter.notifyDataSetChanged();
		}
	}

	private void doBroadcstApprovalDel(Message msg) {
		Log.i(this.getClass().toString(), "doBroadcstApprovalDel ");
		if (doLoadingMore) {
			return;
		}

		ClasszonePushReceiveBean bean = (ClasszonePushReceiveBean) msg
				.getData().getSerializable("bean");
		// The approval is matched by both msgId and zanId; the list is redrawn only when something
		// was removed.
		int zanId = bean.cmd.zanId;
		int msgId = bean.cmd.msgId;
		boolean isOk = false;
		for (ClasszoneMessage message : list) {
			if (message.msg.msgId == msgId) {
				for (ClasszoneMsgApproval approval : message.zans) {
					if (approval.zanId == zanId) {
						message.zans.remove(approval);
						isOk = true;
						break;
					}
				}
				break;
			}
		}
		if (isOk) {
			adapter.notifyDataSetChanged();
		}
	}

	private void doBroadcstMessageDel(Message msg) {
		Log.i(this.getClass().toString(), "doBroadcstMessageDel ");
		if (doLoadingMore) {
			return;
		}

		ClasszonePushReceiveBean bean = (ClasszonePushReceiveBean) msg
				.getData().getSerializable("bean");
		// Removes the pushed message from list only and breaks at once after the removal, for the
		// same iterator reason as above.
		int msgId = bean.cmd.msgId;
		boolean isOk = false;
		for (ClasszoneMessage message : list) {
			if (message.msg.msgId == msgId) {
				list.remove(message);
				isOk = true;
				break;
			}
		}
		if (isOk) {
			adapter.notifyDataSetChanged();
		}
	}

	private void doBroadcstMessageAdd(Message msg) {
		Log.i(this.getClass().toString(), "doBroadcstMessageAdd ");
		// A pushed new message is not inserted from the bean. Newer messages are fetched from the
		// server instead, and the fetch is skipped if a list load is running.
		listview.stopRefresh();
		doClasszoneMsgListGet(1);
	}

	@SuppressWarnings("unused")
	private void doProBroadcstApprovalAdd(Message msg) {
		Log.i(this.getClass().toString(), "doBroadcstApprovalAdd ");
		if (doLoadingMore) {
			return;
		}
		ClasszoneMsgApproval newApproval = (ClasszoneMsgApproval) msg.getData()
				.getSerializable("bean");
		long zanId = newApproval.zanId;
		boolean isOk = false;
		for (ClasszoneMessage message : list) {
			if (message.msg.msgId != newApproval.msgId) {
				continue;
			}
			int j = message.zans.size();
			int i = 0;
			for (; i < j; i++) {
				if (message.zans.get(i).zanId > zanId) {
					message.zans.set(i - 1, newApproval);
					isOk = true;
					break;
				} else if (message.zans.get(i).zanId == zanId) {
					break;
				}
			}
			if (!isOk && i == j) {
				message.zans.add(newApproval);
				isOk = true;
			}
			break;
		}
		if (isOk) {
			adapter.notifyDataSetChanged();
		}

	}

	private void doBroadcstApprovalAdd(Message msg) {
		Log.i(this.getClass().toString(), "doBroadcstApprovalAdd ");
		if (doLoadingMore) {
			return;
		}
		ClasszoneMsgApproval newApproval = (ClasszoneMsgApproval) msg.getData()
				.getSerializable("bean");
		// The push reminder is cleared before the message is looked up, so it is cleared even when
		// the message is not loaded.
		ClasszoneDbUtil.cleanApprovalPushRemind(this, newApproval.zanId);
		int zanId = newApproval.zanId;
		boolean isOk = false;
		for (ClasszoneMessage message : list) {
			if (message.msg.msgId != newApproval.msgId) {
				continue;
			}
			// Keeps zans sorted by ascending zanId: the new approval goes before the first larger
			// id, a duplicate id is ignored, and the largest id is appended. With ids [3, 7], 5
			// becomes [3, 5, 7], 7 changes nothing and 9 is appended.
			int j = message.zans.size();
			int i = 0;
			for (; i < j; i++) {
				if (message.zans.get(i).zanId > zanId) {
					message.zans.add(i, newApproval);
					isOk = true;
					break;
				} else if (message.zans.get(i).zanId == zanId) {
					break;
				}
			}
			if (!isOk && i == j) {
				message.zans.add(newApproval);
				isOk = true;
			}
			break;
		}
		if (isOk) {
			adapter.notifyDataSetChanged();
		}
	}

	private void doBroadcstCommentaryAdd(Message msg) {
		Log.i(this.getClass().toString(), "doBroadcstCommentaryAdd ");
		if (doLoadingMore) {
			return;
		}
		ClasszoneMsgCommentary newCommentary = (ClasszoneMsgCommentary) msg
				.getData().getSerializable("bean");
		ClasszoneDbUtil.cleanCommentaryPushRemind(this, newCommentary.replyId);
		int replyId = newCommentary.replyId;
		boolean isOk = false;
		for (ClasszoneMessage message : list) {
			if (message.msg.msgId != newCommentary.msgId) {
				continue;
			}
			// Same ordered insert as for approvals, keyed on replyId, so pushed replies stay in
			// ascending id order and duplicates are dropped.
			int j = message.replies.size();
			int i = 0;
			for (; i < j; i++) {
				if (message.replies.get(i).replyId > replyId) {
					message.replies.add(i, newCommentary);
					isOk = true;
					break;
				} else if (message.replies.get(i).replyId == replyId) {
					break;
				}
			}
			if (!isOk && i == j) {
				message.replies.add(newCommentary);
				isOk = true;
			}
			break;
		}
		if (isOk) {
			adapter.notifyDataSetChanged();
		}
	}

	// //////////////////////////////push end////////////////////////////////////////////

	public class ClasszoneChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(this.getClass().toString(),
					" ClasszoneChangeReceiver with "
							+ intent.getIntExtra("what", -1));
			// Rebuilds the intent as a handler message whose what comes from the "what" extra. The
			// "bean" extra is copied into the bundle key that the push handlers read, so the work
			// runs on the handler's thread.
			if (intent != null) {
				Message msg = handler.obtainMessage(intent.getIntExtra("what",
						-1));
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean",
						intent.getSerializableExtra("bean"));
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 显示键盘
	 * 
	 */
	private void showKeyBoard() {
		// Focus is requested first because showSoftInput acts on the given view, which should be
		// the focused editor.
		chat_textditor_eet_editer.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(chat_textditor_eet_editer, 0);
	}

	/**
	 * 隐藏键盘
	 * 
	 */
	private boolean hideKeyBoard() {
		try {
			// getCurrentFocus can return null; the resulting NullPointerException is caught and
			// reported as false, which dispatchKeyEvent uses to decide whether to consume Back.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ClasszoneActivity.this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			return true;
		} catch (NullPointerException e) {
			return false;
		}
	}

	/**
	 * 弹出更换封面对话框
	 * 
	 */
	public void showChangeCoverDialog() {
		// 自定义Dialog样式,只显示相应的部分
		final Dialog photoDialog;
		// Full-width cover dialog. Its width is set after show() from the display width, and it
		// cannot be dismissed by touching outside it.
		photoDialog = new Dialog(this, R.style.MyDialog2);
		photoDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		View view = getLayoutInflater().inflate(
				R.layout.classzone_coverpage_select_dialog, null);
		RelativeLayout rl_selectPicture = (RelativeLayout) view
				.findViewById(R.id.rl_selectPicture);

		Button btn_selectPicture = (Button) view
				.findViewById(R.id.btn_selectPicture);

		// 选择图片
		btn_selectPicture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing only while the activity is not finishing keeps dismiss() away from a
				// window that is going away.
				if (!ClasszoneActivity.this.isFinishing()) {
					photoDialog.dismiss();
				}
				// Without an SD card the user is alerted and the picker never starts.
				if (!FileUtils.isSdcardExist()) {
					alertText("SD卡不可用,请检查");
					return;
				}
				doChangeCover();
			}
		});

		rl_selectPicture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ClasszoneActivity.this.isFinishing()) {
					// 取消
					photoDialog.dismiss();
				}
			}
		});

		photoDialog.setContentView(view);
		photoDialog.setCanceledOnTouchOutside(false);
		photoDialog.show();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = photoDialog.getWindow()
				.getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		photoDialog.getWindow().setAttributes(lp);
	}

	private void doChangeCover() {
		Intent intento2 = new Intent();
		intento2.setClass(ClasszoneActivity.this, ClasszoneAlbumSelectActivity.class);
		// The "from" extra and request code REQUEST_COVER_CHANGE route the picked picture back to
		// handlecoverChgResult.
		intento2.putExtra("from", 11001);
		startActivityForResult(intento2, REQUEST_COVER_CHANGE);
	}

	private void initMenus() {
		// Reuses or clears the list so repeated index loads do not duplicate items. Only teachers
		// get items and a YBTPopUpMenu; for others menus_more is empty and ybt_menu stays null.
		if (menus_more == null) {
			menus_more = new ArrayList<GridMenuItem>();
		} else {
			menus_more.clear();
		}
		if (PowerUtil.isTeacher()) {
			if (PowerUtil.canMsgCreate()) {
				GridMenuItem item2 = new GridMenuItem();
				item2.menu_icon_id = R.drawable.classzone_icon_new_message;
				item2.menu_text = "发动态";
				item2.menu_id = MENU_ITEMID_MSG_NEW;
				menus_more.add(item2);
			}

			if (PowerUtil.canAlbumCreate()) {
				GridMenuItem item4 = new GridMenuItem();
				item4.menu_icon_id = R.drawable.classzone_icon_pics_add;
				item4.menu_text = "传照片";
				item4.menu_id = MENU_ITEMID_PICS_UPLOAD;
				menus_more.add(item4);
			}

			if (PowerUtil.haveSettingPower()) {
				GridMenuItem item6 = new GridMenuItem();
				item6.menu_icon_id = R.drawable.classzone_icon_setting;
				item6.menu_text = "设置";
				item6.menu_id = MENU_ITEMID_SETTING;
				menus_more.add(item6);
			}

			ybt_menu = new YBTPopUpMenu(this);
			ybt_menu.setListener(this);
		}
	}

	private void showMenu() {
		// menus_more stays null until the index request succeeds, so the user is told to wait.
		// btn_menu is made visible only when menus_more is non-empty, which also means ybt_menu
		// exists.
		if (menus_more == null) {
			ShowMsg.alertText(this, "菜单初始化中，请稍候再试");
		} else {
			ybt_menu.setMenuData(menus_more, "more");
			ybt_menu.showMenu(findViewById(R.id.ll_header));
		}
	}

	/*
	 * 菜单点击事件
	 */
	@Override
	public void onYbtMenuItemClick(int position, GridMenuItem menuItem,
			Object tag) {
		// New message opens the editor with no pictures. Upload opens the picker capped at 100
		// pictures and sends the picked list on to the editor. Settings waits for a result that
		// triggers a redraw.
		switch (menuItem.menu_id) {
		case MENU_ITEMID_MSG_NEW:
			// 发动态
			doClasszoneMsgNew(null);
			SharePrefUtil.saveBoolean(this, "isOrginalImage", false);
			break;
		case MENU_ITEMID_PICS_UPLOAD:
			// 传照片
			Intent intent = new Intent(this, SelectPicActivity.class);
			int canCount = 100;
			intent.putExtra("num", canCount);
			SharePrefUtil.saveBoolean(this, "isOrginalImage", false);
			startActivityForResult(intent, REQUEST_SELECT_LOCAL_PIC);
			break;
		case MENU_ITEMID_SETTING:
			// 设置
			Intent intento6 = new Intent();
			intento6.setClass(ClasszoneActivity.this,
					ClasszoneSettingActivity.class);
			startActivityForResult(intento6, REQUEST_SETTING);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picked pictures open the message editor; a created message fetches newer messages; cover
		// and settings results have their own handlers.
		switch (requestCode) {
		case REQUEST_SELECT_LOCAL_PIC:
			// 从本地选择图片
			if (resultCode == RESULT_OK && data != null) {
				doClasszoneMsgNew(data
						.getStringArrayListExtra("pics"));
			}
			break;
		case REQUEST_MSG_ADD:
			if (resultCode == RESULT_OK && data != null) {
				// 消息创建成功
				handleMsgCreateOk(data.getIntExtra("msgId", -1));
			}
			break;
		case REQUEST_COVER_CHANGE:
			// 封面修改
			handlecoverChgResult(resultCode, data);
			break;
		case REQUEST_SETTING:
			// 修改了设置
			handleSettingOk();
			break;
		}
	}

	private void handlecoverChgResult(int resultCode, Intent data) {
		Log.i(this.getClass().toString(),
				"handlecoverChgResult start with resultCode = " + resultCode);
		// On success the first returned entry is parsed as an integer picture id, and
		// Integer.valueOf throws NumberFormatException on non-numeric text. Result code 20 only
		// shows a retry message.
		switch (resultCode) {
		case RESULT_OK:
			// 修改封面成功
			ArrayList<String> picIds = data.getStringArrayListExtra("pics");
			int picId = Integer.valueOf(picIds.get(0));
			handlecoverChgOk(picId);
			break;
		case 20:
			ShowMsg.alertText(this, "请稍后重试");
			break;
		}
	}

	private void handleSettingOk() {
		Log.i(this.getClass().toString(),
				"handleSettingOk start with PowerUtil.CLASSZONE_COMMENTFLAG = "
						+ SharePrefUtil.getShareIntData("classzone_commentFlag"));
		// Settings may change stored flags, so the adapter is redrawn to reflect them.
		adapter.notifyDataSetChanged();
	}

	private void handlecoverChgOk(int picId) {
		Log.i(this.getClass().toString(), "handlecoverChgOk start with picId = "
				+ picId);
		// The new cover id is kept both in preferences and in the database row of the current
		// class zone, then the list is redrawn.
		SharePrefUtil.setShareIntData("classzone_coverPicId", picId);
		ClasszoneDbUtil.updateCover(this,
				SharePrefUtil.getShareIntData("classzoneId"), picId);
		adapter.notifyDataSetChanged();
	}

	private void handleMsgCreateOk(int msgId) {
		Log.i(this.getClass().toString(),
				"handleMsgCreateOk start with  msgId = " + msgId);
		// The new message id is only logged; newer messages are fetched through the normal refresh
		// path, which blocks while another list load runs.
		doClasszoneMsgListGet(1);
	}

	private void doClasszoneMsgNew(ArrayList<String> pics) {
		Intent intento2 = new Intent();
		intento2.setClass(ClasszoneActivity.this, ClasszoneMsgNewActivity.class);
		intento2.putExtra("pics", pics);
		startActivityForResult(intento2, REQUEST_MSG_ADD);
	}

	// /////////////////////发送网络请求/////////////////////////////////////////////

	private void doClasszoneMsgListGet(int direction) {
		// Only one list request may run at a time. Page is always 1. Direction 1 uses maxId as the
		// reference; direction -1 sends minId only when it is positive, so a first load sends no
		// reference id.
		if (doLoadingMore) {
			return;
		}
		doLoadingMore = true;
		currentDirection = direction;
		YBT_ClasszoneMsgListGetRequest request = new YBT_ClasszoneMsgListGetRequest(
				this, CALLID_CLASSZONE_MSGLIST_GET);
		request.setPage(1);
		request.setDirection(direction);
		if (direction == 1) {
			request.setRefMsgId(maxId);
		} else {
			if (minId > 0) {
				request.setRefMsgId(minId);
			}
		}
		SendRequets(request, "post", false);
	}

	// /////////////////////处理网络请求结果/////////////////////////////////////////////

	private void handleClasszoneIndexGetOk(HttpResultBase result) {
		YBT_ClasszoneIndexResponse response = (YBT_ClasszoneIndexResponse) result;
		// resultCode 2 stores preferences, shows the empty background and removes the albums click
		// listener. resultCode 1 stores preferences, builds menus and loads older messages,
		// keeping the loading dialog. Any other code shows the server message.
		if (response.datas.resultCode == 2) {
			DismissLoadDialog();
			refreshSharePref(response);
			displayMainBackground();
			btn_albums.setOnClickListener(null);
		} else if (response.datas.resultCode == 1) {
			refreshSharePref(response);

			// 加载成功
			initMenus();

			if (menus_more.size() > 0) {
				btn_menu.setVisibility(View.VISIBLE);
			}
			doClasszoneMsgListGet(-1);
		} else {
			DismissLoadDialog();
			alertText(response.datas.resultMsg);
		}
	}

	private void refreshSharePref(YBT_ClasszoneIndexResponse response) {
		// 没有云班圈
		if (response.datas.quanInfo == null) {
			SharePrefUtil.setShareIntData("classzoneId", 0);
			SharePrefUtil.setShareIntData("classzone_coverPicId", 0);
		} else {
			SharePrefUtil.setShareIntData("classzoneId", response.datas.quanInfo.qid);
			SharePrefUtil.setShareStringData("unitName", response.datas.quanInfo.unitName);
			SharePrefUtil.setShareStringData("classzoneName",
					response.datas.quanInfo.unitName);
			SharePrefUtil.setShareIntData("classzone_commentFlag",
					response.datas.quanInfo.commentFlag);

			if (response.datas.quanInfo.coverPicId > 0) {
				SharePrefUtil.setShareIntData("classzone_coverPicId",
						response.datas.quanInfo.coverPicId);
			} else {
				SharePrefUtil.setShareIntData("classzone_coverPicId", 0);
			}
			ClasszoneDbUtil.writeClasszoneIndex(this,
					response.datas.quanInfo);
		}

		Log.i("set CLASSZONE_MINWIN_BOTTOM", "set CLASSZONE_MINWIN_BOTTOM = 0");
		// Resets the stored keyboard bottom so that reply layout measures it again after each
		// index load.
		SharePrefUtil.setShareIntData("classzone_min_botton", 0);
		SharePrefUtil.setShareIntData("classzone_ybtAccountId",
				response.datas.quanAuthority.ybtAccountId);
		SharePrefUtil.setShareIntData("classzone_jxlxUserId",
				response.datas.quanAuthority.jxlxUserId);
		SharePrefUtil.setShareIntData("classzone_jxlxUserType",
				response.datas.quanAuthority.jxlxUserType);
		SharePrefUtil.setShareStringData("classzone_personName",
				response.datas.quanAuthority.personName);
		SharePrefUtil.setShareIntData("classzone_albumPower",
				response.datas.quanAuthority.albumPower);
		SharePrefUtil.setShareIntData("classzone_msgPower",
				response.datas.quanAuthority.msgPower);
		SharePrefUtil.setShareIntData("classzone_replyPower",
				response.datas.quanAuthority.replyPower);
		SharePrefUtil.setShareBooleanData("classzone_haveSettingPower",
				response.datas.quanAuthority.haveSettingPower);
		ClasszoneDbUtil.writeClasszoneAuthority(this,
				response.datas.quanAuthority);
	}

	private void handleMsgListGetOk(HttpResultBase result) {
		Log.i(this.getClass().toString(),
				"handleMsgListGetOk with  this.maxId = " + maxId);
		YBT_ClasszoneMsgListGetResponse response = (YBT_ClasszoneMsgListGetResponse) result;
		// Load-more is enabled only after an older-messages page that reports more pages. The
		// dialog and doLoadingMore are cleared whatever the result code, so a server error does
		// not block later loads.
		if (response.datas.resultCode == 1) {
			if (response.datas.resultList != null) {
				if (response.datas.resultList.size() > 0) {
					this.addMessages(response.datas.resultList);
					if ((response.datas.totalPage > response.datas.pageCurrent)
							&& currentDirection == -1) {
						listview.setPullLoadEnable(true);
					}
					if (list.size() > 0) {
						rl_classzone_msgs.setVisibility(View.VISIBLE);
						ll_classzone_main.setBackgroundResource(0);
					}
				}
			}
			displayMainBackground();
			adapter.notifyDataSetChanged();
		} else {
			alertText(response.datas.resultMsg);
		}
		this.DismissLoadDialog();
		doLoadingMore = false;
	}

	private void displayMainBackground() {
		Log.i(this.getClass().toString(),
				"displayMainBackground start with this.list.size() = "
						+ list.size());
		// An empty list hides the message area and shows a background that depends on the teacher
		// role; otherwise the background is removed and messages are shown.
		if (list.size() == 0) {
			rl_classzone_msgs.setVisibility(View.GONE);
			ll_classzone_main.setVisibility(View.VISIBLE);
			if (PowerUtil.isTeacher()) {
				ll_classzone_main
						.setBackgroundResource(R.drawable.classzone_main_bg_teacher);
			} else {
				ll_classzone_main
						.setBackgroundResource(R.drawable.classzone_main_bg_connector);
			}
		} else {
			ll_classzone_main.setBackgroundResource(0);
			rl_classzone_msgs.setVisibility(View.VISIBLE);
		}
	}

	private void addMessages(List<ClasszoneMessage> resultList) {
		Log.i(this.getClass().toString(),
				"addMessages start with resultList.size() = "
						+ resultList.size());
		Log.i(this.getClass().toString(), "maxId = " + maxId);
		// Callers pass a non-empty list because newList.get(0) is read below. A first load (maxId
		// -1) clears the cached rows for the current zone and the in-memory list before merging.
		if (maxId == -1) {
			ClasszoneDbUtil.clearClasszoneMessages(this,
					SharePrefUtil.getShareIntData("classzoneId"));
			list.clear();
		}
		List<ClasszoneMessage> newList = new ArrayList<ClasszoneMessage>();
		// Each message is parsed, written to the database and has its push reminder cleared. A
		// missing head portrait falls back to a default image.
		for (ClasszoneMessage message : resultList) {
			XmlUtil.parseClasszoneMessage(message);
			ClasszoneDbUtil.writeClasszoneMessage(this, message);
			ClasszoneDbUtil.cleanMessagePushRemindFull(this, message.msg.msgId);
			if (message.u_headportrait == null) {
				message.u_headportrait = Constansss.IMG_FACE;
			}
			newList.add(message);
		}
		// With maxId 50 and minId 41, an older page 40..31 satisfies 41 > 40 and is appended,
		// setting minId to 31. A newer page 55..51 fails that test and is prepended, setting maxId
		// to 55.
		if (maxId == -1) {
			list.addAll(newList);
			maxId = newList.get(0).msg.msgId;
			minId = newList.get(newList.size() - 1).msg.msgId;
		} else if (minId > newList.get(0).msg.msgId) {
			minId = newList.get(newList.size() - 1).msg.msgId;
			list.addAll(newList);
		} else {
			maxId = newList.get(0).msg.msgId;
			Log.i(this.getClass().toString(), "maxId = " + maxId);
			Log.i(this.getClass().toString(),
					"newList.size() = " + newList.size());
			newList.addAll(list);
			Log.i(this.getClass().toString(),
					"newList.size() = " + newList.size());
			Log.i(this.getClass().toString(), "list.size() = " + list.size());
			list.clear();
			list.addAll(newList);
			Log.i(this.getClass().toString(), "list.size() = " + list.size());
		}

		Log.i(this.getClass().toString(), "maxId = " + maxId);
	}

	private void handleMsgDelOk(HttpResultBase result) {
		YBT_ClasszoneMsgDelResponse response = (YBT_ClasszoneMsgDelResponse) result;
		// On success the row is removed from the database and from list, then the background is
		// rechecked in case list became empty. The lock is released in both branches.
		if (response.datas.resultCode == 1) {
			// 删除成功
			ClasszoneDbUtil.delClasszoneMessage(this, msgid2modi);
			ClasszoneMessage message = getClasszoneMessage(msgid2modi);
			if (message != null) {
				list.remove(message);
				adapter.notifyDataSetChanged();
			}
			displayMainBackground();
			Log.i(this.getClass().toString(),
					"handleMsgDelOk with msgid2modi = " + msgid2modi);
		} else {
			ShowMsg.alertText(this, response.datas.resultMsg);
		}
		msgid2modi = -1;
	}

	private void handleMsgApproveOK(HttpResultBase result) {
		YBT_ClasszoneMsgApproveResponse response = (YBT_ClasszoneMsgApproveResponse) result;
		if (response.datas.resultCode == 1) {
			// 点赞成功
			ClasszoneMsgApproval approval = new ClasszoneMsgApproval();
			approval.zanId = response.datas.zanId;
			approval.msgId = msgid2modi;
			approval.qid = SharePrefUtil.getShareIntData("classzoneId");
			approval.creatorId = SharePrefUtil.getShareIntData("classzone_ybtAccountId");
			approval.jxlxUserId = SharePrefUtil.getShareIntData("classzone_jxlxUserId");
			approval.jxlxUserType = SharePrefUtil.getShareIntData("classzone_jxlxUserType");
			approval.personName = SharePrefUtil.getShareStringData("classzone_personName");

			ClasszoneDbUtil.writeApproval(this, approval);

			ClasszoneMessage message = getClasszoneMessage(msgid2modi);
			if (message != null) {
				message.zans.add(approval);
				adapter.notifyDataSetChanged();
			}
		} else {
			ShowMsg.alertText(this, response.datas.resultMsg);
		}
		msgid2modi = -1;
	}

	private void handleMsgApproveCancelOK(HttpResultBase result) {
		YBT_ClasszoneMsgApproveCancelResponse response = (YBT_ClasszoneMsgApproveCancelResponse) result;
		// The matching approval is removed from the database and from the message. Breaking right
		// after remove avoids advancing the for-each iterator. Both ids are reset afterwards.
		if (response.datas.resultCode == 1) {
			// 取消点赞成功
			ClasszoneMessage message = getClasszoneMessage(msgid2modi);
			if (message != null) {
				for (ClasszoneMsgApproval approval : message.zans) {
					if (approval.zanId == approvalId2del) {

						ClasszoneDbUtil.delApproval(this, approvalId2del);
						message.zans.remove(approval);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		} else {
			ShowMsg.alertText(this, response.datas.resultMsg);
		}
		msgid2modi = -1;
		approvalId2del = -1;
	}

	private void getClasszoneMsgCommentary(int id) {
		YBT_ClasszoneMsgCommentaryGetRequest request = new YBT_ClasszoneMsgCommentaryGetRequest(
				this, CALLID_CLASSZONE_MSG_REPLY_GET);
		// Requests the reply just created, using msgid2modi, which is still held from
		// doCommentaryAdd.
		request.setMsgId(msgid2modi);
		request.setReplyId(id);
		SendRequets(request, "post", false);
	}

	private void handleMsgReplyAddOK(HttpResultBase result) {
		// The reply target is cleared at once. On success the lock is kept for the follow-up
		// fetch; on failure it is released here.
		parentid2Reply = -1;
		YBT_ClasszoneMsgCommentaryAddResponse response = (YBT_ClasszoneMsgCommentaryAddResponse) result;
		if (response.datas.resultCode == 1) {
			// 回复成功，重新读一遍
			this.getClasszoneMsgCommentary(response.datas.replyId);
		} else {
			ShowMsg.alertText(this, response.datas.resultMsg);
			msgid2modi = -1;
		}
	}

	private void handleMsgReplyGetOK(HttpResultBase result) {
		YBT_ClasszoneMsgCommentaryGetResponse response = (YBT_ClasszoneMsgCommentaryGetResponse) result;
		if (response.datas.resultCode == 1) {
			// 读取成功
			ClasszoneDbUtil.writeCommentary(this, response.datas.reply);
			ClasszoneMessage message = getClasszoneMessage(msgid2modi);
			if (message != null) {
				message.replies.add(response.datas.reply);
				adapter.notifyDataSetChanged();
			}
		} else {
			ShowMsg.alertText(this, response.datas.resultMsg);
		}
		msgid2modi = -1;
	}

	private void handleMsgReplyDelOK(HttpResultBase result) {
		YBT_ClasszoneMsgCommentaryDelResponse response = (YBT_ClasszoneMsgCommentaryDelResponse) result;
		if (response.datas.resultCode == 1) {
			// 删除成功
			ClasszoneMessage message = getClasszoneMessage(msgid2modi);
			if (message != null) {
				for (ClasszoneMsgCommentary commentary : message.replies) {
					if (commentary.replyId == commentId2del) {

						ClasszoneDbUtil.delCommentary(this, commentId2del);
						message.replies.remove(commentary);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		} else {
			ShowMsg.alertText(this, response.datas.resultMsg);
		}
		commentId2del = -1;
		msgid2modi = -1;
	}

	// =========================请求响应回调函数===============================
	@Override
	public void onStartResult(int callid, Object tag) {
		super.onStartResult(callid, tag);
		// Only approve, approve-cancel, reply-add and reply-delete show a progress dialog here;
		// onSuccessResult dismisses it for those four calls.
		switch (callid) {
		case CALLID_CLASSZONE_MSG_ZAN_ADD:
			showLoadDialog("请求中");
			break;
		case CALLID_CLASSZONE_MSG_ZAN_DEL:
			showLoadDialog("请求中");
			break;
		case CALLID_CLASSZONE_MSG_REPLY_ADD:
			showLoadDialog("请求中");
			break;
		case CALLID_CLASSZONE_MSG_REPLY_DEL:
			showLoadDialog("请求中");
			break;

		}
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		// Index and list results dismiss the loading dialog inside their own handlers. The four
		// dialog calls dismiss it here before handling. The reply-get result runs without a
		// dialog.
		switch (result.getCallid()) {
		case 11002:
			handleClasszoneIndexGetOk(result);
			break;
		case CALLID_CLASSZONE_MSGLIST_GET:
			handleMsgListGetOk(result);
			break;
		case CALLID_CLASSZONE_MSG_DEL:
			handleMsgDelOk(result);
			break;
		case CALLID_CLASSZONE_MSG_ZAN_ADD:
			this.DismissLoadDialog();
			handleMsgApproveOK(result);
			break;
		case CALLID_CLASSZONE_MSG_ZAN_DEL:
			this.DismissLoadDialog();
			handleMsgApproveCancelOK(result);
			break;
		case CALLID_CLASSZONE_MSG_REPLY_ADD:
			this.DismissLoadDialog();
			handleMsgReplyAddOK(result);
			break;
		case CALLID_CLASSZONE_MSG_REPLY_DEL:
			this.DismissLoadDialog();
			handleMsgReplyDelOK(result);
			break;
		case CALLID_CLASSZONE_MSG_REPLY_GET:
			this.handleMsgReplyGetOK(result);
			break;
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		// Any failed request closes the dialog, shows the error text and clears both the action
		// lock and the list-load flag so that new actions and loads can start again.
		this.DismissLoadDialog();
		ShowMsg.alertText(this, result.content);
		msgid2modi = -1;
		doLoadingMore = false;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in initReceiver; the null check covers a destroy
		// that happens before initDatas ran.
		if (classzoneChangeReceiver != null) {
			unregisterReceiver(classzoneChangeReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// 刷新
		Log.i(this.getClass().toString(), "onRefresh start ");
		// The pull header is stopped at once rather than when the result arrives; newer messages
		// are then requested relative to maxId.
		if (doLoadingMore) {
			Log.i(this.getClass().toString(), "onRefresh return ");
			return;
		}
		listview.stopRefresh();
		doClasszoneMsgListGet(1);
	}

	@Override
	public void onLoadMore() {
		// 加载更多
		Log.i(this.getClass().toString(), "onLoadMore start ");
		if (doLoadingMore) {
			Log.i(this.getClass().toString(), "onLoadMore return ");
			return;
		}
		// Pull-to-load is switched off until handleMsgListGetOk finds more pages, so the footer
		// cannot fire twice for one page.
		listview.setPullLoadEnable(false);
		doClasszoneMsgListGet(-1);
	}
}
