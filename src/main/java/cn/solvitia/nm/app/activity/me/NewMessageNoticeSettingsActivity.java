/*
 * Shows five on/off switches for new-message reminders and stores each one in a boolean shared
 * preference. SetConst derives each preference key from this activity's context. initDatas reads
 * every preference, treating a missing one as true, and sets its switch to the opposite value.
 * Each listener writes back the negation of the switch state, so a checked switch always stores
 * false. The master reminder switch also hides or shows the voice and vibration rows.
 * bindController must have filled the view fields before setListener and initDatas run, because
 * both use them.
 */
package cn.solvitia.nm.app.activity.me;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.swithbutton.SwitchButton;
import cn.solvitia.nm.app.util.SharePrefUtil;

public class NewMessageNoticeSettingsActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_title;
	/**
	 * voice_rl and vibration_rl are the rows that hold the voice and vibration switches; only the
	 * master switch changes their visibility.
	 */
	private RelativeLayout ly_back, vibration_rl, voice_rl;
	private ImageButton btn_back, btn_logo;
	private SwitchButton swbtn_newmessage, swbtn_newmessage_voice,
			swbtn_newmessage_vibration, swbtn_newmessage_night,
			swbtn_newnoticee_sms;
	private TableRow changeimg;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_set_newmessageset);

	}

	@Override
	public void bindController() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		ly_back = (RelativeLayout) findViewById(R.id.back_area);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_logo = (ImageButton) findViewById(R.id.btn_logo);
		swbtn_newmessage = (SwitchButton) findViewById(R.id.swbtn_newmessage);
		swbtn_newmessage_voice = (SwitchButton) findViewById(R.id.swbtn_newmessage_voice);
		swbtn_newmessage_vibration = (SwitchButton) findViewById(R.id.swbtn_newmessage_vibration);
		swbtn_newmessage_night = (SwitchButton) findViewById(R.id.swbtn_newmessage_night);
		swbtn_newnoticee_sms = (SwitchButton) findViewById(R.id.swbtn_newnoticee_sms);
		voice_rl = (RelativeLayout) findViewById(R.id.voice_rl);
		vibration_rl = (RelativeLayout) findViewById(R.id.vibration_rl);

	}

	@Override
	public void setListener() {
		ly_back.setOnClickListener(this);
		// A checked switch means the reminder is turned off
		swbtn_newmessage
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each change writes the preference at once and passes a status text to
						// alertText; there is no separate save step, so leaving the screen keeps
						// whatever was last toggled.
						if (isChecked) {
							alertText("关闭提醒");
							SharePrefUtil
									.setShareBooleanData(
											SetConst.SET_NEW_MESSAGE_NOTICE(NewMessageNoticeSettingsActivity.this),
											false);
							// Hiding the sub-rows leaves their own switches and preferences
							// untouched, so voice and vibration keep their stored values while the
							// master reminder is off and show them again when it is turned back
							// on.
							voice_rl.setVisibility(View.GONE);
							vibration_rl.setVisibility(View.GONE);
						} else {
							alertText("开启提醒");
							SharePrefUtil
									.setShareBooleanData(
											SetConst.SET_NEW_MESSAGE_NOTICE(NewMessageNoticeSettingsActivity.this),
											true);
							voice_rl.setVisibility(View.VISIBLE);
							vibration_rl.setVisibility(View.VISIBLE);
						}

					}
				});

		swbtn_newmessage_voice
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							alertText("关闭声音提醒");
							SharePrefUtil
									.setShareBooleanData(
											SetConst.SET_NEW_MESSAGE_NOTICE_VOICE(NewMessageNoticeSettingsActivity.this),
											false);
						} else {
							alertText("开启声音提醒");
							SharePrefUtil
									.setShareBooleanData(
											SetConst.SET_NEW_MESSAGE_NOTICE_VOICE(NewMessageNoticeSettingsActivity.this),
											true);
						}

					}
				});

		swbtn_newmessage_vibration
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							alertText("关闭震动提醒");
							SharePrefUtil
									.setShareBooleanData(
											SetConst.SET_NEW_MESSAGE_NOTICE_VIBRATION(NewMessageNoticeSettingsActivity.this),
											false);
						} else {
							alertText("开启震动提醒");
							SharePrefUtil
									.setShareBooleanData(
											SetConst.SET_NEW_MESSAGE_NOTICE_VIBRATION(NewMessageNoticeSettingsActivity.this),
											true);
						}

					}
				});

		swbtn_newmessage_night
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Night do-not-disturb uses the same convention: a checked switch stores
						// false, an unchecked one stores true.
						if (isChecked) {
							alertText("关闭夜间免打扰功能");
							SharePrefUtil
									.setShareBooleanData(
											SetConst.SET_NEW_MESSAGE_NOTICE_NIGHT(NewMessageNoticeSettingsActivity.this),
											false);
						} else {
							alertText("开启夜间免打扰功能");
							SharePrefUtil
									.setShareBooleanData(
											SetConst.SET_NEW_MESSAGE_NOTICE_NIGHT(NewMessageNoticeSettingsActivity.this),
											true);
						}

					}
				});

		// The SMS notice switch writes its own key, separate from the message keys above, but
		// keeps the same checked-means-off rule.
		swbtn_newnoticee_sms
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							alertText("关闭新公告手机短信提醒");
							SharePrefUtil
									.setShareBooleanData(
											SetConst.SET_NEWNOTICE_SMS(NewMessageNoticeSettingsActivity.this),
											false);
						} else {
							alertText("开启新公告手机短信提醒");
							SharePrefUtil
									.setShareBooleanData(
											SetConst.SET_NEWNOTICE_SMS(NewMessageNoticeSettingsActivity.this),
											true);
						}

					}
				});
	}

	@Override
	public void initDatas() {
		tv_title.setText("新消息提醒");
		// The default of true means a missing key shows as an unchecked switch, that is, reminder
		// on; for example, if no master key exists, getBoolean returns true, so the switch is set
		// unchecked and both sub-rows are made visible.
		if (SharePrefUtil.getBoolean(this,
				SetConst.SET_NEW_MESSAGE_NOTICE(this), true)) {
			// Row visibility here mirrors the master listener, so the layout matches the stored
			// state before the user toggles anything.
			swbtn_newmessage.setChecked(false);
			voice_rl.setVisibility(View.VISIBLE);
			vibration_rl.setVisibility(View.VISIBLE);
		} else {
			swbtn_newmessage.setChecked(true);
			voice_rl.setVisibility(View.GONE);
			vibration_rl.setVisibility(View.GONE);
		}
		// The remaining four switches use the same inverted mapping: a stored true gives an
		// unchecked switch and a stored false gives a checked one.
		if (SharePrefUtil.getBoolean(this,
				SetConst.SET_NEW_MESSAGE_NOTICE_VOICE(this), true)) {
			swbtn_newmessage_voice.setChecked(false);
		} else {
			swbtn_newmessage_voice.setChecked(true);
		}
		if (SharePrefUtil.getBoolean(this,
				SetConst.SET_NEW_MESSAGE_NOTICE_VIBRATION(this), true)) {
			swbtn_newmessage_vibration.setChecked(false);
		} else {
			swbtn_newmessage_vibration.setChecked(true);
		}
		if (SharePrefUtil.getBoolean(this,
				SetConst.SET_NEW_MESSAGE_NOTICE_NIGHT(this), true)) {
			swbtn_newmessage_night.setChecked(false);
		} else {
			swbtn_newmessage_night.setChecked(true);
		}
		if (SharePrefUtil.getBoolean(this,
				SetConst.SET_NEWNOTICE_SMS(this), true)) {
			swbtn_newnoticee_sms.setChecked(false);
		} else {
			swbtn_newnoticee_sms.setChecked(true);
		}

	}

	@Override
	public void setDatas() {

	}

	@Override
	public void onClick(View v) {
		// A tap on the back area or the back button ends the activity, and btn_logo ends it too,
		// so every handled view simply returns to the previous screen.
		if (v.equals(btn_back) || v.equals(ly_back)) {
			finish();
		} else if (v.equals(btn_logo)) {
			finish();
		}

	}
}
