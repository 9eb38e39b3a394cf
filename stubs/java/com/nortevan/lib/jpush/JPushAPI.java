package com.nortevan.lib.jpush;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.utils.MetaData;

/**
 * Stand-in for the JPush push module: on only when JPUSH_APPKEY is set; init is logged and does
 * nothing else.
 */
public class JPushAPI {

    private static final JPushAPI INSTANCE = new JPushAPI();

    public static JPushAPI getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean isDebug) {
        Log.d("JPushAPI", "init " + application + ", " + isDebug);
    }

    public boolean enable(Context context) {
        return !TextUtils.isEmpty(MetaData.getInstance(context).getValue("JPUSH_APPKEY"));
    }
}
