/*
 * Renders one voice message in the chat list and drives its playback. onFillMessage fills in the
 * duration label. For received clips it also starts a background download. onClick either stops
 * this item's clip or plays the local file, fetching it first on a worker thread when it is remote
 * or not cached. playMusic reuses the one player returned by VoiceUtil and stores this item's id
 * under the shared preference key voiceFlag. It then starts a handler loop that cycles three icon
 * frames until that key changes or playFlag is cleared. onLongClick offers a menu built from login
 * type, meeting status, send state and sender type.
 */
package cn.solvitia.nm.app.activity.jzh.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.chat.VoiceUtil;
import cn.solvitia.nm.app.activity.jzh.JzhChatBaseActivity;
import cn.solvitia.nm.app.activity.jzh.bean.JzhChatMessageBean;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.NetFileUtil;
import cn.solvitia.nm.app.util.SharePrefUtil;

/**
 * Voice variant of the chat item, built into the container inherited from JzhMessageItem, handling
 * tap for play or stop and long press for the action menu.
 */
public class JzhVoiceMessageItem extends JzhMessageItem implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Duration label for sent clips, made visible only by mHandler case 0; textreceive is its
     * counterpart for received clips in case 1.
     */
    private TextView textsend;
    private TextView textreceive;

    /**
     * One speaker icon per bubble; the handlers below swap its drawable between the send or
     * receive frame set.
     */
    private ImageView imgsendorreceive;

    /**
     * Fills the duration label; what 0 is the sent layout and what 1 the received one. The loops
     * add a space for each odd index, giving floor(voicetime/2) spaces, so longer clips get wider
     * text. For a 5-second clip, spaces are added at i=1 and i=3, giving "5''  ".
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 发送的表示
                    textsend.setVisibility(View.VISIBLE);
                    String voicetime = "";
                    for (int i = 0; i < message.getVoicetime(); i++) {
                        if (i % 2 == 1) {
                            voicetime += " ";
                        }
                    }
                    textsend.setText(message.getVoicetime() + "''" + voicetime);
                    imgsendorreceive.setImageResource(R.drawable.chat_voice_send3);// 图片写死
                    break;
                case 1:// 接收的图标
                    textreceive.setVisibility(View.VISIBLE);
                    String voicetime1 = "";
                    for (int i = 0; i < message.getVoicetime(); i++) {
                        if (i % 2 == 1)
                            voicetime1 += " ";
                    }
                    // Here the padding goes before the number, whereas sent clips put it after.
                    textreceive.setText(voicetime1 + message.getVoicetime() + "''");
                    imgsendorreceive.setImageResource(R.drawable.chat_voice_receive3);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The same message passed to the superclass, kept with its concrete type so voice fields such
     * as getVoicetime can be read.
     */
    private JzhChatMessageBean message;
    private Context context;

    public JzhVoiceMessageItem(Context context, JzhChatMessageBean msg) {
        super(context, msg);
        message = msg;
        this.context = context;
    }

    @Override
    protected void onInitViews() {
        // Inflated without a parent and then added to the inherited container. Both listeners are
        // set on this inflated root, so a tap anywhere on the bubble reaches onClick and
        // onLongClick.
        View view = mInflater.inflate(R.layout.message_voice, null);
        mLayoutMessageContainer.addView(view);
        textsend = (TextView) view.findViewById(R.id.textsend);
        textreceive = (TextView) view.findViewById(R.id.textreceive);
        imgsendorreceive = (ImageView) view.findViewById(R.id.imgsendorreceive);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    protected void onFillMessage() {
        // Sent clips only get their label. Received clips also show the unread dot while send
        // state is "0". They are then downloaded into the same send-voice directory that onClick
        // later checks.
        if (message.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.SEND)) {// 如果是发送
            mHandler.sendEmptyMessage(0);
        } else if (message.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.RECEIVER)) {
            if ("0".equals(message.getSendState())) {
                mHtvStatus.setBackgroundResource(R.drawable.unread_dot);
                mHtvStatus.setVisibility(View.VISIBLE);
            }
            mHandler.sendEmptyMessage(1);
            // A plain worker thread whose returned path is ignored; nothing waits for it before
            // the item is shown.
            new Thread() {
                @Override
                public void run() {
                    new NetFileUtil().downloadFile(CommonUtil.getSendVoicePath(),
                            message.getContent());
                }
            }.start();
        }
    }

    /**
     * Builds the list passed to alertDialogForLongClick and always returns true, consuming the
     * event. LoginType 0 in shared preferences counts as teacher. Meeting status "2" removes the
     * resend entry from the failed list. Send state "1" uses the plain list, or the
     * favorite-and-reply list when a teacher presses a message with sender type "2". Send state
     * "0" uses the failed list, and any other state shows no menu.
     */
    @Override
    public boolean onLongClick(View v) {
        String[] arraySendToConFromTea = new String[]{"收藏", "回复",
        };

        String[] array = null;
        String[] arraySendFailed = null;
        boolean isTeacher = false;
        int login_type = SharePrefUtil.getInt(mContext, "LoginType", 0);
        if (login_type == 0) {
            isTeacher = true;
        }
        if (meetingStatus.equals("2")) {
            arraySendFailed = new String[]{"收藏"};
            array = new String[]{"收藏"};
        } else {
            arraySendFailed = new String[]{"重发", "收藏",};
            array = new String[]{"收藏",};
        }
        if (mMsg.getSendState().equals("1")) {
            if (isTeacher && mMsg.getSenderUserType().equals("2")) {
                alertDialogForLongClick(arraySendToConFromTea);
            } else {
                alertDialogForLongClick(array);
            }
        } else if (mMsg.getSendState().equals("0")) {
            alertDialogForLongClick(arraySendFailed);// 显示重新发送的弹框
        }
        return true;
    }

    /*
     * 1 显示下载进度
     * 2 隐藏下载进度
     */
    private Handler voiceProgressHandler = new Handler() {
        // what 1 shows and what 2 hides the inherited sendingstatus view. downvoiceWithProgress
        // posts these around its download, so the view is changed on this handler's thread rather
        // than on the worker.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sendingstatus.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    sendingstatus.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }


    };


    /**
     * True while this item counts its clip as playing. It is set in playMusic and cleared on
     * completion, on a playback error, on a user stop and by the send handler's case 4. Both
     * animation loops read it on every tick.
     */
    boolean playFlag = false;
    /**
     * Animates a sent clip. Each of what 1, 2 and 3 shows one frame and posts the next 100 ms
     * later, cycling 1, 2, 3, 1 and carrying the id under "dataj". A tick goes on only while the
     * stored voiceFlag equals that id and playFlag is set. Otherwise it posts what 4, which clears
     * playFlag and restores the resting frame send3.
     */
    private Handler playHandlerSend = new Handler() {
        public void handleMessage(Message msg) {
            // Re-read on every tick, so when another item's playMusic overwrites voiceFlag, this
            // loop ends within one 100 ms step.
            String flag = SharePrefUtil.getShareStringData("voiceFlag");
            switch (msg.what) {
                case 1:
                    if (flag.equals(msg.getData().getString("dataj")) && playFlag) {
                        // 位置1的图片
                        imgsendorreceive.setImageResource(R.drawable.chat_voice_send1);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("dataj", msg.getData().getString("dataj"));
                        Message message1 = new Message();
                        message1.setData(mBundle);
                        message1.what = 2;
                        playHandlerSend.sendMessageDelayed(message1, 100);
                    } else {
                        playHandlerSend.sendEmptyMessage(4);
                    }
                    break;
                case 2:
                    if (flag.equals(msg.getData().getString("dataj")) && playFlag) {
                        // 位置二的图片
                        imgsendorreceive.setImageResource(R.drawable.chat_voice_send2);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("dataj", msg.getData().getString("dataj"));
                        Message message1 = new Message();
                        message1.setData(mBundle);
                        message1.what = 3;
                        playHandlerSend.sendMessageDelayed(message1, 100);
                    } else {
                        playHandlerSend.sendEmptyMessage(4);
                    }
                    break;
                case 3:
                    if (flag.equals(msg.getData().getString("dataj")) && playFlag) {
                        // 位置3的图片
                        imgsendorreceive.setImageResource(R.drawable.chat_voice_send3);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("dataj", msg.getData().getString("dataj"));
                        Message message1 = new Message();
                        message1.setData(mBundle);
                        message1.what = 1;
                        playHandlerSend.sendMessageDelayed(message1, 100);
                    } else {
                        playHandlerSend.sendEmptyMessage(4);
                    }
                    break;
                case 4:
                    playFlag = false;
                    imgsendorreceive.setImageResource(R.drawable.chat_voice_send3);
                    break;

            }

        }
    };
    /**
     * The same three-frame cycle for received clips with the receive drawables; its case 4 only
     * restores the resting frame receive3 and leaves playFlag unchanged.
     */
    private Handler playHandlerReceiver = new Handler() {
        public void handleMessage(Message msg) {

            String flag = SharePrefUtil.getShareStringData("voiceFlag");
            switch (msg.what) {
                case 1:
                    if (flag.equals(msg.getData().getString("dataj")) && playFlag) {
                        // 位置1的图片
                        imgsendorreceive.setImageResource(R.drawable.chat_voice_receive1);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("dataj", msg.getData().getString("dataj"));
                        Message message1 = new Message();
                        message1.setData(mBundle);
                        message1.what = 2;
                        playHandlerReceiver.sendMessageDelayed(message1, 100);
                    } else {
                        playHandlerReceiver.sendEmptyMessage(4);
                    }

                    break;
                case 2:
                    if (flag.equals(msg.getData().getString("dataj")) && playFlag) {
                        // 位置二的图片
                        imgsendorreceive.setImageResource(R.drawable.chat_voice_receive2);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("dataj", msg.getData().getString("dataj"));
                        Message message1 = new Message();
                        message1.setData(mBundle);
                        message1.what = 3;
                        playHandlerReceiver.sendMessageDelayed(message1, 100);
                    } else {
                        playHandlerReceiver.sendEmptyMessage(4);
                    }
                    break;
                case 3:
                    if (flag.equals(msg.getData().getString("dataj")) && playFlag) {
                        // 位置3的图片
                        imgsendorreceive.setImageResource(R.drawable.chat_voice_receive3);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("dataj", msg.getData().getString("dataj"));
                        Message message1 = new Message();
                        message1.setData(mBundle);
                        message1.what = 1;
                        playHandlerReceiver.sendMessageDelayed(message1, 100);
                    } else {
                        playHandlerReceiver.sendEmptyMessage(4);
                    }
                    break;
                case 4:
                    imgsendorreceive.setImageResource(R.drawable.chat_voice_receive3);
                    break;

            }

        }
    };

    /**
     * Shows a toast and does nothing else when FileUtils reports no SD card. Tapping the item
     * whose id matches voiceFlag, while playFlag is set and the shared player is playing, stops
     * playback. The animation then ends on its next tick because playFlag is false. Any other tap
     * plays the clip.
     */
    @Override
    public void onClick(View v) {
        if (!FileUtils.isSdcardExist()) {
            Toast.makeText(mContext, "No SDCard", Toast.LENGTH_LONG).show();
            return;
        } else {
            String flag = SharePrefUtil.getShareStringData("voiceFlag");
            if (flag.equals(message.getId()) && playFlag && VoiceUtil.getMMediaPlayer().isPlaying()) {
                VoiceUtil.getMMediaPlayer().stop();
                playFlag = false;
            } else {
                // An unread received clip is reported read through the hosting activity, so
                // mContext must be a JzhChatBaseActivity. It is also marked locally with send
                // state "1" and its dot is hidden, so later taps and long presses see it as read.
                if ("0".equals(message.getSendState()) && ChatMessageBean.MESSAGE_TYPE.RECEIVER.equals(message.getMessageType())) {
                    ((JzhChatBaseActivity) mContext).updateVoiceReadState(message.getSERVER_ID());
                    message.setSendState("1");
                    mHtvStatus.setVisibility(View.GONE);
                }
                if (message.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.SEND)) {// 如果是发送
                    // Sent content containing "getFile.do" is fetched on a worker before playing.
                    // Other sent content is used as a file name under the send-voice directory.
                    if (mMsg.getContent().contains("getFile.do")) {

                        downvoice dw = new downvoice();
                        new Thread(dw).start();
                    } else {
                        playMusic(CommonUtil.getSendVoicePath() + message.getContent());
                    }
                } else if (message.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.RECEIVER)) {
                    // Received content is turned into a local name with changeUrlToName, and the
                    // cached copy is played with ".amr" appended. Without a cached copy, it is
                    // downloaded with the progress view shown and played from the returned path.
                    String dir = CommonUtil.getSendVoicePath();
                    String name = message.getContent();
                    String path = dir + NetFileUtil.changeUrlToName(name);
                    if (FileUtils.isSdcardExist()) {
                        NetFileUtil.isCacheFileIsExit(dir);
                        if (NetFileUtil.isLocalHasFile(dir, name)) {
                            playMusic(path + ".amr");
                        } else {
                            downvoiceWithProgress dw = new downvoiceWithProgress();
                            new Thread(dw).start();
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops any clip already playing on the shared player and claims voiceFlag for this item. It
     * then starts the animation loop for this message's direction and finally loads and starts the
     * file. It is called from onClick and from the download runnables' worker threads; icon
     * changes go only through the handlers.
     */
    private void playMusic(String name) {
        Log.i("chopin", "发送语音路径是：" + name);
        try {
            if (VoiceUtil.getMMediaPlayer().isPlaying()) {
                VoiceUtil.getMMediaPlayer().stop();
            }
            playFlag = true;
            Bundle mBundle = new Bundle();
            // Saved before the first tick is posted, so the handler's first comparison already
            // sees this item's id.
            String voiceFlag = String.valueOf(mMsg.getId());
            SharePrefUtil.saveString(mContext, "voiceFlag", voiceFlag);
            mBundle.putString("dataj", voiceFlag);
            Message msg = new Message();
            msg.setData(mBundle);
            msg.what = 1;
            if (message.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.SEND)) {// 如果是发送
                playHandlerSend.sendMessage(msg);
            } else if (message.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.RECEIVER)) {
                playHandlerReceiver.sendMessage(msg);
            }
            // The player is reset before setting a new source, because the player is shared across
            // items. prepare is synchronous. Any failure here is logged and clears playFlag, so the
            // animation message already sent stops on its next tick.
            VoiceUtil.getMMediaPlayer().reset();
            VoiceUtil.getMMediaPlayer().setDataSource(name);
            VoiceUtil.getMMediaPlayer().prepare();
            VoiceUtil.getMMediaPlayer().start();
            // Clears playFlag and posts what 4 so the icon resets at once instead of waiting for
            // the next tick.
            VoiceUtil.getMMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    playFlag = false;
                    if (message.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.SEND)) {// 如果是发送
                        playHandlerSend.sendEmptyMessage(4);
                    } else if (message.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.RECEIVER)) {
                        playHandlerReceiver.sendEmptyMessage(4);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            playFlag = false;
        }
    }

    /**
     * Fetches a remote sent clip and plays it on the thread started in onClick; a null path from
     * downloadFile skips playback.
     */
    public class downvoice implements Runnable {
        @Override
        public void run() {
            if (!FileUtils.isSdcardExist()) {
                Toast.makeText(mContext, "No SDCard", Toast.LENGTH_LONG).show();
                return;
            } else {
                String downloadPath = new NetFileUtil().downloadFile(CommonUtil.getSendVoicePath(),
                        message.getContent());
                if (downloadPath != null) {
                    playMusic(downloadPath);
                }
            }
        }
    }

    /**
     * Like downvoice, but it wraps the download in progress messages 1 and 2, so the indicator is
     * hidden again whether or not a path comes back.
     */
    public class downvoiceWithProgress implements Runnable {
        @Override
        public void run() {
            if (!FileUtils.isSdcardExist()) {
                Toast.makeText(mContext, "No SDCard", Toast.LENGTH_LONG).show();
                return;
            } else {
                voiceProgressHandler.sendEmptyMessage(1);
                String downloadPath = new NetFileUtil().downloadFile(CommonUtil.getSendVoicePath(),
                        message.getContent());
                voiceProgressHandler.sendEmptyMessage(2);

                if (downloadPath != null) {
                    playMusic(downloadPath);
                }
            }
        }
    }


}
