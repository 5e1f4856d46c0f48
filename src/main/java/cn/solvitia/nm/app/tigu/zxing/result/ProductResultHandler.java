package cn.solvitia.nm.app.tigu.zxing.result;

import cn.solvitia.nm.app.tigu.zxing.CaptureActivity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * A product bar code: its number is shown on the scan screen.
 */
public final class ProductResultHandler extends ResultHandler {

	ProductResultHandler(CaptureActivity activity, ParsedResult result, Result rawResult) {
		super(activity, result);
	}
}
