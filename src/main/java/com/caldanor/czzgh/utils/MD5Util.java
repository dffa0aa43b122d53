package com.caldanor.czzgh.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（32 位小写十六进制）
 */
public class MD5Util {

	public static String Md5(String plainText) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] b;
		try {
			b = md.digest(plainText.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			b = md.digest(plainText.getBytes());
		}
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			buf.append(String.format("%02x", b[i] & 0xff));
		}
		return buf.toString();
	}
}
