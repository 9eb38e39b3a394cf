/*
 * Wraps another dispatcher so that a blocking progress dialog covers one request from start to
 * answer. The constructor shows the dialog at once, so an instance should be built right before
 * the request starts and handed to it as its callback. Each of the three outcomes first dismisses
 * the dialog, toasts failures and errors, and then forwards the same arguments to the wrapped
 * dispatcher.
 */
package com.nortevan.network.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.nortevan.interfaces.GoatIDispatcher;

/**
 * Shows a loading dialog from construction (the request starts right after) until the answer,
 * toasts failures and errors, then forwards to the wrapped dispatcher.
 */
public class GoatIDispatcherWithLoading<T> implements GoatIDispatcher<T> {

    private final Activity activity;
    private final GoatIDispatcher<T> dispatcher;
    private final ProgressDialog dialog;

    public GoatIDispatcherWithLoading(Activity activity, GoatIDispatcher<T> dispatcher) {
        this.activity = activity;
        this.dispatcher = dispatcher;
        dialog = new ProgressDialog(activity);
        // Not cancelable, so only an outcome callback removes the dialog; a request that never
        // answers leaves it on screen.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String message, T data) {
        // Dismissed before forwarding, so the wrapped dispatcher can open new UI without the
        // dialog on top.
        dialog.dismiss();
        dispatcher.onSuccess(message, data);
    }

    @Override
    public void onFailure(int code, String message) {
        dialog.dismiss();
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        dispatcher.onFailure(code, message);
    }

    @Override
    public void onError(Exception e) {
        dialog.dismiss();
        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        dispatcher.onError(e);
    }
}
