/*
 * Renders a voice message bubble with its duration, plays the audio on tap and animates the
 * speaker icon during playback. All items share the single MediaPlayer from VoiceUtil. The id of
 * the item started last is saved under the "voiceFlag" preference; together with playFlag it
 * decides whether a tap stops playback and whether an icon animation keeps running. Received audio
 * is downloaded in the background into CommonUtil.getSendVoicePath(), once in advance in
 * onFillMessage and again on tap if no local copy is found.
 */
package cn.solvitia.nm.app.activity.chat;

import android.annotation.SuppressLint;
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
import cn.solvitia.nm.app.UserMethod;
import cn.solvitia.nm.app.bean.ChatMessageBean;
import cn.solvitia.nm.app.bean.UserBean;
import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.util.FileUtils;
import cn.solvitia.nm.app.util.NetFileUtil;
import cn.solvitia.nm.app.util.SharePrefUtil;

/**
 * 语音消息
 */
@SuppressLint("HandlerLeak")
public class VoiceMessageItem extends MessageItem implements
		View.OnClickListener ,View.OnLongClickListener{
	private TextView textsend;
	private TextView textreceive;
	private ImageView imgsendorreceive;
	/**
	 * Fills in the duration label on the looper this handler was created on: what 1 fills the
	 * received layout and what 0 fills the sent one.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				textreceive.setVisibility(View.VISIBLE);
				String tv=""; 
				// One space is added for each odd index below the duration, which gives n/2
				// rounded down. For example, a 5-second clip gets spaces at i=1 and i=3, so the
				// received label reads two spaces followed by 5''.
				for (int i = 0; i < message.getVoicetime(); i++) {
					if (i%2==1) {
						tv+=" ";
					}
				}
				textreceive.setText(tv+message.getVoicetime()+"''");
				imgsendorreceive
						.setImageResource(R.drawable.chat_voice_receive3);
				break;
			case 0:
				textsend.setVisibility(View.VISIBLE);
				String tv1="";
				for (int i = 0; i < message.getVoicetime(); i++) {
					if (i%2==1) { 
						tv1+=" ";
					}
				}
				textsend.setText(message.getVoicetime()+"''"+tv1);
				imgsendorreceive.setImageResource(R.drawable.chat_voice_send3);
				break;
			default:
				break;
			}
		}
	};
	
	private ChatMessageBean message;
	private Context context;
	public VoiceMessageItem(ChatMessageBean msg, Context context) {
		super(msg, context);
		this.message = msg;
		this.context=context;
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_voice, null);
		mLayoutMessageContainer.addView(view);
		textsend = (TextView) view.findViewById(R.id.textsend);
		textreceive = ((TextView) view.findViewById(R.id.textreceive));
		imgsendorreceive = ((ImageView) view
				.findViewById(R.id.imgsendorreceive));
		view.setOnClickListener(this);
		view.setOnLongClickListener(this);
		 
	}

	/**
	 * Shows the sending-status view (what 1) or hides it (what 2) on behalf of
	 * downvoiceWithProgress, so the worker thread never touches the view directly.
	 */
	private Handler voiceProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				sendingstatus.setVisibility(View.VISIBLE);
				break;
			case 2:
				sendingstatus.setVisibility(View.GONE);
				break;
			}
		};

	};

	@Override
	protected void onFillMessage() {
		if (message.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.SEND)) {
			mHandler.sendEmptyMessage(0);
		}else if (message.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.RECEIVER)) {
			// Send state "0" on a received message means it has not been played yet, so the red
			// dot is shown; onClick clears it.
			if ("0".equals(message.getSendState())) {
				mHtvStatus.setBackgroundResource(R.drawable.unread_dot);
				mHtvStatus.setVisibility(View.VISIBLE);//更新消息未读状态为小红点
			}
		mHandler.sendEmptyMessage(1);
			// Downloads the received audio in advance on a worker thread; onClick checks the cache
			// before downloading again.
			new Thread(){
				@Override
				public void run() {
					NetFileUtil u = new NetFileUtil();
					u.downloadFile(
							CommonUtil.getSendVoicePath(), message
									.getContent());
				}
			}.start();
		}
	}

	/**
	 * This is true from the moment playMusic starts this item until completion, a stop tap, a
	 * playback error or the send handler's what 4 step.
	 */
	boolean  playFlag = false;
	@Override
	public boolean onLongClick(View v) {
		UserBean u = UserMethod.getLoginUser(mContext);
		int flag ;
		if (u != null) {
			flag = u.UserType;
		}else {
			flag = 2;
		}
		boolean isTeacher;
		if (flag == 0 || flag == 9) {
			isTeacher = true;
		}else {
			isTeacher = false;
		}
		// Voice menus have no copy or class-circle entries. The choice again depends on teacher
		// types 0 and 9 and on send state "1" or "0".
		String[] arraySendFailed = {  "转发", "重发", "收藏"};
		String[] array = {  "转发", "收藏"};
		String[] arraySendTeacherFail = {  "转发", "转发到公告","重发", "收藏"};
		String[] arrayTeacher = {  "转发", "转发到公告", "收藏"};
		if (message.getSendState().equals("1")) {
			if (isTeacher) {
				alertDialogForLongClick(arrayTeacher);
			}else {
				alertDialogForLongClick(array);
			}
		}else if (message.getSendState().equals("0")) {
			if (isTeacher) {
				alertDialogForLongClick(arraySendTeacherFail);
			}else {
				alertDialogForLongClick(arraySendFailed);
			}
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		if (!FileUtils.isSdcardExist()) {
			Toast.makeText(mContext, "No SDCard", Toast.LENGTH_LONG).show();
		} else {
			String t = SharePrefUtil
					.getShareStringData("voiceFlag");
			// A second tap on the item that is currently playing stops it. Any other tap starts
			// playback and interrupts whatever else is playing.
			if (t.equals(String.valueOf(message.getId()))&&playFlag&&VoiceUtil.getMMediaPlayer().isPlaying()) {
				VoiceUtil.getMMediaPlayer().stop();
				this.playFlag = false;
			}else {
				// Playing an unread received message reports it as read through the hosting
				// ChatBaseActivity, which mContext must be. It also updates the local state so the
				// dot stays hidden.
				if ("0".equals(message.getSendState())&&ChatMessageBean.MESSAGE_TYPE.RECEIVER.equals(message.getMessageType())) {
					((ChatBaseActivity) mContext).updateVoiceReadState(message.getSERVER_ID());
					message.setSendState("1");
					mHtvStatus.setVisibility(View.GONE);
				}
			
			if (message.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.SEND)) {
				// Sent content containing getFile.do is treated as a remote address and downloaded
				// first; otherwise the content is a file name under the local voice directory.
				if (mMsg.getContent().contains("getFile.do")) {
					
					
					downvoice  dw = new downvoice();
					new Thread(dw).start();
				}else {
				playMusic(CommonUtil.getSendVoicePath()+message.getContent());
				}
			}else if (message.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.RECEIVER)) {
				String dirstr = CommonUtil.getSendVoicePath();
				String headName = message.getContent();
				// The cached file name is derived from the URL, and the player is given that name
				// with .amr appended.
				String fileNameStr = NetFileUtil.changeUrlToName(headName);
					String path = dirstr + fileNameStr;
				
				if (FileUtils.isSdcardExist()) {
					NetFileUtil.isCacheFileIsExit(dirstr);
					
					if (NetFileUtil.isLocalHasFile(dirstr, headName)) {
						playMusic(path+".amr");
					}else {
						// When the file is not cached, it is downloaded on a worker thread while
						// the progress view shows, then played if the download returned a path.
						downvoiceWithProgress  dw = new downvoiceWithProgress();
						new Thread(dw).start();
					}
				}
			}	
				
			}
		}
	}
	/**
	 * Downloads the message content and plays it, sending show and hide messages to
	 * voiceProgressHandler before and after the download. A null path means nothing is played.
	 */
	public class downvoiceWithProgress implements Runnable {
		@Override
		public void run() {
			if (!FileUtils.isSdcardExist()) {
				Toast.makeText(mContext, "No SDCard", Toast.LENGTH_LONG)
						.show();
			} else {
				voiceProgressHandler.sendEmptyMessage(1);
				String path = new NetFileUtil().downloadFile(
						CommonUtil.getSendVoicePath(), message
								.getContent());
				voiceProgressHandler.sendEmptyMessage(2);
				if (path != null) {
					playMusic(path);
				}
			}
		}
	};
	/**
	 * This does the same download-then-play as downvoiceWithProgress, but without the progress
	 * view; onClick uses it for sent messages.
	 */
	public class downvoice implements Runnable {
		@Override
		public void run() {
			if (!FileUtils.isSdcardExist()) {
				Toast.makeText(mContext, "No SDCard", Toast.LENGTH_LONG)
						.show();
			} else {
				NetFileUtil n = new NetFileUtil();
				String path = n.downloadFile(
						CommonUtil.getSendVoicePath(), message
								.getContent());
				if (path != null) {
					playMusic(path);
				}
			}
		}
	};

	/**
	 * Drives the three-frame send icon animation: what 1, 2 and 3 each show a frame and schedule
	 * the next one 100 ms later, cycling 1→2→3→1. The loop continues only while voiceFlag still
	 * equals the id carried in dataj and playFlag is set. Otherwise what 4 clears playFlag and
	 * restores the resting frame.
	 */
	private Handler playHandlerSend = new Handler(){
	
			@Override
			public void handleMessage(Message msg) {
				String t = SharePrefUtil
						.getShareStringData("voiceFlag");
				switch (msg.what) {
				case 1:
					// If another item has started playing, voiceFlag now holds that item's id, so
					// this loop ends at its next tick.
					if (t.equals(msg.getData().getString("dataj"))&&playFlag) {
						imgsendorreceive
						.setImageResource(R.drawable.chat_voice_send1);
						Bundle b = new Bundle();
						b.putString("dataj", msg.getData().getString("dataj"));
						Message send = new Message();
						send.setData(b);
						send.what = 2;
						playHandlerSend.sendMessageDelayed(send, 100);
					}else {
						playHandlerSend.sendEmptyMessage(4);
					}
					break;
				case 2:
					if (t.equals(msg.getData().getString("dataj"))&&playFlag) {
						imgsendorreceive
								.setImageResource(R.drawable.chat_voice_send2);
						Bundle b1 = new Bundle();
						b1.putString("dataj", msg.getData().getString("dataj"));
						Message send1 = new Message();
						send1.setData(b1);
						send1.what = 3;
						playHandlerSend.sendMessageDelayed(send1, 100);
					}else {
						playHandlerSend.sendEmptyMessage(4);
					}
					break;
				case 3:
					if (t.equals(msg.getData().getString("dataj"))&&playFlag) {
						imgsendorreceive
								.setImageResource(R.drawable.chat_voice_send3);
						Bundle b2 = new Bundle();
						b2.putString("dataj", msg.getData().getString("dataj"));
						Message send2 = new Message();
						send2.setData(b2);
						send2.what = 1;
						playHandlerSend.sendMessageDelayed(send2, 100);
					}else {
						playHandlerSend.sendEmptyMessage(4);
					}
					break;
				case 4:
					playFlag = false;
					imgsendorreceive
					.setImageResource(R.drawable.chat_voice_send3);
					break;
				}
			}
		};
		
		/**
		 * This mirrors playHandlerSend using the receive frames. Its what 4 only restores the
		 * resting icon and leaves playFlag unchanged.
		 */
		private Handler playHandlerReceiver = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				String t = SharePrefUtil
						.getShareStringData("voiceFlag");
				switch (msg.what) {
				case 1:
					if (t.equals(msg.getData().getString("dataj"))&&playFlag) {
						imgsendorreceive
						.setImageResource(R.drawable.chat_voice_receive1);
						Bundle b = new Bundle();
						b.putString("dataj", msg.getData().getString("dataj"));
						Message send = new Message();
						send.setData(b);
						send.what = 2;
						playHandlerReceiver.sendMessageDelayed(send, 100);
					}else {
						playHandlerReceiver.sendEmptyMessage(4);
					}
					break;
				case 2:
					if (t.equals(msg.getData().getString("dataj"))&&playFlag) {
						imgsendorreceive
								.setImageResource(R.drawable.chat_voice_receive2);
						Bundle b1 = new Bundle();
						b1.putString("dataj", msg.getData().getString("dataj"));
						Message send1 = new Message();
						send1.setData(b1);
						send1.what = 3;
						playHandlerReceiver.sendMessageDelayed(send1, 100);
					}else {
						playHandlerReceiver.sendEmptyMessage(4);
					}
					break;
				case 3:
					if (t.equals(msg.getData().getString("dataj"))&&playFlag) {
						imgsendorreceive
								.setImageResource(R.drawable.chat_voice_receive3);
						Bundle b2 = new Bundle();
						b2.putString("dataj", msg.getData().getString("dataj"));
						Message send2 = new Message();
						send2.setData(b2);
						send2.what = 1;
						playHandlerReceiver.sendMessageDelayed(send2, 100);
					}else {
						playHandlerReceiver.sendEmptyMessage(4);
					}
					break;
				case 4:
					
					imgsendorreceive
					.setImageResource(R.drawable.chat_voice_receive3);
					break;
				}
			}
		};
	private void playMusic(String data) {
		Log.i("chopin", "发送语音路径是：" + data);
		try {
			// Only one clip plays at a time. The shared player is stopped here, and overwriting
			// voiceFlag below makes the previous item's animation end at its next tick.
			if (VoiceUtil.getMMediaPlayer().isPlaying()) {
				VoiceUtil.getMMediaPlayer().stop();
			}
			this.playFlag = true;
			Bundle b = new Bundle();
			String id = mMsg.getId()+"";
			SharePrefUtil.saveString(mContext, "voiceFlag", id);
			b.putString("dataj", id);
			Message send = new Message();
			send.setData(b);
			send.what = 1;
			if (message.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.SEND)) {
				playHandlerSend.sendMessage(send);
			}else if (message.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.RECEIVER)) {
				playHandlerReceiver.sendMessage(send);
			}
			
			// reset returns the shared player to its idle state so a new data source can be set
			// whatever it played before. prepare blocks until the file is ready.
			VoiceUtil.getMMediaPlayer().reset();
			VoiceUtil.getMMediaPlayer().setDataSource(data);
			VoiceUtil.getMMediaPlayer().prepare();
			VoiceUtil.getMMediaPlayer().start();
			
			// The listener is replaced on every call, so only the item that started the current
			// clip hears its completion and stops its animation.
			VoiceUtil.getMMediaPlayer()
			.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					playFlag = false;
					if (message.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.SEND)) {
						playHandlerSend.sendEmptyMessage(4);
					}else if (message.getMessageType().equals(ChatMessageBean.MESSAGE_TYPE.RECEIVER)) {
						playHandlerReceiver.sendEmptyMessage(4);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing playFlag on failure makes the animation that has already started stop at
			// its next tick.
			this.playFlag = false;
		}
	}

}
