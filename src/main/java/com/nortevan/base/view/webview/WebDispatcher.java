package com.nortevan.base.view.webview;

import android.webkit.JavascriptInterface;

/**
 * Page events a game may handle.
 */
public interface WebDispatcher {

    /**
     * 充值结果
     */
    @JavascriptInterface
    void rechargeResult(String msg);

    /**
     * 页面事件
     */
    @JavascriptInterface
    void gtEvent(String msg);

    /**
     * 页面请求消费
     */
    @JavascriptInterface
    void jsAskConsume(String msg);
}
