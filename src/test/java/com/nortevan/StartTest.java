/*
 * Tests GoatApi start-up against the SdkServer. init checks that start-up reads the server config,
 * shows the privacy dialog whose buttons either continue or call exitGame, sends an install log,
 * and registers lifecycle callbacks only once across repeated init calls. installRetry checks that
 * the install log is retried exactly once after a server error and is not resent once it has been
 * stored. goatActivity covers how the screen host handles back, the keyboard, close and
 * recreation. The helpers poll the main looper, because dialogs and cached flags only appear after
 * replies arrive from other threads.
 */
package com.nortevan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nortevan.base.cache.Cache;
import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.ApiConstants;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.auth.LoginFgt;
import com.nortevan.server.SdkServer;
import com.sun.net.httpserver.HttpExchange;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public class StartTest extends SdkTestCase {

    /**
     * The file-cache key that is set once the install log has been stored, and also the log name
     * that the server receives.
     */
    static final String INSTALL = "goat_install_log";

    static void settle() throws Exception {
        // Gives background requests about 200 ms (40 rounds of 5 ms) with the main looper idled
        // after each sleep, so any extra request is counted before the assertions run.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
    }

    static void installed() throws Exception {
        await("install", new Callable<Boolean>() {
            public Boolean call() {
                return Cache.getInstance().getFileCache(app()).readBoolean(INSTALL);
            }
        });
    }

    /**
     * Waits until the latest dialog differs from old; pass null for the first dialog, or the
     * previous dialog to wait for a new one.
     */
    static Dialog dialog(final Dialog old) throws Exception {
        await("dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != old;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog d, String id) {
        // Click listeners run synchronously inside performClick, so callers can assert right after
        // this returns.
        d.findViewById(Resource.getId(app(), id)).performClick();
    }

    @Test // init: plugins, lifecycle callbacks once, config, install log, privacy agree goes on, refuse exits
    public void init() throws Exception {
        // Set before startGame so that init already reads it when it chooses the media platform
        // checked below.
        MetaData.getInstance(app()).setValue("TT_APP_ID", "1");
        server.cfg.addProperty("is_show_privacy", 1);
        server.cfg.addProperty("cs_url", "cs");
        startGame();
        Dialog d = dialog(null);
        assertEquals("cs", ConfigStorage.getCfg().getCsUrl());
        assertEquals("toutiao", GoatApi.getInstance().getMediaPlatform());
        assertTrue(ShadowLog.getLogsForTag("GoatByteDance").get(0).msg.endsWith("true"));
        click(d, "btn_positive");
        assertFalse(d.isShowing());
        assertEquals(0, exits);
        installed();
        // Splitting the log's JSON on quote characters puts the first string value at index 3:
        // {"k":"v"} splits into {, k, :, v.
        assertEquals(INSTALL, server.logs().get(0).get("logs").getAsString().split("\"")[3]);
        startGame();
        // The second init in the same test shows the privacy dialog again; refusing it calls
        // exitGame, which takes exits from 0 to 1.
        click(dialog(d), "btn_negative");
        assertEquals(1, exits);
        Activity c = Robolectric.buildActivity(Activity.class).setup().get();
        int r = 0;
        // An activity resumed after two init calls must be logged exactly once; if the callbacks
        // had been registered twice, r would be 2.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("GoatByteDance")) if (l.msg.equals("onResume " + c)) r++;
        assertEquals(1, r);
    }

    @Test // install log: exactly one retry after a failure, no resend after a success
    public void installRetry() throws Exception {
        final AtomicInteger n = new AtomicInteger();
        // Counts install-log posts and answers every request with status 500 and no body, where a
        // length of -1 means no body.
        SdkServer bad = new SdkServer() {
            public void handle(HttpExchange e) throws java.io.IOException {
                if (e.getRequestURI().getPath().equals(ApiConstants.POST_LOG_COMMON)) n.incrementAndGet();
                e.sendResponseHeaders(500, -1);
                e.close();
            }
        };
        bad.start();
        MetaData m = MetaData.getInstance(app());
        m.setValue("GOAT_API_URL", bad.url());
        startGame();
        await("retry", new Callable<Boolean>() {
            public Boolean call() {
                return n.get() >= 2;
            }
        });
        // Waiting for two posts and then settling shows the retry stops after one: a third post
        // within the settle window would leave n at 3.
        settle();
        assertEquals(2, n.get());
        bad.stop();
        m.setValue("GOAT_API_URL", server.url());
        startGame();
        installed();
        startGame();
        settle();
        // Once the install flag is cached after the success, the next init sends nothing, so the
        // good server holds a single log.
        assertEquals(1, server.logs().size());
    }

    @Test // GoatActivity: UiMode picks the screen (once, also when recreated), back ignored, touch outside the focused field hides the keyboard, close finishes, no UiMode throws
    public void goatActivity() {
        // The UiMode value is the fragment's simple class name.
        GoatActivity a = screen(LoginFgt.class.getSimpleName(), null);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertTrue(a.getSupportFragmentManager().getFragments().get(0) instanceof LoginFgt);
        View e = view(a, "et_iet_input");
        shadowOf(a).setCurrentFocus(e);
        InputMethodManager imm = a.getSystemService(InputMethodManager.class);
        imm.showSoftInput(e, 0);
        int[] p = new int[2];
        e.getLocationInWindow(p);
        // This touch lands inside the focused field and keeps the keyboard open; the next one
        // lands one pixel below the field's bottom edge and hides it.
        touch(a, p[0] + 1, p[1] + 1);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        touch(a, p[0] + 1, p[1] + e.getHeight() + 1);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        GoatActivity.close();
        assertTrue(a.isFinishing());
        // recreated (e.g. on rotation), it keeps the one restored screen
        GoatActivity r = Robolectric.buildActivity(GoatActivity.class, a.getIntent()).setup().recreate().get();
        assertEquals(1, r.getSupportFragmentManager().getFragments().size());
        try {
            // An activity built with no intent carries no UiMode, so setup must throw
            // NullPointerException; any other outcome reaches fail(), whose AssertionError is not
            // caught.
            Robolectric.buildActivity(GoatActivity.class).setup();
            fail();
        } catch (NullPointerException x) {
        }
    }

    static void touch(Activity a, int x, int y) {
        // An ACTION_DOWN at window coordinates, with down time and event time both 0, is enough
        // for the activity's touch handling.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }
}
