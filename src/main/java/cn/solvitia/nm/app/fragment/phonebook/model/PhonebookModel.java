/*
 * An Android Service with no behavior; onBind returns null, so it refuses binding.
 */
package cn.solvitia.nm.app.fragment.phonebook.model;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PhonebookModel extends Service {

	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
