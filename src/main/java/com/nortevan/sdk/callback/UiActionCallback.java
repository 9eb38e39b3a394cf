package com.nortevan.sdk.callback;

/**
 * The screen's own step, run after the shared handling.
 */
public interface UiActionCallback {

    void action();
}
