/*
 * Base chat screen that runs the input bar (text, emoticon panel, plus-button grid and
 * hold-to-talk voice), records voice clips through SoundMeter with a countdown that stops
 * recording at about sixty seconds, routes camera, gallery and album images through a preview
 * screen before sendImage, and resends, marks or favourites messages. The string selectPicReturn
 * chooses which message table and which request class each of these operations uses. Touch events
 * for recording reach onTouchEvent only while voice mode is on, and the private flag moves from 1
 * to 2 on a valid press and back to 1 on release. A Baidu LocationClient is created and started in
 * initDatas, restarted in onResume and onRestart when stopped, and stopped in onDestroy. The hooks
 * sendVoiceMessage, sendLocation and refreshList are empty here, and sendImage here only rotates
 * the file.
 */
package cn.solvitia.nm.app.activity.chat;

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
import cn.solvitia.nm.app.activity.MainActivity;
import cn.solvitia.nm.app.activity.base.BaseActivity;
import cn.solvitia.nm.app.activity.base.BaseApplication;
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
import cn.solvitia.nm.app.push.igetui.PushXmlHandler;
import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.util.DbUtils;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.ImageUtil;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.util.YBTLog;
import cn.solvitia.nm.app.view.ChatListView;
import cn.solvitia.nm.app.view.EmoteInputView;
import cn.solvitia.nm.app.view.EmoticonsEditText;
import cn.solvitia.nm.app.view.album.AlbumMainActivity;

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
 * <p>
 * <b>标题:</b> 聊天基础activity <br />
 * <b>功能:</b> 聊天基础activity <br />
 */
public class ChatBaseActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Call id given to every text, location and forward request that reSendMessage builds; it is
     * static but not final, so any code can reassign it.
     */
    protected static int REQUEST_CODE_CHAT_MESSAGE = 0;
    protected static int REQUEST_CODE_UNREADMESSAGE = 1;
    /**
     * Delay in milliseconds between amplitude samples in mPollTask, and before the first sample
     * after start.
     */
    private static final int POLL_INTERVAL = 300;

    /**
     * Call ids travel with each request and come back on its result; of these, only CallId_Favor
     * is checked in this class's onSuccessResult and onFailResult.
     */
    protected final int CallId_UpLoadVoice = 98;// 语音
    protected final int CallId_UpLoadPic = 99;// 图片
    protected final int CallId_Favor = 100;
    protected final int CallId_ClassUnitList = 101;
    /**
     * True only after the voice button is pressed and false after the emote, plus or keyboard
     * buttons; while false, onTouchEvent consumes every event and records nothing.
     */
    private boolean audioParentsTouchEventsFlag = false;

    /**
     * Selects the message table: "1" ChatMessageTable, "2" QunChatMessageTable, "3"
     * QinziMessageTable, and favor also accepts "4". It starts null, and reSendMessage,
     * updateVoiceReadState and toImageActivity call equals on it, so it must be set before they
     * run.
     */
    protected String selectPicReturn = null;
    /**
     * Filled from the "transmitFlag" intent extra in initDatas, defaulting to false.
     */
    protected boolean transmitFlag = false;// 是否是转发
    /** 聊天列表 */
    public ChatListView mClvList;
    /** 表情编辑框 */
    protected EmoticonsEditText mEetTextDitorEditer;
    /** 表情view */
    protected EmoteInputView mInputView;
    /** 表情按钮 */
    protected ImageButton mIbTextDitorEmote;
    /** 键盘按钮 */
    protected ImageButton mIbTextDitorKeyBoard;
    /** 添加按钮 */
    protected ImageButton mIbTextDitorPlus;
    /** 发送按钮 */
    protected ImageButton mBtnTextDitorSend;
    /** 语音录制按钮 */
    private ImageButton mIvTextDitorAudio;
    /** 聊天列表门传过来的数据 */
    protected PhoneBookItemBean phoneBookItemBean;
    /** 转发传过来的消息内容 */
    protected ChatMessageBean transmitChatBean;
    /** chatlist Adapter */
    protected ChatAdapter mAdapter;
    /** chat list items */
    protected List<ChatMessageBean> mMessages = new ArrayList<ChatMessageBean>();
    /** 标题 */
    protected RelativeLayout ly_back;
    protected ImageButton bt_back;
    protected ImageButton bt_right;
    protected ImageButton bt_logo;

    protected TextView tv_title;
    protected UserBean user;
    protected String mCameraImagePath;
    private RelativeLayout btnaudiopress,btnkeyboard;
    private LinearLayout del_re;
    private View rcChat_popup;
    private ImageView volume;
    protected GridView chatplusgrid;
    /** 聊天加号按钮的适配器视图 */
    protected ChatPlusGridViewAdapter chatplusapapter;

    // 当前的状态
    private int flag = 1;
    /**
     * Main-thread handler for the amplitude poll loop and the delayed hint changes. The private
     * flag declared above is 1 when idle and 2 while recording, and onTouchEvent accepts DOWN only
     * at 1 and MOVE and UP only at 2.
     */
    private Handler mHandler = new Handler();

    /**
     * Press and release times in milliseconds; voiceName is the press time plus ".amr", e.g.
     * 12345.amr.
     */
    private long startVoiceT, endVoiceT;
    private String voiceName;
    private LinearLayout voice_rcd_hint_loading, voice_rcd_hint_rcding;
    private RelativeLayout voice_rcd_hint_tooshort;
    /**
     * Shared recorder from SoundMeter.getInstance, started by start and stopped by stop.
     */
    private SoundMeter mSensor;
    /**
     * Set when the too-short hint appears so the delayed 300 ms runnable does not then switch to
     * the recording view; cleared 500 ms later with the hint.
     */
    private boolean isShosrt = false;
    private TextView textnotice;// 录音提示文字
    /**
     * True between a valid press and its release or cancel; the timer task and the countdown both
     * check it before acting.
     */
    private boolean voiceRecordingFlag = false;// 录音中

    /**
     * Seconds left in the final countdown; timerVoice resets it to 10, and the MOVE branch only
     * restores its hint while it is still 10.
     */
    private int timeLeft = 10;

    /**
     * Replaced in every timerVoice call because a cancelled java.util.Timer cannot schedule
     * further tasks.
     */
    private Timer timer = new Timer();

    /**
     * Runs the final countdown: each message 2 decrements timeLeft, shows the remaining seconds
     * and posts the next message 2 one second later until recording ends or the count hits zero.
     */
    protected Handler voiceHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 2:
                // Trace: the timer posts message 2 at 50 s; timeLeft goes 10→9 and so on each
                // second, reaches 0 at 59 s, and at 60 s the else branch shows "release to send"
                // and stops the recorder.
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
     * Calls stop when run; stop also removes it from mHandler.
     */
    private Runnable mSleepTask = new Runnable() {
        public void run() {
           
            stop();
        }
    };
    // 定义程序运行过程中每隔POLL_INTERVAL时长就会执行一次的任务
    private Runnable mPollTask = new Runnable() {
        public void run() {
           
            // Samples the recorder level, draws it and reposts itself every POLL_INTERVAL ms, so
            // the loop runs until stop removes it.
            double amp = mSensor.getAmplitude();

            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);

        }
    };
    /** 加号点击listener事件 */
    protected AdapterView.OnItemClickListener chatplusoicl = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Grid positions 0, 1 and 2 open the album, take a camera picture or send a location;
            // other positions do nothing, and each handled case hides the grid.
            switch (position) {
            case 0:
                onSelectPic();
                chatplusgrid.setVisibility( View.GONE);
                break;
            case 1:
                TackPictureNoEdit();
                chatplusgrid.setVisibility( View.GONE);
                break;
            case 2:
                chatplusgrid.setVisibility( View.GONE);
               sendLocation();
                break;
            }

        }
    };

    /**
     * Path of the image being previewed; set by onCropSucceed and by the camera and gallery
     * results, and passed to sendImage when the preview returns with request code 4.
     */
    private String uploadPath = null;
    protected BaseApplication mApplication;

    /**
     * Handler given to RoteThread so that worker thread can drive the loading dialog and the
     * preview screen on the main thread.
     */
    public UIHandle basePicHanlder = new UIHandle(this);

    /**
     * Holds the activity only through a WeakReference, so pending messages do not keep it alive;
     * messages arriving after it is collected are dropped.
     */
    static class UIHandle extends Handler {
        WeakReference<ChatBaseActivity> mActivity;

        public UIHandle(ChatBaseActivity activity) {

            mActivity = new WeakReference<ChatBaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may have been collected by the time a message runs, so a null reference
            // ends handling.
            ChatBaseActivity ac = mActivity.get();
            if (ac == null) {
                return;
            }
            // 0 shows the loading dialog with msg.obj as text, 1 dismisses it, 2 shows a common
            // alert, 3 opens the image preview for the path in msg.obj; codes 0, 2 and 3 need a
            // non-null msg.obj.
            switch (msg.what) {
            case 0:
                ac.showLoadDialog(msg.obj.toString());
                break;
            case 1:
                ac.DismissLoadDialog();
                break;
            case 2:
                ac.alertCommonText(msg.obj.toString());
                break;
            case 3:
                ac.toImageBrowerActivity(msg.obj.toString());
                break;
            }

            super.handleMessage(msg);
        }

    };

    /**
     * <p>
     * <b>标题:</b> 群代办时候来转发动态<br />
     * <b>功能:</b> 群代办时候来转发动态<br />
     * <b>使用说明:</b>群代办时候来转发动态
     */
    private ChatMessageBean transmitClassZoneBean = null;
    /**
     * Passed to the resend requests for uploaded images, uploaded voice and forwards under "1",
     * and for forwards under "2".
     */
    protected String parentId;
    /**
     * Start and end codes passed to ReadPhoneBookThread; handle reacts only to what_readend_db
     * among them.
     */
    public final int what_readbegin_db = 9;
    public final int what_readend_db = 10;
    public final int what_readbegin = 11;
    public final int what_readend = 12;
    /**
     * Request code for AlbumMainActivity, matched in onActivityResult to send every picked
     * picture.
     */
    public final int request_selectPic = 8;

    /**
     * cometype comes from an intent extra; quntype is the MESSAGE_TYPE value setDatas uses when
     * selectPicReturn is "2".
     */
    protected String cometype = "",quntype = null;
    /**
     * Set from the preview result extra and by sendPics, where each picture in a batch overwrites
     * the previous value.
     */
    protected String finalPath=null;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_chat);
    }

    @Override
    public void bindController() {
        // setListener, setDatas and the touch handlers dereference these views, so this binding
        // must happen before them.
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
        // The recorder is fetched here once, before any touch can call start.
        mSensor = SoundMeter.getInstance();

        rcChat_popup = findViewById(R.id.rcChat_popup);
        volume = (ImageView) findViewById(R.id.volume);
        textnotice = (TextView) findViewById(R.id.textnotice);
        ly_back = (RelativeLayout) findViewById(R.id.back_area);
        bt_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        bt_right = (ImageButton) this.findViewById(R.id.btn_right);
        // The right-hand title button is always made visible for chat screens.
        bt_right.setVisibility(View.VISIBLE);
        bt_logo = (ImageButton) this.findViewById(R.id.btn_logo);
       

    }

    @Override
    public void setListener() {
        // The activity itself handles the four input-bar buttons and, as a TextWatcher, swaps the
        // plus and send buttons as the editor fills or empties.
        mIbTextDitorEmote.setOnClickListener(this);
        mIbTextDitorPlus.setOnClickListener(this);
        mEetTextDitorEditer.addTextChangedListener(this);
        mIvTextDitorAudio.setOnClickListener(this);
        mIbTextDitorKeyBoard.setOnClickListener(this);
        mBtnTextDitorSend.setOnClickListener(this);
        chatplusgrid.setOnItemClickListener(chatplusoicl);
        // The press listener only records a timestamp and stops playback; recording itself is
        // driven by onTouchEvent.
        btnaudiopress.setOnTouchListener(btnaudiopressotcl);
        mEetTextDitorEditer.setOnTouchListener(edittextTouchListener);

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Emote button toggles the emoticon panel; the keyboard is hidden whether the panel opens
        // or closes and the plus grid is always hidden.
        if (v.equals(mIbTextDitorEmote)) { // 软件盘上面的表情按钮
            audioParentsTouchEventsFlag = false;
            chatplusgrid.setVisibility(View.GONE);
            mEetTextDitorEditer.requestFocus();
            if (mInputView.isShown()) { // 隐藏表情view
                hideKeyBoard();
                mInputView.setVisibility(View.GONE);
            } else { // 点击表情按钮显示表情view
                hideKeyBoard();// 显示表情视图时，无须显示键盘
                mInputView.setVisibility(View.VISIBLE);
            }

        } else if (v.equals(mIbTextDitorPlus)) { // 软件盘上面的"＋"按钮
            // Plus button hides the emoticon panel and keyboard and opens the grid; pressing it
            // again while the grid shows leaves it open.
            audioParentsTouchEventsFlag = false;
            if (mInputView.isShown()) {
                mInputView.setVisibility(View.GONE);
            }
            if (!chatplusgrid.isShown()) {
                chatplusgrid.setVisibility(View.VISIBLE);

            }
            // 显示加号视图时，无须显示键盘
            hideKeyBoard();
            // Also resets the bar to text mode, showing the voice button and the text row.
            mIbTextDitorKeyBoard.setVisibility(View.GONE);
            mIvTextDitorAudio.setVisibility(View.VISIBLE);
            btnaudiopress.setVisibility(View.GONE);
            btnkeyboard.setVisibility(View.VISIBLE);
        } else if (v.equals(mIvTextDitorAudio)) { // 软件盘上面的语音按钮
            // Voice button swaps the text row for the hold-to-talk button and closes both panels.
            hideKeyBoard();// 显示语音按钮时，无须显示键盘
            // Turns on the activity-level touch handling that records voice.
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

        } else if (v.equals(mIbTextDitorKeyBoard)) { // 语音按下后显示的"键盘"按钮
            // Keyboard button returns to text mode and turns off voice touch handling, but does
            // not show the keyboard.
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
     * 
     * <p>
     * <b>标题:</b> 语音按钮按下事件 <br />
     * <b>功能:</b> 记录按下时间并停止正在播放的语音 <br />
     */
    private View.OnTouchListener btnaudiopressotcl = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Runs for every touch event on the button, so "voiceFlag" holds the time of the most
            // recent down, move or up.
            SharePrefUtil.saveString(ChatBaseActivity.this, "voiceFlag", String.valueOf(System.currentTimeMillis()));
            // Stops any voice message being played from the shared player.
            if (VoiceUtil.getMMediaPlayer().isPlaying()) {
                VoiceUtil.getMMediaPlayer().stop();
            }
            // Returning false leaves the event unconsumed by this listener.
            return false;
        }
    };

    /**
     * 
     * <p>
     * <b>标题:</b> 点击软件盘时，隐藏表情和加号视图 <br />
     * <b>功能:</b> 点击软件盘时，隐藏表情和加号视图 <br />
     * <b>使用说明:</b>点击软件盘时，隐藏表情和加号视图 <br />
     */
    private View.OnTouchListener edittextTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Touching the editor closes both panels so the keyboard can take their place.
            if (chatplusgrid.isShown()) {
                chatplusgrid.setVisibility(View.GONE);
            }
            if (mInputView.isShown()) {
                mInputView.setVisibility(View.GONE);
            }
            // Returning false lets the EditText handle the touch itself, so focus and the soft
            // keyboard still work.
            return false;

        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside voice mode every event is consumed here and nothing records.
        if (!audioParentsTouchEventsFlag) {
            return true;
        }
        // Window coordinates of the talk button and the cancel area, compared below with the event
        // position.
        int[] location = new int[2];
        btnaudiopress.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标，竖直方向Y
        int btn_rc_Y = location[1];
        int btn_rc_X = location[0];
        int[] del_location = new int[2];
        del_re.getLocationInWindow(del_location);
        int del_Y = del_location[1];
        int del_x = del_location[0];
        // A press starts recording only while idle; it fails with a toast when the external
        // storage directory is missing.
        if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
            btnaudiopress.setBackgroundResource(R.drawable.send_btn_press);
            if (!Environment.getExternalStorageDirectory().exists()) {
                Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
                return false;
            }
            System.out.println("2");
            // The press counts only when below the button's top edge and right of its left edge; a
            // press elsewhere leaves flag at 1, so MOVE and UP are ignored.
            if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {// 判断手势按下的位置是否是语音录制按钮的范围内
                System.out.println("3");
                rcChat_popup.setVisibility(View.VISIBLE);
                voice_rcd_hint_loading.setVisibility(View.VISIBLE);
                voice_rcd_hint_rcding.setVisibility(View.GONE);
                voice_rcd_hint_tooshort.setVisibility(View.GONE);
                // The loading hint shows first and is replaced by the recording view after 300 ms
                // unless the too-short hint has taken over.
                mHandler.postDelayed(new Runnable() { // 延迟后显示正在录音视图
                            @Override
                            public void run() {
                                if (!isShosrt) {
                                    voice_rcd_hint_loading.setVisibility(View.GONE);
                                    voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 300);
                // The cancel area is hidden for the whole recording.
                del_re.setVisibility(View.GONE);
                // The press time names the clip, e.g. 12345 gives 12345.amr.
                startVoiceT = System.currentTimeMillis();
                voiceName = startVoiceT + ".amr";
                voiceRecordingFlag = true;
                // The countdown timer is armed before the recorder starts; both use
                // voiceRecordingFlag, set just above.
                timerVoice();
                start(voiceName);
                // Moves to the recording state so MOVE and UP are now handled.
                flag = 2;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && flag == 2) {// 滑动时提示是否取消发送
            // A finger above the button's top edge shows "release to cancel"; moving back shows
            // "slide up to cancel".
            if (event.getY() < btn_rc_Y) {
                textnotice.setText("松开取消发送");

            } else {
                // Only while the countdown has not started, so the "seconds left" text is not
                // overwritten.
                if (timeLeft == 10) {
                    textnotice.setText("上滑取消发送");
                }

            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {// 松开手势时执行录制完成
            // Release ends the recording; the button background goes back to normal in every case.
            System.out.println("4");
            btnaudiopress.setBackgroundResource(R.drawable.send_btn_normal);
            // Release inside the cancel area's bounds discards the clip.
            if (event.getY() >= del_Y && event.getY() <= del_Y + del_re.getHeight() && event.getX() >= del_x
                    && event.getX() <= del_x + del_re.getWidth()) {
                rcChat_popup.setVisibility(View.GONE);
                del_re.setVisibility(View.GONE);
                stop();
                flag = 1;
                voiceRecordingFlag = false;
                // Cancelling the timer keeps the countdown from starting after the recording is
                // gone.
                timer.cancel();
                // The clip is deleted from the send-voice directory under the name chosen at press
                // time.
                File file = new File(CommonUtil.getSendVoicePath() + voiceName);
                if (file.exists()) {
                    file.delete();
                }

            } else {
                voice_rcd_hint_rcding.setVisibility(View.GONE);
                endVoiceT = System.currentTimeMillis();
                flag = 1;
                // Whole seconds by integer division: 1900 ms gives 1 and counts as too short, 2300
                // ms gives 2 and is sent.
                int time = (int) ((endVoiceT - startVoiceT) / 1000);
                // At 60 s or more the countdown has already stopped the recorder, so it is only
                // stopped here for shorter clips.
                if (time < 60) {
                    stop();
                }
                voiceRecordingFlag = false;
                timer.cancel();
                // Clips of one second or less show the too-short hint for 500 ms and are never
                // sent.
                if (time <= 1) {
                    isShosrt = true;
                    voice_rcd_hint_loading.setVisibility(View.GONE);
                    voice_rcd_hint_rcding.setVisibility(View.GONE);
                    voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            voice_rcd_hint_tooshort.setVisibility(View.GONE);
                            rcChat_popup.setVisibility(View.GONE);
                            isShosrt = false;
                        }
                    }, 500);
                    // Returning early skips sending and the super call.
                    return false;
                }
                rcChat_popup.setVisibility(View.GONE);
                // Release above the button's top edge sends nothing.
                if (event.getY() < btn_rc_Y) {// 放弃录音
                } else {
                    voiceRecordingFlag = false;
                    timer.cancel();
                    // The length passed is capped at 60 seconds, e.g. 63 becomes 60.
                    sendVoiceMessage(time>60?60:time, voiceName);
                }
               
            }

        }
        // Events not returned early above fall through to the default handling.
        return super.onTouchEvent(event);
    }

    /**
     * <p>
     * <b>标题:</b> 倒计时发送语音<br />
     * <b>功能:</b> 倒计时录音<br />
     * <b>使用说明:</b>倒计时录音
     */
    protected void timerVoice() {

        // The old timer is cancelled and replaced, since a cancelled Timer cannot be reused, and
        // the countdown restarts at 10.
        timer.cancel();
        timer = new Timer();
        timeLeft = 10;

        // Fires once after 10 × 5000 = 50000 ms; if still recording it starts the ten-second
        // countdown in voiceHandler, giving about sixty seconds in all.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                if (voiceRecordingFlag) {

                    voiceHandler.sendEmptyMessage(2);
                }

            }
        }, 10 * 5000);

    }

    /**
     * <p>
     * <b>标题:</b>发送语音消息 <br />
     * <b>功能:</b>发送语音消息 <br />
     * <b>使用说明:</b>发送语音消息
     * 
     * @param time 语音时长(秒)
     * @param voiceName 语音文件名
     */
    protected void sendVoiceMessage(int time, String voiceName) {

    }

    /**
     * Starts the recorder on the given file name and begins the amplitude loop after one interval.
     */
    private void start(String name) {

        mSensor.start(name, 0);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);

    }

    /**
     * The loops are removed before the recorder stops so no sample is taken from a stopped
     * recorder; the meter image returns to its lowest level.
     */
    private void stop() {

        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        mSensor.stop();
        volume.setImageResource(R.drawable.amp1);

    }

    private void updateDisplay(double signalEMA) {

        // The level is truncated to an int: 0 or 1 show amp1, 2 to 11 show the matching image,
        // e.g. 4.8 gives 4 and amp4.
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
        // Anything above 11, or below -1 after truncation, shows amp11.
        default:
            volume.setImageResource(R.drawable.amp11);
            break;
        }
    }

    @Override
    public void initDatas() {

        // Reads the contact as "dataj", the forwarding flag and message as "transmitFlag" and
        // "transmitdata", and "cometype"; the beans may be null when the extras are missing.
        phoneBookItemBean = (PhoneBookItemBean) getIntent().getSerializableExtra("dataj");
        transmitFlag = getIntent().getBooleanExtra("transmitFlag", false);
        transmitChatBean = (ChatMessageBean) getIntent().getSerializableExtra("transmitdata");
        cometype = getIntent().getStringExtra("cometype");
        chatplusapapter = new ChatPlusGridViewAdapter(this);
        // The user is loaded here before any request is built.
        user = UserMethod.getUserInfo(this);
        
        //开启百度定位
        mLocClient = new LocationClient(this);
        // The listener is registered before start so the first location result is delivered.
        mLocClient.registerLocationListener( myListener );    //注册监听函数
        
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//是否打开GPS
        option.setCoorType("bd09ll");//设置返回值的坐标类型。
        // Locates every 15000 ms in bd09ll coordinates, with GPS on and the address included.
        option.setScanSpan(15000);//设置发起定位请求的间隔时间为15000ms
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        
        
        mLocClient.setLocOption(option);
        // onResume and onRestart dereference mLocClient, so this method must have run before they
        // do.
        mLocClient.start();
    }

    @Override
    public void setDatas() {

        // The emoticon panel writes into the text editor.
        chatplusgrid.setAdapter(chatplusapapter);
        mInputView.setEditText(mEetTextDitorEditer);
        // 数据库改变未读数
        ContentValues contentValue = new ContentValues();
        // 设置为可表读
        contentValue.put(MessageMainpageTable.MESSAGE_READABLE, "1");
        // The main-page row for this conversation becomes readable with an unread count of 0; no
        // update is made when selectPicReturn is null or another value.
        contentValue.put(MessageMainpageTable.MESSAGE_UNREAD_COUNT, 0);
        // MESSAGE_TYPE is "4" for "1", quntype for "2" and "7" for "3"; each branch needs
        // phoneBookItemBean to be non-null.
        if ("1".equals(selectPicReturn)) {
            new MessageMainpageTable(this).updateBy(contentValue, MessageMainpageTable.MESSAGE_ID,
                    phoneBookItemBean.getAccountId(), "MESSAGE_TYPE", "4");
        } else if ("2".equals(selectPicReturn)) {
            new MessageMainpageTable(this).updateBy(contentValue, MessageMainpageTable.MESSAGE_ID,
                    phoneBookItemBean.getAccountId(), "MESSAGE_TYPE", quntype);
        } else if ("3".equals(selectPicReturn)) {
            new MessageMainpageTable(this).updateBy(contentValue, MessageMainpageTable.MESSAGE_ID,
                    phoneBookItemBean.getAccountId(), "MESSAGE_TYPE", "7");
        }

    }

    /**
     * 
     * <p>
     * <b>标题:</b> 通讯录进来的要初始化的mainpagetable <br />
     * <b>功能:</b> 通讯录进来的要初始化的mainpagetable <br />
     * <b>使用说明:</b>通讯录进来的要初始化的mainpagetable <br />
     */
    protected void initMainPageComeFromPhoneBook() {
        // Adds a main-page row of type "4" for the contact only when one is not already there, so
        // repeat calls add no duplicates.
        if (!ChatUtil.isExitInMainMessageTable(this, phoneBookItemBean.getAccountId(), "4")) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("MESSAGE_ID", phoneBookItemBean.getAccountId());
            contentValues.put("MESSAGE_TYPE", "4");
            contentValues.put("MESSAGE_NAME", phoneBookItemBean.getName());
            contentValues.put("MESSAGE_CONTENT", "");
            // 设置为可表读
            contentValues.put("MESSAGE_READABLE", "1");
            contentValues.put("MESSAGE_SHOW", "1");
            contentValues.put("MESSAGE_TIME", String.valueOf(System.currentTimeMillis()));
            contentValues.put("MESSAGE_TOP", "0");
            contentValues.put("MESSAGE_TOP_TIME", "");
            contentValues.put("MESSAGE_IMAGE", phoneBookItemBean.getFace_url());
            // New rows start readable, shown, not pinned, with empty content and the current time.
            DbUtils.insert(this, "MESSAGE_MAIN_PAGE", contentValues);
        }
    }

    public void refreshAdapter() {

        // mAdapter is not assigned in this class, so it must be set before this is called.
        mAdapter.notifyDataSetChanged();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int,
     * int, int)
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int,
     * int)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // An empty editor shows the plus button; any text shows the send button and closes the
        // plus grid.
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

    /*
     * (non-Javadoc)
     * 
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Closes the emoticon panel first so the keyboard does not appear beside it.
     */
    protected void showKeyBoard() {

        if (mInputView.isShown()) {
            mInputView.setVisibility(View.GONE);
        }
        mEetTextDitorEditer.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mEetTextDitorEditer,
                0);
    }

    /**
     * Hides the keyboard using the focused view's window token; when nothing has focus it does
     * nothing.
     */
    protected void hideKeyBoard() {

        View focusView = getCurrentFocus();
        if (focusView != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Called by the plus grid's third item after the grid is hidden; empty here.
     */
    protected void sendLocation() {

    }

    @Override
    protected void onCropSucceed(File file) {

        // uploadPath is set so the preview result can send this cropped file.
        String path = file.getAbsolutePath();
        uploadPath = path;
        toImageBrowerActivity(path);
        super.onCropSucceed(file);
    }

    @Override
    protected void onCropFailed() {

        super.onCropFailed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the emoticon panel, then the plus grid, one per press; with both closed it
        // returns to MainActivity, clearing activities above it, and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mInputView.isShown()) {
                mInputView.setVisibility(View.GONE);
                return true;
            }
            if (chatplusgrid.isShown()) {
                chatplusgrid.setVisibility(View.GONE);
                return true;
            }
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        // Other keys return false without calling the superclass.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The superclass sees every result first, whatever its result code.
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // Camera result: previews mCameraImagePath when set, then clears it so a later result
            // cannot reuse it.
            case 1:
                if (mCameraImagePath != null) {
                    toImageBrowerActivity(mCameraImagePath);
                    // Setting uploadPath after starting the preview is enough, since its result
                    // arrives after this method returns.
                    uploadPath = mCameraImagePath;
                }
                mCameraImagePath = null;
                break;
            case 0:
                // Gallery result: the Uri is turned into a file path; a missing card shows an
                // alert instead.
                if (data.getData() != null) {
                    // 获得SDcard 是否可用
                    if (!FileUtils.isSdcardExist()) {
                        alertFailText("SD卡不可用,请检查");
                    } else {

                        Uri uri = data.getData();
                        // 用cursor方式查询图片路径
                        String[] proj = { MediaStore.Images.Media.DATA };
                        // The DATA column holds the file path; a null cursor, an empty cursor or a
                        // null path leaves nothing to preview.
                        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                        if (cursor != null) {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                                String path = cursor.getString(column_index);
                                if (path != null) {
                                    toImageBrowerActivity(path);
                                    uploadPath = path;
                                }
                            }
                            // The cursor is closed whenever it was opened.
                            cursor.close();
                        }
                    }

                }
                break;
            // Preview result: stores the returned "finalPath" and sends the file at uploadPath
            // with the chosen original-size option.
            case 4:
                finalPath = data.getStringExtra("finalPath");
                sendImage(uploadPath,data.getBooleanExtra("isOrginalImage", false));
                break;
            // Album result: each picked path in "pics" is sent in order; a null intent or list
            // sends nothing.
            case request_selectPic:
            	//发送图片处理
            	if(resultCode == RESULT_OK && null != data){
            		ArrayList<String> slist = data.getStringArrayListExtra("pics");
    				if(null != slist){
    					for( String path : slist){
    						sendPics(path);
    					}	  
    	            }
            	}
            	// The original-size choice is reset after each album result.
            	SharePrefUtil.saveBoolean(this, "isOrginalImage", false);
                break;
            }
        }

    }

	public void sendPics(String path) {
		// finalPath gets ImageUtil.getimage's result for this picture; the "isOrginalImage"
		// preference then decides the flag passed to sendImage.
		finalPath=ImageUtil.getimage(path);
        //如果选择了原图，发送原图，如果没有选择，压缩后发送
        if(SharePrefUtil.getBoolean(ChatBaseActivity.this, "isOrginalImage", false)){
        	sendImage(path,true);
        }else{
        	sendImage(path, false);
        }
	}
    
    /**
     * Tag passed with every album request from this screen.
     */
    public String PicImgTag="ChatPicImgTag";
    public void onSelectPic() {
		Intent intent = new Intent(ChatBaseActivity.this,AlbumMainActivity.class);
		// Passes 9 to the album screen as "num".
		int i=9;
		intent.putExtra("num", i);
		intent.putExtra("PicImgTag", PicImgTag);
		//重置为非原图
		SharePrefUtil.saveBoolean(this, "isOrginalImage", false);
		// The original-size preference is reset before the album opens so an earlier choice does
		// not carry over.
		startActivityForResult(intent, request_selectPic);
	}
    
    private void toImageBrowerActivity(String path) {
        // The rotation angle is only logged here; sendImage applies it.
        int degree = ImageUtil.readPictureDegree(path); // 获取图片的旋转度数
        YBTLog.d("ybt", "图片角度:" + degree);
        Intent intent = new Intent(ChatBaseActivity.this, ImageBrowserSendActivity.class);
        intent.putExtra("image_type", "image_photo"); // 方便显示一个图片文件
        intent.putExtra("path", path);
        intent.putExtra("MESSAGE_TYPE", "send");
        intent.putExtra("selectPicReturn", selectPicReturn);
        // Opened with request code 4, whose result sends uploadPath.
        startActivityForResult(intent, 4);
        overridePendingTransition(R.anim.zoom_enter, 0);
    }

    /**
     * Rotates the file at path in place when its recorded rotation is not 0; a null path or an
     * angle of 0 leaves the file untouched.
     */
    protected void sendImage(String path,boolean isOrginalImage) {
		if (path != null) {
			int degree = ImageUtil.readPictureDegree(path);
			// Loads the bitmap, rotates it by the angle and saves it over the same path.
			if (degree != 0) {
				Bitmap bitmap = ImageUtil.getLoacalBitmap(path);
				Bitmap destmap = ImageUtil.rotaingImageView(degree, bitmap);
				ImageUtil.saveImage(destmap, path);
				// 释放图片
				bitmap.recycle();
				// Both bitmaps are recycled after saving to free their memory.
				destmap.recycle();
			}
		}
    }

    /**
     * Called by reSendMessage after it marks a message as sending; empty here.
     */
    protected void refreshList() {

    }

    public void reSendMessage(ChatMessageBean mMsg)

    {
        // Marks the message's row with SENDSTATE "2" in the table for the current selectPicReturn,
        // refreshes the list, then resends it as a request tagged with the local message id.
        if (selectPicReturn.equals("1")) {

            ContentValues contentValues = new ContentValues();
            // The same column name from ChatMessageTable is used for all three tables below.
            contentValues.put(ChatMessageTable.SENDSTATE, "2");
            new ChatMessageTable(this).updateBy(contentValues, "ID", mMsg.getId());

            refreshList();

            // Text resends with type "1"; voice uses "2", image "3", location "5" and forwards
            // "6".
            if (mMsg.getContentType().equals(ChatMessageBean.CONTENT_TYPE.TEXT))

            {

                TestYBT_SendMessageRequest mTestYBT_SendMessageRequest = new TestYBT_SendMessageRequest(this,
                        REQUEST_CODE_CHAT_MESSAGE, phoneBookItemBean.getAccountId(), mMsg.getContent(), "1", null,
                        null, null, null);
                mTestYBT_SendMessageRequest.setTag(mMsg.getId());
                SendRequets(mTestYBT_SendMessageRequest, "post", false);
            } else if (mMsg.getContentType().equals(ChatMessageBean.CONTENT_TYPE.IMAGE)) {
                // Content containing "getFile.do" is already uploaded, so the part after the first
                // "=" is sent as the file reference instead of uploading again.
                if (mMsg.getContent().contains("getFile.do")) {
                    String[] split = mMsg.getContent().split("=");
                    TestYBT_SendMessageRequest mTestYBT_SendMessageRequest = new TestYBT_SendMessageRequest(this,
                            REQUEST_CODE_CHAT_MESSAGE, phoneBookItemBean.getAccountId(), "图片消息", "3", split[1],
                            parentId, null, null);
                    mTestYBT_SendMessageRequest.setTag(mMsg.getId());
                    SendRequets(mTestYBT_SendMessageRequest, "post", false);
                } else {
                    // Content without that marker is a local file path and is uploaded again under
                    // CallId_UpLoadPic.
                    YBT_UpLoadFileRequest reUpLoadFileRequest = new YBT_UpLoadFileRequest(this, CallId_UpLoadPic,
                            mMsg.getContent(), "1", FileUtils.getFileName(mMsg.getContent()), "2", "");
                    reUpLoadFileRequest.setTag(mMsg.getId());
                    SendRequets(reUpLoadFileRequest, "post", false);
                }

            } else if (mMsg.getContentType().equals(ChatMessageBean.CONTENT_TYPE.VOICE)) {
                if (mMsg.getContent().contains("getFile.do")) {
                    String[] split = mMsg.getContent().split("=");
                    TestYBT_SendMessageRequest mTestYBT_SendMessageRequest = new TestYBT_SendMessageRequest(this,
                            REQUEST_CODE_CHAT_MESSAGE, phoneBookItemBean.getAccountId(), "语音消息", "2", split[1],
                            parentId, null, null);
                    mTestYBT_SendMessageRequest.setTag(mMsg.getId());
                    SendRequets(mTestYBT_SendMessageRequest, "post", false);
                } else {
                    // Voice content is a file name, so the full path is built from the send-voice
                    // directory and the clip length is sent with it.
                    YBT_UpLoadFileRequest reUpLoadFileRequest = new YBT_UpLoadFileRequest(this, CallId_UpLoadVoice,
                            CommonUtil.getSendVoicePath() + mMsg.getContent(), "2", mMsg.getContent(), "2",
                            String.valueOf(mMsg.getVoicetime()));
                    reUpLoadFileRequest.setTag(mMsg.getId());
                    SendRequets(reUpLoadFileRequest, "post", false);
                }

            } else if (mMsg.getContentType().equals(ChatMessageBean.CONTENT_TYPE.MAP)) {// 位置
                // 发送位置消息类型为5
                TestYBT_SendMessageRequest mTestYBT_SendMessageRequest = new TestYBT_SendMessageRequest(this,
                        REQUEST_CODE_CHAT_MESSAGE, phoneBookItemBean.getAccountId(), mMsg.getContent(), "5", null,
                        null, null, null);
                mTestYBT_SendMessageRequest.setTag(mMsg.getId());
                SendRequets(mTestYBT_SendMessageRequest, "post", false);
            } else if (mMsg.getContentType().equals(ChatMessageBean.CONTENT_TYPE.TRANSMITFIRSTPARENTS)) {
                // Forward content is JSON; its ArticleId goes into the request along with the raw
                // content.
                Gson gson = new Gson();
                PushXmlHandler.ItemStruct mItemStruct = gson.fromJson(mMsg.getContent(),
                        PushXmlHandler.ItemStruct.class);
                TestYBT_SendMessageRequest firstParentsSendMessageRequest = new TestYBT_SendMessageRequest(this,
                        REQUEST_CODE_CHAT_MESSAGE, phoneBookItemBean.getAccountId(), mMsg.getContent(), "6",
                        null, parentId, mItemStruct.ArticleId, "1");
                firstParentsSendMessageRequest.setTag(mMsg.getId());
                SendRequets(firstParentsSendMessageRequest, "post", false);

            }

        } else if (selectPicReturn.equals("2")) {

            // Same flow against QunChatMessageTable using the group request class.
            ContentValues contentValues = new ContentValues();
            contentValues.put(ChatMessageTable.SENDSTATE, "2");
            new QunChatMessageTable(this).updateBy(contentValues, "ID", mMsg.getId());

            refreshList();

            if (mMsg.getContentType().equals(ChatMessageBean.CONTENT_TYPE.TEXT)) {

                TestYBT_SendQunMessageRequest mTestYBT_SendMessageRequest = new TestYBT_SendQunMessageRequest(this,
                        REQUEST_CODE_CHAT_MESSAGE, phoneBookItemBean.getAccountId(), mMsg.getContent(), "1", null,
                        null, null, null);
                mTestYBT_SendMessageRequest.setTag(mMsg.getId());
                SendRequets(mTestYBT_SendMessageRequest, "post", false);
            } else if (mMsg.getContentType().equals(ChatMessageBean.CONTENT_TYPE.IMAGE)) {
                if (mMsg.getContent().contains("getFile.do")) {
                    String[] split = mMsg.getContent().split("=");
                    // Unlike the "1" branch, parentId is not passed for uploaded images, voice or
                    // locations here.
                    TestYBT_SendQunMessageRequest mTestYBT_SendMessageRequest = new TestYBT_SendQunMessageRequest(
                            this, REQUEST_CODE_CHAT_MESSAGE, phoneBookItemBean.getAccountId(), "图片消息", "3", split[1],
                            null, null, null);
                    mTestYBT_SendMessageRequest.setTag(mMsg.getId());
                    SendRequets(mTestYBT_SendMessageRequest, "post", false);
                } else {
                    YBT_UpLoadFileRequest reUpLoadFileRequest = new YBT_UpLoadFileRequest(this, CallId_UpLoadPic,
                            mMsg.getContent(), "1", FileUtils.getFileName(mMsg.getContent()), "2", "");
                    reUpLoadFileRequest.setTag(mMsg.getId());
                    SendRequets(reUpLoadFileRequest, "post", false);
                }

            } else if (mMsg.getContentType().equals(ChatMessageBean.CONTENT_TYPE.VOICE)) {
                if (mMsg.getContent().contains("getFile.do")) {
                    String[] split = mMsg.getContent().split("=");
                    TestYBT_SendQunMessageRequest mTestYBT_SendMessageRequest = new TestYBT_SendQunMessageRequest(this,
                            REQUEST_CODE_CHAT_MESSAGE, phoneBookItemBean.getAccountId(), "语音消息", "2", split[1],
                            null, null, null);
                    mTestYBT_SendMessageRequest.setTag(mMsg.getId());
                    SendRequets(mTestYBT_SendMessageRequest, "post", false);
                } else {
                    YBT_UpLoadFileRequest reUpLoadFileRequest = new YBT_UpLoadFileRequest(this, CallId_UpLoadVoice,
                            CommonUtil.getSendVoicePath() + mMsg.getContent(), "2", mMsg.getContent(), "2",
                            String.valueOf(mMsg.getVoicetime()));
                    reUpLoadFileRequest.setTag(mMsg.getId());
                    SendRequets(reUpLoadFileRequest, "post", false);
                }

            } else if (mMsg.getContentType().equals(ChatMessageBean.CONTENT_TYPE.MAP)) {
                TestYBT_SendQunMessageRequest mTestYBT_SendMessageRequest = new TestYBT_SendQunMessageRequest(this,
                        REQUEST_CODE_CHAT_MESSAGE, phoneBookItemBean.getAccountId(), mMsg.getContent(), "5", null,
                        null, null, null);
                mTestYBT_SendMessageRequest.setTag(mMsg.getId());
                SendRequets(mTestYBT_SendMessageRequest, "post", false);
            } else if (mMsg.getContentType().equals(ChatMessageBean.CONTENT_TYPE.TRANSMITFIRSTPARENTS)) {
                Gson gson = new Gson();
                PushXmlHandler.ItemStruct mItemStruct = gson.fromJson(mMsg.getContent(),
                        PushXmlHandler.ItemStruct.class);
                TestYBT_SendQunMessageRequest firstParentsSendMessageRequest = new TestYBT_SendQunMessageRequest(
                        this, REQUEST_CODE_CHAT_MESSAGE, phoneBookItemBean.getAccountId(), mMsg.getContent(),
                        "6", null, parentId, mItemStruct.ArticleId, "1");
                firstParentsSendMessageRequest.setTag(mMsg.getId());
                SendRequets(firstParentsSendMessageRequest, "post", false);

            }
        } else if (selectPicReturn.equals("3")) {
            // Same flow against QinziMessageTable using YBT_FirstParentsSendMessageRequest for
            // text and location.
            ContentValues contentValues = new ContentValues();
            contentValues.put(ChatMessageTable.SENDSTATE, "2");
            new QinziMessageTable(this).updateBy(contentValues, "ID", mMsg.getId());
            refreshList();
            if (mMsg.getContentType().equals(ChatMessageBean.CONTENT_TYPE.TEXT)) {
                YBT_FirstParentsSendMessageRequest firstParentsSendMessageRequest = new YBT_FirstParentsSendMessageRequest(
                        this, REQUEST_CODE_CHAT_MESSAGE, "1", mMsg.getContent(), "1", null);
                firstParentsSendMessageRequest.setTag(mMsg.getId());
                SendRequets(firstParentsSendMessageRequest, "post", false);
            } else if (mMsg.getContentType().equals(ChatMessageBean.CONTENT_TYPE.IMAGE)) {
                // Images and voice in this table are always uploaded again, with no
                // already-uploaded check.
                YBT_UpLoadFileRequest reUpLoadFileRequest = new YBT_UpLoadFileRequest(this, CallId_UpLoadPic,
                        mMsg.getContent(), "1", FileUtils.getFileName(mMsg.getContent()), "2", "");
                reUpLoadFileRequest.setTag(mMsg.getId());
                SendRequets(reUpLoadFileRequest, "post", false);
            } else if (mMsg.getContentType().equals(ChatMessageBean.CONTENT_TYPE.VOICE)) {

                YBT_UpLoadFileRequest reUpLoadFileRequest = new YBT_UpLoadFileRequest(this, CallId_UpLoadVoice,
                        CommonUtil.getSendVoicePath() + mMsg.getContent(), "2", mMsg.getContent(), "2",
                        String.valueOf(mMsg.getVoicetime()));
                reUpLoadFileRequest.setTag(mMsg.getId());
                SendRequets(reUpLoadFileRequest, "post", false);
            } else if (mMsg.getContentType().equals(ChatMessageBean.CONTENT_TYPE.MAP)) {
                YBT_FirstParentsSendMessageRequest firstParentsSendMessageRequest = new YBT_FirstParentsSendMessageRequest(
                        this, REQUEST_CODE_CHAT_MESSAGE, "1", mMsg.getContent(), "5", null);
                firstParentsSendMessageRequest.setTag(mMsg.getId());
                SendRequets(firstParentsSendMessageRequest, "post", false);
            } else if (mMsg.getContentType().equals(ChatMessageBean.CONTENT_TYPE.TRANSMITFIRSTPARENTS)) {
                // 暂不重发

            }
        }
    }

    /**
     * Only stores the message; nothing shown here reads it.
     */
    public void transmitToClasszone(ChatMessageBean mMsg) {

        transmitClassZoneBean = mMsg;
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Analytics pause and resume are reported with each lifecycle change.
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {

        // Restarts location if it was stopped, before the superclass resumes.
        if(!mLocClient.isStarted()){
			mLocClient.start();
		}
        super.onResume();
        MobclickAgent.onResume(this);

    }
    
    

	@Override
	protected void onRestart() {
		// Same restart check when the activity comes back from being stopped.
		if(!mLocClient.isStarted()){
			mLocClient.start();
		}
		super.onRestart();
	}

	/**
	 * Sets SENDSTATE "1" on the row with this server id in the table for selectPicReturn; other
	 * values change nothing.
	 */
	public void updateVoiceReadState(String SERVER_ID) {
        if (selectPicReturn.equals("1")) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ChatMessageTable.SENDSTATE, "1");
            new ChatMessageTable(this).updateBy(contentValues, "SERVER_ID", SERVER_ID);
        } else if (selectPicReturn.equals("2")) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ChatMessageTable.SENDSTATE, "1");
            new QunChatMessageTable(this).updateBy(contentValues, "SERVER_ID", SERVER_ID);
        } else if (selectPicReturn.equals("3")) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ChatMessageTable.SENDSTATE, "1");
            new QinziMessageTable(this).updateBy(contentValues, "SERVER_ID", SERVER_ID);
        }

    }

    public void toImageActivity(String id, String messageId) {
        // Table name for selectPicReturn; any other value leaves it null.
        String TableName = null;
        if (selectPicReturn.equals("1"))
            TableName = ChatMessageTable.T_NAME;
        else if (selectPicReturn.equals("2"))
            TableName = QunChatMessageTable.T_NAME;
        else if (selectPicReturn.equals("3"))
            TableName = QinziMessageTable.T_NAME;
        // Loads the image messages for messageId and finds the tapped image's index by id, so the
        // browser opens at that picture.
        ArrayList<ChatMessageBean> imageList = new ChatUtil(this).selectImageMessage(messageId, TableName);
        int position = new ChatUtil(this).getPositionOfImageMessages(id, imageList);
        Intent intent = new Intent(this, ImageBrowserActivity.class);
        intent.putExtra("image_type", "image_phontos_chat");
        intent.putExtra("imageList", imageList);
        intent.putExtra("MESSAGE_TYPE", "receiver");
        intent.putExtra("pos", position);
        startActivity(intent);
        overridePendingTransition(R.anim.zoom_enter, 0);
    }

    /**
     * Builds a favourite request from the message: the source account comes from selectPicReturn
     * and message direction, the type and resource from the content type.
     */
    public void favor(ChatMessageBean mMsg) {
        String tYPE = null;// 内容类型
        String rESOURCEID = null;// 资源ID
        String cONTENT = null;
        String sRC_ACCOUNT_ID = null;// 成员账号ID
        String sRC_ACCOUNT_TYPE = null;// 成员类型
        String TIME_LENGTH = "0";
        // For "1" and "2", sent messages use the logged-in account; received ones use messageId or
        // the group member id. Other direction values leave the account null.
        if ("1".equals(selectPicReturn)) {
            if (mMsg.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.SEND)) {
                sRC_ACCOUNT_ID = UserMethod.getLoginUser(this).account_id;
            } else if (mMsg.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.RECEIVER)) {
                sRC_ACCOUNT_ID = mMsg.messageId;
            }
            sRC_ACCOUNT_TYPE = "1";
        } else if ("2".equals(selectPicReturn)) {// 群聊
            if (mMsg.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.SEND)) {
                sRC_ACCOUNT_ID = UserMethod.getLoginUser(this).account_id;
            } else if (mMsg.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.RECEIVER)) {
                sRC_ACCOUNT_ID = mMsg.getGROUPMEMBER_ID();
            }
            sRC_ACCOUNT_TYPE = "1";
        } else if ("3".equals(selectPicReturn)) {
            // For "3" and "4", anything not sent is attributed to account "0" with type "3".
            if (ChatMessageBean.MESSAGE_TYPE.SEND.equals(mMsg.getMessageType())) {
                sRC_ACCOUNT_ID = UserMethod.getLoginUser(this).account_id;
                sRC_ACCOUNT_TYPE = "1";
            } else {
                sRC_ACCOUNT_ID = "0";
                sRC_ACCOUNT_TYPE = "3";
            }
        } else if ("4".equals(selectPicReturn)) {
        	if (ChatMessageBean.MESSAGE_TYPE.SEND.equals(mMsg.getMessageType())) {
        		sRC_ACCOUNT_ID = UserMethod.getLoginUser(this).account_id;
        		sRC_ACCOUNT_TYPE = "1";
        	} else {
        		sRC_ACCOUNT_ID = "0";
        		sRC_ACCOUNT_TYPE = "3";
        	}
        }
        // Text types send the content itself; images, voice and forwards send a resource id, and
        // types not listed leave the type null.
        switch (mMsg.getContentType()) {
        case TEXT:
            tYPE = "1";
            cONTENT = mMsg.getContent();
            break;
        case IMAGE:
            tYPE = "3";
            if (mMsg.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.SEND)) {
                rESOURCEID = mMsg.getFILEID();
            } else if (mMsg.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.RECEIVER)) {
                // For received media the id is the text after the first "=", e.g. "x=abc" gives
                // "abc"; content without "=" throws.
                rESOURCEID = mMsg.getContent().split("=")[1];// 地址截取收藏ID
            }
            break;
        case VOICE:
            tYPE = "2";
            if (mMsg.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.SEND)) {
                rESOURCEID = mMsg.getFILEID();
            } else if (mMsg.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.RECEIVER)) {
                rESOURCEID = mMsg.getContent().split("=")[1];// 地址截取收藏ID
            }
            // Only voice changes the length from the default "0".
            TIME_LENGTH = String.valueOf(mMsg.getVoicetime());
            break;
        case QINZITEXT:
            tYPE = "1";
            cONTENT = mMsg.getContent();
            break;
        case QINZILIST:
            tYPE = "6";
            Gson gson = new Gson();
            // This case parses the forwarded content, while TRANSMITFIRSTPARENTS parses the
            // content itself; both use its ArticleId.
            PushXmlHandler.ItemStruct mItemStruct = gson.fromJson(mMsg.getTransmitContent(),
                    PushXmlHandler.ItemStruct.class);
            rESOURCEID = mItemStruct.ArticleId;// 转发亲子圈列表收藏ID
            break;
        case TRANSMITFIRSTPARENTS:
        	gson = new Gson();
        	mItemStruct = gson.fromJson(mMsg.getContent(), PushXmlHandler.ItemStruct.class);
        	rESOURCEID = mItemStruct.ArticleId;// 转发首页收藏ID
        	tYPE = "6";
        	break;
        }
        // Sent with CallId_Favor so the result handlers below can show its outcome.
        YBT_SendFavorRequest request = new YBT_SendFavorRequest(this, CallId_Favor, tYPE, rESOURCEID, cONTENT,
                sRC_ACCOUNT_ID, null, sRC_ACCOUNT_TYPE, null, TIME_LENGTH);
        SendRequets(request, "post", false);
    }

    @Override
    public void onSuccessResult(HttpResultBase result) {

        super.onSuccessResult(result);
        // Only the favourite result is handled here, showing the server's message.
        if (result.getCallid() == CallId_Favor) {
            YBT_SendFavorResult item = (YBT_SendFavorResult) result;
            alertSucccessText(item.messageresult.resultMsg);
        }
    }

    @Override
    public void onFailResult(HttpResultBase result) {

        super.onFailResult(result);
        // A failed favourite shows a fixed failure text.
        if (result.getCallid() == CallId_Favor) {
            alertFailText("收藏失败");
        }
    }

    /**
     * Receives phone book thread messages on the main thread.
     */
    public Handler handle = new Handler()

    {

        @Override
        public void handleMessage(Message msg)

        {
            switch (msg.what) {

            // After the local read, a missing phone book or one with at most one entry triggers a
            // network load.
            case what_readend_db:

                // 本地通讯录为空时从网络读取
                if (UserMethod.getPhoneBookPtr() == null || UserMethod.getPhoneBookPtr().size() <= 1) {
                    loadPhoneBookFromNet();

                }
                break;
                
            // Message 1 forces a network load.
            case 1:
                loadPhoneBookFromNet();
                break;
            }
            super.handleMessage(msg);

        }

    };

    public void loadPhoneBookFromDb() {
        // Reads the phone book from the database; its end code is what handle checks.
        ReadPhoneBookThread rDbt = new ReadPhoneBookThread(this, handle, false, what_readbegin_db, what_readend_db, null);
        rDbt.start();
    }

    // 线程取通讯录
    public void loadPhoneBookFromNet() {
        // Reads the phone book from the network with the codes handle does not act on.
        ReadPhoneBookThread rt = new ReadPhoneBookThread(this, handle, true, what_readbegin, what_readend, null);
        rt.start();
    }

    /**
     * Created with the activity when its fields are initialised, before initDatas registers it.
     */
    public MyLocationListenner myListener = new MyLocationListenner(this);    //创建监听
    /**
     * Created in initDatas; onResume, onRestart and onDestroy all assume it exists.
     */
    LocationClient mLocClient;
    
    @Override
    protected void onDestroy() {
    	// Location updates stop with the activity.
    	super.onDestroy();
    	mLocClient.stop();
    	// A recording still in progress is stopped and its countdown is released.
    	if (flag == 2) {
    		stop();
    	}
    	// Whether or not a recording was running, the state is reset, the timer cancelled and any
    	// pending countdown message removed.
    	flag = 1;
    	voiceRecordingFlag = false;
    	timer.cancel();
    	voiceHandler.removeMessages(2);
    	// Any voice message still playing is stopped.
    	if(VoiceUtil.getMMediaPlayer().isPlaying()){
    		   VoiceUtil.getMMediaPlayer().stop();
    	   }
    }

    /**
     * Sends its handler show-dialog, dismiss-dialog and open-preview messages in that order,
     * passing picPath unchanged as the preview path.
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

            // The preview path is the input path itself.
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
}
