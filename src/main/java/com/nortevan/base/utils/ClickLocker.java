/*
 * Rejects repeated clicks: a click with the same tag as the last accepted one, within diff
 * milliseconds of it, is refused, and any other click is accepted and becomes the new reference.
 */
package com.nortevan.base.utils;

/**
 * 点击是否有效帮助类
 * <p>
 */
public class ClickLocker {
    private String mTag;
    private long mLastClickTime;
    private long diff;

    public ClickLocker() {
        mTag = "";
        // 默认为1秒内只能点击一次
        diff = 1000;
    }

    public ClickLocker(long diff) {
        mTag = "";
        this.diff = diff;
    }

    public void setDiff(long diff) {
        this.diff = diff;
    }

    public boolean allowClick(String tag) {
        long currentTime = System.currentTimeMillis();
        // With diff 1000, tag "a" at t=0 passes, "a" at t=1000 is refused, "a" at t=1001 passes,
        // and "b" passes at any time; refused clicks do not move the reference time.
        boolean canClick = mTag.equals(tag) && (currentTime - mLastClickTime) <= diff ? false : true;
        if (canClick) {
            mTag = tag;
            mLastClickTime = currentTime;
        }
        return canClick;
    }
}
