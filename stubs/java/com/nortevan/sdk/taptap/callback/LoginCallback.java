package com.nortevan.sdk.taptap.callback;

import com.nortevan.bean.GoatUser;

/**
 * Stand-in for the TapTap module's login callback.
 */
public interface LoginCallback {
    void onLoginSuccess(String message, GoatUser user);

    void onLoginFailure(int code, String message);

    void onLoginError(Exception e);
}
