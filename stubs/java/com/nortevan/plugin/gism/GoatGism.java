/*
 * No call checks enable or init first; none keeps state, so onAppActive and onExit only log.
 */
package com.nortevan.plugin.gism;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.utils.MetaData;

/**
 * Stand-in for the Gism (UC) ad-attribution plugin: on only when GISM_APP_ID is set; every call
 * is logged and does nothing else.
 */
public class GoatGism {

    public static boolean enable(Context context) {
        return !TextUtils.isEmpty(MetaData.getInstance(context).getValue(MetaData.MetaDataKey.GISM_APP_ID));
    }

    public static void init(Application application, boolean isDebug) {
        Log.d("GoatGism", "init " + application + ", " + isDebug);
    }

    public static void onAppActive() {
        Log.d("GoatGism", "onAppActive");
    }

    public static void trackRegisterEvent(String userType) {
        Log.d("GoatGism", "trackRegisterEvent " + userType);
    }

    public static void trackRevenueEvent(String amount, String skuDesc, String payWay, String currency) {
        Log.d("GoatGism", "trackRevenueEvent " + amount + ", " + skuDesc + ", " + payWay + ", " + currency);
    }

    public static void trackCreateRoleEvent() {
        Log.d("GoatGism", "trackCreateRoleEvent");
    }

    public static void onExit() {
        Log.d("GoatGism", "onExit");
    }
}
