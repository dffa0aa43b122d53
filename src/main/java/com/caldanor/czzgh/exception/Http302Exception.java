/*
 * A network exception whose no-argument constructor sets the same fixed message as NetException's
 * default constructor.
 */
package com.caldanor.czzgh.exception;

/**
 * 该请求的资源转移了路径号为302
 * 
 */
public class Http302Exception extends NetException {
	
	private static final long serialVersionUID = 2761282222592857650L;
	
	public Http302Exception(){
		this.message="网络异常，无法连接钱宝网";
	}
}
