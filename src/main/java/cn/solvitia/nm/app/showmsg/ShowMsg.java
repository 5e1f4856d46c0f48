/*
 * Shows a short info-style message at the bottom of an activity, either from plain text or from a
 * string resource.
 */
package cn.solvitia.nm.app.showmsg;

import android.app.Activity;
import android.view.Gravity;

/**
 * 短信息提示
 */
public class ShowMsg {
	public static void alertText(Activity ac, String text) {
		AppMsg.Style style = AppMsg.STYLE_INFO;
		AppMsg appMsg = AppMsg.makeText(ac, text, style);
		appMsg.setLayoutGravity(Gravity.BOTTOM);
		appMsg.show();
	}

	/**
	 * Shows the text of the string resource strid.
	 */
	public static void alertText(Activity ac, int strid) {
		ShowMsg.alertText(ac, ac.getString(strid));
	}
}
