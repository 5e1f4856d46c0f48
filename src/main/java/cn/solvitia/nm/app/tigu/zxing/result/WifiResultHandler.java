package cn.solvitia.nm.app.tigu.zxing.result;

import cn.solvitia.nm.app.tigu.zxing.CaptureActivity;

import com.google.zxing.client.result.ParsedResult;

/**
 * A Wi-Fi network code: its name, type and password are shown on the scan screen.
 */
public final class WifiResultHandler extends ResultHandler {

	WifiResultHandler(CaptureActivity activity, ParsedResult result) {
		super(activity, result);
	}
}
