/*
 * Leaves getIntent() at the base class's null, so handle() always shows the scanned text on the
 * scan screen.
 */
package cn.solvitia.nm.app.tigu.zxing.result;

import cn.solvitia.nm.app.tigu.zxing.CaptureActivity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Plain text: shown on the scan screen.
 */
public final class TextResultHandler extends ResultHandler {

	TextResultHandler(CaptureActivity activity, ParsedResult result, Result rawResult) {
		super(activity, result);
	}
}
