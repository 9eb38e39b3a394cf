/*
 * No call checks enable or init first; none keeps state, so onResume and onPause need no pairing
 * and only log.
 */
package com.nortevan.plugin.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.utils.MetaData;

/**
 * Stand-in for the KuaiShou ad-attribution plugin: on only when KS_APP_ID is set; every call is
 * logged and does nothing else.
 */
public class GoatKuaiShou {

    public static boolean enable(Context context) {
        return !TextUtils.isEmpty(MetaData.getInstance(context).getValue(MetaData.MetaDataKey.KS_APP_ID));
    }

    public static void init(Activity activity, boolean isDebug) {
        Log.d("GoatKuaiShou", "init " + activity + ", " + isDebug);
    }

    public static void onAppActive() {
        Log.d("GoatKuaiShou", "onAppActive");
    }

    public static void trackRegisterEvent() {
        Log.d("GoatKuaiShou", "trackRegisterEvent");
    }

    public static void trackRevenueEvent(String amount) {
        Log.d("GoatKuaiShou", "trackRevenueEvent " + amount);
    }

    public static void trackCreateRoleEvent(String roleName) {
        Log.d("GoatKuaiShou", "trackCreateRoleEvent " + roleName);
    }

    public static void onResume(Activity activity) {
        Log.d("GoatKuaiShou", "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.d("GoatKuaiShou", "onPause " + activity);
    }
}
