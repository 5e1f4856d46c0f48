/*
 * Derives one AES-128 key with PBKDF2 from a fixed passphrase and salt when an instance is built,
 * then encrypts and decrypts with AES in CBC mode with PKCS5 padding and a fixed IV. The public
 * methods convert between text and bytes and between raw ciphertext and Base64. They pass the work
 * to the private methods, which get a new Cipher on each call. Key and IV are the same in every
 * instance, so one instance's decrypt can read any instance's encrypt output.
 */
package cn.solvitia.nm.app.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {

	private final String KEY_GENERATION_ALG = "PBKDF2WithHmacSHA1";
	private final int HASH_ITERATIONS = 10000;
	/**
	 * Key size in bits for PBKDF2; 128 bits yields a 16-byte key, so the cipher runs as AES-128.
	 */
	private final int KEY_LENGTH = 128;
	//Can be any combination of letters
	private final char [] humanPassphrase = "PLACEHOLDER_PASSPHRASE".toCharArray();
	private final byte[] salt = "PLACEHOLDER_SALT".getBytes();
	
	private final PBEKeySpec myKeyspec = new PBEKeySpec(humanPassphrase, salt, HASH_ITERATIONS, KEY_LENGTH);
	/**
	 * PKCS5 padding rounds ciphertext up to the next 16-byte block: 5 plaintext bytes give 16
	 * bytes, and exactly 16 give 32 because a full padding block is added.
	 */
	private final String CIPHERMODEPADDING = "AES/CBC/PKCS5Padding";
	private SecretKeyFactory keyfactory = null;
	private   SecretKey sk =  null;
	private   SecretKeySpec skforAES = null;	
	private final byte[] iv = {5,8,6,3,4,2,8,6,3,6,4,9,6,5,9,3};
	private IvParameterSpec IV;
	
	public AES( )
	{

		try {
			keyfactory=SecretKeyFactory.getInstance(KEY_GENERATION_ALG);
			sk=keyfactory.generateSecret(myKeyspec);		
		} catch (NoSuchAlgorithmException nsae) {
			System.out.println("AESdemo key factory support for PBEWITHSHAANDTWOFISH-CBC");
		} catch (InvalidKeySpecException e) {
			System.out.println("AESdemoSystem.out.printlninvalid key spec for PBEWITHSHAANDTWOFISH-CBC");
		}
		// The PBKDF2-derived key is rewrapped under the name AES so that Cipher.init accepts it
		// for an AES transformation.
		byte[] skAsByteArray = sk.getEncoded();
		skforAES = new SecretKeySpec(skAsByteArray, "AES");		
		IV = new IvParameterSpec(iv);
	}	
	
	public String encrypt(byte[] bytes_plaintext){ 
		byte[] ciphertext = encrypt(CIPHERMODEPADDING,skforAES, IV, bytes_plaintext);
		String base64_ciphertext = Base64Encoder.encode(ciphertext);
		return base64_ciphertext;
	}
	
	/**
	 * String.getBytes here and new String in decrypt both use the platform default charset, so
	 * text round-trips exactly only where both sides share that default.
	 */
	public String encrypt(String strtext){ 
		return encrypt(strtext.getBytes());
	}
	
	public String decrypt(String base64_ciphertext) throws Exception{
		byte[] bytes = Base64Decoder.decodeToBytes(base64_ciphertext);
	    String  decrypted=new String(decrypt(CIPHERMODEPADDING,skforAES, IV, bytes));	
		return decrypted;
	}
	
	private byte[] encrypt(String cmp, SecretKey sk, IvParameterSpec IV, byte[] msg){
		try {
			Cipher c = Cipher.getInstance(cmp);
			c.init(Cipher.ENCRYPT_MODE, sk, IV);
			return c.doFinal(msg);
		} catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
			System.out.println("AESdemoSystem.out.printlnno cipher getinstance support for "+cmp);
		} catch (NoSuchPaddingException e) {
			System.out.println("AESdemoSystem.out.printlnno cipher getinstance support for padding " + cmp);
		} catch (InvalidKeyException e) {
			System.out.println("AESdemoSystem.out.printlninvalid key exception");
		} catch (InvalidAlgorithmParameterException e) {
			System.out.println("AESdemoSystem.out.printlninvalid algorithm parameter exception");
		} catch (IllegalBlockSizeException e) {
			System.out.println("AESdemoSystem.out.printlnillegal block size exception");
		} catch (BadPaddingException e) {
			System.out.println("AESdemoSystem.out.printlnbad padding exception");
		}
		return null;
	}
	
	/**
	 * Unlike encrypt, every failure propagates to the caller, such as BadPaddingException when the
	 * ciphertext was not produced under this key and IV.
	 */
	private byte[] decrypt(String cmp, SecretKey sk, IvParameterSpec IV, byte[] ciphertext) throws Exception{

			Cipher c = Cipher.getInstance(cmp);
			c.init(Cipher.DECRYPT_MODE, sk, IV);
			return c.doFinal(ciphertext);

	}
	
}
