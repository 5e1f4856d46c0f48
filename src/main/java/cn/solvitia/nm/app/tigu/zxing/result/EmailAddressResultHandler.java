/*
 * Opens a new mail through a mailto: link addressed to every scanned recipient, with cc, bcc,
 * subject and body passed as extras.
 */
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
		EmailAddressParsedResult emailResult = (EmailAddressParsedResult) result;
		String[] tos = emailResult.getTos();
		// Recipients are joined by commas inside the URI; with none, the URI stays a bare
		// "mailto:" and the recipients come only from the extras.
		StringBuilder uri = new StringBuilder("mailto:");
		if (tos != null) {
			for (int i = 0; i < tos.length; i++) {
				if (i > 0) {
					uri.append(',');
				}
				// Each address is percent-encoded except for '@', so a space becomes %20 while the
				// '@' stays literal and the link still parses.
				uri.append(Uri.encode(tos[i], "@"));
			}
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri.toString()));
		intent.putExtra(Intent.EXTRA_EMAIL, tos);
		intent.putExtra(Intent.EXTRA_CC, emailResult.getCCs());
		intent.putExtra(Intent.EXTRA_BCC, emailResult.getBCCs());
		intent.putExtra(Intent.EXTRA_SUBJECT, emailResult.getSubject());
		intent.putExtra(Intent.EXTRA_TEXT, emailResult.getBody());
		return intent;
	}
}
