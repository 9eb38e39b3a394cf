/*
 * Sends the SDK's lifecycle, register, payment and role events to at most one ad-attribution
 * plugin per call. A plugin takes part only when both its class is present and its own
 * enable(context) check passes. In each if/else-if chain the first match wins, so later plugins
 * never see that event. The order and set of plugins differ between methods: KuaiShou is started
 * in initActivity, not initApplication, and JPush is set up on its own in addition to any ad
 * plugin.
 */
package com.nortevan.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nortevan.base.reflection.Clazz;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatQueryOrder;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.lib.jpush.JPushAPI;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.nortevan.plugin.CPluginIDispatcher;
import com.nortevan.plugin.baidu.GoatBaidu;
import com.nortevan.plugin.bytedance.GoatByteDance;
import com.nortevan.plugin.gdt.GoatGDT;
import com.nortevan.plugin.gism.GoatGism;
import com.nortevan.plugin.kuaishou.GoatKuaiShou;
import com.nortevan.sdk.GoatApi;

import java.util.HashMap;

public class PluginCallback implements CPluginIDispatcher {
    @Override
    public void initApplication(Application application, GoatEnv goatEnv, GoatActivityLifecycleCallbacks callback) {
        Context context = application.getApplicationContext();
        if (enableByteDance(context)) {
            // Debug mode is on only for the SANDBOX and FEATURE environments; the same test
            // repeats in each branch and for JPush.
            boolean isDebug = goatEnv == GoatEnv.SANDBOX || goatEnv == GoatEnv.FEATURE;
            GoatByteDance.init(context, isDebug);
        } else if (enableGDT(context)) {
            GoatGDT.init(context);
        } else if (enableBaidu(context)) {
            boolean isDebug = goatEnv == GoatEnv.SANDBOX || goatEnv == GoatEnv.FEATURE;
            GoatBaidu.init(context, isDebug);
        } else if (enableGism(context)) {
            boolean isDebug = goatEnv == GoatEnv.SANDBOX || goatEnv == GoatEnv.FEATURE;
            GoatGism.init(application, isDebug);
        }

        // This is a separate if, not part of the chain above, so push can start alongside
        // whichever ad plugin was chosen.
        if (enableJPush(context)) {
            JPushAPI.getInstance().init(application, goatEnv == GoatEnv.SANDBOX || goatEnv == GoatEnv.FEATURE);
        }
    }

    @Override
    public void initActivity(Activity activity) {
        if (enableByteDance(activity)) {
            // The string tags the GoatApi instance with the platform that owns this install:
            // "toutiao" for ByteDance, "uc" for Gism.
            GoatApi.getInstance().setMediaPlatform("toutiao");
        } else if (enableGDT(activity)) {
            GoatApi.getInstance().setMediaPlatform("gdt");
        } else if (enableBaidu(activity)) {
            GoatApi.getInstance().setMediaPlatform("baidu");
        } else if (enableKuaiShou(activity)) {
            // initActivity gets no GoatEnv, so the environment is read from app metadata and
            // matched case-insensitively against "sandbox" and "feature" to mirror the debug test
            // in initApplication.
            String env = MetaData.getInstance(activity).getValue(MetaData.MetaDataKey.GOAT_ENV);
            GoatKuaiShou.init(activity, env.equalsIgnoreCase("sandbox") || env.equalsIgnoreCase("feature"));
            // onAppActive runs straight after init, on every initActivity call that reaches this
            // branch.
            GoatKuaiShou.onAppActive();
            GoatApi.getInstance().setMediaPlatform("kuaishou");
        } else if (enableGism(activity)) {
            GoatGism.onAppActive();
            GoatApi.getInstance().setMediaPlatform("uc");
        }
    }

    @Override
    public void setUniqueId(Activity activity, String uniqueId) {
        // Only ByteDance and GDT receive the unique id; when another plugin is active the id is
        // dropped.
        if (enableByteDance(activity)) {
            GoatByteDance.setUniqueId(uniqueId);
        } else if (enableGDT(activity)) {
            GoatGDT.setUniqueId(uniqueId);
        }
    }

    @Override
    public void trackEvent(Context context, String eventName) {
        // The convenience overload passes an empty map so both forms share one path.
        trackEvent(context, eventName, new HashMap<>(1));
    }

    @Override
    public void trackEvent(Context context, String eventName, HashMap<String, String> params) {
        // The params map is not forwarded; only ByteDance receives custom events, and only by
        // name.
        Log.d("trackEvent", eventName);
        if (enableByteDance(context)) {
            GoatByteDance.trackEvent(eventName);
        }
    }

    @Override
    public void trackRegisterEvent(Context context, GoatUser goatUser) {
        Log.d("trackRegisterEvent", "Register");
        if (enableByteDance(context)) {
            // Each plugin takes a different part of the user: ByteDance, GDT and Gism get the user
            // type, while Baidu and KuaiShou get no fields.
            GoatByteDance.trackRegisterEvent(goatUser.getUserType());
        } else if (enableGDT(context)) {
            GoatGDT.trackRegisterEvent(goatUser.getUserType());
        } else if (enableBaidu(context)) {
            GoatBaidu.trackRegisterEvent();
        } else if (enableKuaiShou(context)) {
            GoatKuaiShou.trackRegisterEvent();
        } else if (enableGism(context)) {
            GoatGism.trackRegisterEvent(goatUser.getUserType());
        }
    }

    @Override
    public void trackRevenueEvent(Context context, GoatQueryOrder goatQueryOrder, HashMap<String, String> params) {
        Log.d("trackRevenueEvent", "Revenue");
        if (enableByteDance(context)) {
            // ByteDance gets the full order; the others get subsets, and Baidu and KuaiShou only
            // the amount. The params argument is not used.
            GoatByteDance.trackRevenueEvent(goatQueryOrder.getSkuId(), goatQueryOrder.getSkuDesc(), goatQueryOrder.getPayWay(), goatQueryOrder.getAmount(), goatQueryOrder.getCurrency());
        } else if (enableGDT(context)) {
            GoatGDT.trackRevenueEvent(goatQueryOrder.getAmount(), goatQueryOrder.getSkuDesc());
        } else if (enableBaidu(context)) {
            GoatBaidu.trackRevenueEvent(goatQueryOrder.getAmount());
        } else if (enableKuaiShou(context)) {
            GoatKuaiShou.trackRevenueEvent(goatQueryOrder.getAmount());
        } else if (enableGism(context)) {
            GoatGism.trackRevenueEvent(goatQueryOrder.getAmount(), goatQueryOrder.getSkuDesc(), goatQueryOrder.getPayWay(), goatQueryOrder.getCurrency());
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Resume reaches ByteDance, GDT or KuaiShou; onPause below has no GDT branch.
        if (enableByteDance(activity)) {
            GoatByteDance.onResume(activity);
        } else if (enableGDT(activity)) {
            GoatGDT.onResume();
        } else if (enableKuaiShou(activity)) {
            GoatKuaiShou.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (enableByteDance(activity)) {
            GoatByteDance.onPause(activity);
        } else if (enableKuaiShou(activity)) {
            GoatKuaiShou.onPause(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void submitGameRole(Context context, GoatRole goatRole) {
        // Only role creation is reported; other role submissions pass through with no plugin call.
        if (goatRole.isCreate()) {
            if (enableByteDance(context)) {
                GoatByteDance.trackCreateRoleEvent(goatRole.getGoatRoleId());
            } else if (enableGDT(context)) {
                GoatGDT.trackCreateRoleEvent(goatRole.getGoatRoleName());
            } else if (enableBaidu(context)) {
                GoatBaidu.trackCreateRoleEvent();
            } else if (enableKuaiShou(context)) {
                GoatKuaiShou.trackCreateRoleEvent(goatRole.getGoatRoleName());
            } else if (enableGism(context)) {
                GoatGism.trackCreateRoleEvent();
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Only Gism is told when the activity is destroyed.
        if (enableGism(activity)) {
            GoatGism.onExit();
        }
    }

    @Override
    public void onActivityResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        // The permission results are forwarded to Baidu only, with the request code and arrays
        // unchanged.
        if (enableBaidu(context)) {
            GoatBaidu.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean enableByteDance(Context context) {
        // && checks the dependency first, so the plugin's enable is not called when its class is
        // absent; the helpers below follow the same pattern.
        return Clazz.isDependency(Clazz.Name.PLUGIN_BYTEDANCE) && GoatByteDance.enable(context);
    }

    private boolean enableKuaiShou(Context context) {
        return Clazz.isDependency(Clazz.Name.PLUGIN_KUAI_SHOU) && GoatKuaiShou.enable(context);
    }

    private boolean enableGDT(Context context) {
        return Clazz.isDependency(Clazz.Name.PLUGIN_GDT) && GoatGDT.enable(context);
    }

    private boolean enableBaidu(Context context) {
        return Clazz.isDependency(Clazz.Name.PLUGIN_BAIDU) && GoatBaidu.enable(context);
    }

    private boolean enableGism(Context context) {
        return Clazz.isDependency(Clazz.Name.PLUGIN_GISM) && GoatGism.enable(context);
    }

    private boolean enableJPush(Context context) {
        return Clazz.isDependency(Clazz.Name.LIB_JPUSH) && JPushAPI.getInstance().enable(context);
    }

}
