/*
 * Holds one meal entry as four strings: address, count, time and type. Each starts as "". It
 * extends BaseBean and is Serializable.
 */
package com.caldanor.czzgh.bean.yongcan;

import com.caldanor.czzgh.bean.BaseBean;

import java.io.Serializable;

public class ShisuBean extends BaseBean implements Serializable {
	private String eat_address = "";
	/**
	 * A count kept as a String, so callers must parse it themselves.
	 */
	private String eat_num = "";
	private String eat_time = "";
	private String eat_type = "";

	public String getEat_address() {
		return eat_address;
	}

	public void setEat_address(String eat_address) {
		this.eat_address = eat_address;
	}

	public String getEat_num() {
		return eat_num;
	}

	public void setEat_num(String eat_num) {
		this.eat_num = eat_num;
	}

	public String getEat_time() {
		return eat_time;
	}

	public void setEat_time(String eat_time) {
		this.eat_time = eat_time;
	}

	public String getEat_type() {
		return eat_type;
	}

	public void setEat_type(String eat_type) {
		this.eat_type = eat_type;
	}

}
