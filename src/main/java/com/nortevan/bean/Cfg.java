/*
 * Holds configuration values that Gson maps from JSON through the SerializedName key on each
 * private field, exposed through plain getter and setter pairs with no logic. It carries four
 * support or site URLs, the privacy, service and terms agreement URLs, an int privacy-popup flag
 * and three boolean switches for phone registration, visitor login and phone change.
 */
package com.nortevan.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 配置实体类
 */
public class Cfg {


    /**
     * Each SerializedName fixes the snake_case JSON key, so renaming a Java field leaves the wire
     * format unchanged, while editing an annotation changes which key is read.
     */
    @SerializedName("cs_url")
    private String csUrl;//第三方客服URL
    @SerializedName("gt_url")
    private String gtUrl;//游戏论坛URL
    @SerializedName("xk_url")
    private String xkUrl;//皇家客服
    @SerializedName("game_url")
    private String gameUrl;//游戏官网

    @SerializedName("privacy_agreement_url")
    private String privacyAgreementUrl;         //隐私协议
    @SerializedName("service_agreement_url")
    private String serviceAgreementUrl;         //用户服务协议
    /**
     * Unlike the three can_* switches this flag is an int, so Gson expects a JSON number here, and
     * a JSON true or false would not parse into it.
     */
    @SerializedName("is_show_privacy")
    private int isShowPrivacy;//是否需要隐私协议弹窗
    /**
     * A key missing from the JSON leaves its boolean at the Java default, so an absent can_*
     * switch reads as false.
     */
    @SerializedName("can_register_common")
    private boolean canRegisterCommon;//是否可手机号注册
    @SerializedName("can_visitor_login")
    private boolean canVisitorLogin;//是否可游客登录
    @SerializedName("can_change_phone")
    private boolean canChangePhone;//是否可变更手机号
    @SerializedName("agreement_terms_url")
    private String agreementTermsUrl;// 协议网址

    public String getCsUrl() {
        return csUrl;
    }

    public void setCsUrl(String csUrl) {
        this.csUrl = csUrl;
    }

    public String getGtUrl() {
        return gtUrl;
    }

    public void setGtUrl(String gtUrl) {
        this.gtUrl = gtUrl;
    }

    public String getXkUrl() {
        return xkUrl;
    }

    public void setXkUrl(String xkUrl) {
        this.xkUrl = xkUrl;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public void setPrivacyAgreementUrl(String privacyAgreementUrl) {
        this.privacyAgreementUrl = privacyAgreementUrl;
    }

    public String getServiceAgreementUrl() {
        return serviceAgreementUrl;
    }

    public void setServiceAgreementUrl(String serviceAgreementUrl) {
        this.serviceAgreementUrl = serviceAgreementUrl;
    }

    public int getIsShowPrivacy() {
        return isShowPrivacy;
    }

    public void setIsShowPrivacy(int isShowPrivacy) {
        this.isShowPrivacy = isShowPrivacy;
    }

    public boolean isCanRegisterCommon() {
        return canRegisterCommon;
    }

    public void setCanRegisterCommon(boolean canRegisterCommon) {
        this.canRegisterCommon = canRegisterCommon;
    }

    public boolean isCanVisitorLogin() {
        return canVisitorLogin;
    }

    public void setCanVisitorLogin(boolean canVisitorLogin) {
        this.canVisitorLogin = canVisitorLogin;
    }

    public boolean isCanChangePhone() {
        return canChangePhone;
    }

    public void setCanChangePhone(boolean canChangePhone) {
        this.canChangePhone = canChangePhone;
    }

    public String getAgreementTermsUrl() {
        return agreementTermsUrl;
    }

    public void setAgreementTermsUrl(String agreementTermsUrl) {
        this.agreementTermsUrl = agreementTermsUrl;
    }
}
