package com.nortevan.sdk.bean;

/**
 * A remembered login: phone (loginCacheType 3001) or account and password (3002).
 */
public class GoatLoginAccount {

    private String username;
    private String pwd;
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
