/*
 * Shows the school notices a parent has received as a pull-to-refresh list and handles every tap
 * and long press on their voice, text, picture, file, avatar and article parts. Loading goes
 * through NoticeTask objects queued on NoticeModelForSendAndReceive: task 1 reads stored notices,
 * task 2 fetches from the network, and task 5 writes fetched notices back to storage. Results come
 * back through handleNotice and onTaskStatusChanged, which only post codes to uiHandler, so the
 * list and empty background are redrawn on that handler's thread. A broadcast receiver adds
 * notices pushed while the screen is open and keeps the main-page unread counter in step. Voice
 * clips are cached on external storage under a hashed name, and long presses open menus that
 * forward, favourite or reply to a notice.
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
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import cn.solvitia.nm.app.activity.notice.receive.model.NoticeModelForSendAndReceive;
import cn.solvitia.nm.app.activity.notice.receive.model.NoticeTask;
import cn.solvitia.nm.app.activity.notice.receive.model.NoticeTask.Status;
import cn.solvitia.nm.app.activity.notice.send.SendNoticeActivity;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.ChatMessageBean.CONTENT_TYPE;
import cn.solvitia.nm.app.bean.ChatMessageBean.MESSAGE_TYPE;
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
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.StringUtils;
import cn.solvitia.nm.app.util.SysUtils;
import cn.solvitia.nm.app.util.YBTLog;
import cn.solvitia.nm.app.xlistview.XListView;
import cn.solvitia.nm.app.xlistview.XListView.IXListViewListener;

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

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 家长接收消息处理
 * */
public class ShowReceiveNotice_JiaZhangActivity extends BaseActivity implements OnClickListener,OnItemClickListener,
														INoticeInterface,IXListViewListener,
														INoticeClick,IhttpDownFile{

	//------------------view相关定义------------------
	public ImageButton bt_back;
	public ImageButton bt_logo;
	public TextView bt_right,tv_title;
	public XListView lv_notice;
	public RelativeLayout ly_back;
	public LinearLayout ly_background;
	//---------------------------------------------------------
	//------------------接口调用相关定义------------------
	public final int GETLISTID=1;
	/**
	 * Call id given to DownFile for voice clips; onDownStart and onDownSuccess check for it to
	 * pick the progress label and to save and play the clip.
	 */
	public final int DOWNVOICE=2;
	//---------------------------------------------------------
	//------------------业务下载相关定义------------------
	private ShowReceiveNoticeListAdp2 lv_adp;
	/**
	 * NoticeMsgId of the last item in the most recent stored batch or load-more batch, and of the
	 * first network batch while it is still 0; getNextListFromNet sends it as fromId, and
	 * getNewListFromNet compares it with the last flushed id to size the refresh.
	 */
	public int notifyMsgId=0;
	public int currentPage=0;
	public int pageSize=10;
	private NoticeReceiver receiver;
	private MediaPlayer mMediaPlayer=new MediaPlayer(); 
	/**
	 * Last flushed receive id read from LastFlushNoticeId_Table at the start of each refresh, or 0
	 * when that table has no row.
	 */
	public int flushFromId=0;
	public int flushPageSize=10;
	/**
	 * Set to true only by getList and getListFromNet; the pull-refresh and load-more paths clear
	 * it, so code 1 in uiHandler shows the loading dialog only for those first loads.
	 */
	private boolean showLoadDialog=false;
	/**
	 * Icon of the voice item playing now; showanimHandler animates it and restores its icon, and
	 * onClickVoice swaps it for the tapped icon.
	 */
	public ImageView currentVoiceView=null;
	public AnimationDrawable ad=null;
	/**
	 * Stays null unless initDatas had to start the receive service itself, so onDestroy stops only
	 * a service this screen started.
	 */
	public Intent rev_service_intent=null;
	//---------------------------------------------------------
	//-----------------收藏及用户相关定义----------------
	private final int CallId_Favor=100;
	/**
	 * Account that is logged in; the long-press menus compare each notice's sender with its
	 * account_id to decide whether to offer a reply.
	 */
	private UserBean loginuser;

	/**
	 * Receives codes from the task callbacks and the broadcast receiver: 0 redraws after data was
	 * added, 1 marks a fetch starting, 2 a fetch ending, 3 a failed fetch, 4 an empty fetch whose
	 * text is in obj, and 5 a pushed notice in obj.
	 */
	public Handler uiHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 0: //显示数据到adp上时
				// An empty adapter swaps the list for the no-notice background, so the screen is
				// never left blank.
				if(lv_adp.getCount()>0)
				{
					ly_background.setBackgroundResource(0);	
					lv_notice.setVisibility(View.VISIBLE);
					lv_adp.notifyDataSetChanged();
				}
				else{
					alertText("没有公告");
					ly_background.setBackgroundResource(R.drawable.no_notice_background);
					lv_notice.setVisibility(View.GONE);
				}				
				break;
			case 1://开始获取接口的时候
				// The dialog is shown only for the first full loads; refresh and load more rely on
				// the list's own header and footer indicators instead.
				if(showLoadDialog)
				{
					showLoadDialog("公告加载中");
				}
				break;
			case 2://获取数据结束了
				lv_notice.stopLoadMore();
				lv_notice.stopRefresh();
				DismissLoadDialog();
				// arg1 is 1 only when onTaskStatusChanged reports a successful network task; in
				// that case the list or background is redrawn as well as the indicators being
				// stopped.
				if(msg.arg1==1)
				{
					if(lv_adp.getCount()>0)
					{
						ly_background.setBackgroundResource(0);	
						lv_notice.setVisibility(View.VISIBLE);
						lv_adp.notifyDataSetChanged();
					}
					else{
						ly_background.setBackgroundResource(R.drawable.no_notice_background);
						lv_notice.setVisibility(View.GONE);
					}
				}
				break;
			case 3://获取失败了
				DismissLoadDialog();
				lv_notice.stopLoadMore();
				lv_notice.stopRefresh();
				alertText("公告加载失败，请检查网络连接");
				break;
			case 4://没有获取到数据
				DismissLoadDialog();
				lv_notice.stopLoadMore();
				lv_notice.stopRefresh();
				// obj holds the text handleNotice chose from the task tag, e.g. the
				// no-older-notices text after a load-more.
				alertText(msg.obj.toString());
				break;
			case 5://收到新公告
				NoticeItemBean item =(NoticeItemBean)msg.obj;
				// Adds the single pushed notice to the adapter, then shows the list only if it has
				// items; this case has no else branch, so an empty adapter leaves the screen as it
				// was.
				lv_adp.addData(item);
				if(lv_adp.getCount()>0)
				{
					ly_background.setBackgroundResource(0);	
					lv_notice.setVisibility(View.VISIBLE);
					lv_adp.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	//---------------------------------------------------------
	//------------------动画相关定义------------------
	public final int ShowAnim=1;
	public final int StopAnim=2;
	/**
	 * Drives the speaker animation on currentVoiceView: code 1 loads the voice_open animation into
	 * the icon and starts it, and code 2 stops the running drawable and puts the still icon back.
	 */
	public Handler showanimHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 1:
				if(currentVoiceView!=null)
				{
					// The animation resource must be set before getDrawable, since the cast to
					// AnimationDrawable relies on the icon's drawable being that animation.
					currentVoiceView.setImageResource(R.anim.voice_open);
					ad = (AnimationDrawable) currentVoiceView.getDrawable();
					ad.start();
				}
				break;
			case 2:
				// Nothing is stopped while no animation was ever started, so a StopAnim sent
				// before any playback has no effect.
				if(ad!=null)
				{
					ad.stop();
					if(currentVoiceView!=null)
					currentVoiceView.setImageResource(R.drawable.icon_notice_voice);
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	public final int DownFileId=1;
	//---------------------------------------------------------
	//------------------父类接口实现方法------------------
	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_showreceivenotice);
	}

	@Override
	public void bindController() {
		bt_back=(ImageButton)this.findViewById(R.id.btn_back);
		bt_logo=(ImageButton)this.findViewById(R.id.btn_logo);
		bt_right=(TextView)this.findViewById(R.id.btn_right);
		bt_right.setVisibility(View.GONE);
		tv_title=(TextView)this.findViewById(R.id.tv_title);
		lv_notice=(XListView)this.findViewById(R.id.notice_list);
		lv_notice.setPullLoadEnable(true);
		lv_notice.setXListViewListener(this);
		lv_notice.setOnItemClickListener(this);
		ly_back=(RelativeLayout)this.findViewById(R.id.back_area);
		ly_background=(LinearLayout)this.findViewById(R.id.ly_background);
		//注册收到公告后的接受器
		receiver=new NoticeReceiver();
		// Listens for the notice broadcast action; onDestroy unregisters the same receiver object.
		IntentFilter filter=new IntentFilter();
		filter.addAction("android.intent.action.NOTICE_RECEIVER");
		registerAppReceiver(receiver, filter);
		// The list stays hidden until uiHandler finds adapter data, so the background shows while
		// the first load runs.
		lv_notice.setVisibility(View.GONE);
	}

	@Override
	public void setListener() {
		ly_back.setOnClickListener(this);
		bt_right.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		tv_title.setText("学校消息");
		//---------------------------------------------------------
		//------------------listView初始化定义------------------
		lv_adp=new ShowReceiveNoticeListAdp2(this,null);
		lv_adp.setClickListner(this);
		lv_notice.setAdapter(lv_adp);		
		//---------------------------------------------------------						
		if(!SysUtils.isServiceRunning(getApplication(), NoticeModelForSendAndReceive.class.getName())){
			// The intent is kept so onDestroy can stop the service, and setPackage limits the
			// service lookup to this app's package.
			rev_service_intent=new Intent("cn.solvitia.nm.app.activity.notice.receive.model.NoticeModelForSendAndReceive").setPackage(getPackageName());
			startService(rev_service_intent);
		}
		// Needed before any long press, because each menu reads loginuser.account_id.
		loginuser=UserMethod.getLoginUser(this);
	}

	@Override
	public void setDatas() {
		//每次进这个页面的时候，都需要把mainpage中学校消息下面的数字给清空
		final long date=4L*System.currentTimeMillis();
		// Opens the main-page message table so the school message row, type 10, can be marked as
		// read when this screen opens.
		MessageMainpageTable messageTable=new MessageMainpageTable(this);
		if(messageTable!=null)
		{
			// The row is only updated when one already exists; no row is inserted here.
			Cursor c=messageTable.QueryBy(MessageMainpageTable.MESSAGE_TYPE, "10");
			if(c!=null)
			{
				if(c.getCount()>0)
				{
					ContentValues values=new ContentValues();
					values.put("MESSAGE_TYPE", "10");
					values.put("MESSAGE_NAME", "学校消息");										
					values.put("MESSAGE_READABLE", "1");
					values.put("MESSAGE_TIME", "");
					values.put("MESSAGE_TOP", "1");
					// The top time written is the current millisecond clock times four, so a later
					// write always stores a larger value than an earlier one.
					values.put("MESSAGE_TOP_TIME", String.valueOf(date));
					values.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT, 0);
					messageTable.updateBy(values, MessageMainpageTable.MESSAGE_TYPE, "10");
				}
				c.close();
			}
			// Starts the stored-notice load (task 1) and removes the notice from the status bar;
			// if storage returns nothing, handleNotice falls back to a network load.
			getListFromDb();
			clearNotify();
		}
	} 
	
	//--------------------------------------	
	public void getList()
	{
		// Sends a direct HTTP request with notifyMsgId as the starting id and currentPage and
		// pageSize for paging; its result arrives in onSuccessResult under GETLISTID.
		showLoadDialog=true;
		YBT_GetReceiveNoticeSendAndReceiveRequest request=
				new YBT_GetReceiveNoticeSendAndReceiveRequest(
						this,
						GETLISTID,
						String.valueOf(notifyMsgId),
						pageSize,
						this.currentPage
						);
		SendRequets(request,"post",false);
	}
	//--------------------------------------	
	public void getListFromDb()
	{
		// Task 1 reads the first 10 stored notices, starting from id 0; the model answers through
		// handleNotice on this activity.
		NoticeTask task= new NoticeTask();
		task.setTaskId(1);
		task.setCtx(this);
		task.setFrom(this);
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("fromId", 0);
		params.put("pageSize", 10);
		task.setTaskParams(params);
		NoticeModelForSendAndReceive.newTask(task);
	}	
	//--------关闭消息通知--------------
	public void clearNotify()
	{
		// Cancels the notification posted under NoticeUtil.Notify_notice_id, so opening the list
		// also clears that alert.
		NotificationManager manger=(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		manger.cancel(NoticeUtil.Notify_notice_id);
	}	
	//--------------------------------------	
	public void getListFromNet()
	{
		// Shows the loading dialog because this is the first fill of the list, used when storage
		// held no notices.
		showLoadDialog=true;
		NoticeTask task= new NoticeTask();
		task.setTaskId(2);
		task.setCtx(this);
		task.setFrom(this);
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("fromId", 0);
		params.put("pageSize", flushPageSize);
		// Direction 1 with fromId 0 and the tag orgin asks for the first flushPageSize notices;
		// handleNotice sets notifyMsgId from this batch only while it is still 0.
		params.put("direction", 1);
		task.setTaskParams(params);
		task.setTag("orgin");
		NoticeModelForSendAndReceive.newTask(task);
	}
	//--------------------------------------	
	public void getNextListFromNet()
	{
		// Load more never shows the blocking dialog; the list footer stands in for it.
		showLoadDialog=false;
		NoticeTask task= new NoticeTask();
		task.setTaskId(2);
		task.setCtx(this);
		task.setFrom(this);
		HashMap<String, Object> params=new HashMap<String, Object>();
		// Starts from the last loaded id in direction 2, and the next tag makes handleNotice move
		// notifyMsgId to the end of the new batch so repeated scrolls continue further.
		params.put("fromId", this.notifyMsgId);
		params.put("pageSize", 10);
		params.put("direction", 2);
		task.setTaskParams(params);
		task.setTag("next");
		NoticeModelForSendAndReceive.newTask(task);
	}
	public void getNewListFromNet()
	{
		showLoadDialog=false;
		NoticeTask task= new NoticeTask();
		task.setTaskId(2);
		task.setCtx(this);
		task.setFrom(this);
		//获取上一条最后一条消息id
		LastFlushNoticeId_Table tb=new LastFlushNoticeId_Table(this.getApplicationContext());
		// The first row's RECEIVE column holds the id stored after the last flush; an empty table
		// restarts from 0.
		Cursor c=tb.Query();
		if(c.getCount()>0)
		{
			c.moveToFirst();
			flushFromId=c.getInt(c.getColumnIndex(LastFlushNoticeId_Table.RECEIVE));
		}
		else
		{
			flushFromId=0;
		}
		c.close();
		tb.closeDb();
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("fromId", flushFromId);
		// Only the sign of this gap is used: e.g. notifyMsgId 120 and flushFromId 100 give 20, so
		// 10 * 5 = 50 notices are requested; a gap of 0 or less asks for just 10.
		int pagesize=notifyMsgId-flushFromId;
		if(pagesize>0)
		{
			params.put("pageSize", this.flushPageSize*5);
		}
		else
		{
			params.put("pageSize", this.flushPageSize);
		}
		params.put("direction", 1);
		task.setTaskParams(params);
		task.setTag("orgin");
		NoticeModelForSendAndReceive.newTask(task);
	}
	//--------------------------------------	
	@Override
	public void onClick(View v) {
		// The back arrow, back area and logo all close the screen; the right button, hidden in
		// bindController, opens the phone book with status 5 and also closes this screen.
		switch(v.getId())
		{
		case R.id.btn_back:
		case R.id.back_area:
		case R.id.btn_logo:
			finish();
			break;
		case R.id.btn_right:
			Intent intent13 = new Intent(this, PhoneBookViewerActivity.class);
			intent13.putExtra("status", 5);
			startActivity(intent13);
			this.finish();
			break;
		}
	}
	
	@Override
	public void onSuccessResult(HttpResultBase result) {
		// Results are told apart by call id: GETLISTID only triggers a redraw, and CallId_Favor
		// shows the server's result message from the favourite request.
		if(result.getCallid()==GETLISTID)
		{
			onReceiveNotice((YBT_GetReceiveNoticeResult)result);
		}
		else if(result.getCallid()==CallId_Favor)
		{
			YBT_SendFavorResult item=(YBT_SendFavorResult)result;
			alertText(item.messageresult.resultMsg);
		}
		super.onSuccessResult(result);
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		if(result.getCallid()==GETLISTID)
		{
			alertText("获取公告失败");
		}
		else if(result.getCallid()==CallId_Favor)
		{
			alertText("收藏失败");
		}
		super.onFailResult(result);
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		// Only the direct list request shows its own dialog here; onStopResult closes the dialog
		// for any call.
		if(callid==GETLISTID)
		{
			showLoadDialog("加载公告...");
		}
		super.onStartResult(callid, tag);
	}
	@Override
	public void onStopResult(int callid, Object tag) {
		this.DismissLoadDialog();
		super.onStopResult(callid, tag);
	}
	public void onReceiveNotice(YBT_GetReceiveNoticeResult result)
	{
		// Only the redraw code is posted; the result body is not read, so the adapter keeps
		// whatever the task path already added.
		uiHandler.sendEmptyMessage(0);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {		
		// The adapter index is one less than the list position, so position 1 reads the adapter's
		// first item.
		NoticeItemBean item=lv_adp.getItemData(position-1);
		YBTLog.d("ybt", "position="+position+" id="+id);
		YBTLog.d("ybt", item.toString());
		String xmlBody=item.content;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser=null;
		try {
			parser = factory.newSAXParser();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
			return;
		} catch (SAXException e1) {
			e1.printStackTrace();
			return;
		}		
		StringReader reader=new StringReader(xmlBody);
		XMLReader xmlreader=null;
		try {
			xmlreader = parser.getXMLReader();
		} catch (SAXException e1) {
			e1.printStackTrace();
			return;
		}
		//外部实体一律解析为空内容
		xmlreader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		NoticeHandler handler=new NoticeHandler();
		xmlreader.setContentHandler(handler);
		try {
			// A parse error is only printed; the handler's fields as filled up to that point are
			// still used below.
			xmlreader.parse(new InputSource(reader));
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Tapping a text notice does nothing; only voice notices act on a row tap.
		if(handler.MsgType.equals("text"))
		{
			//文本消息不做处理
		}
		else if(handler.MsgType.equals("voice"))
		{
			if(!Environment.getExternalStorageDirectory().exists())
			{
				alertText("没有安装SD卡，不能播放声音文件");	
			}
			else{
				String url=handler.VoiceUrl;
				// The file name is the hash of the clip URL plus .amr, so the same URL always maps
				// to the same cached file and a clip is downloaded only once.
				String fileName=StringUtils.md5(url);
				fileName+=".amr";
				File file=new File(CommonUtil.getReceiveNoticeVoicePath()+fileName);
				if(file.exists())
				{
					playVoice(CommonUtil.getReceiveNoticeVoicePath()+fileName);
				}
				else
				{
					// The file name is passed as the download tag, and onDownSuccess uses that tag
					// to build the path it saves to and plays.
					this.DownFile(this.DOWNVOICE, url, fileName);
				}
			}
		}
	}

	public void playVoice(String path)
	{
		try {
			// The animation starts before playback, and each failure path below sends StopAnim so
			// the icon does not keep spinning.
			this.showanimHandler.sendEmptyMessage(ShowAnim);
			if (mMediaPlayer.isPlaying()) {  
				mMediaPlayer.stop();  
			}  
			// Stopping and resetting first lets one player object be reused for every clip;
			// setDataSource is not allowed until the player has been reset.
			mMediaPlayer.reset();  
			mMediaPlayer.setDataSource(path);  
			// prepare runs synchronously on the calling thread, so start is only reached once the
			// file has been read.
			mMediaPlayer.prepare();  
			mMediaPlayer.start();  
			// The listener is set after start; it sends StopAnim when the clip ends so the speaker
			// icon returns to rest.
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					showanimHandler.sendEmptyMessage(StopAnim);  
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Covers a missing or unreadable file and any player state error: the animation stops
			// and a failure toast is shown.
			showanimHandler.sendEmptyMessage(StopAnim);
			alertText("语音文件播放失败");
		}  
	}
	
	@Override
	public void onDownStart(int callid, Object tag) {
		super.onDownStart(callid, tag);
		// Voice downloads get a labelled progress bar; any other download gets one without text.
		if(callid==DOWNVOICE)
		{
			this.showNumberProgress("语音下载中");
		}
		else
		{
			this.showNumberProgress(null);
		}
	}
	@Override
	public void onDownFinsh(int callid, Object tag) {
		super.onDownFinsh(callid, tag);
		this.dismissNumberProgressBar();
	}
	@Override
	public void onDownFail(int callid, Object tag, int statusCode, Throwable error) {
		// On failure the error message is shown as a toast and the progress bar is closed.
		this.alertText(error.getMessage());
		this.dismissNumberProgressBar();
	}
	@Override
	public void onDownSuccess(int callid, Object tag, byte[] binaryData,
			int statusCoce) {
		if(callid==DOWNVOICE)
		{
			// The tag carries the hashed file name chosen in onItemClick or onClickVoice, so the
			// saved file is the one the cache check looks for.
			FileUtils.writeFile(CommonUtil.getReceiveNoticeVoicePath()+(String)tag,binaryData);
			//下载完成后播放语音
			playVoice(CommonUtil.getReceiveNoticeVoicePath()+(String)tag);
		}
		this.dismissNumberProgressBar();
		super.onDownSuccess(callid, tag, binaryData, statusCoce);
	}
	@Override
	protected void onDestroy() {
		// The player is stopped and then released, so its native resources are freed when the
		// screen closes.
		if(mMediaPlayer!=null&&mMediaPlayer.isPlaying())
		{
			mMediaPlayer.stop();
		}
		if(mMediaPlayer!=null)
		{
			mMediaPlayer.release();
		}
		//取消注册消息接收者
		if(receiver!=null)
		{
			unregisterReceiver(receiver);
		}
		// Stops the receive service only if this screen started it in initDatas.
		if(rev_service_intent!=null)
		{
			this.stopService(rev_service_intent);
		}
		super.onDestroy();
	}

	@Override
	public void handleNotice(NoticeTask task, Object... params) {
		// Task 2 returns network results in params[0]; a null entry is ignored, and an empty list
		// posts code 4 with text chosen by the task tag.
		if(task.getTaskId()==2)
		{
			if(params[0]!=null)
			{
				List<NoticeItemBean> data=(List<NoticeItemBean>)params[0];
				if(data.size()<=0) //没有获取到数据
				{
					Message msg=uiHandler.obtainMessage();
					msg.what=4;
					if("next".equals(task.getTag().toString()))
					{
						msg.obj="没有更早的消息了";
					}
					else
					{
						msg.obj="没有新的消息了";
					}
					uiHandler.sendMessage(msg);
				}
				else
				{
					lv_adp.addData(data);
					// For load more, or while nothing has been loaded, the last item's NoticeMsgId
					// becomes the next fromId; e.g. a next batch ending in id 57 makes the
					// following load-more start from 57.
					if("next".equals(task.getTag().toString())||notifyMsgId==0)
						notifyMsgId=data.get(data.size()-1).NoticeMsgId;
					uiHandler.sendEmptyMessage(0);
					// Hands the fetched notices to task 5 so they are stored; later openings can
					// then load them through getListFromDb.
					sendWriteToDbCmd(data);
				}
			}
		}
		else if(task.getTaskId()==5)
		{
			
		}
		else if(task.getTaskId()==1)
		{
			// Task 1 returns the stored notices; an empty or null list falls through to a network
			// load.
			List<NoticeItemBean> retlist=(List<NoticeItemBean>)params[0];
			if(retlist!=null&&retlist.size()>0)
			{			
				lv_adp.addData(retlist);
				notifyMsgId=retlist.get(retlist.size()-1).NoticeMsgId;
				uiHandler.sendEmptyMessage(0);
			}
			else
			{
				getListFromNet();
			}
		}
	}

	@Override
	public void onTaskStatusChanged(NoticeTask task) {
		// Only task 2 status is shown: DOING posts code 1, SUCCESS posts code 2 with arg1 1 to
		// redraw, and FAIL posts code 3.
		if(task.getTaskId()==2)
		{
			if(task.getTaskStatus()==Status.DOING)
			{
				uiHandler.sendEmptyMessage(1);
			}
			else if(task.getTaskStatus()==Status.SUCCESS)
			{
				Message msg=uiHandler.obtainMessage(2);
				msg.arg1=1;
				uiHandler.sendMessage(msg);
			}
			else if(task.getTaskStatus()==Status.FAIL)
			{
				uiHandler.sendEmptyMessage(3);
			}
		}
	}
	//向数据库中写入公告
	public void sendWriteToDbCmd(List<NoticeItemBean> notice)
	{
		// Task 5 writes the given notices to storage; handleNotice has an empty branch for task 5,
		// so its result is ignored.
		NoticeTask task= new NoticeTask();
		task.setTaskId(5);
		task.setCtx(this);
		task.setFrom(this);
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("noticeList", notice);
		task.setTaskParams(params);
		NoticeModelForSendAndReceive.newTask(task);
	}
	
	//----------------------显示公告数据相关处理----------------------------
	//消息接收者
	private class NoticeReceiver extends BroadcastReceiver
	{
		/**
		 * A null intent is skipped; otherwise the notice is handed to uiHandler as code 5 so the
		 * adapter is changed on the handler's thread.
		 */
		public void onReceive(Context context, Intent intent) {
			if(intent!=null)
			{
				NoticeItemBean item=(NoticeItemBean)intent.getSerializableExtra("notice");
				Message msg=uiHandler.obtainMessage();
				msg.what=5;
				msg.obj=item;
				uiHandler.sendMessage(msg);
				
				boolean bIsRead = intent.getBooleanExtra("read", false);
				MessageMainpageTable messageTable=new MessageMainpageTable(ShowReceiveNotice_JiaZhangActivity.this);
				Cursor c = messageTable.QueryBy(MessageMainpageTable.MESSAGE_TYPE, "10");
				// A missing title falls back to a fixed label, and the top time follows the same
				// times-four rule as setDatas.
				if(c.getCount()>0)//只有当已经存在了这种类型的消息的时候，才进行更新
				{
					String dbcontent = intent.getStringExtra("title");
					c.moveToFirst();
					// Reads the stored unread count so it can be raised by one when the pushed
					// notice is unread.
					int unread=c.getInt(c.getColumnIndex(MessageMainpageTable.MESSAGE_UNREAD_COUNT));
					if(dbcontent == null || dbcontent.length() <= 0){
						dbcontent = "一条公告";
					}
					final long date=4L*System.currentTimeMillis();
					ContentValues values=new ContentValues();
					values.put("MESSAGE_TYPE", "10");
					values.put("MESSAGE_NAME", "学校消息");										
					values.put("MESSAGE_CONTENT", dbcontent);
					values.put("MESSAGE_TIME", "");
					values.put("MESSAGE_TOP", "1");
					values.put("MESSAGE_TOP_TIME", String.valueOf(date));
					// An unread notice raises the count, e.g. 3 becomes 4 and the row is marked
					// unread; a notice flagged read resets the count to 0 and marks the row read.
					if(! bIsRead)
					{
						values.put("MESSAGE_READABLE", "0");
						values.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT, unread + 1);
					}else{
						values.put("MESSAGE_READABLE", "1");
						values.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT, 0);
					}
					
					messageTable.updateBy(values, MessageMainpageTable.MESSAGE_TYPE, "10");
				}
				c.close();
			}

		}
	}
	
	@Override
	public void onRefresh() {
		// Pull-down refresh asks for notices newer than the last flushed id.
		getNewListFromNet();		
	}

	@Override
	public void onLoadMore() {
		// Scrolling to the footer asks for the batch after notifyMsgId.
		getNextListFromNet();
	}

	@Override
	public void onClickVoice(NoticeItemBean item,View playView) {
		// Checks that the external storage directory exists, because clips are cached there.
		if(!Environment.getExternalStorageDirectory().exists())
		{
			alertText("没有安装SD卡，不能播放声音文件");	
		}
		else
		{
			if(currentVoiceView!=null)
			{
				// dispatchMessage calls handleMessage at once on this thread, so the old icon's
				// animation stops before currentVoiceView is replaced by the tapped view.
				showanimHandler.dispatchMessage(showanimHandler.obtainMessage(StopAnim));
			}
			currentVoiceView=(ImageView)playView;
			String url=item.handler.VoiceUrl;
			// Uses the same hashed name as onItemClick, so clips cached by either path are found
			// by both.
			String fileName=StringUtils.md5(url);
			fileName+=".amr";
			File file=new File(CommonUtil.getReceiveNoticeVoicePath()+fileName);
			if(file.exists())
			{
				playVoice(CommonUtil.getReceiveNoticeVoicePath()+fileName);
			}
			else
			{
				this.DownFile(this.DOWNVOICE, url, fileName);
			}
		}
	}

	@Override
	public void onLongClickVoice(final NoticeItemBean item,View playView) {
		final String[] array;
		// The sender's id is compared as text with the logged-in account; the reply entry is only
		// offered for notices sent by someone else.
		if(String.valueOf(item.sendAccountId).equals(loginuser.account_id)){
			array=new String[] {"转发","收藏"};
		}else{			
			array=new String[] {"转发","收藏","回复"};
		}
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示");
		alertDialog.setItems(array, new DialogInterface.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {					
				if(array[which].equals("转发")){	
					ChatMessageBean msg = new ChatMessageBean();
					//进入转发页面
					msg.messageId = null;
					msg.setSERVER_ID(null);
					msg.setContentType(CONTENT_TYPE.VOICE);
					msg.setMessageType(MESSAGE_TYPE.RECEIVER);
					// Keeps the part of the URL after its first /ajax and adds /ajax back, so a
					// URL shaped prefix/ajax/rest is forwarded as /ajax/rest.
					String[] url=item.handler.VoiceUrl.split("/ajax");
					msg.setContent("/ajax"+url[1]);
					// The voice length text must parse as an integer, or Integer.valueOf throws
					// here.
					msg.setVoicetime(Integer.valueOf(item.handler.VoiceLength));
					
					Intent intento=new Intent();
					
					intento.setClass(ShowReceiveNotice_JiaZhangActivity.this, TransmitOrginalChatListActivity.class);
					intento.putExtra("dataj", msg);
					startActivity(intento);
				}else if(array[which].equals("收藏")){
					// url[1] is the text between the first and second = signs; for a URL ending in
					// id=42 it is 42, which is sent as the favourite's id.
					String[] url=item.handler.VoiceUrl.split("=");
					String msgSrcAccountId = null;
					String msgSrcAccountType = null;
					// A sender id of 0 sends source type 2 with a null account id; any other id
					// sends that id with source type 1.
					if(item.sendAccountId == 0){
						msgSrcAccountType = "2";
					}else{
						msgSrcAccountId =  String.valueOf(item.sendAccountId);
						msgSrcAccountType = "1";
					}
					// The literal third argument differs by kind of content: voice sends 2, text
					// 1, picture 3 and article 6, and this voice request also passes the clip
					// length.
					YBT_SendFavorRequest request=new YBT_SendFavorRequest(ShowReceiveNotice_JiaZhangActivity.this, CallId_Favor, "2",url[1], "",  msgSrcAccountId , null, msgSrcAccountType,item.handler.FromUserName,item.handler.VoiceLength);
					SendRequets(request, "post", false);
				}else if(array[which].equals("回复")){
					dealResponse(String.valueOf(item.sendAccountId),item.handler.SendPersonId,item.handler.SendPersonType);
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
	public void onLongClickText(final NoticeItemBean item, View textview) {
		final String[] array;
		if(String.valueOf(item.sendAccountId).equals(loginuser.account_id)){
			array=new String[] {"复制","转发","收藏"};
		}else{			
			array=new String[] {"复制","转发","收藏","回复"};
		}
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示");
		alertDialog.setItems(array, new DialogInterface.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(array[which].equals("复制")){
					// Above Honeycomb the content clipboard class is used; older versions use the
					// text clipboard class, and both copy the notice text.
					if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
						ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(item.handler.content);
						
					} else {
						android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(item.handler.content);
					}
				}else if(array[which].equals("转发")){	
					ChatMessageBean msg = new ChatMessageBean();
					//进入转发页面
					msg.messageId = null;
					msg.setSERVER_ID(null);
					msg.setContent(item.handler.content);
					msg.setContentType(CONTENT_TYPE.TEXT);
					
					Intent intento=new Intent();
					
					intento.setClass(ShowReceiveNotice_JiaZhangActivity.this, TransmitOrginalChatListActivity.class);
					intento.putExtra("dataj", msg);
					startActivity(intento);
				}else if(array[which].equals("收藏")){
					String msgSrcAccountId = null;
					String msgSrcAccountType = null;
					if(item.sendAccountId == 0){
						msgSrcAccountType = "2";
					}else{
						msgSrcAccountId =  String.valueOf(item.sendAccountId);
						msgSrcAccountType = "1";
					}
					YBT_SendFavorRequest request=new YBT_SendFavorRequest(ShowReceiveNotice_JiaZhangActivity.this, CallId_Favor, "1", null, item.handler.content, msgSrcAccountId , null, msgSrcAccountType,item.handler.FromUserName, null);
					SendRequets(request, "post", false);
				}else if(array[which].equals("回复")){				
					dealResponse(String.valueOf(item.sendAccountId),item.handler.SendPersonId,item.handler.SendPersonType);
				}
			}
		});
		AlertDialog alert = alertDialog.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	@Override
	public void onClickPic(NoticeItemBean item, GridViewPlus view, int position) {
		Intent intent = new Intent(this,ImageBrowserActivity.class);
		// All picture URLs of the notice are passed with the tapped index, so the viewer opens on
		// that picture and can page through the rest.
		ArrayList<String> files= new ArrayList<String>();
		for(NoticeHandler.FileStruct f : item.handler.imageFiles){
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
	public void onLongClickPic(final NoticeItemBean item, GridViewPlus view, final int position) {
		
		final String[] array;
		if(String.valueOf(item.sendAccountId).equals(loginuser.account_id)){
			array=new String[] {"转发","收藏"};
		}else{			
			array=new String[] {"转发","收藏","回复"};
		}
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示");
		alertDialog.setItems(array, new DialogInterface.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {					
				if(array[which].equals("转发")){	
					ChatMessageBean msg = new ChatMessageBean();
					//进入转发页面
					msg.messageId = null;
					msg.setSERVER_ID(null);
					msg.setContentType(CONTENT_TYPE.IMAGE);
					msg.setMessageType(MESSAGE_TYPE.RECEIVER);
					// The forwarded picture path is cut at /ajax in the same way as voice
					// forwarding, using the long-pressed picture's position.
					String[] url=item.handler.imageFiles.get(position).FileUrl.split("/ajax");
					msg.setContent("/ajax"+url[1]);
					
					Intent intento=new Intent();
					
					intento.setClass(ShowReceiveNotice_JiaZhangActivity.this, TransmitOrginalChatListActivity.class);
					intento.putExtra("dataj", msg);
					startActivity(intento);
				}else if(array[which].equals("收藏")){
					// The favourite id for a picture is taken from its URL after the first = sign,
					// as for voice.
					String[] url=item.handler.imageFiles.get(position).FileUrl.split("=");
					String msgSrcAccountId = null;
					String msgSrcAccountType = null;
					if(item.sendAccountId == 0){
						msgSrcAccountType = "2";
					}else{
						msgSrcAccountId = String.valueOf(item.sendAccountId) ;
						msgSrcAccountType = "1";
					}
					YBT_SendFavorRequest request=new YBT_SendFavorRequest(ShowReceiveNotice_JiaZhangActivity.this, CallId_Favor, "3",url[1], "",  msgSrcAccountId , null, msgSrcAccountType,item.handler.FromUserName,null);
					SendRequets(request, "post", false);
				}else if(array[which].equals("回复")){
					dealResponse(String.valueOf(item.sendAccountId),item.handler.SendPersonId,item.handler.SendPersonType);
				}
			}
		});
		AlertDialog alert = alertDialog.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	@Override
	public void onClickFile(NoticeItemBean item, ListViewPlus view, int position) {
		// The file download runs on DownFileThread with call id 1 and reports to the onDownFile
		// callbacks below, which show progress and open the saved file.
		NoticeHandler.FileStruct fs=item.handler.files.get(position);
		DownFileThread downthread=new DownFileThread(this, 1, item.handler.files,
				fs.FileUrl, fs.FileName, this);
		downthread.start();
	}

	@Override
	public void onLongClickFile(final NoticeItemBean item, ListViewPlus view, final int position) {
		final NoticeHandler.FileStruct struct = item.handler.files.get(position);
	}

	@Override
	public void onClickUserFace(NoticeItemBean item, View faceView,
			PhoneBookItemBean pb) {
		if(pb!=null)
		{
			// Tapping your own avatar opens your own profile; any other avatar opens that member's
			// details with the phone-book entry attached.
			if(UserMethod.getLoginUser(this).account_id.equals(pb.getAccountId()))
			{
				Intent intento=new Intent();
				intento.setClass(this, PersonalInfoActivity.class);				
				startActivity(intento);
			}
			else
			{
				Intent intento=new Intent();
				intento.putExtra("dataj", pb);
				intento.setClass(this,MemberInfoActivity.class);				
				startActivity(intento);
			}
		}
	}

	@Override
	public void onLongClickUserFace(NoticeItemBean item, View faceView,
			PhoneBookItemBean pb) {
		
	}
	@Override
	public void onDownFileBegin(int callid, Object tag) {
		// File downloads show a progress bar without text; onDownFileProgress updates it and the
		// end, success and fail callbacks close it.
		showNumberProgress(null);
	}


	@Override
	public void onDownFileEnd(int callid, Object tag) {
		dismissNumberProgressBar();
	}


	@Override
	public void onDownFileSuccess(int callid, Object tag, String destPath,
			int statusCoce) {
		dismissNumberProgressBar();
		// Opens the downloaded file at the path DownFileThread saved it to.
		FileUtils.openFile(this, destPath);
	}


	@Override
	public void onDownFileFail(int callid, Object tag, int statusCode,
			Throwable error) {
		dismissNumberProgressBar();
		alertText(error.getMessage());
	}
	@Override
	public void onClickBody(NoticeItemBean item, View view) {
		// Only ZF_DYFM bodies react to a tap; their first article is copied into an ItemStruct and
		// sent both as the item to show and as JSON inside a forwardable chat message.
		if("ZF_DYFM".equals(item.handler.getMsgType())){
			Intent intent = new Intent();
			PushXmlHandler.ItemStruct item1 = new PushXmlHandler.ItemStruct();
			// Only the first article is read, so this assumes articals holds at least one entry
			// for this message type.
			item1.ArticleId = item.handler.articals.get(0).ArticleId;
			item1.Description = item.handler.articals.get(0).Description;
			item1.PicUrl = item.handler.articals.get(0).PicUrl;
			item1.Title = item.handler.articals.get(0).Title;
			item1.Url = item.handler.articals.get(0).Url;
			
			ChatMessageBean msg = new ChatMessageBean();
			msg.messageId = null;
			msg.setSERVER_ID(null);
			msg.setContentType(CONTENT_TYPE.QINZILIST);
			msg.setMessageType(MESSAGE_TYPE.RECEIVER);	
			msg.transmitContent = new Gson().toJson(item1);
			
			intent.setClass(this, FirstParentsNewsInfoActivity.class);
			item1.setSourceType("1");
			intent.putExtra("dataj", item1);
			intent.putExtra("transmitdata", msg);
			startActivity(intent);
		}
	}
	@Override
	public void onLongClickBody(final NoticeItemBean item, View view) {
		if("ZF_DYFM".equals(item.handler.getMsgType())){
			final String[] array;
			// The body menu is built only for ZF_DYFM bodies, with the same reply rule as the
			// other long-press menus.
			if(String.valueOf(item.sendAccountId).equals(loginuser.account_id)){
				array=new String[] {"转发","收藏"};
			}else{			
				array=new String[] {"转发","收藏","回复"};
			}
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
					.setTitle("提示");
			alertDialog.setItems(array, new DialogInterface.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(DialogInterface dialog, int which) {					
					if(array[which].equals("转发")){	
						ChatMessageBean msg = new ChatMessageBean();
						PushXmlHandler.ItemStruct item1 = new PushXmlHandler.ItemStruct();
						item1.ArticleId = item.handler.articals.get(0).ArticleId;
						item1.Description = item.handler.articals.get(0).Description;
						item1.PicUrl = item.handler.articals.get(0).PicUrl;
						item1.Title = item.handler.articals.get(0).Title;
						item1.Url = item.handler.articals.get(0).Url;
						//进入转发页面
						msg.messageId = null;
						msg.setSERVER_ID(null);
						msg.setContentType(CONTENT_TYPE.QINZILIST);
						msg.setMessageType(MESSAGE_TYPE.RECEIVER);	
						msg.transmitContent = new Gson().toJson(item1);
						
						Intent intento=new Intent();
						
						intento.setClass(ShowReceiveNotice_JiaZhangActivity.this, TransmitOrginalChatListActivity.class);
						intento.putExtra("dataj", msg);
						startActivity(intento);
					}else if(array[which].equals("收藏")){
						String msgSrcAccountId = null;
						String msgSrcAccountType = null;
						if(item.sendAccountId == 0){
							msgSrcAccountType = "2";
						}else{
							msgSrcAccountId = String.valueOf(item.sendAccountId);
							msgSrcAccountType = "1";
						}
						// The article favourite uses the first article's ArticleId as its id.
						YBT_SendFavorRequest request=new YBT_SendFavorRequest(ShowReceiveNotice_JiaZhangActivity.this, CallId_Favor, "6",item.handler.articals.get(0).ArticleId, "",  msgSrcAccountId , null, msgSrcAccountType,item.handler.FromUserName,null);
						SendRequets(request, "post", false);
					}else if(array[which].equals("回复")){
						dealResponse(String.valueOf(item.sendAccountId),item.handler.SendPersonId,item.handler.SendPersonType);
					}
				}
			});
			AlertDialog alert = alertDialog.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		}
	}
	/**
	 *处理回复消息
	 * @param personId
	 */
	private List<PhoneBookGroupBean> tmpPhoneBook;
	private void dealResponse(String accountId,String personId,String personType) {
		// Works on a copy of the phone book, so setting selectFlag below changes only this copy,
		// which is then passed on.
		tmpPhoneBook=UserMethod.getPhoneBookClone();
        if (tmpPhoneBook == null) {
        	ShowMyToast("通讯录读取失败", true);
        	return;
        }      
        Iterator<PhoneBookGroupBean> iters = tmpPhoneBook.iterator();
        int flag=0;
        // The outer loop ends once flag is 1, so only the first non-teacher member matching the
        // account id, or else the connector id, is marked.
        while (iters.hasNext() && flag==0) {
        	PhoneBookGroupBean b = iters.next();
        	List<PhoneBookItemBean> items = b.getMember_list();
        	Iterator<PhoneBookItemBean> iter = items.iterator();
        	while (iter.hasNext()) {
        		PhoneBookItemBean item = iter.next();
        		// Members with a teacher flag other than 0 are never matched, even when their ids
        		// are equal.
        		if(accountId.equals(item.getAccountId()) && item.getTeacheFlag()==0 ){
					item.selectFlag = 1;
					flag=1;
					break;
				}else if(personId.equals(item.getConnectorId()) && item.getTeacheFlag()==0){
					item.selectFlag = 1;
					flag=1;
					break;
				}
        	}
         }
        // Only groups of the class type are passed to the send screen.
        ArrayList<PhoneBookGroupBean> items = new ArrayList<PhoneBookGroupBean>();
        for (PhoneBookGroupBean group : tmpPhoneBook) {
        	if (group.getGroup_type() == PhoneBookGroup_table.GROUP_CLASS) {
        		items.add(group);
        		for (int i = 0; i < group.getMember_list().size(); i++) {
        			int selectFlag = group.getMember_list().get(i).selectFlag;
        		}
        	}
        }
        // No matching member shows a toast; a match opens the send screen in status 5 with the
        // marked groups and closes this list.
        if(flag == 0){
        	alertText("没有回复人员");
        }else{
  			Intent it = new Intent(this, SendNoticeActivity.class);
  			it.putExtra("Status", "5");
  			it.putExtra("data", items);
  			this.startActivity(it);
  			finish();		
        }
	}
	//页面恢复时，根据标记判断是否需要手动刷新
	@Override
	protected void onResume() {
		super.onResume();
		// Another screen can set this preference flag to ask for a refresh; it is reset right
		// after, so each request causes one refresh.
		boolean bfinsh=SharePrefUtil.getBoolean(this, "getNewListFromNet", false);
		if(bfinsh)
		{
			getNewListFromNet();
			SharePrefUtil.saveBoolean(this, "getNewListFromNet", false);
		}
	}

	@Override
	public void onDownFileProgress(int callid, Object tag, int bytesWritten,
			int totalSize) {
		// Percent is computed in floating point and truncated; e.g. 512 of 2048 bytes gives 25,
		// and an unknown total of 0 gives 0 rather than dividing by zero.
		int progerss = (int) ((totalSize > 0 ? bytesWritten * 1.0 / totalSize : 0.0) * 100);
		this.setNumberProgress(progerss);
	}
	
	@Override
	public void onDownProgress(int callid, Object tag, int bytesWritten,
			int totalSize) {
		// Same percent rule as the file-download progress; this one is also passed on to the base
		// class.
		int progerss = (int) ((totalSize > 0 ? bytesWritten * 1.0 / totalSize : 0.0) * 100);
		this.setNumberProgress(progerss);
		super.onDownProgress(callid, tag, bytesWritten, totalSize);
	}
}
