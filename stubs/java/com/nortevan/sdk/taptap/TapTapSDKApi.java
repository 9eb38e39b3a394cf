package com.nortevan.sdk.taptap;

import android.app.Activity;
import android.text.TextUtils;

import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.sdk.taptap.callback.LoginCallback;

import java.util.UUID;

/**
 * Stand-in for the TapTap sign-in module: fails when TAPTAP_CLIENT_ID is not set, else logs in as
 * "TapTap" partner with a made-up TapTap account id, kept for the process.
 */
public class TapTapSDKApi {

    private static final TapTapSDKApi INSTANCE = new TapTapSDKApi();
    private final String openId = UUID.randomUUID().toString();

    public static TapTapSDKApi getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, final LoginCallback callback) {
        // Unset id answers inline, before login returns, with code -1; otherwise each dispatcher
        // result from partner is passed to the callback unchanged.
        if (TextUtils.isEmpty(MetaData.getInstance(activity).getValue(MetaData.MetaDataKey.TAPTAP_CLIENT_ID))) {
            callback.onLoginFailure(-1, "TapTap is not configured");
            return;
        }
        GoatHttpApi.partner(activity, "TapTap", String.format("{\"openid\":\"%s\"}", openId), new GoatIDispatcher<GoatUser>() {
            @Override
            public void onSuccess(String message, GoatUser data) {
                callback.onLoginSuccess(message, data);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onLoginFailure(code, message);
            }

            @Override
            public void onError(Exception e) {
                callback.onLoginError(e);
            }
        });
    }
}
