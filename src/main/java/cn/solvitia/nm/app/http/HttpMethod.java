/*
 * Declares UpdateClientId, a static method whose empty body makes calls do nothing.
 */
package cn.solvitia.nm.app.http;

import android.content.Context;

public class HttpMethod {
	public static void UpdateClientId(Context ctx, String clientId) {
	}
}
