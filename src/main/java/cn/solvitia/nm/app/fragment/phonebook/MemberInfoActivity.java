/*
 * Shows a phone-book member's profile: the item from the starting intent supplies the account id,
 * a member-info request is sent on create, and its reply fills the views through uiHandle and
 * initView. The activity is the callback for every request it sends, and onSuccessResult,
 * onFailResult, onStartResult and onStopResult tell replies apart by call id. Clicks do nothing
 * until memberResult is set, except on the back controls. Student deletion is a two-request chain
 * started from the options menu, while friend deletion is one request. Successful deletions
 * broadcast pbdb_change and close the screen after a timed alert driven by ToastHandler.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.ImageBrowserActivity;
import cn.solvitia.nm.app.activity.chat.ChatActivity;
import cn.solvitia.nm.app.activity.notice.XXT_MultildentityChooseResult;
import cn.solvitia.nm.app.adapter.MemberInfoChildListAdapter;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.fragment.phonebook.modify.ModifyStudentActivity;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;
import cn.solvitia.nm.app.loadimage.ImageLoading;
import cn.solvitia.nm.app.showmsg.ShowMsg;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

@SuppressWarnings("deprecation")
public class MemberInfoActivity extends SherlockFragmentActivity implements View.OnClickListener, ResultInterface {
	private TextView name, mobile, type, nickname;
	private RelativeLayout btn_call;
	private RelativeLayout btc_SMS;
	private RelativeLayout btc_delfriend, btn_sendchatmessage, btc_addfriend;
	private LinearLayout callorsmsliner, LinearLayout12;
	private ListView childlist;
	private MemberInfoChildListAdapter adapter;
	private Intent intent;
	/**
	 * Call id of the member-info request; the result callbacks compare each reply's call id
	 * against it, so it must stay distinct from the other request codes used here (0, 3 and 4).
	 */
	private int REQUEST_CODE_GETMEMBETINFO = 1;
	private PhoneBookItemBean item;
	private String memberAccountId;
	private ImageView item_logo, sex;
	/**
	 * Call id of the delete-friend request; onStartResult only checks ids 3, 4 and 1, so no
	 * loading dialog appears for it.
	 */
	private int DEL_FRIEND_REQUEST = 0;
	private int ADDFRIENDREQUESTID = 5;
	/**
	 * Authority data from the starting intent; CanEdit reads its master units to decide whether
	 * the edit and delete menu items appear.
	 */
	public XXT_MultildentityChooseResult.ResultBody auth;
	/**
	 * Call ids of the two steps of student deletion: DELSTUDENT for the first request,
	 * YBTDELSTUDENT for the second one that onDeleteResult sends once the first succeeds.
	 */
	public final int DELSTUDENT = 3;
	public final int YBTDELSTUDENT = 4;
	public final int modifyReturn = 2;
	private ImageView btn_back, btn_logo;
	private RelativeLayout ly_back;
	private TextView tv_title;
	/**
	 * Begin and end message codes handed to ReadPhoneBookThread; handle only reacts to the two end
	 * codes.
	 */
	public final int what_readbegin_db = 9;
	public final int what_readend_db = 10;
	public final int what_readbegin = 11;
	public final int what_readend = 12;
	private View mainActionBarView;
	/**
	 * Message 0 is posted by onSuccessResult after memberResult is stored, so initView runs from
	 * this handler's queue on the main looper.
	 */
	public Handler uiHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initView();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Shows only the back arrow in the custom action bar. It must run before setListener and
	 * initDatas, because they use btn_back, btn_logo, ly_back and tv_title, which are created
	 * here.
	 */
	private void initActionBar() {
		// 显示自定义标题栏
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		// 不显示标题
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// 不显示左上角图标
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		// 设置自定义标题栏样式
		mainActionBarView = LayoutInflater.from(this).inflate(
				R.layout.main_action_bar, null);

		ly_back = (RelativeLayout) mainActionBarView
				.findViewById(R.id.back_area);
		btn_back = (ImageView) mainActionBarView
				.findViewById(R.id.return_main);
		btn_back.setVisibility(View.VISIBLE);
		btn_logo = (ImageView) mainActionBarView.findViewById(R.id.logoImage);
		btn_logo.setVisibility(View.GONE);
		tv_title = (TextView) mainActionBarView.findViewById(R.id.actionBarReturnText);
		
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.tab));
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		getSupportActionBar().setCustomView(mainActionBarView);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView();
		initActionBar();
		bindController();
		setListener();
		initDatas();
		UserMethod.addActivity(this);
	}

	public void setContentView() {
		setContentView(R.layout.activity_memberinfo);
	}

	protected void onDestroy() {
		UserMethod.delActivity(this);
		super.onDestroy();
	}

	public void bindController() {
		name = (TextView) this.findViewById(R.id.name);
		nickname = (TextView) this.findViewById(R.id.nickname);
		mobile = (TextView) this.findViewById(R.id.mobile);
		type = (TextView) this.findViewById(R.id.type);
		btn_call = (RelativeLayout) this.findViewById(R.id.btn_call);
		btc_SMS = (RelativeLayout) this.findViewById(R.id.btc_SMS);
		btc_delfriend = (RelativeLayout) this.findViewById(R.id.btc_delfriend);
		btn_sendchatmessage = (RelativeLayout) this.findViewById(R.id.btn_sendchatmessage);
		btc_addfriend = (RelativeLayout) this.findViewById(R.id.btc_addfriend);
		callorsmsliner = (LinearLayout) this.findViewById(R.id.callorsmsliner);
		LinearLayout12 = (LinearLayout) this.findViewById(R.id.linearLayout12);
		item_logo = (ImageView) this.findViewById(R.id.item_logo);
		childlist = (ListView) this.findViewById(R.id.childlist);
		sex = (ImageView) findViewById(R.id.sex);
	}
	/**
	 * Makes this activity the click handler of all bound views; initView and mHandler call it
	 * again, which only sets the same listener once more.
	 */
	public void setListener() {
		btn_call.setOnClickListener(this);
		btc_SMS.setOnClickListener(this);
		btc_delfriend.setOnClickListener(this);
		btn_sendchatmessage.setOnClickListener(this);
		btc_addfriend.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_logo.setOnClickListener(this);
		ly_back.setOnClickListener(this);
		item_logo.setOnClickListener(this);
	}
	/**
	 * Expects a PhoneBookItemBean under "dataj"; its account id is kept in memberAccountId for the
	 * member-info, delete-friend and add-friend actions, and the reply comes back with call id 1.
	 */
	public void initDatas() {
		intent = getIntent();
		item = (PhoneBookItemBean) intent.getSerializableExtra("dataj");
		auth = (XXT_MultildentityChooseResult.ResultBody) intent.getSerializableExtra("auth");
		memberAccountId = item.getAccountId();

		YBT_GetMemberInfoRequest req = new YBT_GetMemberInfoRequest(this,
				REQUEST_CODE_GETMEMBETINFO, memberAccountId);
		req.setIcallback(this);
		req.sendRequest("post", false);
		tv_title.setText("详细资料");
	}
	/**
	 * Both loaders start ReadPhoneBookThread with handle as the receiver; they differ in the
	 * boolean flag and in the begin and end codes, which decide which case of handle the finished
	 * read lands in.
	 */
	public void loadPhoneBookFromDb() {
		ReadPhoneBookThread thread=new ReadPhoneBookThread(this, handle,false,what_readbegin_db,what_readend_db,null);
		thread.start();
	}
	public void loadPhoneBookFromNet()
	{
		ReadPhoneBookThread thread=new ReadPhoneBookThread(this, handle, true,what_readbegin,what_readend,null);
		thread.start();
	}
	/**
	 * Every action here except the back controls waits for the member info reply: until
	 * memberResult is set, clicks on any other bound view do nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(btn_back)||v.equals(btn_logo)||v.equals(ly_back)) {
			finish();
			return;
		}
		if (memberResult != null) {

			if (v.equals(btn_call)) {
				// ACTION_DIAL opens the dialer with the number filled in; the number is item's
				// mobile, which initView has replaced with the server's value.
				if (item.getMobile() != null) {

					Uri uri = Uri.parse("tel:" + item.getMobile());
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				} else {
					ShowMsg.alertText(this, "手机号码为空");
				}
			} else if (v.equals(btc_SMS)) {
				if (item.getMobile() != null) {

					// An smsto: URI with ACTION_SENDTO addresses a messaging app to the number;
					// this reassigns the intent field that initDatas stored.
					Uri uri = Uri.parse("smsto:" + item.getMobile());
					intent = new Intent(Intent.ACTION_SENDTO, uri);
					startActivity(intent);
				} else {
					ShowMsg.alertText(this, "手机号码为空");
				}
			} else if (v.equals(btc_delfriend)) {
				// Sent with call id 0, so the reply is handled by the DEL_FRIEND_REQUEST branch of
				// onSuccessResult.
				YBT_DelFriendRequest dreq = new YBT_DelFriendRequest(this,
						DEL_FRIEND_REQUEST, memberAccountId);
				dreq.setIcallback(this);
				dreq.sendRequest("post", false);

			} else if (v.equals(btn_sendchatmessage)) {
				Intent it = new Intent(this, ChatActivity.class);
				it.putExtra("dataj", item);
				it.putExtra("cometype", "1");
				startActivity(it);
			}else if (v.equals(btn_back)||v.equals(btn_logo)||v.equals(ly_back)) {
				
				finish();
			}else if (v.equals(btc_addfriend)) {
				// Opens the add-friend screen with the member's name and account id, then closes
				// this screen.
				Intent it = new Intent(this, AddFriendActivity.class);
				it.putExtra("name", item.getName());
				it.putExtra("inviteAccountId", memberAccountId);
				startActivity(it);
				finish();
			}else if (v.equals(item_logo)) {
				// Picks the viewer's fallback image: a teacher without a face url gets pb_teacher
				// when the account id is non-empty and not "0", otherwise pb_teacher_nouse;
				// everyone else gets the generic face.
				int faceId=R.drawable.face;
				if((item.getFace_url()==null||item.getFace_url().length()<1)&&item.getTeacheFlag()==PhoneBookItemBean.FLAG_TEACHER)
				{
					if(item.getAccountId()!=null&&item.getAccountId().length()>0&&!item.getAccountId().equals("0"))
						faceId=R.drawable.pb_teacher;
					else
						faceId=R.drawable.pb_teacher_nouse;//没有开通校校通
				}
				// 缩略图
				Intent intent=new Intent(this, ImageBrowserActivity.class);
				intent.putExtra("image_type", "image_photo");
				intent.putExtra("path", item.getFace_url());
				intent.putExtra("MESSAGE_TYPE", "receiver");
				intent.putExtra("from", "MemberInfoActivity");
				intent.putExtra("imagesourceId", faceId);
			   
				startActivity(intent);
			}
		}

	}

	/**
	 * Null until the member-info reply arrives; onClick treats null as not loaded, while initView
	 * and mHandler read it without a check, so they must only run after onSuccessResult has stored
	 * it.
	 */
	YBT_GetMemberInfoResult memberResult = null;
	/**
	 * Message 1 is sent after a friend is deleted and redraws the header from memberResult: the
	 * name view gets the nickname, the logo reloads when an image url exists, and the sex icon is
	 * set.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				name.setText(memberResult.getMessageresult().getBasicData()
						.getNickName());

				if (memberResult.getMessageresult().getBasicData()
						.getImageUrl() != null
						&& memberResult.getMessageresult().getBasicData()
								.getImageUrl().length() > 0) {
					Log.i("chopin", memberResult.getMessageresult()
							.getBasicData().getImageUrl());
					ImageLoading
							.from(MemberInfoActivity.this)
							.displayImage(
									item_logo,
									memberResult.getMessageresult()
											.getBasicData().getImageUrl(),
									R.color.transparent);
				}

				// A sex value of "1" shows the male icon and any other non-null value shows the
				// female icon; null leaves the icon as it was.
				if (memberResult.getMessageresult().getBasicData().sex != null) {
					if ("1".equals(memberResult.getMessageresult()
							.getBasicData().sex))
						sex.setBackgroundResource(R.drawable.man_logo);
					else
						sex.setBackgroundResource(R.drawable.woman_logo);
				}

				setListener();

				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onSuccessResult(HttpResultBase result) {
		Log.i("chopin", result.content);
		// Each call id is the request code given when that request was built, so it picks the
		// matching result type for the cast.
		if (result.getCallid() == REQUEST_CODE_GETMEMBETINFO) {
			DismissLoadDialog();
			memberResult = (YBT_GetMemberInfoResult) result;
			Message msg = uiHandle.obtainMessage(0);
			uiHandle.sendMessage(msg);

		} else if (result.getCallid() == DEL_FRIEND_REQUEST) {
			// After the server removes the friend, the local state is updated, other screens are
			// told through the pbdb_change broadcast, and the toast closes this screen after 3000 ms.
			YBT_DelFriendResult delResult = (YBT_DelFriendResult) result;
			if ("1".equals(delResult.getMessageresult().resultCode))// 成功
			{
			AddFriendDbUtil.updateAddFriendState(this, memberAccountId, "1");
			//修改数据库
			UserMethod.delFriend(this, memberAccountId);
			Intent intenttyep = new Intent();
			intenttyep.setAction("android.intent.action.pbdb_change");
			intenttyep.putExtra("type", "DB");
			getApplication().sendBroadcast(intenttyep);
			// The alert closes and the activity finishes 3000 ms later; meanwhile mHandler message
			// 1 redraws the header.
			ShowMyToast("删除成功", true, 3000);
				mHandler.sendEmptyMessage(1);
			} else {
				ShowMsg.alertText(this, delResult.getMessageresult()
						.resultMsg);
			}
		} else if (result.getCallid() == DEL_FRIEND_REQUEST) {
			AddFriendDbUtil.updateAddFriendState(this, memberAccountId, "1");
			ShowMyToast("删除成功", true, 3000);
		}else if(result.getCallid()==DELSTUDENT){
			// First deletion step finished; onDeleteResult sends the second request only if this
			// one succeeded.
			XXT_DelStudentResult re=(XXT_DelStudentResult)result;
			onDeleteResult(re);
			
		}else if(result.getCallid()==YBTDELSTUDENT){
			YBT_DelStudentResult re=(YBT_DelStudentResult)result;
			onYBTDeleteResult(re);
		}
	}
	/**
	 * Substitutes an empty string for null, so a server message can be passed straight in.
	 */
	public void alertText(String str) {
		String temp = "";
		if (str != null)
			temp = str;
		Toast.makeText(this, temp, 800).show();
	}

	/**
	 * Only a result code of exactly "success" continues. The student from this request's tag
	 * becomes the tag of the YBT request, so onYBTDeleteResult gets the same item back.
	 */
	public void onDeleteResult(XXT_DelStudentResult result) {
		if (result.datas._rc.equals("success")) {
			PhoneBookItemBean  item=(PhoneBookItemBean)result.getTag();
			YBT_DelStudentRequest requeset = new YBT_DelStudentRequest(this,
					YBTDELSTUDENT, item.getStudentId(),item.getGroupId());
			requeset.setIcallback(this);
			requeset.setTag(item);
			requeset.sendRequest("post", false);
		} else {
			alertText(result.datas.errorMsg);
		}
	}

	/**
	 * On success it removes the student locally, sets result code 1 for the caller and broadcasts
	 * pbdb_change with type DB. It then shows the alert that closes the screen after the default
	 * 2000 ms.
	 */
	public void onYBTDeleteResult(YBT_DelStudentResult result) {
		if (result.data._rc.equals("success"))// 成功
		{
			UserMethod.delStudent(this,(PhoneBookItemBean)result.getTag());
			setResult(1);
			Intent intenttyep = new Intent();
			intenttyep.setAction("android.intent.action.pbdb_change");
			intenttyep.putExtra("type", "DB");
			getApplication().sendBroadcast(intenttyep);
			ShowMyToast("删除成功", true);
		} else {
			alertText(result.data.resultMsg);
		}
	}
	@Override
	public void onFailResult(HttpResultBase result) {
		if (result.getCallid() == REQUEST_CODE_GETMEMBETINFO) {
			DismissLoadDialog();
			ShowMsg.alertText(this, "获取联系人资料失败");
		}else if(result.getCallid()==YBTDELSTUDENT){
			ShowMsg.alertText(this, "校讯通删除学生失败");
		}
		return;
	}

	/**
	 * Fills the screen when the result code is "1". It copies the server's user name, mobile and
	 * image url back into item, so the call, SMS, chat and image actions use those values.
	 */
	public void initView() {
		if (memberResult.getMessageresult().resultCode.equals("1"))// 成功
		{

			nickname.setText(memberResult.getMessageresult().getBasicData()
					.getNickName());
			name.setText(memberResult.getMessageresult().getBasicData()
					.getUserName());
			item.setName(memberResult.getMessageresult().getBasicData()
					.getUserName());
			item.setMobile(memberResult.messageresult.basicData.userMobile);
			// Placeholder image: teachers with an account id that is non-empty and not "0" get
			// pb_teacher, other teachers pb_teacher_nouse, everyone else face. It shows while the
			// image loads or when there is no image url.
			int faceId=R.drawable.face;
			if (item.getTeacheFlag()==PhoneBookItemBean.FLAG_TEACHER){
				if(item.getAccountId()!=null&&item.getAccountId().length()>0&&!item.getAccountId().equals("0"))
				faceId=R.drawable.pb_teacher;
				else
					faceId=R.drawable.pb_teacher_nouse;//没有开通校校通
			}
			if (memberResult.getMessageresult().getBasicData().sex != null) {
				if ("1".equals(memberResult.getMessageresult().getBasicData().sex))
					sex.setBackgroundResource(R.drawable.man_logo);
				else
					sex.setBackgroundResource(R.drawable.woman_logo);
			}
			setListener();
			List<YBT_GetMemberInfoResult.ChildData> childList = memberResult.messageresult.childData;
			// The adapter is set only when at least one child is present; with an empty list the
			// ListView keeps no adapter.
			if (childList.size() > 0) {
				adapter = new MemberInfoChildListAdapter(childList, this);
				childlist.setAdapter(adapter);
			}
			if (memberResult.getMessageresult().getBasicData().getImageUrl() != null
					&& memberResult.getMessageresult().getBasicData()
							.getImageUrl().length() > 0) {
				ImageLoading.from(this).displayImage(item_logo, memberResult.getMessageresult().getBasicData()
								.getImageUrl(),faceId);
				item.setFace_url(memberResult.getMessageresult().getBasicData()
						.getImageUrl());
			}else{
				item_logo.setImageDrawable(this.getResources().getDrawable(faceId));
			}
			// The chat button needs isXxtRelation "1". The call/SMS row and the mobile number are
			// also shown only when the logged-in user's type is 0 or 9. Without the relation both
			// are hidden.
			if ("1".equals(memberResult.messageresult.isXxtRelation)) {
				btn_sendchatmessage.setVisibility(View.VISIBLE);
				if (UserMethod.getLoginUser(this).UserType==0||UserMethod.getLoginUser(this).UserType==9){
					callorsmsliner.setVisibility(View.VISIBLE);
					mobile.setText(memberResult.getMessageresult()
							.getBasicData().userMobile);
					LinearLayout12.setVisibility(View.VISIBLE);
				}
				else{
					callorsmsliner.setVisibility(View.GONE);
				}
			} else {// 没有建立校讯通关系，发私信的
				btn_sendchatmessage.setVisibility(View.GONE);
				callorsmsliner.setVisibility(View.GONE);

			}
		} else {
			ShowMsg.alertText(this, memberResult.getMessageresult()
					.getResultMsg());
		}
	}

	/**
	 * Holds the loading dialog shown last; showLoadDialog replaces it and DismissLoadDialog closes
	 * it.
	 */
	private Dialog LoadDialog;

	@Override
	public void onStartResult(int callid, Object tag) {
		if(callid==DELSTUDENT){
			showLoadDialog("删除学生中...");
		}else if(callid==YBTDELSTUDENT){
			showLoadDialog("YBT删除学生中...");
		}else if (callid == REQUEST_CODE_GETMEMBETINFO) {
			showLoadDialog("获取资料中...");
		}
	}

	@Override
	public void onStopResult(int callid, Object tag) {
		DismissLoadDialog();
	}

	/**
	 * Builds a dialog in the loadingDialog style that can't be cancelled by an outside touch, with
	 * the bar layout inside a transparent LinearLayout; a null string keeps the layout's default
	 * text.
	 */
	private Dialog getRequestDg(Context context, String string) {
		Dialog dgloading = new Dialog(context,R.style.loadingDialog);
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.bar, null);
		// 初始化控件
		if (string != null) {

			TextView LoadView = (TextView) view.findViewById(R.id.load_info_text);
			LoadView.setText(string);
		}
		layout.addView(view);
		dgloading.setContentView(layout);
		dgloading.setCanceledOnTouchOutside(false);
		return dgloading;
	}

	public void showLoadDialog(String string) {
		LoadDialog = getRequestDg(this, string);
		LoadDialog.show();
	}

	public void DismissLoadDialog() {

		// Does nothing when no dialog has been shown yet or the activity is already finishing.
		if (LoadDialog != null&&!isFinishing()) {
			LoadDialog.dismiss();
		}
	}
	public void ShowMyToast(String info, boolean bfinish) {
		ShowMyToast(info, bfinish, 2000);
	}
	/**
	 * Posts two messages to ToastHandler: what 1 shows the alert at once, and what 0 follows after
	 * time ms to close it and, if bfinish is true, finish the activity. For example,
	 * ShowMyToast(info, true, 3000) closes the screen three seconds after the alert appears.
	 */
	public void ShowMyToast(String info, boolean bfinish, int time) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = info;
		ToastHandler.sendMessage(msg);

		Message msg2 = new Message();
		msg2.what = 0;
		if (bfinish)
			msg2.arg1 = 1;
		else
			msg2.arg1 = 0;
		ToastHandler.sendMessageDelayed(msg2, time);
	}

	/**
	 * Gets ReadPhoneBookThread's messages. After a database read that left the phone book null or
	 * empty, it starts a network read. After the network read, it finishes the activity. Message 1
	 * also starts a network read.
	 */
	public Handler handle=new Handler()
	{
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case what_readend_db:
				if (null != UserMethod.getPhoneBookPtr() && UserMethod.getPhoneBookPtr().size() > 0)
				{
					
				}else{
				  loadPhoneBookFromNet();
				}
				break;
			
			case what_readend:
				finish();
				break;

			case 1:
				loadPhoneBookFromNet();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
   private AlertDialog ToastAlert=null;
	/**
	 * what 1 builds, shows and stores the alert in ToastAlert, and what 0 dismisses it. This works
	 * because ShowMyToast sends what 1 at once and what 0 only after a delay, so the alert exists
	 * first.
	 */
	public  Handler ToastHandler=new Handler()
	{
		public void handleMessage(Message msg) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(MemberInfoActivity.this);
			switch(msg.what)
			{
			case 0:
				if(!isFinishing())
				ToastAlert.dismiss();
				if(msg.arg1==1)
					finish();
				break;
			case 1:
				String data1=msg.obj.toString();
				alertDialog.setMessage(data1);
				alertDialog.setTitle("提示");
				ToastAlert=alertDialog.create();
				ToastAlert.setCanceledOnTouchOutside(false);
				ToastAlert.show();
				break;
			}
			super.handleMessage(msg);
			
		}
	};
	/**
	 * Returns at once when the student id is null, empty or "0". Otherwise it asks for
	 * confirmation, then sends the first deletion request with call id 3 over GET, tagged with the
	 * item.
	 */
	public void onDeleteStudent(){
		if(item.getStudentId()==null||item.getStudentId().length()<=0||item.getStudentId().equals("0"))
			return;
		String mess=String.format("确定要删除%s吗?将删除与之相关的所有联系人。", item.getStudentName());
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		
		alertDialog.setMessage(mess);
		alertDialog.setTitle("提示");
		alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(!isFinishing())
				dialog.dismiss();
				XXT_DelStudentRequest req=new XXT_DelStudentRequest(MemberInfoActivity.this, DELSTUDENT,item.getStudentId(),item.getGroupId());
				req.setTag(item);
				req.setIcallback(MemberInfoActivity.this);
				req.sendRequest("get", false);
			}
		});

		alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(!isFinishing())
				dialog.dismiss();
			}
		});
		AlertDialog alert = alertDialog.create();
		alert.show();
	
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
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
			Intent intent=new Intent(this, ModifyStudentActivity.class);
			intent.putExtra("item",this.item);
			this.startActivityForResult(intent, modifyReturn);
			break;
		case 2:
			onDeleteStudent();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Editing is allowed only for non-teacher entries that have a group id, and only when one of
	 * the auth account's master units has that unit id. Any null link in the auth chain gives
	 * false.
	 */
	public boolean CanEdit(){
		boolean canfind=false;
		if(auth==null||auth.json==null||auth.json.account==null||auth.json.account.masterUnits==null)
			return false;
		if(this.item.getGroupId()==null)
			return false;
		if(item.getTeacheFlag()==PhoneBookItemBean.FLAG_TEACHER)
			return false;
		for(XXT_MultildentityChooseResult.masterUnits_struct unit:auth.json.account.masterUnits)
		{
			if(unit.unitid!=null&&unit.unitid.equals(item.getGroupId())){
				canfind=true;
				break;
			}
		}
		return canfind;
	}
}
