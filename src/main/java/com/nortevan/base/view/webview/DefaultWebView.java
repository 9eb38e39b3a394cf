package com.nortevan.base.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with JavaScript and DOM storage on, links kept in the view, and itself exposed to the
 * page as the JavaScript object "goat".
 */
public abstract class DefaultWebView extends WebView implements JsIDispatcher {

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public DefaultWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A client that does not override loading keeps every link in this view
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(this, "goat");
    }
}
