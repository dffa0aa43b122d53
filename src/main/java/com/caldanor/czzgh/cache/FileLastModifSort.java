/*
 * Sorts files by last-modified time in ascending order, oldest first, so the cache cleanup deletes
 * from the front of the sorted array.
 */
package com.caldanor.czzgh.cache;

import java.io.File;
import java.util.Comparator;

/**
 * 文件修改时间排序
 */
class FileLastModifSort implements Comparator<File> {
	public int compare(File arg0, File arg1) {
		if (arg0.lastModified() > arg1.lastModified()) {
			return 1;
		} else if (arg0.lastModified() == arg1.lastModified()) {
			return 0;
		} else {
			return -1;
		}
	}

}
