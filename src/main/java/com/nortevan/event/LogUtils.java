/*
 * Builds log payloads for LogManager. Each method wraps one LogEntity that holds an event name, a
 * timestamp in whole seconds and a BaseReq body, and returns it as a one-element JSON array
 * string.
 */
package com.nortevan.event;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.advertising.ChannelInfo;
import com.nortevan.base.utils.MetaData;
import com.nortevan.network.http.BaseReq;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LogUtils {

    public <T extends BaseReq> LogEntity<T> generateLogEntity(Context context, String event, T baseReq) {
        MetaData metaData = MetaData.getInstance(context);
        // Each of the three channel ids falls back to "0" when ChannelInfo returns null or empty,
        // so these fields always carry a value.
        String cid = ChannelInfo.get(20003);
        if (TextUtils.isEmpty(cid)) {
            cid = "0";
        }
        baseReq.setCid(cid);

        String aid = ChannelInfo.get(20001);
        if (TextUtils.isEmpty(aid)) {
            aid = "0";
        }
        baseReq.setAid(aid);

        String oid = ChannelInfo.get(20002);
        if (TextUtils.isEmpty(oid)) {
            oid = "0";
        }
        baseReq.setOid(oid);

        baseReq.setGameId(metaData.getValue(MetaData.MetaDataKey.GOAT_GAME_ID));
        baseReq.setPlatform(metaData.getPlatform());
        baseReq.setSdkVersion("3.2.55");
        // Seconds come from integer division and a cast to int: 12345678 ms becomes 12345.
        return new LogEntity<>(event, (int) (System.currentTimeMillis() / 1000L), baseReq);
    }

    public <T extends BaseReq> String generateLogEntityList(Context context, String event, T baseReq) {
        LogEntity<T> entity = generateLogEntity(context, event, baseReq);
        List<LogEntity<T>> list = new ArrayList<>();
        list.add(entity);
        String result = null;
        try {
            // result stays null if Gson throws, and LogManager.uploadLogs then skips the send.
            result = new Gson().toJson(list);
        } catch (Exception e) {

        }
        return result;
    }


    public <T extends BaseReq> String generateLogEntityList(Context context, String event, T baseReq, HashMap<String, String> params) {
        // Unlike the three-argument overload this one does not call generateLogEntity, so cid,
        // aid, oid, game id, platform and SDK version are set on baseReq only if the caller set
        // them.
        LogEntity<T> entity = new LogEntity<>(event, (int) (System.currentTimeMillis() / 1000L), baseReq);
        Gson gson = new Gson();
        JsonObject jsonObject = gson.toJsonTree(entity).getAsJsonObject();
        if (params != null && !params.isEmpty()) {
            // 额外参数写入 value 对象
            JsonObject valueJsonObject = jsonObject.get("value").getAsJsonObject();
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                // addProperty replaces an existing member, so a param whose key matches a field
                // already in value overwrites that field.
                valueJsonObject.addProperty(next.getKey(), next.getValue());
            }
        }
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(jsonObject);
        return jsonArray.toString();
    }


}
