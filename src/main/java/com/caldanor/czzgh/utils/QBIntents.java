/*
 * Holds string constants for the app's custom intent actions and extras. They cover a share
 * action, single and multiple picture-pick actions, and keys for shared text with commodity, task,
 * link and type variants. Both classes have private constructors and serve only as constant
 * holders.
 */
package com.caldanor.czzgh.utils;

/**
 * @Describe app所需要的常量
 */
public final class QBIntents {
	
    /**
     * The private constructor keeps this holder from being instantiated.
     */
    private QBIntents() {
    	
    }
    
	public static final class Share {
	    /**
	     * 分享的Intent action
	     */
	    public static final String ACTION = "com.caldanor.czzgh.SHARE";
	    
	    /**
	     * 图片选取
	     */
	    public static final String ACTION_PICK ="com.caldanor.czzgh.picture.ACTION_PICK";
	    /**
	     * The multiple-pick action is a distinct action string from ACTION_PICK.
	     */
	    public static final String ACTION_MULTIPLE_PICK ="com.caldanor.czzgh.picture.ACTION_MULTIPLE_PICK";
	    
	    /**
	     * 分享时附带的文字
	     */
	    public static final String EXTRA_TEXT = "com.caldanor.czzgh.extra.TEXT";
	    /**
	     * These extra keys sit beside EXTRA_TEXT and share its package prefix, so each one is a
	     * separate key in the same Intent.
	     */
	    public static final String EXTRA_TEXT_COMMODITY = "com.caldanor.czzgh.extra.TEXT_COMMODITY";
	    public static final String EXTRA_TEXT_TASK = "com.caldanor.czzgh.extra.TEXT_TASK";
	    public static final String EXTRA_TEXT_LINK = "com.caldanor.czzgh.extra.TEXT_LINK";
	    public static final String EXTRA_TEXT_TYPE = "com.caldanor.czzgh.extra.TEXT_TYPE";
	    private Share() {
	    }
	  }
}
