/*
 * Base checked exception for network failures: constructors and subclasses write the protected
 * message field, and getMessage returns that field instead of the message kept by Exception
 * itself.
 */
package com.caldanor.czzgh.exception;

/**
 * 
 * 功能说明：网络异常基类
 *
 */
public class NetException extends Exception {
	private static final long serialVersionUID = 8718479860032388691L;
	protected String message;
	public NetException(){
		this.message="网络异常，无法连接钱宝网";
	}
	public NetException(String message){
		this.message=message;
	}
	
	@Override
	public String getMessage() {
		return this.message;
	}

}
