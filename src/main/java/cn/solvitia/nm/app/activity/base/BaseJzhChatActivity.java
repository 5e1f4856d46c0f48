/*
 * Runs a chat screen whose input bar switches among the soft keyboard, an emote panel, a grid of
 * extra actions and a hold-to-talk voice recorder. Voice recording goes through SoundMeter, with
 * the volume icon polled every 300 ms and a countdown that starts after 50 s. Images picked from
 * the gallery, taken by camera or cropped are shown in a preview activity first, and its result
 * calls sendImage. Resending, read marking, the image browser and favourites all pick a local
 * table and request class from selectPicReturn ("1", "2" or "3"). sendVoiceMessage, sendLocation
 * and refreshList are empty here. A location client is created in initDatas, restarted in
 * onResume/onRestart and stopped in onDestroy.
 */
package cn.solvitia.nm.app.activity.base;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.activity.ImageBrowserActivity;
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.chat.ChatUtil;
import cn.solvitia.nm.app.activity.chat.ImageBrowserSendActivity;
import cn.solvitia.nm.app.activity.chat.SoundMeter;
import cn.solvitia.nm.app.activity.chat.TestYBT_SendMessageRequest;
import cn.solvitia.nm.app.activity.chat.TestYBT_SendQunMessageRequest;
import cn.solvitia.nm.app.activity.chat.VoiceUtil;
import cn.solvitia.nm.app.adapter.ChatAdapter;
import cn.solvitia.nm.app.adapter.ChatPlusGridViewAdapter;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.PhoneBookItemBean;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.db.ChatMessageTable;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.db.QinziMessageTable;
import cn.solvitia.nm.app.db.QunChatMessageTable;
import cn.solvitia.nm.app.favor.YBT_SendFavorRequest;
import cn.solvitia.nm.app.favor.YBT_SendFavorResult;
import cn.solvitia.nm.app.firstparent.activity.YBT_FirstParentsSendMessageRequest;
import cn.solvitia.nm.app.fragment.phonebook.ReadPhoneBookThread;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.YBT_UpLoadFileRequest;
import cn.solvitia.nm.app.map.MyLocationListenner;
import cn.solvitia.nm.app.push.igetui.PushXmlHandler.ItemStruct;
import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.util.DbUtils;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.ImageUtil;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.YBTLog;
import cn.solvitia.nm.app.view.ChatListView;
import cn.solvitia.nm.app.view.EmoteInputView;
import cn.solvitia.nm.app.view.EmoticonsEditText;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天界面
 *
 */
public class BaseJzhChatActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	protected RelativeLayout ly_back;
	protected ImageButton bt_back;
	protected TextView tv_title;
	protected Button bt_right;
	protected ImageButton bt_logo;

	protected GridView chatplusgrid;
	protected ChatPlusGridViewAdapter chatplusapapter;
	protected ImageButton mIbTextDitorEmote, mIbTextDitorPlus,
			mIbTextDitorKeyBoard;
	private ImageButton mIvTextDitorAudio;
	private RelativeLayout btnaudiopress;
	private RelativeLayout btnkeyboard;
	protected EmoticonsEditText mEetTextDitorEditer;
	protected ImageButton mBtnTextDitorSend;
	protected EmoteInputView mInputView;
	/**
	 * Recording state for onTouchEvent: 1 means idle and 2 means a press started inside the hold
	 * button and recording is running. Only ACTION_DOWN with 1 starts recording, and only MOVE/UP
	 * with 2 are acted on.
	 */
	private int flag = 1;
	private Handler mHandler = new Handler();
	private LinearLayout del_re;
	private LinearLayout voice_rcd_hint_rcding, voice_rcd_hint_loading;
	/**
	 * Set while the "too short" hint is showing, so the delayed switch from the loading hint to
	 * the recording hint is skipped.
	 */
	private boolean isShosrt = false;
	/**
	 * Wall-clock milliseconds at press and release; their difference gives the whole seconds sent
	 * with the voice message.
	 */
	private long startVoiceT, endVoiceT;
	private ImageView volume;
	private RelativeLayout voice_rcd_hint_tooshort;
	/**
	 * Shared recorder instance; start and stop drive it, and mPollTask reads its amplitude.
	 */
	private SoundMeter mSensor;
	private View rcChat_popup;
	/**
	 * Milliseconds between amplitude reads in mPollTask.
	 */
	private static final int POLL_INTERVAL = 300;

	/** 自定义消息列表 */
	public ChatListView mClvList;
	/** 消息列表 */
	protected List<ChatMessageBean> mMessages = new ArrayList<ChatMessageBean>();
	/** 消息列表适配器 */
	protected ChatAdapter mAdapter;

	/**
	 * Message passed in the intent extra "transmitdata" together with transmitFlag.
	 */
	protected ChatMessageBean transmitChatBean;
	protected BaseApplication mApplication;
	/** 发送消息请求码 */
	protected static int REQUEST_CODE_CHAT_MESSAGE = 0;
	/** 获取 未读消息条数返回码 */
	protected static int REQUEST_CODE_UNREADMESSAGE = 1;
	protected PhoneBookItemBean phoneBookItemBean;
	/**
	 * Call ids for upload and favourite requests, checked against result.getCallid(); only
	 * CallId_Favor is handled in this class.
	 */
	protected final int CallId_UpLoadVoice = 98;
	protected final int CallId_UpLoadPic = 99;

	protected final int CallId_Favor = 100;
	/**
	 * Camera output path; onActivityResult request 1 previews it if set, then clears it.
	 */
	protected String mCameraImagePath;
	/** 当前用户 */
	protected UserBean user;
	private TextView textnotice;
	/**
	 * Conversation kind: "1" uses ChatMessageTable, "2" QunChatMessageTable, "3"
	 * QinziMessageTable. It starts null and nothing in this class assigns it, and setDatas updates
	 * nothing for other values.
	 */
	protected String selectPicReturn = null;
	/**
	 * Seconds left in the countdown shown after 50 s of recording; timerVoice resets it to 10, and
	 * ACTION_MOVE only restores the "slide up" hint while it is still 10.
	 */
	private int timeLeft = 10;
	/**
	 * Replaced by timerVoice on each recording, because a cancelled java.util.Timer cannot
	 * schedule again.
	 */
	private Timer timer = new Timer();
	protected boolean transmitFlag = false;
	/**
	 * Passed to image, voice and article resend requests of kind "1" and to article requests of
	 * kind "2"; null in this class.
	 */
	protected String parentId = null;
	protected String cometype = "";
	/**
	 * MESSAGE_TYPE value used by setDatas to find the main-page row when selectPicReturn is "2".
	 */
	protected String quntype = null;

	/**
	 * Path returned by the preview activity under "finalPath"; sendImage itself is given
	 * uploadPath.
	 */
	protected String finalPath = null;
	/**
	 * Receives the updates of mLocClient, registered in initDatas.
	 */
	public MyLocationListenner myListener = new MyLocationListenner(this);
	LocationClient mLocClient;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_jzh_base_chat);
	}

	/**
	 * Binds every view used later; setListener and the other methods dereference these fields, so
	 * they are null until this has run. It also labels the right title button "结束会议" and hides the
	 * logo.
	 */
	@Override
	public void bindController() {
		mClvList = (ChatListView) findViewById(R.id.chat_clv_list);
		mEetTextDitorEditer = (EmoticonsEditText) findViewById(R.id.chat_textditor_eet_editer);
		mInputView = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);
		mIbTextDitorEmote = (ImageButton) findViewById(R.id.chat_textditor_ib_emote);
		mIbTextDitorKeyBoard = (ImageButton) findViewById(R.id.chat_textditor_ib_keyboard);
		chatplusgrid = (GridView) findViewById(R.id.chatplusgrid);
		mIbTextDitorPlus = (ImageButton) findViewById(R.id.chat_textditor_ib_plus);
		mBtnTextDitorSend = (ImageButton) findViewById(R.id.chat_textditor_btn_send);
		mIvTextDitorAudio = (ImageButton) findViewById(R.id.chat_textditor_iv_audio);
		btnaudiopress = (RelativeLayout) findViewById(R.id.btnaudiopress);
		btnkeyboard = (RelativeLayout) findViewById(R.id.btnkeyboard);
		del_re = (LinearLayout) findViewById(R.id.del_re);
		voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_hint_loading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
		voice_rcd_hint_tooshort = (RelativeLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		// Shared instance, not a new recorder per screen.
		mSensor = SoundMeter.getInstance();
		rcChat_popup = findViewById(R.id.rcChat_popup);
		volume = (ImageView) findViewById(R.id.volume);
		textnotice = (TextView) findViewById(R.id.textnotice);
		ly_back = (RelativeLayout) findViewById(R.id.back_area);
		bt_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_right = (Button) findViewById(R.id.btn_right);
		bt_right.setText("结束会议");
		bt_right.setVisibility(View.VISIBLE);
		bt_logo = (ImageButton) findViewById(R.id.btn_logo);
		bt_logo.setVisibility(View.GONE);

	}

	/**
	 * Relies on the views found in bindController. The hold button gets only a touch listener;
	 * recording itself is done in onTouchEvent.
	 */
	@Override
	public void setListener() {
		mIbTextDitorEmote.setOnClickListener(this);
		mIbTextDitorPlus.setOnClickListener(this);
		mEetTextDitorEditer.addTextChangedListener(this);
		mIvTextDitorAudio.setOnClickListener(this);
		mIbTextDitorKeyBoard.setOnClickListener(this);
		mBtnTextDitorSend.setOnClickListener(this);
		chatplusgrid.setOnItemClickListener(chatplusoicl);
		btnaudiopress.setOnTouchListener(btnaudiopressotcl);
		mEetTextDitorEditer.setOnTouchListener(edittextTouchListener);
	}

	/**
	 * Touching the text field closes the emote panel and the action grid. Returning false lets the
	 * EditText still take focus and place the cursor.
	 */
	private View.OnTouchListener edittextTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (chatplusgrid.isShown()) {
				chatplusgrid.setVisibility(View.GONE);
			}
			if (mInputView.isShown()) {
				mInputView.setVisibility(View.GONE);
			}
			return false;
		}
	};
	/**
	 * Grid position 0 picks a gallery image, 1 takes a photo, 2 sends the location; any other
	 * position does nothing. The grid is hidden in all three cases.
	 */
	protected AdapterView.OnItemClickListener chatplusoicl = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch (position) {
			case 0:
				PickPictureNoEdit();
				chatplusgrid.setVisibility(View.GONE);
				break;
			case 1:
				TackPictureNoEdit();
				chatplusgrid.setVisibility(View.GONE);
				break;
			case 2:
				chatplusgrid.setVisibility(View.GONE);
				sendLocation();
				break;
			}

		}
	};
	/**
	 * On every touch of the hold button, stores the current time in preferences under "voiceFlag"
	 * and stops any voice clip that is playing. It returns false, so the touch is not consumed
	 * here and can reach onTouchEvent.
	 */
	private View.OnTouchListener btnaudiopressotcl = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			SharePrefUtil.saveString(BaseJzhChatActivity.this, "voiceFlag",
					System.currentTimeMillis() + "");
			if (VoiceUtil.getMMediaPlayer().isPlaying()) {
				VoiceUtil.getMMediaPlayer().stop();
			}
			return false;
		}
	};
	/**
	 * True only while the voice input mode is shown; when false, onTouchEvent consumes every touch
	 * and records nothing.
	 */
	private boolean audioParentsTouchEventsFlag = false;

	/**
	 * Switches the input bar among four modes. Emote toggles the emote panel and hides the
	 * keyboard either way. Plus shows the action grid and puts the row back to text layout with
	 * the audio icon. Audio shows the hold-to-talk button and closes both panels. Keyboard goes
	 * back to text layout.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(mIbTextDitorEmote)) {// 切换为表情键盘
			audioParentsTouchEventsFlag = false;
			chatplusgrid.setVisibility(View.GONE);
			// Focus is requested first, so hideKeyBoard has a focused view to take the window
			// token from.
			mEetTextDitorEditer.requestFocus();
			if (mInputView.isShown()) {
				hideKeyBoard();
				mInputView.setVisibility(View.GONE);
			} else {
				hideKeyBoard();
				mInputView.setVisibility(View.VISIBLE);
			}

		} else if (v.equals(mIbTextDitorPlus)) {// 切换为Gridview键盘

			audioParentsTouchEventsFlag = false;
			if (mInputView.isShown()) {
				mInputView.setVisibility(View.GONE);
			}
			if (!chatplusgrid.isShown()) {
				chatplusgrid.setVisibility(View.VISIBLE);
			}
			hideKeyBoard();
			mIbTextDitorKeyBoard.setVisibility(View.GONE);
			mIvTextDitorAudio.setVisibility(View.VISIBLE);
			btnaudiopress.setVisibility(View.GONE);
			btnkeyboard.setVisibility(View.VISIBLE);

		} else if (v.equals(mIvTextDitorAudio)) {// 切换为语音键盘
			hideKeyBoard();
			audioParentsTouchEventsFlag = true;
			mIbTextDitorKeyBoard.setVisibility(View.VISIBLE);
			mIvTextDitorAudio.setVisibility(View.GONE);
			btnaudiopress.setVisibility(View.VISIBLE);
			btnkeyboard.setVisibility(View.GONE);
			if (chatplusgrid.isShown()) {
				chatplusgrid.setVisibility(View.GONE);
			}
			if (mInputView.isShown()) {
				mInputView.setVisibility(View.GONE);
			}

		} else if (v.equals(mIbTextDitorKeyBoard)) {// 切换为键盘
			audioParentsTouchEventsFlag = false;
			mIbTextDitorKeyBoard.setVisibility(View.GONE);
			mIvTextDitorAudio.setVisibility(View.VISIBLE);
			btnaudiopress.setVisibility(View.GONE);
			btnkeyboard.setVisibility(View.VISIBLE);
			if (chatplusgrid.isShown()) {
				chatplusgrid.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * True from a press inside the hold button until release or cancel. The 50 s timer task and
	 * voiceHandler only count down while it is set.
	 */
	private boolean voiceRecordingFlag = false;

	/**
	 * Handles the hold-to-talk gesture at activity level. The window positions of the hold button
	 * and the delete area are read again on every event, so later layout changes are taken into
	 * account. DOWN starts recording, MOVE updates the hint, and UP either cancels over the delete
	 * area or stops and sends.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!audioParentsTouchEventsFlag) {
			return true;
		}
		int[] location = new int[2];
		this.btnaudiopress.getLocationInWindow(location);
		int btn_rc_Y = location[1];
		int btn_rc_X = location[0];
		int[] del_location = new int[2];
		this.del_re.getLocationInWindow(del_location);
		int del_Y = del_location[1];
		int del_x = del_location[0];
		if ((event.getAction() == MotionEvent.ACTION_DOWN) && (this.flag == 1)) {
			btnaudiopress.setBackgroundResource(R.drawable.send_btn_press);
			if (!Environment.getExternalStorageDirectory().exists()) {
				Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
				return false;
			}
			System.out.println("2");
			// A press counts as on the button when it is below the button's top edge and right of
			// its left edge. The size of the button is not checked.
			if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {// 判断手势按下的位置是否是语音录制按钮的范围内
				System.out.println("3");
				this.rcChat_popup.setVisibility(View.VISIBLE);
				this.voice_rcd_hint_loading.setVisibility(View.VISIBLE);
				this.voice_rcd_hint_rcding.setVisibility(View.GONE);
				this.voice_rcd_hint_tooshort.setVisibility(View.GONE);
				// The loading hint shows for 300 ms before the recording hint, unless a too-short
				// release has set isShosrt in the meantime.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						if (!isShosrt) {
							voice_rcd_hint_loading.setVisibility(View.GONE);
							voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
						}
					}
				}, 300);
				this.del_re.setVisibility(View.GONE);
				startVoiceT = System.currentTimeMillis();
				// The file name is the start time, e.g. a press at 1700000000000 ms records to
				// "1700000000000.amr" under CommonUtil.getSendVoicePath(), as the delete below
				// shows.
				voiceName = startVoiceT + ".amr";
				voiceRecordingFlag = true;
				timerVoice();
				// 话筒开始工作
				start(voiceName);
				flag = 2;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && flag == 2) {// 录音中滑动手势
			// Above the button's top edge, releasing will not send, and the hint says so. Back
			// inside, the normal hint returns only if the countdown has not changed it.
			if (event.getY() < btn_rc_Y) {// 滑到按钮上方时提示松开取消发送
				Log.i("chopin", "out");
				textnotice.setText("松开取消发送");

			} else {
				Log.i("chopin", "in");
				if (timeLeft == 10) {
					textnotice.setText("上滑取消发送");
				}

			}
		} else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {
			System.out.println("4");
			btnaudiopress.setBackgroundResource(R.drawable.send_btn_normal);
			// Releasing inside the delete area's bounds stops the recorder, cancels the timer and
			// deletes the recorded file without sending.
			if (event.getY() >= del_Y && event.getY() <= del_Y + del_re.getHeight()
					&& event.getX() >= del_x && event.getX() <= del_x + del_re.getWidth()) {
				this.rcChat_popup.setVisibility(View.GONE);
				this.del_re.setVisibility(View.GONE);
				stop();// 取消话筒录音停止
				flag = 1;
				voiceRecordingFlag = false;
				timer.cancel();
				File file = new File(CommonUtil.getSendVoicePath() + voiceName);
				if (file.exists()) {
					file.delete();
				}
			} else {
				this.voice_rcd_hint_rcding.setVisibility(View.GONE);
				endVoiceT = System.currentTimeMillis();
				flag = 1;
				voiceRecordingFlag = false;
				timer.cancel();
				// Integer seconds, truncated: a 1.8 s hold gives 1, which counts as too short
				// below; 2.0 s gives 2 and is sent.
				int time = (int) ((endVoiceT - startVoiceT) / 1000);
				// Below 60 s the recorder is stopped here. At 60 s the countdown has already
				// called stop: the timer fires at 50 s, and ten one-second ticks bring timeLeft to
				// 0, so the next tick at about 60 s takes the stop branch.
				if (time < 60) {
					stop();
				}
				// Holds under 2 s show the too-short hint for 500 ms and return without sending;
				// the recorded file is not deleted on this path.
				if (time <= 1) {
					isShosrt = true;
					this.voice_rcd_hint_loading.setVisibility(View.GONE);
					this.voice_rcd_hint_rcding.setVisibility(View.GONE);
					this.voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
					mHandler.postDelayed(new Runnable() {
						public void run() {
							voice_rcd_hint_tooshort.setVisibility(View.GONE);
							rcChat_popup.setVisibility(View.GONE);
							isShosrt = false;
						}
					}, 500);
					return false;
				}
				this.rcChat_popup.setVisibility(View.GONE);
				// Only a release at or below the button's top edge sends. The length is clamped to
				// 60, so a 63 s hold is sent as 60.
				if (!(event.getY() < btn_rc_Y)) {
					voiceRecordingFlag = false;
					timer.cancel();
					if (time > 60) {
						time = 60;
					}
					sendVoiceMessage(time, voiceName);

				}
			}
		}
		return super.onTouchEvent(event);
	}

	private String voiceName;

	/**
	 * Cancels any earlier timer, resets the countdown to 10 and schedules a one-shot task for 50
	 * 000 ms later. The task posts what=2 to voiceHandler, which moves the countdown from the
	 * timer thread to the thread that created the handler.
	 */
	protected void timerVoice() {
		timer.cancel();
		timer = new Timer();
		timeLeft = 10;
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (voiceRecordingFlag) {
					voiceHandler.sendEmptyMessage(2);
				}
			}
		}, 50 * 1000);
	}

	/**
	 * Each what=2 message lowers timeLeft by one, shows it, and posts itself again one second
	 * later. Once recording has ended, or timeLeft is 0, it shows "松开发送" and stops the recorder,
	 * which ends the loop.
	 */
	protected Handler voiceHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (voiceRecordingFlag && timeLeft >= 1) {
					timeLeft--;
					textnotice.setText("还可以说" + timeLeft + "秒");
					voiceHandler.sendEmptyMessageDelayed(2, 1000);
				} else {
					textnotice.setText("松开发送");
					stop();
				}
				break;

			}
		}

	};

	/**
	 * Receives the clamped length in seconds and the file name relative to the voice directory;
	 * empty in this class.
	 */
	protected void sendVoiceMessage(int time, String voiceName) {

	}

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};
	/**
	 * Reads the amplitude, updates the volume icon and reposts itself every POLL_INTERVAL ms. Only
	 * stop ends this loop, by removing it from mHandler.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		}
	};

	/**
	 * Starts the recorder on the given file name, then polls the first amplitude after 300 ms.
	 */
	private void start(String name) {
		mSensor.start(name, 0);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	/**
	 * Pending callbacks are removed before the recorder stops, so no poll reads a stopped
	 * recorder. The icon is then reset to the lowest level.
	 */
	private void stop() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
		volume.setImageResource(R.drawable.amp1);
	}

	/**
	 * Truncates the amplitude to an int. 0 and 1 show amp1, each n from 2 to 11 shows ampn, and
	 * anything larger or negative shows amp11; e.g. 4.7 becomes 4 and shows amp4.
	 */
	private void updateDisplay(double signalEMA) {

		switch ((int) signalEMA) {
		case 0:
		case 1:
			volume.setImageResource(R.drawable.amp1);
			break;
		case 2:
			volume.setImageResource(R.drawable.amp2);

			break;
		case 3:
			volume.setImageResource(R.drawable.amp3);
			break;
		case 4:
			volume.setImageResource(R.drawable.amp4);
			break;
		case 5:
			volume.setImageResource(R.drawable.amp5);
			break;
		case 6:
			volume.setImageResource(R.drawable.amp6);
			break;
		case 7:
			volume.setImageResource(R.drawable.amp7);
			break;
		case 8:
			volume.setImageResource(R.drawable.amp8);
			break;
		case 9:
			volume.setImageResource(R.drawable.amp9);
			break;
		case 10:
			volume.setImageResource(R.drawable.amp10);
			break;
		case 11:
			volume.setImageResource(R.drawable.amp11);
			break;
		default:
			volume.setImageResource(R.drawable.amp11);
			break;
		}
	}

	/**
	 * Reads the intent extras "dataj", "transmitFlag", "transmitdata" and "cometype", loads the
	 * current user, and starts location updates. The updates use GPS, bd09ll coordinates, a 15 000
	 * ms interval and address lookup.
	 */
	@Override
	public void initDatas() {
		phoneBookItemBean = (PhoneBookItemBean) getIntent()
				.getSerializableExtra("dataj");

		transmitFlag = getIntent().getBooleanExtra("transmitFlag", false);
		transmitChatBean = (ChatMessageBean) getIntent().getSerializableExtra(
				"transmitdata");
		cometype = getIntent().getStringExtra("cometype");

		chatplusapapter = new ChatPlusGridViewAdapter(this);

		user = UserMethod.getUserInfo(this);
		// mLocClient exists only after this runs; onResume, onRestart and onDestroy all
		// dereference it.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// 设置定位间隔
		option.setScanSpan(15000);
		// 返回地址信息
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

		
	}

	/**
	 * Attaches the action grid adapter and links the emote panel to the text field. It then marks
	 * this conversation's main-page row as read with 0 unread. The row is found by MESSAGE_ID
	 * equal to the contact's account id and a MESSAGE_TYPE of "4", quntype or "7" for kinds "1",
	 * "2" and "3".
	 */
	@Override
	public void setDatas() {
		chatplusgrid.setAdapter(chatplusapapter);
		mInputView.setEditText(mEetTextDitorEditer);

		ContentValues contentValue = new ContentValues();
		contentValue.put(MessageMainpageTable.MESSAGE_READABLE, "1");
		contentValue.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT, 0);
		if ("1".equals(selectPicReturn)) {
			new MessageMainpageTable(this).updateBy(contentValue,
					MessageMainpageTable.MESSAGE_ID,
					phoneBookItemBean.getAccountId(),
					"MESSAGE_TYPE", "4");
		} else if ("2".equals(selectPicReturn)) {
			new MessageMainpageTable(this).updateBy(contentValue,
					MessageMainpageTable.MESSAGE_ID,
					phoneBookItemBean.getAccountId(),
					"MESSAGE_TYPE", quntype);
		} else if ("3".equals(selectPicReturn)) {
			new MessageMainpageTable(this).updateBy(contentValue,
					MessageMainpageTable.MESSAGE_ID,
					phoneBookItemBean.getAccountId(),
					"MESSAGE_TYPE", "7");
		}
	}

	/**
	 * Adds a main-page row of type "4" for the contact only if none exists yet. The row is
	 * readable, shown, not pinned, has empty content, and its time is the current milliseconds as
	 * a string, so repeated calls do not duplicate it.
	 */
	protected void initMainPageComeFromPhoneBook() {
		if (!ChatUtil.isExitInMainMessageTable(this,
				phoneBookItemBean.getAccountId(), "4")) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("MESSAGE_ID",
					phoneBookItemBean.getAccountId());
			contentValues.put("MESSAGE_TYPE", "4");
			contentValues.put("MESSAGE_NAME",
					phoneBookItemBean.getName());
			contentValues.put("MESSAGE_CONTENT", "");
			contentValues.put("MESSAGE_READABLE", "1");
			contentValues.put("MESSAGE_SHOW", "1");
			contentValues.put("MESSAGE_TIME",
					String.valueOf(System.currentTimeMillis()));
			contentValues.put("MESSAGE_TOP", "0");
			contentValues.put("MESSAGE_TOP_TIME", "");
			contentValues.put("MESSAGE_IMAGE",
					phoneBookItemBean.getFace_url());
			DbUtils.insert(this, "MESSAGE_MAIN_PAGE", contentValues);
		}
	}

	/*
	 * 刷新适配器
	 */
	public void refreshAdapter() {
		// mAdapter is not assigned in this class, so it has to be set before this is called.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Called from action grid position 2 after the grid is hidden; empty in this class.
	 */
	protected void sendLocation() {

	}

	/**
	 * Stores the cropped file as the pending upload and opens the preview; when the preview
	 * returns with request 4, sendImage receives this path.
	 */
	@Override
	protected void onCropSucceed(File file) {
		String path = file.getAbsolutePath();
		uploadPath = path;
		toImageBrowerActivity(path);
		super.onCropSucceed(file);
	}

	@Override
	protected void onCropFailed() {
		super.onCropFailed();
	}

	/**
	 * Closes the emote panel, focuses the text field and asks the input method to show the
	 * keyboard for it.
	 */
	protected void showKeyBoard() {
		if (mInputView.isShown()) {
			mInputView.setVisibility(View.GONE);
		}
		mEetTextDitorEditer.requestFocus();
		InputMethodManager manager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(mEetTextDitorEditer, 0);
	}

	/**
	 * HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED; otherwise the keyboard is
	 * hidden.
	 */
	protected void hideKeyBoard() {
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Back closes the emote panel first, then the action grid, each press consuming the event.
	 * Only when both are closed does it go to MainActivity with CLEAR_TOP and finish. Other keys
	 * return false without calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mInputView.isShown()) {
				mInputView.setVisibility(View.GONE);
				return true;
			} else if (chatplusgrid.isShown()) {
				chatplusgrid.setVisibility(View.GONE);
				return true;
			} else {
				Intent intent = new Intent();
				intent.setClass(BaseJzhChatActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Empty text shows the plus button, and any text swaps it for the send button and closes the
	 * action grid, so only one of the two is visible.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (TextUtils.isEmpty(s)) {
			mIbTextDitorPlus.setVisibility(View.VISIBLE);
			mBtnTextDitorSend.setVisibility(View.GONE);
		} else {
			mIbTextDitorPlus.setVisibility(View.GONE);
			mBtnTextDitorSend.setVisibility(View.VISIBLE);
			if (chatplusgrid.isShown()) {
				chatplusgrid.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Acts only on RESULT_OK. Request 0 is a gallery pick, 1 a camera shot and 4 the preview's
	 * answer; any other request code is ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// A gallery result without a data Uri is ignored.
				if (data.getData() == null) {

				} else {
					// 有数据
					{

						if (!FileUtils.isSdcardExist()) {
							alertText("SD卡不可用,请检查");
							return;
						}

						Uri uri = data.getData();
						// Turns the content Uri into a file path through the MediaStore DATA
						// column; no path is taken when the cursor is null, empty or the column is
						// null.
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = getContentResolver().query(uri, proj,
								null, null, null);
						if (cursor != null) {
							// 获取固定列名
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							// 获取文件本地的路径
							if (cursor.getCount() > 0 && cursor.moveToFirst()) {
								String path = cursor.getString(column_index);
								if (path != null) {
									toImageBrowerActivity(path);
									uploadPath = path;
								}
							}
							cursor.close();
						}

					}
				}
				break;
			case 1:

				if (mCameraImagePath != null) {
					toImageBrowerActivity(mCameraImagePath);
					uploadPath = mCameraImagePath;
				}
				// Cleared so a later camera result cannot reuse an old path.
				mCameraImagePath = null;
				break;
			case 4: {
				Log.i("chopin", data.getBooleanExtra("isOrginalImage", false)
						+ "");
				// The preview's "isOrginalImage" flag is passed on; the image sent is uploadPath,
				// chosen earlier by the gallery, camera or crop step.
				finalPath = data.getStringExtra("finalPath");
				sendImage(uploadPath,
						data.getBooleanExtra("isOrginalImage", false));
				break;
			}
			}
		}
	}

	/**
	 * Last image chosen for sending, set before the preview opens and read when it returns with
	 * request 4.
	 */
	private String uploadPath = null;

	/**
	 * Opens ImageBrowserSendActivity for result with request code 4, passing the path and
	 * selectPicReturn. The rotation read here is only logged.
	 */
	private void toImageBrowerActivity(String path) {
		int degree = ImageUtil.readPictureDegree(path);
		YBTLog.d("ybt", "图片角度:" + degree);
		Intent intent = new Intent(BaseJzhChatActivity.this,
				ImageBrowserSendActivity.class);
		intent.putExtra("image_type", "image_photo");
		intent.putExtra("path", path);
		intent.putExtra("MESSAGE_TYPE", "send");
		intent.putExtra("selectPicReturn", selectPicReturn);
		startActivityForResult(intent, 4);
		overridePendingTransition(R.anim.zoom_enter, 0);
	}

	/**
	 * If the image reports a non-zero rotation, it is loaded, rotated and saved over the same
	 * file, and both bitmaps are recycled. A null path, or rotation 0, leaves the file untouched,
	 * and nothing is sent from this class.
	 */
	protected void sendImage(String path, boolean isOrginalImage) {
		if (path != null) {
			// 按图片角度旋转后覆盖原图
			int degree = ImageUtil.readPictureDegree(path);
			Log.i("chopin", "degree=" + degree);
			if (degree != 0) {
				Bitmap bitmap = ImageUtil.getLoacalBitmap(path);
				Bitmap destmap = ImageUtil.rotaingImageView(degree, bitmap);
				ImageUtil.saveImage(destmap, path);
				bitmap.recycle();
				destmap.recycle();
			}
		}
	}

	/**
	 * Marks the message's SENDSTATE as "2" in the table for the conversation kind, refreshes the
	 * list, then rebuilds the request for its content type. Each request is tagged with the local
	 * message id so its result can be matched to the row.
	 */
	public void reSendMessage(ChatMessageBean mMsg) {
		YBT_UpLoadFileRequest request;
		if (selectPicReturn.equals("1")) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(ChatMessageTable.SENDSTATE, "2");
			new ChatMessageTable(this).updateBy(contentValues, "ID",
					mMsg.getId());
			refreshList();
			if (mMsg.getContentType().equals(ChatMessageBean.CONTENT_TYPE.TEXT)) {
				TestYBT_SendMessageRequest requestMessageRequest = new TestYBT_SendMessageRequest(
						this, REQUEST_CODE_CHAT_MESSAGE,
						phoneBookItemBean.getAccountId(), mMsg.getContent(), "1",
						null, null, null, null);
				requestMessageRequest.setTag(mMsg.getId());
				SendRequets(requestMessageRequest, "post", false);
			} else if (mMsg.getContentType().equals(
					ChatMessageBean.CONTENT_TYPE.IMAGE)) {
				// Content containing "getFile.do" is already on the server, so only the id after
				// the first "=" is sent, e.g. "a/getFile.do?fileId=123" gives "123"; text after
				// any later "=" is dropped. Otherwise the local file at that path is uploaded
				// first.
				if (mMsg.getContent().contains("getFile.do")) {
					String[] substring = mMsg.getContent().split("=");
					TestYBT_SendMessageRequest requestMessageRequest = new TestYBT_SendMessageRequest(
							this, REQUEST_CODE_CHAT_MESSAGE,
							phoneBookItemBean.getAccountId(), "图片消息", "3",
							substring[1], parentId, null, null);
					requestMessageRequest.setTag(mMsg.getId());
					SendRequets(requestMessageRequest, "post", false);
				} else {
					request = new YBT_UpLoadFileRequest(this, CallId_UpLoadPic,
							mMsg.getContent(), "1", FileUtils.getFileName(mMsg
									.getContent()), "2", "");
					request.setTag(mMsg.getId());
					SendRequets(request, "post", false);
				}
			} else if (mMsg.getContentType().equals(
					ChatMessageBean.CONTENT_TYPE.VOICE)) {
				if (mMsg.getContent().contains("getFile.do")) {
					String[] substring = mMsg.getContent().split("=");
					TestYBT_SendMessageRequest requestMessageRequest = new TestYBT_SendMessageRequest(
							this, REQUEST_CODE_CHAT_MESSAGE,
							phoneBookItemBean.getAccountId(), "语音消息", "2",
							substring[1], parentId, null, null);
					requestMessageRequest.setTag(mMsg.getId());
					SendRequets(requestMessageRequest, "post", false);
				} else {
					// Voice content is a bare file name, so it is joined with the voice directory
					// for upload, and the length in seconds goes along as the last argument.
					request = new YBT_UpLoadFileRequest(this,
							CallId_UpLoadVoice, CommonUtil.getSendVoicePath()
									+ mMsg.getContent(), "2", mMsg.getContent(),
							"2", mMsg.getVoicetime() + "");
					request.setTag(mMsg.getId());
					SendRequets(request, "post", false);
				}
			} else if (mMsg.getContentType().equals(
					ChatMessageBean.CONTENT_TYPE.MAP)) {
				TestYBT_SendMessageRequest requestMessageRequest = new TestYBT_SendMessageRequest(
						this, REQUEST_CODE_CHAT_MESSAGE,
						phoneBookItemBean.getAccountId(), mMsg.getContent(), "5",
						null, null, null, null);
				requestMessageRequest.setTag(mMsg.getId());
				SendRequets(requestMessageRequest, "post", false);
			} else if (mMsg.getContentType().equals(
					ChatMessageBean.CONTENT_TYPE.TRANSMITFIRSTPARENTS)) {
				// Content is JSON for ItemStruct; its ArticleId is sent together with the original
				// content and type "6".
				Gson gson = new Gson();
				ItemStruct fromJson = gson.fromJson(mMsg.getContent(),
						ItemStruct.class);
				TestYBT_SendMessageRequest requestMessageRequest = new TestYBT_SendMessageRequest(
						this, REQUEST_CODE_CHAT_MESSAGE,
						phoneBookItemBean.getAccountId(), mMsg.getContent(), "6",
						null, parentId, fromJson.ArticleId, "1");
				requestMessageRequest.setTag(mMsg.getId());
				SendRequets(requestMessageRequest, "post", false);
			}
		} else if (selectPicReturn.equals("2")) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(ChatMessageTable.SENDSTATE, "2");
			new QunChatMessageTable(this).updateBy(contentValues, "ID",
					mMsg.getId());
			refreshList();
			if (mMsg.getContentType().equals(ChatMessageBean.CONTENT_TYPE.TEXT)) {
				TestYBT_SendQunMessageRequest requestMessageRequest = new TestYBT_SendQunMessageRequest(
						this, REQUEST_CODE_CHAT_MESSAGE,
						phoneBookItemBean.getAccountId(), mMsg.getContent(), "1",
						null, null, null, null);
				requestMessageRequest.setTag(mMsg.getId());
				SendRequets(requestMessageRequest, "post", false);
			} else if (mMsg.getContentType().equals(
					ChatMessageBean.CONTENT_TYPE.IMAGE)) {
				if (mMsg.getContent().contains("getFile.do")) {
					String[] substring = mMsg.getContent().split("=");
					TestYBT_SendQunMessageRequest requestMessageRequest = new TestYBT_SendQunMessageRequest(
							this, REQUEST_CODE_CHAT_MESSAGE,
							phoneBookItemBean.getAccountId(), "图片消息", "3",
							substring[1], null, null, null);

					requestMessageRequest.setTag(mMsg.getId());
					SendRequets(requestMessageRequest, "post", false);
				} else {
					request = new YBT_UpLoadFileRequest(this, CallId_UpLoadPic,
							mMsg.getContent(), "1", FileUtils.getFileName(mMsg
									.getContent()), "2", "");
					request.setTag(mMsg.getId());
					SendRequets(request, "post", false);
				}
			} else if (mMsg.getContentType().equals(
					ChatMessageBean.CONTENT_TYPE.VOICE)) {
				if (mMsg.getContent().contains("getFile.do")) {
					String[] substring = mMsg.getContent().split("=");
					TestYBT_SendQunMessageRequest requestMessageRequest = new TestYBT_SendQunMessageRequest(
							this, REQUEST_CODE_CHAT_MESSAGE,
							phoneBookItemBean.getAccountId(), "语音消息", "2",
							substring[1], null, null, null);
					requestMessageRequest.setTag(mMsg.getId());
					SendRequets(requestMessageRequest, "post", false);
				} else {
					request = new YBT_UpLoadFileRequest(this,
							CallId_UpLoadVoice, CommonUtil.getSendVoicePath()
									+ mMsg.getContent(), "2", mMsg.getContent(),
							"2", mMsg.getVoicetime() + "");
					request.setTag(mMsg.getId());
					SendRequets(request, "post", false);
				}
			} else if (mMsg.getContentType().equals(
					ChatMessageBean.CONTENT_TYPE.MAP)) {
				TestYBT_SendQunMessageRequest requestMessageRequest = new TestYBT_SendQunMessageRequest(
						this, REQUEST_CODE_CHAT_MESSAGE,
						phoneBookItemBean.getAccountId(), mMsg.getContent(), "5",
						null, null, null, null);
				requestMessageRequest.setTag(mMsg.getId());
				SendRequets(requestMessageRequest, "post", false);
			} else if (mMsg.getContentType().equals(
					ChatMessageBean.CONTENT_TYPE.TRANSMITFIRSTPARENTS)) {
				Gson gson = new Gson();
				ItemStruct fromJson = gson.fromJson(mMsg.getContent(),
						ItemStruct.class);
				TestYBT_SendQunMessageRequest requestMessageRequest = new TestYBT_SendQunMessageRequest(
						this, REQUEST_CODE_CHAT_MESSAGE,
						phoneBookItemBean.getAccountId(), mMsg.getContent(), "6",
						null, parentId, fromJson.ArticleId, "1");
				requestMessageRequest.setTag(mMsg.getId());
				SendRequets(requestMessageRequest, "post", false);
			}
		} else if (selectPicReturn.equals("3")) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(ChatMessageTable.SENDSTATE, "2");
			new QinziMessageTable(this).updateBy(contentValues, "ID",
					mMsg.getId());
			refreshList();
			if (mMsg.getContentType().equals(ChatMessageBean.CONTENT_TYPE.TEXT)) {
				YBT_FirstParentsSendMessageRequest requestMessageRequest = new YBT_FirstParentsSendMessageRequest(
						this, REQUEST_CODE_CHAT_MESSAGE, "1",
						mMsg.getContent(), "1", null);
				requestMessageRequest.setTag(mMsg.getId());
				SendRequets(requestMessageRequest, "post", false);
			} else if (mMsg.getContentType().equals(
					ChatMessageBean.CONTENT_TYPE.IMAGE)) {

				request = new YBT_UpLoadFileRequest(this, CallId_UpLoadPic,
						mMsg.getContent(), "1", FileUtils.getFileName(mMsg
								.getContent()), "2", "");
				request.setTag(mMsg.getId());
				SendRequets(request, "post", false);

			} else if (mMsg.getContentType().equals(
					ChatMessageBean.CONTENT_TYPE.VOICE)) {
				request = new YBT_UpLoadFileRequest(this, CallId_UpLoadVoice,
						CommonUtil.getSendVoicePath() + mMsg.getContent(), "2",
						mMsg.getContent(), "2", mMsg.getVoicetime() + "");
				request.setTag(mMsg.getId());
				SendRequets(request, "post", false);
			} else if (mMsg.getContentType().equals(
					ChatMessageBean.CONTENT_TYPE.MAP)) {
				YBT_FirstParentsSendMessageRequest requestMessageRequest = new YBT_FirstParentsSendMessageRequest(
						this, REQUEST_CODE_CHAT_MESSAGE, "1",
						mMsg.getContent(), "5", null);
				requestMessageRequest.setTag(mMsg.getId());
				SendRequets(requestMessageRequest, "post", false);
			} else if (mMsg.getContentType().equals(
					ChatMessageBean.CONTENT_TYPE.TRANSMITFIRSTPARENTS)) {
			}

		}
	}

	/**
	 * Sets SENDSTATE to "1" on the rows with this server id in the table for the current kind; the
	 * column name comes from ChatMessageTable for all three tables.
	 */
	public void updateVoiceReadState(String SERVER_ID) {
		if (selectPicReturn.equals("1")) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(ChatMessageTable.SENDSTATE, "1");
			new ChatMessageTable(this).updateBy(contentValues, "SERVER_ID",
					SERVER_ID);
		} else if (selectPicReturn.equals("2")) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(ChatMessageTable.SENDSTATE, "1");
			new QunChatMessageTable(this).updateBy(contentValues, "SERVER_ID",
					SERVER_ID);
		} else if (selectPicReturn.equals("3")) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(ChatMessageTable.SENDSTATE, "1");
			new QinziMessageTable(this).updateBy(contentValues, "SERVER_ID",
					SERVER_ID);
		}

	}

	/**
	 * Loads the image messages of conversation messageId from the kind's table, finds the index of
	 * message id among them, and opens the browser at that index with the whole list.
	 */
	public void toImageActivity(String id, String messageId) {
		String TableName = null;
		if (selectPicReturn.equals("1")) {
			TableName = ChatMessageTable.T_NAME;
		} else if (selectPicReturn.equals("2")) {
			TableName = QunChatMessageTable.T_NAME;
		} else if (selectPicReturn.equals("3")) {
			TableName = QinziMessageTable.T_NAME;
		}
		ArrayList<ChatMessageBean> imageList = new ChatUtil(this)
				.selectImageMessage(messageId, TableName);
		int position = new ChatUtil(this).getPositionOfImageMessages(id,
				imageList);
		Intent intent = new Intent(BaseJzhChatActivity.this,
				ImageBrowserActivity.class);
		intent.putExtra("image_type", "image_phontos_chat");
		intent.putExtra("imageList", imageList);
		intent.putExtra("MESSAGE_TYPE", "receiver");
		intent.putExtra("pos", position);
		startActivity(intent);
		overridePendingTransition(R.anim.zoom_enter, 0);
	}

	protected void refreshList() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The location client is restarted before super.onResume if it stopped, e.g. after the screen
	 * was left; onRestart does the same.
	 */
	@Override
	protected void onResume() {
		if (!mLocClient.isStarted()) {
			mLocClient.start();
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onRestart() {
		if (!mLocClient.isStarted()) {
			mLocClient.start();
		}
		super.onRestart();
	}

	/**
	 * Posts three messages to the handler in order: show a loading dialog with "图片处理中", dismiss
	 * it, then open the preview for picPath unchanged. The handler runs them in that order, so the
	 * dialog is gone before the preview starts.
	 */
	public class RoteThread extends Thread {

		public UIHandle handler = null;
		public String picPath = "";

		public RoteThread(UIHandle handler, String picPath) {
			this.handler = handler;
			this.picPath = picPath;
		}

		@Override
		public void run() {
			String destPath = picPath;
			Message msg = handler.obtainMessage(0);
			msg.obj = "图片处理中";
			handler.sendMessage(msg);

			msg = handler.obtainMessage(1);
			handler.sendMessage(msg);

			msg = handler.obtainMessage(3);
			msg.obj = destPath;
			handler.sendMessage(msg);
			super.run();
		}
	}

	/**
	 * Holds the activity through a WeakReference, so queued messages do not keep it in memory.
	 * what 0 shows a load dialog, 1 dismisses it, 2 shows alert text and 3 opens the image
	 * preview; the text and path come from msg.obj.
	 */
	static class UIHandle extends Handler {
		WeakReference<BaseJzhChatActivity> mActivity;

		public UIHandle(BaseJzhChatActivity baseJzhChatActivity) {
			mActivity = new WeakReference<BaseJzhChatActivity>(
					baseJzhChatActivity);
		}

		public void handleMessage(Message msg) {
			BaseJzhChatActivity ac = mActivity.get();
			switch (msg.what) {
			case 0:
				ac.showLoadDialog(msg.obj.toString());
				break;
			case 1:
				ac.DismissLoadDialog();
				break;
			case 2:
				ac.alertText(msg.obj.toString());
				break;
			case 3:
				ac.toImageBrowerActivity(msg.obj.toString());
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Created while the activity is constructed, so its messages are handled on that constructing
	 * thread's looper.
	 */
	public BaseJzhChatActivity.UIHandle basePicHanlder = new UIHandle(this);

	/**
	 * Builds a favourite request. For kinds "1" and "2" the source is the logged-in user for sent
	 * messages, or the peer id (kind "1") or group member id (kind "2") for received ones, with
	 * account type "1". Kind "3" uses the user and type "1" for sent messages, otherwise "0" and
	 * type "3". MSGPARAM stays "0" except for voice.
	 */
	public void favor(ChatMessageBean mMsg) {
		String MSGTYPE = null;
		String MSGRESOURCEID = null;
		String MSGCONTENT = null;
		String SRCACCOUNTID = null;
		String SRCACCOUNTTYPE = null;
		String MSGPARAM = "0"; // 默认为0，语音消息时为录音时长
		if ("1".equals(selectPicReturn)) {
			if (mMsg.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.SEND)) {
				SRCACCOUNTID = UserMethod.getLoginUser(this).account_id;
			} else if (mMsg.getMessageType().equals(
					ChatMessageBean.MESSAGE_TYPE.RECEIVER)) {
				SRCACCOUNTID = mMsg.messageId;
			}
			SRCACCOUNTTYPE = "1";
		} else if ("2".equals(selectPicReturn)) {
			if (mMsg.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.SEND)) {
				SRCACCOUNTID = UserMethod.getLoginUser(this).account_id;
			} else if (mMsg.getMessageType().equals(
					ChatMessageBean.MESSAGE_TYPE.RECEIVER)) {
				SRCACCOUNTID = mMsg.getGROUPMEMBER_ID();
			}
			SRCACCOUNTTYPE = "1";
		} else if ("3".equals(selectPicReturn)) {
			if (ChatMessageBean.MESSAGE_TYPE.SEND.equals(mMsg.getMessageType())) {
				SRCACCOUNTID = UserMethod.getLoginUser(this).account_id;
				SRCACCOUNTTYPE = "1";
			} else {
				SRCACCOUNTID = "0";
				SRCACCOUNTTYPE = "3";
			}
		}
		// Text kinds send the text with type "1". Image ("3") and voice ("2") send the own FILEID
		// when sent, or the part after the first "=" of the content when received. Article kinds
		// ("6") send the ArticleId parsed from the JSON content. Any other content type leaves
		// MSGTYPE null.
		switch (mMsg.getContentType()) {
		case TEXT:
			MSGTYPE = "1";
			MSGCONTENT = mMsg.getContent();
			break;
		case IMAGE:
			MSGTYPE = "3";
			if (mMsg.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.SEND)) {
				MSGRESOURCEID = mMsg.getFILEID();
			} else if (mMsg.getMessageType().equals(
					ChatMessageBean.MESSAGE_TYPE.RECEIVER)) {
				MSGRESOURCEID = mMsg.getContent().split("=")[1];
			}
			break;
		case VOICE:
			MSGTYPE = "2";
			if (mMsg.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.SEND)) {
				MSGRESOURCEID = mMsg.getFILEID();
			} else if (mMsg.getMessageType().equals(
					ChatMessageBean.MESSAGE_TYPE.RECEIVER)) {
				MSGRESOURCEID = mMsg.getContent().split("=")[1];
			}
			MSGPARAM = mMsg.getVoicetime() + "";
			break;
		case QINZITEXT:
			MSGTYPE = "1";
			MSGCONTENT = mMsg.getContent();
			break;
		case QINZILIST:
			MSGTYPE = "6";
			Gson gson = new Gson();
			ItemStruct fromJson = gson.fromJson(mMsg.getTransmitContent(),
					ItemStruct.class);
			MSGRESOURCEID = fromJson.ArticleId;
			break;
		case TRANSMITFIRSTPARENTS:
			gson = new Gson();
			fromJson = gson.fromJson(mMsg.getContent(), ItemStruct.class);
			MSGRESOURCEID = fromJson.ArticleId;
			MSGTYPE = "6";
			break;
		default:
			break;
		}
		YBT_SendFavorRequest request = new YBT_SendFavorRequest(this,
				CallId_Favor, MSGTYPE, MSGRESOURCEID, MSGCONTENT, SRCACCOUNTID,
				null, SRCACCOUNTTYPE, null, MSGPARAM);
		SendRequets(request, "post", false);
	}

	/**
	 * Only the favourite result is handled here, by showing the server's result message; other
	 * call ids are left to the superclass.
	 */
	@Override
	public void onSuccessResult(HttpResultBase result) {
		super.onSuccessResult(result);
		if (result.getCallid() == CallId_Favor) {
			YBT_SendFavorResult item = (YBT_SendFavorResult) result;
			alertText(item.messageresult.resultMsg);
		}
	}

	@Override
	public void onFailResult(HttpResultBase result) {
		super.onFailResult(result);
		if (result.getCallid() == CallId_Favor) {
			alertText("收藏失败");
		}
	}

	/**
	 * Message codes handed to ReadPhoneBookThread: 9 and 10 for the database read, 11 and 12 for
	 * the network read. handle reacts only to 10 and to 1.
	 */
	public final int what_readbegin_db = 9;
	public final int what_readend_db = 10;
	public final int what_readbegin = 11;
	public final int what_readend = 12;

	/**
	 * When the database read ends, the phone book is loaded from the network unless the cached
	 * list has more than one entry; a list of exactly one still triggers it. Message 1 always
	 * triggers the network load.
	 */
	public Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case what_readend_db: {
				if (UserMethod.getPhoneBookPtr() != null
						&& UserMethod.getPhoneBookPtr().size() > 1) {
				} else {
					loadPhoneBookFromNet();
				}

				break;
			}

			case 1: {
				loadPhoneBookFromNet();
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Starts the database read in a background thread; its end message 10 reaches handle, which
	 * may then start loadPhoneBookFromNet.
	 */
	public void loadPhoneBookFromDb() {
		ReadPhoneBookThread readThread = new ReadPhoneBookThread(this, handle,
				false, what_readbegin_db, what_readend_db, null);
		readThread.start();
	}

	public void loadPhoneBookFromNet() {
		ReadPhoneBookThread readThread = new ReadPhoneBookThread(this, handle,
				true, what_readbegin, what_readend, null);
		readThread.start();
	}

	/**
	 * Stops location updates and any voice clip still playing; mLocClient must have been created
	 * in initDatas.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocClient.stop();
		if (VoiceUtil.getMMediaPlayer().isPlaying()) {
			VoiceUtil.getMMediaPlayer().stop();
		}
	}
}
