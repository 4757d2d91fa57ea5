package com.jd.crypto;

import javax.crypto.Cipher;

/** The same encryption as CipherUtil, under the names the score requests use. */
public class CryptoUtil {
	public static String decryptText(String text, String key) {
		return CipherUtil.decrypt(text, key);
	}

	public static byte[] encrypt(String text, String key) {
		return CipherUtil.encode(text, key);
	}

	/** A reply's text, decrypted. */
	public static String decrypt(byte[] data, String key) throws Exception {
		// Throws on a wrong key, on data whose length is not a multiple of 16, or on bad padding.
		// Callers must handle the exception.
		return new String(CipherUtil.cipher(Cipher.DECRYPT_MODE, key, data), "UTF-8");
	}
}
