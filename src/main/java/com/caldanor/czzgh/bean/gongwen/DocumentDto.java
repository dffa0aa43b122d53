/*
 * Official document record held as strings whose getters turn null into "", so a field overwritten
 * with null by a setter or a parser still reads as empty. getZihao builds the document number text
 * from di and hao through those same getters.
 */
package com.caldanor.czzgh.bean.gongwen;

import java.io.Serializable;

/**
 * 公文（列表和详情中的 documentDto）。附件 fileList 由详情界面直接从 JSON 读取。
 */
public class DocumentDto implements Serializable {

	/**
	 * Fixed serialization version; changing it breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	private String int_id = "";// 公文 id

	private String member = "";// 发起人 int_id

	private String username = "";// 发起人姓名

	private String di = "";// 文号的字（如 某工字）

	private String hao = "";// 文号的号，发布时填写

	private String reason = "";// 事由

	private String send_date = "";// 发布时间

	private String create_time = "";// 发起时间

	private String is_pass = "";// 0 被驳回, 1 已通过, 2 审批中, 3 已发布

	private String institution = "";// 发文机关

	private String company = "";// 主办单位

	/**
	 * The HTML and plain-text bodies are independent fields; this class does not choose between
	 * them.
	 */
	private String document_content = "";// 正文（HTML）

	private String txt_content = "";// 正文（纯文本，没有 HTML 时用）

	/**
	 * The read state is a string code, not a boolean, so compare it as text.
	 */
	private String isread = "";// 0 未读, 1 已读

	public String getInt_id() {
		// Null-safe getter: a null passed to setInt_id reads back as "", and every getter below
		// follows the same pattern.
		return int_id == null ? "" : int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getMember() {
		return member == null ? "" : member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getUsername() {
		return username == null ? "" : username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDi() {
		return di == null ? "" : di;
	}

	public void setDi(String di) {
		this.di = di;
	}

	public String getHao() {
		return hao == null ? "" : hao;
	}

	public void setHao(String hao) {
		this.hao = hao;
	}

	public String getReason() {
		return reason == null ? "" : reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getSend_date() {
		return send_date == null ? "" : send_date;
	}

	public void setSend_date(String send_date) {
		this.send_date = send_date;
	}

	public String getCreate_time() {
		return create_time == null ? "" : create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getIs_pass() {
		return is_pass == null ? "" : is_pass;
	}

	public void setIs_pass(String is_pass) {
		this.is_pass = is_pass;
	}

	public String getInstitution() {
		return institution == null ? "" : institution;
	}

	public void setInstitution(String institution) {
		this.institution = institution;
	}

	public String getCompany() {
		return company == null ? "" : company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDocument_content() {
		return document_content == null ? "" : document_content;
	}

	public void setDocument_content(String document_content) {
		this.document_content = document_content;
	}

	public String getTxt_content() {
		return txt_content == null ? "" : txt_content;
	}

	public void setTxt_content(String txt_content) {
		this.txt_content = txt_content;
	}

	public String getIsread() {
		return isread == null ? "" : isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	/** 文号，如 "(某工字) 第 12 号"；还没有号时只有字 */
	public String getZihao() {
		// Goes through the null-safe getter, so a null di gives "()" rather than "(null)".
		String str = "(" + getDi() + ")";
		// Trace: di "X" and hao "12" give "(X) 第 12 号"; with hao "" only "(X)" is returned.
		if (getHao().length() > 0) {
			str += " 第 " + getHao() + " 号";
		}
		return str;
	}
}
