/*
 * Records a voice notice by press-and-hold, lets the user replay or discard it, and sends it to
 * the contacts chosen in the phone book. Touch events start a SoundMeter recording and a 100 ms
 * poll task that updates the elapsed time and volume icon until release, a 60-second limit or
 * cancellation stops it. Sending goes onRight, then sendFile for the signer, then sendNotice,
 * which hands a NoticeTask to NoticeModel, whose progress returns through onTaskStatusChanged. A
 * second path posts an XXT request and then a YBT request through SendRequets, matched in the
 * result callbacks by call id. The main-thread handlers serialise UI changes: load dialogs, the
 * playback animation, the deferred stop and the success dialog.
 */
package cn.solvitia.nm.app.activity.notice.send;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.chat.SoundMeter;
import cn.solvitia.nm.app.activity.notice.SendNoticeSelectUserActivity;
import cn.solvitia.nm.app.activity.notice.XXT_SendNoticeRequest;
import cn.solvitia.nm.app.activity.notice.XXT_SendNoticeResult;
import cn.solvitia.nm.app.activity.notice.YBT_SendNoticeRequest;
import cn.solvitia.nm.app.activity.notice.YBT_SendNoticeResult;
import cn.solvitia.nm.app.activity.notice.send.model.ISendNoticeInterface;
import cn.solvitia.nm.app.activity.notice.send.model.NoticeModel;
import cn.solvitia.nm.app.activity.notice.send.model.NoticeTask;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.util.SysUtils;
import cn.solvitia.nm.app.util.YBTLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ISendNoticeInterface so NoticeModel can report task progress back through
 * onTaskStatusChanged.
 */
public class SendNoticeVoiceActivity extends BaseActivity	implements	View.OnClickListener,ISendNoticeInterface
{

	/**
	 * Call ids for SendRequets, matched in onStartResult, onSuccessResult and onFailResult;
	 * beginUpLoadFile and endUpLoadFile share the values 1 and 2 but are only the what codes
	 * statusHandler switches on.
	 */
	final public int SendXXTNotice = 1;
	final public int SendYBTNotice = 2;
	final public int beginUpLoadFile = 1;
	final public int endUpLoadFile = 2;
	public	RelativeLayout  	ly_back;
	public  ImageButton 		bt_back;
	public	ImageButton		    bt_logo;
	public  TextView			tv_title;
	public  TextView			bt_right;
	public  EditText 			et_groupname;
	public  ImageButton 		bt_adduser;
	public	ImageButton 		bt_voice; //录音
	private LinearLayout		ly_playNoice;
	public	LinearLayout		ly_uparea;
	public  ChatMessageBean     chatMsg;
	private LinearLayout  		ly_press;
	private LinearLayout 		ly_voice_img_back;
	private LinearLayout 		ly_voice_notice_replay;
	private RelativeLayout		voice_rcd_hint_tooshort;
	private LinearLayout		ly_rc_popup_bo;
	private RelativeLayout		ly_rc_popup_replay;
	private ImageView 			volume;
	private TextView 			tv_voice_time;
	private TextView 			tv_voice_length_tag;
	private TextView			tv_voice_final_time;
	private SoundMeter        	mSensor;
	/**
	 * Wall-clock milliseconds; VoiceT is the recorded length, e.g. a press from start to
	 * start+4500 gives 4500, sent as 4 seconds.
	 */
	private long startVoiceT,endVoiceT,VoiceT;
	private TextView		    tv_status;
	public	ImageButton 		btn_del;
	private  MediaPlayer      mMediaPlayer = new MediaPlayer();
	/**
	 * Set by stop() so that an ACTION_UP arriving after the 60-second limit has already stopped
	 * the recording is ignored.
	 */
	public boolean bStop = false;
	public  String 			    voiceUrl;
	/**
	 * Recording state for onTouchEvent: 1 means idle and a press may start recording, 2 means
	 * recording is under way.
	 */
	private int flag  = 1;
	private  Handler  		   mHandler = new Handler();
	private  boolean 	       isShosrt = false;
	
	ArrayList<PhoneBookGroupBean>  phoneGroup;
	/**
	 * Request code for SendNoticeSelectUserActivity, checked in onActivityResult.
	 */
	final public int request_selectUser = 5;
	
	public ArrayList<String>  names;//所有的目标地址的名字
	//发送短信的人群
	public  int type = 0; //消息类型，0：广告，1：留言
	public  String showGroupName = "";  //现实对方目标地址框的名字
	public  String destUserType; //目标接收类型 all 全校，班级，个人
	public  String signName;         //签名者
	public String logTag = "voice_notice";
	
	/*  动画加载  */
	public ImageView iv_voice_body;
	public final int ShowAnim = 1;
	public final int StopAnim = 2;
	public AnimationDrawable ad = null;
	
	/**
	 * Milliseconds between polls of the amplitude and elapsed time while recording.
	 */
	private static final int POLL_INTERVAL = 100;
	
	@Override
	 public void setContentView() {
		setContentView(R.layout.activity_notice_voicenotice2);
	 }

	@Override
	public void bindController() {
		ly_back = (RelativeLayout) findViewById(R.id.back_area);
		bt_back = (ImageButton) findViewById(R.id.btn_back);
		bt_logo	= (ImageButton) findViewById(R.id.btn_logo);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_right = (TextView) findViewById(R.id.btn_right);
		et_groupname = (EditText) findViewById(R.id.et_groupname);	
		bt_adduser = (ImageButton)findViewById(R.id.bt_addGroup);

		ly_playNoice = (LinearLayout)findViewById(R.id.ly_voice_img_back);
		ly_uparea = (LinearLayout) findViewById(R.id.ly_uparea);
		tv_voice_time = (TextView) findViewById(R.id.voice_time);
		ly_voice_notice_replay = (LinearLayout) findViewById(R.id.voice_notice_replay);
		ly_rc_popup_bo = (LinearLayout) findViewById(R.id.rc_popup_bo);
		ly_rc_popup_replay = (RelativeLayout)findViewById(R.id.rc_popup_replay);
		volume = (ImageView) findViewById(R.id.volume);
		tv_voice_length_tag = (TextView) findViewById(R.id.voice_length_tag);
		mSensor = new SoundMeter();	
		ly_press = (LinearLayout) findViewById(R.id.ly_press);
		
		bt_right.setVisibility(View.VISIBLE);  //显示发送Txt
		tv_status = (TextView) findViewById(R.id.tv_status);
		btn_del = (ImageButton)findViewById(R.id.btn_del);
		btn_del.setVisibility(View.GONE);
		iv_voice_body = (ImageView)findViewById(R.id.iv_voice_body);
		tv_voice_final_time = (TextView)findViewById(R.id.voice_length);
	}

	@Override
	public void setListener() {
		ly_back.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		bt_adduser.setOnClickListener(this);
		ly_press.setOnTouchListener(btnaudiopressotcl);
		ly_playNoice.setOnClickListener(this);
		btn_del.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		
		tv_title.setText("语音公告");
		Intent intent = getIntent();
		
		phoneGroup = (ArrayList<PhoneBookGroupBean>) intent.getSerializableExtra("data");    
		names = intent.getStringArrayListExtra("names");
		
		//接收其他地方发来的录音文件
		chatMsg = (ChatMessageBean) intent.getSerializableExtra("dataj");
		if(phoneGroup != null){
			initSendDestAddr();	
		}
		// Starts the notice service by its class-name action, limited to this package, so that
		// NoticeModel.newTask has a running service when a send happens.
		if(!SysUtils.isServiceRunning(getApplication(), NoticeModel.class.getName())){
			//公告发送服务未启动时先启动
			YBTLog.d(logTag, "启动公告发送服务");
			Intent service = new Intent(NoticeModel.class.getName()).setPackage(getPackageName());
			startService(service);
		}
		// A recording handed in from elsewhere skips the record and confirm steps and is sent at
		// once; sendNotice then uploads the message content rather than a local file.
		if(chatMsg !=  null)
		{
			this.initChatmsg();    //从其他地方传来的录音文件跳转过来的，应该直接发送
		}
	
	}
	
	public void initChatmsg(){
		sendFile();
	}

	@Override
	public void setDatas() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.back_area:
		case R.id.btn_logo:
			this.onBack();
			break;
		case R.id.btn_right:
			this.onRight();   //发送信息
			break;
		case R.id.bt_addGroup:
			this.onAddGroup();
			break;
		case R.id.ly_voice_img_back:
			this.onPlay();
			break;
		case R.id.btn_del:
			this.onDel();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the screen to its unrecorded state and clears voiceName, so onRight refuses to send
	 * ("请先录音") until a new recording exists, because the name is now shorter than four characters.
	 */
	public void onDel(){
		ly_uparea.setBackgroundColor(getResources().getColor(R.color.voice_notice_backup_normal));
		ly_press.setBackgroundResource(R.drawable.voice_button);
		tv_status.setText("按住录音");
		ly_rc_popup_replay.setVisibility(View.GONE);
		tv_voice_time.setText(" ");
		showanimHandler.sendEmptyMessage(StopAnim);    //文件删除了，应该将播放的动画关闭
		this.stopplay();
		voiceName = "";
	}
	
	/**
	 * Toggles playback: a tap while playing stops, otherwise the player is reset and replays the
	 * recorded file from the notice voice folder. If the file can't be opened, as after onDel
	 * cleared voiceName, the exception is only printed and nothing plays.
	 */
	public void onPlay(){
		String log = "发送语音路径是："+CommonUtil.getSendNoticeVoicePath()+voiceName;
		YBTLog.d(logTag, log);
		
		try{
			if(mMediaPlayer.isPlaying()){
				this.stopplay();
			}else{
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(CommonUtil.getSendNoticeVoicePath()+voiceName);
				mMediaPlayer.prepare();	
				mMediaPlayer.start();
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
					public void onCompletion(MediaPlayer mp){
						showanimHandler.sendEmptyMessage(StopAnim);  //动画不显示
					}
				});
				showanimHandler.sendEmptyMessage(ShowAnim);   //动画显示
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}	
	}
	
	private String voiceName;
	/**
	 * Stops only if something is playing, and it also stops the speaker animation; isPlaying can
	 * throw on a released player, which is why it sits in a try block.
	 */
	public void stopplay(){
		try{
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
				showanimHandler.sendEmptyMessage(StopAnim);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}	
	}
	
	/**
	 * Returns the current selection under "data" with result code 1 so the caller sees any
	 * recipients added here.
	 */
	public void onBack(){
		Intent intent  = new Intent();
		if(phoneGroup != null){
			intent.putExtra("data", phoneGroup);	
		}
		setResult(1, intent);
		finish();
	}
	
	/*发送公告到后台*/
	public void sendFile(){
		// With no names a new empty list leads to the default signer "老师" below.
		if(names == null)
			names = new ArrayList<String>();
		// Re-enabled by the failure paths in onSuccessResult, onFailResult and
		// onTaskStatusChanged, and when the signature choice is cancelled.
		bt_right.setClickable(false);//发了之后，不能再发
		
		// Several names means several possible signers, so the user picks one; cancelling the list
		// re-enables the send button.
		if(names.size() > 1){
			final String[] infosArray = new String[names.size()];
			HashMap<String,String> items = new HashMap<String,String>();
			for(int i = 0;i<names.size();i++){
				 infosArray[i] = names.get(i);
			}
			new AlertDialog.Builder(this)
			.setTitle("请选择署名")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setItems(infosArray, 
					new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
				 if(!isFinishing())
				   dialog.dismiss();
				 // which indexes infosArray, filled in the same order as names, so it maps
				 // straight back to the chosen name.
				 signName = names.get(which);
				 sendNotice();
			 }
			}) .setCancelable(true).show().setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					bt_right.setClickable(true);
				}
			});
		}else{
			signName = "老师";
			if(names.size()>0)
				signName = names.get(0);
			sendNotice();
		}
	}

	/**
	 * Sending needs a recording: voiceName is a millisecond count plus ".amr", far longer than
	 * three characters, while onDel sets it to "".
	 */
	public void onRight(){	
		String log = "发语音公告 onRight";
		YBTLog.d(logTag, log);
		if(voiceName != null && voiceName.length()>3)
		{
			String showMsg = String.format("确定要发送语音公告吗?");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(showMsg);
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					sendFile();
				}
		    });
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(!isFinishing())
					{
						dialog.dismiss();	
					}
				}
			});
			builder.show();	
		}
		else
		{
			this.alertText("请先录音");
		}
	}
	
	
	
/**
 * Builds one NoticeTask with this activity as context and listener, message source type 3, the
 * signer, the file to upload, the message type and the recipients; NoticeModel then runs it and
 * reports through onTaskStatusChanged.
 */
public void sendNotice(){		
		
		NoticeTask task = new NoticeTask();
		task.setCtx(this);
		task.setFrom(this);
		task.setSingName(signName);
		task.setMsgSrcType(3);
		
		// Only the local-recording branch sets a voice length, as whole seconds by integer
		// division (4500 ms gives 4).
		if(chatMsg != null)
		{	
			chatMsg.getVoicetime();
			task.addNeedUpList(chatMsg.getContent());
		}
		else{
			task.setVoiceLength(VoiceT/1000);
			task.addNeedUpList(CommonUtil.getSendNoticeVoicePath()+voiceName);
		}
		/**目标地址信息**/	
		
		task.type = type;
		task.setPhoneBook(phoneGroup);	
		
		NoticeModel.newTask(task);	
	}

	/**
	 * 添加群组或者联系人
	 */
	public void onAddGroup() {
		// Opens the contact picker in add mode with the current selection; the edited selection
		// comes back in onActivityResult.
		Intent intent = new Intent(this, SendNoticeSelectUserActivity.class);
		intent.putExtra("status", SendNoticeSelectUserActivity.STATUS_ADD);
		intent.putExtra("data", phoneGroup);
		startActivityForResult(intent, request_selectUser);
	}
	
	//根据状态设置sendTo
	public void initSendDestAddr(){

		// Counts recipients and builds the label shown in et_groupname; type starts at 2 (group
		// notice) and becomes 1 (personal message) as soon as any group has hand-picked members.
		int number = 0 ;
		type = 2; //默认为广告,只要选人了就变成1：留言
		if(phoneGroup != null){
			showGroupName = "";
		}
		
		for(PhoneBookGroupBean group : phoneGroup)
		{
			
			// A whole group adds its member_count, e.g. one group of 40 plus 3 individually
			// selected members makes the button read "发送(43)".
			if(group.selectFlag == 1){                 //全校广播
				number += group.getMember_count();
				showGroupName += group.getunitName();
				showGroupName += "，";
			}
			else  if(group.selectFlag == 2){          //个别选择目标地址
				type = 1;   //改为留言
				List<PhoneBookItemBean> members = group.getMember_list();
				for(PhoneBookItemBean member : members){
					if(member.selectFlag == 1)            //选中目标地址
					{
						number ++;
						YBTLog.d("ybt", member.toString());
						showGroupName += member.getName();
						showGroupName += "，";
					}          
				}
			}	
		}
		
		//将字符串尾部的“，”去掉
		if(showGroupName.length() > 0)
		{
			String str = showGroupName.substring(showGroupName.length()-1,showGroupName.length());
			if(",".equals(str))
			{
				showGroupName = showGroupName.substring(0,showGroupName.length()-1);	
			}
		}
		et_groupname.setText(showGroupName);
		
		if(showGroupName.length() > 0)
		{
			// Drops the final character, which after the loop is the "，" separator appended after
			// the last name.
			showGroupName = showGroupName.substring(0, showGroupName.length()-1);  //先将收件人回显到addressTo中
		}
		et_groupname.setText(showGroupName);
		if(type == 2){              //群发公告
			tv_title.setText("发语音公告");
		}
		else{                    //单独留言
			tv_title.setText("发语音留言");
		}	
		// Shows the recipient count on the send button.
		bt_right.setText("发送"+"("+number+")");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result means the picker was left without returning data; the current selection
		// stays as it is.
		if(requestCode == request_selectUser){
			if(data == null){
				return;				
			}else{
				phoneGroup = (ArrayList<PhoneBookGroupBean>) data.getSerializableExtra("data");
				initSendDestAddr();		
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Hides the replay panel, starts recording the microphone into the named file and schedules
	 * the first poll.
	 */
	private void start(String name) {
		
		String log = "开始录音，名字："+name;
		YBTLog.d(logTag, log); 
		
		ly_voice_notice_replay.setVisibility(View.GONE);
		mSensor.start(name,MediaRecorder.AudioSource.MIC);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		YBTLog.d(logTag, "开始mPollTask");
	}
	
	/**
	 * Cancels both scheduled tasks before stopping the recorder so no poll runs against a stopped
	 * SoundMeter, then resets the volume icon.
	 */
	private void stop() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		YBTLog.d(logTag, "移除mPollTask");
		mSensor.stop();
		bStop = true;
		volume.setImageResource(R.drawable.n_amp1);
	}
	
	/**
	 * Lets OverTimeDeal, which runs inside the poll task, stop recording on a later pass of the
	 * main loop; the stop is queued before the poll re-posts itself 100 ms later, so stop()
	 * removes that re-post.
	 */
	public Handler  stopHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			switch(msg.what)
			{
				case 0:
					stop();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * What 1 loads the animation into iv_voice_body and starts it; what 2 stops it and restores
	 * the static icon, and does nothing if no animation was ever started.
	 */
	public Handler showanimHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what)
			{
				case 1:           //showanim
				{
					iv_voice_body.setImageResource(R.anim.voice_open);
					ad = (AnimationDrawable) iv_voice_body.getDrawable();  
					ad.start();
				}
				break;
				case 2:           //stopanim
				{
					if(ad != null){
						ad.stop();
						
						iv_voice_body.setImageResource(R.drawable.icon_notice_voice);
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Overrides dispatchMessage rather than handleMessage; what 1 shows the upload dialog and what
	 * 2 closes it and starts the XXT send.
	 */
	public Handler statusHandler = new Handler(){
		public void dispatchMessage(android.os.Message msg) {
			switch(msg.what)
			{
				case 1:           //开始上传
					showLoadDialog("上传公告中");
					break;
				case 2:           //上传结束，发送公告
					DismissLoadDialog();
					SendXXTNotice();
					break;
				default:
					break;
			}
			super.dispatchMessage(msg);
		}
	};
	
	/**
	 * Runs stop(); stop() itself also removes this task from mHandler.
	 */
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};
	
	/**
	 * Re-posts itself every POLL_INTERVAL until stop() removes it, so the timer and volume icon
	 * refresh about ten times a second.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateTime();
			updateDisplay(amp);             //根据语音大小的返回值，显示volume图片
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};
	
	private void updateTime() {
		
		long nowVoiceT = System.currentTimeMillis();
		// Whole seconds since the press, e.g. 75 s is shown as "01:15"; OverTimeDeal handles
		// anything past the limit and the label is not updated then.
		int time = (int) ((nowVoiceT-startVoiceT) / 1000);
		
		if(time >= 0)
		{
			if(OverTimeDeal(time)){
				return;
			}
			int minute = time / 60; 
			int second = time % 60; 
			String 	tmp = String.format("%02d:%02d", minute, second);
			tv_voice_time.setText(tmp);
			tv_voice_final_time.setText(tmp);
		}
	}
	
	/**
	 * Holds the activity weakly so queued messages don't keep a finished activity alive; messages
	 * arriving after it is collected are dropped.
	 */
	static class  UIHandle extends Handler{
		
		WeakReference<SendNoticeVoiceActivity> mActivity;
		
		public UIHandle(SendNoticeVoiceActivity activity){
			mActivity = new WeakReference<SendNoticeVoiceActivity>(activity);
		}
		public void handleMessage(Message msg)
		{
			SendNoticeVoiceActivity ac  = mActivity.get();
			if(ac == null)
				return;
			switch (msg.what)
			{
				case 0:      //显示加载框
					ac.showLoadDialog(msg.obj.toString());
					break;	
				case 1:      //关闭加载框
					ac.DismissLoadDialog();
					break;
				case 2:      //发送失败
				{
					// An error that is null or empty is shown as "未知错误" instead.
					String errMsg   = msg.obj == null ? null : msg.obj.toString();
					if(errMsg == null || errMsg.length() <= 0)
					{
						errMsg = "未知错误";
					}
					ac.alertText(errMsg);
				}
					break;
			}
			super.handleMessage(msg);
		}
	}
	
	public UIHandle uihandle = new UIHandle(this);
	
	private  AlertDialog OkAlert = null;
	/**
	 * onSendMsgOk queues what 1 (show the success dialog) at once and what 0 (dismiss it and
	 * finish) 2000 ms later, so OkAlert already exists when what 0 runs.
	 */
	public Handler okHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (!isFinishing()) {
					OkAlert.dismiss();
				}
				finish();

				break;
			case 1:
				String showMsg = String.format("语音公告发送成功");
				AlertDialog.Builder builder = new AlertDialog.Builder(SendNoticeVoiceActivity.this);
				builder.setMessage(showMsg);
				builder.setTitle("提示");
				OkAlert = builder.create();
				OkAlert.setCanceledOnTouchOutside(false);
				OkAlert.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Recording limit in seconds; OverTimeDeal triggers once the elapsed time exceeds it, i.e. at
	 * 61 s.
	 */
	public int overtime = 60; 
	@Override
	protected void onDestroy() {
		// Stops playback so the player does not keep playing after the activity is gone, then
		// releases it.
		this.stopplay();
		mMediaPlayer.release();
		super.onDestroy();
	}
	
	/**
	 * Called on every poll; past the limit it sets the length to 60000 ms, queues the stop, resets
	 * the controls to "按住重新录制" and shows the replay panel, returning true so updateTime skips the
	 * clock update.
	 */
	public boolean OverTimeDeal(int time){
		if(time > overtime){
			int voicelength;
			VoiceT = 60000;
			String msg = String.format("最多录音不能超过%d秒", overtime);
			YBTLog.d(logTag, msg);
			
			this.alertText(msg);
			ly_rc_popup_replay.setVisibility(View.VISIBLE);
			ly_uparea.setBackgroundColor(getResources().getColor(R.color.voice_notice_backup_normal));
			stopHandler.sendEmptyMessage(0);
			flag = 1;
			tv_status.setText("按住重新录制");
			tv_voice_time.setText(" ");
			
			// The length tag is two spaces per second, capped at 30 seconds: 12 s gives 24 spaces,
			// 45 s gives 60.
			voicelength = time > 30?30:time;	
			String tmp = "";
			for(int i = 0;i < voicelength;i ++)
			{
				tmp += "  ";
			}
			tv_voice_length_tag.setText(tmp);
			
			ly_rc_popup_bo.setVisibility(View.GONE);
			ly_press.setBackgroundResource(R.drawable.voice_button);
			// Can't be reached once time exceeds 60, so the replay branch is the one taken here.
			if(time <= 1){              //时间太短
				alertText("时间太短了");
				onDel();
			}
			else{                      //显示试听界面
				YBTLog.d(logTag, "显示试听界面");
				ShowVoice(time,voiceName);
			}
			return true;			
		}
		return false;
	}
	
	/**
	 * The amplitude is truncated to an int to pick one of ten volume images, e.g. 4.7 shows
	 * n_amp4, 0 and 1 share n_amp1, and 10 or more shows n_amp10.
	 */
	private void updateDisplay(double signalEMA) {
		switch ((int) signalEMA) {
		case 0:
		case 1:
			volume.setImageResource(R.drawable.n_amp1);
			break;
		case 2:
			volume.setImageResource(R.drawable.n_amp2);
			break;
		case 3:
			volume.setImageResource(R.drawable.n_amp3);
			break;
		case 4:
			volume.setImageResource(R.drawable.n_amp4);
			break;
		case 5:
			volume.setImageResource(R.drawable.n_amp5);
			break;
		case 6:
			volume.setImageResource(R.drawable.n_amp6);
			break;
		case 7:
			volume.setImageResource(R.drawable.n_amp7);
			break;
		case 8:
			volume.setImageResource(R.drawable.n_amp8);
			break;
		case 9:
			volume.setImageResource(R.drawable.n_amp9);
			break;
		case 10:
		case 11:
			volume.setImageResource(R.drawable.n_amp10);
			break;
		default:
			volume.setImageResource(R.drawable.n_amp10);
			break;
		}
	}
	
	/**
	 * Drives recording from touches on the activity: a press starts it, moving up is only logged,
	 * and release either discards the file or keeps it for replay. The ly_press listener returns
	 * false and does not consume the event itself.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
			int[] location = new int[2];
			ly_press.getLocationInWindow(location);
			int btn_rc_Y = location[1];
			int btn_rc_X = location[0];
			int[] del_location = new int[2];
			int del_Y = del_location[1];
			int del_x = del_location[0];
			// A press counts only while idle, when external storage exists and when it lands below
			// and right of ly_press's top-left corner.
			if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
				if (!Environment.getExternalStorageDirectory().exists()) {
					this.alertText("No SDCard");
					return false;
				}
				
				System.out.println("2");
				if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {// 判断手势按下的位置是否是语音录制按钮的范围内
					System.out.println("3");
					YBTLog.d(logTag, "手指按下");
					bStop = false;
					ly_rc_popup_replay.setVisibility(View.GONE);
					ly_uparea.setBackgroundColor(getResources().getColor(R.color.voice_notice_backup));
					ly_press.setBackgroundResource(R.drawable.voice_button_press);
					ly_rc_popup_bo.setVisibility(View.VISIBLE);
					
					mHandler.postDelayed(new Runnable()
								{

									@Override
									public void run() {
										
									}
									
								}
							,300);
					// The file name is the press time in milliseconds plus ".amr", which is also
					// what onPlay and sendNotice look for in the notice voice folder.
					startVoiceT = System.currentTimeMillis();
					voiceName = startVoiceT + ".amr";
					start(voiceName);		
					tv_status.setText("录制中,手指上滑取消");
					flag = 2;
				}
				
			} else if (event.getAction() == MotionEvent.ACTION_MOVE && flag == 2) {
				// Moving above the button while recording is only logged; cancelling is decided on
				// release.
				if (event.getY() < btn_rc_Y) {// 手势按下的位置不在语音录制按钮的范围内
					YBTLog.d(logTag, "out");
				}
			
			} else if(event.getAction() == MotionEvent.ACTION_UP && flag == 2 && !bStop){// 手指离开屏幕
				System.out.println("4");
					// A release inside a box the size of ly_press placed at del_location's
					// coordinates hides the press area, stops recording and deletes the file.
					if (event.getY() >= del_Y && event.getY() <= del_Y +ly_press.getHeight() && event.getX() >= del_x && event.getX() <= del_x + ly_press.getWidth()) {
						ly_press.setVisibility(View.GONE);
						YBTLog.d(logTag, "next stop");
						stop();
						flag = 1;
						File file = new File(CommonUtil.getSendNoticeVoicePath() + voiceName);
						if (file.exists()) {
							file.delete();
						}
					} else if (event.getY() < btn_rc_Y) {// 手势松开的位置不在语音录制按钮的范围内，取消录音
						// Releasing above the button cancels: recording stops, the file is deleted
						// and onDel clears the name.
						YBTLog.d("ybt", "手势按下的位置不在语音录制按钮的范围内");
						this.stop();
						ly_rc_popup_bo.setVisibility(View.GONE);
						File file = new File(CommonUtil.getSendNoticeVoicePath() + voiceName);
						if (file.exists()) {
							file.delete();
						}
						this.onDel();
						
						flag = 1;
						tv_status.setText("按住录音");
					} else {
						// A normal release keeps the recording: its length is measured, the length
						// tag is drawn, and the replay panel is shown unless it was too short.
						ly_rc_popup_replay.setVisibility(View.VISIBLE);
						ly_uparea.setBackgroundColor(getResources().getColor(R.color.voice_notice_backup_normal));
				
						YBTLog.d(logTag, "手指松开");
						stop();
						tv_status.setText("按住重新录制");
						tv_voice_time.setText(" ");
						endVoiceT = System.currentTimeMillis();
						// Duration from press to release in milliseconds, e.g. 4500, giving time 4
						// and a tag of 8 spaces.
						VoiceT = endVoiceT - startVoiceT;
						flag = 1;
						
						int voicelength;
						int time = (int) (VoiceT/1000);
						voicelength = (int) (VoiceT/1000) > 30?30:(int) (VoiceT/1000);	
						String tmp = "";
						for(int i = 0;i < voicelength;i ++)
						{
							tmp += "  ";
						}
						tv_voice_length_tag.setText(tmp);
						
						ly_rc_popup_bo.setVisibility(View.GONE);
						ly_press.setBackgroundResource(R.drawable.voice_button);
						// Recordings of 1 s or less, such as 1800 ms truncated to 1, are rejected
						// and cleared.
						if(time <= 1){              //时间太短
							alertText("时间太短了");
							onDel();
						}
						else{                      //显示试听界面
							ShowVoice(time,voiceName);
						}
						
					}
				}
			
			return super.onTouchEvent(event);
		}
	

	/**
	 * Only reveals the replay panel; time and voiceName are just logged here.
	 */
	public void ShowVoice(int time,String voiceName)
	{
		YBTLog.d(logTag, "ShowVoice:" + voiceName);
		
		ly_voice_notice_replay.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Types 0 and 2 send as a notice and type 1 as a message; the request uses call id
	 * SendXXTNotice so its result comes back to onSuccessResult.
	 */
	public void SendXXTNotice()
	{
		String MsgType = "0";    	//消息类型，0：广告，1：留言
		// Types 0 and 2 map to MsgType_GG; any other value maps to MsgType_LY.
		if(this.type == 0 || this.type == 2)
		{
			MsgType = XXT_SendNoticeRequest.MsgType_GG;
		}else{
			MsgType = XXT_SendNoticeRequest.MsgType_LY;
		}

		XXT_SendNoticeRequest request = new XXT_SendNoticeRequest(this,SendXXTNotice,null,null,null,
				"您有一条语音公告",destUserType,MsgType,phoneGroup,signName);
		SendRequets(request, "post", false);
	}
	
	/**
	 * Second step after a successful XXT send: posts the YBT request with the msgId from the XXT
	 * result, the login user's Web_id, the signer and the uploaded file ids.
	 */
	public void sendYBTNotice(XXT_SendNoticeResult result,List<String> fileIds)
	{
		int ybtType = 0;
		if(this.type == 0 || this.type == 2)
		{
			ybtType  = YBT_SendNoticeRequest.type_gg;
		}else
		{
			ybtType  = YBT_SendNoticeRequest.type_ly;
		}
		YBT_SendNoticeRequest request = new YBT_SendNoticeRequest(this,SendYBTNotice,phoneGroup,UserMethod.getLoginUser(this).Web_id,result.datas.msgId,
				ybtType,0,"",signName,fileIds);
		
		SendRequets(request, "post", false);
	}
	
	/**
	 * Shows the success dialog now and closes the screen two seconds later through okHandler.
	 */
	public void onSendMsgOk(){
		okHandler.sendEmptyMessage(1);
		okHandler.sendEmptyMessageDelayed(0, 2000);
	}
	
	/**
	 * An XXT "success" result chains into the YBT send with voiceUrl as the file id; a YBT
	 * resultCode of 1 ends in onSendMsgOk; any other outcome re-enables sending and shows the
	 * server's message.
	 */
	public void onSuccessResult(HttpResultBase result) {
		
		if(result.getCallid() == SendXXTNotice){
			XXT_SendNoticeResult re = (XXT_SendNoticeResult)result;
			if (!re.datas._rc.equals("success")) {   					//提示失败信息
				bt_right.setClickable(true);
				alertText(re.datas.alertMessage);
			} else {
				List<String> fileIds  = new  ArrayList<String>();
				fileIds.add(voiceUrl);
				sendYBTNotice(re,fileIds);
			}	
		}else if(result.getCallid() == SendYBTNotice){
			YBT_SendNoticeResult re = (YBT_SendNoticeResult)result;
			if(re.datas.resultCode != 1)     //判断公告发送成功
			{	
				bt_right.setClickable(true);
				alertText(re.datas.resultMsg);
			}
			else
			{
				 
				this.onSendMsgOk();
			}
		}
		super.onSuccessResult(result);
	}
	
	/**
	 * Network failure of either request re-enables the send button and names which step failed.
	 */
	public void onFailResult(HttpResultBase result) {
		
		if(result.getCallid() == SendXXTNotice){
			bt_right.setClickable(true);
			alertText("XXT发送失败");
		}else if(result.getCallid() == SendYBTNotice){
			bt_right.setClickable(true);
			alertText("YBT发送失败");
		}
		super.onFailResult(result);
	}

	/**
	 * Shows a load dialog for each request; onStopResult closes it whichever call ended.
	 */
	public void onStartResult(int callid, Object tag) {
		if(callid == SendXXTNotice){
			this.showLoadDialog("发送XXT公告中...");
			YBTLog.d("ybt", "发送XXT公告中..");
		}else if(callid == SendYBTNotice){
			this.showLoadDialog("发送YBT公告中...");
		}
		
		super.onStartResult(callid, tag);
	}
	
	
	public void onStopResult(int callid, Object tag) {
		this.DismissLoadDialog();	
		super.onStopResult(callid, tag);
	}
	
	
	/**
	 * Called by NoticeModel as the task progresses; UI work goes through uihandle. DOING shows the
	 * "公告发送中" dialog, SUCCESS closes it and runs the success flow, and UPLOADSUCCESS does nothing.
	 */
	public void onTaskStatusChanged(NoticeTask task){	
		if(task.getTaskStatus() == NoticeTask.Status.DOING){
			Message msg = uihandle.obtainMessage(0);
			msg.obj = "公告发送中";
			uihandle.sendMessage(msg);
		}else if(task.getTaskStatus() == NoticeTask.Status.FAIL){
			// While the task still has retries left a failure stays silent; after the last one the
			// button is re-enabled, the dialog closed and the task's error shown.
			if(task.repeat <= 0){
				bt_right.setClickable(true);
				Message msg = uihandle.obtainMessage(1);
				uihandle.sendMessage(msg);
				msg = uihandle.obtainMessage(2);
				msg.obj = task.getErrorMsg();
				uihandle.sendMessage(msg);
			}	
		}else if(task.getTaskStatus() == NoticeTask.Status.SUCCESS){
			Message msg = uihandle.obtainMessage(1);
			uihandle.sendMessage(msg);
			this.onSendMsgOk();	
		}else if(task.getTaskStatus() == NoticeTask.Status.UPLOADSUCCESS){       //上传成功      	
		}
	}
	
	/**
	 * Returns false, so it never consumes touches on ly_press.
	 */
	private View.OnTouchListener btnaudiopressotcl = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(final View view, final MotionEvent event) {
			return false;
		}
		
	};
}
