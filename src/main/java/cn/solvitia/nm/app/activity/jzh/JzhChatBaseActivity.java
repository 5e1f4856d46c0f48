/*
 * Runs the input bar, voice recording and image handling for a meeting chat screen, and reads the
 * meeting id that every resend request carries. onClick switches the bar between text, emoticon
 * panel, plus grid and hold-to-talk modes. In voice mode onTouchEvent drives recording: a press
 * starts SoundMeter and a volume poll, a Timer and voiceHandler count down the last ten seconds,
 * and release either deletes the clip, rejects it as too short, or passes its length and name to
 * sendVoiceMessage. Images from the gallery, camera, crop or multi-select picker go to
 * ImageBrowserSendActivity with request code 4 and end in sendImage, which rotates the file by its
 * recorded angle. sendVoiceMessage, sendLocation and refreshList are empty here, while favorites,
 * resends, a location client and phone book loading go through the base activity's request and
 * handler callbacks.
 */
package cn.solvitia.nm.app.activity.jzh;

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
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.base.BaseApplication;
import cn.solvitia.nm.app.activity.chat.ImageBrowserSendActivity;
import cn.solvitia.nm.app.activity.chat.SoundMeter;
import cn.solvitia.nm.app.activity.chat.VoiceUtil;
import cn.solvitia.nm.app.activity.jzh.adapter.JzhChatAdapter;
import cn.solvitia.nm.app.activity.jzh.bean.JzhChatMessageBean;
import cn.solvitia.nm.app.activity.jzh.chat.JzhChatUtil;
import cn.solvitia.nm.app.activity.jzh.db.JzhMessageTable;
import cn.solvitia.nm.app.activity.jzh.requsts.YBT_JzhSendMessageRequest;
import cn.solvitia.nm.app.activity.jzh.view.JzhChatListView;
import cn.solvitia.nm.app.adapter.ChatPlusGridViewAdapter;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.db.ChatMessageTable;
import cn.solvitia.nm.app.db.MessageMainpageTable;
import cn.solvitia.nm.app.db.QunChatMessageTable;
import cn.solvitia.nm.app.favor.YBT_SendFavorRequest;
import cn.solvitia.nm.app.favor.YBT_SendFavorResult;
import cn.solvitia.nm.app.fragment.phonebook.ReadPhoneBookThread;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.http.bean.YBT_UpLoadFileRequest;
import cn.solvitia.nm.app.map.MyLocationListenner;
import cn.solvitia.nm.app.selectpic.SelectPicActivity;
import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.ImageUtil;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.YBTLog;
import cn.solvitia.nm.app.view.EmoteInputView;
import cn.solvitia.nm.app.view.EmoticonsEditText;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class JzhChatBaseActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	/**
	 * Call id for message sends; reSendMessage passes it to every YBT_JzhSendMessageRequest it
	 * builds.
	 */
	protected static int REQUEST_CODE_CHAT_MESSAGE = 0;
	protected static int REQUEST_CODE_UNREADMESSAGE = 1;
	/**
	 * Main page message type for this chat; setDatas uses the same literal "12" when it marks that
	 * row as read.
	 */
	protected static String MAIN_PAGE_JZH_MESSAGE_TYPE = "12";
	public JzhChatListView mClvList;
	/**
	 * Backing list for mAdapter; changes show only after refreshAdapter calls
	 * notifyDataSetChanged.
	 */
	protected List<JzhChatMessageBean> mMessages = new ArrayList<JzhChatMessageBean>();
	protected JzhChatAdapter mAdapter;
	protected ImageButton mBtnTextDitorSend;
	protected ImageButton mIbTextDitorPlus;
	protected ImageButton mIbTextDitorEmote;
	protected EmoticonsEditText mEetTextDitorEditer;
	protected EmoteInputView mInputView;
	protected ImageButton mIbTextDitorKeyBoard;
	protected GridView chatplusgrid;
	// 发送语音部分
	private SoundMeter mSensor;
	private ImageButton mIvTextDitorAudio;
	private RelativeLayout btnaudiopress;
	private RelativeLayout btnkeyboard;
	private LinearLayout del_re;
	private View rcChat_popup;
	private LinearLayout voice_rcd_hint_rcding;
	private LinearLayout voice_rcd_hint_loading;
	private RelativeLayout voice_rcd_hint_tooshort;
	private ImageView volume;
	/**
	 * Wall-clock start and end of a recording; their difference in whole seconds becomes the voice
	 * length that is sent.
	 */
	private long startVoiceT, endVoiceT;
	/**
	 * File name of the clip being recorded, built from the start time in milliseconds plus ".amr",
	 * e.g. 12345 gives "12345.amr".
	 */
	private String voiceName;
	/**
	 * Recording state for onTouchEvent: 1 means idle and only ACTION_DOWN is handled, 2 means
	 * recording and only MOVE and UP are handled.
	 */
	private int flag = 1;
	private Handler mHandler = new Handler();
	/**
	 * Milliseconds between the amplitude reads done by mPollTask.
	 */
	private static final int POLL_INTERVAL = 300;
	/**
	 * Set while the too-short hint is shown, so the 300 ms runnable posted at press time does not
	 * switch the popup back to the recording hint.
	 */
	private boolean isShosrt = false;
	protected String meetingId;
	protected BaseApplication mApplication;
	protected String titleName = "家长会";
	protected UserBean user;
	LocationClient mLocClient;

	/**
	 * Call ids matched against result.getCallid(); of these only CallId_Favor is handled in this
	 * class.
	 */
	protected final int CallId_UpLoadVoice = 98;
	protected final int CallId_UpLoadPic = 99;
	protected final int CallId_Favor = 100;

	/**
	 * True only after the audio button is tapped; onTouchEvent handles recording gestures only
	 * while it is set.
	 */
	private boolean audioParentsTouchEventsFlag = false;

	/**
	 * Passed to ImageBrowserSendActivity as an extra; setDatas sets it to "12".
	 */
	protected String selectPicReturn = null;
	protected boolean transmitFlag = false; // 转发消息的标志
	protected ChatMessageBean transmitChatBean;
	protected String parentId = null;
	protected String cometype = ""; // 来自哪个页面

	protected String finalPath = null;
	protected String mCameraImagePath;
	/**
	 * Request code for the multi-select picker; each path in its "pics" result is sent through
	 * sendPics.
	 */
	public final int request_selectPic = 8;
	public String PicImgTag = "ChatPicImgTag";

	protected String reply_content_title = "";
	protected String reply_to_account_id = "";

	/**
	 * Registered with mLocClient in initDatas to receive location fixes.
	 */
	public MyLocationListenner myListener = new MyLocationListenner(this);
	protected RelativeLayout ly_back;
	protected ImageButton bt_back;
	protected ImageButton bt_logo;
	protected TextView tv_title;

	protected ChatPlusGridViewAdapter chatplusapapter;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_jzh_base_chat);
		// Meeting id from the starting intent; every request built in reSendMessage sends it.
		meetingId = getIntent().getStringExtra("meetingId");

	}

	@Override
	public void bindController() {
		mClvList = (JzhChatListView) findViewById(R.id.chat_clv_list);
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
		// SoundMeter is obtained through getInstance; start and stop below drive its recorder.
		mSensor = SoundMeter.getInstance();
		rcChat_popup = findViewById(R.id.rcChat_popup);
		volume = (ImageView) findViewById(R.id.volume);
		textnotice = (TextView) findViewById(R.id.textnotice);

		ly_back = (RelativeLayout) findViewById(R.id.back_area);
		bt_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_logo = (ImageButton) findViewById(R.id.btn_logo);
	}

	@Override
	public void setListener() {
		mIbTextDitorEmote.setOnClickListener(this);// emote按钮
		mIbTextDitorPlus.setOnClickListener(this);// plus按钮
		mEetTextDitorEditer.addTextChangedListener(this);// 文本变化
		mIvTextDitorAudio.setOnClickListener(this);// 音频的点击
		mIbTextDitorKeyBoard.setOnClickListener(this);// 键盘的点击
		mBtnTextDitorSend.setOnClickListener(this);
		chatplusgrid.setOnItemClickListener(chatplusoicl);
		// The press area only prepares for recording; the recording itself runs in the activity's
		// onTouchEvent.
		btnaudiopress.setOnTouchListener(btnaudiopressotcl);
		mEetTextDitorEditer.setOnTouchListener(edittextTouchListener);
	}

	/**
	 * Closes the plus grid and emoticon panel when the text field is touched, returning false so
	 * the field still handles the touch and gets focus.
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
	 * Saves the current time under "voiceFlag" and stops any voice clip that is playing, then
	 * returns false so the touch is not consumed here.
	 */
	private View.OnTouchListener btnaudiopressotcl = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			SharePrefUtil.saveString(JzhChatBaseActivity.this, "voiceFlag",
					String.valueOf(System.currentTimeMillis()));
			if (VoiceUtil.getMMediaPlayer().isPlaying()) {
				VoiceUtil.getMMediaPlayer().stop();
			}
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		// Emote button toggles the emoticon panel, hiding the plus grid and soft keyboard in both
		// directions.
		if (v.equals(mIbTextDitorEmote)) {

			audioParentsTouchEventsFlag = false;
			// 表情的工具栏
			chatplusgrid.setVisibility(View.GONE);
			mEetTextDitorEditer.requestFocus();
			if (mInputView.isShown()) {
				hideKeyBoard();
				mInputView.setVisibility(View.GONE);
			} else {
				hideKeyBoard();
				mInputView.setVisibility(View.VISIBLE);

			}
		} else if (v.equals(mIbTextDitorPlus)) {
			// Plus button shows the grid and returns the bar to text mode: keyboard button hidden,
			// audio button shown, press area swapped for the text row.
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
		} else if (v.equals(mIvTextDitorAudio)) {
			// 语音的功能
			hideKeyBoard();
			// Enables the recording gestures in onTouchEvent and swaps the text row for the
			// hold-to-talk area.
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
		} else if (v.equals(mIbTextDitorKeyBoard)) {
			// Back to text mode: recording gestures off and the press area hidden, but the soft
			// keyboard itself is not opened.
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

	// 提示文字
	private TextView textnotice;
	/**
	 * Seconds left in the final countdown; timerVoice resets it to 10 and each voiceHandler tick
	 * lowers it by one.
	 */
	private int timeLeft = 10;
	/**
	 * Replaced by a fresh Timer in timerVoice, because a cancelled java.util.Timer cannot schedule
	 * further tasks.
	 */
	private Timer timer = new Timer();
	/**
	 * True from a press that starts recording until release; both the timer task and voiceHandler
	 * check it before acting.
	 */
	private boolean voiceRecordingFlag = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Outside voice mode every touch is consumed by returning true and nothing else happens.
		if (audioParentsTouchEventsFlag) {
			// Window coordinates of the press area and the delete area, compared below with the
			// event's X and Y.
			int[] location = new int[2];
			btnaudiopress.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
			int btn_rc_Y = location[1];
			int btn_rc_X = location[0];
			int[] del_location = new int[2];
			del_re.getLocationInWindow(del_location);
			int del_Y = del_location[1];
			int del_x = del_location[0];
			// The flag == 1 check means a further ACTION_DOWN during a recording is ignored.
			if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
				btnaudiopress
						.setBackgroundResource(R.drawable.send_btn_press);
				if (!Environment.getExternalStorageDirectory().exists()) {
					Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
					return false;
				}
				System.out.println("2");
				// Only the top and left edges are checked, so any press below and to the right of
				// the button's corner starts recording.
				if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {// 判断手势按下的位置是否是语音录制按钮的范围内
					System.out.println("3");
					rcChat_popup.setVisibility(View.VISIBLE);
					voice_rcd_hint_loading.setVisibility(View.VISIBLE);
					voice_rcd_hint_rcding.setVisibility(View.GONE);
					voice_rcd_hint_tooshort.setVisibility(View.GONE);
					// After 300 ms the loading hint gives way to the recording hint, unless a
					// too-short hint is showing at that moment.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							if (!isShosrt) {
								voice_rcd_hint_loading
										.setVisibility(View.GONE);
								voice_rcd_hint_rcding
										.setVisibility(View.VISIBLE);
							}
						}
					}, 300);
					del_re.setVisibility(View.GONE);
					// Order matters: the name comes from the start time, the countdown timer is
					// armed, then the recorder starts and flag moves to 2.
					startVoiceT = System.currentTimeMillis();
					voiceName = startVoiceT + ".amr";
					voiceRecordingFlag = true;
					timerVoice();
					start(voiceName);
					flag = 2;
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE
					&& flag == 2) {// 滑动手指
				// Dragging above the button's top edge shows the release-to-cancel text; moving
				// back restores the slide-up text only while the countdown has not started, i.e.
				// timeLeft is still 10.
				if (event.getY() < btn_rc_Y) {// 上滑，取消语音
					Log.i("chopin", "out");
					textnotice.setText("松开取消发送");
				} else {
					Log.i("chopin", "in");
					if (timeLeft == 10) {
						textnotice.setText("上滑取消发送");
					}
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {// 松开手势时执行录制完成
				System.out.println("4");
				btnaudiopress
						.setBackgroundResource(R.drawable.send_btn_normal);
				// Released inside the delete area: recording is stopped, the countdown timer and
				// pending ticks are cancelled, and the clip file is deleted.
				if (event.getY() >= del_Y
						&& event.getY() <= del_Y + del_re.getHeight()
						&& event.getX() >= del_x
						&& event.getX() <= del_x + del_re.getWidth()) {
					rcChat_popup.setVisibility(View.GONE);
					del_re.setVisibility(View.GONE);
					stop();
					flag = 1;
					voiceRecordingFlag = false;
					timer.cancel();
					voiceHandler.removeMessages(2);
					File file = new File(CommonUtil.getSendVoicePath()
							+ voiceName);
					if (file.exists()) {
						file.delete();
					}
				} else {
					voice_rcd_hint_rcding.setVisibility(View.GONE);
					endVoiceT = System.currentTimeMillis();
					flag = 1;
					voiceRecordingFlag = false;
					timer.cancel();
					voiceHandler.removeMessages(2);
					// Whole seconds, truncated: a 1.9 s press gives 1, which the next check
					// rejects, so a clip needs at least 2 s to be sent.
					int time = (int) ((endVoiceT - startVoiceT) / 1000);
					// At 60 s or more the countdown in voiceHandler has already called stop, so it
					// is called here only for shorter clips.
					if (time < 60) {
						stop();
					}
					// Too short: the hint shows for 500 ms, then the popup closes and isShosrt is
					// cleared; nothing is sent.
					if (time <= 1) {
						isShosrt = true;
						voice_rcd_hint_loading.setVisibility(View.GONE);
						voice_rcd_hint_rcding.setVisibility(View.GONE);
						voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
						mHandler.postDelayed(new Runnable() {
							public void run() {
								voice_rcd_hint_tooshort
										.setVisibility(View.GONE);
								rcChat_popup.setVisibility(View.GONE);
								isShosrt = false;
							}
						}, 500);
						return false;
					}
					rcChat_popup.setVisibility(View.GONE);
					// Released above the button counts as cancel, so no message is sent.
					if (event.getY() < btn_rc_Y) {
						// 上滑，取消状态
					} else {// 松开，结束录音
						voiceRecordingFlag = false;
						timer.cancel();
						// Length is capped at 60, e.g. a release after 63 s sends 60.
						if (time > 60) {
							time = 60;
						}
						sendVoiceMessage(time, voiceName);
					}
				}
			}
		} else {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Message 2 is one countdown tick: while recording it lowers timeLeft and posts itself again
	 * after 1 s; once recording ends or timeLeft is 0 it shows release-to-send and stops the
	 * recorder.
	 */
	protected android.os.Handler voiceHandler = new android.os.Handler() {
		public void handleMessage(android.os.Message msg) {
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
			default:
				break;
			}
		};
	};

	/**
	 * Arms one task 50,000 ms after the press that posts the first tick if still recording; ticks
	 * then show 9 down to 0 and the recorder stops at about 60 s.
	 */
	protected void timerVoice() {
		timer.cancel();
		timer = new Timer();
		timeLeft = 10;
		timer.schedule(new TimerTask() {
			public void run() {
				if (voiceRecordingFlag)
					voiceHandler.sendEmptyMessage(2);
			}
		}, 50 * 1000);
	}

	/**
	 * Empty in this class; onTouchEvent calls it with the capped seconds and the clip name, which
	 * sits under CommonUtil.getSendVoicePath().
	 */
	protected void sendVoiceMessage(int time, String voiceName) {
	};

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};
	/**
	 * Reads the recorder amplitude, updates the volume icon and posts itself again every
	 * POLL_INTERVAL until stop removes it.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		}
	};

	/**
	 * Starts the recorder on the given file name and schedules the first amplitude poll.
	 */
	private void start(String name) {
		mSensor.start(name, 0);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);

	}

	/**
	 * Pending callbacks are removed before the recorder stops, so no further poll updates the icon
	 * afterwards; the icon is then reset to its lowest level.
	 */
	private void stop() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
		// 恢复图标
		volume.setImageResource(R.drawable.amp1);

	}

	/**
	 * Truncates the amplitude to an int: 0 and 1 show amp1, 2 to 11 each show their own image,
	 * anything else shows amp11, e.g. 3.8 gives amp3 and 12.4 gives amp11.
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

	// 加号面板：选图、拍照、发送位置
	protected AdapterView.OnItemClickListener chatplusoicl = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 opens the multi-select picker, 1 calls TackPictureNoEdit, 2 calls
			// sendLocation; the grid is hidden in each case and other positions do nothing.
			switch (position) {
			case 0:
				onSelectPic();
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
	 * Empty in this class, so the location entry in the plus grid sends nothing here.
	 */
	protected void sendLocation() {

	}

	@Override
	public void initDatas() {
		// Location client asks for GPS, bd09ll coordinates, a fix every 15,000 ms and an address,
		// and starts at once; onResume and onRestart start it again if it has stopped.
		chatplusapapter = new ChatPlusGridViewAdapter(this);
		user = UserMethod.getUserInfo(this);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(15000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void setDatas() {
		// Links the emoticon panel to the text field, then marks the main page row with
		// MESSAGE_TYPE "12" readable with an unread count of 0.
		chatplusgrid.setAdapter(chatplusapapter);
		mInputView.setEditText(mEetTextDitorEditer);

		ContentValues contentValue = new ContentValues();
		contentValue.put(MessageMainpageTable.MESSAGE_READABLE, "1");
		contentValue.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT, 0);
		selectPicReturn = "12";
		new MessageMainpageTable(JzhChatBaseActivity.this).updateBy(
				contentValue, "MESSAGE_TYPE", "12");

	}

	/**
	 * Source account is the login user for sent messages and the group member otherwise; text maps
	 * to type 1 with its content, image to 3 and voice to 2 with a resource id, voice also sending
	 * its seconds as msgParam, which is "0" otherwise.
	 */
	public void favor(ChatMessageBean mMsg) {
		// 收藏消息
		String msgType = null;
		String msgContent = null;
		String msgResourceId = null;
		String msgParam = "0";
		String msgSrcAccountId = null;
		if (ChatMessageBean.MESSAGE_TYPE.SEND.equals(mMsg.getMessageType())) {
			msgSrcAccountId = UserMethod.getLoginUser(this).account_id;
		} else {
			msgSrcAccountId = mMsg.getGROUPMEMBER_ID();
		}

		String msgSrcAccountType = "1";

		switch (mMsg.getContentType()) {
		case JZHTEXT:
			msgType = "1";
			msgContent = mMsg.getContent();
			break;
		case JZHIMAGE:
			msgType = "3";
			if (mMsg.getMessageType().equals(
					ChatMessageBean.MESSAGE_TYPE.SEND)) {
				msgResourceId = mMsg.getFILEID();
			} else if (mMsg.getMessageType().equals(
					ChatMessageBean.MESSAGE_TYPE.RECEIVER)) {
				// Received media keep the resource id after "=" in their content, e.g. "x=abc"
				// gives "abc".
				String[] parts = mMsg.getContent().split("=");
				msgResourceId = parts[1];
			}
			break;
		case JZHVOICE:
			msgType = "2";
			if (mMsg.getMessageType()
					.equals(ChatMessageBean.MESSAGE_TYPE.SEND)) {
				msgResourceId = mMsg.getFILEID();
			} else if (mMsg.getMessageType().equals(
					ChatMessageBean.MESSAGE_TYPE.RECEIVER)) {
				String[] parts = mMsg.getContent().split("=");
				msgResourceId = parts[1];
			}
			msgParam = String.valueOf(mMsg.getVoicetime());
			break;
		default:
			break;
		}

		YBT_SendFavorRequest request = new YBT_SendFavorRequest(this,
				CallId_Favor, msgType, msgResourceId, msgContent,
				msgSrcAccountId, null, msgSrcAccountType, null, msgParam);
		SendRequets(request, "post", false);
	}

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

	public void refreshAdapter() {
		mAdapter.notifyDataSetChanged();
	}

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

	protected void showKeyBoard() {
		if (mInputView.isShown()) {
			mInputView.setVisibility(View.GONE);
		}
		mEetTextDitorEditer.requestFocus();
		((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(mEetTextDitorEditer, 0);
	}

	/**
	 * Uses the window token of the view that currently has focus.
	 */
	protected void hideKeyBoard() {
		((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (mInputView.isShown()) {
				mInputView.setVisibility(View.GONE);
				return true;
			}
			if (chatplusgrid.isShown()) {
				chatplusgrid.setVisibility(View.GONE);
				return true;

			} else {
				Intent intent = new Intent();
				intent.setClass(this, JzhListActivity.class);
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

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text shows the plus button, any text shows the send button and closes the plus
		// grid.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Gallery pick: the file path is read from the DATA column of the returned content
			// Uri.
			case 0:
				if (data.getData() != null) {
					if (!FileUtils.isSdcardExist()) {
						alertText("SD卡不可用,请检查");
						return;
					}
					Uri uri = data.getData();
					final int index = 0;
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(uri, proj, null,
							null, null); // 获得用户选择的图片的索引值
					if (cursor == null) {
						return;
					}
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// The cursor must have a row and be moved to the first one before getString
					// can read the path.
					if (cursor.getCount() > index
							&& cursor.moveToFirst() == true) {
						// 将光标移至开头 ，这个很重要，不小心很容易引起越界
						String path = cursor.getString(column_index);
						if (path != null) {
							toImageBrowerActivity(path);
							uploadPath = path;
						}
					}
					if (cursor != null) {
						cursor.close();
					}
				}
				break;
			case 1:
				// Camera result uses the path stored in mCameraImagePath, then clears it so a
				// later result does not reuse it.
				if (mCameraImagePath != null) {
					toImageBrowerActivity(mCameraImagePath);
					uploadPath = mCameraImagePath;
				}
				mCameraImagePath = null;
				break;

			// Preview confirmed: sends uploadPath, which the gallery, camera or crop step set
			// before opening the preview, with the original-image choice.
			case 4:
				Log.i("chopin",
						data.getBooleanExtra("isOrginalImage", false) + "");
				finalPath = data.getStringExtra("finalPath");
				sendImage(uploadPath, data.getBooleanExtra("isOrginalImage",
						false));
				break;
			case request_selectPic:
				if (resultCode == RESULT_OK && data != null) {
					ArrayList<String> slist = data
							.getStringArrayListExtra("pics");
					if (slist != null) {
						for (String path : slist) {
							sendPics(path);
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Compresses the image through ImageUtil.getimage into finalPath, then passes the source path
	 * to sendImage as not original.
	 */
	public void sendPics(String path) {
		finalPath = ImageUtil.getimage(path);
		sendImage(path, false);
	}

	/**
	 * Opens the picker with a limit of 9 images and this screen's tag.
	 */
	public void onSelectPic() {
		int canCount = 9;
		Intent intent = new Intent(this, SelectPicActivity.class);
		intent.putExtra("num", canCount);
		intent.putExtra("PicImgTag", PicImgTag);
		startActivityForResult(intent, request_selectPic);
	}

	/**
	 * The angle is only logged here; request code 4 routes the preview's result to the matching
	 * onActivityResult case.
	 */
	private void toImageBrowerActivity(String path) {
		int degree = ImageUtil.readPictureDegree(path);
		YBTLog.d("ybt", "图片角度:" + degree);
		Intent intent = new Intent(this, ImageBrowserSendActivity.class);
		intent.putExtra("image_type", "image_photo");
		intent.putExtra("path", path);
		intent.putExtra("MESSAGE_TYPE", "send");
		intent.putExtra("selectPicReturn", selectPicReturn);
		startActivityForResult(intent, 4);
		// 图片放大
		overridePendingTransition(R.anim.zoom_enter, 0);
	}

	/**
	 * When the stored angle is not 0 the image is rotated and saved over the same path, and both
	 * bitmaps are recycled; nothing else is sent from this class.
	 */
	protected void sendImage(String path, boolean isOrginalImage) {
		if (path != null) {
			int degree = ImageUtil.readPictureDegree(path);
			Log.i("chopin", "degree=" + degree);
			if (degree != 0) {
				// 按拍摄角度旋转后覆盖原图
				Bitmap bitmap = ImageUtil.getLoacalBitmap(path);
				Bitmap destmap = ImageUtil.rotaingImageView(degree, bitmap);
				ImageUtil.saveImage(destmap, path);
				bitmap.recycle();
				destmap.recycle();
			}
		}
	}

	/**
	 * Puts a reply prefix with the account name into the text field and keeps the prefix and
	 * account id for the send.
	 */
	public void replyToAccount(String accountId, String accountName) {
		reply_content_title = "[回复]" + accountName + "：";
		reply_to_account_id = accountId;
		mEetTextDitorEditer.setText("[回复]" + accountName + "：");
	}

	/**
	 * Marks the stored row with SEND_STATE "2" and refreshes before sending; each request is
	 * tagged with the row id so its response can be matched to the message.
	 */
	public void reSendMessage(final JzhChatMessageBean mMsg) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(JzhMessageTable.SEND_STATE, "2");
		new JzhMessageTable(this).updateBy(contentValues,
				"ID", mMsg.getId());
		refreshList();

		if (mMsg.getContentType().equals(ChatMessageBean.CONTENT_TYPE.JZHTEXT)) {
			// Text resends always use chat mode "2", while image, voice and map resends use the
			// message's own chat mode.
			YBT_JzhSendMessageRequest request = new YBT_JzhSendMessageRequest(
					this, REQUEST_CODE_CHAT_MESSAGE, meetingId,
					mMsg.getContent(), "1", null, "2", null);
			request.setTag(mMsg.getId());
			SendRequets(request, "post", false);
		} else if (mMsg.getContentType().equals(
				ChatMessageBean.CONTENT_TYPE.JZHIMAGE)) {
			// Content containing "getFile.do" is already on the server, so only the message is
			// sent with the id after "="; otherwise the local file is uploaded again.
			if (mMsg.getContent().contains("getFile.do")) {
				// 已上传、重发
				String[] parts = mMsg.getContent().split("=");
				YBT_JzhSendMessageRequest request = new YBT_JzhSendMessageRequest(
						this, REQUEST_CODE_CHAT_MESSAGE, meetingId, "图片消息",
						"3", parts[1], mMsg.getChatMode(), null);
				request.setTag(mMsg.getId());
				SendRequets(request, "post", false);
			} else {
				// 未上传到服务端、重新发送
				YBT_UpLoadFileRequest request = new YBT_UpLoadFileRequest(this,
						CallId_UpLoadPic, mMsg.getContent(), "1",
						FileUtils.getFileName(mMsg.getContent()), "2", "");
				request.setTag(mMsg.getId());
				SendRequets(request, "post", false);
			}
		} else if (mMsg.getContentType().equals(
				ChatMessageBean.CONTENT_TYPE.JZHVOICE)) {
			if (mMsg.getContent().contains("getFile.do")) {
				// 语音已上传、重发
				String[] parts = mMsg.getContent().split("=");
				YBT_JzhSendMessageRequest request = new YBT_JzhSendMessageRequest(
						this, REQUEST_CODE_CHAT_MESSAGE, meetingId, "语音消息",
						"2", parts[1], mMsg.getChatMode(), null);
				request.setTag(mMsg.getId());
				SendRequets(request, "post", false);
			} else {
				// 未上传到服务端、重新发送
				YBT_UpLoadFileRequest request = new YBT_UpLoadFileRequest(this,
						CallId_UpLoadVoice, CommonUtil.getSendVoicePath()
								+ mMsg.getContent(), "2", mMsg.getContent(),
						"2", String.valueOf(mMsg.getVoicetime()));
				request.setTag(mMsg.getId());
				SendRequets(request, "post", false);
			}
		} else if (mMsg.getContentType().equals(ChatMessageBean.CONTENT_TYPE.JZHMAP)) {
			// 地图消息
			YBT_JzhSendMessageRequest request = new YBT_JzhSendMessageRequest(
					this, REQUEST_CODE_CHAT_MESSAGE, meetingId,
					mMsg.getContent(), "5", null, mMsg.getChatMode(), null);
			request.setTag(mMsg.getId());
			SendRequets(request, "post", false);
		}
	}

	/**
	 * Sets SEND_STATE to "1" for the row whose MEETING_MSG_ID matches the given server id.
	 */
	public void updateVoiceReadState(String SERVER_ID) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(JzhMessageTable.SEND_STATE, "1");
		new JzhMessageTable(this).updateBy(contentValues,
				"MEETING_MSG_ID", SERVER_ID);
	}

	/**
	 * Loads the image messages for messageId from the meeting message table, finds the tapped
	 * image's index and opens the browser at that position.
	 */
	public void toImageActivity(String id, String messageId) {
		String TableName = JzhMessageTable.T_NAME;
		ArrayList<ChatMessageBean> imageList = new JzhChatUtil(this)
				.selectImageMessage(messageId, TableName);// 获取图片的信息
		int position = new JzhChatUtil(this).getPositionOfImageMessages(id,
				imageList);// 当前的位置

		Intent intent = new Intent(this, ImageBrowserActivity.class);
		intent.putExtra("image_type", "image_phontos_chat");
		intent.putExtra("imageList", imageList);
		intent.putExtra("MESSAGE_TYPE", "receiver");
		intent.putExtra("pos", position);

		startActivity(intent);
		// 图片放大
		overridePendingTransition(R.anim.zoom_enter, 0);
	}

	/**
	 * Empty in this class; reSendMessage calls it after marking a message as sending.
	 */
	protected void refreshList() {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (!mLocClient.isStarted())
			mLocClient.start();
		super.onResume();
	}

	/**
	 * Posts three messages to the handler in order: 0 shows a loading dialog, 1 dismisses it, 3
	 * opens the preview on the unchanged path.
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
	 * Image waiting to be sent after the preview returns with code 4.
	 */
	private String uploadPath = null;
	public UIHandle basePicHanlder = new UIHandle(this);

	/**
	 * Holds the activity weakly so queued messages do not keep it alive; what 0 shows a loading
	 * dialog, 1 dismisses it, 2 shows a toast and 3 opens the preview.
	 */
	static class UIHandle extends Handler {
		WeakReference<JzhChatBaseActivity> mActivity;

		public UIHandle(JzhChatBaseActivity activity) {
			mActivity = new WeakReference<JzhChatBaseActivity>(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			final JzhChatBaseActivity activity = mActivity.get();

			switch (msg.what) {
			case 0:
				activity.showLoadDialog(msg.obj.toString());
				break;
			case 1:
				activity.DismissLoadDialog();
				break;
			case 2:
				activity.alertText(msg.obj.toString());
				break;
			case 3:
				activity.toImageBrowerActivity(msg.obj.toString());
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Begin and end codes handed to ReadPhoneBookThread; handle reacts only to 10, the end of the
	 * database read, and to 1.
	 */
	public final int what_readbegin_db = 9;
	public final int what_readend_db = 10;

	public final int what_readbegin = 11;
	public final int what_readend = 12;

	public void loadPhoneBookFromDb() {
		ReadPhoneBookThread phoneBookThread = new ReadPhoneBookThread(this,
				handle, false, what_readbegin_db, what_readend_db, null);
		phoneBookThread.start();
	}

	public void loadPhoneBookFromNet() {
		ReadPhoneBookThread phoneBookThread = new ReadPhoneBookThread(this,
				handle, true, what_readbegin, what_readend, null);
		phoneBookThread.start();
	}

	public Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// When the database read ends with no list or at most one entry, the phone book is
			// loaded again from the network.
			case 10:
				// 读取通讯录结束
				if (UserMethod.getPhoneBookPtr() == null
						|| UserMethod.getPhoneBookPtr().size() <= 1) {
					// 通讯录为空，从服务器重新读取
					loadPhoneBookFromNet();
				}
				break;

			case 1:// 从服务器读取通讯录
				loadPhoneBookFromNet();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onRestart() {
		if (!mLocClient.isStarted())
			mLocClient.start();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Stops the location client and any voice clip that is still playing.
		super.onDestroy();
		mLocClient.stop();
		if (VoiceUtil.getMMediaPlayer().isPlaying()) {
			VoiceUtil.getMMediaPlayer().stop();
		}
	}
}
