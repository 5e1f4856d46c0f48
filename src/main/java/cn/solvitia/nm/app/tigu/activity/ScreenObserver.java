/*
 * Forwards the system's screen-on, screen-off and unlock broadcasts to one ScreenStateListener.
 * requestScreenStateUpdate stores the listener, registers the receiver and reports the present
 * state from PowerManager. stopScreenStateUpdate unregisters the receiver and must follow a
 * request, since unregistering a receiver that is not registered throws IllegalArgumentException.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Watches the screen turning on and off and the user unlocking it, and tells a listener.
 */
public class ScreenObserver {

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onUserPresent();
	}

	private final Context mContext;
	/**
	 * This is set by requestScreenStateUpdate and is read by the receiver on each broadcast.
	 */
	private ScreenStateListener mListener;
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				mListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mListener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				mListener.onUserPresent();
			}
		}
	};

	public ScreenObserver(Context context) {
		mContext = context;
	}

	/**
	 * Starts watching. The listener first hears the present state (on or off), then every change.
	 */
	public void requestScreenStateUpdate(ScreenStateListener listener) {
		mListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// Screen on and screen off broadcasts are delivered only to receivers registered at run
		// time, like this one.
		mContext.registerReceiver(mReceiver, filter);
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		// A missing PowerManager counts as the screen being on.
		if (pm == null || pm.isInteractive()) {
			mListener.onScreenOn();
		} else {
			mListener.onScreenOff();
		}
	}

	public void stopScreenStateUpdate() {
		mContext.unregisterReceiver(mReceiver);
	}
}
