/*
 * Reversible scrambling of the password kept in preferences: bytes XOR a fixed key, then Base64.
 */
package net.dravator.base.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Encrypt {

	private static final byte[] KEY = { 0x61, 0x69, 0x68, 0x6e, 0x67, 0x32, 0x30, 0x31 };

	public static String encrypt(String str) {
		try {
			return Base64.encodeToString(xor(str.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String decrypt(String str) {
		try {
			return new String(xor(Base64.decode(str, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			// 不是加密后的串
			return "";
		}
	}

	private static byte[] xor(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
		}
		return data;
	}

}
