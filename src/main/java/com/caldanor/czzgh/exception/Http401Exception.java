/*
 * A NetException subtype whose no-argument constructor sets its own short fixed message.
 */
package com.caldanor.czzgh.exception;

/**
 * 401断网或服务器之间通讯超时
 *
 */
public class Http401Exception extends NetException {
	private static final long serialVersionUID = 2761282222592857650L;
	public Http401Exception(){
		this.message="超时";
	}
}
