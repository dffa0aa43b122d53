package com.caldanor.czzgh.net.http;

/**
 * Envelope whose payload is kept as JSON text (object or array) in "data".
 */
@SuppressWarnings("serial")
public class QBStringDataModel extends QBDataModel {
	private String data;

	public QBStringDataModel() {
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
