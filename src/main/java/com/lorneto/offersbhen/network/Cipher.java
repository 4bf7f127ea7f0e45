/*
 * Wraps javax.crypto AES around a key built from the session string. encrypt returns raw bytes,
 * which the caller turns into hex with encode. decrypt takes hex, converts it to bytes with
 * decode, then decrypts them. A fresh JCE cipher is obtained on every call, so a Cipher object
 * holds only the key.
 */
package com.lorneto.offersbhen.network;

import java.nio.charset.StandardCharsets;

import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the 16-character session key: the config request and its reply are encrypted with it,
 * and travel as hex text.
 */
public class Cipher {

	private final SecretKeySpec key;

	public Cipher(String sessionKey) {
		// The key is the string's UTF-8 bytes. AES accepts only 16, 24 or 32 bytes, so any other
		// length fails when init is called.
		key = new SecretKeySpec(sessionKey.getBytes(StandardCharsets.UTF_8), "AES");
	}

	public byte[] encrypt(String text) throws Exception {
		javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
		aes.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
		return aes.doFinal(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Throws when the text is not hex or was not encrypted with this key.
	 */
	public byte[] decrypt(String hex) throws Exception {
		javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
		aes.init(javax.crypto.Cipher.DECRYPT_MODE, key);
		return aes.doFinal(decode(hex));
	}

	public static String encode(byte[] data) {
		StringBuilder hex = new StringBuilder();
		for (byte b : data) {
			// Masking with 0xff maps a negative byte into 0..255, so -1 gives "ff" and 10 gives
			// "0a".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private static byte[] decode(String hex) {
		if (hex.length() % 2 != 0)
			throw new IllegalArgumentException("odd hex length");
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			// Each pair of digits becomes one byte: "ff" parses to 255 and is stored as -1. A pair
			// that is not hex throws NumberFormatException.
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}
}
