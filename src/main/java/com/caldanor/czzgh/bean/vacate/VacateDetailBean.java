/*
 * Pairs a bespeak id with a user id and renders the two as a JSON object string.
 */
package com.caldanor.czzgh.bean.vacate;

public class VacateDetailBean {
	private String bespeak_id = "";
	private String user_id = "";

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getBespeak_id() {
		return bespeak_id;
	}

	public void setBespeak_id(String bespeak_id) {
		this.bespeak_id = bespeak_id;
	}
	
	public String toJson() {
		// Built by concatenation, so each value goes through escape; with ids 7 and a"b the result
		// is {"bespeak_id":"7","user_id":"a\"b"}.
		String json = "{\"bespeak_id\":\""+escape(bespeak_id)+"\",\"user_id\":\""+escape(user_id)+"\"}";
		return json;
	}

	// Escapes backslashes and quotes so values cannot break out of the JSON string
	private static String escape(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped; the reverse order would double the
		// backslash just added in front of each quote.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

}
