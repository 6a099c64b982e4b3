/*
 * Turns text into uppercase-hex AES ciphertext and back. A key string of any length is hashed with
 * MD5 into the 16 key bytes, so Encrypt and Decrypt agree when given the same string. For Decrypt,
 * an error looks the same as an empty plaintext.
 */
package com.welvotec.yzhd.utils;

import android.util.Log;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 报文加解密：AES(ECB/PKCS5)，密钥为 key 的 MD5(16字节)，密文以大写十六进制传输。出错时为 ""。
 */
public class EncodeUtil {
	private static final String TAG = "EncodeUtil";

	public static String Encrypt(String text, String key) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, keyOf(key));
			byte[] out = c.doFinal(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			// Masking with 0xff gives 0..255, so a byte of -1 prints as FF.
			for (byte b : out) sb.append(String.format("%02X", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			Log.e(TAG, "Encrypt", e);
			return "";
		}
	}

	public static String Decrypt(String hex, String key) {
		try {
			String h = hex.trim();
			// Each output byte comes from two hex digits, so an input of odd length ignores its
			// last digit.
			byte[] in = new byte[h.length() / 2];
			for (int i = 0; i < in.length; i++) {
				in[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
			}
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, keyOf(key));
			return new String(c.doFinal(in), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "Decrypt", e);
			return "";
		}
	}

	private static SecretKeySpec keyOf(String key) throws Exception {
		return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES");
	}
}
