/*
 * Shows the settings screen for one account passed in the intent under "dataj": it fetches that
 * account's info from the server, shows its logo, name and intro, and lets the user toggle a
 * reminder switch kept in the local reminder table. setContentView reads the bean that the account
 * id, the request and the history screen all depend on. A loading dialog opens when the request
 * starts and is closed through the handler when a result arrives. The history row opens
 * FirstHisMsgActivity with the same bean.
 */
package cn.solvitia.nm.app.firstparent.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.db.Reminder_table;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.mp.network.YBT_GetMpInfoRequest;
import cn.solvitia.nm.app.mp.network.YBT_GetMpInfoResult;
import cn.solvitia.nm.app.push.igetui.AloneReminderUtil;
import cn.solvitia.nm.app.swithbutton.SwitchButton;
import cn.solvitia.nm.app.util.DbUtils;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

public class FirstSettingActivity extends BaseActivity {
	private RelativeLayout first_setting_historymsg;
	private TextView tv_title, tv_niagt, first_setting_digest;
	private ImageButton bt_back, bt_logo;
	private RelativeLayout back_area;
	public SwitchButton swbtn_reminder_confirm;
	protected PhoneBookItemBean phoneBookItemBean;
	private ImageView first_setting_top_headimg;

	private YBT_GetMpInfoResult.MpResultClass mp;
	private YBT_GetMpInfoResult.MpInfo mpInfo;

	private String mp_account_id = null;
	private String mp_name = null;
	private String mp_type = null;
	private String mp_img = null;
	private String mp_into = null;
	private int GET_MP_INFO = 1;

	/**
	 * Message 1 closes the loading dialog that onStartResult opened. onSuccessResult posts it
	 * rather than calling DismissLoadDialog directly, so the dismissal runs on the looper of the
	 * thread that created this activity.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				DismissLoadDialog();
				break;
			}
		}

	};

	@Override
	public void setContentView() {
		// The bean must be present under "dataj". Its account id drives the reminder lookup, the
		// table writes and the info request.
		phoneBookItemBean = (PhoneBookItemBean) getIntent()
				.getSerializableExtra("dataj");
		mp_account_id = phoneBookItemBean.getAccountId();
		mp_name = phoneBookItemBean.getName();
		mp_type = String.valueOf(phoneBookItemBean.getMpType());
		setContentView(R.layout.firstparent_setting);
	}

	@Override
	public void bindController() {
		bt_back = (ImageButton) findViewById(R.id.btn_back);
		bt_logo = (ImageButton) findViewById(R.id.btn_logo);

		back_area = (RelativeLayout) findViewById(R.id.back_area);

		swbtn_reminder_confirm = (SwitchButton) findViewById(R.id.swbtn_reminder_confirm);

		first_setting_top_headimg = (ImageView) findViewById(R.id.first_setting_top_headimg);
		tv_niagt = (TextView) findViewById(R.id.tv_niagt);
		first_setting_digest = (TextView) findViewById(R.id.first_setting_digest);
	}

	@Override
	public void setListener() {

		first_setting_historymsg.setOnClickListener(oncl);

		bt_back.setOnClickListener(oncl);
		bt_logo.setOnClickListener(oncl);

		back_area.setOnClickListener(oncl);
	}

	@Override
	public void initDatas() {
		first_setting_historymsg = (RelativeLayout) findViewById(R.id.first_setting_historymsg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("设置");

		// The switch shows the inverse of reminderAloneSetInDB: a stored setting leaves it
		// unchecked, and no stored setting leaves it checked.
		if (AloneReminderUtil.reminderAloneSetInDB(this, mp_account_id)) {
			swbtn_reminder_confirm.setChecked(false);
		} else {
			swbtn_reminder_confirm.setChecked(true);
		}
		// The listener is attached only after the initial setChecked call, so restoring the state
		// does not itself insert or delete a reminder row.
		onClickCloseNotify();
	}

	@Override
	public void setDatas() {
		// substring(1) drops the first character of the account id before sending it, so "a123" is
		// sent as "123". An empty id would throw StringIndexOutOfBoundsException.
		YBT_GetMpInfoRequest request = new YBT_GetMpInfoRequest(this, GET_MP_INFO,phoneBookItemBean.getAccountId().substring(1));
		SendRequets(request, "get", false);
	}

	@Override
	public void onSuccessResult(HttpResultBase result) {
		handler.sendEmptyMessage(1);
		// Only a result whose call id matches GET_MP_INFO is parsed. Any other call id shows the
		// failure text and replaces the intro.
		if (result.getCallid() == GET_MP_INFO) {
			log("result.content=" + result.content);
			Gson gson = new Gson();
			mp = gson.fromJson(result.content,
					YBT_GetMpInfoResult.MpResultClass.class);
			mpInfo = mp.mpInfo;
			mp_img = mpInfo.logo;
			mp_name = mpInfo.mpName;
			mp_into = mpInfo.intro;
		} else {
			alertFailText("获取信息失败");
			mp_into = "获取介绍信息失败";
		}
		// initView runs in both branches, so the view is refreshed from whatever mp_img, mp_name
		// and mp_into now hold.
		initView();
		handler.sendEmptyMessage(1);

	}

	@Override
	public void onStartResult(int callid, Object tag) {
		super.onStartResult(callid, tag);

		// Opened for every request this activity starts. It is closed when onSuccessResult posts
		// message 1.
		showLoadDialog( "请稍候");
	}

	private void initView() {
		Picasso.with(this).load(mp_img).into(first_setting_top_headimg);
		tv_niagt.setText(mp_name);
		first_setting_digest.setText(mp_into);
	}

	/**
	 * The back button, the back area and the logo all close this screen. The history row forwards
	 * the unchanged bean under the same "dataj" key.
	 */
	private View.OnClickListener oncl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
			case R.id.back_area:
			case R.id.btn_logo:
				finish();
				break;
			case R.id.first_setting_historymsg:
				Intent hisMsg = new Intent();
				hisMsg.setClass(getApplicationContext(),
						FirstHisMsgActivity.class);
				hisMsg.putExtra("dataj", phoneBookItemBean);
				FirstSettingActivity.this.startActivity(hisMsg);
				break;
			default:
				break;
			}
		}

	};

	// 关闭消息通知
	public void onClickCloseNotify() {
		// Checking the switch inserts one row keyed by the account id. Unchecking it deletes rows
		// with that id and then closes the table helper.
		swbtn_reminder_confirm
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {

							ContentValues contentValues = new ContentValues();
							contentValues.put(Reminder_table.ACCOUNT_ID,
									mp_account_id);
							DbUtils.insert(FirstSettingActivity.this,
									Reminder_table.T_NAME, contentValues);
						} else {
							Reminder_table tb = new Reminder_table(
									FirstSettingActivity.this);
							tb.deleteBy(Reminder_table.ACCOUNT_ID, mp_account_id);
							tb.closeDb();
						}
					}

				});
	}

}
