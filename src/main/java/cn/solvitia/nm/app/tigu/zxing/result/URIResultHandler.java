/*
 * Opens a scanned link with ACTION_VIEW in whatever app handles that URI. When nothing resolves
 * it, ResultHandler.handle() falls back to showing the link text.
 */
package cn.solvitia.nm.app.tigu.zxing.result;

import android.content.Intent;
import android.net.Uri;

import cn.solvitia.nm.app.tigu.zxing.CaptureActivity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.URIParsedResult;

/**
 * A link: opened in the browser.
 */
public final class URIResultHandler extends ResultHandler {

	URIResultHandler(CaptureActivity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	protected Intent getIntent() {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(((URIParsedResult) result).getURI()));
	}
}
