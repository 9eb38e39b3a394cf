/*
 * Shows a web page in a dialog. The page supplies the title, and a positive and a negative button
 * report to a listener and then close the dialog, which is sized to a fraction of the screen. The
 * WebView is built in onCreate as a DefaultWebView subclass whose JavaScript bridge lets the page
 * close the dialog, go back, or open another page in a DefaultWebViewDialog. Bridge work that
 * touches views is posted to a main-looper Handler, and dismiss destroys the WebView.
 */
package com.nortevan.base.view.webview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.Utils;

/**
 * 协议 webview
 */
public class AgreementWebViewDialog extends AlertDialog {
    /**
     * When this is null, the buttons get no click handlers at all, so they neither notify anyone
     * nor dismiss the dialog.
     */
    private AlertDialogBtnClickListener alertDialogBtnClickListener;

    private TextView titleTv;
    private WebView webview;
    private Context mContext;

    private String url;
    private String positiveText;
    private String negativeText;

    /**
     * JavascriptInterface methods are called off the main thread, so any view or dialog work from
     * them is posted through this handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private DefaultWebChromeClient webChromeClient = new DefaultWebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, final String title) {
            super.onReceivedTitle(view, title);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // An empty page title is ignored, so the layout's own title text stays.
                    if (!TextUtils.isEmpty(title))
                        titleTv.setText(title);
                }
            });
        }
    };

    public AgreementWebViewDialog(Context context, String url, String positiveText, String negativeText, boolean isCancelable, AlertDialogBtnClickListener alertDialogBtnClickListener) {
        // The dialog style is looked up by resource name at runtime, as are the layout and view
        // ids in onCreate.
        super(context, Resource.getStyle(context, "goat_confirm_dialog"));
        this.mContext = context;
        this.url = url;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.alertDialogBtnClickListener = alertDialogBtnClickListener;
        setCancelable(isCancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resource.getLayout(getContext(), "goat_view_webview"));

        titleTv = findViewById(Resource.getId(getContext(), "tv_title"));

        RelativeLayout relativeLayout = findViewById(Resource.getId(getContext(), "wv_content"));

        // The WebView is created in code from the constructor's context, not from the dialog's
        // getContext(), and then placed into the wv_content container.
        webview = createWebView(mContext);
        // The chrome client is set before loadUrl, so the title callback is already in place for
        // the first load.
        webview.setWebChromeClient(webChromeClient);

        webview.loadUrl(url);
        relativeLayout.addView(webview);

        TextView positiveBtn = findViewById(Resource.getId(getContext(), "btn_positive"));
        TextView negativeBtn = findViewById(Resource.getId(getContext(), "btn_negative"));

        positiveBtn.setText(positiveText);
        negativeBtn.setText(negativeText);

        if (alertDialogBtnClickListener != null) {
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs while the dialog is still showing; dismiss comes after it
                    // and also destroys the WebView.
                    alertDialogBtnClickListener.clickPositive();
                    dismiss();
                }
            });

            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialogBtnClickListener.clickNegative();
                    dismiss();
                }
            });
        }

        //窗口的大小
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        int width;
        int height;
        // Landscape 1920x1080 gives 768x756; portrait 1080x1920 gives 864x768.
        if (Utils.isScreenLandscape(getContext())) {
            // 横屏
            width = (int) (wm.getDefaultDisplay().getWidth() * 0.4);
            height = (int) (wm.getDefaultDisplay().getHeight() * 0.7);
        } else {
            // 竖屏
            width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
            height = (int) (wm.getDefaultDisplay().getHeight() * 0.4);
        }

        // Applied after setContentView so that the fractional size replaces the layout's default
        // window size.
        getWindow().setLayout(width, height);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView(Context context) {
        // Each override below is marked @JavascriptInterface and answers a call made from the
        // page.
        return new DefaultWebView(context) {

            @Override
            @JavascriptInterface
            public void close() {
                // a bridge call: the WebView is destroyed on the main thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }

            @Override
            @JavascriptInterface
            public void jsAskBack(String url) {
                // The url argument is ignored, and back navigation is handed to goBackOrClose.
                goBackOrClose();
            }

            @Override
            @JavascriptInterface
            public void jsAskUserAgrAndStatement(final String url) {
                // 加载一个新的协议 dialog
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        new DefaultWebViewDialog(mContext, url).show();
                    }
                });
            }

            // The page gets null back; the payment and event callbacks that follow are accepted
            // and do nothing.
            @Override
            @JavascriptInterface
            public String jsAskInfo(String param) {
                return null;
            }

            @Override
            @JavascriptInterface
            public void rechargeResult(String param) {

            }

            @Override
            @JavascriptInterface
            public void jsAskConsume(String s) {

            }

            @Override
            @JavascriptInterface
            public void gtEvent(String s) {

            }
        };
    }

    /**
     * The history check runs on the main thread when the post executes: with earlier pages in
     * history it goes back one page, and on the first page, or before onCreate has built the
     * WebView, it dismisses.
     */
    private void goBackOrClose() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webview != null && webview.canGoBack()) {
                    webview.goBack();
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Button clicks, the page's close call, goBackOrClose, and framework cancellation
     * (Dialog.cancel calls dismiss) all end here, so the WebView is destroyed however the dialog
     * closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (webview != null) {
            webview.destroy();
        }
    }

    /**
     * Each callback fires once per button click, just before the dialog dismisses itself.
     */
    public interface AlertDialogBtnClickListener {
        void clickPositive();

        void clickNegative();
    }

}
