/*
 * Holds one advertisement entry as three strings: a type code, text content and a picture address.
 * The adType_0 to adType_5 constants are the string codes "0" to "5".
 */
package com.caldanor.czzgh.bean;

/**
 * <p>
 * Description: 广告显示的每一个Item
 */
public class AdItem {

    /**
     * These are not final, so assigning to one changes the value every reader sees; compare them
     * with equals.
     */
    public static String adType_0 = "0";
    public static String adType_1 = "1";
    public static String adType_2 = "2";
    public static String adType_3 = "3";
    public static String adType_4 = "4";
    public static String adType_5 = "5";

    /**
     * All three fields start as empty strings, so getters return null only after a setter is given
     * null.
     */
    private String adType = "";
    private String adContent = "";
    private String adPicUrl = "";

    public AdItem() {
        super();
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdContent() {
        return adContent;
    }

    public void setAdContent(String adContent) {
        this.adContent = adContent;
    }

    public String getAdPicUrl() {
        return adPicUrl;
    }

    public void setAdPicUrl(String adPicUrl) {
        this.adPicUrl = adPicUrl;
    }

}
