package com.nortevan.bean;

public class ApiConstants {

    /**
     * Relative path of the heartbeat log endpoint; both slashes belong to it.
     */
    public static final String POST_LOG_HEARTBEAT = "/sdkhblog/v1/";  //心跳接口
    public static final String POST_LOG_COMMON = "/sdklog/v1/";  //common logs
    public static final String POST_SEND_SMS = "/sendsms/v1/";  //send an SMS code
    public static final String POST_SMS_LOGIN = "/smslogin/v1/";  //SMS code login
    public static final String POST_REGISTER_COMMON = "/register/v1/";  //account registration
    public static final String POST_THIRD_LOGIN = "/thirdlogin/v1/";  //account and password login
    public static final String POST_PARTNER_LOGIN = "/partner/v1/";  //WeChat / TapTap login
    public static final String POST_VISITOR_LOGIN = "/visitor/v1/";  //visitor login
    public static final String POST_BIND_PHONE = "/bindphone/v1/";  //bind a phone
    public static final String POST_CHANGE_PHONE = "/changephone/v1/";  //change the phone
    public static final String POST_VERIFY_CODE = "/verifycode/v1/";  //check an SMS code
    public static final String POST_ADDICTION_REPORT = "/addiction/v1/";  //play-time report
    public static final String POST_LOGOUT = "/logout/v1/";  //logout
    public static final String POST_CONFIG = "/config/v1/";  //config
    public static final String POST_USER_INFO = "/userinfo/v1/";  //user info
    public static final String POST_REAL_NAME = "/realname/v1/";  //real name

}
