package cn.solvitia.nm.app.tigu.zxing.result;

import android.content.Intent;
import android.net.Uri;

import cn.solvitia.nm.app.tigu.zxing.CaptureActivity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.SMSParsedResult;

/**
 * A text message: a new message to the first number, with the body filled in.
 */
public final class SMSResultHandler extends ResultHandler {

	SMSResultHandler(CaptureActivity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	protected Intent getIntent() {
		SMSParsedResult sms = (SMSParsedResult) result;
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sms.getNumbers()[0]));
		intent.putExtra("sms_body", sms.getBody());
		return intent;
	}
}
