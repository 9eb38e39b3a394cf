/*
 * No call here checks enable or needs init first, and none keeps state, so any call order just
 * logs.
 */
package com.nortevan.plugin.baidu;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.utils.MetaData;

import java.util.Arrays;

/**
 * Stand-in for the Baidu action-tracking plugin: on only when BAIDU_ACTION_SET_ID is set; every
 * call is logged and does nothing else.
 */
public class GoatBaidu {

    public static boolean enable(Context context) {
        return !TextUtils.isEmpty(MetaData.getInstance(context).getValue(MetaData.MetaDataKey.BAIDU_ACTION_SET_ID));
    }

    public static void init(Context context, boolean isDebug) {
        Log.d("GoatBaidu", "init " + context + ", " + isDebug);
    }

    public static void trackRegisterEvent() {
        Log.d("GoatBaidu", "trackRegisterEvent");
    }

    public static void trackRevenueEvent(String amount) {
        Log.d("GoatBaidu", "trackRevenueEvent " + amount);
    }

    public static void trackCreateRoleEvent() {
        Log.d("GoatBaidu", "trackCreateRoleEvent");
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("GoatBaidu", "onRequestPermissionsResult " + requestCode + ", " + Arrays.toString(permissions) + ", " + Arrays.toString(grantResults));
    }
}
