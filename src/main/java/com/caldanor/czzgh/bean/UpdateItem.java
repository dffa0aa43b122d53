/*
 * Carries the latest version info: version text, download link, description and a force-upgrade
 * flag that is kept as a string rather than a boolean.
 */
package com.caldanor.czzgh.bean;

import java.io.Serializable;

/**
 * 最新版本信息
 */
public class UpdateItem implements Serializable {

	private String version;
	private String downloadUrl;
	private String desc;
	private String forceUpgrade;
	/**
	 * An instance of this same class, so one object can hold the version fields either directly or
	 * one level down under data.
	 */
	private UpdateItem data;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getForceUpgrade() {
		return forceUpgrade;
	}

	public void setForceUpgrade(String forceUpgrade) {
		this.forceUpgrade = forceUpgrade;
	}

	public UpdateItem getData() {
		return data;
	}

	public void setData(UpdateItem data) {
		this.data = data;
	}
}
