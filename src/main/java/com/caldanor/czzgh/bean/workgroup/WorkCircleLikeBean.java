/*
 * Holds one like on a work-circle post. The fields are empty-string defaults with plain getters
 * and setters. WorkCircleBean.isLiked compares member_id with the current user's id to decide
 * whether that user has liked the post. equals and hashCode use only int_id, so likes are matched
 * by id in list and set operations.
 */
package com.caldanor.czzgh.bean.workgroup;

import android.text.TextUtils;

import com.caldanor.czzgh.bean.BaseBean;

/**
 * 工作圈点赞实体类
 */
public class WorkCircleLikeBean extends BaseBean{
	
	private String create_time = "";
	private String member_name = "";
	private String time_stamp = "";
	/**
	 * The value WorkCircleBean.isLiked compares, using equals, against the stored user id.
	 */
	private String member_id = "";
	private String int_id = "";
	private String workcircle_int_id = "";
	private String stateflag = "";
	
	private String nick_name_flag="";
	
	public String getNick_name_flag() {
		return nick_name_flag;
	}
	public void setNick_name_flag(String nick_name_flag) {
		this.nick_name_flag = nick_name_flag;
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
	public String getTime_stamp() {
		return time_stamp;
	}
	public void setTime_stamp(String time_stamp) {
		this.time_stamp = time_stamp;
	}
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public String getInt_id() {
		return int_id;
	}
	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}
	public String getWorkcircle_int_id() {
		return workcircle_int_id;
	}
	public void setWorkcircle_int_id(String workcircle_int_id) {
		this.workcircle_int_id = workcircle_int_id;
	}
	public String getStateflag() {
		return stateflag;
	}
	public void setStateflag(String stateflag) {
		this.stateflag = stateflag;
	}

	/**
	 * Equal only when both int_id values are non-empty and the same; a like with an empty id never
	 * matches, so it cannot be found with contains or removed by value.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof WorkCircleLikeBean) {
			String idTemp = ((WorkCircleLikeBean) o).getInt_id();

			if (!TextUtils.isEmpty(idTemp) && !TextUtils.isEmpty(int_id)) {
				result = idTemp.equals(this.int_id);
			}
		}
		return result;
	}

	/**
	 * Uses TextUtils.isEmpty, so null and "" both hash to 0, which keeps it consistent with
	 * equals.
	 */
	@Override
	public int hashCode() {
		return TextUtils.isEmpty(int_id) ? 0 : int_id.hashCode();
	}

}
