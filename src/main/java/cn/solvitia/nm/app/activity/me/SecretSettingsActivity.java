/*
 * Privacy settings screen with one switch for whether adding the user as a friend needs
 * confirmation, and one row that clears all chat history after a confirm dialog. The switch is
 * shown inverted: checked means confirmation is off, so initDatas leaves it unchecked when the
 * stored value is "1". Toggling sends a POST request whose call id, 0 or 1, matches the new value.
 * onSuccessResult then saves "0" or "1" under the per-account key from SetConst, so the local
 * value changes only after the server accepts the request.
 */
package cn.solvitia.nm.app.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.chat.ChatUtil;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.swithbutton.SwitchButton;
import cn.solvitia.nm.app.util.SharePrefUtil;

/**
 * 类名称：SecretSettingsActivity 类描述：隐私设置页面
 */
public class SecretSettingsActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton btn_logo, btn_back;
	private RelativeLayout ly_back, clearchatmessage;
	private TextView tv_title;

	// 好友验证
	private SwitchButton swbtn_friend_confirm;
	/**
	 * These also serve as request call ids, which is how the success and failure callbacks know
	 * which value was sent, so the two must stay distinct.
	 */
	private static int FRIENDCONFIRMOFF = 0;
	private static int FRIENDCONFIRMON = 1;

	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_set_secretset);
	}

	@Override
	public void bindController() {
		ly_back = (RelativeLayout) findViewById(R.id.back_area);
		tv_title = (TextView) findViewById(R.id.tv_title);

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_logo = (ImageButton) findViewById(R.id.btn_logo);
		clearchatmessage = (RelativeLayout) findViewById(R.id.clearchatmessage);

		swbtn_friend_confirm = (SwitchButton) findViewById(R.id.swbtn_friend_confirm);
	}

	@Override
	public void setListener() {
		ly_back.setOnClickListener(this);
		clearchatmessage.setOnClickListener(this);

		swbtn_friend_confirm
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The toast is shown before the request is sent, so it appears even if the
						// server later rejects the change.
						if (isChecked) {
							alertText("关闭好友验证");
							YBT_FriendConfirmRequest request = new YBT_FriendConfirmRequest(
									SecretSettingsActivity.this,
									FRIENDCONFIRMOFF, "0");
							SendRequets(request, "post", false);
						} else {
							alertText("打开好友验证");
							YBT_FriendConfirmRequest request = new YBT_FriendConfirmRequest(
									SecretSettingsActivity.this,
									FRIENDCONFIRMON, "1");
							SendRequets(request, "post", false);
						}
					}
				});
	}

	@Override
	public void initDatas() {
		tv_title.setText("隐私");

		// SettingUtil returns "0" when nothing is stored, so a fresh account starts with the
		// switch checked, meaning confirmation is off.
		if (SettingUtil.isAddFriendConfirmOn(this).equals("1")) {
			swbtn_friend_confirm.setChecked(false);
		} else {
			swbtn_friend_confirm.setChecked(true);
		}

	}

	@Override
	public void setDatas() {

	}

	@Override
	public void onClick(View v) {
		if (v.equals(clearchatmessage)) {
			new AlertDialog.Builder(SecretSettingsActivity.this)
					.setTitle("确认清空所有单聊和群聊记录？")
					.setPositiveButton("清空",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Runs only from the positive button. The negative button's
									// empty handler just lets the dialog close.
									ChatUtil.clearAllChatMessageRecord(SecretSettingsActivity.this);
									alertText("所有聊天记录已经清空");
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
		} else if (v.equals(btn_back) || v.equals(ly_back)) {
			finish();
		}

	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		super.onSuccessResult(result);
		Log.i("chopin", result.content);
		// The saved value comes from the call id, not from the response body. The body is only
		// logged.
		if (result.getCallid() == FRIENDCONFIRMOFF) {
			SharePrefUtil.saveString(SecretSettingsActivity.this,
					SetConst.SET_FRIEND_CONFIRM(SecretSettingsActivity.this),
					"0");
		} else if (result.getCallid() == FRIENDCONFIRMON) {
			SharePrefUtil.saveString(SecretSettingsActivity.this,
					SetConst.SET_FRIEND_CONFIRM(SecretSettingsActivity.this),
					"1");
		}

	}

	@Override
	public void onFailResult(HttpResultBase result) {
		super.onFailResult(result);
		// On failure the stored value stays unchanged, but the switch keeps the position the user
		// moved it to.
		if (result.getCallid() == FRIENDCONFIRMOFF) {
			alertText("设置失败");
		} else if (result.getCallid() == FRIENDCONFIRMON) {
			alertText("设置失败");
		}
	}
}
