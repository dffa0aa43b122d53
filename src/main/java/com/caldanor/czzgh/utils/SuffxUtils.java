package com.caldanor.czzgh.utils;

import java.io.File;
import java.util.Locale;

/**
 * 按文件后缀取MIME类型，用于打开附件
 */
public class SuffxUtils {

	private static final String[][] MIME_MAP_TABLE = {
			{ ".3gp", "video/3gpp" }, { ".apk", "application/vnd.android.package-archive" },
			{ ".avi", "video/x-msvideo" }, { ".bmp", "image/bmp" }, { ".doc", "application/msword" },
			{ ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ ".xls", "application/vnd.ms-excel" },
			{ ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ ".gif", "image/gif" }, { ".htm", "text/html" }, { ".html", "text/html" },
			{ ".jpeg", "image/jpeg" }, { ".jpg", "image/jpeg" }, { ".png", "image/png" },
			{ ".m4a", "audio/mp4a-latm" }, { ".mp3", "audio/x-mpeg" }, { ".mp4", "video/mp4" },
			{ ".amr", "audio/amr" }, { ".wav", "audio/x-wav" }, { ".wma", "audio/x-ms-wma" },
			{ ".wmv", "audio/x-ms-wmv" }, { ".pdf", "application/pdf" },
			{ ".ppt", "application/vnd.ms-powerpoint" },
			{ ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
			{ ".rar", "application/x-rar-compressed" }, { ".zip", "application/zip" },
			{ ".txt", "text/plain" }, { ".xml", "text/plain" }, { ".log", "text/plain" },
			{ ".rtf", "application/rtf" } };

	/**
	 * 取文件的MIME类型，认不出的返回 "*&#47;*"
	 */
	public static String getMIMEType(File file) {
		String type = "*/*";
		String fName = file.getName();
		int dotIndex = fName.lastIndexOf(".");
		if (dotIndex < 0) {
			return type;
		}
		String end = fName.substring(dotIndex).toLowerCase(Locale.ENGLISH);
		for (int i = 0; i < MIME_MAP_TABLE.length; i++) {
			if (end.equals(MIME_MAP_TABLE[i][0])) {
				type = MIME_MAP_TABLE[i][1];
				break;
			}
		}
		return type;
	}
}
