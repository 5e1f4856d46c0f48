/*
 * Converts a network type string into WEP, WPA or NO_PASSWORD, and treats a null value the same as
 * "nopass".
 */
package cn.solvitia.nm.app.tigu.zxing.wifi;

enum NetworkType {
	WEP, WPA, NO_PASSWORD;

	static NetworkType forIntentValue(String networkTypeString) {
		NetworkType type;
		if (networkTypeString == null) {
			type = NO_PASSWORD;
		} else if ("WPA".equals(networkTypeString)) {
			type = WPA;
		} else if ("WEP".equals(networkTypeString)) {
			type = WEP;
		} else if ("nopass".equals(networkTypeString)) {
			type = NO_PASSWORD;
		} else {
			// Matching is exact and case-sensitive, so a value such as "wpa" ends up here.
			throw new IllegalArgumentException(networkTypeString);
		}
		return type;
	}
}
