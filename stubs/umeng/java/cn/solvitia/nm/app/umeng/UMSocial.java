/*
 * Stand-in for the app's wrapper over the Umeng social sign-in SDK (third-party OAuth), which is
 * not available here. The app offers no third-party sign-in, so no OAuth token is ever kept and
 * logging out has nothing to revoke.
 */
package cn.solvitia.nm.app.umeng;

import android.content.Context;

public class UMSocial {

	/** Drops the third-party sign-in of this device on logout: none is held by this stand-in. */
	public static void deleteOAuth(Context context) {
	}
}
