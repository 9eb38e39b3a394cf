package com.nortevan.plugin.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.utils.MetaData;

/**
 * Stand-in for the GDT (Tencent ads) attribution plugin: on only when GDT_SET_ID is set; every
 * call is logged and does nothing else.
 */
public class GoatGDT {

    public static boolean enable(Context context) {
        return !TextUtils.isEmpty(MetaData.getInstance(context).getValue(MetaData.MetaDataKey.GDT_SET_ID));
    }

    public static void init(Context context) {
        Log.d("GoatGDT", "init " + context);
    }

    public static void setUniqueId(String uniqueId) {
        Log.d("GoatGDT", "setUniqueId " + uniqueId);
    }

    public static void trackRegisterEvent(String userType) {
        Log.d("GoatGDT", "trackRegisterEvent " + userType);
    }

    public static void trackRevenueEvent(String amount, String skuDesc) {
        Log.d("GoatGDT", "trackRevenueEvent " + amount + ", " + skuDesc);
    }

    public static void trackCreateRoleEvent(String roleName) {
        Log.d("GoatGDT", "trackCreateRoleEvent " + roleName);
    }

    public static void onResume() {
        Log.d("GoatGDT", "onResume");
    }
}
