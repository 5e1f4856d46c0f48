package cn.solvitia.nm.app.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES for the phone numbers kept in the local phone-book tables: encrypt gives upper-case hex,
 * decrypt takes it back. The data never leaves the device, so one fixed key serves.
 */
public class DesUtils {

	private static final String KEY = "nmPbook8";

	private Cipher encryptCipher;
	private Cipher decryptCipher;

	public DesUtils() throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		SecretKey key = factory.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8")));
		encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		encryptCipher.init(Cipher.ENCRYPT_MODE, key);
		decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		decryptCipher.init(Cipher.DECRYPT_MODE, key);
	}

	public String encrypt(String str) throws Exception {
		if (str == null) {
			return null;
		}
		byte[] bytes = encryptCipher.doFinal(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Throws for text that is not such hex (for example a number stored in clear), so callers can
	 * fall back to the stored value.
	 */
	public String decrypt(String str) throws Exception {
		if (str == null) {
			return null;
		}
		if (str.length() % 2 != 0) {
			throw new IllegalArgumentException("not DES hex: " + str);
		}
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(decryptCipher.doFinal(bytes), "UTF-8");
	}
}
