/*
 * Holds global switches: a fixed release flag, plus mutable static flags and a user-agent prefix
 * that any code may change at run time.
 */
package com.caldanor.czzgh.config;

public class GlobalVariable {
	
	public final static boolean is_Release = true;// 项目生成的时候，请修改为true

	/**
	 * 如果想写入logfile到sdcard中，修改为True
	 */
	public static  boolean isAllowWriteLogFile = true;
		
	public static String USER_AGENT = "android" + "/";
	public static boolean VERSION_302 = true;
	
}
