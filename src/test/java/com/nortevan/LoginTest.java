/*
 * Drives the SDK login screen under Robolectric against a test server, covering phone-code login,
 * password login with the remembered-account pop-up, quick registration and its info screen,
 * partner and visitor logins, and failures. Most tests call open() first. It turns on registration
 * and visitor login in the server config, starts the game, waits until ConfigStorage holds the
 * config, registers cb as the login callback and opens the LoginFgt screen. loggedIn() takes the
 * user that cb received, checks that it matches the stored auth user, and zeroes cb.count so a
 * later login can be counted again. names() and tracked() read remembered accounts and trackEvent
 * log lines, so the tests can assert storage and tracking side effects.
 */
package com.nortevan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatUser;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.sdk.bean.GoatLoginAccount;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.storage.LoginAccountStorage;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.view.GoatIconEditText;
import com.nortevan.sdk.view.GoatVerifiedCodeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

public class LoginTest extends SdkTestCase {
    /**
     * Login callback shared by every login in a test; loggedIn() reads its data and zeroes its
     * count.
     */
    private final Answer<GoatUser> cb = new Answer<>();

    private GoatActivity open() throws Exception {
        // The flags must be on the server before startGame fetches the config; failures() opens
        // LoginFgt without them and finds the fast-register and visitor buttons GONE.
        server.cfg = JsonParser.parseString("{\"can_register_common\":true,\"can_visitor_login\":true}").getAsJsonObject();
        startGame();
        // The screen is opened only after the config is stored, so it is built with these flags.
        await("config", new Callable<Boolean>() {
            public Boolean call() {
                return ConfigStorage.getCfg() != null;
            }
        });
        CallbackManager.getInstance().setApiLoginBasicCallback(cb);
        return screen("LoginFgt", null);
    }

    private static void set(Activity a, String id, String s) {
        ((GoatIconEditText) view(a, id)).setText(s);
    }

    private static void tick(Activity a, boolean on) {
        ((CheckBox) view(a, "cb_agree_scheme")).setChecked(on);
    }

    private static String str(String name) {
        return Resource.getStringValue(app(), name);
    }

    /**
     * Requires the click to end in the given hint toast with no dialog shown.
     */
    private static void refused(Activity a, String id, String hint) {
        click(a, id);
        assertEquals(str(hint), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Joins the remembered usernames of one cache type in stored order, each followed by a comma,
     * e.g. "bob,amy,", or "" when there are none.
     */
    private static String names(int type) {
        String s = "";
        for (GoatLoginAccount x : LoginAccountStorage.getInstance(app()).getLocalData(type)) s += x.getUsername() + ",";
        return s;
    }

    /**
     * Counts only entries under the trackEvent tag whose message equals the event exactly.
     */
    private static int tracked(String event) {
        int n = 0;
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("trackEvent")) n += event.equals(i.msg) ? 1 : 0;
        return n;
    }

    /**
     * Checks that the user sent to the callback is the one stored as the auth user, then resets
     * the count for the next login.
     */
    private GoatUser loggedIn() throws Exception {
        GoatUser u = await(cb).data;
        assertEquals(AccessUserStorage.getAuthUser(app()).getUserId(), u.getUserId());
        cb.count = 0;
        return u;
    }

    @Test // mode 1: empty phone, empty code, unticked agreement refused; code sent, login, phone remembered
    public void phoneLogin() throws Exception {
        GoatActivity a = open();
        // A duration scale of 0 makes ValueAnimator animations end at once.
        ValueAnimator.setDurationScale(0);
        tick(a, true);
        // The empty-phone check comes before the agreement check: with agreement ticked and
        // nothing typed, both buttons give the empty-phone hint.
        refused(a, "btn_get_verified_code", "goat_hint_empty_phone");
        refused(a, "btn_confirm_login", "goat_hint_empty_phone");
        set(a, "iet_phone_login", "13800000001");
        refused(a, "btn_confirm_login", "goat_hint_empty_code");
        GoatVerifiedCodeView v = view(a, "vcv_code_login");
        v.setContent("1");
        // With a phone and a one-digit code typed, unticking the agreement gives the agreement
        // hint, so that check follows the empty-field checks.
        tick(a, false);
        refused(a, "btn_confirm_login", "goat_hint_empty_agree");
        tick(a, true);
        click(a, "btn_get_verified_code");
        // The real code is read back from the test server once it has been issued for this phone
        // with the "login" type.
        await("code", new Callable<Boolean>() {
            public Boolean call() {
                return server.smsCode("13800000001", "login") != null;
            }
        });
        v.setContent(server.smsCode("13800000001", "login"));
        click(a, "btn_confirm_login");
        assertEquals("phone", loggedIn().getSourceType());
        assertTrue(a.isFinishing());
        // A phone login is remembered under cache type 3001, as "13800000001,".
        assertEquals("13800000001,", names(3001));
    }

    /**
     * Remembers an account under 3002 with the password set to the name plus "1", e.g. "amy1";
     * accountLogin later checks that this password is not in the stored preferences.
     */
    private static void acc(String name) {
        GoatLoginAccount x = new GoatLoginAccount();
        x.setUsername(name);
        x.setPwd(name + "1");
        x.setLoginCacheType(3002);
        LoginAccountStorage.getInstance(app()).add(x, 3002);
    }

    /**
     * Taps the account field's more icon and returns the list inside the latest pop-up window.
     */
    private static ListView pop(Activity a) {
        view(a, "iet_account_login").findViewById(Resource.getId(a, "iv_iet_more")).performClick();
        return (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    /**
     * The code view must be shown only in phone mode, and the password field only when not in
     * phone mode.
     */
    private static void mode(Activity a, String title, String goat, String fast, boolean phone) {
        assertEquals(str(title), text(a, "tv_header_title"));
        assertEquals(str(goat), text(a, "tv_goat_login"));
        assertEquals(str(fast), text(a, "tv_fast_register"));
        assertEquals(phone, view(a, "vcv_code_login").isShown());
        assertEquals(!phone, view(a, "iet_psw_login").isShown());
    }

    private static String account(Activity a) {
        return ((GoatIconEditText) view(a, "iet_account_login")).getContent();
    }

    @Test // mode 2: switching sets title, labels, rows; pop-up delete and pick (no password kept); login moves the account first
    public void accountLogin() throws Exception {
        // Added in the order carl, amy, bob; the field fills with bob, and deleting row 2 leaves
        // "bob,amy,", so the newest account is listed first.
        server.addAccount("amy", "amy1");
        acc("carl");
        acc("amy");
        acc("bob");
        GoatActivity a = open();
        // The screen starts in phone mode; btn_goat_login moves to password mode, and
        // btn_fast_register toggles between register and password modes, swapping the labels each
        // time.
        mode(a, "goat_login_by_phone", "goat_login_by_psw", "goat_fast_register", true);
        click(a, "btn_goat_login");
        mode(a, "goat_login_by_psw", "goat_login_by_phone", "goat_fast_register", false);
        click(a, "btn_fast_register");
        mode(a, "goat_fast_register", "goat_login_by_phone", "goat_login_by_psw", false);
        // Register mode empties the account field; going back to password mode fills in the first
        // remembered account, bob.
        assertEquals("", account(a));
        click(a, "btn_fast_register");
        mode(a, "goat_login_by_psw", "goat_login_by_phone", "goat_fast_register", false);
        assertEquals("bob", account(a));
        ListView l = pop(a);
        assertEquals(3, l.getCount());
        // In the list bob, amy, carl, row 2 is carl, so its delete button removes carl only.
        l.getAdapter().getView(2, null, l).findViewById(Resource.getId(a, "btn_select_delete")).performClick();
        assertEquals("bob,amy,", names(3002));
        l = pop(a);
        // Picking row 1 fills in amy, leaves the password empty and closes the pop-up.
        l.performItemClick(null, 1, 1);
        assertEquals("amy", account(a));
        assertTrue(((GoatIconEditText) view(a, "iet_psw_login")).emptyContent());
        assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
        set(a, "iet_psw_login", "amy1");
        tick(a, true);
        click(a, "btn_confirm_login");
        assertEquals("goat", loggedIn().getSourceType());
        // A successful login moves amy to the front of the remembered list.
        assertEquals("amy,bob,", names(3002));
        // the password is not kept with the remembered account
        assertFalse(app().getSharedPreferences("goat_login_accounts", 0).getAll().toString().contains("amy1"));
    }

    /**
     * Advances the main looper by the given milliseconds.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Public Pictures directory, where the registration info image is expected to be saved.
     */
    private static File pics() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    @Test // mode 5: registers, info screen shows and saves account and password; enter fires the login callback
    public void fastRegister() throws Exception {
        GoatActivity a = open();
        tick(a, true);
        click(a, "btn_fast_register");
        set(a, "iet_account_login", "neo");
        set(a, "iet_psw_login", "neo123");
        click(a, "btn_confirm_login");
        // Registration finishes the login screen before the info screen is checked.
        await("finish", new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals("neo,", names(3002));
        GoatActivity r = nextScreen();
        assertEquals("neo", text(r, "tv_register_info_account"));
        assertEquals("neo123", text(r, "tv_register_info_pwd"));
        // After 300 ms one file is in Pictures and the normal tip shows, while the login callback
        // stays unused (count 0) until Enter is pressed.
        idle(300);
        assertEquals(1, pics().list().length);
        assertEquals(str("goat_register_info_tip"), text(r, "tv_register_info_tip"));
        assertEquals(0, cb.count);
        click(r, "btn_register_info_enter");
        assertTrue(r.isFinishing());
        assertEquals("goat", loggedIn().getSourceType());
    }

    @Test // a save that keeps failing shows the tip after the 3rd try, for each registration
    public void saveRetries() throws Exception {
        // With the external storage state set to "unknown", every save attempt fails.
        ShadowEnvironment.setExternalStorageState("unknown");
        for (int i = 0; i < 2; i++) {
            GoatActivity r = screen("SaveRegisterInfoFgt", null);
            // At 900 ms the normal tip still shows; by 1200 ms the failure text replaces it and
            // the icon is hidden. The second pass shows that a new screen repeats the same timing.
            idle(900);
            assertEquals(str("goat_register_info_tip"), text(r, "tv_register_info_tip"));
            idle(300);
            assertEquals("图片保存失败！", text(r, "tv_register_info_tip"));
            assertEquals(View.GONE, view(r, "tv_register_info_icon").getVisibility());
        }
    }

    @Test // WeChat and TapTap fail while not configured, log in once their ids are set
    public void partners() throws Exception {
        GoatActivity a = open();
        // With no WX_APP_ID or TAPTAP_CLIENT_ID set, the two clicks log one wechat_setup_error and
        // one register_error, store no user and leave the screen open.
        click(a, "btn_wechat_login");
        click(a, "btn_taptap_login");
        assertEquals(1, tracked("wechat_setup_error"));
        assertEquals(1, tracked("register_error"));
        assertFalse(AccessUserStorage.exist(a) || a.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        MetaData.getInstance(app()).setValue("WX_APP_ID", "wx1");
        click(a, "btn_wechat_login");
        assertEquals("wechat", loggedIn().getSourceType());
        assertTrue(a.isFinishing());
        MetaData.getInstance(app()).setValue("TAPTAP_CLIENT_ID", "tap1");
        // A fresh LoginFgt is needed because the WeChat login finished the previous one.
        a = screen("LoginFgt", null);
        click(a, "btn_taptap_login");
        assertEquals("taptap", loggedIn().getSourceType());
        assertTrue(a.isFinishing());
    }

    /**
     * Clicks a button on the visitor notice and requires the notice to finish and the next started
     * activity to carry UiMode LoginFgt.
     */
    private static void reopensLogin(GoatActivity v, String id) {
        assertEquals(str("goat_notice_visitor"), text(v, "tv_text_title"));
        click(v, id);
        assertTrue(v.isFinishing());
        assertEquals("LoginFgt", shadowOf(app()).getNextStartedActivity().getStringExtra(GoatActivity.UiMode));
    }

    @Test // visitor notice from login: register and back reopen login, play as visitor logs in
    public void visitor() throws Exception {
        GoatActivity a = open();
        // Visitor login finishes the login screen and opens the visitor notice as the next screen.
        click(a, "btn_visitor_login");
        assertTrue(a.isFinishing());
        reopensLogin(nextScreen(), "btn_right");
        reopensLogin(screen("VisitorNoticeFgt", null), "btn_header_back");
        GoatActivity v = screen("VisitorNoticeFgt", null);
        click(v, "btn_left");
        assertEquals("visitor", loggedIn().getSourceType());
        assertTrue(v.isFinishing());
    }

    @Test // failures: wrong password or taken account stores nothing; register_error only without a stored user
    public void failures() throws Exception {
        // Opened before open() has set the config flags, so both buttons are hidden.
        GoatActivity a = screen("LoginFgt", null);
        assertEquals(View.GONE, view(a, "btn_fast_register").getVisibility());
        assertEquals(View.GONE, view(a, "btn_visitor_login").getVisibility());
        server.addAccount("amy", "amy1");
        a = open();
        tick(a, true);
        click(a, "btn_goat_login");
        set(a, "iet_account_login", "amy");
        set(a, "iet_psw_login", "bad");
        // Trace: round 0 logs in with password "bad" and gets the wrong-password toast. Round 1
        // registers amy in register mode and gets "account exists". Round 2 is back in password
        // mode with "amy2" and gets the wrong-password toast again.
        String[] ms = {"wrong account or password", "account exists", "wrong account or password"};
        for (int i = 0; i < 3; i++) {
            final String m = ms[i];
            click(a, "btn_confirm_login");
            await("failure", new Callable<Boolean>() {
                public Boolean call() {
                    return m.equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // Clearing the toast stops the next wait from matching this round's message.
            ShadowToast.reset();
            // register_error goes 1, 2, then stays at 2, because the zed login stored a user
            // before round 2.
            assertEquals(i == 0 ? 1 : 2, tracked("register_error"));
            click(a, "btn_fast_register");
            set(a, "iet_account_login", "amy");
            set(a, "iet_psw_login", "amy2");
            // Stores a user between rounds 1 and 2, so the last failure adds no register_error.
            if (i == 1) login("zed");
        }
        // No failure finished the screen, called the callback, remembered an account or opened
        // another screen.
        assertFalse(a.isFinishing());
        assertEquals(0, cb.count);
        assertEquals("", names(3002));
        assertNull(nextScreen());
    }
}
