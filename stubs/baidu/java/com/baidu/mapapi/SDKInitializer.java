/*
 * Stand-in for the Baidu map SDK's initializer (the SDK is not served by any registry; a map is a
 * renderer): nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
