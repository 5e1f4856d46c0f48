/*
 * Puts a scanned phone number into the dialer through its tel: URI. ACTION_DIAL only fills the
 * number in, needs no call permission, and leaves pressing call to the user.
 */
package cn.solvitia.nm.app.tigu.zxing.result;

import android.content.Intent;
import android.net.Uri;

import cn.solvitia.nm.app.tigu.zxing.CaptureActivity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.TelParsedResult;

/**
 * A phone number: put into the dialer.
 */
public final class TelResultHandler extends ResultHandler {

	TelResultHandler(CaptureActivity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	protected Intent getIntent() {
		return new Intent(Intent.ACTION_DIAL, Uri.parse(((TelParsedResult) result).getTelURI()));
	}
}
