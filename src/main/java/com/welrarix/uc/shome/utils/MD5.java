/*
 * Computes a hex MD5 digest of a string and rethrows any checked failure as unchecked.
 */
package com.welrarix.uc.shome.utils;

import java.security.MessageDigest;

/**
 * 密码摘要
 */
public class MD5 {

	/**
	 * 返回字符串UTF-8字节的MD5摘要，32位小写十六进制
	 */
	public static String getHashString(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask makes byte -1 print as "ff", not as a sign-extended value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
