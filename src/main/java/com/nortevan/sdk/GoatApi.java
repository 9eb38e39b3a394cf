/*
 * Serves as the entry point that the game calls, a lazily created singleton. init must run first:
 * it registers the lifecycle callbacks that track the current activity, starts the plugins, sends
 * the install log and fetches the config. Login and pay open GoatActivity on a screen named by a
 * fragment class; pay first parks the order and callback in shared static holders. logout clears
 * the stored user and stops the heartbeat and timer only after the server confirms. submitGameRole
 * keeps the role in ConstData and forwards it to the plugins.
 */
package com.nortevan.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nortevan.base.cache.ConstData;
import com.nortevan.base.context.ContextManager;
import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.MetaData;
import com.nortevan.base.view.webview.AgreementWebViewDialog;
import com.nortevan.bean.Cfg;
import com.nortevan.bean.GoatQueryOrder;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.None;
import com.nortevan.event.LogManager;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.plugin.CPluginIDispatcher;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.auth.LoginFgt;
import com.nortevan.sdk.ui.fgts.pay.PayFgt;
import com.nortevan.sdk.utils.countdowntimer.CountDownTimerManager;

/**
 * What the game calls.
 */
public class GoatApi {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile GoatApi INSTANCE;
    /**
     * The game's activity, kept by init.
     */
    public static Activity mActivity;
    public static boolean SWITCH_ACCOUNT_MODE = false;
    private String mediaPlatform;

    private GoatApi() {
    }

    public static GoatApi getInstance() {
        if (INSTANCE == null) {
            synchronized (GoatApi.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoatApi();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Call once from the game's first activity. Sets up the plugins, sends the install log and
     * loads the config; when the config asks for it, the privacy agreement is shown and refusing
     * it asks the game to exit.
     */
    public void init(final Activity activity, final GoatListener listener) {
        // Kept as the last fallback when startGoatActivity has no current activity.
        mActivity = activity;
        ContextManager.setActivity(activity);
        Application application = activity.getApplication();
        // Registered once even when init runs again.
        application.unregisterActivityLifecycleCallbacks(GoatActivityLifecycleCallbacks.CREATE);
        application.registerActivityLifecycleCallbacks(GoatActivityLifecycleCallbacks.CREATE);
        // Stored before the config request, so the listener exists whenever the SDK later asks the
        // game to exit.
        GoatIDispatcherManager.getInstance().setGoatListener(listener);
        CPluginIDispatcher dispatcher = PluginManager.getInstance().getCnPluginIDispatcher();
        dispatcher.initApplication(application, MetaData.getInstance(activity).getEnv(), GoatActivityLifecycleCallbacks.CREATE);
        dispatcher.initActivity(activity);
        // The install log is sent before the config request and does not wait for it.
        LogManager.getInstance().uploadInstalls(activity);
        // Asynchronous: init returns before the config arrives, and ConfigStorage.getCfg stays
        // null until then.
        GoatHttpApi.config(activity, new GoatIDispatcherSuccess<Cfg>() {
            @Override
            public void onSuccess(String message, Cfg cfg) {
                // Stored even when null; the check below then skips the agreement.
                ConfigStorage.setCfg(cfg);
                // Only the value 1 shows the agreement; any other value or a null config shows
                // nothing.
                if (cfg != null && cfg.getIsShowPrivacy() == 1) {
                    new AgreementWebViewDialog(activity, cfg.getAgreementTermsUrl(),
                            Resource.getStringValue(activity, "goat_core_agree"),
                            Resource.getStringValue(activity, "goat_core_refuse"), false,
                            new AgreementWebViewDialog.AlertDialogBtnClickListener() {
                                // Accepting only closes the dialog; nothing is saved here.
                                @Override
                                public void clickPositive() {
                                }

                                @Override
                                public void clickNegative() {
                                    // init accepts a null listener, in which case refusing does
                                    // nothing more.
                                    if (listener != null) {
                                        listener.exitGame();
                                    }
                                }
                            }).show();
                }
            }
        });
    }

    public void startLogin() {
        // Passing null makes startGoatActivity use the current activity.
        startGoatActivity(null, LoginFgt.class.getSimpleName());
    }

    /**
     * On success the stored user is cleared and the heartbeat and play-time timer stop before the
     * callback runs; failure and error are passed on as they are.
     */
    public void logout(final Activity activity, final GoatIDispatcherCallback<None> callback) {
        // The stored user, heartbeat and play-time timer are touched only on success; after a
        // failure or error the user stays logged in locally.
        GoatHttpApi.logout(activity, new GoatIDispatcherCallback<None>() {
            @Override
            public void onSuccess(String message, None data) {
                AccessUserStorage.clear(activity);
                LogManager.getInstance().stopHeartbeat();
                CountDownTimerManager.getInstance().stop();
                // Runs after the local cleanup, so the game's callback already sees no stored
                // user.
                GoatIDispatcherManager.getInstance().onSuccess(callback, message, data);
            }

            @Override
            public void onFailure(int code, String message) {
                GoatIDispatcherManager.getInstance().onFailure(callback, code, message);
            }

            @Override
            public void onError(Exception e) {
                GoatIDispatcherManager.getInstance().onError(callback, e);
            }
        });
    }

    public void setMediaPlatform(String mediaPlatform) {
        this.mediaPlatform = mediaPlatform;
    }

    public String getMediaPlatform() {
        return mediaPlatform;
    }

    /**
     * Keeps the role for the heartbeat and tells the plugins.
     */
    public void submitGameRole(Context context, GoatRole goatRole) {
        // Overwrites any earlier role; the last submitted role is the one kept.
        ConstData.goatRole = goatRole;
        PluginManager.getInstance().getCnPluginIDispatcher().submitGameRole(context, goatRole);
    }

    public void pay(Activity activity, GoatQueryOrder order, GoatIDispatcher<GoatQueryOrder> callback) {
        // The order and callback are stored before the screen opens, and a second pay call
        // replaces both.
        ConstData.goatQueryOrder = order;
        CallbackManager.getInstance().setApiPayBasicCallback(callback);
        startGoatActivity(activity, PayFgt.class.getSimpleName());
    }

    /**
     * Opens GoatActivity on the given screen from activity, or else from the current one.
     */
    private void startGoatActivity(Activity activity, String uiMode) {
        if (activity == null) {
            // ContextManager holds the last resumed activity, set by init and by each resume;
            // mActivity covers the case where it is null.
            activity = ContextManager.getActivity() != null ? ContextManager.getActivity() : mActivity;
        }
        Intent intent = new Intent(activity, GoatActivity.class);
        // The extra carries the simple class name of the fragment, for example the name of
        // LoginFgt.
        intent.putExtra(GoatActivity.UiMode, uiMode);
        activity.startActivity(intent);
    }
}
