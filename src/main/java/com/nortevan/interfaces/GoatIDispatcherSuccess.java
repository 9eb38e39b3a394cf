package com.nortevan.interfaces;

import android.util.Log;

/**
 * A dispatcher that handles only success; failure and error are logged.
 */
public abstract class GoatIDispatcherSuccess<T> implements GoatIDispatcher<T> {

    private static final String TAG = "GoatIDispatcher";

    @Override
    public void onFailure(int code, String message) {
        Log.e(TAG, "onFailure: " + code + " " + message);
    }

    @Override
    public void onError(Exception e) {
        Log.e(TAG, "onError: " + e);
    }
}
