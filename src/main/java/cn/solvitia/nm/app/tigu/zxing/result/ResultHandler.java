package cn.solvitia.nm.app.tigu.zxing.result;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import cn.solvitia.nm.app.tigu.zxing.CaptureActivity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Acts on one scanned code of a given kind: a handler whose kind has an app to open (a link, a
 * phone number, a contact...) starts it; any other shows the code's text on the scan screen.
 */
public abstract class ResultHandler {
	private static final String TAG = "ResultHandler";
	protected final CaptureActivity activity;
	protected final ParsedResult result;

	ResultHandler(CaptureActivity activity, ParsedResult result) {
		this.activity = activity;
		this.result = result;
	}

	/**
	 * The intent that acts on the code, or null when the code is only shown.
	 */
	protected Intent getIntent() {
		return null;
	}

	/**
	 * Starts the intent; with none, or with no app to take it, shows the text instead.
	 */
	public void handle() {
		Intent intent = getIntent();
		if (intent != null) {
			try {
				activity.startActivity(intent);
				return;
			} catch (ActivityNotFoundException e) {
				Log.d(TAG, "no app for " + intent);
			}
		}
		activity.showResult(result.getDisplayResult());
	}
}
