/*
 * Uploads a local attachment to the server's upload URL as one multipart part named "file" and
 * writes the returned identifiers back into the attachment bean. asyncUploadFile queues a task on
 * the application executor; the task reports the start, calls the blocking upload, then reports
 * the outcome, all on that executor thread. upload builds the request body by hand, reads the
 * whole reply into memory and returns its "result" object only when the HTTP status is 200 and
 * returnCode is 1. Every failure is logged and turned into null, so callers only need a null
 * check.
 */
package com.caldanor.czzgh;

import android.os.Handler;
import android.text.TextUtils;

import com.caldanor.czzgh.bean.FujianBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.utils.LogX;

import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

/**
 * 附件上传：在后台把本地文件以 multipart/form-data（文件字段名 "file"）传到 ServerUrl.UPDATE_URL。
 * 服务器回复 {"returnCode":1,"description":..,"result":{"file_web_path":..,"file_save_name":..,"int_id":..}}。
 * 成功时把 int_id、file_web_path（相对 IMAG_URL 的路径）、file_save_name 写回 FujianBean 再回调；
 * 失败时 webUrl 保持为空。回调在上传线程中执行，调用方自己切回主线程。
 */
public class FileUploadManager {

	private static final String TAG = "FileUploadManager";
	/**
	 * Used for both the connect and the read timeout in milliseconds: 30 * 1000 = 30000, so each
	 * phase may wait up to 30 seconds.
	 */
	private static final int TIMEOUT = 30 * 1000;

	public interface OnFileUploadResponseListeger {
		/** 上传结束；成功时 fujianBean.getWebUrl() 非空 */
		void onFileUploadListeger(FujianBean fujianBean, boolean bUploaded);

		/** 上传开始（bCancel = false） */
		void onFileUploadProgress(FujianBean fujianBean, Boolean bCancel);
	}

	private OnFileUploadResponseListeger mListener;

	public void setOnFileUploadResponseListeger(OnFileUploadResponseListeger listener) {
		this.mListener = listener;
	}

	/**
	 * 异步上传一个附件
	 *
	 * @param entry   要上传的附件，filePath 为本地路径
	 * @param handler 调用方都传 null，回调总在上传线程
	 */
	public void asyncUploadFile(final FujianBean entry, Handler handler) {
		if (entry == null) {
			return;
		}
		// Captured now, so a later setter call does not change which listener receives this
		// upload's callbacks.
		final OnFileUploadResponseListeger listener = mListener;
		DingDingApplication.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onFileUploadProgress(entry, false);
				}
				JSONObject result = upload(entry.getFilePath());
				// Success needs a non-empty file_web_path; a result object without it counts as
				// failure and leaves the bean untouched.
				boolean ok = result != null && !TextUtils.isEmpty(result.optString("file_web_path"));
				if (ok) {
					entry.setWebUrl(result.optString("file_web_path"));
					// The same int_id value goes into both id and int_id.
					entry.setId(result.optString("int_id"));
					entry.setInt_id(result.optString("int_id"));
					entry.setFile_save_name(result.optString("file_save_name"));
					// A file name already on the bean is kept; otherwise the last segment of the
					// local path is used, e.g. "/sdcard/a/report.pdf" gives "report.pdf".
					if (TextUtils.isEmpty(entry.getFile_name())) {
						entry.setFile_name(new File(entry.getFilePath()).getName());
					}
				}
				if (listener != null) {
					listener.onFileUploadListeger(entry, ok);
				}
			}
		});
	}

	/**
	 * 同步上传一个本地文件（不可在主线程调用）
	 *
	 * @return 服务器回复的 result 对象，失败时为 null
	 */
	public static JSONObject upload(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile()) {
			LogX.getInstance().e(TAG, "file not found: " + path);
			return null;
		}
		// A random UUID with its dashes removed makes it unlikely the boundary appears inside the
		// file bytes.
		String boundary = "----czzgh" + UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(ServerUrl.UPDATE_URL).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			// Guessed from the file extension only; an unknown extension falls back to the generic
			// binary type.
			String mime = URLConnection.guessContentTypeFromName(file.getName());
			if (mime == null) {
				mime = "application/octet-stream";
			}
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Part header order: boundary line, disposition naming the field and file, content
			// type, then the blank line before the raw bytes.
			out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
			out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n")
					.getBytes("UTF-8"));
			out.write(("Content-Type: " + mime + "\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			// The closing delimiter is the boundary followed by two dashes, preceded by the CRLF
			// that ends the file data.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();

			// getResponseCode blocks until the server's status line arrives.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				LogX.getInstance().e(TAG, "upload http " + code);
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			JSONObject root = new JSONObject(bos.toString("UTF-8"));
			// A 200 reply can still be a refusal: any returnCode other than 1, including a missing
			// one that optInt reads as 0, yields null.
			if (root.optInt("returnCode") != 1) {
				LogX.getInstance().e(TAG, "upload refused: " + root.optString("description"));
				return null;
			}
			// optJSONObject gives null when "result" is absent or not an object, which
			// asyncUploadFile treats as failure.
			return root.optJSONObject("result");
		} catch (Exception e) {
			LogX.getInstance().e(TAG, "upload failed: " + e);
			return null;
		} finally {
			// Runs on every path out of the try, including the early returns after the connection
			// was opened.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
