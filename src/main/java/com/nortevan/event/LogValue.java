/*
 * Log body filled at construction from Build, Device, MetaData and the stored auth user, with Gson
 * serializing the public fields. The only renamed keys are apiversion and ad_id.
 */
package com.nortevan.event;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.MetaData;
import com.nortevan.network.storage.AccessUserStorage;
import com.google.gson.annotations.SerializedName;

public class LogValue {

    @SerializedName("apiversion")
    public String apiVersion = "v2";
    public String userId = "";
    public String deviceType = "android";
    public String deviceName;
    public String deviceOsVersion;
    public String deviceId;
    public String ip;
    public String platform;
    public String appId;
    public String advertisingId = "";
    public String sdkVersion;
    public String appVersion;
    public String timestamp;
    public String language;
    public String imei;
    @SerializedName("ad_id")
    public String adId = "";
    /**
     * The constructor does not touch oid, cid and aid, so they keep "0" unless set later.
     */
    public String oid = "0";
    public String cid = "0";
    public String aid = "0";
    public String androidId;
    public String serial;
    public String oaid;
    public String gameId;

    public LogValue(Context context) {
        MetaData metaData = MetaData.getInstance(context);
        userId = AccessUserStorage.getAuthUser(context).getUserId();
        deviceName = Build.MODEL;
        deviceOsVersion = Build.VERSION.RELEASE;
        serial = Device.get(9);
        ip = Device.get(6);
        deviceId = Device.get(5);
        androidId = Device.get(3);
        advertisingId = Device.get(4);
        language = Device.get(2);
        appVersion = Device.get(1);
        // Seconds since the epoch as a decimal string, from integer division of the milliseconds.
        timestamp = System.currentTimeMillis() / 1000 + "";
        gameId = metaData.getValue(MetaData.MetaDataKey.GOAT_GAME_ID);
        platform = metaData.getPlatform();
        appId = metaData.getValue(MetaData.MetaDataKey.GOAT_APP_ID);
        // A null or empty app id from meta-data falls back to the package name.
        if (TextUtils.isEmpty(appId)) {
            appId = context.getPackageName();
        }
        imei = Device.get(8);
        oaid = Device.get(7);
        sdkVersion = "3.2.55";
        // adId is cleared again here, so a new instance always starts with it empty.
        adId = "";
    }

}
