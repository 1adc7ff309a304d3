/*
 * AES in CBC mode with PKCS5 padding over byte arrays, with the key and IV given as strings.
 * Failures come back as null, or as "" from decryptString.
 */
package com.dorratro.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCBC {

	// 对字节数组进行加密
	public static byte[] encrypt(byte[] cleartext, String sKey,
			String ivParameter) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// Key bytes come from the platform default charset and must total 16, 24 or 32 bytes.
			// Any other length makes init throw, which ends in null.
			byte[] raw = sKey.getBytes();
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			// The IV must encode to exactly 16 bytes, the AES block size.
			IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			byte[] encrypted = cipher.doFinal(cleartext);
			return encrypted;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 负责解密，与加密方法相反
	public static byte[] decrypt(byte[] textbyte, String sKey,
			String ivParameter) {
		try {
			byte[] raw = sKey.getBytes();
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			byte[] original = cipher.doFinal(textbyte);

			return original;
		} catch (Exception e) {
			// Unlike encrypt, failures here are not logged, so a wrong key or a padding error
			// gives no output.
			return null;
		}
	}

	public static String decryptString(byte[] data, String key, String iv) {
		// 解密
		byte[] r = decrypt(data, key, iv);
		// An empty plaintext and a failed decryption both come back as "".
		return r == null ? "" : new String(r);
	}
}
