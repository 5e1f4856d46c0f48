/*
 * Lets a user compose and send a notice or, when the Status extra is "5", a leave-message.
 * Recipients come back from SendNoticeSelectUserActivity into phoneGroup, sign names come from
 * SignNameTable or a network request into names, and up to five attachments sit in imgFileList,
 * imgSrcFileList and otherFileList. A send builds a NoticeTask for NoticeModel.newTask, whose
 * state changes return through onTaskStatusChanged. Forwarded chat messages from the dataj extra
 * take the same path, some without user input. The order is initDatas, setDatas, the sign-name
 * result, then initSendDestAddr; uihandle and okHandler show dialogs and close the screen.
 */
package cn.solvitia.nm.app.activity.notice.send;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.ImageBrowserActivity;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.notice.FilesGridViewAdp;
import cn.solvitia.nm.app.activity.notice.FilesListViewAdp;
import cn.solvitia.nm.app.activity.notice.MaxLengthWatcher;
import cn.solvitia.nm.app.activity.notice.SendNoticeSelectUserActivity;
import cn.solvitia.nm.app.activity.notice.XXT_GetNoticeNameRequest;
import cn.solvitia.nm.app.activity.notice.XXT_GetNoticeNameResult;
import cn.solvitia.nm.app.activity.notice.XXT_SendNoticeRequest;
import cn.solvitia.nm.app.activity.notice.YBT_SendNoticeRequest;
import cn.solvitia.nm.app.activity.notice.YBT_SendNoticeRequest2;
import cn.solvitia.nm.app.activity.notice.YBT_SendNoticeResult2;
import cn.solvitia.nm.app.activity.notice.YBT_SendNoticeStep2Request;
import cn.solvitia.nm.app.activity.notice.receive.ShowReceiveNotice_JiaZhangActivity;
import cn.solvitia.nm.app.activity.notice.send.model.ISendNoticeInterface;
import cn.solvitia.nm.app.activity.notice.send.model.NoticeModel;
import cn.solvitia.nm.app.activity.notice.send.model.NoticeTask;
import cn.solvitia.nm.app.activity.notice.template.TemplateActivity;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.db.PhoneBookGroup_table;
import cn.solvitia.nm.app.db.SignNameTable;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.push.igetui.PushXmlHandler;
import cn.solvitia.nm.app.selectpic.SelectPicActivity;
import cn.solvitia.nm.app.ui.GridViewPlus;
import cn.solvitia.nm.app.ui.ListViewPlus;
import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.ImageUtil;
import cn.solvitia.nm.app.util.PhotoUtils;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.SysUtils;
import cn.solvitia.nm.app.util.TimeUtil;
import cn.solvitia.nm.app.util.YBTLog;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is passed to each NoticeTask through setFrom and implements onTaskStatusChanged,
 * which turns task states into loading-dialog, alert and close messages.
 */
public class SendNoticeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,ISendNoticeInterface{
	/**
	 * Turns message codes into dialog calls: what 0 shows a loading dialog with msg.obj as its
	 * text, what 1 dismisses it, and what 2 shows msg.obj as a toast or an alert. It holds the
	 * activity only through a WeakReference, so a queued message does not keep a destroyed
	 * activity reachable, and messages arriving after it was collected are dropped.
	 */
	static class UIHandle extends Handler {
		
		WeakReference<SendNoticeActivity> mActivity;
		public UIHandle(SendNoticeActivity activity){
			mActivity = new WeakReference<SendNoticeActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			SendNoticeActivity ac = mActivity.get();
			if(ac == null)
				return;
			switch(msg.what){
			case 0:
				// msg.obj must be non-null for what 0; every sender in this activity sets a
				// string.
				ac.showLoadDialog(msg.obj.toString());
				break;
			case 1:
				ac.DismissLoadDialog();
				break;
			case 2:
				// A null obj and an empty text both end up as an empty string, never null.
				String msgtxt = "";
				if(msg.obj != null)
					msgtxt = msg.obj.toString();
				if(msgtxt == null || msgtxt.length() <= 0)
					msgtxt = "";
				// arg1 is 1 only for forwarded-message tasks failing in onTaskStatusChanged, which
				// get a toast; everything else gets an alert dialog.
				if(msg.arg1 == 1){
					ac.ShowMyToast(msgtxt, true);
				}else{				
					if(YBTApplication.getInstance()!= null)
						ac.alertText(msgtxt);
					else
						ac.alertText(msgtxt);
				}
				break;
			}// switch(msg.what)
			super.handleMessage(msg);
		}
		
	}
	/**
	 * Call ids for SendRequets; onStartResult, onSuccessResult and onFailResult tell results apart
	 * by these values.
	 */
	final public int SendXXTNotice = 1;//发送XXT公告或者留言
	final public int SendYBTNotice = 2;//发送YBT公告或者留言
	final public int SendYBTNoticeStep2 = 5;//YBT公告发送第二步
	final public int GetXXTName = 3;//获取XXT署名
	final public int CallId_UpLoadFile = 4;//上传多媒体文件
	final public int Handle_UpLoadFile = 1;
	/**
	 * Request codes for startActivityForResult, matched only in onActivityResult. Some share
	 * numbers with the call ids above, but the two sets are never compared with each other.
	 */
	final public int request_selectUser = 5;
	final public int request_sendVoice = 4;
	final public int request_camera = 3;
	final public int request_selectFile = 6;
	final public int request_selectPic = 8;
	final public int request_template = 7;
	public int gd_mode;//文件的显示模式，0为缩略图模式，1为编辑模式。在编辑模式下能删除文件
	ArrayList<PhoneBookGroupBean> phoneGroup;
	public ImageButton bt_adduser;
	public ImageButton bt_back;
	public ImageButton bt_logo;
	public TextView bt_right;
	public LinearLayout all_back;
	/**
	 * Text built by initSendDestAddr from the selected groups and members, joined with full-width
	 * commas and shown in et_groupname.
	 */
	public String showGroupName = "";
	public EditText et_groupname;
	public Button bt_voice;
	public GridViewPlus gd_files;
	public ListViewPlus lv_files;
	public Button bt_template;
	public LinearLayout ly_addly;
	public EditText et_message;
	public TextView tv_fileNum;
	public TextView tv_msglengthMsg;
	public FilesGridViewAdp imgFileadp;//多媒体文件适配器
	public FilesListViewAdp otherFileAdp;//其它文件适配器
	public ArrayList<String> imgFileList;//选择的多媒体文件列表
	/**
	 * Holds, at the same index as imgFileList, the path the user picked, while imgFileList may
	 * hold a compressed copy; onPressItem removes one index from both lists, so they must stay
	 * aligned.
	 */
	public ArrayList<String> imgSrcFileList;//原始图片文件列表
	public ArrayList<String> otherFileList;//其它文件列表
	/**
	 * Set to 2 or 1 by initSendDestAddr; okHandler picks its success text from it and the send
	 * requests map it to a message kind.
	 */
	public int type = 2;//1为留言
	public int flag = FilesGridViewAdp.flag_normal;//显示模式
	public Button  bt_add;
	public TextView tv_title;
	/**
	 * Path handed from the camera and pickers to showFile, which reads it as its input unless a
	 * forwarded image is pending.
	 */
	public String currentFile;//当前选择的文件
	/**
	 * Stays null until initName runs; chooseName and transDirectNoticeChooseName use a default
	 * sign name when it has at most one entry.
	 */
	public ArrayList<String> names;//老师名字
	public String signName;//当前选择的老师名字
	/**
	 * Message codes for statusHandler only.
	 */
	public final int beginUpLoadFile = 1;//开始上传消息
	public final int endUpLoadFile = 2;//上传结束消息
	public final int showAlert = 3;//显示提示消息
	/**
	 * Handed to sendYBTNotice when statusHandler receives endUpLoadFile.
	 */
	public ArrayList<String> fileIds;//上传后的附件列表
	public ChatMessageBean chatmsg;
	public String src = "";
	/**
	 * 需要上传的文件列表
	 */
	public ArrayList<String> needUpList = new ArrayList<String>();
	/**
	 * Template id from TemplateActivity; null when no template was chosen, and passed into every
	 * task built by sendNotice and into sendYBTNotice.
	 */
	public String tp_sourceid;

	/**
	 * Set from the replyConnector extra; after a successful send okHandler opens
	 * ShowNoticeActivity before finishing.
	 */
	private boolean isReplyConnector = false;

	public LinearLayout ly_functionBtns;//功能按钮
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_sendnotice);
	}
	@Override
	public void bindController() {
		et_groupname = (EditText) findViewById(R.id.et_groupname);
		bt_adduser = (ImageButton) findViewById(R.id.bt_addGroup);
		bt_logo = (ImageButton) findViewById(R.id.btn_logo);
		bt_back = (ImageButton)findViewById(R.id.btn_back);
		tv_title = (TextView)findViewById(R.id.tv_title);
		bt_right = (TextView) findViewById(R.id.btn_right);
		tv_msglengthMsg = (TextView) findViewById(R.id.tv_editLength);
		et_message = (EditText) findViewById(R.id.et_message);
		
		bt_right.setVisibility(View.VISIBLE);
		bt_voice = (Button) findViewById(R.id.bt_voice);
		bt_template = (Button) findViewById(R.id.bt_template);
		bt_add = (Button) findViewById(R.id.bt_add);
		gd_files = (GridViewPlus) findViewById(R.id.gd_files);
		lv_files = (ListViewPlus) findViewById(R.id.lv_files);
		tv_fileNum = (TextView) findViewById(R.id.tv_fileNum);
		ly_functionBtns = (LinearLayout)findViewById(R.id.ly_functionBtn);
		ly_addly = (LinearLayout) findViewById(R.id.ly_addly);
		
		all_back = (LinearLayout) findViewById(R.id.all_back);
		
		flag = FilesGridViewAdp.flag_all;
		
		imgFileadp  = new FilesGridViewAdp(this,flag,true,4);
		otherFileAdp = new FilesListViewAdp(this);
		
		
		gd_files.setAdapter(imgFileadp);
		lv_files.setAdapter(otherFileAdp);
		
		bt_right.setText("发送");
		
		// setListener registers a click listener on back_area and the other views, so
		// bindController has to run before it.
		back_area = (RelativeLayout)findViewById(R.id.back_area);
	}
	
	@Override
	public void setListener() {
		bt_adduser.setOnClickListener(this);
		bt_logo.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		et_message.addTextChangedListener(new MaxLengthWatcher(180,et_message,tv_msglengthMsg));
		bt_voice.setOnClickListener(this);
		bt_add.setOnClickListener(this);
		bt_template.setOnClickListener(this);
		gd_files.setOnItemClickListener(this);
		lv_files.setOnItemClickListener(this);
		back_area.setOnClickListener(this);
		// setFilters replaces any filters the EditText already had, so the emoji filter is the
		// only one on the message field.
		et_message.setFilters(new InputFilter[]{emojiFilter});//设置不接受表情输入
	}
	
	private String noticeTypeStatus;
	@Override
	public void initDatas() {
		Intent intent = getIntent();
		// Status "5" marks a leave-message: the hint changes and the function-button row is
		// hidden.
		noticeTypeStatus = intent.getStringExtra("Status");
		if("5".equals(noticeTypeStatus)){
			et_message.setHint("请输入留言内容");
			ly_functionBtns.setVisibility(View.GONE);
		}
		if("1".equals(intent.getStringExtra("replyConnector"))){
			isReplyConnector = true;
		}
		// phoneGroup may be null here; setDatas and initName then open the user picker instead of
		// building the recipient text.
		phoneGroup = (ArrayList<PhoneBookGroupBean>) intent.getSerializableExtra("data");
		src = intent.getStringExtra("src");
		// A forwarded message fills the editor when it is text and goes straight to showFile when
		// it is an image; voice, qinzilist and first-parents messages hide the editing area and
		// are sent later by initSendDestAddr without user input.
		chatmsg = (ChatMessageBean)intent.getSerializableExtra("dataj");
		if(chatmsg != null){
			initTransmitNotice();
		}
		startSendService();
	}
	
	public void initTransmitNotice(){
		if(chatmsg.getContentType() == ChatMessageBean.CONTENT_TYPE.TEXT){
			et_message.setText(chatmsg.getContent());
		}else if(chatmsg.getContentType() == ChatMessageBean.CONTENT_TYPE.IMAGE){
			currentFile = chatmsg.getContent();
			showFile();
		}else if(chatmsg.getContentType() == ChatMessageBean.CONTENT_TYPE.VOICE){
			hideView();
		}else if(chatmsg.getContentType() == ChatMessageBean.CONTENT_TYPE.QINZILIST){
			hideView();
		}else if(chatmsg.getContentType() == ChatMessageBean.CONTENT_TYPE.TRANSMITFIRSTPARENTS){
			hideView();
		}
	}
	public void hideView(){
		all_back.setVisibility(View.GONE);
	}
	public void startSendService(){
		// Starts NoticeModel only if SysUtils reports it is not running; onDestroy stops it again.
		if(!SysUtils.isServiceRunning(getApplication(),NoticeModel.class.getName())){
			YBTLog.d("ybt", "启动公告发送服务");
			// setPackage confines the action-based intent to this app, which Android requires for
			// starting services.
			Intent service = new Intent("cn.solvitia.nm.app.activity.notice.send.model.NoticeModel").setPackage(getPackageName());
			startService(service);
		}
	}
	public void stopSendService(){
		Intent service = new Intent("cn.solvitia.nm.app.activity.notice.send.model.NoticeModel").setPackage(getPackageName());
		stopService(service);
	}
	
	public void setDatas() {
		// A leave-message gets the fixed sign name 家长 and no names are fetched, so names stays
		// null; a notice first goes through GetName, whose result later continues to the picker or
		// to initSendDestAddr.
		if("5".equals(noticeTypeStatus)){				//发送留言
			signName = "家长";
			if(phoneGroup == null){
				Intent data = new Intent(SendNoticeActivity.this,SendNoticeSelectUserActivity.class);
				data.putExtra("status", SendNoticeSelectUserActivity.STATUS_NORMAL);
				data.putExtra("noticeTypeStatus", noticeTypeStatus);
				data.putExtra("data", phoneGroup);
				startActivityForResult(data, request_selectUser);
			}else{
				initSendDestAddr();
			}
		}else{//发送公告需要先获取署名
			GetName();
		}
		
	}
	
	
	public void onClick(View v) {
		// back_area, the logo and the back button all lead to onBack, so the running-task
		// confirmation applies to each of them.
		switch(v.getId()){
		case R.id.back_area:
		case R.id.btn_logo:
		case R.id.btn_back:
			onBack();
			break;
		case R.id.bt_add:
			onAdd();
			break;
		case R.id.btn_right:
			onSend();
			break;
		case R.id.bt_addGroup:
			onAddGroup();
			break;
		case R.id.bt_template:
			onTemplate();
			break;
		case R.id.bt_voice:
			onVoice();
			break;
		}
		
	}
	
	public void onTemplate(){
		Intent intent = new Intent(SendNoticeActivity.this,TemplateActivity.class);
		startActivityForResult(intent, request_template);
	}
	
	/**
	 * 获取文件数量
	 * @return
	 */
	public int getFileCount(){
		// Marker entries in imgFileList are not counted, so two pictures and one document give 3
		// even if the grid also holds an add marker.
		int i = getImgFileListSize();
		if(otherFileList != null){
			i+=otherFileList.size();
		}
		return i;
	}
	
	/**
	 * 添加文件
	 */
	public void onAdd(){
		// Five is the limit across pictures and other files together; onSelectPic passes the
		// remaining room to the picker, for example 5 - 3 = 2.
		if(getFileCount() >= 5){
			alertText("最多添加5个附件");
		}else{
			takephotoDialog();
		}
	}
	
	/**
	 * Bottom sheet offering camera, gallery, file and cancel; each choice closes the sheet first
	 * and then requires external storage before starting its screen.
	 */
	private void takephotoDialog(){
		final Dialog photoDialog = new Dialog(this, R.style.MyDialog2);
		Window window = photoDialog.getWindow();
		window.setGravity(Gravity.BOTTOM); 
		window.setWindowAnimations(R.style.mystyle3);
		View view = getLayoutInflater().inflate(R.layout.photo_notice_select, null);
		Button btn_takePicture = (Button) view.findViewById(R.id.btn_takePicture);
		Button btn_selectPicture = (Button) view.findViewById(R.id.btn_selectPicture);
		Button btn_selectFile = (Button) view.findViewById(R.id.btn_selectFile);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		
		btn_takePicture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!isFinishing()){
					photoDialog.dismiss();
				}
				if(!FileUtils.isSdcardExist()){
					alertText("SD卡不可用,请检查");
					return;
				}
				onCamera();
			}
		});
		btn_selectPicture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!isFinishing()){
					photoDialog.dismiss();
				}
				if(!FileUtils.isSdcardExist()){
					alertText("SD卡不可用,请检查");
					return;
				}
				onSelectPic();
			}
		});
		btn_selectFile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!isFinishing()){
					photoDialog.dismiss();
				}
				if(!FileUtils.isSdcardExist()){
					alertText("SD卡不可用,请检查");
					return;
				}
				onSelectFile();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!isFinishing()){
					photoDialog.dismiss();
				}
			}
		});
		// The width is changed after show() so the sheet spans the full display width.
		photoDialog.setContentView(view);
		photoDialog.setCanceledOnTouchOutside(false);
		photoDialog.show();
		final WindowManager wm =getWindowManager();  
		final Display d = wm.getDefaultDisplay(); 
		final WindowManager.LayoutParams p = photoDialog.getWindow().getAttributes();  
		p.width = d.getWidth();
		photoDialog.getWindow().setAttributes(p);
	}
	
	public void onCamera(){
		// takePicture returns the target path at once; the picture is added only when
		// onActivityResult later sees request code 1 with a non-zero result.
		currentFile = PhotoUtils.takePicture(SendNoticeActivity.this);
	}
	public void onSelectPic(){
		int canCount = 5-getFileCount();
		Intent intent = new Intent(this,SelectPicActivity.class);
		intent.putExtra("num", canCount);
		// showFile reads this preference and stores a compressed copy while it is false.
		SharePrefUtil.saveBoolean(this, "isOrginalImage", false);
		startActivityForResult(intent, request_selectPic);
	}
	/**
	 * 选择文件
	 */
	public void onSelectFile(){
		// Any MIME type and openable items only; without an app that can handle the intent,
		// ActivityNotFoundException leads to the file-manager alert.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
		intent.setType("*/*");//设置类型，任意类型，任意后缀
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), request_selectFile);
		} catch (ActivityNotFoundException ex) {
			alertText("请先安装文件管理器");
		}
	}
	/**
	 * Rebuilds the recipient text, count, title and send-button label from phoneGroup, which must
	 * be non-null. In leave-message mode every selected member counts; otherwise a fully selected
	 * group (selectFlag 1) adds its member count and name, and a partly selected one (selectFlag
	 * 2) adds its selected members and sets type to 1. Example: class A fully selected with 30
	 * members plus two members of class B gives "A，m1，m2", title 发留言 and button 发送(32).
	 */
	public void initSendDestAddr(){
		int destCount = 0;
		type = 2;
		// Cleared so a second call after a new selection does not append to the old text.
		if(phoneGroup != null){
			showGroupName = "";
		}
		if("5".equals(noticeTypeStatus)){
			for(PhoneBookGroupBean bean:phoneGroup){
				type = 1;
				List<PhoneBookItemBean> temp = bean.getMember_list();
				for(PhoneBookItemBean item :temp){
					//selectFlag=1表示选中该成员
					if(item.selectFlag==1){
						destCount++;
						YBTLog.d("ybt", item.toString());
						showGroupName += (item.getName());
						showGroupName += "，";
						
					}
				}
			}
			// Drops the trailing comma; at least one selected member is required, since an empty
			// string gives substring(0, -1), which throws StringIndexOutOfBoundsException.
			showGroupName = showGroupName.substring(0, showGroupName.length()-1);
		}else{
			for(PhoneBookGroupBean bean:phoneGroup){
				if(bean.selectFlag==1){//代表完全选中班级的成员
					destCount += bean.getMember_count();
					showGroupName += bean.getunitName();
					showGroupName += "，";
				}else if(bean.selectFlag==2){//部分选中某班
					type = 1;
					List<PhoneBookItemBean> temp = bean.getMember_list();
					for(PhoneBookItemBean item :temp){
						if(item.selectFlag==1){//选中该成员
							destCount++;
							YBTLog.d("ybt", item.toString());
							showGroupName += (item.getName());
							showGroupName += "，";
							
						}
					}
				}
			}
			showGroupName = showGroupName.substring(0, showGroupName.length()-1);
		}
		
		
		et_groupname.setText(showGroupName);
		
		if(type == 2){
			tv_title.setText("发公告");
		}else{
			tv_title.setText("发留言");
		}
		bt_right.setText("发送("+destCount+")");
		// Forwarded voice, qinzilist and first-parents messages are sent as soon as the recipients
		// are known, without waiting for the send button.
		if(chatmsg != null && (chatmsg.getContentType() == ChatMessageBean.CONTENT_TYPE.VOICE || chatmsg.getContentType() == ChatMessageBean.CONTENT_TYPE.QINZILIST || chatmsg.getContentType() == ChatMessageBean.CONTENT_TYPE.TRANSMITFIRSTPARENTS)){
			transDirectNoticeChooseName();
		}
	}
	
	/**
	 * With at most one sign name there is nothing to choose: the only name, or 老师 when names is
	 * null or empty, is used and the forward starts at once. Otherwise the forward starts only
	 * after a pick; cancelling the dialog starts nothing.
	 */
	public void transDirectNoticeChooseName(){
		
		if(names == null || names.size() <= 1){
			signName = "老师";
			if(names != null && names.size()>0){
				signName = names.get(0);
			}
			transNotice();
			return;
		}
		// infosArray mirrors names index for index, so the dialog's which can be used on names
		// directly.
		String[] infosArray = new String[names.size()]; 
		new HashMap<String,String>();
		for(int i=0;i<names.size();i++){
			infosArray[i] = names.get(i);
		}
		new AlertDialog.Builder(this)
				.setTitle("请选择署名")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setItems(infosArray, new DialogInterface.OnClickListener() 
				{ @Override
					public void onClick(DialogInterface dialog, int which) 
					{ if(!isFinishing()){
						dialog.dismiss();
					}
					signName = names.get(which);
					transNotice();
				} 
				}).setCancelable(true).show();
		
	}
	/**
	 * Builds a task marked as a forwarded message, which makes onTaskStatusChanged report its
	 * failure as a toast, and hands it to the helper for its content type; any other content type
	 * just closes the screen.
	 */
	public void transNotice(){
		if(chatmsg != null){
			NoticeTask task = new NoticeTask();
			task.setCtx(this);
			task.setFrom(this);
			task.bIsTransmitMsg = true;
			task.setSingName(signName);
			if(chatmsg.getContentType() == ChatMessageBean.CONTENT_TYPE.VOICE){
				transNotice_voice(task);
			}else if(chatmsg.getContentType() == ChatMessageBean.CONTENT_TYPE.QINZILIST){
				transNotice_qinzilist(task);
			}else if(chatmsg.getContentType() == ChatMessageBean.CONTENT_TYPE.TRANSMITFIRSTPARENTS){
				transNotice_TRANSMITFIRSTPARENTS(task);
			}else{
				finish();
			}
		}
	}
	
	/**
	 * A sent voice message with a FILEID other than "0" is referenced on the server through a
	 * getFile.do path, one without goes by its file under CommonUtil.getSendVoicePath(), and a
	 * received message's content is used as it is.
	 */
	public void transNotice_voice(NoticeTask task){
		task.setMsgSrcType(3);
		int time = chatmsg.getVoicetime();
		if(chatmsg.getMessageType() == ChatMessageBean.MESSAGE_TYPE.SEND){
			if(chatmsg.FILEID != null && !chatmsg.FILEID.equals("0")){
				String tmp = "getFile.do?fileId=" + chatmsg.FILEID;
				task.addNeedUpList(tmp);
			}else{
				task.addNeedUpList(CommonUtil.getSendVoicePath()+chatmsg.getContent());
			}
		}else{
			task.addNeedUpList(chatmsg.getContent());
		}
		task.setVoiceLength(time);
		task.type = this.type;
		task.setPhoneBook(phoneGroup);
		NoticeModel.newTask(task);
	}
	@SuppressWarnings("unused")
	public void transNotice_qinzilist(NoticeTask task){
		task.setMsgSrcType(6);
		String content = chatmsg.getTransmitContent();
		
		if(content !=null && content.length()>0){
			try{
				PushXmlHandler.ItemStruct artical = (new Gson()).fromJson(content, PushXmlHandler.ItemStruct.class);
				if(artical == null){
					alertText("转发失败，没有文章ID");
					Intent intent = new Intent();
					intent.putExtra("msg", "转发失败，没有文章ID");
					SendNoticeActivity.this.setResult(1, intent);
					this.ShowMyToast("转发失败，没有文章ID", true);
					return;
				}
				// Concatenating with an empty string turns ArticleId into a String whatever its
				// type.
				task.setSourceId(""+artical.ArticleId);
			}catch(Exception e){
				Intent intent = new Intent();
				intent.putExtra("msg", "转发失败，数据异常");
				SendNoticeActivity.this.setResult(1, intent);
				ShowMyToast("转发失败，数据异常",true);
				return;
			}
			task.type = this.type;
			task.setPhoneBook(phoneGroup);
			NoticeModel.newTask(task);
		}else{
			transNotice_TRANSMITFIRSTPARENTS(task);
		}
	}
	
	/**
	 * Same parse as the qinzilist path but on getContent(); here both failure cases set result 1
	 * with a msg extra and finish the screen.
	 */
	public void transNotice_TRANSMITFIRSTPARENTS(NoticeTask task){
		task.setMsgSrcType(6);
		String content = chatmsg.getContent();
		
		try{
			PushXmlHandler.ItemStruct artical = (new Gson()).fromJson(content, PushXmlHandler.ItemStruct.class);
			if(artical == null){
				alertText("转发失败，没有文章ID");
				Intent intent = new Intent();
				intent.putExtra("msg", "转发失败，没有文章ID");
				SendNoticeActivity.this.setResult(1, intent);
				finish();
				return;
			}
			task.setSourceId(""+artical.ArticleId);
		}catch(Exception e){
			Intent intent = new Intent();
			intent.putExtra("msg", "转发失败，数据异常");
			SendNoticeActivity.this.setResult(1, intent);
			finish();
			return;
		}
		task.type = this.type;
		task.setPhoneBook(phoneGroup);
		NoticeModel.newTask(task);
	
	}
	/**
	 * 发送语音
	 */
	public void onVoice(){
		// The voice screen gets the current recipients and sign names; under request_sendVoice,
		// result 1 brings back updated recipients and result 0 closes this screen as well.
		Intent intent = new Intent(this,SendNoticeVoiceActivity.class);
		intent.putExtra("data", phoneGroup);
		intent.putExtra("names", names);
		startActivityForResult(intent, request_sendVoice);
	}
	
	public void onBack(){
		// While NoticeModel still has a task in progress, leaving needs confirmation; confirming
		// finishes and cancelling keeps the screen.
		if(NoticeModel.hasTaskDoing()){
			String showMsg = String.format("还有正在发送的公告，确认退出吗？");
			 AlertDialog.Builder builder=new AlertDialog.Builder(this);
             builder.setMessage(showMsg);
             builder.setTitle("提示");
             builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 SendNoticeActivity.this.finish();
					}
                   
            });
             builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            	 @Override
					public void onClick(DialogInterface dialog, int which) {
            		 if(!isFinishing()){
         				dialog.dismiss();
         			 }
					}
				});
            builder.show();
		}else{
			finish();
		}
	}
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Back is routed through onBack and consumed, so the same confirmation applies to the
		// hardware key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onBack(); 
			return true;
		}
        return super.onKeyDown(keyCode, event);
    }  
	
	public void chooseName(){
		// Same sign-name rule as transDirectNoticeChooseName, except that a leave-message keeps the
		// "家长" that setDatas gave it. Here cancelling the dialog makes the send button clickable
		// again, since onSend disabled it.
		if(names == null || names.size() <= 1){
			if(!"5".equals(noticeTypeStatus))
				signName = "老师";
			if(names != null && names.size()>0){
				signName = names.get(0);
			}
			sendNotice();
			return;
		}
		String[] infosArray = new String[names.size()]; 
		new HashMap<String,String>();
		for(int i=0;i<names.size();i++){
			infosArray[i] = names.get(i);
		}
		new AlertDialog.Builder(this)
				.setTitle("请选择署名")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setItems(infosArray, new DialogInterface.OnClickListener() 
				{ @Override
					public void onClick(DialogInterface dialog, int which) 
					{ if(!isFinishing()){
						dialog.dismiss();
					}
					signName = names.get(which);
					sendNotice();
				} 
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						bt_right.setClickable(true);
					}
				}).show();
	}
	
	/**
	 * Collects every attachment that is not an adapter marker into needUpList and picks the source
	 * type: no attachments give 0, pictures without text 1, pictures with text 2 even when files
	 * are attached, every other mix 4. Example: two pictures, one document and the text "hi" give
	 * 2; the same attachments with no text give 4.
	 */
	public void sendNotice(){
		NoticeTask task = new NoticeTask();
		task.setCtx(this);
		task.setFrom(this);
		task.setSourceId(tp_sourceid);
		task.setSingName(signName);
		boolean bHasPic = false;
		boolean bHasFile =false;
		// Starts from an empty list so attachments of an earlier send are not queued again.
		if(needUpList.size() > 0){
			needUpList.removeAll(needUpList);
			needUpList = null;
			needUpList = new ArrayList<String>();
		}
		if(imgFileList != null){
			for(String item:imgFileList){
				if(!item.equals(FilesGridViewAdp.addFlag)
					&&!item.equals(FilesGridViewAdp.blankFlag)
					&&!item.equals(FilesGridViewAdp.deleFlag)){
					
					needUpList.add(item);
					bHasPic = true;
				}
			}
		}
		
		if(otherFileList != null){
			for(String item:otherFileList){
				if(!item.equals(FilesGridViewAdp.addFlag)
					&&!item.equals(FilesGridViewAdp.blankFlag)
					&&!item.equals(FilesGridViewAdp.deleFlag)){
					needUpList.add(item);
					bHasFile = true;
				}
			}
		}
		
		String msg = et_message.getText().toString();
		task.setNeedUpList(needUpList);
		if(!bHasPic && !bHasFile){
			task.setMsgSrcType(0);
		}else if(bHasPic && !bHasFile && msg.length() <= 0){
			task.setMsgSrcType(1);
		}else if(bHasPic && msg.length() > 0){
			task.setMsgSrcType(2);
		}else if(!bHasPic && bHasFile){
			task.setMsgSrcType(4);
		}else if(bHasPic && bHasFile){
			task.setMsgSrcType(4);
		}else{
			task.setMsgSrcType(4);
		}
			
		task.setMsgContent(msg);
		task.type = this.type;
		task.setPhoneBook(phoneGroup);
		NoticeModel.newTask(task);
	}
	/**
	 * 发送XXT公告或留言的第二步请求
	 * @param msgid
	 * @param cont
	 */
	public void sendXXTNoticeStep2(String msgid, String cont){
		// type 0 selects the notice message type; any other value selects the leave-message type.
		String msgType = "";
		if(type == 0)
			msgType = XXT_SendNoticeRequest.MsgType_GG;
		else
			msgType = XXT_SendNoticeRequest.MsgType_LY;
		// cont wins when non-empty; otherwise the editor text, or a fixed multimedia text for an
		// empty editor, so the request never carries empty content.
		String msg = "";
		if(cont != null && cont.length()>0){
			msg = cont; 
		}else{
			msg = et_message.getText().toString();
			if(msg.length() <= 0){
				msg = "您有一条多媒体公告";
			}
			getFileCount();
		}
		
		String name = signName;
		// Only the notice type gets the stored notice name in front of the sign name, e.g. notice
		// name N and sign name 老师 give "N老师"; a null notice name leaves the sign name alone.
		if(msgType.equals(XXT_SendNoticeRequest.MsgType_GG)){
			String username = UserMethod.getNoticeName(getApplicationContext());
			if(username != null){
				name = username+signName;
			}
		}
		XXT_SendNoticeRequest request  = new XXT_SendNoticeRequest(this,SendXXTNotice,null,null,null,msg,
				getDestUserType(),msgType,phoneGroup,name);
		request.setTag(msgid);
		SendRequets(request,"post",false);
	}
	/**
	 * The first group whose selectFlag is not 0 and whose type is class or unit decides: class
	 * targets parents, unit targets teachers. With no such group the parent type is returned;
	 * phoneGroup must be non-null.
	 */
	public String getDestUserType(){
		String destUserType = XXT_SendNoticeRequest.UserType_Parent;
		for(PhoneBookGroupBean group:phoneGroup){
			if(group.selectFlag == 0){
				continue;
			}
			if(group.getGroup_type() == PhoneBookGroup_table.GROUP_CLASS){//班级
				destUserType = XXT_SendNoticeRequest.UserType_Parent;
				break;
			}else if(group.getGroup_type() == PhoneBookGroup_table.GROUP_UNIT){//机构
				destUserType = XXT_SendNoticeRequest.UserType_Teacher;
				break;
			}
		}
		return destUserType;
	}
	/**
	 * 发送
	 */
	public void onSend(){
		// A second tap inside SysUtils' double-click window is ignored.
		if(SysUtils.isFastDoubleClick()){
			return;
		}
		if(phoneGroup == null){
			alertText("请先选择接收人");
			return;
		}
		String msg = et_message.getText().toString();
		if(msg.length() <= 0 && getFileCount() <= 0){
			alertText("请输入发送内容");
			return;
		}
		
		try {//检测是否有表情
			// ISO-8859-1 gives one byte per character; a byte that is negative as a Java byte,
			// i.e. a character from U+0080 to U+00FF, stops the send. For example é becomes -23
			// and blocks, while characters outside that charset are replaced during encoding and
			// pass.
			boolean temp = false;
			byte[] b = msg.getBytes("ISO8859_1");  
			for (int i = 0; i < b.length; i++) {  
			byte b1 = b[i];  
			if (b1 == 63){
				
			}else if (b1 > 0) {  
			} else if (b1 < 0) {  
				temp = true;
				break;
			}
			}  
			if(temp){
				alertText("内容无法识别，请重新编辑");
				return;
			}
		} catch (UnsupportedEncodingException e) {
			
		}
		
		// The button stays disabled until an outcome: it is enabled again on a cancelled sign-name
		// dialog, on a failed request or on a failed task, while success closes the screen.
		bt_right.setClickable(false);
		chooseName();
	}
	public void onAddGroup(){
		// Opens the picker in add mode with the current selection; its result replaces phoneGroup
		// in onActivityResult.
		Intent data = new Intent(this,SendNoticeSelectUserActivity.class);
		data.putExtra("status", SendNoticeSelectUserActivity.STATUS_ADD);
		data.putExtra("noticeTypeStatus", noticeTypeStatus);
		data.putExtra("data", phoneGroup);
		startActivityForResult(data, request_selectUser);
	}
	
	public void GetName(){
		SignNameTable st = new SignNameTable(this);
		// Only the first row is read; the table keeps a single row because initName(re, true)
		// removes all rows before inserting.
		Cursor cur = st.Query();
		String time = "";
		String content = "";
		boolean isNeedGet = false;
		// A stored sign-name row is reused until TimeUtil.bIsOverTime(time, 120) reports it as
		// expired, and only then is it fetched again. With no stored row the names are fetched.
		if(cur.getCount() > 0){
			cur.moveToFirst();
			time = cur.getString(cur.getColumnIndex(SignNameTable.TIME));
			content = cur.getString(cur.getColumnIndex(SignNameTable.CONTENT));
			cur.close();
			isNeedGet = TimeUtil.bIsOverTime(time, 120);
			if(!isNeedGet){
				// A cached reply is wrapped as a result with code 200 and the stored content, so
				// it takes the same initName path as a network reply, but with isFromNet false so
				// the stored time is not renewed.
				XXT_GetNoticeNameResult re = new XXT_GetNoticeNameResult(GetXXTName,null,200,content); 
				initName(re,false);
			}else{
				// Both fetch branches use the logged-in user's Web_id; the cursor has already been
				// closed in each branch.
				XXT_GetNoticeNameRequest request = new XXT_GetNoticeNameRequest(this,GetXXTName,UserMethod.getLoginUser(this).Web_id);
				SendRequets(request,"get",false);
			}
		}else{
			
			cur.close();
			XXT_GetNoticeNameRequest request = new XXT_GetNoticeNameRequest(this,GetXXTName,UserMethod.getLoginUser(this).Web_id);
			SendRequets(request,"get",false);
		}
	}
	/**
	 * A network reply replaces the stored row with its content and the current time, which starts
	 * the reuse window GetName checks; cached replies are not written back, so the window counts
	 * from the last fetch.
	 */
	public void initName(XXT_GetNoticeNameResult re,boolean isFromNet){
		initName(re);
		if(isFromNet){
			SignNameTable st = new SignNameTable(this);
			st.removeAll();
			ContentValues values = new ContentValues();
			values.put(SignNameTable.CONTENT, re.content);
			values.put(SignNameTable.TIME, TimeUtil.dateToString(new Date()));
			st.insert(values);
		}
	}
	public void initName(XXT_GetNoticeNameResult re){
		// Each rs_list entry adds its affix as one sign name; a reply without data leaves names
		// empty rather than null. Then recipients are either requested from the picker or, when
		// they came with the intent, shown at once.
		names = new ArrayList<String>();
		if(re.datas != null && re.datas.rs_list != null){
			for(XXT_GetNoticeNameResult.NameStatus_struct name:re.datas.rs_list){
				names.add(name.affix);
			}
		}
		YBTLog.d("ybt", "SendNoticeactivity src:"+src);
		if(phoneGroup == null){
			Intent data = new Intent(SendNoticeActivity.this,SendNoticeSelectUserActivity.class);
			data.putExtra("status", SendNoticeSelectUserActivity.STATUS_NORMAL);
			data.putExtra("noticeTypeStatus", noticeTypeStatus);
			data.putExtra("data", phoneGroup);
			startActivityForResult(data, request_selectUser);
		}else{
			initSendDestAddr();
		}
	}
	
	public void sendYBTNotice(List<String> fileIds){
		// Without file ids the source type is 3, with at least one it is 0. As in
		// sendXXTNoticeStep2, type 0 selects the notice kind and only that kind gets the
		// notice-name prefix; the reply returns to onSuccessResult under SendYBTNotice.
		int msgSrctype = 3;
		if(fileIds != null && fileIds.size() > 0)
			msgSrctype = 0;
		int type_gg = 1;
		if(type == 0)
			type_gg = YBT_SendNoticeRequest.type_gg;
		else
			type_gg = YBT_SendNoticeRequest.type_ly;

		String name = signName;
		if(type_gg == YBT_SendNoticeRequest.type_gg){
			String username = UserMethod.getNoticeName(getApplicationContext());
			if(username != null){
				name = username+signName;
			}
		}
		YBT_SendNoticeRequest2 request = new YBT_SendNoticeRequest2(this,SendYBTNotice,UserMethod.getLoginUser(this).Web_id,phoneGroup,
				type_gg,msgSrctype,et_message.getText().toString(),name,fileIds,tp_sourceid);
		SendRequets(request,"post",false);
	}
	public void sendYBTNoticeStep2(String xxtMsgId, String ybtMsgId){
		YBT_SendNoticeStep2Request request = new YBT_SendNoticeStep2Request(this.getApplicationContext(),
				SendYBTNoticeStep2,ybtMsgId,xxtMsgId);
		SendRequets(request,"get",false);
	}
	/**
	 * Shows the success alert now and 2000 ms later closes it, opens any follow-up list and
	 * finishes the activity.
	 */
	public void onSendMsgOk(){
		okHandler.sendEmptyMessage(1);
		okHandler.sendEmptyMessageDelayed(0, 2000);
	}
	
	/**
	 * Shows msg in an alert and, like a success, closes the screen after 2000 ms through
	 * okHandler's what 0.
	 */
	public void showErrMsg(String msg){
		Message hMsg = new Message();
		hMsg.what = 2;
		hMsg.obj = msg;
		okHandler.sendMessage(hMsg);
		okHandler.sendEmptyMessageDelayed(0, 2000);
	}
	
	@Override
	public void onSuccessResult(HttpResultBase result) {
		if(result.getCallid() == GetXXTName){
			XXT_GetNoticeNameResult re = (XXT_GetNoticeNameResult)result;
			// Sign names from the network go through initName with caching enabled.
			initName(re,true);
		}else if(result.getCallid() == CallId_UpLoadFile){
			
		}else if(result.getCallid() == SendYBTNotice){
			YBT_SendNoticeResult2 re = (YBT_SendNoticeResult2)result;
			// A resultCode other than 1 is treated as a refusal: the button becomes clickable
			// again and the server's resultMsg is shown.
			if(re.datas.resultCode != 1){
				bt_right.setClickable(true);
				alertText(re.datas.resultMsg);
			}else{
				onSendMsgOk();
			}
		}
		super.onSuccessResult(result);
	}
	@Override
	public void onFailResult(HttpResultBase result) {
		if(result.getCallid() == GetXXTName){
			// Without sign names the flow still continues to recipient selection; names stays
			// null, so chooseName later falls back to 老师.
			alertText("获取署名失败");
			bt_right.setClickable(true);
			onAddGroup();
		}else if(result.getCallid() == SendXXTNotice){
			bt_right.setClickable(true);
			alertText("XXT发送失败");
		}else if(result.getCallid() == SendYBTNotice){
			bt_right.setClickable(true);
			alertText("YBT发送失败");
		}
		super.onFailResult(result);
	}
	public void onStartResult(int callid,Object tag){
		// Sign-name requests and YBT sends raise the loading dialog through uihandle; onStopResult
		// dismisses it for every call id.
		if(callid == GetXXTName){
			Message msg = uihandle.obtainMessage(0);
			msg.obj = "获取署名";
			uihandle.sendMessage(msg);
		}else if(callid == SendXXTNotice){
			
		}else if(callid == SendYBTNotice){
			Message msg = uihandle.obtainMessage(0);
			msg.obj = "发送公告中...";
			uihandle.sendMessage(msg);
		}
		super.onStartResult(callid, tag);
	}
	
	public void onStopResult(int callid, Object tag){
		super.onStopResult(callid, tag);
		Message msg = uihandle.obtainMessage(1);
		uihandle.sendMessage(msg);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == request_sendVoice){
            if(resultCode == 1){
            	if(data!=null){
	            	phoneGroup  = (ArrayList<PhoneBookGroupBean>)data.getSerializableExtra("data");
	            	initSendDestAddr();
            	}
            }else if(resultCode == 0){
            	setResult(1,data);
            	finish();
            }
        }else if(requestCode == request_selectUser){
        	// Result 0 from the picker with a msg extra shows it and closes the screen 2000 ms
        	// later via showErrMsg; without a msg the screen finishes at once.
        	if(resultCode == 0){
        		String msg = "";
        		if(data != null)
        			msg = data.getStringExtra("msg");
        		if(msg != null && msg.length() > 0){
        			alertText(msg);
        			showErrMsg(msg);
        		}else{
        			finish();
        		}
            }else{
            	// Any other result without data keeps the current selection, or reports that there
            	// are no targets when nothing was selected yet.
            	if(data == null){
            		if(phoneGroup == null){
            			alertText("没有可供发送的目标人员");
            			showErrMsg("没有可供发送的目标人员");
            		}
            		return;
            	}
            	phoneGroup  = (ArrayList<PhoneBookGroupBean>)data.getSerializableExtra("data");
            	initSendDestAddr();
            }
        }else if((requestCode == 1)){
        	if(resultCode != 0){
        		if(currentFile != null){
        			showFile();
        		}
        	}
        }else if(requestCode == request_selectFile){ //选择文件
        	if(resultCode == RESULT_OK){
	        	Uri uri = data.getData();
		        String filepath = FileUtils.getPath(this, uri);
		        long size = FileUtils.getFileSize(filepath);
		        // When FileUtils.FormatFileSize(size, 3) exceeds 10 the file is refused with the
		        // 10M alert and currentFile keeps its earlier value; the log line runs either way.
		        if(FileUtils.FormatFileSize(size,3)>10){
		        	alertText("单个文件大小不能超过10M");
		        }else{
		        	currentFile = filepath;
		        	showFile();
		        }
		        log(currentFile+"大小:"+String.valueOf(size));
        	}
        }else if(requestCode == request_template){
        	if(resultCode == RESULT_OK){
        		String content = data.getStringExtra("data");
        		String sourceId = data.getStringExtra("t_id");
        		// The template text replaces the editor content, and its id goes into later sends
        		// as tp_sourceid.
        		et_message.setText(content);
        		tp_sourceid = sourceId;
        	}
        }else if(requestCode == request_selectPic){
        	if(resultCode == RESULT_OK && data!=null){
        		/**
        		 * 获取多张图片
        		 */
        		ArrayList<String> slist = data.getStringArrayListExtra("pics");
        		if(slist == null){
        			// super is called before returning, so this path reaches it once, like the
        			// others.
        			super.onActivityResult(requestCode, resultCode, data);
        			return;
        		}
        		// Each picked path is routed through currentFile and showFile one at a time.
        		for(String path : slist){
        			currentFile = path;
        			showFile();
        		}
        	}
        }
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	/**
	 * 显示选择的多媒体文件
	 */
	public void showFile(){
		if(imgFileList==null){
			imgFileList  = new ArrayList<String>();
		}
		if(imgSrcFileList == null){
			imgSrcFileList = new ArrayList<String>();
		}
		// A forwarded image is added once and chatmsg is cleared, so later calls take the
		// currentFile branches.
		if(chatmsg != null && chatmsg.getContentType() == ChatMessageBean.CONTENT_TYPE.IMAGE){
			imgFileList.add(chatmsg.getContent());
			imgSrcFileList.add(chatmsg.getContent());
			chatmsg = null;
		}else if(FileUtils.isPic(currentFile)){
			// Pictures are stored compressed unless the isOrginalImage preference is set; the
			// stored path goes to imgFileList and the picked path to imgSrcFileList at the same
			// index.
			String s;
			if(SharePrefUtil.getBoolean(this, "isOrginalImage", false)){
				s = currentFile;
			}else{
				s = ImageUtil.getimage(currentFile);//压缩图片
			}
			String filepath = new String(s);
			imgFileList.add(filepath);
			imgSrcFileList.add(currentFile);
		}else{
			if(otherFileList == null){
				otherFileList = new ArrayList<String>();
			}
			otherFileList.add(currentFile);
			otherFileAdp.setDatas(otherFileList);
		}
		
		imgFileadp.setDatas(imgFileList);
		// The add button shows only while nothing is attached; the counter reads like "3/5", and
		// both adapters leave their delete display.
		if(getFileCount() > 0){
			bt_add.setVisibility(View.GONE);
		}else{
			bt_add.setVisibility(View.VISIBLE);
		}
		
		String tmp = String.format("%d/5", getFileCount());
		tv_fileNum.setText(tmp);
		otherFileAdp.hidDel();
		imgFileadp.setShowDelFlag(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grid entries equal to the adapter's add, delete or blank markers act as buttons, a blank
		// one ending delete mode; other grid entries go to onPressItem, and list clicks go to
		// onPressFileItem.
		if(parent.getId() == R.id.gd_files){
			String item = imgFileList.get(position);
			if(item.equals(FilesGridViewAdp.addFlag)){
				onAdd();
			}else if(item.equals(FilesGridViewAdp.deleFlag)){
				onDelete();
			}else if(item.equals(FilesGridViewAdp.blankFlag)){
				imgFileadp.setShowDelFlag(false);
				otherFileAdp.hidDel();
				gd_mode = 0;
			}else{
				onPressItem(position);
			}
		}else{
			onPressFileItem(position);
		}
	}
	/**
	 * 将图片或文件置为可删除状态
	 */
	public void onDelete(){
		// gd_mode 1 makes the next click on a picture or file remove it instead of opening it.
		gd_mode = 1;
		imgFileadp.setShowDelFlag(true);
		otherFileAdp.showDel();
	}
	/**
	 * 删除选择的文件
	 * @param position
	 */
	public void onPressFileItem(int position){
		// Outside delete mode a click on a document does nothing.
		if(gd_mode == 1){
			String s = otherFileList.get(position);
			otherFileList.remove(position);//删除文件
			otherFileAdp.notifyDataSetChanged();//刷新文件适配器
			if(getFileCount() > 0){
				bt_add.setVisibility(View.GONE);
			}else{
				// When the last attachment is gone, delete mode ends and imgFileList is emptied of
				// its remaining entries.
				gd_mode = 0;
				imgFileList.removeAll(imgFileList);
				bt_add.setVisibility(View.VISIBLE);
			}
			String tmp = String.format("%d/5", getFileCount());
			tv_fileNum.setText(tmp);
			imgFileadp.notifyDataSetChanged();
		}
	}
	/**
	 * 删除或预览图片文件
	 * @param position
	 */
	public void onPressItem(int position){
		if(gd_mode != 1){//不是编辑模式就预览图片
			Intent intent = new Intent(this,ImageBrowserActivity.class);
        	ArrayList<String> files = new ArrayList<String>();
	        for(String item:imgFileList){
	        	// The preview list skips "####" and "----" entries, while pos stays the grid
	        	// position.
	        	if(!("####".equals(item)||"----".equals(item)))
	        		files.add(item);
	        }
	       	intent.putExtra("image_type", "image_phontos");
	       	intent.putExtra("paths",files);
	       	intent.putExtra("MESSAGE_TYPE", "send");
	        intent.putExtra("hasMenu", false);//不显示工具栏
	        intent.putExtra("image_type", "image_phontos");
	        intent.putExtra("pos", position);
	        startActivity(intent);
	        overridePendingTransition(R.anim.zoom_enter,0);
		}else{
			// Removes the same index from both picture lists, which keeps them aligned.
			String s = imgFileList.get(position);
			String s1 = imgSrcFileList.get(position);
			imgFileList.remove(position);
			imgSrcFileList.remove(position);
			if(getFileCount() > 0){
				bt_add.setVisibility(View.GONE);
			}else{
				gd_mode = 0;
				imgFileList.removeAll(imgFileList);
				bt_add.setVisibility(View.VISIBLE);
			}
			String tmp = String.format("%d/5", getFileCount());
			tv_fileNum.setText(tmp);
			imgFileadp.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取多媒体文件数量
	 * @return
	 */
	public int getImgFileListSize(){
		// A null list counts as zero, and marker entries are never counted.
		if(imgFileList == null)
			return 0;
		int size = 0;
		for(String item:imgFileList){
			if(!(item.equals(FilesGridViewAdp.addFlag)
					||item.equals(FilesGridViewAdp.blankFlag)
					||item.equals(FilesGridViewAdp.deleFlag))){
				size ++;
			}
		}
		return size;
	}

	@Override
	public void onTaskStatusChanged(NoticeTask task) {
		if(task.getTaskStatus() == NoticeTask.Status.DOING){
			Message msg = uihandle.obtainMessage(0);
			msg.obj = "公告发送中";
			uihandle.sendMessage(msg);
		}else if(task.getTaskStatus() == NoticeTask.Status.FAIL){
			// A failure is reported only once repeat is at or below zero; until then the loading
			// dialog stays. Forwarded tasks report by toast, others by alert, and the send button
			// becomes clickable again.
			if(task.repeat <= 0){
				Message msg = uihandle.obtainMessage(1);
				uihandle.sendMessage(msg);
			
				msg = uihandle.obtainMessage(2);
				msg.obj = task.getErrorMsg();
				if(task.bIsTransmitMsg){
					msg.arg1 = 1;
				}else{
					msg.arg1 = 0;
				}
				bt_right.setClickable(true);
				uihandle.sendMessage(msg);
			}
		}else if(task.getTaskStatus() == NoticeTask.Status.SUCCESS){
			
			// Success dismisses the loading dialog, then runs the success alert and close
			// sequence.
			Message msg = uihandle.obtainMessage(1);
			uihandle.sendMessage(msg);
			
			onSendMsgOk();
		}else if(task.getTaskStatus() == NoticeTask.Status.UPLOADSUCCESS){
			
		}
	}
	
	@Override
	protected void onDestroy() {
		// The service started in initDatas is stopped when this screen is destroyed.
		stopSendService();
		super.onDestroy();
	}
	
	/**
	 * Created by okHandler's what 1 or 2 and dismissed by what 0, which must come after one of
	 * them; onSendMsgOk and showErrMsg ensure this with their 2000 ms delay.
	 */
	private AlertDialog OkAlert=null;
	/**
	 * Overrides dispatchMessage, so these cases run before the normal dispatch. The case labels
	 * compile because the fields are final ints with constant initializers; endUpLoadFile closes
	 * the upload dialog and sends the YBT notice with fileIds.
	 */
	public Handler statusHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch(msg.what){
			case beginUpLoadFile:
				showLoadDialog("上传公告中");
				break;
			case endUpLoadFile://上传结束
				DismissLoadDialog();
				sendYBTNotice(fileIds);
				break;
			case showAlert:
				alertText(msg.obj.toString());
			}
			super.dispatchMessage(msg);
		}
		
	};
	//过滤表情
	InputFilter emojiFilter = new InputFilter() {
		// Matches U+1F000 to U+1F7FF, written as surrogate pairs, and U+2600 to U+27FF.
		Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			String text = null;
			Matcher emojiMatcher = emoji.matcher(source);
			// On a match the whole inserted text is dropped by returning "", not only the emoji,
			// and the alert goes through statusHandler; returning null keeps the input as typed.
			if (emojiMatcher.find()) {
				Message msg = statusHandler.obtainMessage(showAlert);
				msg.obj = "公告不支持输入表情";
				statusHandler.sendMessage(msg);
				return "";
			}
			return text;
		}
	};
	/**
	 * 消息提示
	 */
	public Handler okHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			AlertDialog.Builder builder=new AlertDialog.Builder(SendNoticeActivity.this);
			String showMsg = String.format("公告发送成功");
			// type 1 selects the leave-message wording; any other value keeps the notice wording.
			if(type == 1){
				showMsg = String.format("留言发送成功");
			}
			switch(msg.what){
			case 1:
				builder.setMessage(showMsg);
				builder.setTitle("提示");
				OkAlert = builder.create();
				OkAlert.setCanceledOnTouchOutside(false);
				OkAlert.show();
				break;
			case 0:
				// Closes the alert, opens ShowNoticeActivity for a reply to a contact, and after a
				// leave-message opens the list for the user's type: UserType 2 gets the parent
				// list with a flag to reload from the network, others ShowNoticeActivity. The
				// screen then finishes, after an error as after a success.
				if(!SendNoticeActivity.this.isFinishing()){
					OkAlert.dismiss();
				}
				//回复联系人时，打开公告列表
				if(isReplyConnector){
					Intent intent = new Intent(SendNoticeActivity.this,ShowNoticeActivity.class);
					startActivity(intent);
				}
				//发留言后，按用户类型打开对应的公告列表
				if("5".equals(noticeTypeStatus)){
					UserBean user = UserMethod.getLoginUser(SendNoticeActivity.this);
					if(user.UserType == 2){
						SharePrefUtil.saveBoolean(SendNoticeActivity.this, "getNewListFromNet", true);
						Intent intent = new Intent(SendNoticeActivity.this,ShowReceiveNotice_JiaZhangActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(SendNoticeActivity.this,ShowNoticeActivity.class);
						startActivity(intent);
					}
				}
				SendNoticeActivity.this.finish();
				break;
			case 2:
				showMsg = msg.obj.toString();
				builder.setMessage(showMsg);
				builder.setTitle("提示");
				OkAlert = builder.create();
				OkAlert.setCanceledOnTouchOutside(false);
				OkAlert.show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Created during field initialization with this activity as its only referent.
	 */
	public UIHandle uihandle = new UIHandle(this);
	private RelativeLayout back_area;
}
