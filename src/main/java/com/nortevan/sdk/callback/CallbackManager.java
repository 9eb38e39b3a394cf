/*
 * Keeps the game's login, frozen-account and pay callbacks in one process-wide singleton, so the
 * SDK screens can reach the callback the game passed in. doLoginSuccess and doBindSuccess hold the
 * steps that each login or bind screen runs before its own UiActionCallback. Each callback field
 * holds the last value set; a new setter call replaces it.
 */
package com.nortevan.sdk.callback;

import android.app.Activity;
import android.widget.Toast;

import com.nortevan.bean.GoatQueryOrder;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.event.LogManager;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.utils.countdowntimer.CountDownTimerManager;

/**
 * Holds the game's callbacks and the steps shared by every login and bind.
 */
public class CallbackManager {

    /**
     * volatile together with the double check in getInstance, so only one instance is ever
     * created.
     */
    private static volatile CallbackManager INSTANCE;
    private GoatIDispatcher<GoatUser> apiLoginBasicCallback;
    private GoatIDispatcher<None> apiFrozenAccountBasicCallback;
    private GoatIDispatcher<GoatQueryOrder> apiPayBasicCallback;

    private CallbackManager() {
    }

    public static CallbackManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CallbackManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CallbackManager();
                }
            }
        }
        return INSTANCE;
    }

    public GoatIDispatcher<GoatUser> getApiLoginBasicCallback() {
        return apiLoginBasicCallback;
    }

    /**
     * Replaces any earlier login callback; screens read whichever was set last.
     */
    public void setApiLoginBasicCallback(GoatIDispatcher<GoatUser> apiLoginBasicCallback) {
        this.apiLoginBasicCallback = apiLoginBasicCallback;
    }

    public GoatIDispatcher<None> getApiFrozenAccountBasicCallback() {
        return apiFrozenAccountBasicCallback;
    }

    public void setApiFrozenAccountBasicCallback(GoatIDispatcher<None> apiFrozenAccountBasicCallback) {
        this.apiFrozenAccountBasicCallback = apiFrozenAccountBasicCallback;
    }

    public GoatIDispatcher<GoatQueryOrder> getApiPayBasicCallback() {
        return apiPayBasicCallback;
    }

    /**
     * GoatApi.pay sets this before it opens the pay screen.
     */
    public void setApiPayBasicCallback(GoatIDispatcher<GoatQueryOrder> apiPayBasicCallback) {
        this.apiPayBasicCallback = apiPayBasicCallback;
    }

    /**
     * The user is already stored. The game's login callback fires on the first play-time report,
     * so without autoStartGoatAsyn it waits until the caller starts that report.
     */
    public void doLoginSuccess(Activity activity, boolean autoStartGoatAsyn, UiActionCallback action) {
        // Reads the user id from storage, so AccessUserStorage.save must already have run;
        // otherwise the id comes from an empty GoatUser.
        PluginManager.getInstance().getCnPluginIDispatcher().setUniqueId(activity, AccessUserStorage.getAuthUser(activity).getUserId());
        // The heartbeat logs start on every login, whether or not the play-time timer starts.
        LogManager.getInstance().loginStartUploadHbLogs(activity);
        if (autoStartGoatAsyn) {
            // With false, the caller must start the timer itself, or the game's login callback
            // does not fire.
            CountDownTimerManager.getInstance().startCountDownTimer();
        }
        // The screen's own step runs last, after the plugins and logs know the user.
        action.action();
    }

    public void doBindSuccess(Activity activity, String message, UiActionCallback action) {
        // Shows the server's bind message before the screen's own step.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        action.action();
    }
}
