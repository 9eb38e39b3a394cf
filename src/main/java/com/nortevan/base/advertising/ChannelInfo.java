/*
 * Maps a channel type to its meta-data key and reads that value through MetaData, using the
 * current activity as the context. With no activity, or for any type outside 20001 to 20003, it
 * returns an empty string.
 */
package com.nortevan.base.advertising;

import android.content.Context;

import com.nortevan.base.context.ContextManager;
import com.nortevan.base.utils.MetaData;

/**
 * Channel ids from the meta-data: 20001 aid, 20002 oid, 20003 cid; "" when absent.
 */
public class ChannelInfo {

    public static String get(int type) {
        Context context = ContextManager.getActivity();
        // Checked before the switch, so even a valid type gives "" until an activity has been set.
        if (context == null) {
            return "";
        }
        String key;
        switch (type) {
            case 20001:
                key = MetaData.MetaDataKey.GOAT_AID;
                break;
            case 20002:
                key = MetaData.MetaDataKey.GOAT_OID;
                break;
            case 20003:
                key = MetaData.MetaDataKey.GOAT_CID;
                break;
            default:
                return "";
        }
        return MetaData.getInstance(context).getValue(key);
    }
}
