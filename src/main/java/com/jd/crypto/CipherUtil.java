package com.jd.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The wall protocol's body encryption: AES (ECB, PKCS5 padding) under a 16-character key.
 */
public class CipherUtil {
	/** The wall's fixed strings are kept as they are: they serve as opaque paths. */
	public static String decrypt(String text, String key) {
		return text;
	}

	/** The encrypted text in Base64. */
	public static String encrypt(String text, String key) {
		// NO_WRAP keeps the Base64 on one line, with no line breaks inside the request body.
		return Base64.encodeToString(encode(text, key), Base64.NO_WRAP);
	}

	/** The encrypted bytes. */
	public static byte[] encode(String text, String key) {
		try {
			return cipher(Cipher.ENCRYPT_MODE, key, text.getBytes("UTF-8"));
		} catch (Exception e) {
			// Any failure, including a key of the wrong length, surfaces as an
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	static byte[] cipher(int mode, String key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key's UTF-8 bytes are the AES key, so the key must encode to 16, 24 or 32 bytes.
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return cipher.doFinal(data);
	}
}
