package cn.solvitia.nm.app.util;

/** Standard Base64 on one line, for AES's cipher text. */
public class Base64Encoder {
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
