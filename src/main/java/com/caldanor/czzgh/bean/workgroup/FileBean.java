/*
 * Describes one image file returned for the work circle. Callers build full URLs from its relative
 * paths, and the thumbnail getter falls back to the original path when no thumbnail exists.
 */
package com.caldanor.czzgh.bean.workgroup;

import java.io.Serializable;

/**
 * 工作圈图片文件（服务器返回的 fileList / img_list 中的一项）
 */
public class FileBean implements Serializable {

	/**
	 * An explicit id keeps serialised copies compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String int_id = "";

	private String file_name = "";

	private String file_save_name = "";

	private String file_size = "";

	private String file_web_path = "";// 原图地址（相对 IMAG_URL）

	private String file_zip_web_path = "";// 缩略图地址（相对 IMAG_URL）

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_save_name() {
		return file_save_name;
	}

	public void setFile_save_name(String file_save_name) {
		this.file_save_name = file_save_name;
	}

	public String getFile_size() {
		return file_size;
	}

	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}

	public String getFile_web_path() {
		return file_web_path;
	}

	public void setFile_web_path(String file_web_path) {
		this.file_web_path = file_web_path;
	}

	/** 缩略图地址，没有缩略图时用原图 */
	public String getFile_zip_web_path() {
		// Null and empty are treated alike: with file_zip_web_path "" and file_web_path "a/b.jpg"
		// this returns "a/b.jpg", so the thumbnail view loads the full image instead of a blank
		// path.
		if (file_zip_web_path == null || file_zip_web_path.length() == 0) {
			return file_web_path;
		}
		return file_zip_web_path;
	}

	public void setFile_zip_web_path(String file_zip_web_path) {
		this.file_zip_web_path = file_zip_web_path;
	}
}
