/*
 * Shows a scanned location by viewing its geo: URI in whatever app handles it; with no such app,
 * ResultHandler shows the text instead.
 */
package cn.solvitia.nm.app.tigu.zxing.result;

import android.content.Intent;
import android.net.Uri;

import cn.solvitia.nm.app.tigu.zxing.CaptureActivity;

import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;

/**
 * A place: opened in a map app.
 */
public final class GeoResultHandler extends ResultHandler {

	GeoResultHandler(CaptureActivity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	protected Intent getIntent() {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(((GeoParsedResult) result).getGeoURI()));
	}
}
