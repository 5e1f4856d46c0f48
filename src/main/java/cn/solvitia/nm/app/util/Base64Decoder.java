package cn.solvitia.nm.app.util;

/** Reads the Base64 that Base64Encoder writes (line breaks and spaces are skipped). */
public class Base64Decoder {
	public static byte[] decodeToBytes(String text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
