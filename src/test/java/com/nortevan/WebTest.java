/*
 * Tests the SDK's web view dialogs through Robolectric shadows: CSWebViewDialogManager opening
 * customer service and plain URLs, the agreement and default dialogs, and the JsIDispatcher that
 * pages see as goat. Each test opens a dialog, and dlg() then takes it as the latest dialog and
 * stores its WebView and JavaScript object in w and js. The helpers therefore always act on
 * whichever dialog dlg() captured last. Page events are simulated by calling the WebChromeClient
 * directly, with a title or with progress 100, after which jsAskInfo answers only for pages whose
 * origin matches the opened URL.
 */
package com.nortevan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.view.*;
import android.webkit.*;
import android.widget.TextView;

import com.nortevan.base.view.webview.*;
import com.nortevan.bean.*;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.sdk.R;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.concurrent.Callable;

public class WebTest extends SdkTestCase {
    /**
     * Click counts of the agreement listener, with [0] for positive and [1] for negative; they are
     * shared by every agreement that agr() opens in one test.
     */
    final int[] n = new int[2];
    Activity g;
    CSWebViewDialogManager m;
    WebView w;
    JsIDispatcher js;

    @Before
    public void open() {
        g = Robolectric.buildActivity(Activity.class).setup().get();
        // Fetched after setUpSdk has cleared INSTANCE, because JUnit runs the superclass's @Before
        // methods before this one.
        m = CSWebViewDialogManager.getInstance();
    }

    @Test // customer service needs a login and a config; URL with language, sdkVersion, target; its page gets user and role
    public void openCs() throws Exception {
        GoatRole r = new GoatRole();
        r.setGoatRoleName("Hero");
        m.openCs(g, r, null);
        // Before any login, openCs only shows a toast.
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        GoatUser u = login("eve");
        m.openCs(g, r, null);
        // Logged in but with no cs_url in the config, openCs answers with a toast and opens no
        // dialog.
        assertEquals("Url is invalid, Please restart your game", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        server.cfg.addProperty("cs_url", "https://cs.a.cn/chat");
        startGame();
        // The new init fetches the config that now carries cs_url; this wait works because
        // setUpSdk cleared cfg.
        await("config", new Callable<Boolean>() { public Boolean call() { return ConfigStorage.getCfg() != null; } });
        m.openCs(g, r, null);
        assertTrue(dlg().isShowing());
        String url = last();
        assertTrue(url, url.startsWith("https://cs.a.cn/chat?") && url.contains("language=" + Locale.getDefault().getLanguage())
                && url.contains("sdkVersion=3.2.55") && url.contains("target=cn"));
        // The title event on the customer-service page loads a script that defines the user's
        // token and id.
        title("CS");
        assertTrue(last().startsWith("javascript:var authorization=('" + u.getToken() + "');var userId =('" + u.getUserId()));
        String info = info(url);
        assertTrue(info, info.contains("\"roleName\":\"Hero\"") && info.contains(u.getUserId()));
        // Idling runs a queued sendJSInfo call that carries the same info string jsAskInfo
        // returned.
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:sendJSInfo(" + info + ")", last());
        // On a page other than the customer-service URL, the title event loads no script, so the
        // page itself stays the last loaded URL.
        w.loadUrl("https://b.cn/");
        title("CS");
        assertEquals("https://b.cn/", last());
    }

    @Test // openUrl ignores what is no URL; same origin: scheme and host in any case, the same port; no other page gets jsAskInfo
    public void sameOrigin() {
        // Text that is no URL opens no dialog, even after idling.
        m.openUrl(g, "no url");
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        m.openUrl(g, "https://A.cn/a");
        dlg();
        // Scheme and host compare without regard to case, and a different path or query still
        // matches.
        assertNotEquals("", info("HTTPS://a.CN/b?x=1"));
        // These fail in turn on the scheme, on the explicit port 443, on a longer host, on a.cn
        // being only userinfo before the host b.cn, and on the script scheme; each gets an empty
        // answer.
        for (String u : new String[]{"http://a.cn/a", "https://a.cn:443/a", "https://a.cn.b.cn/a", "https://a.cn@b.cn/a", "javascript:alert(1)"}) {
            assertEquals(u, "", info(u));
        }
        // dlg() is not called again, so w and js are still the objects captured above; after port
        // 8443 is opened, that port matches and the default port no longer does.
        m.openUrl(g, "https://a.cn:8443/a");
        ShadowLooper.idleMainLooper();
        assertNotEquals("", info("https://A.CN:8443/b"));
        assertEquals("", info("https://a.cn/b"));
    }

    @Test // the agreement loads its URL, takes the page title, opens another agreement for the page; buttons call the listener and close
    public void agreement() {
        Dialog d = agr(), p;
        assertEquals("https://a.cn/terms", last());
        title("T");
        assertEquals("T", text(d));
        // The page asks for another agreement; it opens as a DefaultWebViewDialog, which dlg()
        // captures, replacing w and js.
        js.jsAskUserAgrAndStatement("https://a.cn/privacy");
        p = dlg();
        assertTrue(p instanceof DefaultWebViewDialog && p.isShowing());
        assertEquals("https://a.cn/privacy", last());
        title("P");
        assertEquals("P", text(p));
        // Back closes only the inner dialog; the outer dialog's negative button then adds one to
        // n[1].
        p.findViewById(R.id.btn_back).performClick();
        assertFalse(p.isShowing());
        d.findViewById(R.id.btn_negative).performClick();
        assertFalse(d.isShowing());
        // The positive button of a second agreement adds one to n[0], so each listener method ran
        // exactly once.
        agr().findViewById(R.id.btn_positive).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(new int[]{1, 1}, n);
    }

    @Test // back (jsAskBack) walks the page history first, then closes the dialog
    public void back() {
        // Both dialog kinds go through the same steps; the agreement is already showing when
        // show() is called on it again.
        for (Dialog d : new Dialog[]{agr(), new DefaultWebViewDialog(g, "https://a.cn/")}) {
            d.show();
            dlg();
            shadowOf(w).pushEntryToHistory("https://a.cn/1");
            shadowOf(w).pushEntryToHistory("https://a.cn/2");
            // With two history entries pushed, the first jsAskBack makes exactly one goBack call
            // and leaves the dialog open; the second one closes it.
            js.jsAskBack("");
            ShadowLooper.idleMainLooper();
            assertEquals(1, shadowOf(w).getGoBackInvocations());
            assertTrue(d.isShowing());
            js.jsAskBack("");
            ShadowLooper.idleMainLooper();
            assertFalse(d.isShowing());
        }
    }

    @Test // the page's close comes on a bridge thread: the dialog closes and its web view is destroyed on the main thread
    public void closeFromPage() throws Exception {
        for (Dialog d : new Dialog[]{agr(), new DefaultWebViewDialog(g, "https://a.cn/")}) {
            d.show();
            dlg();
            // close() runs on a separate thread that is joined, so destroy still not having
            // happened shows the work was posted to the main looper; idling then runs it.
            Thread t = new Thread(new Runnable() { public void run() { js.close(); } });
            t.start();
            t.join();
            assertFalse(shadowOf(w).wasDestroyCalled());
            ShadowLooper.idleMainLooper();
            assertTrue(shadowOf(w).wasDestroyCalled());
            assertFalse(d.isShowing());
        }
    }

    private Dialog agr() {
        new AgreementWebViewDialog(g, "https://a.cn/terms", "OK", "NO", false, new AgreementWebViewDialog.AlertDialogBtnClickListener() {
            public void clickPositive() { n[0]++; }

            public void clickNegative() { n[1]++; }
        }).show();
        return dlg();
    }

    // the latest dialog; w and js are its web view and the page's "goat" object
    private Dialog dlg() {
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        View c = d.findViewById(R.id.wv_content);
        // An agreement dialog holds its web view inside wv_content; for any other dialog, the
        // first child of the window's content view is taken.
        w = (WebView) ((ViewGroup) (c != null ? c : d.findViewById(android.R.id.content))).getChildAt(0);
        js = (JsIDispatcher) shadowOf(w).getJavascriptInterface("goat");
        return d;
    }

    private WebChromeClient chrome() { return shadowOf(w).getWebChromeClient(); }

    private String last() { return shadowOf(w).getLastLoadedUrl(); }

    private static String text(Dialog d) { return ((TextView) d.findViewById(R.id.tv_title)).getText().toString(); }

    private void title(String t) {
        chrome().onReceivedTitle(w, t);
        ShadowLooper.idleMainLooper();
    }

    // what jsAskInfo answers once the page at url has loaded
    private String info(String url) {
        // Loading the page and then reporting progress 100 marks it as loaded, so the answer
        // depends on the origin of url; an empty string means the request was refused.
        w.loadUrl(url);
        chrome().onProgressChanged(w, 100);
        return js.jsAskInfo("");
    }
}
