package cn.solvitia.nm.app.util;

import java.io.UnsupportedEncodingException;

/** Base64 of a text's UTF-8 bytes, on one line. */
public class Base64 {
	public static String encode(String text) {
		try {
			return Base64Encoder.encode(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
