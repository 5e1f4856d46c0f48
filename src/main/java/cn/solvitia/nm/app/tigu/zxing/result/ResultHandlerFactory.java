/*
 * The raw decode result goes through ResultParser, and the parsed type selects which handler class
 * is built for the capture activity.
 */
package cn.solvitia.nm.app.tigu.zxing.result;

import cn.solvitia.nm.app.tigu.zxing.CaptureActivity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;

/**
 * A factory class which, based on decoded images and a parsed result, creates
 * appropriate {@link ResultHandler}s to handle the parsed result text.
 */
public final class ResultHandlerFactory {

	/**
	 * Has no instances; it is used only through its static method.
	 */
	private ResultHandlerFactory() {
	}

	/**
	 * Product, ISBN and plain-text handlers also receive rawResult, while the other handlers get
	 * only the parsed result. Any type not listed, such as TEXT, falls through to
	 * TextResultHandler, so a handler is returned for every type.
	 */
	public static ResultHandler makeResultHandler(CaptureActivity activity,
			Result rawResult) {
		ParsedResult result = parseResult(rawResult);
		switch (result.getType()) {
		case ADDRESSBOOK:
			return new AddressBookResultHandler(activity, result);
		case EMAIL_ADDRESS:
			return new EmailAddressResultHandler(activity, result);
		case PRODUCT:
			return new ProductResultHandler(activity, result, rawResult);
		case URI:
			return new URIResultHandler(activity, result);
		case GEO:
			return new GeoResultHandler(activity, result);
		case TEL:
			return new TelResultHandler(activity, result);
		case SMS:
			return new SMSResultHandler(activity, result);
		case CALENDAR:
			return new CalendarResultHandler(activity, result);
		case WIFI:
			return new WifiResultHandler(activity, result);
		case ISBN:
			return new ISBNResultHandler(activity, result, rawResult);
		default:
			return new TextResultHandler(activity, result, rawResult);
		}
	}

	private static ParsedResult parseResult(Result rawResult) {
		// Wraps the library parser so that makeResultHandler depends on one local call.
		return ResultParser.parseResult(rawResult);
	}

}
