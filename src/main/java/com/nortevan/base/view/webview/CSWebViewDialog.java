/*
 * Shows a full-screen dialog whose WebView loads a support page, injects user, device and game
 * variables into pages on the same origin as the opened URL, and relays page bridge calls. openUrl
 * records that base URL, then loads it and shows the dialog on the main thread. The chrome client
 * tracks the current page URL and drives a thin progress bar. Once a title arrives, it runs the
 * variable script if the page is same-origin. Bridge methods forward payment, event and consume
 * messages to the WebDispatcher, step back or close, or return a JSON info string. File picks
 * started by the chrome client finish only when the host forwards onActivityResult with the
 * matching request code.
 */
package com.nortevan.base.view.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nortevan.base.phone.Device;
import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.network.http.BaseReq;
import com.nortevan.network.storage.AccessUserStorage;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class CSWebViewDialog extends DefaultDialog {

    /**
     * Request code for the older single-Uri chooser; onActivityResult uses it to pick the
     * mFilePathCallback branch.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 5173;

    /**
     * Request code for the Lollipop multi-Uri chooser, answered through mFilePathCallback5 and
     * FileChooserParams.parseResult.
     */
    private static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 5174;
    private Activity activity;
    private WebView webview;
    /**
     * A javascript: URL built once in the constructor, so it carries the token and ids read at
     * that moment.
     */
    private String requestJsString;  //传递给web端的url参数
    /**
     * Base for isSameOrigin. It is volatile because openUrl may run on any thread while bridge
     * calls read it on a WebView thread.
     */
    private volatile String openedUrl;
    /**
     * Updated by the progress and title callbacks and read by sendJSInfo on the bridge thread,
     * hence volatile.
     */
    private volatile String currentPageUrl;

    /**
     * Pending callback for the legacy chooser; it is answered once and then cleared.
     */
    private ValueCallback<Uri> mFilePathCallback;
    private ValueCallback<Uri[]> mFilePathCallback5;

    private Handler handler = new Handler(Looper.getMainLooper());
    private ProgressBar mProgressBar ;

    private GoatRole goatRole;

    private WebDispatcher webDispatcher;

    public CSWebViewDialog(Activity context, WebDispatcher webDispatcher) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.activity = context;


        // The script is built before the WebView exists; it reads the stored auth user now.
        requestJsString = makeJsVars(context);
        this.webDispatcher = webDispatcher;
        webview = createWebView(context, context.getWindow().getDecorView());

        // 创建包含进度条的水平进度条
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 5);  // 设置进度条高度为5
        mProgressBar.setLayoutParams(layoutParams);

        // 设置进度条为goat_custom_web_progress
        mProgressBar.setProgressDrawable(context.getResources()
                .getDrawable(Resource.getDrawable(context,"goat_custom_web_progress")));

        // 将进度条添加到webview中
        webview.addView(mProgressBar);
        setContentView(webview);

        AndroidBug5497Workaround.assistWebView(webview);

        setCancelable(true);
        // The chrome client must be set after the progress bar exists, because onProgressChanged
        // dereferences mProgressBar.
        webview.setWebChromeClient(webChromeClient);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dropping the manager's references makes the next openCs or openUrl build a fresh dialog
        // rather than reuse this one.
        CSWebViewDialogManager.getInstance().destroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Hide-navigation flags are cleared by the system when the user touches the screen, so
        // they are reapplied whenever focus returns.
        super.onWindowFocusChanged(hasFocus);

        // 隐藏导航栏和状态栏
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // IMMERSIVE_STICKY needs API 19; older devices fall back to dimming the bars with low
        // profile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏状态栏
        Window window = getWindow();
        // Window-level FLAG_FULLSCREEN hides the status bar before the system-UI flags below are
        // applied.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        window.getDecorView().setSystemUiVisibility(uiOptions);

    }

    /**
     * Callable from any thread. openedUrl is set before posting, so the origin check on the first
     * title already uses the new base.
     */
    public void openUrl(final String url) {
        openedUrl = url;
        handler.post(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl(url);
                show();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView(final Context context, View root_view) {
        // Bridge object exposed to page script. The overridden methods are declared by
        // DefaultWebView, and each runs on a WebView thread.
        return new DefaultWebView(context) {
            @JavascriptInterface
            @Override
            public void jsAskUserAgrAndStatement(final String msg) {
            }

            @JavascriptInterface
            @Override
            public void close() {
                dismiss();
            }

            @JavascriptInterface
            @Override
            public void jsAskBack(final String msg) {
                goBackOrClose();
            }

            @JavascriptInterface
            @Override
            public String jsAskInfo(final String msg) {
                // Returns the JSON synchronously and also pushes it into the page through
                // sendJSInfo.
                return sendJSInfo(context, handler, webview);
            }

            @JavascriptInterface
            @Override
            public void rechargeResult(final String msg) {
                // The manager's openUrl creates dialogs with a null dispatcher, so these messages
                // are dropped there.
                if (null != webDispatcher){
                    webDispatcher.rechargeResult(msg);
                }
            }

            @JavascriptInterface
            @Override
            public void gtEvent(final String msg) {
                if (null != webDispatcher){
                    webDispatcher.gtEvent(msg);
                }
            }

            @JavascriptInterface
            @Override
            public void jsAskConsume(final String msg) {
                if (null != webDispatcher){
                    webDispatcher.jsAskConsume(msg);
                }
            }
        };
    }

    /**
     * canGoBack and goBack must run on the main thread. At the first history entry the dialog is
     * closed instead.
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
     * Handles file choosers, progress and the title event that triggers variable injection.
     */
    private DefaultWebChromeClient webChromeClient = new DefaultWebChromeClient() {
        // For Android >= 5.0
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // An earlier pick still pending is answered with null first, so the WebView is not
            // left waiting on it.
            if (mFilePathCallback5 != null) {
                mFilePathCallback5.onReceiveValue(null);
                mFilePathCallback5 = null;
            }
            mFilePathCallback5 = filePathCallback;
            // The page's requested accept types are overridden: only images are offered.
            Intent intent = fileChooserParams.createIntent();
            intent.setType("image/*");
            // On any launch failure the callback is cleared and false is returned, which tells the
            // WebView no chooser was shown.
            try {
                activity.startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
            } catch (ActivityNotFoundException e) {
                mFilePathCallback5 = null;
                return false;
            } catch (Exception e) {
                mFilePathCallback5 = null;
                return false;
            }
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Older single-file chooser path; it accepts any type through a system chooser titled
            // "File Browser".
            mFilePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            try {
                activity.startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_CHOOSER_RESULT_CODE);
            } catch (Exception e) {
                // nothing to do
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // Recorded on every tick so sendJSInfo checks the page now loading, not the one first
            // opened.
            currentPageUrl = webView.getUrl();
            // At 100 the bar is hidden. Any lower value shows it again, so a new navigation
            // reporting 30 brings it back at 30%.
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
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            currentPageUrl = view.getUrl();
            // 注入用户和设备变量
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isSameOrigin(view.getUrl())) {
                        view.loadUrl(requestJsString);
                    }
                }
            });
        }
    };


    /**
     * The host activity must forward its results here, through the manager. Each branch clears its
     * callback so the next chooser starts clean.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == mFilePathCallback) {
                return;
            }
            // A cancel or a missing intent yields null, which tells the WebView the pick ended
            // with no file.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            mFilePathCallback.onReceiveValue(result);
            mFilePathCallback = null;
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5) {
            if (null == mFilePathCallback5) {
                return;
            }
            // That request code is only issued from the Lollipop callback, and parseResult needs
            // API 21, so the guard mirrors that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //noinspection ConstantConditions
                mFilePathCallback5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            }
            mFilePathCallback5 = null;
        }
    }

    /**
     * Only sendJSInfo reads the role, and a value set later still reaches the next jsAskInfo call.
     */
    public void setGoatRole(GoatRole goatRole) {
        this.goatRole = goatRole;
    }

    /**
     * Compares scheme and host case-insensitively and port exactly. getPort is -1 when absent, so
     * an explicit default port and an implicit one count as different: 443 != -1 gives false. With
     * a null base or page the result is false, so nothing is injected before openUrl.
     */
    private boolean isSameOrigin(String pageUrl) {
        String base = openedUrl;
        if (base == null || pageUrl == null) {
            return false;
        }
        Uri a = Uri.parse(base);
        Uri b = Uri.parse(pageUrl);
        return a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getPort() == b.getPort();
    }

    /**
     * Builds a javascript: URL that declares page globals for authorization, user, device type,
     * device id, language, game, app and advertising id. Each value is spliced between single
     * quotes.
     */
    private String makeJsVars(Context context) {
        GoatUser goatUser = AccessUserStorage.getAuthUser(context);
        String userId = goatUser.getUserId();

        BaseReq baseReq = new BaseReq(context);
        return "javascript:var authorization=('" + baseReq.getAuthorization() + "');"
                + "var userId =('" + userId + "');"
                + "var deviceType =('android');"
                + "var deviceId =('" + baseReq.getDeviceId() + "');"
                + "var language =('"+Device.get(2)+"')"
                + ";var gameId"+"=('" + baseReq.getGameId() + "')"
                + ";var appId"+"=('" + baseReq.getAppId() + "');"
                + "var advertisingId"+"='" + baseReq.getAdvertisingId() + "'";
    }

    /**
     * Returns "" unless the tracked page is same-origin. Otherwise it turns BaseReq into a map,
     * adds userId and any role fields, and serializes the result to a JSON string.
     */
    private String sendJSInfo(Context context, Handler handler, final WebView webView) {
        String jsInfo = "";
        if (webView == null || !isSameOrigin(currentPageUrl)) {
            return jsInfo;
        }
        Gson gson = new Gson();
        BaseReq baseReq = new BaseReq(context);

        // A JSON round trip turns BaseReq's fields into map entries keyed by their Gson names.
        Map<String, String> m = gson.fromJson(gson.toJson(baseReq), Map.class);

        GoatUser goatUser = AccessUserStorage.getAuthUser(context);
        String userId = goatUser.getUserId();
        m.put("userId", userId);

        if (null != goatRole) {
            m.put("roleId", goatRole.getGoatRoleId());
            m.put("roleName", goatRole.getGoatRoleName());
            // Concatenating with "" stores the level as a string, matching the other entries.
            m.put("roleLevel", goatRole.getGoatRoleLevel() + "");
            m.put("serverId", goatRole.getGoatServerId());
            m.put("serverName", goatRole.getGoatServerName());
        }

        jsInfo = new JSONObject(m).toString();
        final String s = jsInfo;
        // Also calls the page function sendJSInfo with the object on the main thread. The origin
        // is checked again there because the page may have changed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isSameOrigin(webView.getUrl())) {
                    webView.loadUrl("javascript:sendJSInfo(" + s + ")");
                }
            }
        });
        return jsInfo;
    }


}
