package com.nortevan.base.context;

import android.app.Activity;

/**
 * The current activity: set by GoatApi.init and on every resume.
 */
public class ContextManager {

    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        ContextManager.activity = activity;
    }
}
