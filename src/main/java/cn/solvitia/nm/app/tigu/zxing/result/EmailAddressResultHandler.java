package cn.solvitia.nm.app.tigu.zxing.result;

import android.content.Intent;
import android.net.Uri;

import cn.solvitia.nm.app.tigu.zxing.CaptureActivity;

import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;

/**
 * An e-mail address: a new mail with its subject and body.
 */
public final class EmailAddressResultHandler extends ResultHandler {

	EmailAddressResultHandler(CaptureActivity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	protected Intent getIntent() {
		return new Intent(Intent.ACTION_SENDTO, Uri.parse(((EmailAddressParsedResult) result).getMailtoURI()));
	}
}
