package com.caldanor.czzgh.net.http;

import java.io.Serializable;

/**
 * Common server envelope built by Gson: returnCode (1 = success) and description.
 * The payload ("result"/"resultList") is not declared here; QBaoJsonRequest copies it
 * into "data" for subclasses.
 */
@SuppressWarnings("serial")
public class QBDataModel implements Serializable {
	private int returnCode;
	private String description;

	public QBDataModel() {
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getDescription() {
		return description;
	}
}
