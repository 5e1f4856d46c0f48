package cn.solvitia.nm.app.tigu.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * An activity that tells listeners when it is destroyed, so that work started for it (see
 * Util.startBackgroundJob) can drop its progress dialog.
 */
public class MonitoredActivity extends Activity {

	public interface LifeCycleListener {
		void onActivityDestroyed(MonitoredActivity activity);
	}

	private final ArrayList<LifeCycleListener> mListeners = new ArrayList<LifeCycleListener>();

	public void addLifeCycleListener(LifeCycleListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeLifeCycleListener(LifeCycleListener listener) {
		mListeners.remove(listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (LifeCycleListener listener : new ArrayList<LifeCycleListener>(mListeners)) {
			listener.onActivityDestroyed(this);
		}
	}
}
