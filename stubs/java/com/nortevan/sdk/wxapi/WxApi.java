package com.nortevan.sdk.wxapi;

import android.app.Activity;
import android.text.TextUtils;

import com.nortevan.base.utils.MetaData;

import java.util.UUID;

/**
 * Stand-in for the WeChat sign-in app: fails when WX_APP_ID is not set, else hands back a fresh
 * auth code.
 */
public class WxApi {

    private static final WxApi INSTANCE = new WxApi();

    public static WxApi getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, WxLoginSuccessCallback callback) {
        if (TextUtils.isEmpty(MetaData.getInstance(activity).getValue(MetaData.MetaDataKey.WX_APP_ID))) {
            callback.failure(-1);
        } else {
            callback.authCode(UUID.randomUUID().toString());
        }
    }

    public interface WxLoginSuccessCallback {
        void authCode(String code);

        void failure(int errorCode);
    }
}
