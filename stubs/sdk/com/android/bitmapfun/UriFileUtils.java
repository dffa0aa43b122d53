// Stand-in for the bitmapfun image loader, written from the app's callers: turns picked Uris into file paths.
package com.android.bitmapfun;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriFileUtils {
	private static final String MEDIA_DOCS = "com.android.providers.media.documents";
	private static final String STORAGE_DOCS = "com.android.externalstorage.documents";

	/** True for content Uris served by the media store (directly or as a media document). */
	public static boolean isMediaUri(Uri uri) {
		if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return false;
		}
		return MediaStore.AUTHORITY.equals(uri.getAuthority()) || MEDIA_DOCS.equals(uri.getAuthority());
	}

	/** The local file path behind uri, or null when it cannot be found. */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			return null;
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
			if (STORAGE_DOCS.equals(uri.getAuthority()) && split.length == 2
					&& "primary".equalsIgnoreCase(split[0])) {
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			}
			if (MEDIA_DOCS.equals(uri.getAuthority()) && split.length == 2) {
				Uri base = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
						: "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
						: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				return queryData(context, base, "_id=?", new String[] { split[1] });
			}
			return null;
		}
		return queryData(context, uri, null, null);
	}

	/** Reads the _data column of the first matching row. */
	private static String queryData(Context context, Uri uri, String selection, String[] args) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri, new String[] { "_data" }, selection, args,
					null);
			if (c != null && c.moveToFirst()) {
				int i = c.getColumnIndex("_data");
				return i >= 0 ? c.getString(i) : null;
			}
		} catch (Exception e) {
			// provider without a _data column
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}
}
