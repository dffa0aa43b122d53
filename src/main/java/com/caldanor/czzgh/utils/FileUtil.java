package com.caldanor.czzgh.utils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 缓存文件名、目录等文件工具
 */
public class FileUtil {

	/**
	 * 由图片地址得到本地缓存文件名：地址的MD5加上扩展名，如 ".jpg"
	 */
	public static String convertUrlToFileName(String url, String ext) {
		return hashKeyForDisk(url) + (ext == null ? "" : ext);
	}

	/**
	 * 地址的MD5（十六进制），用作磁盘缓存的键
	 */
	public static String hashKeyForDisk(String key) {
		if (key == null) {
			key = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(key.getBytes("UTF-8"));
			byte[] bytes = digest.digest();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				String hex = Integer.toHexString(0xFF & bytes[i]);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(key.hashCode());
		} catch (java.io.UnsupportedEncodingException e) {
			return String.valueOf(key.hashCode());
		}
	}

	/**
	 * 目录不存在就建立，返回目录是否可用
	 */
	public static boolean ensureAppPath(String dir) {
		File file = new File(dir);
		if (file.exists()) {
			return file.isDirectory();
		}
		return file.mkdirs();
	}

	/**
	 * 生成不重复的文件名：前缀 + 时间毫秒 + 扩展名，如 icon1500000000000.jpg
	 */
	public static String getUniqueName(String ext, String prefix) {
		return (prefix == null ? "" : prefix) + System.currentTimeMillis() + (ext == null ? "" : ext);
	}
}
