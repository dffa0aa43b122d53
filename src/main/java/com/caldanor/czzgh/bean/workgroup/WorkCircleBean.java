/*
 * Holds one work-circle post as string fields that default to empty, plus three lists: attached
 * files, comments and likes. getImgPaths and getImgZipPaths turn the file list into two URL lists
 * in the same order. isLiked checks the likes list for the current user's id, read through
 * SharedPreferencesManager, and keeps a true result. getHead_url falls back to a local user lookup
 * by member_id when no avatar was set. equals and hashCode use only int_id, so list and set
 * operations match posts by id.
 */
package com.caldanor.czzgh.bean.workgroup;

import android.text.TextUtils;

import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.bean.BaseBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.utils.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作圈实体类
 */
public class WorkCircleBean extends BaseBean {

	private String create_time = "";

	private String member_name = "";

	private String stateflag = "";

	private String can_see_member_names = "";

	private String int_id = "";

	private String no_see_member_names = "";

	private String no_see_member_ids = "";

	private String imgs_paths = "";

	private String img_zip_paths = "";

	private String member_id = "";

	private String head_url = "";

	private String time_stamp = "";

	private String imgs_num = "";

	private String content = "";

	private String can_see_member_ids = "";

	/**
	 * Kept only in this bean and changed only through setExpand; no other member reads it.
	 */
	private boolean isExpand = false;

	/**
	 * Starts at 2 until setmState is called; this class does not interpret the value.
	 */
	private int mState = 2;
	
	private String nick_name_flag="";

	// 图片文件列表
	private ArrayList<FileBean> fileList = new ArrayList<FileBean>();

	/**
	 * Cache for isLiked(): once true it stays true until setLiked(false), while false is
	 * re-checked against likes on every call.
	 */
	boolean isLiked = false;

	// 评论列表
	private ArrayList<WorkCircleCommentBean> comments = new ArrayList<WorkCircleCommentBean>();

	// 点赞列表
	private ArrayList<WorkCircleLikeBean> likes = new ArrayList<WorkCircleLikeBean>();


	/**
	 * Returns the live list, not a copy, so changes to it show up in the next getImgPaths or
	 * getImgZipPaths call.
	 */
	public ArrayList<FileBean> getFileList() {
		return fileList;
	}


	/**
	 * The list must not be null, because both URL getters iterate it with no null check.
	 */
	public void setFileList(ArrayList<FileBean> fileList) {
		this.fileList = fileList;
	}


	public String getNick_name_flag() {
		return nick_name_flag;
	}


	public void setNick_name_flag(String nick_name_flag) {
		this.nick_name_flag = nick_name_flag;
	}


	/**
	 * Builds a new list on each call, one entry per FileBean in fileList order; two files give two
	 * URLs and an empty fileList gives an empty list.
	 */
	public List<String> getImgPaths() {

		List<String> picWebUrls = new ArrayList<String>();
		for (FileBean fileBean : fileList) {
			picWebUrls.add(fileBean.getFile_web_path());
		}
		return picWebUrls;
	}

	/**
	 * Same walk as getImgPaths using the zip web path, so index i in both lists refers to the same
	 * FileBean.
	 */
	public List<String> getImgZipPaths() {

		List<String> picWebUrls = new ArrayList<String>();
		for (FileBean fileBean : fileList) {
			picWebUrls.add(fileBean.getFile_zip_web_path());
		}
		return picWebUrls;
	}

	/**
	 * When the cache is false, it reads the current user id and scans likes, stopping at the first
	 * match; e.g. likes by members "7" and "12" with current user "12" sets and returns true.
	 */
	public boolean isLiked() {
		if (!isLiked) {
			String ownerId = new SharedPreferencesManager(
					DingDingApplication.getInstance()).readUserId();
			// Because a true result is kept, removing the user's like from this list does not
			// change the answer until setLiked(false) is called.
			for (WorkCircleLikeBean like : likes) {
				if (ownerId.equals(like.getMember_id())) {
					isLiked = true;
					break;
				}
			}

			return isLiked;

		} else {
			return isLiked;
		}
	}

	/**
	 * Overrides the cache; after false, the next isLiked call scans likes again and may return
	 * true if a matching like is still there.
	 */
	public void setLiked(boolean isLiked) {
		this.isLiked = isLiked;
	}

	public int getmState() {
		return mState;
	}

	public void setmState(int mState) {
		this.mState = mState;
	}

	public String getImg_zip_paths() {
		return img_zip_paths;
	}

	public void setImg_zip_paths(String img_zip_paths) {
		this.img_zip_paths = img_zip_paths;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public ArrayList<WorkCircleCommentBean> getComments() {
		return comments;
	}

	public void setComments(ArrayList<WorkCircleCommentBean> comments) {
		this.comments = comments;
	}

	/**
	 * The live list is what isLiked scans, and it is read only while the cached flag is false.
	 */
	public ArrayList<WorkCircleLikeBean> getLikes() {
		return likes;
	}

	/**
	 * Pass a non-null list, since isLiked iterates it directly.
	 */
	public void setLikes(ArrayList<WorkCircleLikeBean> likes) {
		this.likes = likes;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getStateflag() {
		return stateflag;
	}

	public void setStateflag(String stateflag) {
		this.stateflag = stateflag;
	}

	public String getCan_see_member_names() {
		return can_see_member_names;
	}

	public void setCan_see_member_names(String can_see_member_names) {
		this.can_see_member_names = can_see_member_names;
	}

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getNo_see_member_names() {
		return no_see_member_names;
	}

	public void setNo_see_member_names(String no_see_member_names) {
		this.no_see_member_names = no_see_member_names;
	}

	public String getNo_see_member_ids() {
		return no_see_member_ids;
	}

	public void setNo_see_member_ids(String no_see_member_ids) {
		this.no_see_member_ids = no_see_member_ids;
	}

	public String getImgs_paths() {
		return imgs_paths;
	}

	public void setImgs_paths(String imgs_paths) {
		this.imgs_paths = imgs_paths;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getHead_url() {
		// 当传过来的头像地址为空时，在本地数据找找。若本地也为空，则返回空字符串
		if (TextUtils.isEmpty(head_url)) {
			String urlTemp = DingDingApplication.searchUserByAccount(
					this.member_id).getHead_url();
			// The literal text "null" is treated the same as an empty value, so neither is cached.
			if (TextUtils.isEmpty(urlTemp) || "null".equals(urlTemp)) {
				return "";
			} else {
				// The local path is stored in head_url (callers add IMAG_URL), so the local lookup
				// runs only once per bean. An empty local result is looked up again on every call.
				this.head_url = urlTemp;
			}

		}

		return head_url;
	}

	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}

	public String getTime_stamp() {
		return time_stamp;
	}

	public void setTime_stamp(String time_stamp) {
		this.time_stamp = time_stamp;
	}

	public String getImgs_num() {
		return imgs_num;
	}

	public void setImgs_num(String imgs_num) {
		this.imgs_num = imgs_num;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCan_see_member_ids() {
		return can_see_member_ids;
	}

	public void setCan_see_member_ids(String can_see_member_ids) {
		this.can_see_member_ids = can_see_member_ids;
	}

	/**
	 * Two posts are equal only when both int_id values are non-empty and identical, so a post with
	 * an empty id matches no post in contains or remove.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof WorkCircleBean) {
			String idTemp = ((WorkCircleBean) o).getInt_id();

			if (!TextUtils.isEmpty(idTemp) && !TextUtils.isEmpty(int_id)) {
				result = idTemp.equals(this.int_id);
			}
		}
		return result;
	}

	/**
	 * Agrees with equals, because equal posts share the same int_id; a null id and an empty id
	 * both hash to 0.
	 */
	@Override
	public int hashCode() {
		return int_id == null ? 0 : int_id.hashCode();
	}
}
