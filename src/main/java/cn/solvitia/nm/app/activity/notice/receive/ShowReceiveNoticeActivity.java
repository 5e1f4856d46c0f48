/*
 * Shows the received school notices ("学校消息") and lets the user play voice notes, open images,
 * files and articles, and forward, favourite or reply to any item. Loading goes through NoticeTask
 * objects handed to NoticeModel. Task 1 asks for a first page, task 2 pages from the network and
 * task 5 stores fetched items, and the results come back through handleNotice and
 * onTaskStatusChanged. Those callbacks and the NoticeReceiver broadcast hand their view work to
 * uiHandler by message code, and notifyMsgId holds the paging cursor. Voice notes are cached under
 * an md5-based file name, downloaded on demand and played by one shared MediaPlayer whose
 * animation state lives in currentVoiceView and ad.
 */
package cn.solvitia.nm.app.activity.notice.receive;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.ImageBrowserActivity;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.me.PersonalInfoActivity;
import cn.solvitia.nm.app.activity.notice.INoticeClick;
import cn.solvitia.nm.app.activity.notice.NoticeHandler;
import cn.solvitia.nm.app.activity.notice.NoticeItemBean;
import cn.solvitia.nm.app.activity.notice.NoticeUtil;
import cn.solvitia.nm.app.activity.notice.receive.model.INoticeInterface;
import cn.solvitia.nm.app.activity.notice.receive.model.NoticeModel;
import cn.solvitia.nm.app.activity.notice.receive.model.NoticeTask;
import cn.solvitia.nm.app.activity.notice.send.SendNoticeActivity;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.db.LastFlushNoticeId_Table;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.db.PhoneBookGroup_table;
import cn.solvitia.nm.app.favor.YBT_SendFavorRequest;
import cn.solvitia.nm.app.favor.YBT_SendFavorResult;
import cn.solvitia.nm.app.firstparent.activity.FirstParentsNewsInfoActivity;
import cn.solvitia.nm.app.fragment.phonebook.MemberInfoActivity;
import cn.solvitia.nm.app.fragment.phonebook.PhoneBookViewerActivity;
import cn.solvitia.nm.app.http.DownFileThread;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.IhttpDownFile;
import cn.solvitia.nm.app.push.igetui.PushXmlHandler;
import cn.solvitia.nm.app.transmit.TransmitOrginalChatListActivity;
import cn.solvitia.nm.app.ui.GridViewPlus;
import cn.solvitia.nm.app.ui.ListViewPlus;
import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.StringUtils;
import cn.solvitia.nm.app.util.SysUtils;
import cn.solvitia.nm.app.util.YBTLog;
import cn.solvitia.nm.app.xlistview.XListView;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Acts as its own click, row-click, pull-list, notice-task and file-download listener, so every
 * callback below is routed back into this one instance.
 */
public class ShowReceiveNoticeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		INoticeInterface, XListView.IXListViewListener, INoticeClick, IhttpDownFile {
	public ImageButton bt_back;

	public ImageButton bt_logo;

	public TextView bt_right;

	/**
	 * Read once in initDatas; the long-click menus compare its account_id with the sender to
	 * decide whether to offer a reply.
	 */
	private UserBean loginuser;

	/**
	 * Filled only by dealTeacherResponse; replyConnector works on its own local list of the same
	 * name instead.
	 */
	private List<PhoneBookGroupBean> tmpPhoneBook;

	public TextView tv_title;

	public RelativeLayout ly_back;

	public LinearLayout ly_background;

	public XListView lv_notice;

	/**
	 * Call id of the getList request; onSuccessResult, onFailResult and onStartResult branch on
	 * it.
	 */
	public final int GETLISTID = 1;

	/**
	 * Call id for voice downloads through the base class; onDownStart and onDownSuccess check it,
	 * while file downloads use the separate DownFileThread callbacks.
	 */
	public final int DOWNVOICE = 2;

	/**
	 * Paging cursor: the NoticeMsgId of the last item appended to the adapter, used as fromId when
	 * loading more and compared with flushFromId on refresh; 0 means nothing has been loaded yet.
	 */
	public int notifyMsgId = 0;

	/**
	 * currentPage and pageSize are read only by getList, not by the task-based loaders.
	 */
	public int currentPage = 0;

	public int pageSize = 10;

	/**
	 * One player serves every voice tap, so starting a new note stops the previous one; it is
	 * released in onDestroy.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();

	/**
	 * Reloaded from LastFlushNoticeId_Table at the start of every pull-to-refresh.
	 */
	public int flushFromId = 0;

	public int flushPageSize = 10;

	/**
	 * Gates uiHandler message 1, so only the initial network load shows a loading dialog while a
	 * task is running.
	 */
	private boolean showLoadDialog = false;

	/**
	 * The row icon currently animated for playback; showanimHandler swaps its image and
	 * onClickVoice replaces it.
	 */
	public ImageView currentVoiceView = null;

	/**
	 * The animation taken from currentVoiceView on ShowAnim, kept so StopAnim can stop it later.
	 */
	public AnimationDrawable ad = null;

	/**
	 * Set only when this activity started the NoticeModel service, so onDestroy stops only a
	 * service started here.
	 */
	public Intent rev_service_intent = null;

	/**
	 * Call id for every favourite request sent from the long-click menus.
	 */
	private final int CallId_Favor = 100;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_showreceivenotice);
	}

	@Override
	public void bindController() {
		bt_back = (ImageButton) findViewById(R.id.btn_back);
		bt_logo = (ImageButton) findViewById(R.id.btn_logo);
		bt_right = (TextView) findViewById(R.id.btn_right);
		// Hidden on this screen, although onClick still routes btn_right to the phone book viewer.
		bt_right.setVisibility(View.GONE);

		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_notice = (XListView) findViewById(R.id.notice_list);
		// Enables pull-up loading; pulls arrive through onRefresh and onLoadMore on this activity.
		lv_notice.setPullLoadEnable(true);
		lv_notice.setXListViewListener(this);
		// Row taps go to onItemClick; the finer tap targets inside a row arrive through the
		// INoticeClick methods set up in initDatas.
		lv_notice.setOnItemClickListener(this);
		ly_back = (RelativeLayout) findViewById(R.id.back_area);

		ly_background = (LinearLayout) findViewById(R.id.ly_background);

		// Registered here and unregistered in onDestroy; broadcasts on this action append a single
		// pushed notice to the list.
		receiver = new NoticeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.NOTICE_RECEIVER");
		registerAppReceiver(receiver, filter);

		// The list stays hidden until uiHandler sees a non-empty adapter in message 0, 2 or 5.
		lv_notice.setVisibility(View.GONE);
	}

	@Override
	public void setListener() {
		ly_back.setOnClickListener(this);
		bt_right.setOnClickListener(this);
	}

	private ShowReceiveNoticeListAdp2 lv_adp;

	@Override
	public void initDatas() {
		tv_title.setText("学校消息");
		// The adapter starts with no data; every loader and the receiver append through addData.
		lv_adp = new ShowReceiveNoticeListAdp2(this, null);
		lv_adp.setClickListner(this);
		lv_notice.setAdapter(lv_adp);

		// Starts the NoticeModel service only when it is not already running, and keeps the intent
		// only in that case.
		if (!SysUtils.isServiceRunning(getApplication(), NoticeModel.class.getName())) {
			rev_service_intent = new Intent("cn.solvitia.nm.app.activity.notice.receive.model.NoticeModel").setPackage(getPackageName());
			startService(rev_service_intent);
		}
		loginuser = UserMethod.getLoginUser(this);

	}

	@Override
	public void setDatas() {
		// 将公告消息的未读消息数置为0
		long date = System.currentTimeMillis() * 4;
		// Order matters: clear the unread badge first, then start the list load, then cancel the
		// status-bar notification.
		MessageMainpageTable messageTable = new MessageMainpageTable(this);
		if (messageTable != null) {
			// Row type "10" is the school-message entry on the main message list; it is only
			// updated when it already exists and is never inserted here.
			Cursor c = messageTable.QueryBy(MessageMainpageTable.MESSAGE_TYPE, "10");
			if (c != null) {
				if (c.getCount() > 0) {
					ContentValues values = new ContentValues();
					values.put("MESSAGE_TYPE", "10");
					values.put("MESSAGE_NAME", "学校消息");
					values.put("MESSAGE_READABLE", "1");
					values.put("MESSAGE_TIME", "");
					values.put("MESSAGE_TOP", "1");
					values.put("MESSAGE_TOP_TIME", date + "");
					// Opening this screen counts everything as read, so the badge goes to 0
					// whatever it held.
					values.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT, 0);
					messageTable.updateBy(values, MessageMainpageTable.MESSAGE_TYPE, "10");
				}
				c.close();
			}
			// 从本地维护的公告列表中取本地数据显示出来

			getListFromDb();
			clearNotify();
		}
	}

	/**
	 * Sends a one-off HTTP request under GETLISTID; the response reaches onSuccessResult, which
	 * only redraws the current adapter contents.
	 */
	public void getList() {
		showLoadDialog = true;

		YBT_GetReceiveNoticeRequest request = new YBT_GetReceiveNoticeRequest(this, GETLISTID, String.valueOf(notifyMsgId), pageSize,
				currentPage);
		SendRequets(request, "post", false);
	}

	/**
	 * Task 1 asks for up to 10 items from fromId 0 with no tag; handleNotice appends a non-empty
	 * result and falls back to getListFromNet when the result is empty or null.
	 */
	public void getListFromDb() {

		NoticeTask task = new NoticeTask();
		task.setTaskId(1);
		task.setCtx(this);
		task.setFrom(this);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("fromId", 0);
		params.put("pageSize", 10);
		task.setTaskParams(params);
		NoticeModel.newTask(task);
	}

    /**
     * Cancels only the notification posted under NoticeUtil.Notify_notice_id; other notifications
     * stay.
     */
    public void clearNotify() {
        NotificationManager manger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manger.cancel(NoticeUtil.Notify_notice_id);
    }

	/**
	 * Task 2 with tag "orgin" and direction 1 from fromId 0; any tag other than "next" counts in
	 * handleNotice as a fresh load, so notifyMsgId moves only when it is still 0.
	 */
	public void getListFromNet() {
		// Set before the task starts so the DOING status (message 1) shows a loading dialog.
		showLoadDialog = true;
		NoticeTask task = new NoticeTask();
		task.setTaskId(2);
		task.setCtx(this);
		task.setFrom(this);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("fromId", 0);
		params.put("pageSize", flushPageSize);
		params.put("direction", 1);
		task.setTaskParams(params);
		task.setTag("orgin");
		NoticeModel.newTask(task);

	}

	/**
	 * Load-more: direction 2 starting at notifyMsgId, tagged "next" so handleNotice moves the
	 * cursor to the last item of the new page and reports "no earlier messages" on an empty page.
	 */
	public void getNextListFromNet() {
		// No dialog here; the list's load-more state is ended by uiHandler messages 2, 3 or 4.
		showLoadDialog = false;
		NoticeTask task = new NoticeTask();
		task.setTaskId(2);
		task.setCtx(this);
		task.setFrom(this);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("fromId", notifyMsgId);
		params.put("pageSize", 10);
		params.put("direction", 2);
		task.setTaskParams(params);
		task.setTag("next");
		NoticeModel.newTask(task);
	}

	/**
	 * Pull-to-refresh: asks for direction 1 from the id saved in LastFlushNoticeId_Table, tagged
	 * "orgin" so the paging cursor is kept unless nothing was loaded yet.
	 */
	public void getNewListFromNet() {
		showLoadDialog = false;
		NoticeTask task = new NoticeTask();
		task.setTaskId(2);
		task.setCtx(this);
		task.setFrom(this);
		LastFlushNoticeId_Table tb = new LastFlushNoticeId_Table(getApplicationContext());
		Cursor c = tb.Query();
		// An empty table means no saved id, so the refresh starts from 0.
		if (c.getCount() > 0) {
			c.moveToFirst();
			flushFromId = c.getInt(c.getColumnIndex(LastFlushNoticeId_Table.RECEIVE));
		} else {
			flushFromId = 0;
		}
		c.close();
		tb.closeDb();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("fromId", flushFromId);
		// A wider page is requested when the cursor lies past the saved id: notifyMsgId 41 and
		// flushFromId 30 give 11 > 0, so 10 * 5 = 50 items are asked for; notifyMsgId 0 with
		// flushFromId 30 gives -30 and the normal 10.
		int pagesize = notifyMsgId - flushFromId;
		if (pagesize > 0) {
			params.put("pageSize", flushPageSize * 5);
		} else {
			params.put("pageSize", flushPageSize);
		}
		params.put("direction", 1);
		task.setTaskParams(params);
		task.setTag("orgin");
		NoticeModel.newTask(task);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.back_area:
		case R.id.btn_logo:
			finish();
			break;
		case R.id.btn_right:
			Intent intent = new Intent(this, PhoneBookViewerActivity.class);
			intent.putExtra("status", 5);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		if (result.getCallid() == GETLISTID) {
			onReceiveNotice((YBT_GetReceiveNoticeResult) result);
		} else if (result.getCallid() == CallId_Favor) {
			YBT_SendFavorResult item = (YBT_SendFavorResult) result;
			alertText(item.messageresult.resultMsg);
		}

		super.onSuccessResult(result);
	}

	@Override
	public void onFailResult(HttpResultBase result) {

		if (result.getCallid() == GETLISTID) {
			alertText("获取公告失败");
		} else if (result.getCallid() == CallId_Favor) {
			alertText("收藏失败");
		}

		super.onFailResult(result);
	}

	@Override
	public void onStartResult(int callid, Object tag) {

		if (callid == GETLISTID) {
			showLoadDialog("加载公告...");
		}

		super.onStartResult(callid, tag);
	}

	@Override
	public void onStopResult(int callid, Object tag) {

		DismissLoadDialog();

		super.onStopResult(callid, tag);
	}

	public void onReceiveNotice(YBT_GetReceiveNoticeResult result) {

		uiHandler.sendEmptyMessage(0);

	}

	/**
	 * Handles view updates for the async callbacks: 0 redraws or shows the empty state, 1 shows
	 * the dialog, 2 ends a finished task, 3 reports a failed task, 4 shows the text in obj, and 5
	 * appends one pushed notice. Its messages run on the looper of the thread that created the
	 * activity.
	 */
	public Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// An empty adapter gives the "no notices" alert and background and returns before
				// super.handleMessage.
				if (lv_adp.getCount() > 0) {
					ly_background.setBackgroundResource(0);
					lv_notice.setVisibility(View.VISIBLE);
					lv_adp.notifyDataSetChanged();
				} else {
					alertText("没有公告");
					ly_background.setBackgroundResource(R.drawable.no_notice_background);
					lv_notice.setVisibility(View.GONE);
					return;
				}

				break;
			case 1:
				// Only set for the initial network load; refresh and load-more clear
				// showLoadDialog first.
				if (showLoadDialog)
					showLoadDialog("公告加载中");
				break;
			case 2:
				// Both pull indicators are stopped whichever pull started the task, and with no
				// alert when the list is empty.
				lv_notice.stopLoadMore();
				lv_notice.stopRefresh();
				DismissLoadDialog();
				// onTaskStatusChanged always sets arg1 to 1 for a successful task, so this redraw
				// runs on each success.
				if (msg.arg1 == 1) {

					if (lv_adp.getCount() > 0) {
						ly_background.setBackgroundResource(0);
						lv_notice.setVisibility(View.VISIBLE);
						lv_adp.notifyDataSetChanged();
					} else {

						ly_background.setBackgroundResource(R.drawable.no_notice_background);
						lv_notice.setVisibility(View.GONE);
					}

				}

				break;
			case 3:
				DismissLoadDialog();
				lv_notice.stopLoadMore();
				lv_notice.stopRefresh();
				alertText("公告加载失败，请检查网络连接");
				break;
			case 4:
				DismissLoadDialog();
				lv_notice.stopLoadMore();
				lv_notice.stopRefresh();
				alertText(msg.obj.toString());
				break;
			case 5:// 添加公告内容
				// The receiver sends a single NoticeItemBean, unlike the task path, which appends
				// whole lists.
				NoticeItemBean item = (NoticeItemBean) msg.obj;
				lv_adp.addData(item);

				if (lv_adp.getCount() > 0) {
					ly_background.setBackgroundResource(0);
					lv_notice.setVisibility(View.VISIBLE);
					lv_adp.notifyDataSetChanged();
				}

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is shifted down by one before indexing the adapter, so list position 1
		// reads the adapter's first item.
		NoticeItemBean item = lv_adp.getItemData(position - 1);
		YBTLog.d("ybt", "position=" + position + " id=" + id);
		YBTLog.d("ybt", item.toString());
		String xmlBody = item.content;

		// Parses the stored XML content of the notice with NoticeHandler to learn its type and
		// voice URL; a failure to build the parser or reader ends the tap silently after logging.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = null;
		try {
			parser = factory.newSAXParser();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
			return;
		} catch (SAXException e1) {
			e1.printStackTrace();
			return;
		}
		StringReader reader = new StringReader(xmlBody);
		XMLReader xmlreader = null;
		try {
			xmlreader = parser.getXMLReader();
		} catch (SAXException e1) {
			e1.printStackTrace();
			return;
		}
		// 禁止解析外部实体
		try {
			// External general and parameter entities are turned off so the parse never loads
			// resources the notice content points to; if the reader rejects the feature, the error
			// is logged and parsing goes on.
			xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		NoticeHandler handler = new NoticeHandler();
		xmlreader.setContentHandler(handler);
		try {
			// Parse errors are logged only; the handler keeps whatever it collected and its
			// MsgType is checked below.
			xmlreader.parse(new InputSource(reader));
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Text notices need nothing on tap; only "voice" acts, and any other type falls through
		// with no action.
		if (handler.MsgType.equals("text")) {
			// 文本公告无需处理
		} else if (handler.MsgType.equals("voice")) {
			// Voice files are cached on external storage, so playback stops here when that
			// directory is missing.
			if (!Environment.getExternalStorageDirectory().exists()) {
				alertText("没有安装SD卡，不能播放声音文件");
				return;
			}

			String url = handler.VoiceUrl;
			// The cache name is md5(url) + ".amr", so a given URL always maps to the same file and
			// a second tap plays it without downloading again.
			String filename = StringUtils.md5(url);
			filename = filename + ".amr";
			File file = new File(CommonUtil.getReceiveNoticeVoicePath() + filename);
			if (file.exists()) {
				playVoice(CommonUtil.getReceiveNoticeVoicePath() + filename);
			} else {
				// The file name given here is what onDownSuccess reads back from the tag to write
				// the bytes and start playback; currentVoiceView is not changed on this path.
				DownFile(DOWNVOICE, url, filename);
			}
		}
	}

	/**
	 * Shows the animation, stops and resets the shared player, then loads, prepares and starts the
	 * file; any exception stops the animation and shows a playback failure alert.
	 */
	public void playVoice(String path) {

		try {
			showanimHandler.sendEmptyMessage(ShowAnim);
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			// reset returns the player to its idle state, which setDataSource needs, whether the
			// previous note finished, was stopped or failed.
			mMediaPlayer.reset();

			mMediaPlayer.setDataSource(path);
			// prepare is synchronous, so loading the local file blocks the calling thread until
			// the player is ready.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			// Completion posts StopAnim so the icon returns to its idle image when the note ends.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {

					showanimHandler.sendEmptyMessage(StopAnim);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			showanimHandler.sendEmptyMessage(StopAnim);
			alertText("语音播放失败");
		}

	}

	@Override
	public void onDownStart(int callid, Object tag) {
		super.onDownStart(callid, tag);

		// The progress dialog is labelled for voice downloads and shown without a label for any
		// other call id.
		if (callid == DOWNVOICE) {
			showNumberProgress("语音下载中");
		} else {
			showNumberProgress(null);
		}
	}

	@Override
	public void onDownFinsh(int callid, Object tag) {
		super.onDownFinsh(callid, tag);

		dismissNumberProgressBar();
	}

	@Override
	public void onDownFail(int callid, Object tag, int statusCode, Throwable error) {
		alertText(error.getMessage());
		dismissNumberProgressBar();
	}

	@Override
	public void onDownSuccess(int callid, Object tag, byte[] binaryData, int statusCoce) {
		// For voice downloads the bytes are written under the cache name from the tag and then
		// played; for other call ids only the progress bar is closed.
		if (callid == DOWNVOICE) {
			String newpath = CommonUtil.getReceiveNoticeVoicePath();
			String filename = (String) tag;
			FileUtils.writeFile(newpath + filename, binaryData);
			playVoice(CommonUtil.getReceiveNoticeVoicePath() + filename);
		}

		dismissNumberProgressBar();
		super.onDownSuccess(callid, tag, binaryData, statusCoce);
	}

	@Override
	protected void onDestroy() {

		// Stopped before release because a released MediaPlayer cannot be used again; the receiver
		// from bindController is unregistered, and the service is stopped only if this screen
		// started it.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}

		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (rev_service_intent != null) {
			stopService(rev_service_intent);
		}

		super.onDestroy();
	}

	@Override
	public void handleNotice(NoticeTask task, Object... params) {
		if (task.getTaskId() == 2) {
			if (params[0] != null) {
				// The first parameter is taken as a List of NoticeItemBean; a null list is ignored
				// for task 2.
				List<NoticeItemBean> data = (List<NoticeItemBean>) params[0];
				if (data.size() <= 0) {
					Message msg = uiHandler.obtainMessage();
					msg.what = 4;
					// An empty page reports "no earlier messages" for load-more and "no new
					// messages" for every other tag, through message 4, which also stops the pull
					// indicators.
					if ("next".equals(task.getTag().toString())) {
						msg.obj = "没有更早的消息了";
					} else {
						msg.obj = "没有新的消息了";
					}
					uiHandler.sendMessage(msg);

				} else {
					lv_adp.addData(data);
					// The cursor moves only for load-more or when it is still 0, so a refresh
					// never shifts where the next load-more starts: after a first page ending at
					// id 41 and a refresh, load-more still starts at 41.
					if ("next".equals(task.getTag().toString()) || notifyMsgId == 0)
						notifyMsgId = data.get(data.size() - 1).NoticeMsgId;
					uiHandler.sendEmptyMessage(0);

					// The new items are shown first and then stored through a separate task 5.
					sendWriteToDbCmd(data);
				}
			}

		} else if (task.getTaskId() == 5) {

		} else if (task.getTaskId() == 1) {
			// A null or empty first page is treated the same way and triggers the network load.
			List<NoticeItemBean> retlist = (List<NoticeItemBean>) params[0];
			if (retlist != null && retlist.size() > 0) {
				lv_adp.addData(retlist);
				notifyMsgId = retlist.get(retlist.size() - 1).NoticeMsgId;
				uiHandler.sendEmptyMessage(0);
			} else {
				getListFromNet();
			}
		}
	}

	@Override
	public void onTaskStatusChanged(NoticeTask task) {
		if (task.getTaskId() == 2) {
			if (task.getTaskStatus() == NoticeTask.Status.DOING) {
				uiHandler.sendEmptyMessage(1);
			} else if (task.getTaskStatus() == NoticeTask.Status.SUCCESS) {
				Message msg = uiHandler.obtainMessage(2);
				msg.arg1 = 1;
				uiHandler.sendMessage(msg);
			} else if (task.getTaskStatus() == NoticeTask.Status.FAIL) {
				uiHandler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Queues task 5 with the fetched list under the "noticeList" key for NoticeModel to store; its
	 * result arrives in the empty task-5 branch of handleNotice.
	 */
	public void sendWriteToDbCmd(List<NoticeItemBean> notice) {
		NoticeTask task = new NoticeTask();
		task.setTaskId(5);
		task.setCtx(this);
		task.setFrom(this);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("noticeList", notice);

		task.setTaskParams(params);

		NoticeModel.newTask(task);
	}

	@Override
	public void onRefresh() {
		getNewListFromNet();

	}

	@Override
	public void onLoadMore() {
		getNextListFromNet();
	}

	/**
	 * Declared final with constant values so they can serve as case labels in showanimHandler.
	 */
	public final int ShowAnim = 1;

	public final int StopAnim = 2;
	/**
	 * ShowAnim loads the voice_open animation into currentVoiceView and starts it; StopAnim stops
	 * ad and restores the static voice icon. Either case returns early when the view or animation
	 * it needs is missing.
	 */
	public Handler showanimHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ShowAnim:
				if (currentVoiceView != null) {
					currentVoiceView.setImageResource(R.anim.voice_open);
					ad = (AnimationDrawable) currentVoiceView.getDrawable();
					ad.start();
				} else {
					return;
				}
				break;
			case StopAnim:
				// ad is not cleared after stopping, so a later StopAnim stops the same finished
				// animation again and resets whatever view is current.
				if (ad != null) {
					ad.stop();
					if (currentVoiceView != null) {
						currentVoiceView.setImageResource(R.drawable.icon_notice_voice);
					} else {
						return;
					}
				} else {
					return;
				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

	@Override
	public void onClickVoice(NoticeItemBean item, View playView) {
		if (!Environment.getExternalStorageDirectory().exists()) {
			alertText("没有安装SD卡，不能播放声音文件");
			return;
		}

		if (currentVoiceView != null) {
			// dispatchMessage runs StopAnim right away on this thread, so the old icon is restored
			// before currentVoiceView is replaced; a queued message would run later and reset the
			// newly tapped icon instead.
			showanimHandler.dispatchMessage(showanimHandler.obtainMessage(StopAnim));
		}

		currentVoiceView = (ImageView) playView;

		String url = item.handler.VoiceUrl;
		String filename = StringUtils.md5(url);
		filename = filename + ".amr";
		File file = new File(CommonUtil.getReceiveNoticeVoicePath() + filename);
		if (file.exists()) {
			playVoice(CommonUtil.getReceiveNoticeVoicePath() + filename);
		} else {
			DownFile(DOWNVOICE, url, filename);
		}

	}

	@Override
	public void onLongClickVoice(NoticeItemBean item, View playView) {
		final String options[];
		if (String.valueOf(item.sendAccountId).equals(loginuser.account_id)) {
			options = new String[] { "转发", "收藏" };
		} else {
			options = new String[] { "转发", "收藏", "回复" };
		}
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this).setTitle("提示");
		alertDialog.setItems(options, new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (options[which].equals("转发")) {

					ChatMessageBean msg = new ChatMessageBean();
					msg.messageId = null;
					msg.setSERVER_ID(null);
					msg.setContentType(ChatMessageBean.CONTENT_TYPE.VOICE);
					msg.setMessageType(ChatMessageBean.MESSAGE_TYPE.RECEIVER);
					// Keeps the URL from its first "/ajax" onward: a URL of the form A/ajaxB
					// becomes "/ajaxB"; a URL without "/ajax" has no second part, and reading
					// url[1] throws.
					String[] url = item.handler.VoiceUrl.split("/ajax");
					msg.setContent("/ajax" + url[1]);

					// VoiceLength must be a decimal integer string, or Integer.valueOf throws
					// NumberFormatException.
					msg.setVoicetime(Integer.valueOf(item.handler.VoiceLength));
					Intent intento = new Intent();
					intento.setClass(ShowReceiveNoticeActivity.this, TransmitOrginalChatListActivity.class);
					intento.putExtra("dataj", msg);
					startActivity(intento);

				} else if (options[which].equals("收藏")) {
					// The favourite request takes the text between the first and second "=" of the
					// voice URL as its file reference, with type "2".
					String[] url = item.handler.VoiceUrl.split("=");
					String msgSrcAccountId = null;
					String msgSrcAccountType = null;
					// A sender account id of 0 is sent as source type "2" with no account id; any
					// other id is sent as type "1" along with that id.
					if (item.sendAccountId == 0) {
						msgSrcAccountType = "2";
					} else {
						msgSrcAccountId = String.valueOf(item.sendAccountId);
						msgSrcAccountType = "1";
					}
					YBT_SendFavorRequest request = new YBT_SendFavorRequest(ShowReceiveNoticeActivity.this, CallId_Favor, "2", url[1], "", msgSrcAccountId,
							null, msgSrcAccountType, item.handler.FromUserName, item.handler.VoiceLength);
					SendRequets(request, "post", false);
				} else if (options[which].equals("回复")) {

					dealReponse(item);

				}

			}

		});
		AlertDialog alert = alertDialog.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();

	}

	@Override
	public void onClickText(NoticeItemBean item, View textview) {

	}

	@Override
	public void onLongClickText(NoticeItemBean item, View textview) {

		final String options[];
		if (String.valueOf(item.sendAccountId).equals(loginuser.account_id)) {
			options = new String[] { "转发", "收藏" };
		} else {
			options = new String[] { "转发", "收藏", "回复" };
		}
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this).setTitle("提示");
		alertDialog.setItems(options, new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (options[which].equals("复制")) {
					// 获取系统剪贴板
					if (Build.VERSION.SDK_INT > 11) {
						ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(item.handler.content);
					} else {
						android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(item.handler.content);
					}

				} else if (options[which].equals("转发")) {
					ChatMessageBean msg = new ChatMessageBean();
					msg.messageId = null;
					msg.setSERVER_ID(null);
					msg.setContent(item.handler.content);
					msg.setContentType(ChatMessageBean.CONTENT_TYPE.TEXT);
					Intent intento = new Intent();
					intento.setClass(ShowReceiveNoticeActivity.this, TransmitOrginalChatListActivity.class);
					intento.putExtra("dataj", msg);
					startActivity(intento);
				} else if (options[which].equals("收藏")) {
					String msgSrcAccountId = null;
					String msgSrcAccountType = null;
					if (item.sendAccountId == 0) {
						msgSrcAccountType = "2";
					} else {
						msgSrcAccountId = String.valueOf(item.sendAccountId);
						msgSrcAccountType = "1";
					}
					YBT_SendFavorRequest request = new YBT_SendFavorRequest(ShowReceiveNoticeActivity.this, CallId_Favor, "1", null, item.handler.content,
							msgSrcAccountId, null, msgSrcAccountType, item.handler.FromUserName, null);
					SendRequets(request, "post", false);
				} else if (options[which].equals("回复")) {

					dealReponse(item);

				}
			}

		});
		AlertDialog alert = alertDialog.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	@Override
	public void onClickPic(NoticeItemBean item, GridViewPlus view, int position) {
		Intent intent = new Intent(this, ImageBrowserActivity.class);
		ArrayList<String> files = new ArrayList<String>();
		for (NoticeHandler.FileStruct f : item.handler.imageFiles) {
			files.add(f.FileUrl);
		}
		intent.putExtra("image_type", "image_phontos");
		intent.putExtra("paths", files);
		intent.putExtra("MESSAGE_TYPE", "receiver");
		intent.putExtra("image_type", "image_phontos");
		intent.putExtra("pos", position);
		startActivity(intent);
		overridePendingTransition(R.anim.zoom_enter, 0);
	}

	@Override
	public void onLongClickPic(NoticeItemBean item, GridViewPlus view, int position) {
		final String options[];
		if (String.valueOf(item.sendAccountId).equals(loginuser.account_id)) {
			options = new String[] { "转发", "收藏" };
		} else {
			options = new String[] { "转发", "收藏", "回复" };
		}
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this).setTitle("提示");
		alertDialog.setItems(options, new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (options[which].equals("转发")) {
					ChatMessageBean msg = new ChatMessageBean();
					msg.messageId = null;
					msg.setSERVER_ID(null);
					msg.setContentType(ChatMessageBean.CONTENT_TYPE.IMAGE);
					msg.setMessageType(ChatMessageBean.MESSAGE_TYPE.RECEIVER);
					String[] url = item.handler.imageFiles.get(position).FileUrl.split("/ajax");
					msg.setContent("/ajax" + url[1]);
					Intent intento = new Intent();
					intento.setClass(ShowReceiveNoticeActivity.this, TransmitOrginalChatListActivity.class);
					intento.putExtra("dataj", msg);
					startActivity(intento);
				} else if (options[which].equals("收藏")) {
					String[] url = item.handler.imageFiles.get(position).FileUrl.split("=");
					String msgSrcAccountId = null;
					String msgSrcAccountType = null;
					if (item.sendAccountId == 0) {
						msgSrcAccountType = "2";
					} else {
						msgSrcAccountId = String.valueOf(item.sendAccountId);
						msgSrcAccountType = "1";
					}
					YBT_SendFavorRequest request = new YBT_SendFavorRequest(ShowReceiveNoticeActivity.this, CallId_Favor, "3", url[1], "", msgSrcAccountId,
							null, msgSrcAccountType, item.handler.FromUserName, null);
					SendRequets(request, "post", false);
				} else if (options[which].equals("回复")) {

					dealReponse(item);

				}
			}

		});
		AlertDialog alert = alertDialog.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	@Override
	public void onClickFile(NoticeItemBean item, ListViewPlus view, int position) {

		NoticeHandler.FileStruct fs = item.handler.files.get(position);

		DownFileThread downthread = new DownFileThread(this, 1, item.handler.files, fs.FileUrl, fs.FileName, this);
		downthread.start();

	}

	@Override
	public void onLongClickFile(NoticeItemBean item, ListViewPlus view, int position) {
		NoticeHandler.FileStruct struct = item.handler.files.get(position);

	}

	@Override
	public void onClickUserFace(NoticeItemBean item, View faceView, PhoneBookItemBean pb) {

		if (pb != null) {
			if (UserMethod.getLoginUser(this).account_id.equals(pb.getAccountId())) {
				Intent intento = new Intent();
				intento.setClass(this, PersonalInfoActivity.class);
				startActivity(intento);
			} else {
				Intent intento = new Intent();
				intento.putExtra("dataj", pb);
				intento.setClass(this, MemberInfoActivity.class);
				startActivity(intento);
			}
		}
	}

	@Override
	public void onLongClickUserFace(NoticeItemBean item, View faceView, PhoneBookItemBean pb) {

	}

	public final int DownFileId = 1;

	@Override
	public void onDownFileBegin(int callid, Object tag) {
		showNumberProgress(null);
	}

	@Override
	public void onDownFileEnd(int callid, Object tag) {
		dismissNumberProgressBar();
	}

	@Override
	public void onDownFileSuccess(int callid, Object tag, String destPath, int statusCoce) {
		dismissNumberProgressBar();
		FileUtils.openFile(this, destPath);
	}

	@Override
	public void onDownFileFail(int callid, Object tag, int statusCode, Throwable error) {
		dismissNumberProgressBar();
		alertText(error.getMessage());
	}

	@Override
	public void onClickBody(NoticeItemBean item, View view) {
		if ("ZF_DYFM".equals(item.handler.getMsgType())) {
			Intent intent = new Intent();
			PushXmlHandler.ItemStruct itemStruct = new PushXmlHandler.ItemStruct();
			itemStruct.ArticleId = item.handler.articals.get(0).ArticleId;
			itemStruct.Description = item.handler.articals.get(0).Description;
			itemStruct.PicUrl = item.handler.articals.get(0).PicUrl;
			itemStruct.Title = item.handler.articals.get(0).Title;
			itemStruct.Url = item.handler.articals.get(0).Url;
			ChatMessageBean msg = new ChatMessageBean();
			msg.messageId = null;
			msg.setSERVER_ID(null);
			msg.setContentType(ChatMessageBean.CONTENT_TYPE.QINZILIST);
			msg.setMessageType(ChatMessageBean.MESSAGE_TYPE.RECEIVER);
			msg.transmitContent = new Gson().toJson(itemStruct);
			intent.setClass(this, FirstParentsNewsInfoActivity.class);
			itemStruct.setSourceType("1");
			intent.putExtra("dataj", itemStruct);
			intent.putExtra("transmitdata", msg);
			startActivity(intent);
		}

	}

	@Override
	public void onLongClickBody(NoticeItemBean item, View view) {
		if ("ZF_DYFM".equals(item.handler.getMsgType())) {
			final String options[];
			if (String.valueOf(item.sendAccountId).equals(loginuser.account_id)) {
				options = new String[] { "转发", "收藏" };
			} else {
				options = new String[] { "转发", "收藏", "回复" };
			}
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this).setTitle("提示");
			alertDialog.setItems(options, new DialogInterface.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(DialogInterface dialog, int which) {

					if (options[which].equals("转发")) {
						ChatMessageBean msg = new ChatMessageBean();
						PushXmlHandler.ItemStruct itemStruct = new PushXmlHandler.ItemStruct();
						itemStruct.ArticleId = item.handler.articals.get(0).ArticleId;
						itemStruct.Description = item.handler.articals.get(0).Description;
						itemStruct.PicUrl = item.handler.articals.get(0).PicUrl;
						itemStruct.Title = item.handler.articals.get(0).Title;
						itemStruct.Url = item.handler.articals.get(0).Url;
						msg.messageId = null;
						msg.setSERVER_ID(null);
						msg.setContentType(ChatMessageBean.CONTENT_TYPE.QINZILIST);
						msg.setMessageType(ChatMessageBean.MESSAGE_TYPE.RECEIVER);
						msg.transmitContent = new Gson().toJson(itemStruct);
						Intent intento = new Intent();
						intento.setClass(ShowReceiveNoticeActivity.this, TransmitOrginalChatListActivity.class);
						intento.putExtra("dataj", msg);
						startActivity(intento);
					} else if (options[which].equals("收藏")) {
						String msgSrcAccountId = null;
						String msgSrcAccountType = null;
						if (item.sendAccountId == 0) {
							msgSrcAccountType = "2";
						} else {
							msgSrcAccountId = String.valueOf(item.sendAccountId);
							msgSrcAccountType = "1";
						}
						YBT_SendFavorRequest request = new YBT_SendFavorRequest(ShowReceiveNoticeActivity.this, CallId_Favor, "6",
								item.handler.articals.get(0).ArticleId, "", msgSrcAccountId, null, msgSrcAccountType, item.handler.FromUserName, null);
						SendRequets(request, "post", false);
					} else if (options[which].equals("回复")) {

						dealReponse(item);

					}
				}

			});
			AlertDialog alert = alertDialog.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		}

	}

	/**
	 * Only sender person types "2" and "0" lead to a reply, both with the same arguments; a null
	 * or any other type does nothing.
	 */
	private void dealReponse(NoticeItemBean item) {
		YBTLog.d("ybt", "dealReponse:" + item);
		if (item.handler.SendPersonType != null) {
			if ("2".equals(item.handler.SendPersonType)) {
				replyConnector(String.valueOf(item.sendAccountId), item.handler.SendPersonId, item.handler.SendPersonType);
			} else if ("0".equals(item.handler.SendPersonType)) {
				replyConnector(String.valueOf(item.sendAccountId), item.handler.SendPersonId, item.handler.SendPersonType);
			}
		}
	}

	/**
	 * Marks the sender in the list from UserMethod.getPhoneBookClone and opens SendNoticeActivity
	 * with it; if no member matches, an alert asks the user to pick recipients from the notice
	 * helper instead.
	 */
	private void replyConnector(String accountId, String personId, String personType) {
		YBTLog.d("ybt", "replyConnector:accountId=" + accountId + ",personId=" + personId + ",personType=" + personType);
		ArrayList<PhoneBookGroupBean> tmpPhoneBook = (ArrayList<PhoneBookGroupBean>) UserMethod.getPhoneBookClone();
		boolean checked = false;
		if ("2".equals(personType)) {
			for (PhoneBookGroupBean group : tmpPhoneBook) {
				if (group.getGroup_type() == PhoneBookGroup_table.GROUP_CLASS) {
					for (PhoneBookItemBean item : group.getMember_list()) {
						if (!checked && accountId.equals(item.getAccountId())) {
							// A non-zero account id matches on the account alone; account "0" also
							// needs the connector id to match, so a parent with account "0" is
							// found only by connector id.
							if (!"0".equals(accountId) || ("0".equals(accountId) && personId.equals(item.getConnectorId()))) {
								if (item.getTeacheFlag() == PhoneBookItemBean.FLAG_USER) {
									item.selectFlag = 1;
									group.selectFlag = 2;
									checked = true;
									// break leaves only the member loop; checked then stops any
									// later group from marking a second person.
									break;
								}
							}
						}
					}
				}
			}
		} else if ("0".equals(personType)) {
			// For type "0" unit groups are searched first and class groups only if no teacher was
			// found there; both need account and connector id to match.
			for (PhoneBookGroupBean group : tmpPhoneBook) {
				if (group.getGroup_type() == PhoneBookGroup_table.GROUP_UNIT) {
					for (PhoneBookItemBean item : group.getMember_list()) {
						if (!checked && accountId.equals(item.getAccountId()) && personId.equals(item.getConnectorId())) {
							if (item.getTeacheFlag() == PhoneBookItemBean.FLAG_TEACHER) {
								item.selectFlag = 1;
								group.selectFlag = 2;
								checked = true;
								break;
							}
						}
					}
				}
			}
			for (PhoneBookGroupBean group : tmpPhoneBook) {
				if (group.getGroup_type() == PhoneBookGroup_table.GROUP_CLASS) {
					for (PhoneBookItemBean item : group.getMember_list()) {
						if (!checked && accountId.equals(item.getAccountId()) && personId.equals(item.getConnectorId())) {
							if (item.getTeacheFlag() == PhoneBookItemBean.FLAG_TEACHER) {
								item.selectFlag = 1;
								group.selectFlag = 2;
								checked = true;
								break;
							}
						}
					}
				}
			}
		}
		if (!checked) {
			alertText("设置留言接收人失败，请从公告助手处选择人员发送");
		} else {
			Intent intent = new Intent(this, SendNoticeActivity.class);
			intent.putExtra("data", tmpPhoneBook);
			// Type "2" replies carry the "replyConnector" extra while type "0" replies carry
			// Status "5", and both send the marked group list.
			if ("2".equals(personType)) {
				intent.putExtra("replyConnector", "1");
			} else {
				intent.putExtra("Status", "5");
			}
			startActivity(intent);
		}
	}

	/**
	 * Marks the first member with teacher flag 0 whose account id or connector id matches, then
	 * opens SendNoticeActivity with only the class groups and closes this screen.
	 */
	private void dealTeacherResponse(String accountId, String personId, String personType) {
		YBTLog.d("ybt", "dealTeacherResponse:accountId=" + accountId);
		tmpPhoneBook = UserMethod.getPhoneBookClone();
		if (tmpPhoneBook == null) {
			ShowMyToast("通讯录读取失败", true);
			return;
		}
		boolean checked = false;
		Iterator<PhoneBookGroupBean> iters = tmpPhoneBook.iterator();
		// The outer loop stops once a member is marked; the inner break ends the scan of the
		// current group.
		while (iters.hasNext() && !checked) {
			PhoneBookGroupBean item = iters.next();

			List<PhoneBookItemBean> items = item.getMember_list();
			Iterator<PhoneBookItemBean> iter = items.iterator();
			while (iter.hasNext()) {
				PhoneBookItemBean ii = iter.next();
				if (accountId.equals(ii.getAccountId())) {
					if (ii.getTeacheFlag() == 0) {
						ii.selectFlag = 1;
						checked = true;
						break;
					}
				}
				if (personId.equals(ii.getConnectorId())) {
					if (ii.getTeacheFlag() == 0) {
						ii.selectFlag = 1;
						checked = true;
						break;
					}
				}
			}
		}

		// Only class groups are passed on and checked for a mark, so a match found in any other
		// group type ends with the "no reply person" alert.
		int flag = 0;
		ArrayList<PhoneBookGroupBean> items = new ArrayList<PhoneBookGroupBean>();
		for (PhoneBookGroupBean group : tmpPhoneBook) {
			if (group.getGroup_type() == PhoneBookGroup_table.GROUP_CLASS) {
				items.add(group);
				for (int i = 0; i < group.getMember_list().size(); i++) {
					if (group.getMember_list().get(i).selectFlag == 1) {
						flag = 1;
					}
				}
			}
		}
		if (flag == 0) {
			alertText("没有回复人员");
		} else {
			Intent it = new Intent(this, SendNoticeActivity.class);
			it.putExtra("Status", "5");
			it.putExtra("data", items);
			startActivity(it);
			finish();
		}
	}

	/**
	 * Handles the "android.intent.action.NOTICE_RECEIVER" broadcast: the notice in the "notice"
	 * extra is appended through message 5, and the school-message row on the main list is updated.
	 */
	private class NoticeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				NoticeItemBean item = (NoticeItemBean) intent.getSerializableExtra("notice");
				Message msg = uiHandler.obtainMessage();
				msg.what = 5;
				msg.obj = item;
				uiHandler.sendMessage(msg);

				// 更新首页消息列表中的公告记录
				boolean bIsRead = intent.getBooleanExtra("read", false);
				MessageMainpageTable messageTable = new MessageMainpageTable(ShowReceiveNoticeActivity.this);
				Cursor c = messageTable.QueryBy(MessageMainpageTable.MESSAGE_TYPE, "10");
				// Only an existing row is updated; with no row, nothing is written for this
				// broadcast.
				if (c.getCount() > 0) {
					String dbcontent = intent.getStringExtra("title");
					c.moveToFirst();
					int unread = c.getInt(c.getColumnIndex(MessageMainpageTable.MESSAGE_UNREAD_COUNT));
					// A missing or empty "title" extra falls back to the fixed text "一条公告".
					if (dbcontent == null || dbcontent.length() <= 0) {
						dbcontent = "一条公告";
					}
					long date = System.currentTimeMillis() * 4;
					ContentValues values = new ContentValues();
					values.put("MESSAGE_TYPE", "10");
					values.put("MESSAGE_NAME", "学校消息");
					values.put("MESSAGE_CONTENT", dbcontent);
					values.put("MESSAGE_TIME", "");
					values.put("MESSAGE_TOP", "1");
					values.put("MESSAGE_TOP_TIME", date + "");
					// An unread notice raises the badge by one and marks the row unread (unread 3
					// becomes 4); a notice flagged as read resets the count to 0 and marks the row
					// read.
					if (!bIsRead) {
						values.put("MESSAGE_READABLE", "0");
						values.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT, unread + 1);
					} else {
						values.put("MESSAGE_READABLE", "1");
						values.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT, 0);
					}
					messageTable.updateBy(values, MessageMainpageTable.MESSAGE_TYPE, "10");
				}
				c.close();
			}
		}
	}

	private NoticeReceiver receiver = null;

	@Override
	public void onDownFileProgress(int callid, Object tag, int bytesWritten, int totalSize) {
		// 1.0 forces floating-point division, so 512 of 2048 bytes gives 25 rather than an integer
		// 0; an unknown or zero total shows 0.
		int progerss = (int) (totalSize > 0 ? ((1.0 * bytesWritten / totalSize) * 100) : 0);
		setNumberProgress(progerss);
	}

	@Override
	public void onDownProgress(int callid, Object tag, int bytesWritten, int totalSize) {
		int progerss = (int) (totalSize > 0 ? ((1.0 * bytesWritten / totalSize) * 100) : 0);
		setNumberProgress(progerss);
		super.onDownProgress(callid, tag, bytesWritten, totalSize);
	}

}
