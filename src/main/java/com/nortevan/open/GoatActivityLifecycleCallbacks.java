package com.nortevan.open;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nortevan.base.context.ContextManager;
import com.nortevan.event.LogManager;
import com.nortevan.plugin.PluginManager;

/**
 * Registered once by GoatApi.init; tracks the current activity and whether the app is in the
 * background, and passes the lifecycle on to the logs and the plugins.
 */
public enum GoatActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    CREATE;

    private int startedCount = 0;

    /**
     * True when no activity is started.
     */
    public boolean appIsBackground() {
        return startedCount <= 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ContextManager.setActivity(activity);
        LogManager.getInstance().onResume(activity);
        PluginManager.getInstance().getCnPluginIDispatcher().onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        PluginManager.getInstance().getCnPluginIDispatcher().onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // An activity started before init is not counted, so the count never goes below 0.
        if (startedCount > 0) {
            startedCount--;
        }
        LogManager.getInstance().onStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        PluginManager.getInstance().getCnPluginIDispatcher().onDestroy(activity);
    }
}
