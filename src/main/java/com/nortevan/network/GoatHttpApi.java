/*
 * Wraps each server endpoint in a static method that names its path, reply type and extra fields
 * and hands them to post. post builds a JSON body from BaseReq plus the extra pairs, sends it on a
 * new thread with HttpURLConnection, and reads the reply's code, msg and data. The result is
 * posted to the main looper: a non-zero code goes to onFailure, code 0 to onSuccess and any
 * exception to onError. Each goes through GoatIDispatcherManager, so a null dispatcher is ignored.
 * A GoatUser reply is also saved by AccessUserStorage before the dispatcher sees it.
 */
package com.nortevan.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.ApiConstants;
import com.nortevan.bean.Cfg;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.http.BaseReq;
import com.nortevan.network.storage.AccessUserStorage;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The SDK server's API. Each call POSTs the common request fields plus its own as JSON to the
 * GOAT_API_URL meta-data + a path, off the main thread, and answers on the main looper.
 */
public class GoatHttpApi {

    /**
     * Gson is thread-safe, so this one instance serves both the calling thread and every request
     * thread.
     */
    private static final Gson gson = new Gson();

    public static void commonLog(Context context, String logs, GoatIDispatcher<None> d) {
        // logs is sent as one string field, not as a JSON array.
        post(context, ApiConstants.POST_LOG_COMMON, None.class, d, "logs", logs);
    }

    public static void uploadHeartbeatLogs(Context context, String logs, GoatIDispatcher<JsonObject> d) {
        post(context, ApiConstants.POST_LOG_HEARTBEAT, JsonObject.class, d, "logs", logs);
    }

    // type: login, bind, check_old or change_bind
    public static void sendSms(Context context, String area, String phone, String type, GoatIDispatcher<JsonObject> d) {
        post(context, ApiConstants.POST_SEND_SMS, JsonObject.class, d, "area", area, "phone", phone, "type", type);
    }

    public static void sms(Context context, String area, String phone, String code, GoatIDispatcher<GoatUser> d) {
        post(context, ApiConstants.POST_SMS_LOGIN, GoatUser.class, d, "area", area, "phone", phone, "code", code);
    }

    public static void registerCommon(Context context, String account, String pwd, GoatIDispatcher<GoatUser> d) {
        post(context, ApiConstants.POST_REGISTER_COMMON, GoatUser.class, d, "account", account, "password", pwd);
    }

    // jsonParams of type goat: {"account":..., "password":...}
    public static void thirdLogin(Context context, String type, String jsonParams, GoatIDispatcher<GoatUser> d) {
        // params is added as a JSON string that holds the encoded object, not as a nested object,
        // because toJsonTree of a String yields a string.
        post(context, ApiConstants.POST_THIRD_LOGIN, GoatUser.class, d, "type", type, "params", jsonParams);
    }

    // partner: WeChat (jsonParams {"code":...}) or TapTap
    public static void partner(Context context, String partner, String jsonParams, GoatIDispatcher<GoatUser> d) {
        post(context, ApiConstants.POST_PARTNER_LOGIN, GoatUser.class, d, "partner", partner, "params", jsonParams);
    }

    public static void visitor(Context context, GoatIDispatcher<GoatUser> d) {
        // Carries only the common request fields.
        post(context, ApiConstants.POST_VISITOR_LOGIN, GoatUser.class, d);
    }

    public static void bindPhone(Context context, String area, String phone, String code, GoatIDispatcher<GoatUser> d) {
        post(context, ApiConstants.POST_BIND_PHONE, GoatUser.class, d, "area", area, "phone", phone, "code", code);
    }

    // code: the new phone's change_bind code; oldCode: the old phone's check_old code
    public static void changePhone(Context context, String area, String phone, String code, String oldCode, GoatIDispatcher<JsonObject> d) {
        post(context, ApiConstants.POST_CHANGE_PHONE, JsonObject.class, d, "area", area, "phone", phone, "code", code, "old_code", oldCode);
    }

    public static void verifyPhoneCode(Context context, String phone, String code, String type, GoatIDispatcher<JsonObject> d) {
        post(context, ApiConstants.POST_VERIFY_CODE, JsonObject.class, d, "phone", phone, "code", code, "type", type);
    }

    // minutes played since the last report
    public static void addictionReport(Context context, int minutes, GoatIDispatcher<JsonObject> d) {
        // minutes is an int, so it goes out as a JSON number.
        post(context, ApiConstants.POST_ADDICTION_REPORT, JsonObject.class, d, "minutes", minutes);
    }

    public static void logout(Context context, GoatIDispatcher<None> d) {
        post(context, ApiConstants.POST_LOGOUT, None.class, d);
    }

    public static void config(Context context, GoatIDispatcher<Cfg> d) {
        post(context, ApiConstants.POST_CONFIG, Cfg.class, d);
    }

    public static void userInfo(Context context, GoatIDispatcher<GoatUserInfo> d) {
        post(context, ApiConstants.POST_USER_INFO, GoatUserInfo.class, d);
    }

    public static void realName(Context context, String name, String idNumber, GoatIDispatcher<JsonObject> d) {
        post(context, ApiConstants.POST_REAL_NAME, JsonObject.class, d, "name", name, "id_number", idNumber);
    }

    /**
     * Body = BaseReq fields + the name/value pairs; the reply's data becomes a {@code type}, and a
     * GoatUser is stored before the dispatcher runs.
     */
    private static <T> void post(final Context context, String path, final Type type, final GoatIDispatcher<T> d, Object... pairs) {
        // BaseReq is serialised on the calling thread, so the context is read there before the
        // request thread starts.
        final JsonObject body = gson.toJsonTree(new BaseReq(context)).getAsJsonObject();
        // pairs alternate name and value: ("a", "1", "b", 2) adds "a":"1" and "b":2. An odd count
        // makes pairs[i + 1] throw on the caller's thread, and a non-String name throws a
        // ClassCastException.
        for (int i = 0; i < pairs.length; i += 2) {
            body.add((String) pairs[i], gson.toJsonTree(pairs[i + 1]));
        }
        // The base URL is read on every call, so a new GOAT_API_URL value applies from the next
        // request on.
        final String url = MetaData.getInstance(context).getValue(MetaData.MetaDataKey.GOAT_API_URL) + path;
        // Each call starts its own thread with no queue, so concurrent calls may answer in any
        // order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable answer;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    // Allows 15 s to connect and 15 s for each read; a timeout throws and is
                    // reported through onError.
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(15000);
                    // With output enabled, HttpURLConnection sends the request as a POST once the
                    // body is written.
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = c.getOutputStream();
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                    // getInputStream throws on HTTP error statuses such as 500, so only a 2xx
                    // reply is parsed; a reply that is not a JSON object also throws.
                    final JsonObject reply = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
                    c.disconnect();
                    // If code or msg is missing, get returns null and this line throws, which ends
                    // in onError.
                    final int code = reply.get("code").getAsInt();
                    final String msg = reply.get("msg").getAsString();
                    // data is parsed only for code 0, and on this worker thread, so a parse
                    // failure also ends in onError. For example,
                    // {"code":0,"msg":"ok","data":{"user_id":"7"}} with type GoatUser gives a
                    // GoatUser whose userId is 7, while code 1001 leaves data null.
                    final T data = code == 0 ? gson.<T>fromJson(reply.get("data"), type) : null;
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread, so dispatchers may touch views.
                            if (code != 0) {
                                GoatIDispatcherManager.getInstance().onFailure(d, code, msg);
                                return;
                            }
                            if (data instanceof GoatUser) {
                                // Saved before onSuccess, so the callback can already find the
                                // user in storage.
                                AccessUserStorage.save(context, (GoatUser) data);
                            }
                            GoatIDispatcherManager.getInstance().onSuccess(d, msg, data);
                        }
                    };
                } catch (final Exception e) {
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            // The runnable captures the exception; network, parse and reply-format
                            // failures all land here.
                            GoatIDispatcherManager.getInstance().onError(d, e);
                        }
                    };
                }
                // Exactly one answer per call is delivered, through a Handler on the main looper.
                new Handler(Looper.getMainLooper()).post(answer);
            }
        }).start();
    }
}
