/*
 * Plays one question or course video inside a full-screen layout, with a bottom seek bar and a
 * column of action buttons on the right that hide themselves after a few seconds. bindController
 * reads the intent data through getDatas and builds the views, and setListener wires up the player
 * and the controls. On each resume, beginPlay checks the network, and doPlay either resumes from
 * the position saved in SelfProfile or starts fresh. Every start, pause, seek and leave adds an
 * "S"/"E" entry to playtraceList. In onDestroy, videoPlayLog adds up those segments into watched
 * milliseconds and sends a play-log request. myHandler drives the 100 ms progress refresh and the
 * fade-out of the control bars.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.http.bean.HttpResultBase;
import cn.solvitia.nm.app.tigu.bean.QuestionAnswer;
import cn.solvitia.nm.app.tigu.bean.QuestionSearchResult;
import cn.solvitia.nm.app.tigu.framework.NetReceiver;
import cn.solvitia.nm.app.tigu.network.TIGU_Collect_CreatelRequest;
import cn.solvitia.nm.app.tigu.network.TIGU_Collect_CreatelResult;
import cn.solvitia.nm.app.tigu.network.TIGU_PlaylogRequest;
import cn.solvitia.nm.app.tigu.util.InterHand;
import cn.solvitia.nm.app.tigu.util.SelfProfile;
import cn.solvitia.nm.app.tigu.util.StringUtils;

import com.quasator.player.CCPlayer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that owns the player, its controls, the optional start and end ad images, and the play
 * trace used for logging. It implements OnClickListener so that the dynamically created right-side
 * buttons can share one click handler.
 */
@SuppressWarnings("deprecation")
public class PlayerActivity extends ScreenObserverActivity implements View.OnClickListener {

    /** 视频会员ID */
    public final String SiteID = "YOUR_CC_SITE_ID";

    private CCPlayer player;
    private SeekBar seekbar;
    private ProgressBar bufferProgressBar;
    private ImageView buffer_iv;
    private ImageButton playbtn, backbtn;
    private TextView hasplayedTv, durationTv;
    private LinearLayout BottomLayout, RightLayout;
    private PopupWindow ADpop;
    private RelativeLayout mainLayout;
    /**
     * Drawable resource ids for the right-side buttons, which also serve as their view ids. A
     * single-element array holding 1 means no buttons are added and no play log is sent.
     */
    private int[] RightButtonId;
    /**
     * Screen size in pixels, read in bindController. initRightButton derives the button height
     * from displayHeight.
     */
    private int displayWidth, displayHeight;

    /**
     * mDragging pauses the progress refresh while the user holds the seek bar. isPrepared stays
     * false until onPrepared, so the handler will not read the position of an unprepared player.
     */
    private boolean mDragging, isPrepared;
    /**
     * duration is the video length in ms, taken from onPrepared. newposition is the target in ms
     * chosen by seek-bar drags and rewinds.
     */
    private int duration, newposition;

    private TG_PlaylerActivityBean mBean = null;// 视频播放页需要用的数据Bean

    private String ccvideoid;// 视频ID
    private String videourl;// 传哪个都可以
    /**
     * Play trace as alternating entries, "S<ms>," when playback starts and "E<ms>;" when it stops.
     * traceS, traceE and getTrace keep and read it.
     */
    private List<String> playtraceList = new ArrayList<String>();
    /**
     * Toggled by the play button and on completion. onSeekComplete restarts playback only while
     * this is false.
     */
    private boolean isPaused = false;
    /**
     * Network state from the last choicePlayNetwork call. It is only logged.
     */
    private NetReceiver.NetStateSample netStateCode = NetReceiver.NetStateSample.NET_NO;
    /**
     * When true, reaching the end rewinds to 0 instead of possibly showing the end ad.
     */
    protected boolean isSelfCallBack = false;
    /**
     * Guard in dostart against re-entering while a start is underway.
     */
    private boolean dostarting = false;

    /**
     * isADpopShow stops show() from bringing back the bars while the end ad popup is up. All three
     * flags block the back key in onKeyDown.
     */
    private boolean isCoursepopShow, isvideopopShow, isADpopShow;
    protected int secondCourseid, secondVideoid;

    /**
     * Serializable carrier passed in the intent under TOKEN. It holds the QuestionAnswer to play,
     * plus gettype and querysn, which are forwarded to the play log and to the answer-details
     * screen.
     */
    public static class TG_PlaylerActivityBean implements Serializable {
        private static final long serialVersionUID = -6793683174146464679L;

        /** 视频类型 1 课视频 */
        public static final String VIDEO_TYPE_KE = "1";
        /** 视频类型 2 题视频 */
        public static final String VIDEO_TYPE_TI = "2";

        /**
         * 视频数据的类型 1：拍照搜题 2：听我说，3：特色服务- 收藏，4：特色服务 - 文字搜题 ，5：学习报告 - 成绩，6：学习报告 - 课本检索，8：课求助
         */
        public static final String VIDEO_GET_TYPE_IMG_SEARCH = "1";
        public static final String VIDEO_GET_TYPE_TDC = "2";
        public static final String VIDEO_GET_TYPE_FAV = "3";
        public static final String VIDEO_GET_TYPE_TXT_SEARCH = "4";
        public static final String VIDEO_GET_TYPE_SCORE = "5";
        public static final String VIDEO_GET_TYPE_BOOK_RETRIEVE = "6";
        public static final String VIDEO_GET_TYPE_COURSE_HELP = "8";
        /**
         * Expected to hold one of the VIDEO_GET_TYPE_* values. It is sent as-is in the play log.
         */
        private String gettype;

        /** 搜题的序列号 */
        private String querysn;// 打日志用的

        public String getGettype() {
            return gettype;
        }

        public void setGettype(String gettype) {
            this.gettype = gettype;
        }

        public String getQuerysn() {
            return querysn;
        }

        public void setQuerysn(String querysn) {
            this.querysn = querysn;
        }

        /**
         * Must be non-null. getDatas, bindController and most click handlers dereference it
         * without checks.
         */
        private QuestionAnswer data = null;

        public QuestionAnswer getData() {
            return data;
        }

        public void setData(QuestionAnswer data) {
            this.data = data;
        }

        public TG_PlaylerActivityBean(QuestionAnswer data) {
            this.data = data;
        }

        /** 复用的传参标记,用于PlayerActivity传递信息 */
        public static final String TOKEN = "TG_PlaylerActivityBean_TOKEN";

    }

    /** 用于以视频播放为主的页面传递参数的标记 */
    public static final String PLAY_AT_ONCE_TOKEN = "PLAY_AT_ONCE";

    @Override
    public void setContentView() {
        setContentView(R.layout.tigu_activity_tigu_player);
    }

    /**
     * getDatas must run first, because everything below reads mBean or RightButtonId.
     */
    @Override
    public void bindController() {
        Log.d(TAG, "initViews start");
        getDatas();

        // The screen size has to be known before initRightButton, which sizes the buttons from
        // displayHeight.
        displayWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = this.getWindowManager().getDefaultDisplay().getHeight();

        bufferProgressBar = (ProgressBar) findViewById(R.id.bufferProgressBar);
        buffer_iv = (ImageView) findViewById(R.id.buffer_iv);

        seekbar = (SeekBar) findViewById(R.id.video_pb_seekbar);

        playbtn = (ImageButton) findViewById(R.id.btn_control);
        backbtn = (ImageButton) findViewById(R.id.btn_back);
        mainLayout = (RelativeLayout) findViewById(R.id.mainlayout);
        BottomLayout = (LinearLayout) findViewById(R.id.controlArea);
        hasplayedTv = (TextView) findViewById(R.id.currentTime);
        durationTv = (TextView) findViewById(R.id.TotalTime);

        // 设置视频播放控件
        player = (CCPlayer) findViewById(R.id.ccplayer);

        // Needs seekbar, BottomLayout and mainLayout from the lookups above. It also creates
        // RightLayout, which show() then makes visible.
        initRightButton();// 添加右边按钮

        // 展示下方栏与右边栏
        show();

        // With no start-ad file name, the overlay is hidden. Otherwise the image is loaded from
        // the uFile folder on external storage and stays on top until onPrepared hides it.
        if (StringUtils.isBlank(mBean.getData().getStartadpng())) {
            buffer_iv.setVisibility(View.GONE);
        } else {
            setLoadingADImage(Environment.getExternalStorageDirectory() + "/uFile/"
                    + mBean.getData().getStartadpng());
        }
    }

    /**
     * Creates RightLayout and fills it with one ImageButton per entry of RightButtonId. The layout
     * is added even when no buttons follow, because show() and hide() always toggle it.
     */
    private void initRightButton() {
        // 加载右边按钮
        BottomLayout.getBackground().setAlpha(120);
        // A maximum of 1000 makes seek-bar progress per-mille of the duration. setProgress and
        // onProgressChanged both rely on this scale.
        seekbar.setMax(1000);
        // The height is a seventh of the screen less some margin, so up to seven buttons fit.
        // Example: displayHeight 720 gives 720 / 8.2 = 87 px per button, a container of 87 * 7 + 3
        // = 612 px, and a width of (int) (87 * 1.5) = 130 px.
        int ButtonHeight = (int) (displayHeight / (7 + 1.2));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ButtonHeight * 7 + 3);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 10, 0, 3);

        RightLayout = new LinearLayout(this);
        RightLayout.setOrientation(LinearLayout.VERTICAL);
        RightLayout.setGravity(Gravity.CENTER_VERTICAL);

        mainLayout.addView(RightLayout, params);

        // Null or the single-entry {1} array leaves the column empty.
        if (RightButtonId == null)
            return;
        int ButtonNumber = RightButtonId.length;
        if (ButtonNumber == 1 && RightButtonId[0] == 1) {
            return;
        }
        for (int i = 0; i < ButtonNumber; i++) {
            ImageButton button = new ImageButton(this);
            button.setBackgroundResource(RightButtonId[i]);
            LinearLayout.LayoutParams btnparams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            btnparams.setMargins(0, 0, 0, 1);
            btnparams.height = (ButtonHeight);
            btnparams.width = ((int) (btnparams.height * 1.5));

            // Only the last button drops the 1 px bottom gap, so gaps appear only between buttons.
            if (i == ButtonNumber - 1) {
                btnparams.setMargins(0, 0, 0, 0);
            }
            button.setLayoutParams(btnparams);
            button.setOnClickListener(this);
            // The drawable id is reused as the view id, so onClick can switch on the drawable
            // resources.
            button.setId(RightButtonId[i]);
            RightLayout.addView(button);
        }
    }

    /**
     * Sizes the start-ad overlay to 500 x 300 dp, centres it, and sets the decoded image as its
     * background.
     */
    private void setLoadingADImage(String path) {
        // 动态初始化RelativeLayout.LayoutParams,生命新的布局参数
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                dip2px(this.getApplicationContext(), 500), dip2px(this.getApplicationContext(), 300));
        // 设置参数.私有规则
        params.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.rv_wrap_all);// 在父布局中居中

        buffer_iv.setLayoutParams(params);// 设置完整的布局参数

        Bitmap bm = getADBitmap(path);
        buffer_iv.setBackgroundDrawable(new BitmapDrawable(bm));
    }

    /**
     * Returns null when the file does not exist. Otherwise it picks a sample size from the
     * option's outWidth and outHeight against two-thirds of the screen, with 1 when neither ratio
     * exceeds 1, and decodes the file.
     */
    private Bitmap getADBitmap(String path) {
        Bitmap bitmap;
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        File file = new File(path);
        if (!file.exists()) {
            bitmap = null;
        } else {
            int XRadio = (int) Math.ceil(option.outWidth / (displayWidth * 2 / 3));
            int YRadio = (int) Math.ceil(option.outHeight / (displayHeight * 2 / 3));
            if (XRadio <= 1 && YRadio <= 1)
                option.inSampleSize = 1;
            else if (XRadio > YRadio) {
                option.inSampleSize = XRadio;
            } else {
                option.inSampleSize = YRadio;
            }
            // With inJustDecodeBounds cleared, decodeFile returns pixels rather than only filling
            // in the bounds.
            option.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, option);
        }
        return bitmap;
    }

    private static final String TAG = "PlayerActivity";

    /**
     * Reads the bean and the optional "buttonResourse" array from the intent. getExtras() must be
     * non-null here. RightButtonId is always left non-null, which onDestroy relies on.
     */
    private void getDatas() {
        Log.d(TAG, "getDatas start");
        // 获取数据
        mBean = (TG_PlaylerActivityBean) getIntent().getSerializableExtra(
                TG_PlaylerActivityBean.TOKEN);
        if (getIntent().getExtras().getIntArray("buttonResourse") != null) {
            RightButtonId = getIntent().getExtras().getIntArray("buttonResourse");
        } else {
            // Default column, in order: back to question, correct, better method, collect.
            RightButtonId = new int[4];
            RightButtonId[0] = R.drawable.tigu_videohz_btn_question_selector;
            RightButtonId[1] = R.drawable.tigu_videohz_btn_correct_selector;
            RightButtonId[2] = R.drawable.tigu_videohz_btn_goodidea_selector;
            RightButtonId[3] = R.drawable.tigu_videohz_btn_collect_selector;
        }
        // doPlay prefers ccvideoid whenever it is non-empty, and falls back to videourl only when
        // it is empty.
        ccvideoid = mBean.getData().getCcvideoid();
        videourl = mBean.getData().getVideourl();
        Log.d(TAG, "getDatas end");
    }

    @Override
    public void initDatas() {
        Log.d(TAG, "initDatas start");

        Log.d(TAG, "initDatas end");
    }

    @Override
    public void setDatas() {
        Log.d(TAG, "setDatas start");

        Log.d(TAG, "setDatas end");
    }

    /**
     * Expects bindController to have run, since every view used here is looked up there.
     */
    @Override
    public void setListener() {
        // 事件处理
        player.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 展示下方栏与右边栏
                show();
                return false;
            }
        });
        // readyLeave closes the open trace segment, saves the position and stops playback before
        // the activity ends.
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyLeave(null);
                finish();
            }
        });

        // Pausing closes the current trace segment and stops the progress refresh. Resuming goes
        // through dostart, which opens a new segment.
        playbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "playbtn onClick start");
                if (player.isPlaying()) {
                    player.pause();
                    traceP(player.getCurrentPosition());
                    playbtn.setBackgroundResource(R.drawable.tigu_video_play_selector);

                    myHandler.removeMessages(PROGRESS_CHANGED);
                } else {
                    dostart();
                }
                isPaused = !isPaused ? true : false;
                Log.d(TAG, "playbtn onClick end");
            }
        });

        // Stops playback and shows a dialog that cannot be cancelled. Its only button stops
        // playback again and brings back the bars.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                player.stopPlayback();
                new AlertDialog.Builder(PlayerActivity.this).setTitle("对不起").setMessage("视频播放失败，请稍候重试")
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                player.stopPlayback();
                                show();
                            }
                        }).setCancelable(false).show();
                return false;
            }
        });

        // Hides the buffering indicators, records the duration, starts the progress loop and
        // schedules the bars to fade after 3 s. isPrepared then lets the loop keep running.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                bufferProgressBar.setVisibility(View.GONE);
                buffer_iv.setVisibility(View.GONE);

                show();

                duration = mp.getDuration();
                setFormatTime(durationTv, duration);
                myHandler.sendEmptyMessage(PROGRESS_CHANGED);
                Message msg = myHandler.obtainMessage(FADE_OUT);
                myHandler.removeMessages(FADE_OUT);
                myHandler.sendMessageDelayed(msg, 3000);
                isPrepared = true;
            }
        });
        // Closes the trace at the full duration and resets the saved position to 0, so the next
        // open starts at the beginning. isPaused is flipped, so a video that played through ends
        // up paused. The rewind's onSeekComplete then does not restart it.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer arg0) {
                Log.d(TAG, "player onCompletion start");
                traceP(duration);
                myHandler.removeMessages(PROGRESS_CHANGED);
                player.pause();
                playbtn.setBackgroundResource(R.drawable.tigu_icon_playvideo);
                isPaused = !isPaused;
                SelfProfile.setPlayer_currentPosition(0);

                if (isSelfCallBack) {// 重新播放
                    newposition = 0;
                    player.seekTo(newposition);
                } else {
                    // 显示控制栏
                    if (StringUtils.isBlank(mBean.getData().getInspectname())
                            && !StringUtils.isBlank(mBean.getData().getEndadpng())) {
                        // 展示广告
                        showAD();
                    } else {
                        // 不展示广告
                        newposition = 0;
                        player.seekTo(newposition);
                    }
                }
                Log.d(TAG, "player onCompletion end");
            }
        });

        // Restarts playback after a seek unless the user has paused, and restarts the progress
        // loop stopped by the drag or pause.
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                Log.d(TAG, "player onSeekComplete start");
                if (!isPaused) {
                    dostart();
                }
                myHandler.sendEmptyMessage(PROGRESS_CHANGED);
                Log.d(TAG, "player onSeekComplete end");
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromuser) {
                if (fromuser) {// 人为拖动进度条时才计算新位置
                    // Maps per-mille progress back to ms. The long cast keeps duration * progress
                    // from overflowing int once duration exceeds 2147483 ms. Example: duration
                    // 600000, progress 250 gives 150000.
                    newposition = (int) ((long) duration * progress / 1000L);// 计算拖动后新的位置
                }
            }

            // Stops the progress loop so it does not pull the thumb back during the drag, and
            // keeps the bars visible.
            public void onStartTrackingTouch(SeekBar arg0) {
                mDragging = true;
                myHandler.removeMessages(PROGRESS_CHANGED);
                myHandler.removeMessages(FADE_OUT);
            }

            // Pauses and closes the trace at the old position, stores the target in SelfProfile
            // for later resumes, and seeks. onSeekComplete restarts playback when not paused. The
            // bars then fade after 5 s.
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStopTrackingTouch start");
                mDragging = false;

                player.pause();
                traceP(player.getCurrentPosition());
                SelfProfile.setPlayer_currentPosition(newposition);
                player.seekTo(newposition);

                Message msg = myHandler.obtainMessage(FADE_OUT);
                myHandler.removeMessages(FADE_OUT);
                myHandler.sendMessageDelayed(msg, 5000);
                Log.d(TAG, "onStopTrackingTouch end");
            }

        });

        buffer_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty start-ad URL falls back to a fixed landing page.
                String url = mBean.getData().getStartadurl();
                if (StringUtils.isEmpty(url)) {
                    url = "http://www.ad-landing.example";
                }

                gotoAD(url);

            }
        });
    }

    /**
     * Stops playback and logs the leave before handing the URL to any app that accepts
     * ACTION_VIEW, then closes this screen.
     */
    private void gotoAD(String url) {
        readyLeave(null);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
        finish();
    }

    /**
     * isADpopShow is set before hide() and before the popup, so later show() calls leave the bars
     * hidden while the ad is up. A missing end-ad file falls back to the launcher icon. The player
     * area is dimmed with a translucent black background while the popup is shown.
     */
    protected void showAD() {
        isADpopShow = true;

        hide();
        // 加载广告
        RelativeLayout ad_layout = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.tigu_ad_layout, null);
        ImageView ibtn_ad_clear = (ImageView) ad_layout.findViewById(R.id.ibtn_ad_clear);
        ImageButton iv_ad_content = (ImageButton) ad_layout.findViewById(R.id.iv_ad_content);

        Bitmap bm = getADBitmap(Environment.getExternalStorageDirectory() + "/uFile/"
                + mBean.getData().getEndadpng());
        if (bm == null) {
            bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
        }
        iv_ad_content.setBackgroundDrawable(new BitmapDrawable(bm));

        ADpop = new PopupWindow(ad_layout, dip2px(this.getApplicationContext(), 500),
                dip2px(this.getApplicationContext(), 300));
        ADpop.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
        mainLayout.setBackgroundColor(Color.BLACK);
        mainLayout.getBackground().setAlpha(150);

        ibtn_ad_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flag first so that show() can restore the bars, and makes the dimming
                // background fully transparent again.
                isADpopShow = false;
                mainLayout.getBackground().setAlpha(0);
                ADpop.dismiss();
                show();
            }
        });

        iv_ad_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isADpopShow = false;

                ADpop.dismiss();
                String url = mBean.getData().getEndadurl();
                if (StringUtils.isEmpty(url)) {
                    url = "http://www.ad-landing.example";
                }
                gotoAD(url);
            }
        });
    }

    /**
     * Only a playing video is paused and its trace segment closed. isPaused is left unchanged.
     */
    @Override
    protected void onPause() {
        Log.d(TAG, "onPause start");
        if (player.isPlaying()) {
            myHandler.removeMessages(PROGRESS_CHANGED);
            player.pause();
            traceP(player.getCurrentPosition());
            playbtn.setBackgroundResource(R.drawable.tigu_icon_playvideo);
        }
        super.onPause();
        Log.d(TAG, "onPause end");
    }

    /**
     * Each resume goes back through the network check and doPlay, which resumes from the position
     * last saved in SelfProfile.
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume start");
        super.onResume();
        beginPlay();
        myHandler.sendEmptyMessage(PROGRESS_CHANGED);
        Log.d(TAG, "onResume end");
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy start");
        // Drops all pending progress and fade messages so none reach the views after destruction.
        myHandler.removeCallbacksAndMessages(null);
        // filter action 1：
        if (RightButtonId.length != 1 || RightButtonId[0] != 1) {
            // sendLog
            videoPlayLog();
        }
        super.onDestroy();
        Log.d(TAG, "onDestroy end");
    }

    /**
     * Sends the play log only when the trace is non-empty and adds up to more than 0 ms. A qid of
     * exactly eight characters sends "2" as the first type field, and any other length sends "1".
     * The request uses call id 10004.
     */
    private void videoPlayLog() {
        Log.d(TAG, "videoPlayLog start");
        Log.d(TAG, "netStateCode = " + netStateCode);
        String s;
        if (mBean.getData().getQid().length() == 8) {
            s = "2";
        } else {
            s = "1";
        }
        String querysn = mBean.getQuerysn();
        String gettype = mBean.getGettype();
        String trace = getTrace();
        if (trace.length() > 0) {
            int totaltimes = getDuration(trace);
            if (totaltimes > 0) {
                TIGU_PlaylogRequest request = new TIGU_PlaylogRequest(this, 10004,
                        SelfProfile.getUserId(), InterHand.getLocalMacAddress(this), s, mBean
                                .getData().getQid(), querysn, mBean.getData().getVideourl(), mBean
                                .getData().getCcvideoid(), totaltimes + "", gettype, trace);

                SendRequets(request, "get", false);
            }
        }
        Log.d(TAG, "videoPlayLog end");
    }

    /**
     * Sums end minus start over the closed segments. Example: "S0,E5000;S8000,E12000;S20000,"
     * splits on ";" into three parts, and the last has no "," field after splitting, so it is
     * skipped. The total is 5000 + 4000 = 9000. An end of 0 counts as the full duration once that
     * is known. Segments whose end is not after their start add nothing.
     */
    private int getDuration(String traces) {
        int totaltimes = 0;
        // 轨迹格式: S起点,E终点; 每段以';'结束
        String[] ss = traces.split(TRACE_LOG_SYMBOL_END);
        for (String s : ss) {
            String[] seg = s.split(TRACE_LOG_SYMBOL_START);
            if (seg.length >= 2) {
                int e = Integer.parseInt(seg[1].substring(1));
                int s1 = Integer.parseInt(seg[0].substring(1));

                if (e == 0 && duration > 0)
                    e = duration;
                if (e > s1)
                    totaltimes += e - s1;
            }
        }
        return totaltimes;
    }

    /**
     * Saves the current position in SelfProfile so reopening the same video resumes there. When an
     * intent is given, it also receives the qid, the bean, a video flag and the incoming button
     * array.
     */
    private void readyLeave(Intent intentc) {
        myHandler.removeMessages(PROGRESS_CHANGED);
        player.pause();
        SelfProfile.setPlayer_currentPosition(player.getCurrentPosition());
        traceE(player.getCurrentPosition());

        stopPlay();

        if (intentc != null) {
            intentc.putExtra("qid", mBean.getData().getQid());
            intentc.putExtra(TG_PlaylerActivityBean.TOKEN, mBean);
            intentc.putExtra("video", true);// 判断返回时携带的是视频还是题
            intentc.putExtra("buttonResourse",
                    PlayerActivity.this.getIntent().getExtras().getIntArray("buttonResourse"));
        }

    }

    /**
     * Cases match on drawable ids, because initRightButton sets each button's id to its drawable
     * resource.
     */
    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick");
        switch (v.getId()) {
            case R.drawable.tigu_videohz_btn_question_selector:
                // 点击返回
                readyLeave(null);
                // Only when launched with PLAY_AT_ONCE_TOKEN holding that same value does going
                // back open AnswerDetailsActivity, with a QuestionSearchResult built from the
                // bean. In every case this screen then finishes.
                if (PlayerActivity.this.getIntent().getStringExtra(PLAY_AT_ONCE_TOKEN) != null
                        && PlayerActivity.this.getIntent().getStringExtra(PLAY_AT_ONCE_TOKEN)
                                .equals(PLAY_AT_ONCE_TOKEN)) {
                    Intent mIntent = new Intent(PlayerActivity.this, AnswerDetailsActivity.class);
                    QuestionSearchResult questionSearchResult = new QuestionSearchResult();
                    questionSearchResult.setQid(mBean.getData().getQid());
                    questionSearchResult.setQuerysn(mBean.getQuerysn());
                    questionSearchResult.setGettype(mBean.getGettype());
                    questionSearchResult.setContent(mBean.getData().getContent());
                    mIntent.putExtra("QuestionSearchResult_TOKEN", questionSearchResult);
                    startActivity(mIntent);
                }
                finish();
                break;

            case R.drawable.tigu_videohz_btn_correct_selector:
                Intent intentc = new Intent(this, ErrorRecoverActivity.class);
                // readyLeave must run before startActivity, because it is what puts the extras
                // into intentc.
                readyLeave(intentc);// 需放前面
                startActivity(intentc);
                finish();
                break;

            case R.drawable.tigu_videohz_btn_collect_selector:
                createFav();
                break;

            case R.drawable.tigu_videohz_btn_goodidea_selector:
                Intent mIntent = new Intent(PlayerActivity.this,
                        PlayerBetterMethodTakePhotoActivity.class);
                mIntent.putExtra("qid", mBean.getData().getQid());
                startActivity(mIntent);
                finish();
                break;

            default:

                break;
        }

    }

    /**
     * Call id 10001 is what onSuccessResult matches to report the collect result.
     */
    private void createFav() {
        TIGU_Collect_CreatelRequest request = new TIGU_Collect_CreatelRequest(this, 10001,
                SelfProfile.getUserId(), mBean.getData().getQid());

        SendRequets(request, "get", false);
    }

    private void stopPlay() {
        Log.d(TAG, "StopPlay start");
        player.stopPlayback();
        Log.d(TAG, "StopPlay end");
    }

    /**
     * Playback is set up only while the inherited screenStatus equals 1. Otherwise a resume leaves
     * the player idle.
     */
    private void beginPlay() {
        Log.d(TAG, "beginPlay start");
        if (screenStatus == 1) {
            // 判断是否在wifi网络
            choicePlayNetwork();
        }
        Log.d(TAG, "beginPlay end");
    }

    /**
     * For call id 10001, a valid result shows a success message and any other non-null result
     * shows the server's error message. Null datas shows nothing. The base handler runs in every
     * case.
     */
    @Override
    public void onSuccessResult(HttpResultBase result) {
        if (result.getCallid() == 10001) {
            TIGU_Collect_CreatelResult re = (TIGU_Collect_CreatelResult) result;
            if (re.datas != null && re.datas.isVaild()) {
                alertText("收藏成功!");
            } else if (re.datas != null) {
                alertText(re.datas.getErrormsg());
            }
        }
        super.onSuccessResult(result);
    }

    /**
     * Sets the source and decides where to start. If the id or URL matches the one stored in
     * SelfProfile, the stored position is used. Otherwise the new id or URL is stored and playback
     * starts at 0. A positive position is reached by seeking, and onSeekComplete then starts
     * playback when not paused.
     */
    private void doPlay() {// 播放前先设置CCvideoID
        int currentPosition = 0;
        if (ccvideoid.length() > 0) {
            Log.d(TAG, "play by ccvideoid:" + ccvideoid);
            player.setCCVideoPath(SiteID, ccvideoid);
            if (ccvideoid.equals(SelfProfile.getPlayer_CCVideoid())) {
                // 同一视频 直接获取时间
                currentPosition = SelfProfile.getPlayer_currentPosition();
            } else {
                SelfProfile.setPlayer_CCVideoid(ccvideoid);
            }
        } else {
            /** 传入视频地址 */
            Log.d(TAG, "play by videourl:" + videourl);
            player.setVideoURI(Uri.parse(videourl));
            if (videourl.equals(SelfProfile.getPlayer_VideoURI())) {
                // 同一视频 直接获取时间
                currentPosition = SelfProfile.getPlayer_currentPosition();
            } else {
                SelfProfile.setPlayer_VideoURI(videourl);
            }
        }
        Log.d(TAG, "currentPosition = " + currentPosition);
        if (currentPosition > 0) {
            player.seekTo(currentPosition);
        } else {
            dostart();
        }
        Log.d(TAG, "doPlay end");
    }

    /**
     * Switches the button to the stop icon, starts playback, opens a trace segment at the current
     * position, and schedules the bars to fade after 3 s. The flag is cleared before returning, so
     * it only blocks calls made during this one call.
     */
    private void dostart() {
        Log.d(TAG, "dostart start");
        if (!dostarting) {
            dostarting = true;
            playbtn.setBackgroundResource(R.drawable.tigu_video_stop_selector);
            player.requestFocus();
            player.start();
            traceS(player.getCurrentPosition());

            Message msg = myHandler.obtainMessage(FADE_OUT);
            myHandler.removeMessages(FADE_OUT);
            myHandler.sendMessageDelayed(msg, 3000);
            dostarting = false;
            Log.d(TAG, "dostart end");
        }
    }

    /**
     * Mobile data asks for confirmation first, and cancelling closes the screen. Wi-Fi plays at
     * once. Any other state only shows a message, and nothing plays.
     */
    private void choicePlayNetwork() {
        netStateCode = NetReceiver.getNetStates(this);
        switch (netStateCode) {
            case NET_XG:
                new AlertDialog.Builder(this).setTitle("当前不是WIFI网络").setMessage("确定播放吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                doPlay();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        }).setCancelable(true).show();

                break;
            case NET_WIFI:
                doPlay();
                break;
            default:
                alertText("请检查网络");
                break;
        }
    }

    /**
     * Example: position 90000 of duration 600000 gives progress 150 out of 1000. The buffer
     * percentage (0 to 100) is multiplied by 10 to fit the same scale.
     */
    private void setProgress() {
        if (duration > 0) {
            int i = player.getCurrentPosition();
            long pos = 1000L * (i) / duration;
            seekbar.setProgress((int) pos);
            int j = player.getBufferPercentage();
            setFormatTime(hasplayedTv, i);
            seekbar.setSecondaryProgress(j * 10);
        }

    }

    /**
     * Example: 3725000 ms is 3725 s, which is 1 hour, 2 minutes and 5 seconds, shown as
     * "01:02:05". Hours are not capped.
     */
    private void setFormatTime(TextView textView, int time) {
        int i = time / 1000;
        int minute = i / 60;
        int hour = minute / 60;
        int second = i % 60;
        minute %= 60;
        textView.setText(String.format("%02d:%02d:%02d", hour, minute, second));
    }

    /**
     * Each call restarts the 3 s fade timer, so repeated touches keep the bars visible.
     */
    private void show() {
        Log.d(TAG, "show start");
        if (!isADpopShow) {// 广告播放时禁止显示工具栏
            // 展示栏
            BottomLayout.setVisibility(View.VISIBLE);
            RightLayout.setVisibility(View.VISIBLE);
            Message msg = myHandler.obtainMessage(FADE_OUT);
            myHandler.removeMessages(FADE_OUT);
            myHandler.sendMessageDelayed(msg, 3000);
            Log.d(TAG, "show end");
        }
    }

    private void hide() {
        Log.d(TAG, "hide start");
        // 隐藏栏
        BottomLayout.setVisibility(View.INVISIBLE);
        RightLayout.setVisibility(View.INVISIBLE);
        Log.d(TAG, "hide end");
    }

    /**
     * PROGRESS_CHANGED re-posts itself every 100 ms while not dragging and prepared. Removing the
     * message or starting a drag ends the loop until something posts it again. FADE_OUT hides both
     * bars.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_CHANGED:
                    if (!mDragging && isPrepared) {
                        setProgress();
                        sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
                    }
                    break;
                case FADE_OUT:
                    hide();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private static final int PROGRESS_CHANGED = 0;
    private static final int FADE_OUT = 1;
    private static final String TRACE_LOG_SYMBOL_START = ",";
    private static final String TRACE_LOG_TOKEN_START = "S";
    /**
     * If the last entry is a start that was never closed, it is replaced, so only the latest start
     * counts. Example: ["S0,"] followed by traceS(3000) becomes ["S3000,"].
     */
    private synchronized void traceS(int point) {
        if (playtraceList.size() > 0
                && playtraceList.get(playtraceList.size() - 1).toString()
                        .startsWith(TRACE_LOG_TOKEN_START)) {
            // 前一个起点的补充
            playtraceList.remove(playtraceList.size() - 1);
        }
        playtraceList.add(TRACE_LOG_TOKEN_START + point + TRACE_LOG_SYMBOL_START);
    }
    private static final String TRACE_LOG_TOKEN_END = "E";
    private static final String TRACE_LOG_SYMBOL_END = ";";
    /**
     * Pauses and completions use the same closing rule as leaving.
     */
    private synchronized void traceP(int point) {
        traceE(point);
    }
    /**
     * An end is added only right after a start, so a pause followed by leaving does not add a
     * second "E". Example: ["S0,", "E5000;"] stays unchanged after traceE(7000).
     */
    private synchronized void traceE(int point) {
        if (playtraceList.size() != 0
                && playtraceList.get(playtraceList.size() - 1).toString()
                        .startsWith(TRACE_LOG_TOKEN_START)) {// 前面有起点则补齐
            playtraceList.add(TRACE_LOG_TOKEN_END + point + TRACE_LOG_SYMBOL_END);
        }
    }

    /**
     * Joins the entries in order into the string that getDuration parses and the play log sends.
     */
    private String getTrace() {
        String trace = "";
        for (String sss : playtraceList) {
            trace += sss;
        }
        Log.d(TAG, "trace = " + trace);
        return trace;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen only when no popup flag is set. Every key, including back,
        // returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isADpopShow && !isCoursepopShow && !isvideopopShow) {
            finish();
        }
        return false;
    }

    /**
     * Rounds to the nearest pixel. Example: at density 2.0, 500 dp gives (int) (1000 + 0.5) = 1000
     * px.
     */
    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        int dp = (int) (dipValue * scale + 0.5f);
        return dp;
    }

    // 请求接口路径
    private static String requestAction_playlog = "tiguAS/video/playlog/create";
    private static String requestAction_sun_of_vedio = "tiguAS/coursercmd/othervideos/query";
    private static String requestAction_anwserDetail = "tiguAS/question/detail/query";

}
