/*
 * Uploads event logs and runs a periodic heartbeat report through one lazily created instance. Log
 * calls build a JSON array string with LogUtils and send it through GoatHttpApi.commonLog, and the
 * install log is resent on each call until a success sets a file-cache flag. The heartbeat starts
 * in loginStartUploadHbLogs and repeats every 60 seconds on a main-looper Handler. onStop pauses
 * it and onResume restarts it, sharing currentTime, elapsedTime and heartbeatStop so that only the
 * rest of the interrupted cycle is waited out, and stopHeartbeat ends it.
 */
package com.nortevan.event;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.cache.Cache;
import com.nortevan.base.cache.ConstData;
import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.ClickLocker;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.request.HeartbeatLogValue;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class LogManager {

    public static final String TAG = "LogManager";
    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile LogManager INSTANCE;

    private static LogUtils utils = new LogUtils();
    /**
     * Caps both the install-log attempts, counted by curRetryTimes, and the heartbeat scheduling
     * retries, counted by heartbeatRetryTimes.
     */
    private static final int maxRetryTimes = 2;
    //当前重试次数
    private static int curRetryTimes = 0;
    /**
     * Handler and runnable hold the current heartbeat chain; each uploadHbLogs call replaces them,
     * and removeCallbacks on them is how onStop and stopHeartbeat halt it.
     */
    private Handler mHandler;
    private Runnable runnable;
    /**
     * Log上传心跳重试次数
     */
    private static int heartbeatRetryTimes = 0;
    /**
     * 心跳时间(60秒)
     */
    private static final int heartbeatCycleTime = 60 * 1000;
    /**
     * 记录心跳计时开始时间
     **/
    private static long currentTime = 0;
    /**
     * 退到后台前已经过的心跳时间
     *   心跳逻辑： 每次上报后重新计时。前台退到后台时停止心跳，并累计已经过的时间。
     *   回到前台时，在(60秒-累计时间)后再次上报
     **/
    private static long elapsedTime = 0;
    //500ms 内重复的前后台切换只执行一次
    protected final ClickLocker locker = new ClickLocker(500);

    /**
     * Set when the heartbeat starts with the meta-data switch on and cleared by stopHeartbeat;
     * while it is false onResume does nothing.
     */
    private boolean beginHeartbeat = false;

    /**
     * True between an onStop that removed the pending runnable and the next uploadHbLogs that
     * reschedules it; onResume requires it, so it never restarts a chain that is still running.
     */
    private boolean heartbeatStop = false;

    private LogManager() {
    }

    public static LogManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LogManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LogManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 注册数据埋点
     *
     * @param context
     */
    public void uploadInstalls(final Context context) {
        curRetryTimes = 0;
        uploadInstalls(context, null);
    }

    /**
     * 注册数据埋点
     *
     * @param context
     * @param installLogs
     */
    private void uploadInstalls(final Context context, String installLogs) {
        // Retry trace: the public call sets the count to 0 and the first send makes it 1; on
        // failure 1 < 2, so the same logs are resent and the count becomes 2; a second failure
        // finds 2 < 2 false and stops. That gives at most two sends per public call, and none once
        // the INSTALL flag is true.
        if (!Cache.getInstance().getFileCache(context).readBoolean(LogManager.EventKey.INSTALL)) {
            if (TextUtils.isEmpty(installLogs)) {
                // Generated only on the first attempt; retries pass the same string back in, so
                // the timestamp inside stays that of the first attempt.
                installLogs = utils.generateLogEntityList(context, LogManager.EventKey.INSTALL, new LogBody(context));
            }
            final String logs = installLogs;
            curRetryTimes++;
            GoatHttpApi.commonLog(context, installLogs, new GoatIDispatcherCallback<None>() {
                @Override
                public void onSuccess(String value, None data) {
                    Cache.getInstance().getFileCache(context).writeBoolean(LogManager.EventKey.INSTALL, true);
                }

                @Override
                public void onFailure(int err, String errMsg) {
                    if (curRetryTimes < maxRetryTimes) {
                        uploadInstalls(context, logs);
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (curRetryTimes < maxRetryTimes) {
                        uploadInstalls(context, logs);
                    }
                }
            });
        }
    }

    /**
     * 日志上传
     *
     * @param context
     * @param logKey
     */
    public void sdkLog(Context context, String logKey) {
        sdkLog(context, logKey, new HashMap<String, String>(1));
    }

    /**
     * 日志上传
     *
     * @param context
     * @param logKey
     * @param params
     */
    public void sdkLog(Context context, String logKey, HashMap<String, String> params) {
        String log = utils.generateLogEntityList(context, logKey, new LogBody(context), params);
        uploadLogs(context, log);
    }

    /**
     * 统一上传日志方法
     */
    public void uploadLogs(final Context context, final String logs) {
        GoatIDispatcherSuccess<None> callback = new GoatIDispatcherSuccess<None>() {

            @Override
            public void onSuccess(String message, None data) {
                Log.e(TAG, "uploadLogs success:" + logs);
            }
        };
        uploadLogs(context, logs, callback);
    }


    /**
     * 统一上传日志方法
     *
     * @param context
     * @param logs       生成的要上传的日志Json串
     * @param iDispatcher
     */
    public void uploadLogs(final Context context, String logs, GoatIDispatcher<None> iDispatcher) {
        // TextUtils.isEmpty also treats null as empty, and the three-argument
        // generateLogEntityList returns null when Gson throws, so no request goes out for such
        // logs.
        if (TextUtils.isEmpty(logs)) {
            Log.e(TAG, "LogFactory Exception");
        } else {
            GoatHttpApi.commonLog(context, logs, iDispatcher);
        }
    }

    /**
     * 开始心跳日志上传
     *
     * @param context context
     */
    public void loginStartUploadHbLogs(final Context context) {
        // The heartbeat starts only when this meta-data value equals true, ignoring case, and its
        // first report is posted with no delay.
        String enable = MetaData.getInstance(context).getValue(MetaData.MetaDataKey.HB_LOGS_ENABLE);
        if (enable.equalsIgnoreCase("true")) {
            beginHeartbeat = true;
            uploadHbLogs(context, 0);
            Log.v(TAG, "StartUploadHbLogs");
        }
    }

    /**
     * 心跳日志上传入口
     *
     * @param context context
     */
    public void uploadHbLogs(final Context context, long delayTime) {
        // 若是handler重复，将原来的移除
        if (mHandler != null && runnable != null) {
            // Removing the old runnable first keeps a single self-rescheduling chain; without it
            // every call would add another chain and multiply the reports.
            mHandler.removeCallbacks(runnable);
        }

        if (AccessUserStorage.exist(context)) {
            try {
                mHandler = new Handler(Looper.getMainLooper());
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        GoatHttpApi.uploadHeartbeatLogs(context, generateHeartbeatData(context), new GoatIDispatcherCallback<JsonObject>() {
                            @Override
                            public void onSuccess(String message, JsonObject data) {
                            }

                            @Override
                            public void onFailure(int err, String errMsg) {
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });

                        // Reschedules itself every 60 seconds and restarts the cycle clock:
                        // currentTime marks this report, and elapsedTime is zeroed because the
                        // time counted during the pause has now been used up.
                        mHandler.postDelayed(this, heartbeatCycleTime);
                        currentTime = System.currentTimeMillis();
                        elapsedTime = 0;
                    }
                };
                mHandler.postDelayed(runnable, delayTime);
                // currentTime starts the clock at scheduling time, so a later onStop measures from
                // here; heartbeatStop is cleared because the chain is live again.
                currentTime = System.currentTimeMillis();
                heartbeatStop = false;
            } catch (Exception e) {
                Log.e(TAG, "Upload heartbeat log error: " + e);
                // Scheduling is retried with no delay up to two times; the counter goes back to 0
                // only after the retries are spent, not after a successful scheduling.
                if (heartbeatRetryTimes < maxRetryTimes) {
                    heartbeatRetryTimes++;
                    Log.e(TAG, "to bo retry:" + heartbeatRetryTimes);
                    uploadHbLogs(context, 0);
                } else {
                    heartbeatRetryTimes = 0;
                    Log.e(TAG, "Upload heartbeat log error: " + e);
                }
            }
        }
    }


    /**
     * 心跳日志，主信息数据生成
     *
     * @param context context
     * @return log string
     */
    private String generateHeartbeatData(Context context) {

        // Device fields are filled on every call, while the registration type and role fields are
        // filled only when ConstData.goatRole is set.
        HeartbeatLogValue heartbeatLogValue = new HeartbeatLogValue(context);
        //设备参数信息片
        //Adjust ID
        heartbeatLogValue.setAdjustId(MetaData.getInstance(context).getValue("ADJUST_TOKEN"));
        //设备时区
        heartbeatLogValue.setTimezone(Device.getTimeZone());
        //App版本号
        heartbeatLogValue.setAppVersionCode(String.valueOf(Device.getVersionCode(context)));
        //App包名
        heartbeatLogValue.setPackageName(context.getPackageName());
        //分辨率比例
        heartbeatLogValue.setReal_ratio(Device.get(11));
        //可视分辨率
        heartbeatLogValue.setView_ratio(Device.getVisibleResolution(context));
        //设备制造商
        heartbeatLogValue.setMANUFACTURER(Device.get(12));
        //手机品牌
        heartbeatLogValue.setPhone_brand(Device.get(13));
        //网络连接类型
        heartbeatLogValue.setNet_type(Device.getNetworkType(context));
        //运营商
        heartbeatLogValue.setNet_op(Device.get(14));
        //cpu型号
        heartbeatLogValue.setCpu_model(Device.get(15));
        //核心数量
        heartbeatLogValue.setCpu_core(Device.get(16));
        //频率
        heartbeatLogValue.setCpu_hz(Device.get(17));
        //RAM
        heartbeatLogValue.setRam(Device.get(18));
        //是否是鸿蒙系统
        heartbeatLogValue.setIs_harmony(Device.get(19));

        //用户参数信息片
        if (ConstData.goatRole != null) {
            //注册渠道类型
            heartbeatLogValue.setReg_type(AccessUserStorage.getAuthUser(context).getSourceType());
            //区服id
            heartbeatLogValue.setServerId(ConstData.goatRole.getGoatServerId());
            //区服名称
            heartbeatLogValue.setServerName(ConstData.goatRole.getGoatServerName());
            //角色id
            heartbeatLogValue.setRoleId(ConstData.goatRole.getGoatRoleId());
            //角色名称
            heartbeatLogValue.setRoleName(ConstData.goatRole.getGoatRoleName());
            //角色等级
            heartbeatLogValue.setR_level(ConstData.goatRole.getGoatRoleLevel());
            //Vip 等级
            heartbeatLogValue.setVip_level(ConstData.goatRole.getGoatVipLevel());
        }
        heartbeatLogValue.setLast_open_phone_ts(Device.get(20));
        //电量
        heartbeatLogValue.setBattery(Device.getBattery(context));
        //剩余内存
        heartbeatLogValue.setSys_free_ram(Device.getAvailMemory(context));
        //app内存消耗
        heartbeatLogValue.setApp_use_ram(Device.getAppUseRam(context));
        heartbeatLogValue.setEnv(MetaData.getInstance(context).getValue(MetaData.MetaDataKey.GOAT_ENV).toLowerCase());
        Gson gson = new Gson();
        // Serialized as a one-element JSON array, the same array shape that LogUtils builds for
        // ordinary logs.
        JsonObject jsonObject = gson.toJsonTree(heartbeatLogValue).getAsJsonObject();
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(jsonObject);
        return jsonArray.toString();
    }

    /**
     * 再次处在前台
     */
    public void onResume(final Activity activity) {
        // Example: onStop 20 s after the last report gives elapsedTime 20000, so the next report
        // is posted after 40000 ms; a further 10 s pause before that report raises elapsedTime to
        // 30000 and the delay to 30000 ms. More than 60 s clamps the delay to 0.
        if (beginHeartbeat && locker.allowClick("resume") && heartbeatStop) {  // 如果执行OnStop(停止心跳)后，执行onResume启动心跳。
            if (!GoatActivityLifecycleCallbacks.CREATE.appIsBackground()) {
                long uploadTime = heartbeatCycleTime - elapsedTime;  // 本周期剩余的心跳时间
                if (uploadTime < 0) uploadTime = 0;
                uploadHbLogs(activity, uploadTime);
            }
        }
    }

    /**
     * 执行OnStop(停止心跳)
     */
    public void onStop(final Activity activity) {
        // Acts only when appIsBackground reports true and a heartbeat chain exists.
        if (GoatActivityLifecycleCallbacks.CREATE.appIsBackground()
                && mHandler != null && runnable != null && locker.allowClick("pause")) {
            mHandler.removeCallbacks(runnable);
            heartbeatStop = true;
            // Adds the time since the last report or scheduling, so repeated pauses within one
            // cycle accumulate.
            elapsedTime += System.currentTimeMillis() - currentTime;  // 统计心跳时间
        }
    }

    /**
     * Cancels the pending report and clears beginHeartbeat so onResume will not restart it; if no
     * chain was ever created, nothing changes and beginHeartbeat keeps its value.
     */
    public void stopHeartbeat() {
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
            beginHeartbeat = false;
        }
    }

    /**
     * Source-retention annotation used only as a holder for event keys; INSTALL is both the event
     * name sent in the install log and the file-cache key that marks that log as uploaded.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventKey {
        String INSTALL = "goat_install_log";
    }

}
