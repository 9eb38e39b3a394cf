/*
 * Robolectric tests for the visitor real-name notice, the real-name form, frozen accounts, logout,
 * pay and update screens, checked against the server object the tests query. The helpers find
 * views in the topmost fragment of a GoatActivity, click them and drain the main looper. closed
 * and toast poll through await until the activity is finishing or the expected toast appears. Each
 * test opens a screen by its UiMode name with screen or nextScreen, then checks texts, back-button
 * visibility, callbacks and stored user state.
 */
package com.nortevan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatQueryOrder;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.bean.GoatUpdateApp;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.notice.VisitorMustRNNoticeFgt;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;
import com.nortevan.sdk.utils.countdowntimer.CountDownTimerManager;
import com.nortevan.sdk.view.GoatIconEditText;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

public class AccountTest extends SdkTestCase {

    /**
     * The last fragment in the manager's list is taken as the visible screen; an empty list fails
     * with an index error.
     */
    static Fragment top(GoatActivity a) {
        List<Fragment> f = a.getSupportFragmentManager().getFragments();
        return f.get(f.size() - 1);
    }

    /**
     * Looks in the current top fragment, so after a navigation it reads the new screen.
     */
    static View in(GoatActivity a, String id) {
        return top(a).getView().findViewById(Resource.getId(a, id));
    }

    static void tap(GoatActivity a, String id) {
        in(a, id).performClick();
        // Drains the main looper so that work posted by the click runs before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    /**
     * True when the header back button of the top screen is visible.
     */
    static boolean back(GoatActivity a) {
        return in(a, "btn_header_back").getVisibility() == View.VISIBLE;
    }

    /**
     * Used where the activity closes only after a network reply, so a direct isFinishing check
     * could run too early.
     */
    static void closed(final Activity a) throws Exception {
        await("close", new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /**
     * Polls until the latest toast equals t, for toasts that follow an asynchronous reply.
     */
    static void toast(final String t) throws Exception {
        await(t, new Callable<Boolean>() {
            public Boolean call() {
                return t.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Token of the stored auth user; the test server keys its users by it.
     */
    private String token() {
        return AccessUserStorage.getAuthUser(app()).getToken();
    }

    @Test // VisitorMustRNNoticeFgt: verify opens PayRealNameFgt with back over it; switch account opens login
    public void visitorMustRealName() throws Exception {
        startGame();
        // Set to true first so that the test can see the verify button clear it.
        GoatApi.SWITCH_ACCOUNT_MODE = true;
        GoatActivity a = screen("VisitorMustRNNoticeFgt", null);
        assertTrue(VisitorMustRNNoticeFgt.isShowing);
        assertEquals("实名认证", ((TextView) in(a, "btn_right")).getText().toString());
        // The verify button clears the switch mode and pushes PayRealNameFgt with its back button
        // showing.
        tap(a, "btn_right");
        assertFalse(GoatApi.SWITCH_ACCOUNT_MODE);
        assertTrue(top(a) instanceof PayRealNameFgt && back(a));
        // Back pops only the real-name form, so the notice is on top again.
        tap(a, "btn_header_back");
        assertTrue(top(a) instanceof VisitorMustRNNoticeFgt);
        // btn_left starts an activity with UiMode "LoginFgt" and finishes the current one.
        tap(a, "btn_left");
        assertEquals("LoginFgt", shadowOf(app()).getNextStartedActivity().getStringExtra("UiMode"));
        assertTrue(a.isFinishing());
    }

    @Test // real-name form: empty fields toast, a rejected number keeps it, a good one is stored and closes it
    public void realName() throws Exception {
        login("rn1");
        GoatActivity a = screen("PlayMustRealNameFgt", null);
        // The name is checked first, so its toast shows although the ID number is empty as well.
        tap(a, "btn_real_name_confirm");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((GoatIconEditText) in(a, "iet_real_name")).setText(" 张三 ");
        tap(a, "btn_real_name_confirm");
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        GoatIconEditText id = (GoatIconEditText) in(a, "iet_id_number");
        // The server rejects this number, so the test sees its message as a toast and the form
        // stays open.
        id.setText("110101209901011234");
        tap(a, "btn_real_name_confirm");
        toast("invalid name or ID number");
        assertFalse(a.isFinishing());
        id.setText("11010119900101123X");
        tap(a, "btn_real_name_confirm");
        // The accepted number closes the form, and the stored name has no spaces although " 张三 "
        // was typed.
        closed(a);
        assertEquals("张三", server.user(token()).name);
        assertEquals("11010119900101123X", server.user(token()).idNumber);
    }

    @Test // back button: shown on LoginRealNameFgt (closes it), on PayRealNameFgt only with showCloseBtn, never on PlayMust
    public void realNameBack() {
        // Each screen call builds a new activity; PayRealNameFgt hides back without the extra and
        // shows it with showCloseBtn.
        assertFalse(back(screen("PlayMustRealNameFgt", null)));
        assertFalse(back(screen("PayRealNameFgt", null)));
        assertTrue(back(screen("PayRealNameFgt", new Intent().putExtra("showCloseBtn", true))));
        GoatActivity a = screen("LoginRealNameFgt", null);
        // Back on LoginRealNameFgt finishes the activity.
        tap(a, "btn_header_back");
        assertTrue(a.isFinishing());
    }

    @Test // frozen notice: text from the extra; confirm logs out, then the frozen callback and close
    public void frozen() throws Exception {
        login("fr1");
        String t = token();
        // cb is registered as the frozen-account callback; the test then waits on it.
        Answer<None> cb = new Answer<>();
        CallbackManager.getInstance().setApiFrozenAccountBasicCallback(cb);
        GoatActivity a = screen("FrozenAccountFgt", new Intent().putExtra("frozenAccountContent", "banned"));
        assertEquals("banned", text(a, "tv_frozen_account_content"));
        assertFalse(back(a));
        tap(a, "btn_frozen_account_confirm");
        // After the callback, the server no longer knows the old token and no user is stored
        // locally.
        await(cb);
        assertTrue(a.isFinishing());
        assertNull(server.user(t));
        assertFalse(AccessUserStorage.exist(app()));
    }

    @Test // frozen notice: built-in text; the callback fires on logout failure and error too
    public void frozenLogoutFails() throws Exception {
        Answer<None> cb = new Answer<>();
        CallbackManager.getInstance().setApiFrozenAccountBasicCallback(cb);
        for (int i = 1; i <= 2; i++) {
            // An empty extra makes the screen fall back to its built-in text, whose start is
            // checked below.
            GoatActivity a = screen("FrozenAccountFgt", new Intent().putExtra("frozenAccountContent", ""));
            assertTrue(text(a, "tv_frozen_account_content").startsWith("亲爱的玩家，您的账号"));
            tap(a, "btn_frozen_account_confirm");
            closed(a);
            assertEquals(i, cb.count);
            // After the first round the API URL becomes "bad", so the second logout fails, yet the
            // callback still fires and count reaches 2.
            MetaData.getInstance(app()).setValue("GOAT_API_URL", "bad");
        }
    }

    @Test // logout: server token dropped, user cleared, heartbeat and play-time timer stopped; failure passed on
    public void logout() throws Exception {
        // Heartbeat logging is switched on before the game starts, so a beat follows the login
        // success.
        MetaData.getInstance(app()).setValue("HB_LOGS_ENABLE", "true");
        startGame();
        login("lo1");
        String t = token();
        CallbackManager.getInstance().doLoginSuccess(game, true, new UiActionCallback() {
            public void action() {
            }
        });
        // Waits until an activity has been started and exactly one heartbeat has reached the
        // server.
        await("report and beat", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app()).peekNextStartedActivity() != null && server.heartbeats().size() == 1;
            }
        });
        // Anonymous Answer whose initializer calls logout with itself as the callback; await
        // returns it once the reply arrives.
        Answer<None> r = await(new Answer<None>() {{ GoatApi.getInstance().logout(game, this); }});
        assertEquals(0, r.code);
        assertNull(server.user(t));
        assertFalse(AccessUserStorage.exist(app()));
        // A next-task time of 0 is read as no pending main-looper task, that is, the heartbeat and
        // play-time timer were stopped.
        assertEquals(0, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime().toMillis());
        // A blank user has no valid token, so logout fails with 1006, which is passed on, and the
        // local user is kept.
        AccessUserStorage.save(app(), new GoatUser());
        r = await(new Answer<None>() {{ GoatApi.getInstance().logout(game, this); }});
        assertEquals(1006, r.code);
        assertTrue(AccessUserStorage.exist(app()));
    }

    @Test // pay: order shown; unpaid answer reaches the pay callback's failure; back cancels
    public void pay() throws Exception {
        startGame();
        GoatQueryOrder o = new GoatQueryOrder();
        o.setSkuDesc("60 gems");
        o.setAmount("6");
        o.setCurrency("CNY");
        Answer<GoatQueryOrder> p = new Answer<>();
        // pay opens PayFgt in the next started activity, which nextScreen picks up.
        GoatApi.getInstance().pay(game, o, p);
        GoatActivity a = nextScreen();
        assertEquals("60 gems", text(a, "tv_pay_sku_desc"));
        assertEquals("6 CNY", text(a, "tv_pay_amount"));
        // The test server answers unpaid, so the pay callback gets -1 with "unpaid" and the
        // activity finishes.
        tap(a, "btn_pay_alipay");
        assertEquals("alipay", o.getPayWay());
        assertEquals(-1, p.code);
        assertEquals("unpaid", p.message);
        assertTrue(a.isFinishing());
        GoatApi.getInstance().pay(game, o, p);
        a = nextScreen();
        // Second order: back reports "cancel", bringing the callback count to 2.
        tap(a, "btn_header_back");
        assertEquals(2, p.count);
        assertEquals("cancel", p.message);
        assertTrue(a.isFinishing());
    }

    @Test // update screen: version, size, description; download enqueued once
    public void update() {
        GoatUpdateApp u = new GoatUpdateApp();
        u.setVersionName("1.2.0");
        u.setSize(1500000);
        u.setDescription("fixes");
        u.setDownloadUrl("http://example.com/game.apk");
        GoatActivity a = screen("UpdateAppFgt", new Intent().putExtra(GoatActivity.GoatUpdate, u));
        // The labels come from string resources; 1500000 bytes show as 1.50MB.
        assertEquals("版本：1.2.0", text(a, "tv_update_version"));
        assertEquals("大小：1.50MB", text(a, "tv_update_size"));
        assertEquals("fixes", text(a, "tv_update_description"));
        // One tap enqueues one request for the given URL, disables the button and shows the
        // started toast.
        tap(a, "btn_update_download");
        ShadowDownloadManager d = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, d.getRequestCount());
        assertEquals(u.getDownloadUrl(), ((ShadowDownloadManager.ShadowRequest) Shadow.extract(d.getRequest(0))).getUri().toString());
        assertFalse(in(a, "btn_update_download").isEnabled());
        assertEquals("已开始下载", ShadowToast.getTextOfLatestToast());
    }
}
