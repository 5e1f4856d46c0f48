/*
 * Turns an address into a fixed-length file name by hashing its UTF-8 bytes with MD5 and writing
 * each byte as two hex digits.
 */
package cn.solvitia.nm.app.loadimage;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 由图片地址算出缓存文件名：地址的MD5（32位小写十六进制）。
 */
public class ImageMD5 {

	public static String Md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				int v = b & 0xff;
				// Values below 16 are padded, so 0x0a becomes "0a" and every byte stays two digits
				// long.
				if (v < 16) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(v));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
