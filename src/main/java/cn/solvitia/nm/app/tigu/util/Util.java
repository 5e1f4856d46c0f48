package cn.solvitia.nm.app.tigu.util;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;

public class Util {

	/**
	 * Returns the bitmap turned clockwise by degrees. The source is recycled when a new bitmap is
	 * made; 0 degrees or a null bitmap returns the argument itself.
	 */
	public static Bitmap rotate(Bitmap b, int degrees) {
		if (degrees == 0 || b == null) {
			return b;
		}
		Matrix m = new Matrix();
		m.setRotate(degrees, b.getWidth() / 2f, b.getHeight() / 2f);
		Bitmap rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
		if (rotated != b) {
			b.recycle();
		}
		return rotated;
	}

	/**
	 * Runs job on a new thread behind a progress dialog showing title and message. The dialog is
	 * closed through handler when the job ends, or at once if the activity is destroyed first.
	 */
	public static void startBackgroundJob(MonitoredActivity activity, String title, String message,
			final Runnable job, final Handler handler) {
		final ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
		final MonitoredActivity owner = activity;
		final MonitoredActivity.LifeCycleListener listener = new MonitoredActivity.LifeCycleListener() {
			@Override
			public void onActivityDestroyed(MonitoredActivity a) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		};
		owner.addLifeCycleListener(listener);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					job.run();
				} finally {
					handler.post(new Runnable() {
						@Override
						public void run() {
							owner.removeLifeCycleListener(listener);
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
				}
			}
		}).start();
	}
}
