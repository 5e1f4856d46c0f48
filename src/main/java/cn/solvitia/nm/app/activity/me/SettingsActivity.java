/*
 * Main settings screen that sends taps on its rows to sub-screens, logs the user out and asks the
 * server for a newer app version. setDatas shows a new-version badge when the number saved under
 * the preference key version is higher than the installed version code. A version check sends a
 * POST with call id GETVERSION. A successful reply goes to onUpdate, which either offers an
 * upgrade through noticeUpdate or reports that the installed version is current. The loading
 * dialog is shown and dismissed by the request lifecycle callbacks from the base class.
 */
package cn.solvitia.nm.app.activity.me;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.YBTApplication;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.http.bean.GetVersionRequest;
import cn.solvitia.nm.app.http.bean.GetVersionResult;
import cn.solvitia.nm.app.http.bean.HttpFailResult;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.umeng.UMSocial;
import cn.solvitia.nm.app.update.AppUpgradeService;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.SysUtils;

/**
 * 类名称：SettingsActivity 类描述：设置页面
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton btn_logo, btn_back;
	private RelativeLayout ly_back, newmessagenotice, secret, changeUser,
			checksoft, help, introduction, contactUs, suggest;
	private TextView tv_title;
	private ImageView newversion_logo;

	/**
	 * Call id for the version check. onStartResult compares against the literal 1, so the two
	 * values must stay equal.
	 */
	public final int GETVERSION = 1;

	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_set);
	}

	@Override
	public void bindController() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		ly_back = (RelativeLayout) findViewById(R.id.back_area);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_logo = (ImageButton) findViewById(R.id.btn_logo);
		newmessagenotice = (RelativeLayout) findViewById(R.id.newmessagenotice);
		secret = (RelativeLayout) findViewById(R.id.secret);
		changeUser = (RelativeLayout) findViewById(R.id.changeUser);
		checksoft = (RelativeLayout) findViewById(R.id.checksoft);
		help = (RelativeLayout) findViewById(R.id.help);
		introduction = (RelativeLayout) findViewById(R.id.rl_introduction);
		contactUs = (RelativeLayout) findViewById(R.id.contactUs);
		suggest = (RelativeLayout) findViewById(R.id.suggest);

		newversion_logo = (ImageView) findViewById(R.id.newversion_logo);

	}

	@Override
	public void setListener() {
		ly_back.setOnClickListener(this);
		newmessagenotice.setOnClickListener(this);
		secret.setOnClickListener(this);
		changeUser.setOnClickListener(this);
		checksoft.setOnClickListener(this);
		help.setOnClickListener(this);
		introduction.setOnClickListener(this);
		contactUs.setOnClickListener(this);
		suggest.setOnClickListener(this);

	}

	@Override
	public void initDatas() {
		tv_title.setText("设置");

	}

	@Override
	public void setDatas() {
		// With nothing saved, the default 0 never exceeds the installed code, so the badge stays
		// hidden. For example, a stored 12 against an installed 11 shows the badge, and 11 against
		// 11 hides it.
		int version = SharePrefUtil.getInt(SettingsActivity.this, "version", 0);
		int nowVersion = SysUtils.getVersion(SettingsActivity.this);
		if(nowVersion < version){
			newversion_logo.setVisibility(View.VISIBLE);
		}else{
			newversion_logo.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// One Intent is made for every tap, but only the two rows that call setClass use it. The
		// other rows use Jump or dialogs.
		Intent intento = new Intent();
		if (v.equals(newmessagenotice)) {
			intento.setClass(SettingsActivity.this,
					NewMessageNoticeSettingsActivity.class);
			startActivity(intento);
		} else if (v.equals(secret)) {
			intento.setClass(SettingsActivity.this, SecretSettingsActivity.class);
			startActivity(intento);
		} else if (v.equals(btn_back) || v.equals(ly_back)) {
			finish();
		} else if(v.equals(changeUser)){
			String showMsg = String.format("确定要退出登录吗?");

			AlertDialog.Builder builder = new AlertDialog.Builder(
					SettingsActivity.this);
			builder.setMessage(showMsg);

			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Logout clears the saved login name and password, the cached phone
							// book and the social-login authorization before the app restarts, so
							// the stored credentials are blank when it starts again.
							SharePrefUtil.saveString(SettingsActivity.this,
									"login_name", "");
							SharePrefUtil.saveString(SettingsActivity.this,
									"login_pwd", "");
							UserMethod.clearPhoneBookList();
							
							UMSocial.deleteOAuth(SettingsActivity.this);
							restartApplication();
							finish();
						}
					});

			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Dismisses only while the activity is not finishing, so no dismiss is
							// attempted on a window that is being torn down.
							if (!SettingsActivity.this.isFinishing()) {
								dialog.dismiss();
							}
						}
					});
			builder.show();
		}else if(v.equals(checksoft)){
			onSoftUpdate();
		}else if (v.equals(help)) {
			Jump(HelpListNewActivity.class);
		} else if (v.equals(contactUs)) {
			Jump(ContactUsActivity.class);
		} else if (v.equals(suggest)) {
			Jump(SuggestActivity.class);
		} else if (v.equals(introduction)) {
			Jump(IntroductionActivity.class);
		}

	}
	
	public void onSoftUpdate() {
		// Sends the installed version name. The reply arrives in onSuccessResult or onFailResult
		// under call id GETVERSION.
		String version = SysUtils.getVersionName(this);
		GetVersionRequest request = new GetVersionRequest(this, GETVERSION,
				version);
		SendRequets(request, "post", false);
	}
	
	public void showVersion() {
		String version = SysUtils.getVersionName(this);
		String msg = "当前版本:" + version;

		AlertDialog.Builder builder = new AlertDialog.Builder(
				getApplicationContext());
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setNegativeButton("确定", null);
		Dialog dialog = builder.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}
	
	private void restartApplication() {
		YBTApplication.restart(SettingsActivity.this);
	}
	
	public void onUpdate(GetVersionResult result) {
		// A resultCode other than 1 is ignored and no dialog appears.
		if (result.datas.resultCode == 1) {
			int currentVersion = SysUtils.getVersion(getApplicationContext());
			// Compares numeric version codes, not names. For example, installed 11 against server
			// 12 offers the upgrade, while 12 against 12 shows the current-version message.
			if (currentVersion < result.datas.versionData.versionCode) {
				noticeUpdate(result.datas.versionData.versionCode,
						result.datas.versionData.versionName,
						result.datas.versionData.forceUpdate,
						result.datas.versionData.content,
						result.datas.versionData.downUrl);
			} else {
				String version = SysUtils.getVersionName(this);
				String msg = "当前版本:" + version;

				AlertDialog.Builder builder = new AlertDialog.Builder(
						SettingsActivity.this);
				builder.setTitle("提示");
				builder.setMessage(msg + "。没有更新的版本了。");
				builder.setNegativeButton("确定", null);
				Dialog dialog = builder.create();
				dialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_APPLICATION);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		}
	}
	
	public void noticeUpdate(final int versionCode, final String versionName,
			final int forceUpdate, final String content, final String downUrl) {
		// 有新版本
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SettingsActivity.this);
		builder.setTitle("校讯通有新版本了");
		builder.setMessage(content);
		builder.setPositiveButton("升级",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// AppUpgradeService does the download. The file name comes from the
						// server's version name, so versionName 2.1 gives ybt2.1.apk.
						Intent intent = new Intent(getApplicationContext(),
								AppUpgradeService.class);
						intent.putExtra("downloadUrl", downUrl);
						intent.putExtra("versionName", "ybt"
								+ versionName + ".apk");
						startService(intent);
					}
				});
		// With forceUpdate 1 there is no decline button, and neither touching outside nor the back
		// key closes the dialog. This leaves the upgrade button as the only choice offered.
		if (forceUpdate != 1) {
			builder.setNegativeButton("不升级",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}
		Dialog dialog = builder.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		dialog.setCancelable(forceUpdate != 1);
		// Touching outside never closes this dialog, even for an optional update. Only the buttons
		// or, when it is allowed, the back key close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		if (result.getCallid() == GETVERSION) {
			GetVersionResult re = (GetVersionResult) result;
			onUpdate(re);
		}
		super.onSuccessResult(result);
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		if (result.getCallid() == GETVERSION) {
			// On failure the result is cast to HttpFailResult so its error text can go in the
			// toast.
			HttpFailResult re = (HttpFailResult) result;
			alertText("检查新版本失败:" + re.getError());
		}
		super.onFailResult(result);
	}

	@Override
	public void onStartResult(int callid, Object tag) {
		if (callid == 1) {
			showLoadDialog("检查新版本");
		}
		super.onStartResult(callid, tag);
	}

	@Override
	public void onStopResult(int callid, Object tag) {
		// Dismisses for every call id, while onStartResult shows the dialog only for call id 1.
		DismissLoadDialog();
		super.onStopResult(callid, tag);
	}

}
