package cn.solvitia.nm.app.util;

public class AESUtil {

	private static final AES aes = new AES();

	/**
	 * Use AES encrypt the string
	 */
	public static String encrypt(String src) {
		return aes.encrypt(src);
	}

	/**
	 * Use AES decrypt the string
	 */
	public static String decrypt(String src) throws Exception {
		return aes.decrypt(src);
	}

}
