/*
 * Turns a String into Base64 text and back with AES/CBC. encrypt encodes the text as UTF-8 and
 * decrypt decodes it the same way, so decrypt(encrypt(s)) returns s.
 */
package com.welrarix.encrypt.utils;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的登录信息加解密：AES/CBC，应用内固定密钥；
 * 密文为随机IV(16字节)+加密数据，再Base64编码。
 */
public class SecurityUtil {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static final byte[] KEY = "shome#pref#key16".getBytes();

	public static String encrypt(String text) throws Exception {
		byte[] iv = new byte[16];
		// A fresh random IV on every call means encrypting the same text twice gives different
		// output; decrypt reads the IV back from the first 16 bytes.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
		byte[] data = cipher.doFinal(text.getBytes("UTF-8"));
		byte[] out = new byte[iv.length + data.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(data, 0, out, iv.length, data.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(String text) throws Exception {
		byte[] in = Base64.decode(text, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(in, 0, 16));
		// Decryption starts after the 16 IV bytes; input shorter than 16 bytes, or not produced by
		// encrypt, ends in an exception rather than in text.
		return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
	}
}
