/*
 * Lists the user's apps and launches the tapped one according to its type. The list comes from the
 * application-wide cache YBTApplication.applist, or from a network request when the cache is
 * empty. Type "1" opens an activity class named by the item's Android path. Type "2" fetches a
 * token and shows the item's page in AppHtmlViewActivity. Type "3" opens the installed package,
 * first fetching a token when auth is 1, or shows the introduction page when the package is
 * missing. Network replies arrive in onSuccessResult, which routes them by call id; list display
 * and errors are posted through a Handler.
 */
package cn.solvitia.nm.app.fragment.parentschild;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.adapter.FindAdapter;
import cn.solvitia.nm.app.bean.AppInfoBean;
import cn.solvitia.nm.app.firstparent.activity.YBT_QinziTokenRequest;
import cn.solvitia.nm.app.firstparent.activity.YBT_QinziTokenResult;
import cn.solvitia.nm.app.firstparent.netrequest.YBT_GetAppListRequest;
import cn.solvitia.nm.app.firstparent.netrequest.YBT_GetAppListResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.util.SysUtils;

import java.util.List;

public class AppListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * This list backs both the adapter and item clicks, and is shared with the application-wide
	 * cache once a request succeeds.
	 */
	public List<AppInfoBean> list;
	private ListView appList;
	private FindAdapter adapter;
	/**
	 * The last tapped entry. The token reply, skip, startApp and goWebView all read it, so a
	 * second tap before a token reply arrives changes which app that reply opens.
	 */
	private AppInfoBean item;
	public ImageButton back;
	public TextView backtext, title;
	public Button right;
	/**
	 * Types "2" and "3" both use this call id for the token request; the type field tells the two
	 * flows apart when the reply comes back.
	 */
	public final int ID_GetToken_app = 1;

	private final int CALLID_APPLIST_GET = 3;
	/**
	 * The server's message is written just before message 2 is sent, so the handler shows the
	 * latest failure text.
	 */
	private String resultMsg;
	public String type = "";
	public String token = "";

	@Override
	public void setContentView() {
		setContentView(R.layout.applistview);
	}

	@Override
	public void bindController() {
		backtext = (TextView) findViewById(R.id.tv_title);
		back = (ImageButton) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.textView1);
		right = (Button) findViewById(R.id.btn_right);

		appList = (ListView) findViewById(R.id.appList);
	}

	@Override
	public void setListener() {
		back.setOnClickListener(this);
		backtext.setOnClickListener(this);

		appList.setOnItemClickListener(oicl);
		appList.setDivider(null);
	}

	@Override
	public void initDatas() {
		title.setText("我的应用");
		backtext.setText("发现");
		right.setVisibility(View.GONE);

	}

	@Override
	public void setDatas() {

		// The network is used only when nothing is cached; otherwise the cached list is reused and
		// message 1 builds the adapter. A cached list is not refreshed here.
		if (YBTApplication.applist == null) {
			initData();
		} else {
			list = YBTApplication.applist;
			Handler.sendEmptyMessage(1);
		}

	}

	private void initData() {
		YBT_GetAppListRequest request = new YBT_GetAppListRequest(this,
				CALLID_APPLIST_GET);
		this.SendRequets(request, "get", false);

	}

	@Override
	public void onClick(View v) {
		if (v.equals(back) || v.equals(backtext)) {
			this.finish();
		}
	}

	/**
	 * Message codes: 0 shows a fetch failure, 1 builds a new FindAdapter over the current list,
	 * and 2 shows resultMsg. Any other code is ignored.
	 */
	Handler Handler = new Handler() {// 加载栏目数据

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				alertText("获取失败");
				break;

			case 1:
				adapter = new FindAdapter(list, AppListActivity.this);
				appList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				alertText(resultMsg);
				break;
			}
			super.handleMessage(msg);
		}
	};
	private AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			item = list.get(position);
			type = item.getType();
			// For type "1", the Android path is treated as a fully qualified class name and
			// resolved by reflection. A missing class shows a "not supported" message instead of
			// crashing.
			if (item.getType().equals("1")) {
				try {
					Jump(Class.forName(item.getPathAndroid()));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					alertText("暂不支持该应用");
				}
			} else if (item.getType().equals("2")) {
				openAppWithToken();
			} else if (item.getType().equals("3")) {
				// For type "3", the Android path is a package name: installed packages get a
				// confirmation dialog, and missing ones open the introduction page. Types other
				// than "1", "2" and "3" do nothing.
				if (SysUtils.isAppInstall(AppListActivity.this,
						item.getPathAndroid())) {
					new AlertDialog.Builder(
							AppListActivity.this)
							.setTitle("提示")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setMessage("是否打开" + item.getName() + "?")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											// When auth is 1, the launch waits for the token reply
											// and happens in handleGetToken. Otherwise the package
											// starts at once, without a token.
											if (item.getAuth() == 1) { // 需要认证
												openAppWithToken();
											} else {
												startApp(item.getPathAndroid());
											}
										}

									}).setNegativeButton("取消", null)
							.show();
				} else {
					goWebView();
				}
			}
		}

	};

	@Override
	public void onSuccessResult(HttpResultBase result) {
		switch (result.getCallid()) {
		case CALLID_APPLIST_GET:
			YBT_GetAppListResult re = (YBT_GetAppListResult) result;
			// "1" means success. The list is cached even when it is null, and since setDatas
			// checks the cache for null, the next visit requests again.
			if (re.messageresult.resultCode.equals("1")) {
				list = re.messageresult.appList;
				YBTApplication.applist = list;
				if (list == null) {
					Handler.sendEmptyMessage(0);
				} else {
					Handler.sendEmptyMessage(1);
					Log.i("tag", "list.size=" + list.size());
				}
			} else {
				resultMsg = re.messageresult.resultMsg;
				Handler.sendEmptyMessage(2);
			}
			break;
		case ID_GetToken_app:
			// Both token flows share one call id, so the type of the last tapped item decides the
			// outcome: "3" launches the package with the token, and "2" opens the page in
			// AppHtmlViewActivity.
			if (type.equals("3")) {
				handleGetToken(result);
			} else if (type.equals("2")) {

				YBT_QinziTokenResult re1 = (YBT_QinziTokenResult) result;
				if (re1.datas != null && "1".equals(re1.datas.resultCode)) {
					token = re1.datas.userToken; // 获得了轻子的token，跳转到轻子
					skip(token);
				} else {
					alertText("Token获取失败,请重试");
				}
			}
			break;
		}
	}

	/**
	 * The tapped item's page URL and the token travel as "url" and "token", the keys
	 * AppHtmlViewActivity reads in setContentView. The activity is started for a result with
	 * request code 1.
	 */
	public void skip(String token) {
		Intent intent = new Intent(AppListActivity.this,
				AppHtmlViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putCharSequence("url", item.getAppPageUrl());
		bundle.putCharSequence("token", token);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	public void openAppWithToken() {
		getToken(ID_GetToken_app);
	}

	/**
	 * One hard-coded package is started through an explicit component with an "entry" extra. Any
	 * other package uses its launcher intent, which is posted to openAppHandler; when no launcher
	 * intent exists, nothing happens.
	 */
	public void startApp(String packagename) {
		if (packagename.equals("cn.solvitia.zxkc")) {
			Intent intent = new Intent();
			ComponentName componentName = new ComponentName("cn.solvitia.zxkc",
					"com.xxt.load.activity.LoadActivity");
			intent.putExtra("entry", "nmapp");
			intent.setComponent(componentName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			// The message is obtained before the intent check, but it is sent only when a launcher
			// intent was found.
			Message msg = openAppHandler.obtainMessage(0);
			PackageManager pm = getPackageManager();
			Intent intent = pm.getLaunchIntentForPackage(packagename);
			if (intent != null) {
				intent.putExtra("packageName", packagename);
				intent.putExtra("entry", "nmapp");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				msg.obj = intent;
				openAppHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * The tapped item goes under "dataj", the key AppIntroduceWebView reads in bindController.
	 */
	private void goWebView() {
		Intent intent = new Intent();
		intent.setClass(this, AppIntroduceWebView.class);
		intent.putExtra("dataj", item);
		startActivity(intent);
	}

	/**
	 * The package name is read back from the "packageName" extra that startApp put on the intent.
	 * If SysUtils.startApp reports failure, the introduction page opens instead.
	 */
	private Handler openAppHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = (Intent) msg.obj;
				String packageName = intent.getStringExtra("packageName");
				if (!SysUtils.startApp(AppListActivity.this, packageName,
						intent)) {
					goWebView();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void getToken(int callid) {
		YBT_QinziTokenRequest request = new YBT_QinziTokenRequest(this, callid);
		this.SendRequets(request, "get", false);
	}

	private void handleGetToken(HttpResultBase result) {
		YBT_QinziTokenResult re = (YBT_QinziTokenResult) result;
		// "1".equals keeps a null resultCode on the failure path. On success, the tapped item's
		// package starts with the returned user token.
		if ("1".equals(re.datas.resultCode)) {
			startApp(item.getPathAndroid(), re.datas.userToken);
		} else {
			alertText("Token获取失败,请重试");
		}
	}

	/**
	 * This works like startApp(String), but it also adds the token under "ybt_token" to both the
	 * explicit and the launcher intent.
	 */
	public void startApp(String packagename, String token) {
		if (packagename.equals("cn.solvitia.zxkc")) {
			Intent intent = new Intent();
			ComponentName componentName = new ComponentName("cn.solvitia.zxkc",
					"com.xxt.load.activity.LoadActivity");
			intent.putExtra("ybt_token", token);
			intent.putExtra("entry", "nmapp");
			intent.setComponent(componentName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			Message msg = openAppHandler.obtainMessage(0);
			PackageManager pm = getPackageManager();
			Intent intent = pm.getLaunchIntentForPackage(packagename);
			if (intent != null) {
				intent.putExtra("packageName", packagename);
				intent.putExtra("ybt_token", token);
				intent.putExtra("entry", "nmapp");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				msg.obj = intent;
				openAppHandler.sendMessage(msg);
			}
		}
	}
}
