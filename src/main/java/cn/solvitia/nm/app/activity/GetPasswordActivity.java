/*
 * Runs a password-recovery-and-login screen: the user types an 11-digit mobile number, asks for a
 * password by SMS, then logs in with that number and the received password. The find-password
 * request and the login chain are asynchronous, and each result comes back through onSuccessResult
 * or onFailResult, routed by its call id (SENDPASSWORD, then 1, 2, 3). Login is a chain. XXTLogin
 * reports to the XXTLoginListener callbacks, an identity is selected (id 1) if needed, then the
 * YBT login runs (id 2), then groups are fetched (id 3) before MainActivity opens. UI changes from
 * callbacks go through uiHandler messages rather than touching views directly.
 */
package cn.solvitia.nm.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.db.SignNameTable;
import cn.solvitia.nm.app.db.UserXXTAuthTable;
import cn.solvitia.nm.app.db.UserYBTAuthTable;
import cn.solvitia.nm.app.dialog.AlertDialogForItems;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.XXT_UserSelectRequest;
import cn.solvitia.nm.app.http.bean.XXT_UserSelectResult;
import cn.solvitia.nm.app.http.bean.YBT_GetUserGroupRequest;
import cn.solvitia.nm.app.http.bean.YBT_GetUserGroupResult;
import cn.solvitia.nm.app.login.XXTLogin;
import cn.solvitia.nm.app.login.XXTLoginListener;
import cn.solvitia.nm.app.login.XXT_FindPasswordRequest;
import cn.solvitia.nm.app.login.XXT_FindPasswordResult;
import cn.solvitia.nm.app.login.XXT_LoginResult;
import cn.solvitia.nm.app.login.YBT_LoginRequest;
import cn.solvitia.nm.app.login.YBT_LoginResult;
import cn.solvitia.nm.app.util.SharePrefUtil;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class GetPasswordActivity extends BaseActivity implements XXTLoginListener{
	/**
	 * 获取验证码的异步请求id
	 */
	private static int SENDPASSWORD = 2001;
	/**
	 * Passed as the third SendRequets argument for the identity-select and YBT login requests
	 * only.
	 */
	public static boolean debug = false;
	private EditText account;
	private EditText password;
	private ImageButton del_moblie;
	private Button login;
	private TextView findpassword;
	private String moblie;
	private String getpassword;
	private ImageButton btn_back;
	private ImageButton btn_logo;
	private RelativeLayout btn_area;
	private TextView tv_title;
	private int usertype;//后台提供的用户角色类型
	private int LoginType;//所选身份的角色类型
	private TimeCount time;
	private String xxt_info;
	private String account_id;
	private String XXT_TICKET;
	private String XXT_ID;
	XXT_FindPasswordResult.XXT_FindPasswordResultClass info;
	private View.OnClickListener oncl = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		// Both inputs are re-read on every click, so the login chain and setUser later use
		// whatever was typed at the last click.
		moblie = account.getText().toString();
		getpassword = password.getText().toString();
			if(v.equals(btn_back)||(v.equals(btn_logo))||v.equals(btn_area)){
				finish();
			}else if(v.equals(del_moblie)){
				account.setText("");
			}else if(v.equals(findpassword)){
				// A new timer is created on each request click, including one that fails
				// validation, but it is started only after a request is sent.
				time = new TimeCount(60000,1000);
				// Checks run in order, so an empty number reports emptiness before length; a
				// single space has length 1 and is rejected by the length check.
				if (moblie.equals("")) {
					alertText("手机号码不能为空");
				}else if (moblie.length()!=11) {
					alertText("手机号码必须为11位");
				}else if (moblie.equals(" ")) {
					alertText("手机号码不能为空格");
				}else{
					// The countdown starts as soon as the request is queued, not when the server
					// answers, so the button is locked for 60 seconds even if the request fails.
					getpassword();
					time.start();					
				}
			}else if(v.equals(login)){
				if (moblie.equals("")) {
					alertText("手机号码不能为空");
				}else if (moblie.length()!=11) {
					alertText("手机号码必须为11位");
				}else if (moblie.equals(" ")) {
					alertText("手机号码不能为空格");
				}else if(getpassword.equals("")){
					alertText("密码不能为空");
				}else{
					// Starts the multi-step login; everything after this arrives through the
					// XXTLoginListener methods below.
					login();				
				}
			}
		}
	};
	/**
	 * Sends the mobile number with a GBK charset argument; the answer is handled under the
	 * SENDPASSWORD branch of the result callbacks.
	 */
	public void getpassword(){
		
		XXT_FindPasswordRequest request = new XXT_FindPasswordRequest(this,SENDPASSWORD,moblie,"GBK");
		SendRequets(request, "post", false);
	}
	public void login(){
		XXTLogin xxtlogin = new XXTLogin(GetPasswordActivity.this, moblie, getpassword, this);
		xxtlogin.start();
	}
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_findpassword);
	}

	@Override
	public void bindController() {
		
		account = (EditText) findViewById(R.id.account_findpassword);
		password = (EditText) findViewById(R.id.find_password);
		del_moblie = (ImageButton) findViewById(R.id.del_mobile_findpassword);
		login = (Button) findViewById(R.id.findpassword_btn_login);
		findpassword = (TextView) findViewById(R.id.del_findpassword);
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_logo = (ImageButton)findViewById(R.id.btn_right);
		btn_area = (RelativeLayout)findViewById(R.id.back_area);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(oncl);
		btn_logo.setOnClickListener(oncl);
		btn_area.setOnClickListener(oncl);
		del_moblie.setOnClickListener(oncl);
		login.setOnClickListener(oncl);
		findpassword.setOnClickListener(oncl);
	}

	@Override
	public void initDatas() {
		tv_title.setText("找回密码");
	}

	@Override
	public void setDatas() {
	}
	/**
	 * Locks the request link during the countdown and shows the remaining seconds.
	 */
	class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Unlocks the link and changes its text so a new code can be requested.
		 */
		@Override
		public void onFinish() {
			findpassword.setText("重新验证");
			findpassword.setClickable(true);
		}

		/**
		 * Whole seconds are shown by integer division, for example 59400 ms gives 59 and the text
		 * "59秒".
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			findpassword.setClickable(false);
			findpassword.setText(millisUntilFinished / 1000+"秒");
		}
	}
	/**
	 * Sends call id 3 for the stored user's account_id; if no login user is stored, nothing is
	 * sent and the chain stops here with no screen change.
	 */
	public void getQunList()
	{
		UserBean user = UserMethod.getLoginUser(this);
		if(user!=null)
		{
			YBT_GetUserGroupRequest request = new YBT_GetUserGroupRequest(this,3, user.account_id);
			SendRequets(request, "get", false);	
		}
	}
	
	@Override
	public void onSuccessResult(HttpResultBase result) {
		// Id 1 is the identity selection; its ticket and id are kept in fields for setUser and
		// passed straight into the YBT login.
		if (result.getCallid() == 1) {
			XXT_UserSelectResult re = (XXT_UserSelectResult)result;
			XXT_ID = re.XXT_ID;
			XXT_TICKET = re.TICKET_ID;
			YBT_Login(moblie, getpassword,re.TICKET_ID,re.XXT_ID);
		}else if (result.getCallid()==2) {
			YBT_LoginResult re = (YBT_LoginResult)result;
			account_id = re.msgbody.accountId;
			// A result code of 1 means success: the user is saved first, so that getQunList can
			// read it back through UserMethod.getLoginUser.
			if (re.msgbody.resultCode==1) {
				setUser();
				sendClientId();
				getQunList();
			}else {
				Message msg = uiHandler.obtainMessage(uiId_showAlert);
				msg.obj = re.msgbody.resultMsg;
				uiHandler.sendMessage(msg);
			}
		}else if (result.getCallid() == 3) {
			// Final step of the chain: groups are stored, then MainActivity replaces this screen.
			YBT_GetUserGroupResult re  = (YBT_GetUserGroupResult) result;
			UserMethod.setQun2Db(this,re);
			Intent intento = new Intent();
			intento.setClass(GetPasswordActivity.this, MainActivity.class);
			startActivity(intento);
			finish();
		}else if (result.getCallid()==SENDPASSWORD) {
			// Dismisses the loading dialog before the server message is shown.
			Message msg = uiHandler.obtainMessage(uiId_DismissLoadDialog);uiHandler.sendMessage(msg); 
			XXT_FindPasswordResult re = (XXT_FindPasswordResult)result;
				alertText(re.messageresult.message);
			
		}
		// The base class handling runs after the branch for every call id.
		super.onSuccessResult(result);
	}
	public void sendClientId()
	{
		YBTApplication.SendClientId(this);
	}
	/**
	 * 保存登录用户信息，并清空权限和签名缓存
	 */
	public void setUser()
	{
		// An existing stored user keeps its is_check value; a first login starts with 0.
		UserBean userbean = new UserBean();
		UserMethod.setUsername(this,moblie);
		UserBean user = UserMethod.getUserInfoFromDb(this);
		if (null == user)
		{
			userbean.mobile = moblie;
			userbean.password = getpassword;
			userbean.is_check=0;
		}else {
			userbean.mobile = moblie;
			userbean.password = getpassword;
			userbean.is_check=user.is_check;
		}
		userbean.account_id = account_id;
		userbean.Web_id = XXT_ID;
		userbean.UserType = usertype;
		// Held in a static field of UserMethod, so the ticket is shared process-wide rather than
		// saved with the bean.
		UserMethod.XXT_TICKET = XXT_TICKET;
		UserMethod.setUserInfo(this, userbean);
	
		SharePrefUtil.saveString(GetPasswordActivity.this, "login_name", moblie);
		SharePrefUtil.saveString(GetPasswordActivity.this, "login_pwd", getpassword);
		SharePrefUtil.saveString(GetPasswordActivity.this, "login_webid", XXT_ID);
		SharePrefUtil.saveInt(GetPasswordActivity.this, "login_type", usertype);
		SharePrefUtil.saveString(GetPasswordActivity.this, "XXT_INFO", xxt_info);
		SharePrefUtil.saveInt(GetPasswordActivity.this, "LoginType", LoginType);
		// Permission and signature tables are emptied so cached data from a previous account
		// cannot carry over.
		UserXXTAuthTable uxat = new UserXXTAuthTable(this);
		uxat.removeAll();
		
		UserYBTAuthTable uyat = new UserYBTAuthTable(this);
		uyat.removeAll();
		
		SignNameTable snt = new SignNameTable(this);
		snt.removeAll();
	}
	@Override
	public void onFailResult(HttpResultBase result) {
		HttpFailResult re = (HttpFailResult)result;
		// The dialog is dismissed for every failure before the per-step message is queued.
		DismissLoadDialog();
		if (result.getCallid()==1) {
			Message msg = uiHandler.obtainMessage(uiId_showAlert);
			msg.obj = "选择身份失败:"+re.getError();
			uiHandler.sendMessage(msg);
		}else if(result.getCallid()==2){
			Message msg = uiHandler.obtainMessage(uiId_showAlert);
			msg.obj = "登录校讯通失败:"+re.getError();
			uiHandler.sendMessage(msg);
		}else if (result.getCallid() == 3){
			Message msg = uiHandler.obtainMessage(uiId_showAlert);
			msg.obj = "获取群组信息失败:"+re.getError();
			uiHandler.sendMessage(msg);
			// A failed group fetch still opens the main screen, because login itself has already
			// succeeded by this step.
			Jump(MainActivity.class);
		}else if (result.getCallid()==SENDPASSWORD) {
			Message msg = uiHandler.obtainMessage(uiId_showAlert);
			msg.obj = "获取密码失败";
			uiHandler.sendMessage(msg);
		}
		super.onFailResult(result);
	}
	@Override
	public void onStartPre() {
		Message msg = uiHandler.obtainMessage(uiId_showLoadDialog);
		msg.obj = "预登录中...";
		uiHandler.sendMessage(msg);
	}
	@Override
	public void onFinishPre() {
		uiHandler.sendEmptyMessage(uiId_DismissLoadDialog);
	}
	@Override
	public void onStartResult(int callid, Object tag) {
		super.onStartResult(callid, tag);
		Message msg = uiHandler.obtainMessage(uiId_showLoadDialog);
		msg.obj = "请稍后";
		uiHandler.sendMessage(msg);
	}
	@Override
	public void onStartLogin() {
		Message msg = uiHandler.obtainMessage(uiId_showLoadDialog);
		msg.obj = "正式登录中...";
		uiHandler.sendMessage(msg);
	}
	public void YBT_Login(String mobile,String password,String ticket,String webid)
	{
		// The request constructor takes webid before ticket, the reverse of this method's
		// parameter order.
		YBT_LoginRequest  request = new YBT_LoginRequest(this,2, mobile, password, webid, ticket);
		SendRequets(request, "get", debug);
	}
	@SuppressLint("UseSparseArrays")
	public void ShowAccountChoice(XXT_LoginResult result)
	{
		int accountnum = result.userstatus.size();
		final String[]infosArray = new String[accountnum];
		// Used as a set of the role types 0 and 2 found among the identities; the value 1 carries
		// no meaning.
		Map<Integer,Integer> m = new HashMap<Integer, Integer>();
		for(int i=0;i<accountnum;i++)
		{
			infosArray[i] = result.userstatus.get(i).info;
			if (result.userstatus.get(i).jxlxUserType==0||result.userstatus.get(i).jxlxUserType==2) {
				m.put(result.userstatus.get(i).jxlxUserType, 1);
			}
		}
		//同时包含类型0和类型2时记为9
		if (m.size()==2) {
			usertype = 9;
		}else {
			// At most one key remains here, so usertype becomes it; if neither 0 nor 2 occurred,
			// for example with types [1,3], the loop does not run and usertype keeps its earlier
			// value.
			for (Integer key: m.keySet()) {
				usertype = key;
			}
		}
		// Only one identity, so it is selected with call id 1 without showing a dialog.
		if(result.userstatus.size()==1)
		{
			int webid= result.userstatus.get(0).webId;
			XXT_UserSelectRequest request = new XXT_UserSelectRequest(this, 1, webid, YBTApplication.JESSIONID);
			SendRequets(request, "get", debug);
		}else {
			@SuppressLint("HandlerLeak")
			Handler chooseHandler = new Handler (){
	
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what)
					{
						case 1:
							// The dialog reports the tapped row in "pos", which indexes userstatus
							// in the same order as infosArray.
							int id = msg.getData().getInt("pos");
							int webid= result.userstatus.get(id).webId;
							xxt_info = result.userstatus.get(id).info;
							LoginType = result.userstatus.get(id).jxlxUserType;
							XXT_UserSelectRequest request = new XXT_UserSelectRequest(GetPasswordActivity.this, 1, webid, YBTApplication.JESSIONID);
							SendRequets(request, "get", debug);					
							break;
					}
					super.handleMessage(msg);
				}
			 };
			 choosedlg = new AlertDialogForItems(chooseHandler, infosArray,"身份选择");
			 choosedlg.showDialog(GetPasswordActivity.this);
		}
	}
	@Override
	public void onFinishLogin(XXT_LoginResult result) {
		uiHandler.sendEmptyMessage(uiId_DismissLoadDialog);
		if (result.logincode == XXT_LoginResult.LoginCode.LOGIN_FAIL)
		{
			Message msg = uiHandler.obtainMessage(uiId_showAlert);
			msg.obj = result.failMsg.remindMsg;
			uiHandler.sendMessage(msg);
		}else if(result.logincode ==XXT_LoginResult.LoginCode.LOGIN_ONE)
		{
			XXT_ID = result.XXT_ID;
			XXT_TICKET = result.XXT_TICKET;
			// For a single identity, the stored role and the selected role are the same value.
			usertype = result.userstatus.get(0).jxlxUserType;
			xxt_info = result.userstatus.get(0).info;
			LoginType = usertype;
			YBT_Login(moblie, getpassword,result.XXT_TICKET,result.XXT_ID);
			SharePrefUtil.saveString(GetPasswordActivity.this, "login_one", "login_one");
			SharePrefUtil.saveString(GetPasswordActivity.this, "XXT_INFO", xxt_info);
			Gson gson = new Gson();
			// The full identity list is saved as JSON in both the single- and multi-identity
			// branches.
			String personList_str = gson.toJson(result.userstatus);
			UserMethod.setUserInfoList(this, personList_str);
		}else if (result.logincode==XXT_LoginResult.LoginCode.LOGIN_NOUSER) {
			Message msg = uiHandler.obtainMessage(uiId_showAlert);
			msg.obj = "非校讯通用户";
			uiHandler.sendMessage(msg);
		}else {
			Gson gson = new Gson();
			String personList_str = gson.toJson(result.userstatus);
			UserMethod.setUserInfoList(this, personList_str);
			ShowAccountChoice(result);
			// Records which branch was taken: "login_more" here, "login_one" in the
			// single-identity branch.
			SharePrefUtil.saveString(GetPasswordActivity.this, "login_one", "login_more");
		}
	}
	@Override
	public void onErrorLogin(HttpResultBase result) {
		
	}
	static class UIHandle extends Handler
	{
		/**
		 * A weak reference lets the activity be collected while messages are still queued;
		 * messages arriving after that are dropped by the null check.
		 */
		WeakReference<GetPasswordActivity> mActivity;  
		
		public UIHandle(GetPasswordActivity activity )
		{
			mActivity = new WeakReference<GetPasswordActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) 
		{
			GetPasswordActivity ac = mActivity.get();
			if(ac == null)
				return;

			switch(msg.what)
			{
			case uiId_showLoadDialog://显示正在登陆的Dialg
				// The loading dialog is shown only while bShowLoadDialog is true.
				if(ac.bShowLoadDialog)
					ac.showLoadDialog(msg.obj.toString());
				break;
			case uiId_DismissLoadDialog:
				ac.DismissLoadDialog();
				break;
			case uiId_showAlert:
				// The alert text comes from msg.obj, so every sender of uiId_showAlert must set
				// obj.
				ac.alertText(msg.obj.toString());
				break;
			case uiId_hideAutoLoginImage:
				ac.autoLoginImage.setVisibility(View.GONE);
				ac.ly_login.setVisibility(View.VISIBLE);
			default:
				break;
			}
			super.handleMessage(msg);
		}//end handleMessage方法
	}//end Handler类
	/**
	 * What uiHandler switches on; these are separate from the request call ids even though the
	 * numbers overlap.
	 */
	public final static int uiId_showLoadDialog = 1;//正在登陆（预登陆，选择身份，正是登陆）
	public final static int uiId_DismissLoadDialog = 2;//取消提示登陆框
	public final static int uiId_showAlert = 3;//显示错误信息
	public final static int uiId_hideAutoLoginImage = 4;//隐藏自动登录图片并显示登录区域
	/**
	 * Created during field initialization, so it exists before any lifecycle method can post to
	 * it.
	 */
	public GetPasswordActivity.UIHandle uiHandler = new GetPasswordActivity.UIHandle(this);
	public boolean bShowLoadDialog = true;
	public LinearLayout ly_login = null;
	public ImageView autoLoginImage;
	AlertDialogForItems choosedlg = null;
}
