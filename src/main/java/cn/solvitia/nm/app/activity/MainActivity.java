package cn.solvitia.nm.app.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.MenuAdapter;
import cn.solvitia.nm.app.MyFragmentPagerAdapter;
import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.ReviveMain;
import cn.solvitia.nm.app.RollNavigationBar;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.jzh.JzhListActivity;
import cn.solvitia.nm.app.activity.me.PersonalInfoActivity;
import cn.solvitia.nm.app.activity.me.SetConst;
import cn.solvitia.nm.app.activity.me.SettingsActivity;
import cn.solvitia.nm.app.activity.me.SuggestActivity;
import cn.solvitia.nm.app.activity.notice.XXT_GetNoticeNameRequest;
import cn.solvitia.nm.app.activity.notice.XXT_GetNoticeNameResult;
import cn.solvitia.nm.app.activity.notice.XXT_MultildentityChooseResult;
import cn.solvitia.nm.app.activity.notice.send.SendNoticeActivity;
import cn.solvitia.nm.app.adapter.MainFragmentAdapter;
import cn.solvitia.nm.app.auth.AuthListener;
import cn.solvitia.nm.app.auth.AuthMethod;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.db.SignNameTable;
import cn.solvitia.nm.app.favor.FavorMainActivity;
import cn.solvitia.nm.app.fragment.me.MeFragment;
import cn.solvitia.nm.app.fragment.message.MessageFragment;
import cn.solvitia.nm.app.fragment.message.OnFragmentListener;
import cn.solvitia.nm.app.fragment.message.YBT_GetMyInfoRequest;
import cn.solvitia.nm.app.fragment.message.YBT_GetMyInfoResult;
import cn.solvitia.nm.app.fragment.parentschild.ParentschildFragment;
import cn.solvitia.nm.app.fragment.phonebook.AddFriendMainActivity;
import cn.solvitia.nm.app.fragment.phonebook.InvitationConActivity;
import cn.solvitia.nm.app.fragment.phonebook.ManageClassMessageActivity;
import cn.solvitia.nm.app.fragment.phonebook.PhoneBookFragment;
import cn.solvitia.nm.app.fragment.phonebook.PhoneBookViewerActivity;
import cn.solvitia.nm.app.fragment.phonebook.PicShareActivity;
import cn.solvitia.nm.app.fragment.phonebook.ReadPhoneBookThread;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.ResultInterface;
import cn.solvitia.nm.app.login.AutoLogin;
import cn.solvitia.nm.app.menu.GridMenuItem;
import cn.solvitia.nm.app.menu.YBTOnMenuItemClickListener;
import cn.solvitia.nm.app.menu.YBTPopUpMenu;
import cn.solvitia.nm.app.showmsg.ShowMsg;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.SysUtils;
import cn.solvitia.nm.app.util.TimeUtil;
import cn.solvitia.nm.app.util.YBTLog;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MainActivity extends SherlockFragmentActivity implements
		ResultInterface, // 网路请求回调
		YBTOnMenuItemClickListener, // 菜单回调
		AuthListener, // 权限回调
		OnFragmentListener, // Fragment回调
		RollNavigationBar.NavigationBarListener, ViewPager.OnPageChangeListener {

	private static final int GETMYINFO = 2;

	private static final int ID_onActivity_SendNotice = 1;
	MyNavigationBarAdapter adapter;
	BitmapDescriptor mCurrentMarker;

	/** 底部导航栏 */
	private RollNavigationBar rnb;
	private ViewPager viewPager;
	public int frameid;
	public MainFragmentAdapter adapter1;
	private ArrayList<Fragment> fragmentsList;
	private View mainActionBarView;
	public YBTPopUpMenu ybt_menu;
	public final int what_readbegin_db = 9, what_readend_db = 10;
	public final int what_readbegin = 11, what_readend = 12;
	public final int what_auth = 20, what_showalert = 21;
	YBT_GetMyInfoResult.MessageResultClass item = null;
	String unreaddot = "<img src=\"2130838400\" />";
	List<String> titleStr = new ArrayList<String>();
	private MyReceiver receiver = null;
	private IntentFilter filter = new IntentFilter();

	private ArrayList<GridMenuItem> menus_more;
	private MenuChangeReceiver menureceiver;
	private PhoneBookUpdateReceiver pbreceiver;
	MenuItem addItem = null;
	public int repeat = 3;
	AuthMethod auth = null;
	XXT_MultildentityChooseResult.ResultBody MenuAuth = null;
	private RefreshIndicatorHandler refreshIndicatorHandler = new RefreshIndicatorHandler(this);

	@Override
	public void onCreate(Bundle arg0) {
		YBTLog.d("ybt_daemon", "MainActivity start");
		super.onCreate(arg0);

		setContentView(R.layout.activity_main);
		UserMethod.addActivity(this);
		menureceiver = new MenuChangeReceiver();
		IntentFilter itf = new IntentFilter();
		itf.addAction("cn.solvitia.nm.app.mainactivity.MenuChangeReceiver");
		registerReceiver(menureceiver, itf);

		IntentFilter itf3 = new IntentFilter();
		itf3.addAction("cn.solvitia.nm.app.mainactivity.PbUpdateReceiver");
		registerReceiver(pbreceiver = new PhoneBookUpdateReceiver(), itf3);

		initActionBar();
		initView();
		initData();
		InitMenusNoAuth();

		if (!YBTApplication.bStartDeamon) {
			ReviveMain.stopDaemonProcess();
			ReviveMain.startDaemonProcess();
		}

		PushManager.getInstance().initialize(this.getApplicationContext());
		handle.sendEmptyMessage(what_auth);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menuMainAction) {

		MenuItem add = menuMainAction.add(1, 0, 0, "更多");
		add.setIcon(R.drawable.tab_add);
		add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		addItem = add;

		return super.onCreateOptionsMenu(menuMainAction);

	}

	/**
	 * 菜单点击事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getGroupId()) {
		case 1:
			showMenu(1, item.getActionView());
			break;
		case 2:
			showMenu(2, item.getActionView());
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	public void showMenu(int menuType, View parent) {
		if (menuType == 1) {
			if (menus_more == null) {
				ShowMsg.alertText(this, "菜单初始化中，请稍候再试");
			} else {
				ybt_menu.setMenuData(menus_more, "more");
				ybt_menu.showMenu(getSupportActionBar().getCustomView());
			}
		} else {
			ybt_menu.showMenu(getSupportActionBar().getCustomView());
		}

	}

	/**
	 * 监听返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.moveTaskToBack(true);
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMenu(2, addItem.getActionView());
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		initTitleStr();

		rnb = (RollNavigationBar) findViewById(R.id.indicator);
		viewPager = (ViewPager) findViewById(R.id.pager);
		rnb.setSelecterMoveContinueTime(0.1f);
		rnb.setSelecterDrawableSource(R.color.white);
		rnb.setSelectedChildPosition(0);
		adapter = new MyNavigationBarAdapter(this, list);
		rnb.setAdapter(adapter);
		rnb.setNavigationBarListener(this);

		// add tab items

		MessageFragment fragment_message = MessageFragment.newInstance(rnb);
		ParentschildFragment fragment_find = ParentschildFragment
				.newInstance(this);
		PhoneBookFragment fragment_catalog = PhoneBookFragment
				.newInstance(this);
		MeFragment fragment_me = MeFragment.newInstance(this);

		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(fragment_message);
		fragmentsList.add(fragment_catalog);
		fragmentsList.add(fragment_find);
		fragmentsList.add(fragment_me);
		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
	}

	private String[] title = { "消息", "通讯录", "发现", "我" };
	private int[] photo = { R.drawable.nav_menu_message,
			R.drawable.nav_menu_category, R.drawable.nav_menu_parent,
			R.drawable.nav_menu_me };
	private int[] photoSelected = { R.drawable.nav_menu_message_selected,
			R.drawable.nav_menu_category_selected,
			R.drawable.nav_menu_parent_selected, R.drawable.nav_menu_me_selected };
	List<Map<String, Object>> list = new LinkedList<Map<String, Object>>();

	private void initTitleStr() {
		list = new LinkedList<Map<String, Object>>();
		int[] Nums = new int[4];
		if (UnReadDotUtil.getMessageRedDot(this)) {
			Nums[0] = 1;
		}

		if (UnReadDotUtil.getQinziRedDot(this)
				|| UnReadDotUtil.getClassRedDot(this)) {
			Nums[2] = 1;
		}

		for (int i = 0; i < title.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", title[i]);
			map.put("photo", photo[i]);
			map.put("photoSelected", photoSelected[i]);
			map.put("msgnum", Nums[i]);
			list.add(map);
		}
	}

	class MyNavigationBarAdapter extends BaseAdapter implements MenuAdapter {
		private LayoutInflater mInflater;
		private List<Map<String, Object>> list;

		public MyNavigationBarAdapter(Context context,
				List<Map<String, Object>> list) {
			mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			mInflater.inflate(R.layout.itemtest, (ViewGroup) convertView);
			RollNavigationBar rollNavigationBar = (RollNavigationBar) parent;
			ImageView image_view = (ImageView) convertView
					.findViewById(R.id.image_view);
			TextView title_view = (TextView) convertView
					.findViewById(R.id.title_view);
			ImageView image_view_tips = (ImageView) convertView
					.findViewById(R.id.image_view_tips);

			int num = (Integer) list.get(position).get("msgnum");
			if (num > 0)
				image_view_tips.setVisibility(View.VISIBLE);

			String title = list.get(position).get("title") + "";
			int photo = (Integer) list.get(position).get("photo");
			int photoSelected = (Integer) list.get(position).get("photoSelected");

			if (position == rollNavigationBar.getSelectedChildPosition()) {
				image_view.setBackgroundResource(photoSelected);
				title_view.setTextColor(getResources().getColor(
						R.color.bg_change));
			} else {
				image_view.setBackgroundResource(photo);
			}

			title_view.setText(title);

			return convertView;
		}

	}

	protected void refreshTitleStr() {
		initTitleStr();
		adapter = new MyNavigationBarAdapter(this, list);
		rnb.removeAllViews();
		rnb.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	};

	public void refreshMenu() {
		InitMenus(null);
	}

	public void InitMenusNoAuth() {
		if (menus_more != null) {
			menus_more.removeAll(menus_more);
			menus_more = null;
		}
		menus_more = new ArrayList<GridMenuItem>();

		// 加载menu
		GridMenuItem item2 = new GridMenuItem();
		GridMenuItem item4 = new GridMenuItem();
		GridMenuItem item13 = new GridMenuItem();
		// 获取登录人信息
		UserBean user = UserMethod.getLoginUser(this);

		if (user == null) {
			AutoLogin.login(this);
		}
		user = UserMethod.getLoginUser(this);

		if (user == null) {
			YBTApplication.restart(this, true);
		}

		int temp = SharePrefUtil.getInt(this, "LoginType", -1);
		if (temp == 0) {
			item2.menu_icon_id = R.drawable.menu_qunchat;
			item2.menu_text = "发起群聊";
			item2.menu_id = 2;
			menus_more.add(item2);
		}

		item4.menu_icon_id = R.drawable.menu_photo;
		item4.menu_text = "拍照分享";
		item4.menu_id = 4;

		menus_more.add(item4);

		ybt_menu = new YBTPopUpMenu(this);
		ybt_menu.setListener(this);
	}

	public void InitMenus(XXT_MultildentityChooseResult.ResultBody auth2) {

		if (auth2 == null) {
			if (MenuAuth == null) {
				return;
			} else {
				auth2 = MenuAuth;
			}
		} else {
			MenuAuth = auth2;
		}

		if (menus_more != null) {
			menus_more.removeAll(menus_more);
			menus_more = null;
		}
		menus_more = new ArrayList<GridMenuItem>();

		// 加载menu
		GridMenuItem item1 = new GridMenuItem();
		GridMenuItem item2 = new GridMenuItem();
		GridMenuItem item3 = new GridMenuItem();
		GridMenuItem item4 = new GridMenuItem();
		GridMenuItem item5 = new GridMenuItem();
		GridMenuItem item11 = new GridMenuItem();
		GridMenuItem item12 = new GridMenuItem();
		GridMenuItem item13 = new GridMenuItem();
		GridMenuItem item20 = new GridMenuItem();
		GridMenuItem item21 = new GridMenuItem();
		// 获取登录人信息
		UserBean user = UserMethod.getLoginUser(this);

		if (user == null) {
			AutoLogin.login(this);
		}
		user = UserMethod.getLoginUser(this);

		if (user == null) {
			YBTApplication.restart(this, true);
		}

		if ((user.UserType == 0 || user.UserType == 9)) {

			if (auth2.json.account.sendToColleaguesPower
					|| auth2.json.account.sendToParentsPower) {
				item1.menu_icon_id = R.drawable.menu_notice;
				item1.menu_text = "发公告";
				item1.menu_id = 1;
				menus_more.add(item1);
			}
			// 是否就绪是否接送老师
			boolean isJiesong = auth2.json.account.sendToParentsPower;
			if (isJiesong) {
				item20.menu_icon_id = R.drawable.icon_jzh;
				item20.menu_text = "家长会";
				item20.menu_id = 20;
				menus_more.add(item20);
			}
		}

		int temp = SharePrefUtil.getInt(this, "LoginType", -1);
		if (temp == 0) {
			item2.menu_icon_id = R.drawable.menu_qunchat;
			item2.menu_text = "发起群聊";
			item2.menu_id = 2;
			menus_more.add(item2);
		}
		if ((user.UserType == 0 || user.UserType == 9)
				&& auth2.json.account.masterUnits != null
				&& auth2.json.account.masterUnits.size() > 0) {
			item12.menu_icon_id = R.drawable.class_manage;
			item12.menu_text = "班级管理";
			item12.menu_id = 12;
			menus_more.add(item12);
		}

		if ((user.UserType == 0 || user.UserType == 9)
				&& auth2.json.account.masterUnits != null
				&& auth2.json.account.masterUnits.size() > 0) {
			// 校管理员
			item5.menu_icon_id = R.drawable.menu_invite;
			item5.menu_text = "邀请家长";
			item5.menu_id = 5;
			menus_more.add(item5);
		}
		item4.menu_icon_id = R.drawable.menu_photo;
		item4.menu_text = "拍照分享";
		item4.menu_id = 4;

		menus_more.add(item4);

		// 无论什么人都可以加朋友
		item3.menu_icon_id = R.drawable.menu_add_address;
		item3.menu_text = "添加朋友";
		item3.menu_id = 3;
		menus_more.add(item3);

		item21.menu_icon_id = R.drawable.menu_help;
		item21.menu_text = "意见反馈";
		item21.menu_id = 21;
		menus_more.add(item21);

		SharePrefUtil.saveBoolean(this, "isStudentAuth", false);

		if ((user.UserType == 2 || (user.UserType == 9))
				&& (!auth2.json.account.sendToColleaguesPower)
				&& (!auth2.json.account.sendToParentsPower)) {
			// 部分权限的用户，他有这个操作权限，不等同于权限是老师
			SharePrefUtil.saveBoolean(this, "isStudentAuth", true);
			item13.menu_icon_id = R.drawable.menu_lianxiteacher;
			item13.menu_text = "联系老师";
			item13.menu_id = 13;
			menus_more.add(item13);
		}

		ybt_menu = new YBTPopUpMenu(this);
		ybt_menu.setListener(this);
	}

	private void initData() {
		// 加载本地电话薄
		if (UserMethod.getPhoneBookPtr() == null) {
			handle.sendEmptyMessage(1);
		}
		YBT_GetMyInfoRequest request = new YBT_GetMyInfoRequest(this,
				GETMYINFO);
		request.setIcallback(this);
		request.sendRequest("post", false);
		// 注册広播接收
		receiver = new MyReceiver();
		// 加入action
		filter.addAction("com.igexin.sdk.action.YOUR_GETUI_APP_ID");
		// 注册
		registerReceiver(receiver, filter);

	}

	private void initActionBar() {

		// 设置Bar的界面
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);// 取消原来的图标和标题的显示
		getSupportActionBar().setDisplayShowHomeEnabled(false);// 取消应用程序的图标显示

		// 加载自己的actionbar布局
		mainActionBarView = LayoutInflater.from(this).inflate(
				R.layout.main_action_bar, null);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.tab));
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		getSupportActionBar().setCustomView(mainActionBarView);

	}

	public Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1:// 读取通讯录
				loadPhoneBookFromDb();
				break;

			case what_readend_db:
				if (UserMethod.getPhoneBookPtr() == null
						|| UserMethod.getPhoneBookPtr().size() <= 1) {
					// 如果没有找到的话
					loadPhoneBookFromNet();
				}
				break;

			case what_auth:
				if (auth != null) {
					auth = null;
				}
				if (auth == null) {
					auth = new AuthMethod(MainActivity.this, MainActivity.this,
							360);
				}
				auth.start();

			case what_showalert:
				if (msg.obj != null && !isFinishing()) {
					ShowMsg.alertText(MainActivity.this, msg.obj.toString());
				}
				break;

			}

			super.handleMessage(msg);
		}

	};

	/**
	 * @see 资源释放
	 */
	@Override
	protected void onDestroy() {
		UserMethod.delActivity(this);
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (menureceiver != null) {
			unregisterReceiver(menureceiver);
		}
		if (pbreceiver != null) {
			unregisterReceiver(pbreceiver);
		}
		super.onDestroy();
	}

	/**
	 * 
	 * @see 返回正确结果的回调
	 */
	public void onSuccessResult(HttpResultBase result) {

		// make sure it is called back from the GETMYINFO request
		if (result.getCallid() == GETMYINFO) {
			Log.i("myinfo", result.content);

			Gson gson = new Gson();
			try {
				item = gson.fromJson(result.content,
						YBT_GetMyInfoResult.MessageResultClass.class);
			} catch (Exception e) {
				item = null;
			}

			if (item != null) {

				if (item.basicData != null) {
					UserMethod.userNickName = item.basicData.nickName;
					if (item.basicData.imageUrl != null) {
						SharePrefUtil.saveString(this,
								SetConst.USER_LOGO(this), item.basicData.imageUrl);
					}
				}

			}

		}

	}

	/**
	 * @see 失败返回的回调
	 */
	public void onFailResult(HttpResultBase result) {

	}

	/**
	 * @see 开始请求的回调
	 */
	public void onStartResult(int callid, Object tag) {

	}

	public void getName() {
		UserBean user = UserMethod.getLoginUser(this);
		if ((user.UserType == 0 || user.UserType == 9)) {
			SignNameTable st = new SignNameTable(this);
			Cursor cur = st.Query();
			if (cur.getCount() > 0) {

				cur.moveToFirst();
				String time = cur.getString(cur
						.getColumnIndex(SignNameTable.TIME));
				cur.close();
				// 签名缓存未过期则不再请求
				if (!TimeUtil.bIsOverTime(time, 2 * 60)) {
					return;
				}

			} else {
				cur.close();
			}

			XXT_GetNoticeNameRequest request = new XXT_GetNoticeNameRequest(
					this, 1, UserMethod.getLoginUser(this).Web_id);
			request.setIcallback(new ResultInterface() {
				@Override
				public void onSuccessResult(HttpResultBase result) {
					XXT_GetNoticeNameResult re = (XXT_GetNoticeNameResult) result;
					if (re.datas != null) {
						if (re.datas.rs_list != null) {
							SignNameTable st = new SignNameTable(
									MainActivity.this);
							st.removeAll();
							ContentValues values = new ContentValues();
							values.put(SignNameTable.CONTENT, re.content);
							values.put(SignNameTable.TIME,
									TimeUtil.dateToString(new Date()));
							st.insert(values);
						}
					}

				}

				@Override
				public void onStopResult(int callid, Object tag) {
				}

				@Override
				public void onStartResult(int callid, Object tag) {
					YBTLog.i("ybt", "开始获取签名");
				}

				@Override
				public void onFailResult(HttpResultBase result) {

				}
			});
			request.sendRequest("get", false);

		}

	}

	/**
	 * @see 停止请求的回调
	 */
	public void onStopResult(int callid, Object tag) {
	}

	/**
	 * 数据库读取通讯录
	 */
	public void loadPhoneBookFromDb() {
		ReadPhoneBookThread thread = new ReadPhoneBookThread(this, handle,
				false, what_readbegin_db, what_readend_db, null);
		thread.start();
	}

	/**
	 * 从网络读取通信录
	 */
	public void loadPhoneBookFromNet() {
		ReadPhoneBookThread thread = new ReadPhoneBookThread(this, handle,
				true, what_readbegin, what_readend, null);
		thread.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		UserBean user = UserMethod.getLoginUser(this);

		if (user == null) {
			AutoLogin.login(this);
		}
		user = UserMethod.getLoginUser(this);

		if (user == null) {
			YBTApplication.restart(this);
		}

		String bRefreshPhonebook = SharePrefUtil
				.getShareStringData(SetConst.REFRESH_PHONEBOOK(this));
		if ("1".equals(bRefreshPhonebook)) {// 刷新通讯录
			handle.sendEmptyMessage(1);
			SharePrefUtil.saveString(this, SetConst.REFRESH_PHONEBOOK(this),"0");
		}
		getName();
		refreshIndicatorHandler.sendEmptyMessage(1);
	}

	public void Jump(Class classs) {
		Intent intent = new Intent(this, classs);
		startActivity(intent);
	}

	public void sendNotice() {
		Intent intent = new Intent(MainActivity.this, SendNoticeActivity.class);
		startActivityForResult(intent, ID_onActivity_SendNotice);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == ID_onActivity_SendNotice) {
			if (data != null) {
				String msg = data.getStringExtra("msg");
				if (msg != null) {
					ShowMsg.alertText(MainActivity.this, msg);
				}

			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private final int ID_onActivity_Chat = 2, ID_onActivity_addFriend = 3,
			ID_onActivity_showPhotoShare = 4, ID_onActivity_Invitation = 5,
			ID_onActivity_showSetting = 10,
			ID_onActivity_ManageClass = 12, ID_onActivity_LianXiTeacher = 13,
			ID_onActivity_jiesongjzh = 20, ID_onActivity_fankui = 21;

	@Override
	public void onYbtMenuItemClick(int position, GridMenuItem item, Object obj) {

		switch (item.menu_id) {
		// 发公告
		case ID_onActivity_SendNotice:
			sendNotice();
			break;
		case ID_onActivity_Chat:
			Intent intent = new Intent(this, PhoneBookViewerActivity.class);
			intent.putExtra("status", 0);
			startActivityForResult(intent, 0);
			break;
		case ID_onActivity_addFriend:
			Intent intento = new Intent();
			intento.setClass(MainActivity.this, AddFriendMainActivity.class);
			startActivity(intento);

			break;
		case ID_onActivity_showPhotoShare:
			Intent intents = new Intent();
			intents.setClass(MainActivity.this, PicShareActivity.class);
			startActivity(intents);

			break;
		case ID_onActivity_Invitation:
			Intent intent2 = new Intent();
			intent2.setClass(MainActivity.this, InvitationConActivity.class);
			startActivity(intent2);
			break;
		case ID_onActivity_showSetting:
			Jump(SettingsActivity.class);
			break;
		case ID_onActivity_ManageClass:
			Jump(ManageClassMessageActivity.class);
			break;
		case ID_onActivity_LianXiTeacher:
			Intent intent213 = new Intent(this, PhoneBookViewerActivity.class);
			intent213.putExtra("status", 5);
			startActivityForResult(intent213, 0);
			break;
		case ID_onActivity_jiesongjzh:
			Intent it = new Intent(this, JzhListActivity.class);
			startActivity(it);
			break;
		case ID_onActivity_fankui:
			Intent it2 = new Intent(this, SuggestActivity.class);
			startActivity(it2);
			break;

		// 个人信息
		case 6:
			Jump(PersonalInfoActivity.class);
			break;
		// 我的收藏
		case 8:
			Jump(FavorMainActivity.class);
			break;

		}

	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			switch (bundle.getInt("action")) {
			case 10001:
				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");

				if (payload != null) {
					if (SysUtils.isTopActivity(
							"cn.solvitia.nm.app.activity.MainActivity",
							MainActivity.this)) {// 如果在此页面,直接刷新
						refreshIndicatorHandler.sendEmptyMessageDelayed(1, 800);
					}
				}
				break;
			}
		}
	}

	public class MenuChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean brefresh = false;
			if (intent != null) {
				brefresh = intent.getBooleanExtra("fresh", false);
			}

			if (brefresh) {
				refreshMenu();
			} else {
				XXT_MultildentityChooseResult.ResultBody auth2 = (XXT_MultildentityChooseResult.ResultBody) intent
						.getSerializableExtra("auth");// 登录成功需要处理auth权限才生成menu
				if (auth2 != null) {
					Message msg = menuHandler.obtainMessage(0);
					msg.obj = auth2;

					menuHandler.sendMessage(msg);
				}
			}
		}

	}

	private class PhoneBookUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");

			// 更新类型目前不做处理
			if ("oneUser".equals(type)) {
			}
		}

	}

	@Override
	public void onAuthReturn(XXT_MultildentityChooseResult.ResultBody auth2) {
		if (auth2 != null) {

			Message msg = menuHandler.obtainMessage(0);
			msg.obj = auth2;

			menuHandler.sendMessage(msg);
		} else {
			repeat--;
			if (repeat > 0) {
				handle.sendEmptyMessage(what_auth);
			}
		}

	}

	public Handler menuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				XXT_MultildentityChooseResult.ResultBody auth2 = (XXT_MultildentityChooseResult.ResultBody) msg.obj;
				if (auth2 != null) {
					InitMenus(auth2);
				}
				break;

			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onFragmentAction() {
		refreshIndicatorHandler.sendEmptyMessageDelayed(1, 800);
	}

	public static class RefreshIndicatorHandler extends Handler {
		WeakReference<MainActivity> mActivity;

		public RefreshIndicatorHandler(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			MainActivity ac = mActivity.get();
			if (ac == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				ac.refreshTitleStr();
				ac.adapter.notifyDataSetChanged();

				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		rnb.setSelectedChildPosition(position);
		rnb.moveSelecter();
	}

	@Override
	public void onNavigationBarClick(int position, View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			viewPager.setCurrentItem(position);
			break;

		default:
			break;
		}

	}
}
