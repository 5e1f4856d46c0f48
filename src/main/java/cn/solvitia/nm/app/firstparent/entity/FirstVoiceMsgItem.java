/*
 * Shows a voice message as a bubble whose blank text widens with recording length, and plays the
 * recorded file when a sent message is tapped. Received messages get neither the bubble setup nor
 * playback.
 */
package cn.solvitia.nm.app.firstparent.entity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.util.CommonUtil;

public class FirstVoiceMsgItem extends FirstMsgItem implements View.OnClickListener, 
View.OnLongClickListener{
	private FirstChatMsgBean message;
	private Context context;
	private TextView textsend;
	private TextView textreceive;
	private ImageView imgsendorreceive;
	
	/**
	 * One player per item, created on click, reused across clicks by resetting it and released when
	 * playback completes.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Created without a Looper argument, so it runs messages on the thread that built the item;
	 * message 0 sets up the sent bubble.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 0:
					textsend.setVisibility(View.VISIBLE);
					String s = "";
					// Two spaces per unit of voicetime: a voicetime of 3 gives six spaces.
					for (int i = 0; i < message.getVoicetime(); i++) {
						s = s + "  ";
					}
					textsend.setText(s);
					imgsendorreceive.setImageResource(R.drawable.chat_voice_send3);
					break;
					
			}
		}
		
	};
	

	public FirstVoiceMsgItem(FirstChatMsgBean msg, Context context) {
		super(msg, context);
		message = msg;
		this.context = context;
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_voice, null);
		mLayoutMessageContainer.addView(view);
		textsend = (TextView) view.findViewById(R.id.textsend);
		textreceive = (TextView) view.findViewById(R.id.textreceive);
		imgsendorreceive = (ImageView) view.findViewById(R.id.imgsendorreceive);
		view.setOnClickListener(this);
		
	}

	@Override
	protected void onFillMessage() {
		// Setup is posted to the handler instead of run inline, so it happens on a later pass of
		// that thread's message loop.
		if(message.getMessageType().equals(FirstChatMsgBean.MESSAGE_TYPE.SEND)){
			//设置默认图片
			mHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		
		return false;
	}
	
	public void onClick(View v) {
		if(message.getMessageType().equals(FirstChatMsgBean.MESSAGE_TYPE.SEND)){
			playMusic(CommonUtil.getSendVoicePath()+message.getContent());
		}
	}
	


	private void playMusic(String name) {
		Log.i("chopin","发送语音路径是："+name);
		try {
			// Created lazily on the first click, or again after the previous player was released
			// on completion.
			if(mMediaPlayer == null){
				mMediaPlayer = new MediaPlayer();
			}
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
			}
			
			// reset returns a reused player to its idle state, the only state that accepts
			// setDataSource.
			mMediaPlayer.reset();// 重置为初始状态
			mMediaPlayer.setDataSource(name);
			mMediaPlayer.prepare();// 缓冲
			mMediaPlayer.start();// 开始或恢复播放
			// Set after start on every play. The field is cleared only if it still points to this
			// player, then the player is released, so the next click builds a fresh one.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
	            public void onCompletion(MediaPlayer mp) {  
	            	if(mp == mMediaPlayer){
	            		mMediaPlayer = null;
	            	}
	            	mp.release();
	            }  
	       });  
		} catch (Exception e) {
			// Any failure while loading or playing is only printed.
			e.printStackTrace();
		}
	}

}
