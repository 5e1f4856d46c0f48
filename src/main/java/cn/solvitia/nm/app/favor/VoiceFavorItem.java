/*
 * Shows a voice favourite with its length and plays it on tap through the player shared via
 * VoiceUtil. onInitViews starts a background download of the clip. Each tap downloads again on a
 * new thread, and when a local path comes back, playMusic stops any current clip, marks this item
 * as playing in SharePrefUtil under "voiceFlag", and starts playback. playHandlerReceiver cycles
 * the speaker icon through three frames while "voiceFlag" still names this item and palyFlag is
 * true, and resets it when playback ends or another item takes over.
 */
package cn.solvitia.nm.app.favor;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.chat.VoiceUtil;
import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.NetFileUtil;
import cn.solvitia.nm.app.util.SharePrefUtil;

import java.io.IOException;

/**
 * 语音类收藏项
 */
public class VoiceFavorItem extends FavorListItem {

    private ImageView iv_voice_body;
    private TextView voice_length_tag, tv_voice_length;

    public VoiceFavorItem(FavorItemBean favorItemBean, Context context) {
        super(favorItemBean, context);
    }

    @Override
    public void onInitViews() {
        View view = mInflater.inflate(R.layout.favor_voice, null);
        favor_layout_messagecontainer.addView(view);
        voice_length_tag = (TextView) view.findViewById(R.id.voice_length_tag);
        tv_voice_length = (TextView) view.findViewById(R.id.tv_voice_length);
        iv_voice_body = (ImageView) view.findViewById(R.id.iv_voice_body);
        // msgParam is shown as seconds followed by two quote marks, e.g. "5" becomes 5''.
        tv_voice_length.setText(favorItemBean.getMsgParam() + "''");
        downloadVoice();
        view.setOnClickListener(oncl);
        view.setOnLongClickListener(olcl);
    }

    private View.OnClickListener oncl = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!FileUtils.isSdcardExist()) {
                Toast.makeText(mContext, "No SDCard", Toast.LENGTH_LONG).show();
                return;
            }
            String string = SharePrefUtil.getShareStringData("voiceFlag");
            // A second tap on the item that is playing stops it; a tap while this item is marked
            // but idle, or a tap on any other item, downloads and plays.
            if (string.equals(favorItemBean.id)&& palyFlag) {
                if (VoiceUtil.getMMediaPlayer().isPlaying()) {
                    VoiceUtil.getMMediaPlayer().stop();
                    palyFlag = false;
                } else {

                    downvoice dw = new downvoice();
                    new Thread(dw).start();
                }
            } else {
                downvoice dw = new downvoice();
                new Thread(dw).start();
            }
        }
    };

    /**
     * True from the start of playMusic until playback completes, a tap stops it, or player setup
     * throws; the icon animation checks it on every frame.
     */
    private boolean palyFlag = false;

    /**
     * Downloads on a background thread and calls playMusic only when downloadFile returns a
     * non-null path.
     */
    public class downvoice implements Runnable {

        @Override
        public void run() {
            NetFileUtil netFileUtil = new NetFileUtil();

            String path = netFileUtil.downloadFile(CommonUtil.getSendVoicePath(), "/ajax/getFile.do?fileId=" + favorItemBean.msgResourceId);
            if (path != null) {
                playMusic(path);
            }
        }
    }

    // 下载语音
    private void downloadVoice() {
        new Thread(){
            public void run() {
                if (!FileUtils.isSdcardExist()) {
                    // Toast 只能在主线程显示
                    playHandlerReceiver.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "No SDCard", Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
                NetFileUtil netFileUtil = new NetFileUtil();
                // The returned path is discarded here; playback on tap downloads again through
                // downvoice.
                netFileUtil.downloadFile(CommonUtil.getSendVoicePath(), "/ajax/getFile.do?fileId=" + favorItemBean.msgResourceId);

            };
        }.start();

    }

    private void playMusic(String name) {
        // Only one clip plays at a time because the MediaPlayer is shared across items.
        if (VoiceUtil.getMMediaPlayer().isPlaying()) {
            VoiceUtil.getMMediaPlayer().stop();
        }
        palyFlag = true;
        Bundle bundle = new Bundle();
        String flag = favorItemBean.id;
        // Saving this item's id under "voiceFlag" makes any other voice item's animation see a
        // mismatch and stop on its next frame.
        SharePrefUtil.saveString(mContext, "voiceFlag", flag);
        bundle.putString("dataj", flag);
        Message msg = new Message();
        msg.setData(bundle);
        msg.what = 1;
        try {
            // playMusic runs on the downvoice thread, so the icon animation is started through the
            // handler before the player is prepared.
            playHandlerReceiver.sendMessage(msg);
            // reset must come before setDataSource because the shared player may still hold the
            // previous clip.
            VoiceUtil.getMMediaPlayer().reset();
            VoiceUtil.getMMediaPlayer().setDataSource(name);
            VoiceUtil.getMMediaPlayer().prepare(); // 准备
            VoiceUtil.getMMediaPlayer().start();
            VoiceUtil.getMMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer player) {
                    palyFlag = false;
                    playHandlerReceiver.sendEmptyMessage(4);

                }
            });
        } catch (IllegalArgumentException e) {
            // Any setup failure clears palyFlag, so the next animation frame sends message 4 and
            // the icon returns to rest.
            palyFlag = false;
            e.printStackTrace();
        } catch (SecurityException e) {
            palyFlag = false;
            e.printStackTrace();
        } catch (IllegalStateException e) {
            palyFlag = false;
            e.printStackTrace();
        } catch (IOException e) {
            palyFlag = false;
            e.printStackTrace();
        }
    }

    /**
     * Messages 1, 2 and 3 show frames voice1, voice2 and voice3, and each schedules the next one
     * 100 ms later (1→2→3→1), carrying the item id in "dataj"; message 4 leaves the icon on
     * voice3.
     */
    private Handler playHandlerReceiver = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String nameString = SharePrefUtil.getShareStringData("voiceFlag");
            Bundle bundle = null;
            Message m = null;
            switch (msg.what) {
                case 1:
                    // The loop continues only while the saved "voiceFlag" equals the id carried by
                    // the message and palyFlag is true; otherwise it falls to message 4.
                    if (nameString.equals(msg.getData().getString("dataj"))&&palyFlag) {
                        iv_voice_body.setImageResource(R.drawable.voice1);
                        bundle = new Bundle();
                        bundle.putString("dataj", msg.getData().getString("dataj"));
                        m = new Message();
                        m.setData(bundle);
                        m.what = 2;
                        playHandlerReceiver.sendMessageDelayed(m, 100);
                    } else {
                        playHandlerReceiver.sendEmptyMessage(4);
                    }
                    break;
                case 2:
                    if (nameString.equals(msg.getData().getString("dataj"))&&palyFlag) {
                        iv_voice_body.setImageResource(R.drawable.voice2);
                        bundle = new Bundle();
                        bundle.putString("dataj", msg.getData().getString("dataj"));
                        m = new Message();
                        m.setData(bundle);
                        m.what = 3;
                        playHandlerReceiver.sendMessageDelayed(m, 100);
                    } else {
                        playHandlerReceiver.sendEmptyMessage(4);
                    }
                    break;
                case 3:
                    if (nameString.equals(msg.getData().getString("dataj"))&& palyFlag) {
                        iv_voice_body.setImageResource(R.drawable.voice3);
                        bundle = new Bundle();
                        bundle.putString("dataj", msg.getData().getString("dataj"));
                        m = new Message();
                        m.setData(bundle);
                        m.what = 1;
                        playHandlerReceiver.sendMessageDelayed(m, 100);
                    } else {
                        playHandlerReceiver.sendEmptyMessage(4);
                    }
                    break;
                case 4:
                    iv_voice_body.setImageResource(R.drawable.voice3);
                    break;
            }
        }
    };

}
