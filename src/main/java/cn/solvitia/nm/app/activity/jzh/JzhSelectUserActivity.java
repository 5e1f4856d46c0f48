/*
 * Lets the user pick contacts from the cached phone book for a parents' meeting, then either posts
 * the picks to the server for an existing meeting or hands them back to the caller for a new one.
 * Loading is a chain of callbacks: setDatas starts AuthMethod, onAuthReturn stores datas and
 * starts getYBTAuth, and that callback stores ybt_datas and starts the database read. The read's
 * messages reach handle, which shows the filtered list or falls back to a network read. uihandle
 * carries dialog, alert, identity-switch and finish requests from worker callbacks. The adapter
 * reports selection counts through notifyItemCount, and selected_num decides what the confirm
 * button does.
 */
package cn.solvitia.nm.app.activity.jzh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.jzh.adapter.JzhSelectUserAdapter;
import cn.solvitia.nm.app.activity.jzh.requsts.YBT_ModifyJzhMemberRequest;
import cn.solvitia.nm.app.activity.jzh.results.YBT_JzhGetMeetingDetailAndMembersResult;
import cn.solvitia.nm.app.activity.jzh.results.YBT_ModifyJzhMemberResult;
import cn.solvitia.nm.app.activity.notice.ISelectItem;
import cn.solvitia.nm.app.activity.notice.XXT_MultildentityChooseResult;
import cn.solvitia.nm.app.activity.notice.YBT_MultiIdentityChooseResult;
import cn.solvitia.nm.app.auth.AuthListener;
import cn.solvitia.nm.app.auth.AuthMethod;
import cn.solvitia.nm.app.auth.SwitchIdentity;
import cn.solvitia.nm.app.auth.SwitchListener;
import cn.solvitia.nm.app.auth.YBTAuthListener;
import cn.solvitia.nm.app.auth.YBTAuthMethod;
import cn.solvitia.nm.app.bean.PhoneBookGroupBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.db.PhoneBookGroup_table;
import cn.solvitia.nm.app.fragment.phonebook.ReadPhoneBookThread;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.xlistview.XListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JzhSelectUserActivity extends BaseActivity implements android.view.View.OnClickListener, ISelectItem,AuthListener{
	public TextView title;
	public TextView tv_right;
	public ImageButton back_btn;
	private XListView lv_address_list;
	public RelativeLayout ly_back;
	/**
	 * Message codes passed to ReadPhoneBookThread and matched in handle; the _db pair marks the
	 * local read and the other pair the network read.
	 */
	public final int what_readbegin_db=9;
	public final int what_readend_db=10;
	public final int what_readbegin=11;
	public final int what_readend=12;
	/**
	 * Sent by notifyItemCount so that selected_num and the button label change inside handle.
	 */
	public final int what_changCount=13;
	public static String STATUS_NORMAL="normal";
	public static String STATUS_ADD="addGroup";
	public ArrayList<PhoneBookGroupBean> tmpPhoneBook;
	public String status;
	/**
	 * Call id of the member-modify request, matched in onStartResult, onSuccessResult and
	 * onFailResult.
	 */
	private static int MODIFY_JZH_NUMBER = 1;
	private String meetingId = "";
	public JzhSelectUserAdapter jzhsuAdp;
	public YBT_JzhGetMeetingDetailAndMembersResult.MeetingData member_datas; // 家长会人员信息
	/**
	 * Also gates updateMeetingMembers: at 0 the screen closes with result 0 and sends nothing.
	 */
	private int selected_num = 0; // 新增的家长会人员
	/**
	 * Call id matched against results to recognise the identity-choice response that fills datas.
	 */
	public static int MCHOOSE=2;
	
	//验证结果
	public XXT_MultildentityChooseResult.ResultBody datas;
	/**
	 * Set by the getYBTAuth callback; isInAuthDatas answers false while it is null.
	 */
	public YBT_MultiIdentityChooseResult.YMCR ybt_datas;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_jzh_select_user);
	}
	@Override
	public void bindController() {
		lv_address_list=(XListView)findViewById(R.id.phonebook_list_lv);
		title=(TextView)findViewById(R.id.tv_title);
		tv_right=(TextView) findViewById(R.id.tv_right);
		back_btn = (ImageButton) findViewById(R.id.btn_back);
		ly_back = (RelativeLayout) findViewById(R.id.back_area);
		lv_address_list.setPullRefreshEnable(false);
		lv_address_list.setPullLoadEnable(false);
		tv_right.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void setListener() {
		ly_back.setOnClickListener(this);
		tv_right.setOnClickListener(this); 
		tv_right.setText("确定");
	}

	@Override
	public void initDatas() {
		Intent intent=getIntent();
		this.status=intent.getStringExtra("status");
		member_datas = (YBT_JzhGetMeetingDetailAndMembersResult.MeetingData) intent
				.getSerializableExtra("contentdatas");
		// An empty member list means the adapter always gets a non-null object when no meeting
		// data was passed.
		if (member_datas == null) {
			member_datas = new YBT_JzhGetMeetingDetailAndMembersResult.MeetingData();
			member_datas.memberList = new ArrayList<>();
		}
		meetingId = intent.getStringExtra("meetingId");
		// A missing extra counts as normal mode, so setDatas will start the authorization chain.
		if(status==null){
			status=STATUS_NORMAL;
		}
		title.setText("选择联系人");
	}
	
	@Override
	public void setDatas() {
		// Only normal mode starts loading; any other status leaves tmpPhoneBook null, and
		// confirming then only shows an alert.
		if(status.equals(STATUS_NORMAL)){
			// onAuthReturn on this activity receives the result, and its first step dismisses the
			// dialog shown just below.
			AuthMethod auththread=new AuthMethod(this, this,1440);
			Message msg=uihandle.obtainMessage(0);
			msg.obj="权限获取中";
			uihandle.sendMessage(msg);
			auththread.start();
		}
	}
	
	
	//一本通权限
	public void getYBTAuth(){
		YBTAuthMethod auththread=new YBTAuthMethod(this, new YBTAuthListener(){
			@Override
			public void onYBTAuthReturn(YBT_MultiIdentityChooseResult.YMCR auth) {
				// Message 1 dismisses the "class permission" loading dialog before the result is
				// checked.
				Message msg=uihandle.obtainMessage(1);
				uihandle.sendMessage(msg);
				if(auth!=null){
					ybt_datas=auth;
					// Reads datas, so this callback relies on onAuthReturn having stored it first.
					if(!datas.json.account.sendToParentsPower){
						// User type 9 gets the switch-identity dialog instead of the list, and the
						// return stops the database read.
						if(UserMethod.getLoginUser(JzhSelectUserActivity.this).UserType==9){
							Message msg3=uihandle.obtainMessage(3);
							uihandle.sendMessage(msg3);
							return;
						}else{
							// Other users without parent power see the alert and get result 0 set,
							// but the phone book still loads below.
							Message msg2=uihandle.obtainMessage(2);
							msg2.obj="没有建家长会的权限";
							uihandle.sendMessage(msg2);
							Intent intent=new Intent();
							intent.putExtra("msg", "没有建家长会的权限");
							setResult(0,intent);
						}
					}
					
					loadPhoneBookFromDb();
				}else{
					Message msg2=uihandle.obtainMessage(2);
					msg2.obj="获取班级权限失败";
					uihandle.sendMessage(msg2);
					Intent intent=new Intent();
					intent.putExtra("msg", "获取班级权限失败");
					setResult(0,intent);
					finish();
				}
			
			}
		}, 360);
		Message msg=uihandle.obtainMessage(0);
		msg.obj="班级权限获取中";
		uihandle.sendMessage(msg);
		auththread.start();
	}
	
	public void loadPhoneBookFromDb(){
		// Reads from local storage; the what_readend_db case in handle chooses between showing the
		// data and a network read.
		ReadPhoneBookThread thread=new ReadPhoneBookThread(this, handle,false,this.what_readbegin_db,this.what_readend_db,null);
		thread.start();
	}
	
	public void loadPhoneBookFromNet(){
		// Network variant; its end message goes straight to showPhoneBook.
		ReadPhoneBookThread thread=new ReadPhoneBookThread(this, handle,true,this.what_readbegin,this.what_readend,null);
		thread.start();
	}
	
	public void initAdp() {
		jzhsuAdp=new JzhSelectUserAdapter(this,member_datas,tmpPhoneBook,this);
		lv_address_list.setAdapter(jzhsuAdp);
	}
	
	/**
	 * The list is rebuilt from the shared cache on each call, so a refresh reuses the existing
	 * adapter and only calls notifyDataSetChanged.
	 */
	public void showPhoneBook() {
		// 包括动态更新
		filterPhonebookGroup();
		filterNoflagUser();
		// An empty result (no parent power, or every group filtered out) shows a toast and never
		// creates an adapter.
		if (tmpPhoneBook.size() <= 0) {
			ShowMyToast("没有可供建家长会的班级权限", true);
			
		} else {
			
			if(this.jzhsuAdp==null){
				this.initAdp();
			}else{
				this.jzhsuAdp.notifyDataSetChanged();
			}
		}
	}
	
	public void switchIdentity() {
		new AlertDialog.Builder(this)
				.setTitle("是否切换身份")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("您当前所登录的身份不是教师，是否进行切换")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Message 0 puts up a loading dialog while SwitchIdentity runs off the UI
						// thread.
						Message msg = uihandle.obtainMessage(0);
						msg.obj = "切换中...";
						uihandle.sendMessage(msg);
						SwitchIdentity si = new SwitchIdentity(
								JzhSelectUserActivity.this, new SwitchListener() {

									@Override
									public void onSwitchChange(String webId,
											boolean status, String error) {
										Message msg = uihandle
												.obtainMessage(1);
										uihandle.sendMessage(msg);
										// On failure the error is shown and message 4 closes the
										// activity 2000 ms later, leaving the alert visible first.
										if (!status) {
											Message msg2 = uihandle
													.obtainMessage(2);
											msg2.obj = error;
											uihandle.sendMessage(msg2);
											Message msgfinish = uihandle
													.obtainMessage(4);
											uihandle.sendMessageDelayed(
													msgfinish, 2000);
										} else {
										
											// On success authorization starts again, so
											// onAuthReturn runs the whole permission check a
											// second time with the new identity.
											AuthMethod auththread = new AuthMethod(
													JzhSelectUserActivity.this,
													JzhSelectUserActivity.this);
											Message msg3 = uihandle
													.obtainMessage(0);
											msg3.obj = "权限获取中";
											uihandle.sendMessage(msg3);
											auththread.start();
										}
									}

								});
						si.start();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining or dismissing the dialog closes the screen, because without a
						// switch the user has nothing to choose.
						finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).show();

	}
	
	//是否在一本通权限范围内
	public boolean isInAuthDatas(int group_type,String unitid){
		// Null grant or empty id answers false, so such groups are dropped.
		if(ybt_datas==null||unitid==null||unitid.length()==0){
			return false;
		}
		if(group_type==PhoneBookGroup_table.GROUP_CLASS){
			if(this.ybt_datas.sendToParentPower==0){
				return false;
			}
			for(YBT_MultiIdentityChooseResult.PU pu:ybt_datas.parentUnits){
				if(unitid.equals(pu.unitId)){
					return true;
				}
			}
		}else if(group_type==PhoneBookGroup_table.GROUP_UNIT){
			if(this.ybt_datas.unitDataManagePower==0){
				return false;
			}
			for(YBT_MultiIdentityChooseResult.MU u:ybt_datas.masterUnits){
				if(unitid.equals(u.unitId)){
					return true;
				}
			}
		}
		// Types other than class and unit, and ids not in the matching list, end here as false.
		return false;
	}

	public void filterPhonebookGroup() {
		// Group clones are added below, so the later member removals work on copies and the shared
		// cache keeps them.
		List<PhoneBookGroupBean> phonegroup = UserMethod.getPhoneBookClone();
		tmpPhoneBook = new ArrayList<PhoneBookGroupBean>();
		
		
		
		// Without parent power tmpPhoneBook stays an empty list, and showPhoneBook reports no
		// class permission.
		if(this.datas.json.account.sendToParentsPower){
			for (PhoneBookGroupBean group : phonegroup) {
				// Class groups come first and must pass the grant check; unit groups follow with
				// no grant check.
				if (group.getGroup_type() == PhoneBookGroup_table.GROUP_CLASS&&this.isInAuthDatas(PhoneBookGroup_table.GROUP_CLASS,group.getunitId())){	
					tmpPhoneBook.add(group.clone());
				}
			}
			for (PhoneBookGroupBean group : phonegroup) {
				if (group.getGroup_type() == PhoneBookGroup_table.GROUP_UNIT){	
					tmpPhoneBook.add(group.clone());
				}
			}
		}
	}
	
	/**
	 * In class groups only members with connector flag "1" stay; then any group whose member count
	 * is zero or less is dropped. Iterator.remove is used so the lists can shrink while being
	 * walked without ConcurrentModificationException.
	 */
	public void filterNoflagUser() {
		for (PhoneBookGroupBean group : tmpPhoneBook) {
			if (group.getGroup_type() == PhoneBookGroup_table.GROUP_CLASS) {
				Iterator<PhoneBookItemBean> iter = group.getMember_list().iterator();
				while (iter.hasNext()) {
					PhoneBookItemBean item = iter.next();
					if (!item.getConnectorFlag().equals("1")) {
						iter.remove();
					}
				}
			}
		}
		Iterator<PhoneBookGroupBean> g_iter = tmpPhoneBook.iterator();
		while (g_iter.hasNext()) {
			PhoneBookGroupBean group = g_iter.next();
			if (group.getMember_count() <= 0) {
				g_iter.remove();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back:
			case R.id.back_area:
				Intent intent=new Intent();
				setResult(0, intent);
				finish();
				break;
			case R.id.tv_right:
				updateMeetingMembers();
				break;
			default:
				break;
		}
	}

	public void updateMeetingMembers() {
		// Null here means the phone book was never built, as in the non-normal status.
		if (tmpPhoneBook == null) {
			alertText("没有可供选择的联系人");
		} else {
			// A meeting id means an existing meeting, so the picks go to the server; with no id
			// the caller gets the whole filtered phone book back.
			if (meetingId != null && meetingId.length() > 0) {
				if (selected_num > 0) {
					showLoadDialog("获取家长会人员更新信息");
					Gson gson = new Gson();
					List<Map<String, String>> personList = new ArrayList<Map<String, String>>();
					for (PhoneBookGroupBean group : tmpPhoneBook) {
						// Only groups with a non-zero selectFlag are scanned, and only items with
						// selectFlag 1 are sent. Two such items give a JSON array of two objects,
						// each holding memberPersonId, memberPersonType and memberAccountId.
						if (group.selectFlag != 0) {
							for (PhoneBookItemBean item : group.getMember_list()) {
								if (item.selectFlag == 1) {
									Map<String, String> personItemMap = new HashMap<String, String>();
									String memberPersonType = item
											.getTeacheFlag().toString();
									String memberPersonId = item
											.getConnectorId();
									String memberAccountId = item.getAccountId();
									personItemMap.put("memberPersonId",
											memberPersonId);
									personItemMap.put("memberPersonType",
											memberPersonType);
									personItemMap.put("memberAccountId",
											memberAccountId);
									personList.add(personItemMap);
								}
							}
						}
					}
					String person_str = gson.toJson(personList);
					DismissLoadDialog();
					YBT_ModifyJzhMemberRequest request = new YBT_ModifyJzhMemberRequest(
							this, MODIFY_JZH_NUMBER, meetingId, person_str,
							"1");
					// The reply arrives in onSuccessResult or onFailResult under
					// MODIFY_JZH_NUMBER, and onStartResult and onStopResult show and hide the
					// loading dialog around it.
					this.SendRequets(request, "post", false);
				} else {
					Intent intent = new Intent();
					setResult(0, intent);
					finish();
				}
			} else { // 创建家长会
				if (selected_num > 0) {
					showLoadDialog("获取家长会人员更新信息");
					Intent intent = new Intent();
					// The list goes back whole, selectFlag values included, so the caller finds
					// the picks from those flags.
					intent.putExtra("rePhoneBook", tmpPhoneBook);
					setResult(RESULT_OK, intent);
					DismissLoadDialog();
					finish();
				} else {
					Intent intent = new Intent();
					setResult(0, intent);
					finish();
				}
			}
		}
	}
	
	/**
	 * Turns server codes "-1" through "-9" into user messages; any other code comes back
	 * unchanged, e.g. "-10" returns "-10".
	 */
	public String getErrorMsg(String code){
		if(code.equals("-1")){
			code="参数不正确";
		}else if(code.equals("-2")){
			code="用户名或密码不正确";
		}else if(code.equals("-3")){
			code="您还没有开通河南家校联系业务";
		}else if(code.equals("-4")){
			code="贵校目前为禁用状态，不能使用该软件";
		}else if(code.equals("-5")){
			code="您的帐号处于禁用状态，暂不能使用该软件";
		}else if(code.equals("-6")){
			code="程序异常，请稍候再试";
		}else if(code.equals("-7")){
			code="贵单位为教委学校，不能使用该软件";
		}else if(code.equals("-8")){
			code="毕业升级期间，不能登录家校互动";
		}else if(code.equals("-9")){
			code="仅限教师试用该软件";
		}
		return code;
	}
	
	@Override
	public void onSuccessResult(HttpResultBase result) {
		if(result.getCallid()==MCHOOSE){
			XXT_MultildentityChooseResult re=(XXT_MultildentityChooseResult)result;
			// Code "1" keeps the body as datas and starts the database read; anything else alerts
			// and closes.
			if(re.data.json.code.equals("1")){
				this.datas=re.data;
				//这里处理通讯录
				this.loadPhoneBookFromDb();
			}else{
				alertText("获取权限失败");
				finish();
			}
		}else if(result.getCallid() == this.MODIFY_JZH_NUMBER){
			YBT_ModifyJzhMemberResult re = (YBT_ModifyJzhMemberResult)result;
			// Any result code other than 1 leaves the activity open with a failure message.
			if(re.result.resultCode == 1){
				alertText(re.result.resultMsg);
				Intent intent=new Intent();
				intent.putExtra("add_flag", 1);
				setResult(RESULT_OK,intent);
				finish();
			}else{
				alertText("家长会人员更新失败");
			}
		}
		super.onSuccessResult(result);
	}
	
	@Override
	public void onFailResult(HttpResultBase result) {
		// A failed permission request closes the screen; a failed member update only alerts, so
		// the user can retry.
		if(result.getCallid()==MCHOOSE){
			alertText("获取权限失败");
			finish();
		}else if(result.getCallid()==MODIFY_JZH_NUMBER){		
			alertText("家长会人员更新失败");
		}
		super.onFailResult(result);
	}
	
	@Override
	public void onStartResult(int callid, Object tag) {
		if(callid==MCHOOSE){
			showLoadDialog("权限获取中");
		}else if(callid==MODIFY_JZH_NUMBER){		
			showLoadDialog("家长会人员更新中");
		}
		super.onStartResult(callid, tag);
	}
	
	@Override
	public void onStopResult(int callid, Object tag) {
		// Runs for each call id, closing whichever loading dialog onStartResult opened.
		DismissLoadDialog();
		super.onStopResult(callid, tag);
	}

	private class GroupOnTouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the touch unconsumed, so the list's default handling still
			// runs.
			return false;
		}

	}

	private class OnchildClickListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// groupPosition and childPosition index tmpPhoneBook directly, so they assume the list
			// shows tmpPhoneBook in the same order.
			PhoneBookItemBean item = tmpPhoneBook.get(groupPosition)
					.getMemberItem(childPosition);
			// Toggles between 0 and 1; updateMeetingMembers sends only items left at 1.
			if (item.selectFlag == 0) {
				item.selectFlag = 1;
			} else {
				item.selectFlag = 0;
			}
			jzhsuAdp.notifyDataSetChanged();
			return true;
		}
	}
	
	@Override
	public void notifyItemCount(int count) {
		// Passes the count through handle instead of writing the label directly, so the change
		// happens on the handler's thread.
		Message msg=handle.obtainMessage(this.what_changCount);
		msg.arg1=count;
		handle.sendMessage(msg);
	}
	
	public Handler handle=new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			switch(msg.what){
			case what_readbegin_db:
				JzhSelectUserActivity.this.showLoadDialog("加载通讯录...");
				break;
			case what_readend_db:
				// An empty or missing cache after the local read starts a network read, whose end
				// message then shows the list.
				if(UserMethod.getPhoneBookPtr()==null||UserMethod.getPhoneBookPtr().size()<=0){
					loadPhoneBookFromNet();
				}else{
					showPhoneBook();
					JzhSelectUserActivity.this.DismissLoadDialog();
				}
				break;
			case what_readbegin:
				break;
			case what_readend:
				showPhoneBook();
				JzhSelectUserActivity.this.DismissLoadDialog();
				break;
			case what_changCount:
				JzhSelectUserActivity.this.selected_num=msg.arg1;
				// The label shows the count, e.g. a count of 3 gives "确定(3)".
				tv_right.setText("确定("+msg.arg1+")");
				break;
			default:break;
			}
			super.dispatchMessage(msg);
		}

	};
	
	public Handler uihandle=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 shows a loading dialog with msg.obj as text, 1 dismisses it, 2 alerts
			// msg.obj, 3 opens the identity-switch dialog, 4 finishes. Codes 0 and 2 need a
			// non-null obj.
			switch(msg.what){
			case 0:
				JzhSelectUserActivity.this.showLoadDialog(msg.obj.toString());
				break;
			case 1:
				JzhSelectUserActivity.this.DismissLoadDialog();
				break;
			case 2:
				JzhSelectUserActivity.this.alertText(msg.obj.toString());
				break;
			case 3:
				switchIdentity();
				break;
			case 4:
				JzhSelectUserActivity.this.finish();
				break;
			default:break;
			}
			super.handleMessage(msg);
		}
		
	};

	@Override
	public void onAuthReturn(XXT_MultildentityChooseResult.ResultBody auth) {
		// Dismisses the "权限获取中" dialog shown by setDatas or switchIdentity before the result is
		// checked.
		Message msg=uihandle.obtainMessage(1);
		uihandle.sendMessage(msg);
		if(auth!=null){
			//发送广播
			String action="cn.solvitia.nm.app.mainactivity.MenuChangeReceiver";
			// Broadcasts the new grant on the "cn.solvitia.nm.app.mainactivity.MenuChangeReceiver"
			// action so that a receiver of that action gets it.
			Intent intent=new Intent();  
			intent.setAction(action);
			intent.putExtra("auth", auth);  
			this.sendBroadcast(intent);
			this.datas=auth;
			// The identity prompt comes only when both colleague and parent power are missing and
			// the user type is 9; other users without either power get an alert and still go on to
			// getYBTAuth.
			if(!auth.json.account.sendToColleaguesPower){
				if(!auth.json.account.sendToParentsPower){
					if(UserMethod.getLoginUser(this).UserType==9){
						Message msg3=uihandle.obtainMessage(3);
						uihandle.sendMessage(msg3);
						return;
					}else{
						Message msg2=uihandle.obtainMessage(2);
						msg2.obj="没有建家长会的权限";
						uihandle.sendMessage(msg2);
					}
				}
			}
			getYBTAuth();
		}else{
			// A null result only alerts; the screen stays open with no list.
			Message msg2=uihandle.obtainMessage(2);
			msg2.obj="获取权限失败";
			uihandle.sendMessage(msg2);
		}
	}
}
