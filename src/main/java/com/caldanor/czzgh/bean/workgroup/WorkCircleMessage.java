/*
 * Holds one work-circle notification message: string fields that default to empty, plus a list of
 * attached image files. It implements Serializable, so instances can be written as object streams,
 * which requires every FileBean in img_list to be serializable too. getImgPath is the only derived
 * value; it returns the zip path of the first attached file, or "" when there is none. The other
 * members are plain getters and setters.
 */
package com.caldanor.czzgh.bean.workgroup;

import com.caldanor.czzgh.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 工作圈消息实体类
 */
public class WorkCircleMessage extends BaseBean implements Serializable{

	private String create_time = "";

	private String member_name = "";

	private String stateflag = "";

	private String int_id = "";

	/**
	 * Kept separate from member_id; this class reads neither value.
	 */
	private String tip_member_id = "";

	private String member_id = "";

	private String time_stamp = "";

	private String content = "";

	private String type = "";

	private String workcircle_int_id = "";

	/**
	 * A string rather than a boolean, and its values are not interpreted here.
	 */
	private String is_read = "";

	/**
	 * Stored separately from content; the class reads neither field.
	 */
	private String comment = "";

	private String imgs_paths = "";
	
	private String nick_name_flag="";
	
	private ArrayList<FileBean> img_list = new ArrayList<FileBean>();
	
	public ArrayList<FileBean> getImg_list() {
		return img_list;
	}

	/**
	 * Must not be null, because getImgPath calls size() on this list.
	 */
	public void setImg_list(ArrayList<FileBean> img_list) {
		this.img_list = img_list;
	}

	public String getNick_name_flag() {
		return nick_name_flag;
	}

	public void setNick_name_flag(String nick_name_flag) {
		this.nick_name_flag = nick_name_flag;
	}

	// 取第一张图片的缩略图地址
	public String getImgPath() {
		// Uses only index 0, so with three images the result is the first file's zip web path; an
		// empty list gives "" and never throws.
		return img_list.size() > 0 ? this.img_list.get(0).getFile_zip_web_path()
				: "";
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getImgs_paths() {
		return imgs_paths;
	}

	public void setImgs_paths(String imgs_paths) {
		this.imgs_paths = imgs_paths;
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

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getTip_member_id() {
		return tip_member_id;
	}

	public void setTip_member_id(String tip_member_id) {
		this.tip_member_id = tip_member_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getTime_stamp() {
		return time_stamp;
	}

	public void setTime_stamp(String time_stamp) {
		this.time_stamp = time_stamp;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWorkcircle_int_id() {
		return workcircle_int_id;
	}

	public void setWorkcircle_int_id(String workcircle_int_id) {
		this.workcircle_int_id = workcircle_int_id;
	}

	public String getIs_read() {
		return is_read;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

}
