/*
 * Lets an implementer start an activity, optionally expecting a result under a request code.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import android.content.Intent;

public interface startActivityInterface {

	
	public void startAct(Intent intent);
	
	public void startActForResult(Intent intent,int requestcode);
	
}
