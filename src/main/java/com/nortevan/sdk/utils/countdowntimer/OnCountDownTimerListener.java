/*
 * Receives ticks, finish and cancellation from CountDownTimerSupport.
 */
package com.nortevan.sdk.utils.countdowntimer;

public interface OnCountDownTimerListener {

    void onTick(long millisUntilFinished);

    void onFinish();

    /**
     * Called by stop().
     */
    void onCancel();
}
