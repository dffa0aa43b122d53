/*
 * Describes one home-screen entry: an id, a display name, a local drawable resource id, a server
 * resource id, an optional icon url and a selection flag.
 */
package com.caldanor.czzgh.bean;

/**
 * 首页的一个应用（快捷入口）：名称决定打开哪个模块（Utils.handleSkip），
 * drawable 为本地图标，url 为服务器下发的图标地址（有则优先）。
 */
public class WorkBean {

	private String workId = "";
	private String workName = "";
	private int drawable;
	private String resources_id = "";
	private String url = "";
	private boolean selected = false;

	/**
	 * Leaves every string empty, drawable at 0 and selected false; the setters fill in the rest.
	 */
	public WorkBean() {
	}

	/**
	 * Sets the four identifying fields only; url stays "" and selected stays false until their
	 * setters run.
	 */
	public WorkBean(String workId, String workName, int drawable, String resources_id) {
		this.workId = workId;
		this.workName = workName;
		this.drawable = drawable;
		this.resources_id = resources_id;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public String getWorkName() {
		return workName;
	}

	public void setWorkName(String workName) {
		this.workName = workName;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public String getResources_id() {
		return resources_id;
	}

	public void setResources_id(String resources_id) {
		this.resources_id = resources_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
