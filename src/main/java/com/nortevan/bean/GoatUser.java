package com.nortevan.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user as the server answers it.
 */
public class GoatUser {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("token")
    private String token;
    /**
     * How the account was registered: goat, phone, visitor, wechat or taptap.
     */
    @SerializedName("source_type")
    private String sourceType;
    /**
     * Sent to the ad plugins with register events.
     */
    @SerializedName("user_type")
    private String userType;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getUserType() {
        return userType;
    }
}
