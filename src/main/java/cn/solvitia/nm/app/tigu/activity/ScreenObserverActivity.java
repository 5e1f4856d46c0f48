/*
 * Abstract base activity that tracks whether the screen is on. onCreate registers a ScreenObserver
 * listener that forwards the screen-on, screen-off and user-present events to overridable doOn
 * hooks. The default hooks log and, for on and off, update screenStatus. onDestroy stops the
 * updates.
 */
package cn.solvitia.nm.app.tigu.activity;

import android.os.Bundle;
import android.util.Log;

import cn.solvitia.nm.app.activity.base.BaseActivity;

public abstract class ScreenObserverActivity extends BaseActivity{
	public final static int SCREEN_STATUS_OFF = 0;
	public final static int SCREEN_STATUS_ON = 1;
	
	private String TAG = "ScreenObserverActivity";
	
	/**
	 * Assumed on at creation. It changes only through doOnScreenOn and doOnScreenOff, so a
	 * subclass overriding them without calling super leaves it unchanged.
	 */
	protected int screenStatus = SCREEN_STATUS_ON;
	
	private ScreenObserver mScreenObserver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG , "onCreate start");
		super.onCreate(savedInstanceState);
		mScreenObserver = new ScreenObserver(this);
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
			
			@Override
			public void onScreenOn() {
				doOnScreenOn();
			}
			
			@Override
			public void onScreenOff() {
				doOnScreenOff();
			}
			
			@Override
			public void onUserPresent() {
				doOnUserPresent();
				
			}
		});
		Log.d(TAG , "onCreate end");
	}
	
	protected void doOnUserPresent() {
		Log.d(TAG , "UserPresent is on");
	}

	protected void doOnScreenOn() {
		Log.d(TAG , "Screen is on");
		screenStatus = SCREEN_STATUS_ON;
	}
	
	protected void doOnScreenOff() {
		Log.d(TAG , "Screen is off");
		screenStatus = SCREEN_STATUS_OFF;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mScreenObserver was set in onCreate, so by this point it is non-null.
		mScreenObserver.stopScreenStateUpdate();
		
	}
}
