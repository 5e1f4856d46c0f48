package cn.solvitia.nm.app.tigu.zxing.result;

import cn.solvitia.nm.app.tigu.zxing.CaptureActivity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * A book's ISBN bar code: the number is shown on the scan screen.
 */
public final class ISBNResultHandler extends ResultHandler {

	ISBNResultHandler(CaptureActivity activity, ParsedResult result, Result rawResult) {
		super(activity, result);
	}
}
