/*
 * Declares the page-callable close, back, user-agreement and info methods on top of
 * WebDispatcher's. Each is marked @JavascriptInterface so page script can reach it.
 */
package com.nortevan.base.view.webview;

import android.webkit.JavascriptInterface;

public interface JsIDispatcher extends WebDispatcher {

    /**
     * js发送关闭指令
     */
    @JavascriptInterface
    void close() ;

    /**
     * js请求返回上一页
     */
    @JavascriptInterface
    void jsAskBack(String msg);

    /**
     * 用户协议和声明
     */
    @JavascriptInterface
    void jsAskUserAgrAndStatement(final String msg);

    /**
     * 获取游戏、用户、服务器等信息
     */
    @JavascriptInterface
    String jsAskInfo(final String msg);

}
