/*
 * Broadcast receiver whose onReceive does nothing with any broadcast it gets.
 */
package cn.solvitia.nm.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TestReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
