/*
 * Runs each upload on the application's shared executor and reports its start and end to one
 * listener. A call with a null entry does nothing.
 */
package com.caldanor.czzgh.activity.workgroup;

import android.text.TextUtils;

import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.FileUploadManager;

import org.json.JSONObject;

/**
 * 图片上传（工作圈、物资申请、头像）：在后台把 entry.pic（本地路径）传到 ServerUrl.UPDATE_URL。
 * 成功时先把服务器回复的相对路径写进 entry.picWebUrl，再以文件 id 回调；失败时 id 为 ""。
 * 回调在上传线程中执行，调用方自己切回主线程；回调中的 entry 就是传入的那个对象。
 */
public class WorkCircleUploadManager {

	public interface OnFileUploadResponseListeger {
		/** 上传结束；id 为服务器的文件 id，失败时为 "" */
		void onFileUploadListeger(SharePicEntry entry, String id, boolean bUploaded);

		/** 上传开始（bCancel = false） */
		void onFileUploadProgress(SharePicEntry entry, Boolean bCancel);
	}

	private OnFileUploadResponseListeger mListener;

	public void setOnFileUploadResponseListeger(OnFileUploadResponseListeger listener) {
		this.mListener = listener;
	}

	public void asyncUploadFile(final SharePicEntry entry) {
		if (entry == null) {
			return;
		}
		// The listener in place at call time is used for this upload, so a later setter call does
		// not redirect it; with no listener the upload runs silently.
		final OnFileUploadResponseListeger listener = mListener;
		DingDingApplication.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onFileUploadProgress(entry, false);
				}
				// A null result leaves id as "" and ok as false.
				JSONObject result = FileUploadManager.upload(entry.pic);
				String id = "";
				boolean ok = false;
				// When file_web_path is present but int_id is empty, picWebUrl is still written
				// while the callback reports failure.
				if (result != null && !TextUtils.isEmpty(result.optString("file_web_path"))) {
					entry.picWebUrl = result.optString("file_web_path");
					id = result.optString("int_id");
					ok = !TextUtils.isEmpty(id);
				}
				if (listener != null) {
					listener.onFileUploadListeger(entry, id, ok);
				}
			}
		});
	}
}
