/*
 * A parent home screen of tiles opens the child, class-space, recommended-product, app-list and
 * related-activity screens. onActivityCreated finds the tiles, gives them one shared click
 * listener, registers two broadcast receivers and sends two POST requests. Request results come
 * back through onSuccessResult and onFailResult, which route on the call id to handlers that show
 * or hide tiles or go to the next screen. The class-space path fills unitList from a unit-list
 * request or the local unit table, then opens a unit directly or through a chooser dialog. Red-dot
 * badges are refreshed through Handler messages sent from clicks, broadcasts and onResume.
 */
package cn.solvitia.nm.app.fragment.parentschild;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.chat.ChatUtil;
import cn.solvitia.nm.app.activity.me.Product_Activity;
import cn.solvitia.nm.app.activity.me.YBT_GetRecommendFlagRequest;
import cn.solvitia.nm.app.activity.me.YBT_GetRecommendFlagResult;
import cn.solvitia.nm.app.classzone.activity.ClasszoneActivity;
import cn.solvitia.nm.app.classzone.db.Classzone_Unit_Table;
import cn.solvitia.nm.app.classzone.network.YBT_UnitListRequest;
import cn.solvitia.nm.app.classzone.network.YBT_UnitListResponse;
import cn.solvitia.nm.app.classzone.util.ClasszoneDbUtil;
import cn.solvitia.nm.app.classzone.util.DbCacheUtil;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.dialog.ClasszoneChooseUnitAlertDialogForItems;
import cn.solvitia.nm.app.firstparent.activity.YBT_QinziTokenRequest;
import cn.solvitia.nm.app.firstparent.activity.YBT_QinziTokenResult;
import cn.solvitia.nm.app.fragment.base.BaseFragment;
import cn.solvitia.nm.app.fragment.phonebook.XXT_GetHeRequest;
import cn.solvitia.nm.app.fragment.phonebook.XXT_GetHeResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.mp.activity.MpHomeActivity;
import cn.solvitia.nm.app.tigu.activity.TiguHomeActivity;
import cn.solvitia.nm.app.tigu.bean.UserInfo;
import cn.solvitia.nm.app.tigu.network.TIGU_LoginRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_LoginResponse;
import cn.solvitia.nm.app.tigu.util.SelfProfile;
import cn.solvitia.nm.app.util.DbUtils;
import cn.solvitia.nm.app.util.NetworkProber;
import cn.solvitia.nm.app.util.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParentschildFragment extends BaseFragment {
	static final String tag = "parentschindFragment";

	private ImageView firstparents_newthings_logo;

	private ImageView iv_classzone_newthings_logo;

	private RelativeLayout rl_firstparents;// 我的孩子
	private RelativeLayout rl_tigulayout;// 体谷
	private RelativeLayout rl_heparents;// 和我有关
	private RelativeLayout rl_classzone;// 班级空间
	/**
	 * Both filters are fields, so each run of onActivityCreated adds its action again to the same
	 * filter object before registering.
	 */
	private IntentFilter filter = new IntentFilter();
	private IntentFilter filter2 = new IntentFilter();
	private final int CALLID_APPLIST_GET = 3;
	private final int tigu_start = 0;
	private final int tigu_end = 1;
	private static Context ctx;
	/**
	 * Set only by dealhe when a response has a non-empty list, so it stays null until then and
	 * keeps its old value when a later response is empty.
	 */
	public List<XXT_GetHeResult.ActivityList> activityList;
	private View.OnClickListener oncl = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Every tile tap, whichever tile it is, first marks the main-page message row with id
			// -1 and type 7 as readable "1". It then posts message 1 so the badge check in
			// newthingsNoticeLogoHandler runs after that update.
			ContentValues contentValue = new ContentValues();
			contentValue.put(MessageMainpageTable.MESSAGE_READABLE, "1");
			new MessageMainpageTable(getActivity()).updateBy(contentValue, MessageMainpageTable.MESSAGE_ID, "-1", "MESSAGE_TYPE", "7");
			newthingsNoticeLogoHandler.sendEmptyMessage(1);
			// 我的孩子
			if (view.equals(rl_firstparents)) {
				Intent intento = new Intent();
				intento.setClass(getActivity(), MpHomeActivity.class);
				startActivity(intento);
			} else if (view.equals(rl_classzone)) {
				// Blocks repeat taps while the unit list loads. chooseUnit or a failed unit
				// list request makes the tile clickable again.
				rl_classzone.setClickable(false);
				gotoClasszone();
			} else if (view.equals(tuijian)) {//推荐产品
				Jump(Product_Activity.class);
			} else if (view.equals(rl_tigulayout)) {// 我的体谷
				Jump(AppListActivity.class);
			} else if (view.equals(rl_heparents)) {// 和我有关
				// The whole activityList goes in as the single element of an outer list, so
				// HeListActivity receives a list of size one whose element is the list itself, or
				// null if no response has filled it yet.
				ArrayList list = new ArrayList<>();
				list.add(activityList);
				Intent intent = new Intent(getActivity(), HeListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("list", list);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};


	/**
	 * The context is kept in the static ctx, shared by every instance, and set again in
	 * onActivityCreated. heflag, productflag and the unit-table methods read it.
	 */
	public static ParentschildFragment newInstance(Context ctx) {
		// The static context is set before the instance exists, so heflag and productflag can use
		// it even before onActivityCreated runs.
		temp(ctx);
		return new ParentschildFragment();
	}

	static void temp(Context ctx1) {
		ctx = ctx1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated with no parent and returned unattached. The fragment manager then
		// adds it to the container, which is why onActivityCreated can find the tiles through the
		// activity.
		View v = inflater.inflate(R.layout.parentschild_fragment, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The activity attached now replaces any context given to newInstance.
		temp(getActivity());

		initClasszoneViews();

		rl_firstparents = (RelativeLayout) getActivity().findViewById(R.id.rl_firstparents);
		rl_tigulayout = (RelativeLayout) getActivity().findViewById(R.id.tigulayout);
		rl_tigulayout.setOnClickListener(oncl);
		rl_heparents = (RelativeLayout) getActivity().findViewById(R.id.helayout);
		rl_heparents.setOnClickListener(oncl);
		 tuijian=(RelativeLayout)getActivity().findViewById(R.id.tuijianlayout);
		 tuijianurl=(ImageView)getActivity().findViewById(R.id.newproduct);
		tuijian.setOnClickListener(oncl);
		rl_firstparents.setOnClickListener(oncl);
		firstparents_newthings_logo = (ImageView) getActivity().findViewById(R.id.firstparents_newthings_logo);
		// Sets the child badge to match the message table before any click or broadcast arrives.
		newthingsNoticeLogoHandler.sendEmptyMessage(1);
		// Unregisters the receiver left by an earlier run of this method, so only one instance of
		// each receiver stays registered.
		if (receiver != null)
			getActivity().unregisterReceiver(receiver);
		receiver = new MyReceiver();
		// MyReceiver acts only on intents whose "action" extra is 10001 and that carry a non-null
		// payload.
		filter.addAction("com.igexin.sdk.action.YOUR_GETUI_APP_ID");
		getActivity().registerReceiver(receiver, filter);
		if (receiver2 != null)
			getActivity().unregisterReceiver(receiver2);
		receiver2 = new MyReceiver2();
		// Any broadcast whose action is this class's full name refreshes the child badge through
		// MyReceiver2.
		filter2.addAction("cn.solvitia.nm.app.fragment.parentschild.ParentschildFragment");
		getActivity().registerReceiver(receiver2, filter2);
		// Both requests answer asynchronously. Call id 13 goes to deal and call id 21 goes to
		// dealhe through onSuccessResult.
		productflag();
		heflag();
	}

	public void heflag() {
		XXT_GetHeRequest request = new XXT_GetHeRequest(ctx, 21);
		SendRequets(request, "post", false);
	}

	public void productflag() {
		// The user info list string is sent with call id 13; the answer decides the recommend tile
		// in deal.
		String UserList_str = UserMethod.getUserInfoList(ctx);
		YBT_GetRecommendFlagRequest request = new YBT_GetRecommendFlagRequest(
				ctx, 13, 1, UserList_str);
		SendRequets(request, "post", false);
	}

	private void refreshClasszoneRemind() {
		// Any positive count shows the class-space dot, for example 3 gives VISIBLE; a count of 0
		// or less gives GONE. It runs on each onResume and after a unit is chosen.
		int cnt = ClasszoneDbUtil.getPushRemindCnt(getActivity());
		if (cnt > 0) {
			iv_classzone_newthings_logo.setVisibility(View.VISIBLE);
		} else {
			iv_classzone_newthings_logo.setVisibility(View.GONE);
		}
	}

	private void initClasszoneViews() {
		rl_classzone = (RelativeLayout) getActivity().findViewById(R.id.rl_classzone);
		iv_classzone_newthings_logo = (ImageView) getActivity().findViewById(R.id.iv_classzone_newthings_logo);
		rl_classzone.setOnClickListener(oncl);
	}

	private MyReceiver receiver = null;
	private MyReceiver2 receiver2 = null;
	private UIHandler uiHandler = new UIHandler();
	RelativeLayout tuijian;
	private ImageView tuijianurl;
	public final int ID_GetToken_app = 1;
	public final int ID_GetToken_tigu = 2;
	private String resultMsg;

	/**
	 * Only what 1 (0x01) is handled; every caller in this class sends 1.
	 */
	private Handler newthingsNoticeLogoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
				case 0x01:
					// Checks the same message row, id -1 and type 7, that the click listener marks
					// readable.
					if (ChatUtil.isReadableInMainMessageTable(getActivity(), "-1", "7")) {
						firstparents_newthings_logo.setVisibility(View.VISIBLE);
					} else {
						firstparents_newthings_logo.setVisibility(View.GONE);
					}
					break;

				default:
					break;
			}
		}
	};


	@Override
	public void onSuccessResult(HttpResultBase result) {
		// Call ids must match the requests: ID_GetToken_tigu from loginTigu, 13 from
		// productflag, 21 from heflag, 9999 from the login sent in handleGetTiguToken, and 11001
		// from gotoClasszone. ID_GetToken_app (1) has no case, so its success falls to default.
		switch (result.getCallid()) {
			case ID_GetToken_tigu:
				handleGetTiguToken(result);
				break;
			case 13:
				deal(result);
				break;
			case 21:
				dealhe(result);
				break;
			case 9999:
				handleTiguLogin(result);
				break;
			case 11001:
				handleUnitListGetResponse(result);
				break;
			default:
				break;
		}
	}

	private void loginTigu() {
		// The dialog shown here is closed by STOP_WAITING from handleTiguLogin, from the failure
		// branch of handleGetTiguToken, or from onFailResult.
		uiHandler.sendMessage(uiHandler.obtainMessage(UIHandler.START_WAITING));
		getToken(ID_GetToken_tigu);
	}

	private void handleTiguLogin(HttpResultBase result) {
		TIGU_LoginResponse response = (TIGU_LoginResponse) result;
		Log.i("tigulogin", response.toString());
		Log.i("tigulogin", response.content);
		UserInfo userinfo = response.datas;
		uiHandler.sendMessage(uiHandler.obtainMessage(UIHandler.STOP_WAITING));
		// Code 1 shows the server's error message. Code 0 with a user id other than null or "0"
		// saves the profile and opens the home screen. Any other code only closes the dialog.
		if (response.datas.getCode() == 1) {
			alertText(response.datas.getErrormsg());
		} else if (response.datas.getCode() == 0) {
			String userid = response.datas.getData().getUser().getUsrid();
			if (userid == null || userid.equals("0")) {
				alertText("请重试");
			} else {
				SelfProfile.saveUsrProfile(userinfo);
				Jump(TiguHomeActivity.class);
			}
		}
	}

	public void deal(HttpResultBase result) {
		YBT_GetRecommendFlagResult re = (YBT_GetRecommendFlagResult) result;
		// isShowRec 1 shows the tile, and isShowNew 1 also shows its "new" image. When the tile is
		// hidden, the image is left as it was.
		if (re.messageresult.isShowRec == 1) {
			tuijian.setVisibility(View.VISIBLE);
			if (re.messageresult.isShowNew == 1) {
				tuijianurl.setVisibility(View.VISIBLE);
			} else {
				tuijianurl.setVisibility(View.GONE);
			}
		} else {
			tuijian.setVisibility(View.GONE);
		}
	}

	public void dealhe(HttpResultBase result) {
		XXT_GetHeResult re = (XXT_GetHeResult) result;
		// A null or empty list hides the related tile and leaves activityList unchanged.
		if (re.data.activityList == null || re.data.activityList.size() == 0) {
			rl_heparents.setVisibility(View.GONE);
		} else {
			rl_heparents.setVisibility(View.VISIBLE);
			activityList = re.data.activityList;
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		// Every failure closes the waiting dialog and posts what 0, which shows a generic failure
		// alert.
		uiHandler.sendMessage(uiHandler.obtainMessage(UIHandler.STOP_WAITING));
		// Only the unit-list call (11001) re-enables the class-space tile that the click listener
		// disabled.
		if (result.getCallid() == 11001)
			rl_classzone.setClickable(true);
		Handler.sendEmptyMessage(0);
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		// Only the app token call shows a named load dialog. The tigu path uses uiHandler instead.
		if (callid == ID_GetToken_app) {
			showLoadDialog("Token获取中");
		}
	}

	@Override
	public void onStopResult(int callid, Object tag) {
		if (callid == ID_GetToken_app) {
			DismissLoadDialog();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshClasszoneRemind();
	}

	@Override
	public void onDestroy() {
		if (filter != null)
			getActivity().unregisterReceiver(receiver);
		if (filter2 != null)
			getActivity().unregisterReceiver(receiver2);
		super.onDestroy();
	}

	private class MyReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// Reads the int extra "action". The payload bytes are only checked for null, never
			// parsed.
			switch (bundle.getInt("action")) {
				case 10001:
					// 获取透传数据
					byte[] payload = bundle.getByteArray("payload");

					if (payload != null) {

						newthingsNoticeLogoHandler.sendEmptyMessage(1);

					}
					break;

				default:
					break;
			}
		}
	}

	private class MyReceiver2 extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			newthingsNoticeLogoHandler.sendEmptyMessage(1);

		}
	}

	private class UIHandler extends Handler {
		public static final int STOP_WAITING = 1;
		public static final int START_WAITING = 0;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case STOP_WAITING:
					DismissLoadDialog();
					break;

				case START_WAITING:
					showLoadDialog(null);
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}
	}

	public void openAppWithToken() {
		getToken(ID_GetToken_app);
	}

	/**
	 * The call id passed in decides the result route. ID_GetToken_tigu (2) goes to
	 * handleGetTiguToken, while ID_GetToken_app (1) has no success case.
	 */
	public void getToken(int callid) {
		YBT_QinziTokenRequest request = new YBT_QinziTokenRequest(getActivity(), callid);
		SendRequets(request, "get", false);
	}

	/** 获取Token成功后用其登录体谷 */
	private void handleGetTiguToken(HttpResultBase result) {
		YBT_QinziTokenResult re = (YBT_QinziTokenResult) result;
		// Calling equals on the literal keeps a null resultCode on the failure branch. On success,
		// the token is sent as call id 9999, which onSuccessResult hands to handleTiguLogin.
		if ("1".equals(re.datas.resultCode)) {
			TIGU_LoginRequest request = new TIGU_LoginRequest(getActivity(), 9999, re.datas.userToken, "");
			SendRequets(request, "get", false);
		} else {
			uiHandler.sendMessage(uiHandler.obtainMessage(UIHandler.STOP_WAITING));
			alertText("Token获取失败,请重试");
		}

	}


	private void gotoClasszone() {
		// A request is sent only when the network is up and the cache asks for a refresh.
		// Otherwise the stored table is used, even when a refresh is due but there is no network.
		if (NetworkProber.isNetworkAvailable(getActivity())
				&& DbCacheUtil.isUnitNeedRefresh(getActivity()))//check network
		{
			YBT_UnitListRequest request = new YBT_UnitListRequest(getActivity(), 11001);
			SendRequets(request, "get", false);
		} else {
			getClasszoneUnitListFromDb();
			chooseUnit();
		}
	}

	/**
	 * Shared by the request path, the database path, the chooser dialog and handleChooseUnit. A
	 * chosen position indexes this list.
	 */
	List<YBT_UnitListResponse.UnitList_Unit> unitList;

	private void handleUnitListGetResponse(HttpResultBase result) {
		YBT_UnitListResponse response = (YBT_UnitListResponse) result;
		// resultCode 1 replaces the list, rewrites the table and then picks a unit. Any other code
		// re-enables the tile and shows the server message.
		if (response.datas.resultCode == 1) {
			unitList = response.datas.unitList;
			writeUnitList2Db();
			chooseUnit();
		} else {
			rl_classzone.setClickable(true);
			alertText(response.datas.resultMsg);
		}
	}

	private void chooseUnit() {
		// Re-enabling comes first so all three branches leave the tile clickable.
		rl_classzone.setClickable(true);

		// No units shows an alert, one unit opens at position 0 with no dialog, and two or more
		// open the chooser.
		switch (unitList.size()) {
			case 0:
				alertText("班级信息不存在 ");
				break;
			case 1:
				handleChooseUnit(0);
				break;
			default:
				showChooseUnitDlg();
				break;
		}
	}

	private void showChooseUnitDlg() {
		ArrayList<HashMap<String, Object>> infosArray = new ArrayList<HashMap<String, Object>>();
		for (YBT_UnitListResponse.UnitList_Unit unit : unitList) {
			HashMap<String, Object> uMap = new HashMap<String, Object>();
			uMap.put("unit_name", unit.unit_name);
			uMap.put("unit_id", unit.unit_id);
			int cnt = 0;
			// Only units with a positive qid get a remind count; the rest show "0". The count is
			// stored as a string.
			if (unit.qid > 0) {
				cnt = ClasszoneDbUtil.getPushRemindCnt(getActivity(), unit.qid);
			}
			uMap.put("unit_remindCount", "" + cnt);
			infosArray.add(uMap);
		}
		// chooseHandler acts on what 1 and reads the int "pos" from the message data as an index
		// into unitList.
		ClasszoneChooseUnitAlertDialogForItems choosedlg = new ClasszoneChooseUnitAlertDialogForItems(chooseHandler, infosArray, "班级选择");
		choosedlg.showDialog(getActivity());
	}


	private void writeUnitList2Db() {
		Classzone_Unit_Table tb = new Classzone_Unit_Table(getActivity());
		// The old rows are removed through removeAll before one row per unit is inserted, each
		// tagged with the logged-in account id.
		tb.removeAll();
		tb.closeDb();
		for (YBT_UnitListResponse.UnitList_Unit unit : unitList) {
			ContentValues contentValue = new ContentValues();
			contentValue.put(Classzone_Unit_Table.YBTACCOUNTID, UserMethod.getLoginUser(ctx).account_id);
			contentValue.put(Classzone_Unit_Table.UNITID, unit.unit_id);
			contentValue.put(Classzone_Unit_Table.UNITNAME, unit.unit_name);
			contentValue.put(Classzone_Unit_Table.Q_ID, unit.qid);
			DbUtils.insert(getActivity(), Classzone_Unit_Table.T_NAME, contentValue);
		}
	}

	private void getClasszoneUnitListFromDb() {
		Classzone_Unit_Table db = new Classzone_Unit_Table(getActivity());
		// Reads only the logged-in account's rows, using the same columns that writeUnitList2Db
		// writes.
		Cursor cursor = db.QueryBy(Classzone_Unit_Table.YBTACCOUNTID, UserMethod.getLoginUser(ctx).account_id);
		unitList = new ArrayList<>();
		while (cursor.moveToNext()) {
			YBT_UnitListResponse.UnitList_Unit item = new YBT_UnitListResponse.UnitList_Unit();
			item.unit_id = cursor.getInt(cursor.getColumnIndex(Classzone_Unit_Table.UNITID));
			item.unit_name = cursor.getString(cursor.getColumnIndex((Classzone_Unit_Table.UNITNAME)));
			item.qid = cursor.getInt(cursor.getColumnIndex((Classzone_Unit_Table.Q_ID)));
			unitList.add(item);
		}
		cursor.close();
		db.closeDb();
	}

	Handler chooseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					handleChooseUnit(msg.getData().getInt("pos"));
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	private void handleChooseUnit(int pos) {
		Log.i(getClass().toString(), "handleChooseUnit start with pos = " + pos);
		// reset unit red remind
		if (unitList.get(pos).qid > 0) {
			ClasszoneDbUtil.cleanPushRemind(getActivity(), unitList.get(pos).qid);
		}
		refreshClasszoneRemind();
		// The chosen unit id is stored under "classzoneUnitId" before ClasszoneActivity starts.
		SharePrefUtil.setShareIntData("classzoneUnitId", unitList.get(pos).unit_id);
		Intent intento = new Intent();
		intento.setClass(getActivity(), ClasszoneActivity.class);
		startActivity(intento);
	}
	/**
	 * What 0 comes from onFailResult and shows a generic failure alert. What 2 shows resultMsg.
	 * Other values are ignored.
	 */
	Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					alertText("获取失败");
					break;
				case 2:
					alertText(resultMsg);
					break;

			}
			super.handleMessage(msg);
		}
	};
}
