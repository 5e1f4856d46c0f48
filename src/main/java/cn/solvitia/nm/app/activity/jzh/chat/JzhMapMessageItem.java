/*
 * Shows a chat message whose content is a location in JSON, parsed with Gson so its address is
 * drawn over the location image; onFillMessage needs the views that onInitViews finds. Tapping the
 * image opens the map screen with the raw JSON. A long press offers resend for failed messages, or
 * reply when a teacher views a sent message from sender type "2". A handler drives a loading
 * display: message 0 starts a looping frame animation, 1 counts a percentage up, and 2 stops it.
 */
package cn.solvitia.nm.app.activity.jzh.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.jzh.JzhChatBaseActivity;
import cn.solvitia.nm.app.activity.jzh.bean.JzhChatMessageBean;
import cn.solvitia.nm.app.map.MyLocationBean;
import cn.solvitia.nm.app.map.OverlayDemo;
import cn.solvitia.nm.app.ui.RoundAngleImageView;
import cn.solvitia.nm.app.util.SharePrefUtil;
import cn.solvitia.nm.app.view.HandyTextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapView;
import com.google.gson.Gson;

public class JzhMapMessageItem extends JzhMessageItem implements
        View.OnLongClickListener, View.OnClickListener {

    private RoundAngleImageView message_iv_msgimage;
    private JzhChatMessageBean message;
    private TextView address;

    private BitmapDescriptor mCurrentMarker;
    BaiduMap mBaiduMap;
    MapView bmapView;

    private Context context;

    public JzhMapMessageItem(Context context, JzhChatMessageBean msg) {
        super(context, msg);
        message = msg;
        this.context = context;
    }

    public void destroyImg() {
    }

    @Override
    protected void onInitViews() {
        View v = mInflater.inflate(R.layout.message_map, null);
        mLayoutMessageContainer.addView(v);

        message_iv_msgimage = (RoundAngleImageView) v.findViewById(R.id.message_iv_msgimage);
        address = (TextView) v.findViewById(R.id.address);
        mLayoutLoading = (LinearLayout) v.findViewById(R.id.message_layout_loading);
        mIvLoading = (ImageView) v.findViewById(R.id.message_iv_loading);
        mHtvLoadingText = (HandyTextView) v
                .findViewById(R.id.message_htv_loading_text);

        message_iv_msgimage.setOnClickListener(this);
        message_iv_msgimage.setOnLongClickListener(this);

    }

    @Override
    protected void onFillMessage() {

        Gson gson = new Gson();

        // Content must be JSON matching MyLocationBean; malformed JSON makes Gson throw
        // JsonSyntaxException here.
        MyLocationBean local = gson.fromJson(message.getContent(),
                MyLocationBean.class);
        address.setText(local.getAddress());
        // Alpha 100 of 255 gives black at about 39% opacity, a dim band that keeps the text
        // readable over the image.
        address.setBackgroundColor(Color.argb(100, 0, 0, 0));
    }

    /**
     * 点击打开地图查看位置
     */
    @Override
    public void onClick(View v) {
        Intent intent2 = new Intent(mContext, OverlayDemo.class);
        // The JSON is passed unparsed, and the map screen reads it back under the key "dataj".
        intent2.putExtra("dataj", mMsg.getContent());
        // The cast in the next statement requires the context to be a JzhChatBaseActivity; passing
        // 0 as the exit animation gives the chat screen no exit animation.
        mContext.startActivity(intent2);
        ((JzhChatBaseActivity) mContext).overridePendingTransition(
                R.anim.zoom_enter, 0);
    }

    @Override
    public boolean onLongClick(View v) {

        String[] arraySendFailed = {
            "重发"
        };
        String[] arraySendToConFromTea = {
            "回复"
        };

        // 发送失败
        if (mMsg.getSendState().equals("0")) {

            // Failed messages offer only resend and return here, before the login type is read.
            alertDialogForLongClick(arraySendFailed);
            return true;
        }

        boolean isTeacher =false;
        // A missing LoginType preference reads as 0, so that user counts as a teacher.
        int login_type = SharePrefUtil.getInt(mContext, "LoginType", 0);
        if(login_type ==0){
            isTeacher =true;
        }

        // 发送成功的消息
        if (mMsg.getSendState().equals("1")) {

            // 老师可回复发送者类型为"2"的消息
            if(isTeacher){
                if(mMsg.getSenderUserType().equals("2")){
                    alertDialogForLongClick(arraySendToConFromTea);
                }
            }

        } else if (mMsg.getSendState().equals("0")) {
            alertDialogForLongClick(arraySendFailed);

        }

        // Returning true consumes the long press, so the image's click listener does not also fire
        // for it.
        return true;

    }

    private Bitmap mBitmap;
    private AnimationDrawable mAnimation;
    private LinearLayout mLayoutLoading;

    private HandyTextView mHtvLoadingText;

    private ImageView mIvLoading;

    private int mProgress = 0;
    /**
     * Built without a Looper, so it binds to the looper of the thread that constructs the item;
     * the views it touches need that to be the UI thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    startLoadingAnimation();
                    break;
                case 1:
                    updateLoadingProgress();
                    break;
                case 2:
                    stopLoadingAnimation();
                    break;
                default:
                    break;
            } // end switch
        }// end method handleMessage()
    };// end mHandler

    /**
     * 启动加载动画
     */
    private void startLoadingAnimation() {
        // Four frames of 300 ms each, looping, so one cycle takes 1.2 seconds until
        // stopLoadingAnimation stops it.
        mAnimation = new AnimationDrawable();
        mAnimation.addFrame(getDrawable(R.drawable.ic_loading_msgplus_01),
                300);
        mAnimation.addFrame(getDrawable(R.drawable.ic_loading_msgplus_02),
                300);
        mAnimation.addFrame(getDrawable(R.drawable.ic_loading_msgplus_03),
                300);
        mAnimation.addFrame(getDrawable(R.drawable.ic_loading_msgplus_04),
                300);
        mAnimation.setOneShot(false);

        bmapView.setVisibility(View.GONE);
        mLayoutLoading.setVisibility(View.VISIBLE);
        mIvLoading.setVisibility(View.VISIBLE);
        mHtvLoadingText.setVisibility(View.VISIBLE);

        // 运行时修改loading图片
        mIvLoading.setImageDrawable(mAnimation);

        // Started from a posted runnable, so it runs after this message returns, when the drawable
        // is already on the view.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAnimation.start();
            }
        });

        mHandler.sendEmptyMessage(1);
    }

    /**
     * 结束加载动画
     */
    private void stopLoadingAnimation() {
        // The null check lets stop run before any start, or twice in a row.
        if (mAnimation != null) {
            mAnimation.stop();
            mAnimation = null;
        }
        mLayoutLoading.setVisibility(View.GONE);
        mHtvLoadingText.setVisibility(View.GONE);

        bmapView.setVisibility(View.VISIBLE);
    }

    /**
     * 更新加载进度
     */
    private void updateLoadingProgress() {
        // Starting from 0, each tick adds 1 and reschedules itself 100 ms later, so reaching 100%
        // takes 100 ticks, about 10 seconds. The next tick then resets the count and sends message
        // 2.
        if (mProgress < 100) {
            ++mProgress;
            mHtvLoadingText.setText(new StringBuilder(String
                    .valueOf(mProgress)).append("%").toString());

            // 每次进度更新的间隔
            mHandler.sendEmptyMessageDelayed(1, 100);
        } else {
            mProgress = 0;
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Decodes the resource on each call; the single-argument BitmapDrawable constructor does not
     * take the resources' display density.
     */
    private Drawable getDrawable(int id) {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                id);
        return new BitmapDrawable(bitmap);
    }

}
