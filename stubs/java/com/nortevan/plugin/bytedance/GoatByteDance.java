/*
 * No call checks enable or init first and none keeps state: setUniqueId stores nothing, so later
 * revenue and role events carry no id.
 */
package com.nortevan.plugin.bytedance;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.utils.MetaData;

/**
 * Stand-in for the ByteDance ad-attribution plugin: on only when TT_APP_ID is set; every call is
 * logged and does nothing else.
 */
public class GoatByteDance {

    public static boolean enable(Context context) {
        return !TextUtils.isEmpty(MetaData.getInstance(context).getValue(MetaData.MetaDataKey.TT_APP_ID));
    }

    public static void init(Context context, boolean isDebug) {
        Log.d("GoatByteDance", "init " + context + ", " + isDebug);
    }

    public static void setUniqueId(String uniqueId) {
        Log.d("GoatByteDance", "setUniqueId " + uniqueId);
    }

    public static void trackEvent(String eventName) {
        Log.d("GoatByteDance", "trackEvent " + eventName);
    }

    public static void trackRegisterEvent(String userType) {
        Log.d("GoatByteDance", "trackRegisterEvent " + userType);
    }

    public static void trackRevenueEvent(String skuId, String skuDesc, String payWay, String amount, String currency) {
        Log.d("GoatByteDance", "trackRevenueEvent " + skuId + ", " + skuDesc + ", " + payWay + ", " + amount + ", " + currency);
    }

    public static void trackCreateRoleEvent(String roleId) {
        Log.d("GoatByteDance", "trackCreateRoleEvent " + roleId);
    }

    public static void onResume(Activity activity) {
        Log.d("GoatByteDance", "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.d("GoatByteDance", "onPause " + activity);
    }
}
