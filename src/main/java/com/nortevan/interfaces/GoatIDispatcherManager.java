/*
 * Holds one lazily created instance that forwards a result to a GoatIDispatcher only when that
 * dispatcher is not null, so callers may pass none. It also stores the game's GoatListener.
 */
package com.nortevan.interfaces;

import com.nortevan.open.interfaces.GoatListener;

/**
 * Calls a dispatcher only when it is set, and keeps the game's listener.
 */
public class GoatIDispatcherManager {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile GoatIDispatcherManager INSTANCE;
    private GoatListener goatListener;

    private GoatIDispatcherManager() {
    }

    public static GoatIDispatcherManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both passed it from making two instances.
        if (INSTANCE == null) {
            synchronized (GoatIDispatcherManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoatIDispatcherManager();
                }
            }
        }
        return INSTANCE;
    }

    public <T> void onSuccess(GoatIDispatcher<T> dispatcher, String message, T data) {
        if (dispatcher != null) {
            dispatcher.onSuccess(message, data);
        }
    }

    public <T> void onFailure(GoatIDispatcher<T> dispatcher, int code, String message) {
        if (dispatcher != null) {
            dispatcher.onFailure(code, message);
        }
    }

    public <T> void onError(GoatIDispatcher<T> dispatcher, Exception e) {
        if (dispatcher != null) {
            dispatcher.onError(e);
        }
    }

    public GoatListener getGoatListener() {
        return goatListener;
    }

    public void setGoatListener(GoatListener goatListener) {
        this.goatListener = goatListener;
    }
}
