/*
 * Holds one lodging row as six free-text values whose meanings are fixed by position, as the class
 * comment lists. value6 is stored as given, not computed from value3 to value5.
 */
package com.caldanor.czzgh.bean.yongcan;

import com.caldanor.czzgh.bean.BaseBean;

import java.io.Serializable;

/**
 * 住宿信息：value1 住宿地点，value2 天数，value3 套间，value4 标间，value5 单间，value6 共需房间
 */
public class ZhusuBean extends BaseBean implements Serializable {
	/**
	 * All six start as "", so an unfilled row reads as empty text, not null.
	 */
	private String value1 = "";
	private String value2 = "";
	private String value3 = "";
	private String value4 = "";
	private String value5 = "";
	private String value6 = "";

	/**
	 * A no-argument constructor, so the bean can be created empty and filled through the setters.
	 */
	public ZhusuBean() {
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public String getValue3() {
		return value3;
	}

	public void setValue3(String value3) {
		this.value3 = value3;
	}

	public String getValue4() {
		return value4;
	}

	public void setValue4(String value4) {
		this.value4 = value4;
	}

	public String getValue5() {
		return value5;
	}

	public void setValue5(String value5) {
		this.value5 = value5;
	}

	public String getValue6() {
		return value6;
	}

	public void setValue6(String value6) {
		this.value6 = value6;
	}
}
