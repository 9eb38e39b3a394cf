package com.nortevan.sdk.bean;

/**
 * A remembered login: phone (loginCacheType 3001) or account (3002). The password is transient:
 * it is never stored, so a picked account is not filled with it.
 */
public class GoatLoginAccount {

    private String username;
    private transient String pwd;
    private int loginCacheType;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getLoginCacheType() {
        return loginCacheType;
    }

    public void setLoginCacheType(int loginCacheType) {
        this.loginCacheType = loginCacheType;
    }
}
