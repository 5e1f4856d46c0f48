/*
 * Turns a scanned event into the calendar's new-event screen, prefilled with its title, start,
 * end, all-day flag, place and description.
 */
package cn.solvitia.nm.app.tigu.zxing.result;

import android.content.Intent;
import android.provider.CalendarContract;

import cn.solvitia.nm.app.tigu.zxing.CaptureActivity;

import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.ParsedResult;

/**
 * An event: a new calendar entry with its title, time, place and description.
 */
public final class CalendarResultHandler extends ResultHandler {

	CalendarResultHandler(CaptureActivity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	protected Intent getIntent() {
		CalendarParsedResult event = (CalendarParsedResult) result;
		Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
		intent.putExtra(CalendarContract.Events.TITLE, event.getSummary());
		// The timestamps are milliseconds since the epoch, the unit the calendar extras take.
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStartTimestamp());
		// An event without an end gets no end extra, so the editor picks its own end time.
		if (event.getEnd() != null) {
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEndTimestamp());
		}
		intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, event.isStartAllDay());
		intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.getLocation());
		intent.putExtra(CalendarContract.Events.DESCRIPTION, event.getDescription());
		return intent;
	}
}
