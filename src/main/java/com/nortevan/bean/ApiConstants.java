package com.nortevan.bean;

public class ApiConstants {

    /**
     * Relative path of the heartbeat log endpoint; both slashes belong to it.
     */
    public static final String POST_LOG_HEARTBEAT = "/sdkhblog/v1/";  //心跳接口

}
