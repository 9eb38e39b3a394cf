/*
 * Declares the calls that the SDK makes to the ad and push plugins: start-up, the activity
 * lifecycle, event tracking, the user id and role, and activity results. The SDK reaches its one
 * implementation through PluginManager.
 */
package com.nortevan.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nortevan.bean.GoatQueryOrder;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;

import java.util.HashMap;

/**
 * What the SDK tells the ad and push plugins.
 */
public interface CPluginIDispatcher {

    /**
     * Receives the same lifecycle callbacks enum that GoatApi.init registers, together with the
     * environment read from the meta-data.
     */
    void initApplication(Application application, GoatEnv goatEnv, GoatActivityLifecycleCallbacks callback);

    void initActivity(Activity activity);

    void setUniqueId(Activity activity, String uniqueId);

    void trackEvent(Context context, String eventName);

    void trackEvent(Context context, String eventName, HashMap<String, String> params);

    void trackRegisterEvent(Context context, GoatUser goatUser);

    /**
     * Receives the order and extra parameters for a revenue event.
     */
    void trackRevenueEvent(Context context, GoatQueryOrder goatQueryOrder, HashMap<String, String> params);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void submitGameRole(Context context, GoatRole goatRole);

    void onDestroy(Activity activity);

    /**
     * This overload takes permissions and grant results instead of an Intent; callers pick it by
     * argument types.
     */
    void onActivityResult(Context context, int requestCode, String[] permissions, int[] grantResults);
}
