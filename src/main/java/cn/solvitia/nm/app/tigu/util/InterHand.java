package cn.solvitia.nm.app.tigu.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class InterHand {

	/**
	 * The Wi-Fi MAC address, sent as deviceid. "" when there is no Wi-Fi adapter or it cannot be
	 * read.
	 */
	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			return "";
		}
		try {
			WifiInfo info = wifi.getConnectionInfo();
			return info == null ? "" : StringUtils.deleteNull(info.getMacAddress());
		} catch (SecurityException e) {
			return "";
		}
	}
}
