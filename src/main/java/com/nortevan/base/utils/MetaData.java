/*
 * Reads the app's manifest meta-data bundle through the PackageManager, caching it in a
 * process-wide singleton, and returns values as strings. It also derives three settings: the game
 * key for an environment, the platform with a custom override, and the environment enum. setValue
 * writes into the cached in-memory bundle, so later reads in the same process see the new value.
 */
package com.nortevan.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortevan.open.GoatEnv;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MetaData {

    private Context context;
    private Bundle metaData;
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly constructed instance.
     */
    private volatile static MetaData INSTANCE;

    private MetaData(Context mContext) {
        context = mContext;
    }

    /**
     * Only the Context from the first call is stored; contexts passed on later calls are ignored.
     */
    public static MetaData getInstance(Context mContext) {
        if (INSTANCE == null) {
            synchronized (MetaData.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MetaData(mContext);
                }
            }
        }
        return INSTANCE;
    }


    public Bundle getBundle() {
        // The lookup runs again on every call while the cache is still null, for example after
        // NameNotFoundException or when the app declares no meta-data at all.
        if (metaData == null) {
            try {
                metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return metaData;
    }

    public String getValue(String key) {
        Bundle bundle = getBundle();
        // Uses get rather than getString so that non-string manifest values still come back as
        // text, e.g. an integer 123 gives "123"; a missing key or a missing bundle gives "".
        Object object = bundle != null ? bundle.get(key) : null;
        return object != null ? object.toString() : "";
    }

    public void setValue(String key, String value) {
        if (getBundle() != null) {
            getBundle().putString(key, value);
        }
    }

    /**
     * The stored value can be "test-live" style: with "abc-def", SANDBOX and FEATURE give "abc",
     * RELEASE and PREPARE give "def", and a null env gives "". A value without "-" is returned
     * unchanged for any env.
     */
    public String getGameKey(GoatEnv env) {
        String v = getValue(MetaDataKey.GOAT_GAME_KEY);
        if (v.contains("-")) {
            String[] vs = v.split("-");
            if (env == GoatEnv.SANDBOX || env == GoatEnv.FEATURE) {
                v = vs[0];
            } else if (env == GoatEnv.RELEASE || env == GoatEnv.PREPARE) {
                v = vs[1];
            } else {
                v = "";
            }
        }
        return v;
    }

    public String getPlatform() {
        String value = getValue(MetaDataKey.GOAT_CUSTOM_PLATFORM);
        // A non-empty custom platform takes precedence over the standard platform key.
        if (TextUtils.isEmpty(value)) {
            value = getValue(MetaDataKey.GOAT_PLATFORM);
        }
        return value;
    }

    public GoatEnv getEnv() {
        String value = getValue(MetaDataKey.GOAT_ENV);
        if (!TextUtils.isEmpty(value)) {
            // Lowercasing lets "Release" or "RELEASE" match; an unknown or missing value yields
            // null, so callers must handle null.
            value = value.toLowerCase();
            switch (value) {
                case "feature":
                    return GoatEnv.FEATURE;
                case "sandbox":
                    return GoatEnv.SANDBOX;
                case "prepare":
                    return GoatEnv.PREPARE;
                case "release":
                    return GoatEnv.RELEASE;
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * Key names of the manifest meta-data entries read through getValue; like Clazz.Name, it is
     * only a holder of inlined string constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MetaDataKey {

        String GOAT_GAME_KEY = "GOAT_GAME_KEY";

        String GOAT_PLATFORM = "GOAT_PLATFORM";
        String GOAT_CUSTOM_PLATFORM = "GOAT_CUSTOM_PLATFORM";
        String GOAT_ENV = "GOAT_ENV";
        String GOAT_TARGET = "GOAT_TARGET";
        String GOAT_API_URL = "GOAT_API_URL";

        String GOAT_APP_ID = "GOAT_APP_ID";
        String GOAT_CID = "GOAT_CID";

        String WX_APP_ID = "WX_APP_ID";
        String WX_PAY_TYPE = "WX_PAY_TYPE";
        String ALIPAY_PAY_TYPE = "ALIPAY_PAY_TYPE";

        String QHOPENSDK_APPKEY = "QHOPENSDK_APPKEY";
        String QHOPENSDK_PRIVATEKEY = "QHOPENSDK_PRIVATEKEY";

        String GISM_APP_ID = "GISM_APP_ID";
        String GISM_APP_CHANNEL = "GISM_APP_CHANNEL";
        String GISM_APP_NAME = "GISM_APP_NAME";

        String MI_APP_ID = "MI_APP_ID";
        String MI_APP_KEY = "MI_APP_KEY";

        String OPPO_APP_SECRET = "OPPO_APP_SECRET";

        String VIVO_APP_ID = "VIVO_APP_ID";

        String HB_LOGS_ENABLE = "HB_LOGS_ENABLE";

        //gdt
        String GDT_SET_ID = "GDT_SET_ID";
        String GDT_CHANNEL_ID = "GDT_CHANNEL_ID";
        String GDT_SECRET_KEY = "GDT_SECRET_KEY";
        //baidu
        String BAIDU_ACTION_SET_ID = "BAIDU_ACTION_SET_ID";
        String BAIDU_SECRET_KEY = "BAIDU_SECRET_KEY";
        //TT、KS
        String TT_APP_ID = "TT_APP_ID";
        String TT_CHANNEL = "TT_CHANNEL";
        String KS_APP_ID = "KS_APP_ID";
        String KS_APP_CHANNEL = "KS_APP_CHANNEL";
        String KS_APP_NAME = "KS_APP_NAME";

        String GOAT_AID = "GOAT_AID";
        String GOAT_OID = "GOAT_OID";
        String GOAT_GAME_ID = "GOAT_GAME_ID";
        String UC_GAME_ID = "UC_GAME_ID";
        String M4399_GAME_KEY = "M4399_GAME_KEY";
        String SHANYAN_APP_ID = "SHANYAN_APP_ID";
        String WX_LOGIN_ENABLE = "WX_LOGIN_ENABLE";
        String MEIZU_APP_ID = "MEIZU_APP_ID";
        String MEIZU_APP_KEY = "MEIZU_APP_KEY";
        String BUGLY_APP_ID = "BUGLY_APP_ID";

        String SHARK_APP_ID = "SHARK_APP_ID";
        String SHARK_APP_KEY = "SHARK_APP_KEY";

        String TTAD_APP_ID = "TTAD_APP_ID";
        String TTAD_APP_NAME = "TTAD_APP_NAME";

        String TAPTAP_CLIENT_ID = "TAPTAP_CLIENT_ID";
        String TAPTAP_CLIENT_TOKEN = "TAPTAP_CLIENT_TOKEN";
        String TAPTAP_SERVER_URL = "TAPTAP_SERVER_URL";
    }

}
