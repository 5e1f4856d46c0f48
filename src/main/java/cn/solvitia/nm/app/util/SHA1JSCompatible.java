package cn.solvitia.nm.app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-1 of the UTF-8 text as lower-case hex, as the login page's script computes it. */
public class SHA1JSCompatible {
	public static String encrypt(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			return hex(md.digest(text.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
