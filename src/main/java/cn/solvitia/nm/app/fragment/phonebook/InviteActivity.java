/*
 * Shows a phone-book contact's details, decides from permission data whether this user may send
 * that contact an invitation, sends it through the notice-sending service, and can delete a
 * student entry. onCreate sets up the views, then reads the "user" and "auth" extras. check and
 * checkAuth drive a chain of uihandle messages: a second permission fetch (getYBTAuth) leads to
 * initLayout or hideView, and an identity switch re-fetches permissions into onAuthReturn, which
 * updates the button through handletemp. Invitations and deletions report back asynchronously
 * through onTaskStatusChanged and the HTTP result callbacks. Views are changed only inside handler
 * messages, so background callbacks never touch them directly.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.notice.XXT_MultildentityChooseResult;
import cn.solvitia.nm.app.activity.notice.YBT_MultiIdentityChooseResult;
import cn.solvitia.nm.app.activity.notice.send.model.ISendNoticeInterface;
import cn.solvitia.nm.app.activity.notice.send.model.NoticeModel;
import cn.solvitia.nm.app.activity.notice.send.model.NoticeTask;
import cn.solvitia.nm.app.auth.AuthListener;
import cn.solvitia.nm.app.auth.AuthMethod;
import cn.solvitia.nm.app.auth.SwitchIdentity;
import cn.solvitia.nm.app.auth.SwitchListener;
import cn.solvitia.nm.app.auth.YBTAuthListener;
import cn.solvitia.nm.app.auth.YBTAuthMethod;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.db.PhoneBookGroup_table;
import cn.solvitia.nm.app.fragment.phonebook.modify.ModifyStudentActivity;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;
import cn.solvitia.nm.app.showmsg.ShowMsg;
import cn.solvitia.nm.app.util.SysUtils;
import cn.solvitia.nm.app.util.YBTLog;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for clicks, HTTP results, permission results and notice-task status, so
 * every asynchronous callback returns to this activity.
 */
public class InviteActivity extends SherlockFragmentActivity implements View.OnClickListener,ResultInterface,AuthListener,ISendNoticeInterface {
	private View mainActionBarView;
	private RelativeLayout ly_back;
	private ImageView btn_back;
	private ImageView btn_logo;
	public TextView tv_title;
	public ImageView iv_face;
	public TextView tv_name;
	public Button bt_invite;
	private RelativeLayout back_area;
	private RelativeLayout remind_info;
	private TextView remind_info_detail;
	public ImageButton bt_back;
	public ImageButton bt_logo;
	public String signName;
	
	/**
	 * The call ids below tag outgoing requests so that onSuccessResult, onFailResult and
	 * onStartResult can tell the results apart; modifyReturn is the request code for the edit
	 * screen.
	 */
	private int REQUEST_CODE_GETMEMBETINFO=1;
	private int DEL_FRIEND_REQUEST=0;
	private Dialog LoadDialog;
	public final int modifyReturn=2;
	public final int YBTDELSTUDENT=4;
	public final int DELSTUDENT=3;

	public PhoneBookItemBean item;
	public XXT_MultildentityChooseResult.ResultBody auth;
	public YBT_MultiIdentityChooseResult.YMCR ybt_datas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// initActionBar must run before initDatas, because tv_title only exists inside the
		// inflated action-bar view and initDatas sets its text.
		setContentView(R.layout.activity_invite);
		initActionBar();

		bindController();
		initDatas();
		super.onCreate(savedInstanceState);
	}	
	
	@Override
	protected void onDestroy() {
		// Stops the notice-sending service that sendInvit may have started.
		stopSendService();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	public void bindController(){
		iv_face=(ImageView)findViewById(R.id.face);
		tv_name=(TextView)findViewById(R.id.name);
		bt_invite=(Button)findViewById(R.id.invite_bt);
		back_area=(RelativeLayout)findViewById(R.id.back_area);
		remind_info=(RelativeLayout)findViewById(R.id.remind_info);
		remind_info_detail=(TextView)findViewById(R.id.remind_info_detail);
		setListener();
	}
	
	public void setListener(){
		bt_invite.setOnClickListener(this);
		back_area.setOnClickListener(this);
	}
	
	/**
	 * Requires the "user" extra; item is dereferenced right away, so a missing extra fails here.
	 * check decides the initial visibility of the invite button. The remaining steps build the
	 * recipient list: the contact is marked selected and becomes the only member of its group, and
	 * that group is the only entry in phoneuserList.
	 */
	public void initDatas(){
		tv_title.setText("详细资料");
		Intent intent=getIntent();
		item=(PhoneBookItemBean)intent.getSerializableExtra("user");
		auth=(XXT_MultildentityChooseResult.ResultBody)intent.getSerializableExtra("auth");
		tv_name.setText(item.getName());
		check();
		searchGroup();
		item.selectFlag=1;
		group.addMember(item);
		group.selectFlag=1;
		phoneuserList.add(group);
	}
	
	/**
	 * Returns true only when the whole auth chain is present, the item has a group id, the item is
	 * not a teacher, and one of the account's master units has that group id. For example, a group
	 * id "U1" with a master unit whose unitid is "U1" gives true.
	 */
	public boolean CanEdit(){
		if(auth!=null){
			if(auth.json!=null){
				if(auth.json.account!=null){
					if(auth.json.account.masterUnits!=null){
						if(item.getGroupId()!=null){
							if(item.getTeacheFlag().intValue()!=PhoneBookItemBean.FLAG_TEACHER){
								for(XXT_MultildentityChooseResult.masterUnits_struct unit:auth.json.account.masterUnits){
									if(unit.unitid!=null&&unit.unitid.equals(item.getGroupId())){
										return true;
									}
								}
							}
						}
						
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Back actions all go through onBack so that an unfinished send can be confirmed first.
		case R.id.btn_back:
		case R.id.back_area:
		case R.id.btn_logo:
			onBack();
			break;
		case R.id.invite_bt:
			sendInvitPre();
			break;
		}
		
	}
	
	/**
	 * Replaces the default title and home views with a custom layout that supplies the back arrow
	 * and title text; the logo is hidden.
	 */
	private void initActionBar() {
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		mainActionBarView = LayoutInflater.from(this).inflate(
				R.layout.main_action_bar, null);
		ly_back=(RelativeLayout)mainActionBarView.findViewById(R.id.back_area);
		btn_back=(ImageView)mainActionBarView.findViewById(R.id.return_main);
		btn_back.setVisibility(View.VISIBLE);
		btn_logo=(ImageView)mainActionBarView.findViewById(R.id.logoImage);
		btn_logo.setVisibility(View.GONE);
		tv_title=(TextView)mainActionBarView.findViewById(R.id.actionBarReturnText);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.tab));
		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		getSupportActionBar().setCustomView(mainActionBarView);
	}
	 @Override
     public boolean onCreateOptionsMenu(Menu menu) {
		 // Item ids 1 and 2 here must match the cases in onOptionsItemSelected.
		 if(CanEdit()){
		 	menu.add(0, 1, 0, "编辑").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		 	menu.add(0, 2, 0, "删除学生").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		 }
	        return super.onCreateOptionsMenu(menu);
	 }

	 @Override
     public boolean onOptionsItemSelected(MenuItem item) {
		     switch (item.getItemId()) {
	            case 1:
	            	Intent intent=new Intent(InviteActivity.this,ModifyStudentActivity.class);	            	
	            	intent.putExtra("item", this.item);
	            	startActivityForResult(intent, modifyReturn);
	                break;
	            case 2:
	            	onDeleteStudent();
	            	break;
            default:
                    break;
		     }
		     return super.onOptionsItemSelected(item);
	 }
	 
	
	 
	 /**
	  * Runs on message 6, once ybt_datas holds the second permission result. If the parent-sending
	  * power is non-zero, the contact's group must also appear in parentUnits. When it does, only
	  * the notice is hidden and the button keeps its current visibility; otherwise the notice is
	  * shown and the button is hidden.
	  */
	 public void initLayout(){
		 if(ybt_datas.sendToParentPower!=0){
			 boolean flag=false;
			 for(YBT_MultiIdentityChooseResult.PU p:ybt_datas.parentUnits){
				 if(p.unitId.equals(item.getGroupId())){
					 flag=true;
					 break;
				 }
			 }
			 if(!flag){
				 remind_info.setVisibility(View.VISIBLE);
				 remind_info_detail.setText("您没有给该家长发送信息的权限");
				 bt_invite.setVisibility(View.GONE);
			 }else{
				 remind_info.setVisibility(View.GONE);
			 }
		 }else{
			 remind_info.setVisibility(View.VISIBLE);
			 remind_info_detail.setText("您没有给家长发送信息的权限");
		     bt_invite.setVisibility(View.GONE);
		 }
		 
	 }
	 
	 public void hideView(){
		 bt_invite.setVisibility(View.GONE);
		 remind_info.setVisibility(View.GONE);
	 }
	
	 PhoneBookGroupBean group;
	 /**
	  * Loads the contact's group row, escaping the group id with sqlEscapeString. A null id
	  * produces "UNIT_ID=null", which SQL matches against no rows. Only the first row is read;
	  * with no row, the group keeps its default fields. The cursor and database are closed before
	  * returning.
	  */
	 public void searchGroup(){
		 group=new PhoneBookGroupBean();
		 PhoneBookGroup_table db=new PhoneBookGroup_table(this);
		 Object groupId=item.getGroupId();
		 String sql="select UNIT_ID,UNIT_NAME,ORG_ID,ORG_NAME,managerid from "+
		            "PHONE_BOOK_GROUP where UNIT_ID="+
		            (groupId!=null?DatabaseUtils.sqlEscapeString(String.valueOf(groupId)):"null");
		 Cursor cursor=db.QueryBySQL(sql);
		 if(cursor.moveToNext()){
			 group.setunitId(cursor.getString(cursor.getColumnIndex("UNIT_ID")));
			 group.setunitName(cursor.getString(cursor.getColumnIndex("UNIT_NAME")));
			 group.setOrgId(cursor.getString(cursor.getColumnIndex("ORG_ID")));
			 group.setOrgName(cursor.getString(cursor.getColumnIndex("ORG_NAME")));
			 group.setManagerId(cursor.getString(cursor.getColumnIndex("managerid")));
		 }
		 // Group type 1 marks a teacher-flag-0 (colleague) entry; every other entry gets type 0.
		 if(item.getTeacheFlag()==0){
			 group.setGroup_type(1);
		 }else{
			 group.setGroup_type(0);
		 }
		 cursor.close();
		 db.closeDb();
	 }
	
	 /**
	  * Entries with teacher flag 0 go to the permission check whatever their connector flag is
	  * (unit teachers have none); for the others Integer.parseInt reads the connector flag.
	  */
	 public void check(){
		 if(item.getTeacheFlag()==0||Integer.parseInt(item.getConnectorFlag())==1){
			 checkAuth();
		 }
		 else{
			 bt_invite.setVisibility(View.GONE);
			 remind_info_detail.setText("该用户不是收费状态，暂不能发送邀请信息");
		 }
	 }
	 
	 /**
	  * The "loading" message is queued before the thread starts, so it is handled before the
	  * callback's dismiss message. The callback posts dismiss (1), then either initLayout (6)
	  * after storing the result, or an alert (2) followed by hideView (7).
	  */
	 public void getYBTAuth(){
		 Log.i("InviteActivity", "YBTAUTH");
		 YBTAuthMethod auththread=new YBTAuthMethod(this, new YBTAuthListener() {
			
			@Override
			public void onYBTAuthReturn(YBT_MultiIdentityChooseResult.YMCR auth) {
				Message msg=uihandle.obtainMessage(1);
        		uihandle.sendMessage(msg);
				if(auth!=null){
					ybt_datas=auth;
					msg=uihandle.obtainMessage(6);
	        		uihandle.sendMessage(msg);
				}else{
					msg=uihandle.obtainMessage(2);
					msg.obj="获取班级权限失败";
	        		uihandle.sendMessage(msg);
	        		msg=uihandle.obtainMessage(7);
	        		uihandle.sendMessage(msg);
				}
			}
		},360);
		Message msg=uihandle.obtainMessage(0);
		msg.obj="班级权限获取中";
		uihandle.sendMessage(msg);
		auththread.start();
	 }
	 
	 /**
	  * Checks colleague power for teacher-flag-0 entries and parent power for all others. Without
	  * that power, a user of type 9 is offered an identity switch (message 3); any other user just
	  * has both views hidden. Parent power leads on to the second fetch (message 5). Colleague
	  * power hides only the notice. A null auth alerts and then finishes the activity.
	  */
	 public void checkAuth(){
		 if(auth!=null){			 
			 if(item.getTeacheFlag()==0){
				if(!auth.json.account.sendToColleaguesPower){
		 			if(UserMethod.getLoginUser(this).UserType==9){
		 				remind_info.setVisibility(View.GONE);
		 				bt_invite.setVisibility(View.GONE);
		 				Message msg=uihandle.obtainMessage(3);
		 				uihandle.sendMessage(msg);
		 			}else{
		 				bt_invite.setVisibility(View.GONE);
		 				remind_info.setVisibility(View.GONE);
		 			}
		 		}else{
		 			remind_info.setVisibility(View.GONE);
		 		}
			 }else{
		 		if(!auth.json.account.sendToParentsPower){
		 			if(UserMethod.getLoginUser(this).UserType==9){
		 				remind_info.setVisibility(View.GONE);
		 				bt_invite.setVisibility(View.GONE);
		 				Message msg=uihandle.obtainMessage(3);
		 				uihandle.sendMessage(msg);
		 			}else{
		 				bt_invite.setVisibility(View.GONE);
		 				remind_info.setVisibility(View.GONE);
		 			}
		 		}else{
		 			Message msg=uihandle.obtainMessage(5);
		 			uihandle.sendMessage(msg);
		 			
		 		}
			}
		 }else{
			 alertText("获取权限失败");
			 bt_invite.setVisibility(View.GONE);
			 remind_info.setVisibility(View.GONE);
			 finish();
		 }
	 }
	 
	 /**
	  * Asks for confirmation first; only the positive button calls sendInvit.
	  */
	 public void sendInvitPre(){
		 final AlertDialog.Builder builder = new AlertDialog.Builder(InviteActivity.this);
			builder.setTitle("提示");
			builder.setMessage("确定发送邀请信息么？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendInvit();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(!isFinishing()){
						dialog.dismiss();
					}
					
				}
			});
			builder.show();
		 
	 }
	 
	 /**
	  * Starts the service if needed, then picks the parent text for non-zero teacher flags and the
	  * colleague text for flag 0. The task uses a fixed signature, source type 0, the type field
	  * and phoneuserList as recipients. NoticeModel.newTask queues the task, and its progress
	  * comes back through onTaskStatusChanged.
	  */
	 public void sendInvit(){
		 startSendService();
		 String msg=null;
		 if(item.getTeacheFlag()!=0){
			 msg = "家长您好！学校正在使用校讯通手机客户端，可以在手机上方便、快捷的互发信息，我还能把孩子的活动照片、学习情况以及优质的教育资源发给您，点击链接下载客户端到手机：http://app.example/download ";
		 }else{
			 msg = "我正在使用校讯通手机客户端，可以在手机上发布公告信息、语音、图片等，还能给家长推荐方便实用的学习资料、学习应用等，推荐您也安装一下，点击链接下载客户端到手机：http://app.example/download ";
		 }
		 signName="老师";
		 
		 NoticeTask task = new NoticeTask();
		 task.setCtx(InviteActivity.this);
		 task.setFrom(this);
		 task.setSingName(signName);
		 task.setMsgSrcType(0);
		 task.setMsgContent(msg);
		 task.type=type;
		 task.setPhoneBook(phoneuserList);
		 NoticeModel.newTask(task);
		 
	 }
	 
	 /**
	  * Message codes: 0 shows the loading dialog with obj as its text, 1 dismisses it, 2 alerts
	  * obj, 3 offers an identity switch, 4 finishes, 5 fetches the second permission set, 6
	  * applies it with initLayout, and 7 hides both views. The handler is bound to the thread that
	  * constructs the activity.
	  */
	 public Handler uihandle=new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
				case 0:
					showLoadDialog(msg.obj.toString());
					break;
				case 1:
					DismissLoadDialog();
					break;
				case 2:
					alertText(msg.obj.toString());
					break;
				case 3:
					switchIdentity();
					break;
				case 4:
					finish();
					break;
				case 5:
					getYBTAuth();
					break;
				case 6:
					initLayout();
					break;
				case 7:
					hideView();
					break;

				}
				super.handleMessage(msg);
			}
		};
		
		/**
		 * Cancelling finishes the activity. On confirm, a failed switch alerts the error and
		 * finishes 2000 ms later. A successful switch re-fetches permissions with this activity as
		 * listener, so the result arrives in onAuthReturn.
		 */
		public void switchIdentity(){
			new AlertDialog.Builder(this).setTitle("是否切换身份")
			.setIcon(
					android.R.drawable.ic_dialog_info)
			.setMessage("您当前所登录的身份不是教师，是否进行切换")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Message msg=uihandle.obtainMessage(0);
					msg.obj="切换中...";
					uihandle.sendMessage(msg);
					SwitchIdentity si=new SwitchIdentity(InviteActivity.this, new SwitchListener() {
						
						@Override
						public void onSwitchChange(String webId, boolean status, String error) {
							Message msg=uihandle.obtainMessage(1);	
							uihandle.sendMessage(msg);
							if(!status){
								msg=uihandle.obtainMessage(2);	
								msg.obj=error;
								uihandle.sendMessage(msg);
								Message msgfinish=uihandle.obtainMessage(4);	
								uihandle.sendMessageDelayed(msgfinish, 2000);
							}else{
								AuthMethod auththread=new AuthMethod(InviteActivity.this, InviteActivity.this);
								msg=uihandle.obtainMessage(0);
								msg.obj="权限获取中";
								uihandle.sendMessage(msg);
								auththread.start();
							}
						}
					});
					si.start();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.show();
		}
	 /**
	  * Does nothing unless the student id is non-empty and not "0". The item is set as the request
	  * tag so that result handlers can recover which entry was deleted.
	  */
	 public void onDeleteStudent(){
		 if(item.getStudentId()!=null&&item.getStudentId().length()>0&&!item.getStudentId().equals("0")){
			 String showMsg = String.format(
		         "确定要删除%s吗?将删除与之相关的所有联系人。",item.getStudentName());
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 builder.setMessage(showMsg);
		     builder.setTitle("提示");
		     builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int which) {
					 if(!isFinishing()){
						 dialog.dismiss();
					 }					 
					 XXT_DelStudentRequest request=new XXT_DelStudentRequest(InviteActivity.this, DELSTUDENT, item.getStudentId(),item.getGroupId());					 
					 request.setTag(item);
					 request.setIcallback(InviteActivity.this);
					 request.sendRequest("get", false);
				 }
		     });
		         
		     builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int which) {
					 if(!isFinishing()){
						 dialog.dismiss();
					 }	
				 }
		     });
		     AlertDialog alertDialog = builder.create();
		     alertDialog.show();
		 }
	 }
	 
	 /**
	  * The first deletion must report "success" before the second request, with call id
	  * YBTDELSTUDENT, is sent for the same tagged item.
	  */
	 public void onDeleteResult(XXT_DelStudentResult result){
		 if(result.datas._rc.equals("success")){
			 PhoneBookItemBean item=(PhoneBookItemBean)result.getTag();
			 YBT_DelStudentRequest request=new YBT_DelStudentRequest(InviteActivity.this, YBTDELSTUDENT, item.getStudentId(),item.getGroupId());
			 request.setIcallback(this);
			 request.setTag(item);
			 request.sendRequest("post", false);
		 }else{
			 alertText(result.datas.errorMsg);
		 }
	 }
	 
	 /**
	  * After both deletions succeed, removes the student locally, sets result code 1 and
	  * broadcasts a phone-book change. The message box then closes and the activity finishes after
	  * 2000 ms.
	  */
	 public void onYBTDeleteResult(YBT_DelStudentResult result){
		 if(result.data._rc.equals("success")){
			 UserMethod.delStudent(this, (PhoneBookItemBean)result.getTag());
			 setResult(1);
			 Intent intent=new Intent();
			 intent.setAction("android.intent.action.pbdb_change");
			 intent.putExtra("type", "DB");
			
			 getApplication().sendBroadcast(intent);
			 ShowMyToast("删除成功", true);
		 }else{
			 alertText(result.data.resultMsg);
		 }
	 }
	 
	 /**
	  * A null text is shown as an empty message.
	  */
	 public void alertText(String text) {
		String msg = "";
		if(text != null)
			msg = text;
		ShowMsg.alertText(this, msg);
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		// The casts depend on each call id only ever being used with its matching result type.
		if(result.getCallid()==DELSTUDENT){
			XXT_DelStudentResult re=(XXT_DelStudentResult)result;
			onDeleteResult(re);
		}else if(result.getCallid()==YBTDELSTUDENT){
			YBT_DelStudentResult re=(YBT_DelStudentResult)result;
			onYBTDeleteResult(re);
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		if (result.getCallid() == REQUEST_CODE_GETMEMBETINFO) {
			alertText("获取联系人资料失败");
		}else if(result.getCallid()==DELSTUDENT){
			alertText("删除学生失败");
		}else if(result.getCallid()==YBTDELSTUDENT){
			alertText("校讯通删除学生失败");
		}
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		// Only the two deletion calls show a loading dialog, but onStopResult dismisses for every
		// call id.
		if(callid == DELSTUDENT)
			showLoadDialog("删除学生中...");
		else if(callid == YBTDELSTUDENT)
			showLoadDialog("YBT删除学生中...");
	}

	@Override
	public void onStopResult(int callid, Object tag) {
		DismissLoadDialog();
	}
	

	/**
	 * Only showLoadDialog assigns this flag, and it is never cleared. After the first call, each
	 * later call dismisses the previous dialog before creating a new one.
	 */
	private boolean bShowLog = false;

	// 大对话框
	private Dialog getRequestDg(Context context, String content) {
		// Builds a loading dialog on a transparent layout whose text is replaced by content when
		// content is non-null; touching outside it does not dismiss it.
		Dialog dgloading = new Dialog(context, R.style.loadingDialog);
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundColor(context.getResources().getColor(
				R.color.transparent));
		View view = LayoutInflater.from(context).inflate(R.layout.bar, null);
		if (content != null) {
			TextView LoadView = (TextView) view
					.findViewById(R.id.load_info_text);
			LoadView.setText(content);
		}
		layout.addView(view);

		dgloading.setContentView(layout);
		dgloading.setCanceledOnTouchOutside(false);
		return dgloading;
	}

	public void showLoadDialog(String content) {
		if (bShowLog) {
			DismissLoadDialog();
		}
		bShowLog = true;
		// Any exception thrown while creating or showing the dialog is ignored.
		try {
			if (!isFinishing()) {
				LoadDialog = getRequestDg(this, content);
				LoadDialog.show();
			}
		} catch (Exception e) {

		}
	}

	public void DismissLoadDialog() {
		// A null dialog or a finishing activity skips the dismiss.
		if (LoadDialog != null && !isFinishing()) {
			LoadDialog.dismiss();
		}
	}
	public void startSendService(){
	    // Starts the service only if it is not already running, checked by NoticeModel's class
	    // name; setPackage keeps the intent inside this app.
	    if(!SysUtils.isServiceRunning(getApplication(), NoticeModel.class.getName())){
	    	YBTLog.d("ybt", "启动公告发送服务");
	        Intent service = new Intent("cn.solvitia.nm.app.activity.notice.send.model.NoticeModel").setPackage(getPackageName());  
	        startService(service);  
	      }
	}
	
	public void stopSendService(){
		 Intent service = new Intent("cn.solvitia.nm.app.activity.notice.send.model.NoticeModel").setPackage(getPackageName());
	     stopService(service);  
	}
	
	//权限接口
	@Override
	public void onAuthReturn(XXT_MultildentityChooseResult.ResultBody auth) {
		// The loading dialog is dismissed first. For a non-null result, the permissions are
		// broadcast to the menu receiver, then handletemp is sent 0 (no colleague power), 1
		// (colleague power, show button) or 2 (no parent power); parent power instead triggers
		// message 5. this.auth is replaced only after those messages are queued.
		Message msg=uihandle.obtainMessage(1);
		uihandle.sendMessage(msg);
		if(auth!=null){
			String action = "cn.solvitia.nm.app.mainactivity.MenuChangeReceiver";  
            Intent intent = new Intent(); 
            intent.setAction(action);  
            intent.putExtra("auth", auth);  
            sendBroadcast(intent); 
            if(item.getTeacheFlag()==0){
                if(!auth.json.account.sendToColleaguesPower){
		 			msg=handletemp.obtainMessage(0);
		 			handletemp.sendMessage(msg);
		 		}else{
		 			msg=handletemp.obtainMessage(1);
		 			handletemp.sendMessage(msg);
		 		}
			 }else{
		 	    if(!auth.json.account.sendToParentsPower){
		 	    	msg=handletemp.obtainMessage(2);
		 			handletemp.sendMessage(msg);
		 	    }else{
		 	    	msg=uihandle.obtainMessage(5);
		 			uihandle.sendMessage(msg);
		 		}
		 	   
			}
            this.auth=auth;
		}else{
			msg=uihandle.obtainMessage(2);
			msg.obj="获取权限失败";
			uihandle.sendMessage(msg);
			msg=handletemp.obtainMessage(2);
			handletemp.sendMessage(msg);
		}
	}
	
	//任务状态更新接口
	@Override
	public void onTaskStatusChanged(NoticeTask task) {
		// A failed task is reported only when its repeat count has reached zero or below, so
		// failures that will be retried keep the loading dialog up. arg1 records whether the
		// message was forwarded.
		if(task.getTaskStatus()==NoticeTask.Status.DOING){
			Message msg=uihandle.obtainMessage(0);
			msg.obj="信息发送中";
			uihandle.sendMessage(msg);
		}else if(task.getTaskStatus()==NoticeTask.Status.FAIL){
				if(task.repeat<=0){
					Message msg=uihandle.obtainMessage(1);
					uihandle.sendMessage(msg);
					msg=uihandle.obtainMessage(2);	
					msg.obj=task.getErrorMsg();
					if(task.bIsTransmitMsg){
						msg.arg1=1;
					}else{
						msg.arg1=0;
					}
					uihandle.sendMessage(msg);
				}
			
		}else if(task.getTaskStatus()==NoticeTask.Status.SUCCESS){
			Message msg=uihandle.obtainMessage(1);	
			uihandle.sendMessage(msg);
			onSendMsgOk();
		}
	}
	
	/**
	 * Sets result code 1, the same code a successful deletion uses.
	 */
	public void onSendMsgOk(){
		Message msg;
		msg=uihandle.obtainMessage(2);	
		msg.obj="信息发送成功";
		uihandle.sendMessage(msg);
		setResult(1);
	}

	 /**
	  * NoticeModel.hasTaskDoing decides whether leaving needs confirmation; with no task in
	  * progress the activity finishes at once.
	  */
	 public void onBack(){
		 if(NoticeModel.hasTaskDoing()){
			 String showMsg = String.format(
			         "还有正在发送的信息，确认退出吗？");
				 AlertDialog.Builder builder = new AlertDialog.Builder(InviteActivity.this);
				 builder.setMessage(showMsg);
			     builder.setTitle("提示");
			     builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					 @Override
					 public void onClick(DialogInterface dialog, int which) {
						 InviteActivity.this.finish();
					 }
			     });
			         
			     builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					 @Override
					 public void onClick(DialogInterface dialog, int which) {
						 if(!InviteActivity.this.isFinishing()){
							 dialog.dismiss();
						 }	
					 }
			     });
			     builder.show();
		 }else{
			 finish();
		 }
		 
	 }
	 
	 /**
	  * type is copied into each NoticeTask; phoneuserList holds the single group built in
	  * initDatas.
	  */
	 public int type=1;
	 List<PhoneBookGroupBean> phoneuserList=new ArrayList<PhoneBookGroupBean>();
	 
	 /**
	  * Codes 0 and 2 hide both the button and the notice; 1 shows the button and hides the notice.
	  */
	 public Handler handletemp=new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
				case 0:
					remind_info.setVisibility(View.GONE);
					bt_invite.setVisibility(View.GONE);
					
					break;
				case 1:
					bt_invite.setVisibility(View.VISIBLE);
					remind_info.setVisibility(View.GONE);
					break;
				case 2:
					bt_invite.setVisibility(View.GONE);
					remind_info.setVisibility(View.GONE);
					break;
				}
				
				super.handleMessage(msg);
			}
		};

		 /**
		  * Created by ToastHandler message 1 and dismissed by message 0.
		  */
		 private AlertDialog ToastAlert=null;
		 
		 public void ShowMyToast(String content,boolean bfinish){
			 ShowMyToast(content, bfinish,2000);
		 }
		 
		 /**
		  * Message 1 shows the box at once, and message 0, delayed by delay ms, closes it. With
		  * bfinish true, message 0 also finishes the activity; for example, ShowMyToast("x", true)
		  * closes the box and the activity after 2000 ms.
		  */
		 public void ShowMyToast(String content,boolean bfinish,int delay){
			 Message msg=new Message();
			 msg.what=1;
			 msg.obj=content;
			 ToastHandler.sendMessage(msg);
			 Message msg2=new Message();
			 msg2.what=0;
			 if(bfinish){
				 msg2.arg1=1;
			 }else{
				 msg2.arg1=0;
			 }
			 ToastHandler.sendMessageDelayed(msg2, delay);
		 }
		 
		 public Handler ToastHandler=new Handler(){
			 public void handleMessage(Message msg){
				 AlertDialog.Builder builder = new AlertDialog.Builder(InviteActivity.this);
				 switch(msg.what){
				 case 0:
					 if(!isFinishing()){
						 // Message 1 is always sent before the delayed message 0 on the same
						 // handler, so ToastAlert has been created by the time it is dismissed.
						 ToastAlert.dismiss();
					 }
					 if(msg.arg1==1){
						 finish();
					 }
					 break;
				 case 1:
					 String showMsg = msg.obj.toString();
					 builder.setMessage(showMsg);
				     builder.setTitle("提示");
				     ToastAlert = builder.create();
				     ToastAlert.setCanceledOnTouchOutside(false);
					 ToastAlert.show();
					 break;
				 }
				 super.handleMessage(msg);
			 }
		 };
}
