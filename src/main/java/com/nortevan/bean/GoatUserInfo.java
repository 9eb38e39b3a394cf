/*
 * Carries account details that Gson maps from JSON: the account string under key goat, a phone, a
 * WeChat-bound flag, an auth status code and an auto-report flag, each with a getter and setter.
 */
package com.nortevan.bean;

import com.google.gson.annotations.SerializedName;

public class GoatUserInfo {

    @SerializedName("goat")
    private String goatAccount;
    private String phone;
    /**
     * The accessors for boolean fields named isX drop the prefix (isWeChatBind, setWeChatBind),
     * while the JSON key comes only from the annotation, here weChat.
     */
    @SerializedName("weChat")
    private boolean isWeChatBind;
    @SerializedName("auth_status")
    private int authStatus;//实名认证标识
    @SerializedName("is_auto_report_account")
    private boolean isAutoReportAccount;

    public String getGoatAccount() {
        return goatAccount;
    }

    public void setGoatAccount(String goatAccount) {
        this.goatAccount = goatAccount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isWeChatBind() {
        return isWeChatBind;
    }

    public void setWeChatBind(boolean weChatBind) {
        isWeChatBind = weChatBind;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public boolean isAutoReportAccount() {
        return isAutoReportAccount;
    }

    public void setAutoReportAccount(boolean autoReportAccount) {
        isAutoReportAccount = autoReportAccount;
    }
}
