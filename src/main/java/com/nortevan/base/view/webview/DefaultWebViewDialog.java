/*
 * Shows a light full-screen dialog that loads one URL into a layout resource, with a back button
 * that closes it, a progress bar over the page and a title bar set from the page title. The
 * WebView is built in onCreate, so nothing loads until the first show. Only the close and back
 * bridge calls act; the others do nothing or return null. Dismissing destroys the WebView.
 */
package com.nortevan.base.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;

public class DefaultWebViewDialog extends DefaultDialog {
    private ProgressBar mProgressBar ;
    private TextView titleTv ;

    private Handler handler = new Handler(Looper.getMainLooper());

    private String url;
    private Context mContext;
    private WebView webview;

    /**
     * Only stores the arguments; all view work waits for onCreate.
     */
    public DefaultWebViewDialog(Context context, String url) {
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        this.mContext = context;
        this.url = url;
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is resolved by name and must contain wv_content, btn_back and tv_title, or
        // the lookups below return null.
        setContentView(Resource.getLayout(getContext(),"goat_view_default_webview"));

        RelativeLayout relativeLayout = findViewById(Resource.getId(getContext(),"wv_content"));
        // The WebView exists only after onCreate, i.e. from the first show, which is why
        // goBackOrClose checks for null.
        webview = createWebView(mContext);

        // 创建包含进度条的水平进度条
        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 5);  // 设置进度条高度为5
        mProgressBar.setLayoutParams(layoutParams);

        // 设置进度条为goat_custom_web_progress

        mProgressBar.setProgressDrawable(mContext.getResources()
                .getDrawable(Resource.getDrawable(mContext,"goat_custom_web_progress")));

        // 将进度条添加到webview中
        webview.addView(mProgressBar);
        webview.setWebChromeClient(webChromeClient);

        // Loading starts before the view is attached; the chrome client is already set, so early
        // progress and title events are handled.
        webview.loadUrl(url);

        relativeLayout.addView(webview);

        findViewById(Resource.getId(getContext(),"btn_back")).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        // Filled in by onReceivedTitle; it keeps the layout's text until a non-empty title
        // arrives.
        titleTv = findViewById(Resource.getId(getContext(),"tv_title"));

        //设置全屏
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView(final Context context) {
        return new DefaultWebView(context) {
            @JavascriptInterface
            @Override
            public void jsAskUserAgrAndStatement(final String msg) {

            }

            @JavascriptInterface
            @Override
            public void close() {
                // a bridge call: the WebView is destroyed on the main thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void jsAskBack(final String msg) {
                goBackOrClose();
            }

            @JavascriptInterface
            @Override
            public String jsAskInfo(final String msg) {
                // Pages receive null here, unlike CSWebViewDialog, which returns device and user
                // JSON.
                return null;
            }

            @JavascriptInterface
            @Override
            public void rechargeResult(final String msg) {

            }

            @JavascriptInterface
            @Override
            public void gtEvent(final String msg) {

            }

            @JavascriptInterface
            @Override
            public void jsAskConsume(final String msg) {

            }


        };
    }

    /**
     * Runs on the main thread because WebView history calls require it; at the first entry it
     * dismisses.
     */
    private void goBackOrClose() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != webview && webview.canGoBack()) {
                    webview.goBack();
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Progress follows the same show/hide rule as CSWebViewDialog. Titles are posted to the main
     * thread, and empty ones are skipped.
     */
    private DefaultWebChromeClient webChromeClient = new DefaultWebChromeClient() {

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, final String title) {
            super.onReceivedTitle(view, title);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(title)){
                        titleTv.setText(title);
                    }
                }
            });
        }
    };


    @Override
    public void dismiss() {
        super.dismiss();
        // The WebView is null if the dialog was never shown, since it is created in onCreate.
        if (null != webview){
            webview.destroy();
        }
    }
}
