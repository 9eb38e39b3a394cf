/*
 * Gathers the fields shared by the outgoing requests when it is constructed. Values come from the
 * stored user, the device, the channel info and the app meta-data. The later setters can replace
 * the constructor's values before the request is sent.
 */
package com.nortevan.network.http;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.advertising.ChannelInfo;
import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.MetaData;
import com.nortevan.network.storage.AccessUserStorage;

/**
 * The fields every request carries, filled from the device, the meta-data and the stored user.
 */
public class BaseReq {

    private String authorization;
    private String deviceId;
    private String gameId;
    private String appId;
    private String advertisingId;
    private String cid;
    private String aid;
    private String oid;
    private String platform;
    private String sdkVersion;

    public BaseReq(Context context) {
        MetaData metaData = MetaData.getInstance(context);
        // getAuthUser returns a new GoatUser when nothing is stored, so this call works before
        // login; the token is then whatever a fresh GoatUser reports.
        authorization = AccessUserStorage.getAuthUser(context).getToken();
        deviceId = Device.get(5);
        gameId = metaData.getValue(MetaData.MetaDataKey.GOAT_GAME_ID);
        appId = metaData.getValue(MetaData.MetaDataKey.GOAT_APP_ID);
        // Same fallback as LogValue.
        if (TextUtils.isEmpty(appId)) {
            appId = context.getPackageName();
        }
        advertisingId = Device.get(4);
        cid = ChannelInfo.get(20003);
        aid = ChannelInfo.get(20001);
        oid = ChannelInfo.get(20002);
        // Filled from the meta-data here; setPlatform can override it afterwards.
        platform = metaData.getPlatform();
        sdkVersion = "3.2.55";
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * Overrides the meta-data game id read in the constructor; the last call wins.
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
