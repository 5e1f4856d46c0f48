package cn.solvitia.nm.app.activity.chat;

import android.media.MediaRecorder;

import cn.solvitia.nm.app.util.CommonUtil;
import cn.solvitia.nm.app.util.YBTLog;

import java.io.File;

/**
 * 录音: records the microphone as AMR-NB into one file and reports its level for the meter.
 * start(name, 0) writes CommonUtil.getSendVoicePath()+name (chat); any other second argument
 * (the notice screen passes MediaRecorder.AudioSource.MIC) writes
 * CommonUtil.getSendNoticeVoicePath()+name.
 */
public class SoundMeter {

	private static SoundMeter instance;
	private MediaRecorder mRecorder = null;

	public SoundMeter() {
	}

	public static synchronized SoundMeter getInstance() {
		if (instance == null) {
			instance = new SoundMeter();
		}
		return instance;
	}

	public void start(String name, int type) {
		if (mRecorder != null) {
			stop();
		}
		String dir = type == 0 ? CommonUtil.getSendVoicePath() : CommonUtil.getSendNoticeVoicePath();
		new File(dir).mkdirs();
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(dir + name);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			YBTLog.d("ybt", "录音失败:" + e);
			mRecorder.release();
			mRecorder = null;
		}
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// stopped before any audio was written
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * The loudest level since the last call, 0 (silence) to about 12 (32767 / 2700).
	 */
	public double getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		try {
			return mRecorder.getMaxAmplitude() / 2700.0;
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
