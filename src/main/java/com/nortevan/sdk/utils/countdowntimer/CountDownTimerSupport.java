/*
 * Count-down driven by a main-looper Handler that reposts one Runnable until a fixed
 * elapsedRealtime deadline, reporting ticks and finish to the listener. start and resume both go
 * through run(), which sets the deadline from the time left. pause saves the time left for resume,
 * stop cancels and notifies, and reset restores the full time without notifying. Ticks and finish
 * arrive on the main thread.
 */
package com.nortevan.sdk.utils.countdowntimer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count-down on the main looper that can be paused and resumed with the time left.
 */
public class CountDownTimerSupport {

    private final long mMillisInFuture;
    private final long mInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnCountDownTimerListener mListener;
    /**
     * Time that the next run() counts from: the full time at construction and reset, the saved
     * remainder after pause, and 0 after finish.
     */
    private long mMillisLeft;
    /**
     * elapsedRealtime at which the running count reaches 0.
     */
    private long mStopTime;
    private boolean mRunning;
    /**
     * True only after a running timer was paused; resume acts only then.
     */
    private boolean mPaused;
    /**
     * Whether the real-name page was shown during this timer.
     */
    private boolean mShowRN;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Time left is measured against the deadline, so a late tick still reports the true
            // remainder.
            long left = mStopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                mRunning = false;
                mMillisLeft = 0;
                if (mListener != null) {
                    mListener.onFinish();
                }
            } else {
                if (mListener != null) {
                    mListener.onTick(left);
                }
                // The next tick comes after the interval or the time left, whichever is smaller.
                // With 2500 left and an interval of 1000 it waits 1000; with 300 left it waits
                // 300, lands at the deadline and finishes.
                mHandler.postDelayed(this, Math.min(left, mInterval));
            }
        }
    };

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mInterval = countDownInterval;
        mMillisLeft = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        mListener = listener;
    }

    /**
     * Starts from the full time.
     */
    public void start() {
        // Removing any pending tick first keeps a restart from running two tick chains at once.
        mHandler.removeCallbacks(mTick);
        mMillisLeft = mMillisInFuture;
        run();
    }

    public void pause() {
        if (mRunning) {
            mHandler.removeCallbacks(mTick);
            // Saves the remainder: a deadline of 10000 read at 7600 keeps 2400 for resume.
            mMillisLeft = mStopTime - SystemClock.elapsedRealtime();
            mRunning = false;
            mPaused = true;
        }
    }

    /**
     * Goes on with the time left when paused.
     */
    public void resume() {
        // After stop or reset nothing is paused, so resume does nothing.
        if (mPaused) {
            run();
        }
    }

    public void stop() {
        // The time left is not changed, and onCancel fires even when the timer was not running.
        mHandler.removeCallbacks(mTick);
        mRunning = false;
        mPaused = false;
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    /**
     * Back to the full time, not running.
     */
    public void reset() {
        // Unlike stop, reset notifies no listener.
        mHandler.removeCallbacks(mTick);
        mMillisLeft = mMillisInFuture;
        mRunning = false;
        mPaused = false;
    }

    public boolean isShowRN() {
        return mShowRN;
    }

    public void setShowRN(boolean showRN) {
        mShowRN = showRN;
    }

    private void run() {
        mRunning = true;
        mPaused = false;
        // The first tick is posted at once, so onTick fires almost at the full time; if the time
        // left is 0 or less the first tick calls onFinish instead.
        mStopTime = SystemClock.elapsedRealtime() + mMillisLeft;
        mHandler.post(mTick);
    }
}
