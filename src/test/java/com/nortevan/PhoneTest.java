/*
 * Covers binding and rebinding a phone and the user center screen, taking SMS codes from the test
 * server. Each test stores its screen in field a, which the helpers phone, agree, code, check,
 * sms, done and shows act on, so screen() must set a before they are called. sms() types a number,
 * asks for a code of a given type, waits for the server to issue it and types it in; done()
 * confirms and waits for the screen to finish. center() logs in carl with the given phone, waits
 * for the config and opens UserCenterFgt carrying a role named Hero.
 */
package com.nortevan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.nortevan.base.view.webview.*;
import com.nortevan.bean.*;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.sdk.R;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.usercenter.BindPhoneFgt;
import com.nortevan.sdk.view.*;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

public class PhoneTest extends SdkTestCase {
    /**
     * Phone number used by most tests.
     */
    static final String P = "13800000001";
    /**
     * Screen under test; each test assigns it before using the helpers.
     */
    GoatActivity a;

    @Test // a logged-in account binds a phone with its SMS code; success toasts and closes
    public void bindPhone() throws Exception {
        GoatUser u = login("bob");
        a = screen("BindPhoneFgt", null);
        agree();
        sms(P, "bind");
        done();
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        // The server records the bound phone on the user found by the token.
        assertEquals(P, server.user(u.getToken()).phone);
    }

    @Test // the bind checks run in order agreement, phone (trimmed), code; none sends a request
    public void bindChecks() {
        a = screen("BindPhoneFgt", null);
        // Trace: with nothing filled in, the agreement hint shows first; after ticking, two spaces
        // give the phone hint; with a real phone typed, the code hint shows.
        check(R.string.goat_hint_empty_agree);
        agree();
        phone().setText("  ");
        check(R.string.goat_hint_empty_phone);
        phone().setText(P);
        check(R.string.goat_hint_empty_code);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test // the old number's code (check_old) unlocks the field; the new number's code (change_bind) rebinds
    public void rebindPhone() throws Exception {
        GoatUser u = login("ann");
        server.user(u.getToken()).phone = P;
        // The phone passed in the extra is shown in the field, and the field starts disabled.
        a = screen("RebindPhoneFgt", new Intent().putExtra("phone", P));
        EditText e = phone().findViewById(R.id.et_iet_input);
        assertEquals(P, phone().getContent());
        assertFalse(e.isEnabled());
        agree();
        // A code of "0" is rejected with the "wrong code" toast before any old-number code is
        // requested.
        code("0");
        click(a, "btn_confirm_login");
        shows(null, "wrong code");
        sms(P, "check_old");
        click(a, "btn_confirm_login");
        // A valid check_old code sets the confirm button to the asserted text, then enables and
        // clears the phone field for the new number.
        shows("btn_confirm_login", "绑定新手机号");
        assertTrue(e.isEnabled());
        assertEquals("", phone().getContent());
        sms("13900000002", "change_bind");
        done();
        assertEquals("13900000002", server.user(u.getToken()).phone);
    }

    @Test // account shown; no phone: bind; customer service gets the role of the extra and its file chooser result once
    public void userCenterBind() throws Exception {
        server.cfg.addProperty("cs_url", "https://cs.example.com/");
        center(null);
        assertEquals(a.getString(R.string.goat_screen_no_phone), text(a, "tv_uc_phone"));
        // With no phone, only bind is visible: bind 0, change 8, auto-report 8.
        assertEquals("0 8 8 ", shown());
        click(a, "btn_uc_cs");
        // The dialog's content view holds the WebView as its first child.
        WebView w = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(w).getWebChromeClient().onProgressChanged(w, 100);
        // The "goat" JavaScript interface answers with info containing Hero, the role name from
        // the intent extra.
        assertTrue(((JsIDispatcher) shadowOf(w).getJavascriptInterface("goat")).jsAskInfo("").contains("Hero"));
        final List<Uri> got = new ArrayList<>();
        ((DefaultWebChromeClient) shadowOf(w).getWebChromeClient()).openFileChooser(new ValueCallback<Uri>() { public void onReceiveValue(Uri v) { got.add(v); } }, "", "");
        // The chooser's result is delivered twice, yet got holds one Uri, so the callback is
        // passed a value only once.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent, f = new Intent().setData(Uri.parse("content://f"));
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, f);
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, f);
        assertEquals(List.of(f.getData()), got);
        click(a, "btn_uc_bind_phone");
        // The bind button swaps BindPhoneFgt into the placeholder.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.flt_place_holder) instanceof BindPhoneFgt);
    }

    @Test // a bound phone: change (the config allows it) opens the rebind screen with it; auto-report dialog
    public void userCenterChange() throws Exception {
        // Allowing phone changes in the config and turning on auto-report on the server gives the
        // visibilities "8 0 0 ".
        server.cfg.addProperty("can_change_phone", true);
        server.autoReport = true;
        center(P);
        assertEquals(P, text(a, "tv_uc_phone"));
        assertEquals("8 0 0 ", shown());
        click(a, "btn_uc_auto_report");
        assertTrue(ShadowDialog.getLatestDialog() instanceof GoatAutoReportDialog);
        click(a, "btn_uc_change_phone");
        // The change button opens the rebind screen with the current phone filled in.
        assertEquals(P, phone().getContent());
    }

    private GoatIconEditText phone() { return view(a, "iet_phone_login"); }

    private void agree() { ((CheckBox) view(a, "cb_agree_scheme")).setChecked(true); }

    private void code(String c) { ((EditText) view(a, "et_vcv_input")).setText(c); }

    // visibilities of bind, change and auto-report (0 shown, 8 gone)
    private String shown() {
        String s = "";
        for (String id : new String[]{"btn_uc_bind_phone", "btn_uc_change_phone", "btn_uc_auto_report"}) s += view(a, id).getVisibility() + " ";
        return s;
    }

    /**
     * Clicks confirm and requires the given string resource as the latest toast.
     */
    private void check(int hint) {
        click(a, "btn_confirm_login");
        assertEquals(a.getString(hint), ShadowToast.getTextOfLatestToast());
    }

    private void center(String phone) throws Exception {
        server.user(login("carl").getToken()).phone = phone;
        startGame();
        await("config", new Callable<Boolean>() { public Boolean call() { return ConfigStorage.getCfg() != null; } });
        GoatRole r = new GoatRole();
        r.setGoatRoleName("Hero");
        // The role travels under the GoatActivity.GoatRole extra; userCenterBind reads its name
        // back through the web page's interface.
        a = screen("UserCenterFgt", new Intent().putExtra(GoatActivity.GoatRole, r));
        shows("tv_uc_account", "carl");
    }

    // types the phone, gets a code of the type (frames of 1 s keep its countdown short) and types it
    private void sms(final String phone, final String type) throws Exception {
        ShadowChoreographer.setFrameDelay(Duration.ofSeconds(1));
        phone().setText(phone);
        click(a, "btn_get_verified_code");
        await(type, new Callable<Boolean>() { public Boolean call() { return server.smsCode(phone, type) != null; } });
        code(server.smsCode(phone, type));
    }

    private void done() throws Exception {
        click(a, "btn_confirm_login");
        // Waits for the screen to finish instead of asserting at once, since the confirm result
        // arrives later.
        await("close", new Callable<Boolean>() { public Boolean call() { return a.isFinishing(); } });
    }

    // waits for the view's text, or the latest toast when id is null
    private void shows(final String id, final String t) throws Exception {
        await(t, new Callable<Boolean>() { public Boolean call() { return t.equals(id == null ? ShadowToast.getTextOfLatestToast() : text(a, id)); } });
    }
}
