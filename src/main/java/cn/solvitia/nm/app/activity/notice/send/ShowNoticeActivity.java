/*
 * Shows the notices the logged-in user has sent and handles taps on their voice, text, picture,
 * file and article parts. setDatas reads the local store first through a NoticeModel task (id 6).
 * If that store is empty, handleNotice falls back to a network task (id 7), and any rows the
 * network returns are written back with task 8. onTaskStatusChanged and handleNotice post codes to
 * uiHandler, which toggles the loading dialog, ends pull-to-refresh and switches between the list
 * and an empty background. notifyMsgId, the id of the last row appended, is the paging cursor for
 * load-more, while voice playback shares one MediaPlayer whose icon animation is tracked by
 * currentVoiceView and ad.
 */
package cn.solvitia.nm.app.activity.notice.send;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import cn.solvitia.nm.app.activity.notice.INoticeClick;
import cn.solvitia.nm.app.activity.notice.NoticeHandler;
import cn.solvitia.nm.app.activity.notice.NoticeItemBean;
import cn.solvitia.nm.app.activity.notice.YBT_GetNoticeListRequest;
import cn.solvitia.nm.app.activity.notice.YBT_GetNoticeListResult;
import cn.solvitia.nm.app.activity.notice.receive.model.INoticeInterface;
import cn.solvitia.nm.app.activity.notice.receive.model.NoticeModel;
import cn.solvitia.nm.app.activity.notice.receive.model.NoticeTask;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.ChatMessageBean.CONTENT_TYPE;
import cn.solvitia.nm.app.bean.ChatMessageBean.MESSAGE_TYPE;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.db.LastFlushNoticeId_Table;
import cn.solvitia.nm.app.favor.YBT_SendFavorRequest;
import cn.solvitia.nm.app.favor.YBT_SendFavorResult;
import cn.solvitia.nm.app.firstparent.activity.FirstParentsNewsInfoActivity;
import cn.solvitia.nm.app.http.DownFileThread;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.IhttpDownFile;
import cn.solvitia.nm.app.push.igetui.PushXmlHandler;
import cn.solvitia.nm.app.showmsg.ShowMsg;
import cn.solvitia.nm.app.transmit.TransmitOrginalChatListActivity;
import cn.solvitia.nm.app.ui.GridViewPlus;
import cn.solvitia.nm.app.ui.ListViewPlus;
import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.StringUtils;
import cn.solvitia.nm.app.util.SysUtils;
import cn.solvitia.nm.app.xlistview.XListView;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ShowNoticeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,INoticeInterface,XListView.IXListViewListener,INoticeClick,IhttpDownFile{
	/**
	 * Call id of the YBT_GetNoticeListRequest sent by getList; onSuccessResult matches results on
	 * it.
	 */
	public final int GETLISTID=1;
	/**
	 * Tag for voice downloads, so onDownStart and onDownSuccess treat only these as voice.
	 */
	public final int DOWNVOICE=2;
	/**
	 * Holds the activity through a WeakReference so a queued message does not keep it reachable;
	 * msg.obj carries the text for the dialog and alert codes.
	 */
	static class DownUIHandle extends Handler{
		
		WeakReference<ShowNoticeActivity> mActivity;
		public DownUIHandle(ShowNoticeActivity activity) {
			mActivity = new WeakReference<ShowNoticeActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			ShowNoticeActivity ac = mActivity.get();
			switch (msg.what)
			{
				  case uiId_showLoadDialog:
		   				ac.showLoadDialog(msg.obj.toString());
		   				break;

		   				
		   		  case uiId_DismissLoadDialog:
		   				ac.DismissLoadDialog();
		   				break;
		   				
		   		  case uiId_showAlert:
		   				ac.alertText(msg.obj.toString());
		   				break;
		   				
			}
			super.handleMessage(msg);
		}
	
	}
	/**
	 * These codes belong to DownUIHandle only; their values overlap uiHandler's codes, but the two
	 * handlers never share messages.
	 */
	public final static int uiId_showLoadDialog=1;
	public final static int uiId_DismissLoadDialog=2;
	public final static int uiId_showAlert=3;
	public  ImageButton bt_back;
	public  ImageButton bt_logo;
	private RelativeLayout ly_back;
	public  LinearLayout ly_background;
	//公告布局
	public  XListView lv_notice;
	//标题布局
	public  TextView tv_title;
	//右侧按钮
	public  TextView bt_right;
	
	private ShowNoticeListAdp2 lv_adp;
	
	/**
	 * Equals the request code 1 passed in onRightClick, which is how onActivityResult recognises
	 * the return from SendNoticeActivity.
	 */
	public final int Ac_Result_Send=1;
	
    /**
     * NoticeMsgId of the last row of the last batch appended; zero means nothing has been loaded
     * yet, which lets handleNotice set it from the first network batch.
     */
    public int notifyMsgId=0;
    /**
     * currentPage and pageSize are read only by getList.
     */
    public int currentPage=0;
    public int pageSize=10;
    /**
     * Cleared on the first successful GETLISTID result, so onStartResult shows its dialog only for
     * the first fetch.
     */
    public  boolean isFirstLoad=true;
	// 播放语音
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	// 是否显示加载的loading对话框
	private boolean showLoadDialog = false;

    /**
     * Refreshed from LastFlushNoticeId_Table in getNewListFromNet before each refresh;
     * flushPageSize sizes both refresh and getListFromNet.
     */
    public int flushFromId=0;
    public int flushPageSize=10;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_shownotice);
	}

	
	@Override
	public void bindController() {
		bt_back=(ImageButton)findViewById(R.id.btn_back);
		bt_logo=(ImageButton)findViewById(R.id.btn_logo);
		ly_back=(RelativeLayout)findViewById(R.id.back_area);
        ly_background=(LinearLayout)findViewById(R.id.background);
        //右侧按钮
		bt_right=(TextView)findViewById(R.id.btn_right);
		bt_right.setVisibility(View.VISIBLE);
		//标题
		tv_title=(TextView)findViewById(R.id.tv_title);
		//公告
		lv_notice =(XListView)findViewById(R.id.notice_list);
		// Kept hidden until uiHandler finds the adapter non-empty.
		lv_notice.setVisibility(View.GONE);
     }

	@Override
	public void setListener() {
		ly_back.setOnClickListener(this);
		//发公告
		bt_right.setOnClickListener(this);

		
		// Enabling pull-load makes the list call onLoadMore; setXListViewListener also routes
		// pull-down to onRefresh.
		lv_notice.setPullLoadEnable(true);
		lv_notice.setXListViewListener(this);
		lv_notice.setOnItemClickListener(this);

	}
     
	@Override
	public void initDatas() {
		 //标题
		 tv_title.setText("已发公告");
		 //适配器
		 lv_adp=new ShowNoticeListAdp2(this, null);
		 // The adapter reports clicks on each part of a row back through the INoticeClick methods
		 // below.
		 lv_adp.setClickListner(this);
		 //绑定适配器
		 lv_notice.setAdapter(lv_adp);
		//右侧按钮内容
		 bt_right.setText("发公告");
			{
				//判断服务是否活着
				if (!SysUtils.isServiceRunning(getApplication(),NoticeModel.class.getName())) 
				{
					// NoticeModel runs every task this screen posts, so it is started here if not
					// running; the intent is kept so onDestroy stops only a service this screen
					// started.
					rev_service_intent=new Intent("cn.solvitia.nm.app.activity.notice.receive.model.NoticeModel").setPackage(getPackageName());
					
					startService(rev_service_intent);
				}
			}
		    
		
		
	}
	
	@Override
	public void setDatas() {
		// Network rows are fetched here only when the local store returns nothing (see
		// handleNotice for task 6); onResume still starts its own refresh.
		getListFromDb();
	}

	@Override
	protected void onDestroy() {
		// Playback is stopped and the player released so no audio outlives the screen.
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
		}
		// Non-null only when initDatas started the service, so a service that was already running
		// is left alone.
		if(rev_service_intent!=null)
			stopService(rev_service_intent);
		super.onDestroy();
	}

	
	public void getList() {
		// Unlike the other loaders this one goes through SendRequets, so its result arrives in
		// onSuccessResult under GETLISTID rather than in handleNotice.
		showLoadDialog = true;
		
		YBT_GetNoticeListRequest request = new YBT_GetNoticeListRequest(this, GETLISTID,
				UserMethod.getLoginUser(this).Web_id, String.valueOf(notifyMsgId),pageSize, currentPage);

		SendRequets(request, "post", false);

	}
	
	public void getListFromDb()
	{
		
		showLoadDialog = false;
		NoticeTask task=new NoticeTask();
		// Task id 6 is the local-store read; fromId 0 with pageSize 10 asks for the first page.
		task.setTaskId(6);
		task.setCtx(this);
		task.setFrom(this);
		HashMap<String,Object> params=new HashMap<String,Object>();
		params.put("fromId", 0);
		params.put("pageSize", 10);
		task.setTaskParams(params);
		NoticeModel.newTask(task);
	}
	public void getListFromNet()
	{
		NoticeTask task=new NoticeTask();
		// Task 7 is the network fetch; the tag "orgin" means handleNotice moves notifyMsgId only
		// if it is still 0.
		task.setTaskId(7);
		task.setCtx(this);
		task.setFrom(this);
		
		HashMap<String,Object> params=new HashMap<String,Object>();
		params.put("fromId", 0);
		params.put("pageSize", flushPageSize);
		params.put("direction", 2);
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
			// Any of the back controls closes the screen.
			this.finish();
			break;
		case R.id.btn_right:
			onRightClick();
			

			
		default:
			break;

		}
	}
	
	public void onRightClick()
	{

		Intent intent = new Intent(ShowNoticeActivity.this, SendNoticeActivity.class);
		//标示发公告从哪个界面
		intent.putExtra("src", "show");
		// Request code 1 is the value of Ac_Result_Send.
		startActivityForResult(intent, 1);
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any return that carries a non-null msg extra is shown.
		if (Ac_Result_Send == requestCode && data != null) {
			//按返回键记得判断里面是否有值
			String msg =data.getStringExtra("msg");
			if (msg!=null)
			{	
			  ShowMsg.alertText(ShowNoticeActivity.this, msg);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onSuccessResult(HttpResultBase result) {
		
		// Call ids other than GETLISTID and CallId_Favor only reach the base class.
		if (result.getCallid() == GETLISTID)//获取公告
		{
			// Set before the result code is checked, so even a rejected fetch counts as the first
			// load.
			isFirstLoad=false;
			YBT_GetNoticeListResult re = (YBT_GetNoticeListResult) result;
			// A resultCode of 1 means success; any other value shows the server's message.
			if (re.datas.resultCode != 1) {
				alertText(re.datas.resultMsg);
			} else {
				onReceiveNotice(re);
				
			}	
		}else if(result.getCallid()==CallId_Favor)//收藏
		{
			YBT_SendFavorResult item = (YBT_SendFavorResult) result;
			alertText(item.messageresult.resultMsg);
		}

		// Every result, matched or not, still reaches the base class.
		super.onSuccessResult(result);
		
	}
    public void onReceiveNotice(YBT_GetNoticeListResult result)
	{
		// The result is not read; code 0 only redraws whatever the adapter already holds.
		uiHandler.sendEmptyMessage(0);
		
	}
	@Override
	public void onFailResult(HttpResultBase result) {
		super.onFailResult(result);
		if (result.getCallid() == CallId_Favor)
		{
			// The favourite failure alert runs after the base class has handled the failure.
			alertText("收藏失败");
		}
	}
	@Override
	public void onStartResult(int callid, Object tag) {
		// Literal 1 is the value of GETLISTID.
		if(callid==1&&isFirstLoad)
		{
			showLoadDialog("公告获取中");
		}
		super.onStartResult(callid, tag);
	}
	@Override
	public void onStopResult(int callid, Object tag) {
		// Dismissed for every call id, including favourite requests that never showed a dialog.
		DismissLoadDialog();
		super.onStopResult(callid, tag);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// Shifted by one so list position 1 maps to adapter row 0.
		NoticeItemBean item = lv_adp.getItemData(position - 1);

		// The row's content is an XML body that NoticeHandler parses into fields such as MsgType
		// and VoiceUrl.
		String xmlBody = item.content;

		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser;

		try {
			parser = factory.newSAXParser();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
			// If a parser cannot be built, the click is silently ignored.
			return;
		} catch (SAXException e1) {
			e1.printStackTrace();
			return;
		}

		StringReader reader = new StringReader(xmlBody);

		XMLReader xmlreader;
		try {
			xmlreader = parser.getXMLReader();
		} catch (SAXException e1) {
			e1.printStackTrace();
			return;
		}
		// 不解析外部实体
		try {
			xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// 解析器不支持这些特性时继续
		}
		NoticeHandler handler = new NoticeHandler();
		xmlreader.setContentHandler(handler);
		try {
			try {
				// Parse errors are only printed; the code below then reads whatever fields the
				// handler set before the error.
				xmlreader.parse(new InputSource(reader));
			} catch (SAXException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Text notices do nothing on a row click; only voice notices act.
		if (handler.MsgType.equals("text")) {

		} else if (handler.MsgType.equals("voice")) {

			if (!Environment.getExternalStorageDirectory().exists()) {
				alertText("没有安装SD卡，不能播放声音文件");
			} else {

				String url = handler.VoiceUrl;
				// The cache name is the MD5 of the URL plus ".amr", so the same URL always maps to
				// the same file; if it is missing, the name travels as the download tag and
				// onDownSuccess saves and plays it under that path.
				String fileName = StringUtils.md5(url);
				fileName = fileName + ".amr";
				File file = new File(CommonUtil.getReceiveNoticeVoicePath()
						+ fileName);

				if (file.exists()) {
					playVoice(CommonUtil.getReceiveNoticeVoicePath() + fileName);
				} else {
					DownFile(DOWNVOICE, url, fileName);
				}

			}
		}

	}

	/**
	 * Plays synchronously from a local path and drives the icon animation for currentVoiceView; an
	 * unreadable file is deleted so the next tap downloads it again instead of replaying bad
	 * cache.
	 */
	public void playVoice(String path) {

		try {
			
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();

			}
			showanimHandler.sendEmptyMessage(ShowAnim);
			// reset returns a used player to its idle state, which setDataSource requires.
			mMediaPlayer.reset();

			mMediaPlayer.setDataSource(path);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// Restores the static icon once the clip ends.
							showanimHandler.sendEmptyMessage(StopAnim);
						}
					});

		} catch (IOException e) {
			e.printStackTrace();
			showanimHandler.sendEmptyMessage(StopAnim);
			new File(path).delete();
			alertText("语音文件无法播放");
		} catch (Exception e) {
			e.printStackTrace();
			showanimHandler.sendEmptyMessage(StopAnim);
		}
	}

	@Override
	public void onDownStart(int callid, Object tag) {
		// Only voice downloads show the progress bar, but finish, fail and success dismiss it for
		// any id.
		if(callid==DOWNVOICE)
		{
			showNumberProgress("语音下载中");
		}
		super.onDownStart(callid, tag);
	}
	@Override
	public void onDownFinsh(int callid, Object tag) {
		dismissNumberProgressBar();
		super.onDownFinsh(callid, tag);
	}
	
	@Override
	public void onDownFail(int callid, Object tag, int statusCode,
			Throwable error) {
		alertText(error.getMessage());
		dismissNumberProgressBar();
		super.onDownFail(callid, tag, statusCode, error);
	}
	
	@Override
	public void onDownSuccess(int callid, Object tag, byte[] binaryData,
			int statusCoce) {
		if (callid == DOWNVOICE) {
			// tag is the file name given to DownFile, so the file lands on the path onItemClick
			// and onClickVoice check for.
			FileUtils.writeFile(CommonUtil.getReceiveNoticeVoicePath()
					+ (String) tag, binaryData);
			playVoice(CommonUtil.getReceiveNoticeVoicePath() + (String) tag);
		}
		dismissNumberProgressBar();
		super.onDownSuccess(callid, tag, binaryData, statusCoce);
	}
	
	
	@Override
	public void onTaskStatusChanged(NoticeTask task) {
		
		// Maps task status to uiHandler codes: DOING to 1, SUCCESS to 2, FAIL to 3. Task 7 success
		// sets arg1 to 1 so case 2 also redraws the list or empty background; task 6 success
		// leaves arg1 at 0 because handleNotice already posts code 0. Task 8 and other ids are
		// ignored.
		if(task.getTaskId()==7)
		{
			if(task.getTaskStatus()==cn.solvitia.nm.app.activity.notice.receive.model.NoticeTask.Status.DOING)
			{
				uiHandler.sendEmptyMessage(1);
			}else
			if (task.getTaskStatus()==cn.solvitia.nm.app.activity.notice.receive.model.NoticeTask.Status.SUCCESS) 
			{
				Message msg=uiHandler.obtainMessage(2);
				msg.arg1=1;
				uiHandler.sendMessage(msg);
			}else if(task.getTaskStatus()==cn.solvitia.nm.app.activity.notice.receive.model.NoticeTask.Status.FAIL)
			{
				uiHandler.sendEmptyMessage(3);
			}
		}else 
		if(task.getTaskId()==6)
		{
			if(task.getTaskStatus()==cn.solvitia.nm.app.activity.notice.receive.model.NoticeTask.Status.DOING)
			{
				uiHandler.sendEmptyMessage(1);
			}else
			if (task.getTaskStatus()==cn.solvitia.nm.app.activity.notice.receive.model.NoticeTask.Status.SUCCESS) 
			{
				uiHandler.sendEmptyMessage(2);
			}else if(task.getTaskStatus()==cn.solvitia.nm.app.activity.notice.receive.model.NoticeTask.Status.FAIL)
			{
				uiHandler.sendEmptyMessage(3);
			}
		}
	}
	/**
	 * Task 8 stores a network batch in the local store; onTaskStatusChanged ignores its status.
	 */
	public void sendWriteToDbCmd(List<NoticeItemBean> notice)
	{
		NoticeTask task=new NoticeTask();
		task.setTaskId(8);
		task.setCtx(this);
		task.setFrom(this);
		HashMap<String,Object> params=new HashMap<String,Object>();
		params.put("noticeList", notice);
		task.setTaskParams(params);
		NoticeModel.newTask(task);
	}
	
	@Override
	public void handleNotice(NoticeTask task, Object... params) {
			// Task 6: a non-empty list is appended and the cursor moves to its last row, for
			// example a batch ending in id 57 sets notifyMsgId to 57. An empty or null list
			// triggers the network fetch.
			if(task.getTaskId()==6)
		{
			List<NoticeItemBean> retlist=(List<NoticeItemBean>)params[0];
			if(retlist!=null&&retlist.size()>0)
			{
				lv_adp.addData(retlist);
				
				notifyMsgId=retlist.get(retlist.size()-1).NoticeMsgId;
				uiHandler.sendEmptyMessage(0);
			}else
			{
				getListFromNet();
			}
		}else if(task.getTaskId()==7)
		{
			// Task 7: an empty batch alerts that there is nothing earlier for "next", or nothing
			// new only when showToast is set. A non-empty batch is appended, moves the cursor for
			// "next" or when it is still 0, is redrawn and is then persisted.
			if(params[0]!=null)
			{
				List<NoticeItemBean> data=(List<NoticeItemBean>)params[0];
				if(data.size()<=0)
				{
					Message msg=uiHandler.obtainMessage();
					msg.what=4;
					if("next".equals(task.getTag().toString()))
					{
						msg.obj="没有更早的消息了";
						uiHandler.sendMessage(msg);
					}else if(showToast)
					{
						msg.obj="没有新的消息了";
						uiHandler.sendMessage(msg);
					}
					
				}else
				{
					lv_adp.addData(data);
					if("next".equals(task.getTag().toString())||notifyMsgId==0)
						notifyMsgId=data.get(data.size()-1).NoticeMsgId;
					uiHandler.sendEmptyMessage(0);
					sendWriteToDbCmd(data);
				}
				
			}
		}
	}
	/**
	 * False for the automatic refresh in onResume, so it stays silent when nothing is new; true
	 * for a pull-down refresh.
	 */
	public boolean showToast=true;
	@Override
	protected void onResume() {
		showToast=false;
		// Runs on every resume, including the first one right after setDatas has started the local
		// read.
		getNewListFromNet();
		super.onResume();
	}

	@Override
	public void onRefresh() {
		showToast=true;
		getNewListFromNet();
	}
	@Override
	public void onLoadMore() {
		getNextListFromNet();
	}
	public void getNextListFromNet()
	{
		showLoadDialog = false;
		NoticeTask task=new NoticeTask();
		task.setTaskId(7);
		task.setCtx(this);
		task.setFrom(this);
		
		HashMap<String,Object> params=new HashMap<String,Object>();
		params.put("fromId", notifyMsgId);
		params.put("pageSize", 10);
		params.put("direction", 2);
		task.setTaskParams(params);
		task.setTag("next");
		NoticeModel.newTask(task);
	}
	public void getNewListFromNet()
	{
		showLoadDialog = false;
		NoticeTask task=new NoticeTask();
		task.setTaskId(7);
		task.setCtx(this);
		task.setFrom(this);
		LastFlushNoticeId_Table tb=new LastFlushNoticeId_Table(this.getApplicationContext());
		Cursor c=tb.Query();
		if(c.getCount()>0)
		{
			c.moveToFirst();
			flushFromId=c.getInt(c.getColumnIndex(LastFlushNoticeId_Table.SEND));
		}else
		{
			flushFromId=0;
		}
		c.close();
		tb.closeDb();
		
		HashMap<String,Object> params=new HashMap<String,Object>();
		params.put("fromId", flushFromId);
		params.put("pageSize", flushPageSize);
		params.put("direction", 1);
		task.setTaskParams(params);
		task.setTag("orgin");
		NoticeModel.newTask(task);
	}
	
	public final int ShowAnim=1;
	public final int StopAnim=2;


	
	public Intent rev_service_intent=null;
	
	/**
	 * Created on the main thread, so codes posted from task callbacks run there: 0 redraws, 1
	 * shows loading, 2 ends a successful load, 3 reports failure, 4 alerts msg.obj, 5 appends one
	 * bean.
	 */
	public Handler uiHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(lv_adp.getCount()>0)
				{
					ly_background.setBackgroundResource(0);
	    			lv_notice.setVisibility(View.VISIBLE);
				  	lv_adp.notifyDataSetChanged();
				}else
				{
					// Code 0 alerts that there are no notices when the list is empty; case 2 shows
					// the same background without an alert.
					alertText("没有公告");
					ly_background.setBackgroundResource(R.drawable.no_send_notice);
	    			lv_notice.setVisibility(View.GONE);
				}
				break;
			case 1:
				if(showLoadDialog||lv_adp.getCount()<=0)
					showLoadDialog("公告加载中");
				break;
			case 2:
				lv_notice.stopLoadMore();
				lv_notice.stopRefresh();
				if(msg.arg1==1)
				{
					if(lv_adp.getCount()>0)
					{
						ly_background.setBackgroundResource(0);
		    			lv_notice.setVisibility(View.VISIBLE);
					  	lv_adp.notifyDataSetChanged();
					}else
					{
						ly_background.setBackgroundResource(R.drawable.no_send_notice);
		    			lv_notice.setVisibility(View.GONE);
					}
				}
				DismissLoadDialog();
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
			case 5:
				// Case 5 falls through to the default break.
				lv_adp.addData((NoticeItemBean)msg.obj);
			   if(lv_adp.getCount()>0)
			  	 lv_adp.notifyDataSetChanged();
			   
			default:
			   	break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * ShowAnim swaps currentVoiceView to the voice animation and keeps it in ad; StopAnim stops ad
	 * and restores the static icon.
	 */
	public Handler showanimHandler=new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			
			switch(msg.what)
			{
			case ShowAnim:
				if(currentVoiceView!=null)
				{
					currentVoiceView.setImageResource(R.anim.voice_open);
					ad=(AnimationDrawable)currentVoiceView.getDrawable();
					ad.start();
				}
				
				break;
			case StopAnim:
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
	/**
	 * Set only by onClickVoice, so playback started from onItemClick animates the last tapped
	 * voice view, or none.
	 */
	public  ImageView currentVoiceView=null;
	public  AnimationDrawable ad=null;
	//收藏
	private final int CallId_Favor=100;
	public AdapterView.OnItemLongClickListener oicl=new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			alertText("onItemLongClick");
			return false;
		}
	};


	@Override
	public void onClickVoice(NoticeItemBean item,View playView) {

		if (!Environment.getExternalStorageDirectory().exists()) {
			alertText("没有安装SD卡，不能播放声音文件");
		} else {
			if(currentVoiceView!=null)
			{
				// dispatchMessage runs StopAnim immediately, so the previous view's icon is
				// restored before currentVoiceView is replaced; a queued message would run only
				// after the replacement and hit the new view.
				showanimHandler.dispatchMessage(showanimHandler.obtainMessage(StopAnim));
			}
			
			currentVoiceView=(ImageView)playView;
			String url = item.handler.VoiceUrl;
			String fileName = StringUtils.md5(url);
			fileName = fileName + ".amr";
			File file = new File(CommonUtil.getReceiveNoticeVoicePath()
					+ fileName);
			if (file.exists()) 
			{
				playVoice(CommonUtil.getReceiveNoticeVoicePath() + fileName);
			} 
			else 
			{
				DownFile(DOWNVOICE, url, fileName);
			}
			
			
		}
	}

	
	@Override
	public void onLongClickVoice(NoticeItemBean item,View playView) {
		String[] array = new String[] { "转发", "收藏" };
		
		 AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
         .setTitle("提示");
		 alertDialog.setItems(array, new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog,int which)
			{
				if(array[which].equals("转发"))
				{
					ChatMessageBean msg=new ChatMessageBean();
					msg.messageId=null;
					msg.setSERVER_ID(null);
					msg.setContentType(CONTENT_TYPE.VOICE);
					msg.setMessageType(MESSAGE_TYPE.RECEIVER);
					// Keeps the path from "/ajax" onward, for example ".../ajax/v?f=9" becomes
					// "/ajax/v?f=9". VoiceLength must parse as an integer.
					String [] url= item.handler.VoiceUrl.split("/ajax");
					msg.setContent("/ajax"+url[1]);
					msg.setVoicetime(Integer.valueOf(item.handler.VoiceLength));
					Intent	intento=new Intent();
			 		intento.setClass(ShowNoticeActivity.this, TransmitOrginalChatListActivity.class);
			 		intento.putExtra("dataj", (Serializable)msg);
			 		startActivity(intento);
				}else if(array[which].equals("收藏"))
				{
					// url[1] is the text between the first and second "=", for example "x?id=42"
					// gives "42". The first string argument is the favourite kind: "1" text, "2"
					// voice, "3" image and "6" article in this class.
					String[] url= item.handler.VoiceUrl.split("=");
					// 所收藏的消息来源帐号id
					String msgSrcAccountId = UserMethod.getLoginUser(ShowNoticeActivity.this).account_id;
					// Every favourite request here uses the same source account type.
					String msgSrcAccountType = "1";

					YBT_SendFavorRequest request=new YBT_SendFavorRequest(ShowNoticeActivity.this, CallId_Favor, "2",
							url[1], "",msgSrcAccountId,
							null,msgSrcAccountType,
							item.handler.FromUserName,item.handler.VoiceLength);
					SendRequets(request, "post", false);
				}
			}
		});
		AlertDialog alert=alertDialog.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
	}
	
	@Override
	public void onClickText(NoticeItemBean item,View textview) {
		
	}

	
	@Override
	public void onLongClickText(NoticeItemBean item,View textview) {
		String[] array = new String[] { "复制", "转发", "收藏" };
		
		 AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
         .setTitle("提示");
		 alertDialog.setItems(array, new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog,int which)
			{
				if(array[which].equals("复制"))
				{
					// Above SDK 11 it uses android.content.ClipboardManager; older systems get the
					// android.text one.
					if(Build.VERSION.SDK_INT>11)
					{
						ClipboardManager cmb= (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(item.handler.content);
					}else
					{
						android.text.ClipboardManager cmb= (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(item.handler.content);
					}
				}else if(array[which].equals("转发"))
				{
					ChatMessageBean msg=new ChatMessageBean();
					msg.messageId=null;
					msg.setSERVER_ID(null);
					msg.setContent(item.handler.content);
					msg.setContentType(CONTENT_TYPE.TEXT);
					Intent	intento=new Intent();
			 		intento.setClass(ShowNoticeActivity.this, TransmitOrginalChatListActivity.class);
			 		intento.putExtra("dataj", (Serializable)msg);
			 		startActivity(intento);
				}else if(array[which].equals("收藏"))
				{
					 String msgSrcAccountId = UserMethod.getLoginUser(ShowNoticeActivity.this).account_id;
					 String msgSrcAccountType = "1";
					 YBT_SendFavorRequest request=new YBT_SendFavorRequest(ShowNoticeActivity.this, CallId_Favor, "1",
								null, item.handler.content,msgSrcAccountId,
								null,msgSrcAccountType,
								item.handler.FromUserName,null);
						SendRequets(request, "post", false);
				}
			}
		});
		AlertDialog alert=alertDialog.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
		
	}

	
	@Override
	public void onClickPic(NoticeItemBean item, GridViewPlus view, int position) {

		
		Intent intent = new Intent(ShowNoticeActivity.this,
				ImageBrowserActivity.class);
		ArrayList<String> files = new ArrayList<String>();

		// All image URLs of the notice go to the browser, and pos picks which one opens first.
		for (NoticeHandler.FileStruct f : item.handler.imageFiles) {
			files.add(f.FileUrl);
		}
		intent.putExtra("image_type",
				"image_phontos");

		intent.putExtra("paths", files);
		intent.putExtra("MESSAGE_TYPE", "receiver");
		intent.putExtra("image_type",
				"image_phontos");
		intent.putExtra("pos", position);
		startActivity(intent);
		overridePendingTransition(R.anim.zoom_enter, 0);
	}

	
	@Override
	public void onLongClickPic(NoticeItemBean item, GridViewPlus view, final int position) {
		String[] array = new String[] { "转发", "收藏" };
		
		 AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
         .setTitle("提示");
		 alertDialog.setItems(array, new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog,int which)
			{
				if(array[which].equals("转发"))
				{
					ChatMessageBean msg=new ChatMessageBean();
					msg.messageId=null;
					msg.setSERVER_ID(null);
					msg.setContentType(CONTENT_TYPE.IMAGE);
					msg.setMessageType(MESSAGE_TYPE.RECEIVER);
					// position selects the pressed image; its URL is cut to the "/ajax" path as in
					// the voice forward.
					String [] url= item.handler.imageFiles.get(position).FileUrl.split("/ajax");
					msg.setContent("/ajax"+url[1]);
			
					Intent	intento=new Intent();
			 		intento.setClass(ShowNoticeActivity.this, TransmitOrginalChatListActivity.class);
			 		intento.putExtra("dataj", (Serializable)msg);
			 		startActivity(intento);
				}else if(array[which].equals("收藏"))
				{
					String[] url= item.handler.imageFiles.get(position).FileUrl.split("=");
					// 所收藏的消息来源帐号id
					String msgSrcAccountId = UserMethod.getLoginUser(ShowNoticeActivity.this).account_id;
					String msgSrcAccountType = "1";

					YBT_SendFavorRequest request=new YBT_SendFavorRequest(ShowNoticeActivity.this, CallId_Favor, "3",
							 url[1],"",msgSrcAccountId,
							 null,msgSrcAccountType,
							 item.handler.FromUserName,null);
					SendRequets(request, "post", false);
				}
			}
		});
		AlertDialog alert=alertDialog.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
	}

	@Override
	public void onClickFile(NoticeItemBean item, ListViewPlus view, int position) {
		NoticeHandler.FileStruct fs = item.handler.files.get(position);
		// The download thread reports through the onDownFile callbacks below, and success opens
		// the saved file.
		DownFileThread downthread = new DownFileThread(this, 1,
				item.handler.files, fs.FileUrl, fs.FileName,this);
		downthread.start();
		
	}

	
	@Override
	public void onLongClickFile(NoticeItemBean item, ListViewPlus view, int position) {
		NoticeHandler.FileStruct struct = item.handler.files.get(position);
		
	}

	public DownUIHandle downUihandle=new DownUIHandle(this);

	@Override
	public void onDownFileBegin(int callid, Object tag) {
		showNumberProgress("文件下载中");
	}


	@Override
	public void onDownFileEnd(int callid, Object tag) {
		dismissNumberProgressBar();
	}


	@Override
	public void onDownFileSuccess(int callid, Object tag, String destPath,
			int statusCoce) {
		FileUtils.openFile(this, destPath);
		dismissNumberProgressBar();
	}


	@Override
	public void onDownFileFail(int callid, Object tag, int statusCode,
			Throwable error) {
		alertText(error.getMessage());
		dismissNumberProgressBar();
		
	}
	

	@Override
	public void onDownFileProgress(int callid, Object tag, int bytesWritten,
			int totalSize) {
		
		// Floating division gives the percentage, for example 300 of 1200 bytes gives 25; a zero
		// or negative total gives 0 instead of dividing by zero.
		int progerss=(int)(totalSize>0?(bytesWritten*1.0/totalSize)*100:0);
		setNumberProgress(progerss);
		
	}
	@Override
	public void onDownProgress(int callid, Object tag, int bytesWritten,
			int totalSize) {
		
			int progerss=(int)(totalSize>0?(bytesWritten*1.0/totalSize)*100:0);
			setNumberProgress(progerss);
		
		super.onDownProgress(callid, tag, bytesWritten, totalSize);
	}


	@Override
	public void onClickUserFace(NoticeItemBean item,View faceView, PhoneBookItemBean pb) {
		
	}

	@Override
	public void onLongClickUserFace(NoticeItemBean item,View faceView,
			PhoneBookItemBean pb) {
		
	}


	@Override
	public void onClickBody(NoticeItemBean item, View msgcontentView) {
		// Only "ZF_DYFM" article notices respond. The first article is copied into an ItemStruct
		// and passed both directly and as Gson JSON inside a ChatMessageBean, so the detail screen
		// can forward it.
		if("ZF_DYFM".equals(item.handler.getMsgType()))
		{
			Intent intent=new Intent();
			PushXmlHandler.ItemStruct  item1 =new PushXmlHandler.ItemStruct();
			item1.ArticleId=item.handler.articals.get(0).ArticleId;
			item1.Description=item.handler.articals.get(0).Description;
			item1.PicUrl=item.handler.articals.get(0).PicUrl;
			item1.Title=item.handler.articals.get(0).Title;
			item1.Url=item.handler.articals.get(0).Url;
			
			
			
			ChatMessageBean msg=new ChatMessageBean();
			msg.messageId=null;
			msg.setSERVER_ID(null);
			msg.setContentType(CONTENT_TYPE.QINZILIST);
			msg.setMessageType(MESSAGE_TYPE.RECEIVER);
			msg.transmitContent=new Gson().toJson(item1);

			intent.setClass(this, FirstParentsNewsInfoActivity.class);
            item1.setSourceType("1");
            intent.putExtra("dataj", (Serializable)item1);
            intent.putExtra("transmitdata", (Serializable)msg);
            startActivity(intent);
		}
	}


	@Override
	public void onLongClickBody(final NoticeItemBean item, View msgcontentView) {
		// Builds the same first-article copy for forwarding; a favourite sends the article id with
		// kind "6".
		if("ZF_DYFM".equals(item.handler.getMsgType()))
		{
		String[] array = new String[] { "转发", "收藏" };
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
          .setTitle("提示");
		 alertDialog.setItems(array, new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog,int which)
			{
				if(array[which].equals("转发"))
				{
					ChatMessageBean msg=new ChatMessageBean();
					PushXmlHandler.ItemStruct  item1 =new PushXmlHandler.ItemStruct();
					item1.ArticleId=item.handler.articals.get(0).ArticleId;
					item1.Description=item.handler.articals.get(0).Description;
					item1.PicUrl=item.handler.articals.get(0).PicUrl;
					item1.Title=item.handler.articals.get(0).Title;
					item1.Url=item.handler.articals.get(0).Url;
					
					msg.messageId=null;
					msg.setSERVER_ID(null);
					msg.setContentType(CONTENT_TYPE.QINZILIST);
					msg.setMessageType(MESSAGE_TYPE.RECEIVER);
					msg.transmitContent=new Gson().toJson(item1);
					
					Intent	intento=new Intent();
			 		intento.setClass(ShowNoticeActivity.this, TransmitOrginalChatListActivity.class);
			 		intento.putExtra("dataj", (Serializable)msg);
			 		startActivity(intento);
				}else if(array[which].equals("收藏"))
				{
					// 所收藏的消息来源帐号id
					String msgSrcAccountId = UserMethod.getLoginUser(ShowNoticeActivity.this).account_id;
					String msgSrcAccountType = "1";

					YBT_SendFavorRequest request=new YBT_SendFavorRequest(ShowNoticeActivity.this, CallId_Favor, "6",
							item.handler.articals.get(0).ArticleId, "",msgSrcAccountId,
							null,msgSrcAccountType,
							item.handler.FromUserName,null);
					SendRequets(request, "post", false);
				}
			}
		});
		AlertDialog alert=alertDialog.create();
     alert.setCanceledOnTouchOutside(true);
     alert.show();
		}
	}




}
