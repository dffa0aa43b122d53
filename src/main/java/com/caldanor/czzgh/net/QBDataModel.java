/*
 * Common result model for network calls: a service response code plus an error code and message.
 * isSuccess is true only when responseCode equals RESPONSE_CODE_SCUESS (1000).
 */
package com.caldanor.czzgh.net;

public class QBDataModel {

    //请求成功
    public static final int RESPONSE_CODE_SCUESS = 1000;
    //网络服务 强制升级
    public static final int RESPONSE_CODE_NEEDFORCE_UPDATE = 1001;
    //服务 维护
    public static final int RESPONSE_CODE_SERVICE_MAINTENANCE = 1002;
    //有新的版本，是否需要升级
    public static final int RESPONSE_CODE_HAS_NEW_VERSION = 1003;
    //会话超时
    public static final int RESPONSE_CODE_SESSION_TIMOUT = 1004;

    public static final int RESPONSE_CODE_HAS_ERROR = 1005;


    /**
     * Starts at 0, which matches none of the codes above, so a model built with the no-argument
     * constructor reports isSuccess false until a code is set.
     */
    private int responseCode = 0;// 返回码:
    private String errorMsg = null;// service处理错误时传送的信息
    private int errorCode = 0;// service处理错误时传送的信息标识


    public QBDataModel() {
    }

    /**
     * Argument order is responseCode, errorCode, errorMsg; both codes are ints, so swapping them
     * still compiles.
     */
    public QBDataModel(int responseCode, int errorCode, String errorMsg) {
        this.responseCode = responseCode;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getMessage() {
        return errorMsg;
    }


    public void setMessage(String message) {
        this.errorMsg = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public boolean isSuccess() {
        return this.responseCode == RESPONSE_CODE_SCUESS;
    }

}
