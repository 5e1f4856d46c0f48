/*
 * Declares a service with no behaviour. onBind returns null, so clients cannot bind to it.
 */
package cn.solvitia.nm.app.activity.notice.send;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SendNoticeService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
