/*
 * Caches bitmaps at three levels. A hard-reference map keeps the 50 most recently used bitmaps.
 * Bitmaps pushed out of it go to a soft-reference map. JPEG files on external storage form the
 * last level. get looks in the hard map first, then the soft map, then on disk, and a bitmap read
 * from disk goes back into memory without being written again. Before each save, free space is
 * checked, and if it is under 10 MB the oldest 40% (plus one) of the files in that type's
 * directory are deleted.
 */
package com.caldanor.czzgh.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.caldanor.czzgh.config.Constants;
import com.caldanor.czzgh.utils.FileUtil;
import com.caldanor.czzgh.utils.LogX;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppIconCache implements CacheService<Bitmap> {
	private static final String TAG = AppIconCache.class.getSimpleName();
	/**
	 * PICTURE_TYPE_SOURCE and PICTURE_TYPE_THUMBNAIL get their own directories. ICON, HEADER,
	 * BANNER and any other value share ICON_CACHE_DIR.
	 */
	public static final int PICTURE_TYPE_ICON = 0;
	public static final int PICTURE_TYPE_SOURCE = 1;
	public static final int PICTURE_TYPE_THUMBNAIL = 2;
	public static final int PICTURE_TYPE_HEADER = 3;
	public static final int PICTURE_TYPE_BANNER = 4;
	/**
	 * Counts entries, not bytes.
	 */
	private static final int HARD_CACHE_CAPACITY = 50;
	private static final int MB = 1024 * 1024;
	/**
	 * In megabytes, compared with freeSpaceOnSd.
	 */
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;
	private static final int DAYS_OF_CACHE = 30;
	/**
	 * 1000L forces long arithmetic. 30 days is 2,592,000,000 ms, which is larger than the int
	 * maximum of 2,147,483,647.
	 */
	private long mTimeDiff = 1000L * 60 * 60 * 24 * DAYS_OF_CACHE;

	// soft reference cache
	private ConcurrentHashMap<String, SoftReference<Bitmap>> SSOFTBITMAPCACHE = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			HARD_CACHE_CAPACITY / 2);
	// hard reference cache
	private HashMap<String, Bitmap> SHARDBITMAPCACHE = new LinkedHashMap<String, Bitmap>(
			HARD_CACHE_CAPACITY / 2, 0.75f, true) {
			
		private static final long serialVersionUID = -57738079457331894L;

		// LinkedHashMap calls this after each put. Because the map is in access order, eldest is
		// the least recently used key. Example: adding a 51st key moves the least recently used
		// bitmap into the soft map and removes it here, so the hard map never holds more than 50.
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			if (size() > HARD_CACHE_CAPACITY) {
				SSOFTBITMAPCACHE.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
				return true;
			} else
				return false;
		}
	};

	@Override
	public String put(String url, Bitmap source) {
		return put(url,source,true);
	}
	
	public String put(String url, Bitmap source, boolean save) {
		return put(url, source, PICTURE_TYPE_ICON, save);
	}

	/**
	 * Returns the saved file path only when save is true and a file was actually written;
	 * otherwise it returns null. The bitmap goes into memory before the disk step, whatever the
	 * disk result is. A null source stores nothing.
	 */
	public String put(String url, Bitmap source, int pictureType, boolean save) {
		if (source == null) {
			return null;
		}

		if (SHARDBITMAPCACHE != null) {
			// LinkedHashMap is not thread-safe, so put and get lock on the map itself.
			synchronized (SHARDBITMAPCACHE) {

				SHARDBITMAPCACHE.put(url, source);
			}
		}

		if (save) {
			return saveBmpToSd(url, pictureType, source);
		}
		return null;
	}

	@Override
	public Bitmap get(String url) {
		return get(url, true);
	}
	
	public Bitmap get(String url, boolean needFetch) {
		return get(url, PICTURE_TYPE_ICON, needFetch);
	}

	public Bitmap get(String key, int pictureType, boolean needFetch) {
		synchronized (SHARDBITMAPCACHE) {
			Bitmap bitmap = SHARDBITMAPCACHE.get(key);
			if (bitmap != null) {

				// Removing and putting the key again puts it at the most recent end, so it is
				// evicted last.
				SHARDBITMAPCACHE.remove(key);
				SHARDBITMAPCACHE.put(key, bitmap);
				return bitmap;
			}
		}

		// The soft map is a ConcurrentHashMap, so it is read without the lock.
		SoftReference<Bitmap> bitmapReference = SSOFTBITMAPCACHE.get(key);
		if (bitmapReference != null) {
			Bitmap bitmap = bitmapReference.get();
			if (bitmap != null) {
				return bitmap;
			} else {

				// A cleared reference means the bitmap was garbage collected. The entry is dropped
				// so later lookups go straight on to disk.
				SSOFTBITMAPCACHE.remove(key);
			}
		}

		if (needFetch) {
			Bitmap bitmap = readBitmapFromSd(key, pictureType);
			if (bitmap != null) {
				// save is false, so the file just read is not written back.
				put(key, bitmap, false);
				return bitmap;
			}
		}

		return null;

	}

	/**
	 * Skips both memory levels and always reads the disk, then puts the result into memory.
	 */
	public Bitmap getFromSd(String url, int pictureType) {
		Bitmap bitmap = readBitmapFromSd(url, pictureType);
		if (bitmap != null) {
			put(url, bitmap, false);
			return bitmap;
		}
		return null;
	}

	@Override
	@Deprecated
	public void remove(String key) {
		SHARDBITMAPCACHE.remove(key);
		SSOFTBITMAPCACHE.remove(key);
	}

	@Override
	public void clear() {
		SHARDBITMAPCACHE.clear();
		SSOFTBITMAPCACHE.clear();
	}

	public Bitmap readBitmapFromSd(String url, int pictureType) {
		Bitmap bitmap = null;
		try {
			// Uses the same name scheme as saveBmpToSd, so a saved bitmap is found again. The
			// method returns null when the file is missing, when decoding fails, or when an
			// OutOfMemoryError is caught.
			String filename = FileUtil.convertUrlToFileName(url, ".jpg");
			String dir = getDirectory(pictureType, filename);
			String pathFileName = dir + "/" + filename;
			File file = new File(pathFileName);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(pathFileName);
			}
		} catch (OutOfMemoryError e) {
			LogX.getInstance().w(TAG, e.toString());
		} catch (Exception e) {
			LogX.getInstance().w(TAG, e.toString());
		}
		return bitmap;
	}

	/**
	 * 获取图片的缓存路径
	 * 
	 * @param pictureType
	 * @param filename
	 * @return
	 */
	public static String getDirectory(int pictureType, String filename) {
		// filename plays no part in choosing the directory. The directory is created as a side
		// effect, and the result of mkdirs is not checked.
		String dir = null;
		if (pictureType == PICTURE_TYPE_SOURCE) {
			dir = Constants.ICON_PIC_DIR;
		} else if (pictureType == PICTURE_TYPE_THUMBNAIL) {
			dir = Constants.ICON_THUMB_DIR;
		} else {
			dir = Constants.ICON_CACHE_DIR;
		}

		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dir;
	}

	private void updateFileTime(int pictureType,String filename) {
		File file = new File(getDirectory(pictureType,filename), filename);
		long newModifiedTime = System.currentTimeMillis();
		file.setLastModified(newModifiedTime);
	}

	/**
	 * 将服务端缓存到本地
	 * 
	 * @param url
	 * @param pictureType
	 * @param bm
	 */
	public String saveBmpToSd(String url, int pictureType, Bitmap bm) {
		if (bm == null) {
			return null;
		}

		// The first check triggers a cleanup. The second check decides whether there is enough
		// space after that cleanup.
		if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			LogX.getInstance().i(TAG, "Low free space on sd, need to clear cache");
			clearCache(pictureType);
		}

		if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			LogX.getInstance().i(TAG, "Low free space on sd, do not cache");
			return null;
		}

		String filename = FileUtil.convertUrlToFileName(url, ".jpg");

		String dir = getDirectory(pictureType, filename);
		String pathFileName = dir + "/" + filename;
		File file = new File(pathFileName);

		// For type 3 (HEADER), an existing file is replaced. For any other type, an existing file
		// is kept and the method returns null without writing.
		if (pictureType == 3 || !file.exists()) {
			if (file.exists()) {
				file.delete();
			}

			OutputStream outStream = null;
			try {
				file.createNewFile();
				outStream = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				LogX.getInstance().i(TAG, "Image saved to sd");
				// The finally block flushes and closes the stream before this path reaches the
				// caller.
				return pathFileName;
			} catch (FileNotFoundException e) {
				LogX.getInstance().w(TAG, "FileNotFoundException");
			} catch (IOException e) {
				LogX.getInstance().w(TAG, "IOException");
			} finally {
				if (outStream != null) {
					try {
						outStream.flush();
					} catch (IOException e) {
						LogX.getInstance().w(TAG, "IOException1");
					}
					try {
						outStream.close();
					} catch (IOException e) {
						LogX.getInstance().w(TAG, "IOException2");
					}
				}
			}
		}
		return null;
	}

	/**
	 * 根据时间清理缓存
	 * 
	 * @param pictureType
	 */
	@SuppressWarnings("unused")
	private void clearCacheByTimeDiff(int pictureType) {
		String dirPath = getDirectory(pictureType, "");
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files, new FileLastModifSort());
			for (int i = 0; i < files.length; i++) {
				if (files[i].lastModified() != 0) {
					if (System.currentTimeMillis() - files[i].lastModified() > mTimeDiff) {
						files[i].delete();
					}
				}
			}
		}
	}

	// 删除上面修改时间排列的文件的40%
	private void clearCache(int pictureType) {
		String dirPath = getDirectory(pictureType, "");
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		if (files == null || files.length == 0) {
			return;
		}
		// Deletes at least one file. Example: 10 files give (int)(4.0+1) = 5 deleted, and 1 file
		// gives (int)1.4 = 1 deleted.
		int removeFactor = (int) ((0.4 * files.length) + 1);
		// Sorting oldest first makes the loop delete the least recently modified files.
		Arrays.sort(files, new FileLastModifSort());
		for (int i = 0; i < removeFactor; i++) {
			files[i].delete();
		}
	}

	/**
	 * 
	 * 计算sdcard上的剩余空间
	 */
	private int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Using doubles keeps blocks × block size from overflowing int. Example: 2,000 blocks ×
		// 4,096 bytes = 8,192,000 bytes, or about 7.8 MB, truncated to 7, which is below 10.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}

}
