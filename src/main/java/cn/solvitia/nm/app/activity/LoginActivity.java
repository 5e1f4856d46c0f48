/*
 * Drives phone-number sign-in through a chain of asynchronous steps, and can also sign in again
 * automatically from saved credentials. A manual login starts an XXTLogin, whose callbacks either
 * go straight to YBT_Login for a single identity or first ask the user to pick an identity (callid
 * 1). A successful YBT login (callid 2) runs setUser, sendClientId and getQunList, and a group
 * reply (callid 3) opens MainActivity. Fields such as user_name, XXT_ID, XXT_TICKET and usertype
 * carry state between these callbacks. All dialog and alert work is posted as messages to
 * uiHandler.
 */
package cn.solvitia.nm.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.solvitia.nm.app.Conceal_Activity;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.me.HelpListNewActivity;
import cn.solvitia.nm.app.activity.notice.XXT_MultiIdentityChooseRequest;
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
import cn.solvitia.nm.app.login.AllLogin;
import cn.solvitia.nm.app.login.AllLoginListener;
import cn.solvitia.nm.app.login.AutoLogin;
import cn.solvitia.nm.app.login.XXTLogin;
import cn.solvitia.nm.app.login.XXTLoginListener;
import cn.solvitia.nm.app.login.XXT_LoginResult;
import cn.solvitia.nm.app.login.YBT_LoginRequest;
import cn.solvitia.nm.app.login.YBT_LoginResult;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.SysUtils;
import cn.solvitia.nm.app.util.YBTLog;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity that owns the login form and every callback of the login chain, serving both as its own
 * click listener and as the XXTLoginListener.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		XXTLoginListener {
	// Message codes posted to uiHandler and dispatched in UIHandle.handleMessage; each value must
	// stay distinct.
	public static final int uiId_showLoadDialog = 1;
	public static final int uiId_DismissLoadDialog = 2;
	public static final int uiId_showAlert = 3;
	public static final int uiId_hideAutoLoginImage = 4;
	public static boolean debug = false;
	public final int loginOauth = 101;
	private static final String TAG = "LoginActivity";
	public CheckBox CBbox;
	private Button login_button, register_button, getpassword, help_button;
	private EditText usermobile, userpassword;
	private ImageButton del_mobile, del_password;
	private String user_name, user_password, account_id;
	public ImageView autoLoginImage;
	// Ticket and id returned by the XXT step; setUser stores them on the user record and in
	// UserMethod.XXT_TICKET.
	private String XXT_TICKET, XXT_ID;
	private int usertype;
	public LinearLayout ly_login = null;
	private String xxt_info;
	private View rootView;
	private boolean showMask = false;
	private Fragment loginHintMaskFragment;
	private final Handler mHandler = new Handler();
	private boolean bAutoLogin = false;
	public Intent intent = null;
	public Button c_button;
	public boolean bShowLoadDialog = true; // 自动登录时，不显示进度弹窗
	@SuppressWarnings("rawtypes")
	AlertDialogForItems choosedlg = null;
	private String[] infosArray;
	private ScrollView sc_content;
	// The value 4 means no role has been chosen yet, so setUser only persists LoginType when it
	// differs from 4.
	private int LoginType = 4; // 保存登录的角色
	// Call id for the second request sent by YBT_Login; it is kept apart from ids 1 to 3 so that
	// the result callbacks can ignore it.
	public final int CALLID_MultiIdentityChoose = 1000;

	// Taps on the background layouts only dismiss the keyboard, and login is refused until the
	// terms checkbox is ticked. The checkbox is also registered here, but its id has no case, so
	// its styling is handled by the checked-change listener instead.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sinnerly:
		case R.id.root:
			hideKeyBoard();
			break;
		case R.id.btn_login:

			hideKeyBoard();
			if (CBbox.isChecked()) {
				Login();
			} else {
				alertText("请勾选服务条款和隐私协议，否则不能登录");
			}
			break;
		case R.id.register_button:
			Jump(RegisterActivity.class);
			break;
		case R.id.getpassword:
			Jump(GetPasswordActivity.class);
			break;
		case R.id.del_mobile:
			usermobile.setText("");
			break;
		case R.id.del_password:
			userpassword.setText("");
			break;
		case R.id.testweb:
			Jump(Conceal_Activity.class);
			break;
		case R.id.help_button:
			Jump(HelpListNewActivity.class);
			break;

		}
	}

	// Clears the stored login user and error flag, then validates the trimmed inputs in order:
	// empty name, then format, then empty password. Only the first failing check is reported.
	public void Login() {
		UserMethod.clearLoginUser(this);
		UserMethod.setLoginError(this, false);
		user_name = usermobile.getText().toString();
		user_password = userpassword.getText().toString();
		user_name = user_name.trim();
		user_password = user_password.trim();

		if (user_name.length() <= 0) {
			String noname = getResources().getString(R.string.noName);
			usermobile.setError(noname);
		} else if (!user_name.matches("[0-9]+") || (user_name.length() != 11)) {
			alertText("手机号码无效。");
		} else if (user_password.length() <= 0) {
			String nopwd = getResources().getString(R.string.noPwd);
			userpassword.setError(nopwd);
		} else {
			// The listener is this activity, so progress and the outcome arrive through
			// onStartPre, onFinishPre, onStartLogin and onFinishLogin.
			XXTLogin xxtlogin = new XXTLogin(this, user_name, user_password,
					this);
			xxtlogin.start();
		}
	}

	// Returns false for anything Integer.parseInt rejects. For example "-12" gives true, while
	// "12a", "3000000000" (out of int range) and null give false.
	public static boolean isInteger(String value) { // 有符号整数判断，正负都可以
		boolean retval = false;
		try {
			Integer.parseInt(value);
			retval = true;
		} catch (NumberFormatException e) {

		}
		return retval;
	}

	// If UserMethod can find an activity named MainActivity, a session is already open, so this
	// screen closes itself.
	@Override
	protected void onStart() {
		Activity ac = UserMethod.getActivityByName("MainActivity");
		if (ac != null) {
			LoginActivity.this.finish();
		}

		super.onStart();
	}

	// mScrollToBottom reposts itself every 300 ms, so it has to be removed here or it would keep
	// running after the activity is destroyed.
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mScrollToBottom);
		super.onDestroy();
	}

	// Also caches the launching intent, which setDatas later reads for the autoLogin extra. The
	// "hiden" extra sends the task to the background so that login can run without showing the
	// form.
	@SuppressLint("NewApi")
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_login2);
		intent = this.getIntent();
		if (intent != null) {
			// 判断是否不显示登陆窗口。
			boolean hide = intent.getBooleanExtra("hiden", false);
			if (hide) {
				moveTaskToBack(true);
			}
		}
	}

	// Must run before setListener and setDatas, because both use the views looked up here.
	@SuppressLint("NewApi")
	@Override
	public void bindController() {

		rootView = findViewById(R.id.root);
		login_button = (Button) findViewById(R.id.btn_login);
		register_button = (Button) findViewById(R.id.register_button);
		help_button = (Button) findViewById(R.id.help_button);
		getpassword = (Button) findViewById(R.id.getpassword);
		usermobile = (EditText) findViewById(R.id.account);
		userpassword = (EditText) findViewById(R.id.password);
		sc_content = (ScrollView) findViewById(R.id.scrollContent);
		mLayout = (LinearLayout) findViewById(R.id.sinnerly);
		sc_content.setVerticalScrollBarEnabled(false);
		sc_content.setHorizontalScrollBarEnabled(false);
		del_mobile = (ImageButton) findViewById(R.id.del_mobile);
		del_password = (ImageButton) findViewById(R.id.del_password);

		autoLoginImage = (ImageView) findViewById(R.id.autoLogin);
		// 对注册按钮加下划线。
		register_button.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		ly_login = (LinearLayout) findViewById(R.id.userLoginLy);
		c_button = (Button) findViewById(R.id.testweb);
		CBbox = (CheckBox) findViewById(R.id.checkBox1);
	}

	@Override
	public void setListener() {
		login_button.setOnClickListener(this);
		register_button.setOnClickListener(this);
		help_button.setOnClickListener(this);
		getpassword.setOnClickListener(this);
		del_mobile.setOnClickListener(this);
		del_password.setOnClickListener(this);
		c_button.setOnClickListener(this);
		CBbox.setOnClickListener(this);
		rootView.setOnClickListener(this);
		mLayout.setOnClickListener(this);

		// Starts the self-repeating scroll-to-bottom task.
		mHandler.postDelayed(mScrollToBottom, 300);
		// Swaps the checkbox drawable and text colour to match its state; setDatas applies the
		// same styling when it restores a saved checked state.
		CBbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					CBbox.setButtonDrawable(R.drawable.checkboxpress);
					CBbox.setTextColor(getResources().getColor(R.color.ysxy));
				} else {
					CBbox.setButtonDrawable(R.drawable.checkbox);
					CBbox.setTextColor(getResources().getColor(R.color.darkgrey));
				}

			}
		});
	}

	// Pre-fills the form from login_pname and login_pwd. login_pname is written in onFinishLogin,
	// and login_pwd is written by setUser.
	@SuppressLint("NewApi")
	@Override
	public void initDatas() {
		String n = SharePrefUtil.getString(this, "login_pname", "");
		String p = SharePrefUtil.getString(this, "login_pwd", "");
		usermobile.setText(n);
		userpassword.setText(p);

		// Shows the help screen only on the first run, then clears the flag so that it is never
		// shown again.
		if (SharePrefUtil.getBoolean(this, "firstHelp", true)) {

			Intent intento = new Intent();
			intento.setClass(this, ShowHelpActivity.class);
			startActivity(intento);
			SharePrefUtil.saveBoolean(this, "firstHelp", false);
		}
		SharePrefUtil.saveBoolean(this, "reGetGroupList", false);

		// 保存一下屏幕的高度和宽度。
		int hight = SysUtils.GetScreenHight(this);
		int width = SysUtils.GetScreenWidth(this);
		YBTApplication.SaveScreenSize(this, hight, width);
	}

	// Restores the terms checkbox, which setUser marks as accepted after a successful login, and
	// then chooses how to log in. An autoLogin extra delegates to AutoLogin; otherwise, stored
	// login_name and login_pwd trigger a silent AllLogin.
	@SuppressLint({ "NewApi", "ValidFragment" })
	@Override
	public void setDatas() {
		YBTApplication.softUpate(this);

		int temp = SharePrefUtil.getInt(this, "check_flag", 0);
		if (temp == 1) {

			CBbox.setChecked(true);
			CBbox.setButtonDrawable(R.drawable.checkboxpress);
			CBbox.setTextColor(getResources().getColor(R.color.ysxy));
		}

		if (intent != null) {
			// 判断是否自动登录。
			boolean autoLogin = intent.getBooleanExtra("autoLogin", false);
			// MainActivity is opened only when AutoLogin.login returns true; otherwise the form
			// stays as it is.
			if (autoLogin) {
				if (AutoLogin.login(LoginActivity.this)) {
					startActivity(new Intent(this, MainActivity.class));
				}

			} else {
				final String userName = SharePrefUtil.getString(this, "login_name",
						"");
				final String userPassword = SharePrefUtil.getString(this,
						"login_pwd", "");
				final String webId = SharePrefUtil.getString(this,
						"login_webid", "");
				final int utype = SharePrefUtil.getInt(this, "login_type",
						2);
				// Both stored values must be non-empty. login_type falls back to 2, and
				// login_webid falls back to an empty string.
				if ((userName.length() > 0 && userPassword.length() > 0)) {

					autoLoginImage.setVisibility(View.VISIBLE);
					ly_login.setVisibility(View.GONE);
					// Hides the form behind the auto-login image and suppresses progress dialogs,
					// because UIHandle skips showLoadDialog while this flag is false.
					bShowLoadDialog = false;
					UserMethod.setLoginError(this, false);

					AllLogin autologin = new AllLogin(this, userName,
							userPassword, webId, new AllLoginListener() {

								// Fills in the fields that a manual login would have set, then
								// follows the same finishing sequence as a callid 2 success in
								// onSuccessResult.
								@Override
								public void onSuccessLogin(YBT_LoginResult result) {
									bAutoLogin = true;
									user_name = userName;
									user_password = userPassword;

									XXT_ID = webId;
									XXT_TICKET = "autologin";
									usertype = utype;
									account_id = result.msgbody.accountId;
									setUser();
									sendClientId();
									getQunList();

								}

								@Override
								public void onStartLogin() {
								}

								// Restores dialogs and the form so that the user can log in
								// manually, and clears the stored client id.
								@Override
								public void onErrorLogin(HttpFailResult failResult) {
									bShowLoadDialog = true;
									uiHandler
											.sendEmptyMessage(uiId_hideAutoLoginImage);
									YBTApplication.ClearUpClientId(LoginActivity.this);
								}

							});
					autologin.start();

				} else {
					// With no saved credentials the form is shown at once and the stored client id
					// is cleared.
					uiHandler.sendEmptyMessage(uiId_hideAutoLoginImage);
					YBTApplication.ClearUpClientId(LoginActivity.this);
				}
			}
		}

	}

	// Each XXT phase shows a progress dialog with its own text; onFinishPre and onFinishLogin
	// dismiss it.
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
	public void onStartLogin() {
		Message msg = uiHandler.obtainMessage(uiId_showLoadDialog);
		msg.obj = "正式登录中...";
		uiHandler.sendMessage(msg);
	}

	// Branches on the login code. Failure or a non-user shows an alert; a single identity goes
	// straight to YBT_Login; any other code saves the identity list and asks the user to choose.
	@Override
	public void onFinishLogin(XXT_LoginResult result) {
		uiHandler.sendEmptyMessage(uiId_DismissLoadDialog);

		if (result.logincode == XXT_LoginResult.LoginCode.LOGIN_FAIL) {
			Message msg = uiHandler.obtainMessage(uiId_showAlert);
			msg.obj = result.failMsg.remindMsg;
			uiHandler.sendMessage(msg);
		} else if (result.logincode == XXT_LoginResult.LoginCode.LOGIN_ONE) {
			XXT_ID = result.XXT_ID;
			XXT_TICKET = result.XXT_TICKET;
			// With exactly one identity, entry 0 supplies the user type, which is also kept as the
			// chosen LoginType.
			usertype = result.userstatus.get(0).jxlxUserType;
			LoginType = usertype; // 保持角色值
			xxt_info = result.userstatus.get(0).info;
			Log.i(TAG, "登录了，单身份！");

			YBT_Login(user_name, user_password, result.XXT_TICKET, result.XXT_ID); // 该用户只有一个身份

			SharePrefUtil.saveString(this, "login_one", "login_one"); // 单一身份
			SharePrefUtil.saveString(this, "XXT_INFO", xxt_info);
			SharePrefUtil.saveString(this, "login_pname",
					user_name);
			Gson gson = new Gson();
			String personList_str = gson.toJson(result.userstatus);
			UserMethod.setUserInfoList(this, personList_str);

		} else if (result.logincode == XXT_LoginResult.LoginCode.LOGIN_NOUSER) {
			Message msg = uiHandler.obtainMessage(uiId_showAlert);
			msg.obj = "非校讯通用户";
			uiHandler.sendMessage(msg);
		} else {
			// The identity list is saved as JSON through Gson before the chooser is shown.
			Gson gson = new Gson();
			String personList_str = gson.toJson(result.userstatus);
			UserMethod.setUserInfoList(this, personList_str);
			ShowAccountChoice(result);
			SharePrefUtil.saveString(this, "login_one", "login_more"); // 多角色登录
			SharePrefUtil.saveString(this, "login_pname",
					user_name);
		}
	}

	// Derives usertype from the set of identity types 0 and 2 and then requests identity selection
	// (callid 1). One identity is selected directly; more than one opens a chooser dialog.
	@SuppressLint("UseSparseArrays")
	public void ShowAccountChoice(final XXT_LoginResult result) {
		int accountnum = result.userstatus.size();
		infosArray = new String[accountnum];
		// Keys collect which of types 0 and 2 occur. For types [0, 2, 1], both keys are present
		// and usertype becomes 9. For [2, 1], usertype becomes 2. If neither occurs, usertype
		// keeps its previous value.
		Map<Integer, Integer> m = new HashMap<Integer, Integer>();
		for (int i = 0; i < accountnum; i++) {
			infosArray[i] = result.userstatus.get(i).info;
			if (result.userstatus.get(i).jxlxUserType == 0
					|| result.userstatus.get(i).jxlxUserType == 2) {
				m.put(result.userstatus.get(i).jxlxUserType, 1);
			}
		}
		if (m.size() == 2) {
			usertype = 9;
		} else {
			for (Integer key : m.keySet()) {
				usertype = key;
			}
		}
		if (result.userstatus.size() == 1) {
			int webid = result.userstatus.get(0).webId;
			xxt_info = result.userstatus.get(0).info;
			XXT_UserSelectRequest request = new XXT_UserSelectRequest(
					LoginActivity.this, 1, webid,
					YBTApplication.JESSIONID);
			SendRequets(request, "get", debug);

		} else {
			// The dialog reports a choice as message 1 with the list index under "pos"; that index
			// selects the webId, the type stored in LoginType, and the matching entry of
			// infosArray.
			Handler chooseHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// 选中了某个身份
					case 1:
						int id = msg.getData().getInt("pos");
						int webid = result.userstatus.get(id).webId;
						int type = result.userstatus.get(id).jxlxUserType;
						Log.i("Logintype=", "save type more =" + type);
						LoginType = type;
						xxt_info = infosArray[id];

						XXT_UserSelectRequest request = new XXT_UserSelectRequest(
								LoginActivity.this, 1,
								webid, YBTApplication.JESSIONID);
						SendRequets(request, "get", debug);
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
			choosedlg = new AlertDialogForItems(chooseHandler, infosArray,
					"身份选择");

			choosedlg.showDialog(LoginActivity.this);
		}
	}

	// Sends the YBT login (callid 2) and the identity request (callid 1000) one after the other;
	// only the callid 2 reply moves the chain forward.
	public void YBT_Login(String mobile, String password, String ticket,
			String webid) {
		YBT_LoginRequest request = new YBT_LoginRequest(LoginActivity.this, 2,
				mobile, password, webid, ticket);
		SendRequets(request, "get", debug);

		XXT_MultiIdentityChooseRequest icRequest = new XXT_MultiIdentityChooseRequest(
				LoginActivity.this, CALLID_MultiIdentityChoose, webid,
				mobile, password);
		SendRequets(icRequest, "get", debug);
	}

	// Advances the chain by call id: 1 gives the XXT ticket and id, then YBT_Login; 2 finishes
	// login or alerts resultMsg; 3 stores the groups and opens MainActivity. Callid 1000 has an
	// empty branch and only reaches super.
	@Override
	public void onSuccessResult(HttpResultBase result) {
		if (result.getCallid() == CALLID_MultiIdentityChoose) {

		} else if (result.getCallid() == 1) {
			XXT_UserSelectResult re = (XXT_UserSelectResult) result;
			XXT_ID = re.XXT_ID;
			XXT_TICKET = re.TICKET_ID;
			Log.i(TAG, "登录了，多身份选择完身份！");
			YBT_Login(user_name, user_password, re.TICKET_ID, re.XXT_ID);
		} else if (result.getCallid() == 2) {
			YBT_LoginResult re = (YBT_LoginResult) result;
			account_id = re.msgbody.accountId; // 账号Id
			// setUser runs first, and getQunList then sends the callid 3 request only if
			// UserMethod.getLoginUser returns a user.
			if (re.msgbody.resultCode == 1) {
				setUser();
				sendClientId(); // 登录成功后向服务器发送ClientId
				getQunList();
			} else {
				Message msg = uiHandler.obtainMessage(uiId_showAlert);
				msg.obj = re.msgbody.resultMsg;
				uiHandler.sendMessage(msg);
			}
		} else if (result.getCallid() == 3) {
			YBT_GetUserGroupResult re = (YBT_GetUserGroupResult) result;
			UserMethod.setQun2Db(this, re);
			Intent intento = new Intent();
			intento.setClass(this, MainActivity.class);
			this.startActivity(intento);
			finish();

		}

		super.onSuccessResult(result);
	}

	public void sendClientId() {

		YBTApplication.SendClientId(this);
	}

	// Asks for the account's groups (callid 3); onSuccessResult stores them through setQun2Db and
	// opens MainActivity.
	public void getQunList() {

		UserBean user = UserMethod.getLoginUser(this);
		if (user != null) {
			YBT_GetUserGroupRequest request = new YBT_GetUserGroupRequest(this,
					3, user.account_id);
			SendRequets(request, "get", false);
		}
	}

	// Builds the user record from the login fields, keeping is_check from an existing database
	// entry or using 0 for a new user. It then saves the credentials and ids to preferences and
	// empties the XXT auth, YBT auth and signature tables.
	public void setUser() {
		UserBean userbean = new UserBean();
		UserMethod.setUsername(this, user_name);
		UserBean user = UserMethod.getUserInfoFromDb(this);
		// 判断用户表中该用户是否存在，存在的话，获取其是否被设为对勾状态。
		if (user == null) {
			userbean.mobile = user_name;
			userbean.password = user_password;
			userbean.is_check = 0;
		} else {
			userbean.mobile = user_name;
			userbean.password = user_password;
			userbean.is_check = user.is_check;
		}
		userbean.account_id = account_id;
		userbean.Web_id = XXT_ID;
		userbean.UserType = usertype;
		UserMethod.XXT_TICKET = this.XXT_TICKET;
		UserMethod.setUserInfo(this, userbean);

		SharePrefUtil.saveString(this, "login_name", user_name);
		SharePrefUtil.saveString(this, "login_pwd", user_password);
		SharePrefUtil.saveString(this, "login_webid", XXT_ID);
		SharePrefUtil.saveInt(this, "login_type", usertype);
		// A check_flag of 1 makes setDatas show the terms box as already accepted on the next
		// start.
		SharePrefUtil.saveInt(this, "check_flag", 1);
		if (xxt_info != null && !xxt_info.equals("")) {
			SharePrefUtil.saveString(this, "XXT_INFO", xxt_info);
		}

		if (LoginType != 4) { // 保持登录角色
			SharePrefUtil.saveInt(this, "LoginType", LoginType);

		}
		// 清除各种表里的老数据
		UserXXTAuthTable uxat = new UserXXTAuthTable(this);
		uxat.removeAll();
		UserYBTAuthTable uyat = new UserYBTAuthTable(this);
		uyat.removeAll();
		SignNameTable snt = new SignNameTable(this);
		snt.removeAll();
	}

	// Shows an alert naming the failed step for callids 1 to 3. A failed group fetch still opens
	// MainActivity; a failure with callid 1000 gets no alert.
	@Override
	public void onFailResult(HttpResultBase result) {
		HttpFailResult re = (HttpFailResult) result;
		if (result.getCallid() == 1) {

			Message msg = uiHandler.obtainMessage(uiId_showAlert);
			msg.obj = "选择身份失败:" + re.getError();
			uiHandler.sendMessage(msg);

		} else if (result.getCallid() == 2) {

			Message msg = uiHandler.obtainMessage(uiId_showAlert);
			msg.obj = "登录校讯通失败:" + re.getError();
			uiHandler.sendMessage(msg);

		} else if (result.getCallid() == 3) {

			Message msg = uiHandler.obtainMessage(uiId_showAlert);
			msg.obj = "获取群组信息失败:" + re.getError();
			uiHandler.sendMessage(msg);
			Jump(MainActivity.class);

		}

		super.onFailResult(result);
	}

	// A message is obtained for every call, but only callids 1 to 3 post it, so the callid 1000
	// request shows no progress text.
	@Override
	public void onStartResult(int callid, Object tag) {
		Message msg = uiHandler.obtainMessage(uiId_showLoadDialog);
		if (callid == 1) {
			msg.obj = "身份登录中...";
			uiHandler.sendMessage(msg);
		} else if (callid == 2) {
			msg.obj = "校讯通登录中...";
			uiHandler.sendMessage(msg);
		} else if (callid == 3) {
			msg.obj = "获取群组信息...";
			uiHandler.sendMessage(msg);
		}

		super.onStartResult(callid, tag);

	}

	// Back finishes every activity in UserMethod.g_acList and consumes the key, so the default
	// back handling never runs on this screen.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			for (Activity ac : UserMethod.g_acList) {
				ac.finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// Dismisses the dialog after every request, whatever its call id.
	@Override
	public void onStopResult(int callid, Object tag) {
		uiHandler.sendEmptyMessage(uiId_DismissLoadDialog);
		super.onStopResult(callid, tag);
	}

	// Tells a network failure apart by the "Unable to resolve host" text in the error and gives a
	// no-connection message; any other error text is shown after a generic prefix.
	@Override
	public void onErrorLogin(HttpResultBase result) {
		uiHandler.sendEmptyMessage(uiId_DismissLoadDialog);
		HttpFailResult re = (HttpFailResult) result;
		// 请求失败 Unable to resolve host
		if (re.getError().contains("Unable to resolve host")) {
			Message msg = uiHandler.obtainMessage(uiId_showAlert);
			msg.obj = "登录失败，无网络连接，请检查您的网络设置。";
			uiHandler.sendMessage(msg);
		} else {
			Message msg = uiHandler.obtainMessage(uiId_showAlert);
			msg.obj = "登录失败:" + re.getError();
			uiHandler.sendMessage(msg);
		}
	}

	// Removes the hint overlay held in loginHintMaskFragment and clears showMask.
	private void hideTheAssert() {
		YBTLog.d("ybt", "hideTheAssert");
		getFragmentManager().beginTransaction()
				.remove(loginHintMaskFragment).commit();

		showMask = false;
	}

	// Non-static inner fragment, so it can read the activity's rootView and call hideTheAssert; it
	// sets showMask when its view is created.
	public class LoginHintMaskFragment extends Fragment {

		public LoginHintMaskFragment() {
			YBTLog.d("ybt", "LoginHintMaskFragment new ");
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			YBTLog.d("ybt", "LoginHintMaskFragment onCreateView ");
			View view = inflater.inflate(R.layout.firstloginhint, null);
			YBTLog.d("ybt", "create assert " + rootView.getWidth() + "  "
					+ rootView.getHeight());
			// Sizes the overlay to the current root view so that it covers the whole screen; one
			// tap on it removes it.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(rootView.getWidth(),
					rootView.getHeight());

			view.setLayoutParams(params);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideTheAssert();
				}
			});
			showMask = true;
			return view;
		}
	}

	// getCurrentFocus returns null when no view has focus; the resulting exception is caught and
	// false is returned instead of hiding the keyboard.
	private boolean hideKeyBoard() {

		try {
			((InputMethodManager) getSystemService(LoginActivity.this.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			return true;

		} catch (NullPointerException e) {

		}
		return false;
	}

	// Content layout inside sc_content, assigned in bindController; its measured height drives the
	// scroll offset.
	private LinearLayout mLayout;

	// Scrolls to the bottom whenever the content is taller than the scroll view: a 1200 px layout
	// in a 900 px view gives scrollTo(0, 300). It then runs again after 300 ms.
	private Runnable mScrollToBottom = new Runnable() {
		@Override
		public void run() {
			int off = mLayout.getMeasuredHeight() - sc_content.getHeight();
			if (off > 0) {
				sc_content.scrollTo(0, off);
			}
			mHandler.postDelayed(mScrollToBottom, 300);
		}
	};

	// Holds the activity through a WeakReference so that queued messages do not keep it alive; if
	// it has already been collected, messages are ignored.
	static class UIHandle extends Handler {
		WeakReference<LoginActivity> mActivity;

		public UIHandle(LoginActivity activity) {
			mActivity = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity ac = mActivity.get();
			if (ac != null) {
				switch (msg.what) {
				case uiId_showLoadDialog:
					// Load dialogs are skipped while bShowLoadDialog is false, as it is during
					// silent auto-login.
					if (ac.bShowLoadDialog)
						ac.showLoadDialog(msg.obj.toString());
					break;
				case uiId_DismissLoadDialog:
					ac.DismissLoadDialog();
					break;
				case uiId_showAlert:
					if (ac != null && msg.obj != null) {
						Log.i("msg1=", msg.toString() + " ");
						ac.alertText(msg.obj.toString());
					}
					break;
				case uiId_hideAutoLoginImage:
					ac.autoLoginImage.setVisibility(View.GONE);
					ac.ly_login.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	}

	// Created as an instance field initializer, so it already exists before any lifecycle callback
	// posts to it.
	public LoginActivity.UIHandle uiHandler = new LoginActivity.UIHandle(this);

}
