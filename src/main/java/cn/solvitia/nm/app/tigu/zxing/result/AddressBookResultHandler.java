/*
 * Turns a scanned contact card into the system's insert-contact screen, prefilled with its fields.
 * ResultHandler.handle() starts the returned intent, and shows the card's text instead when no app
 * takes it.
 */
package cn.solvitia.nm.app.tigu.zxing.result;

import android.content.Intent;
import android.provider.ContactsContract;

import cn.solvitia.nm.app.tigu.zxing.CaptureActivity;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;

/**
 * A business card: a new contact with its name, phone, e-mail, company and address.
 */
public final class AddressBookResultHandler extends ResultHandler {

	AddressBookResultHandler(CaptureActivity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	protected Intent getIntent() {
		AddressBookParsedResult card = (AddressBookParsedResult) result;
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		// Each Insert extra holds a single value, so only the first name, phone, e-mail and
		// address of a card are carried and any further ones are dropped.
		intent.putExtra(ContactsContract.Intents.Insert.NAME, first(card.getNames()));
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, first(card.getPhoneNumbers()));
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, first(card.getEmails()));
		intent.putExtra(ContactsContract.Intents.Insert.POSTAL, first(card.getAddresses()));
		intent.putExtra(ContactsContract.Intents.Insert.COMPANY, card.getOrg());
		intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, card.getTitle());
		intent.putExtra(ContactsContract.Intents.Insert.NOTES, card.getNote());
		return intent;
	}

	/**
	 * Returns the first entry, or null for a null or empty array, so a card with no e-mail puts a
	 * null EMAIL extra rather than failing.
	 */
	private static String first(String[] values) {
		return values == null || values.length == 0 ? null : values[0];
	}
}
