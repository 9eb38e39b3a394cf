/*
 * Exercises the play-time countdown, which reports to the server after each window and reacts to
 * the result code it gets back. Progress is measured by log lines under CDTimerSupport: one
 * "OnFinish" per elapsed window, and one "errCode" or "OnSuccess" per report. reported() raises
 * the expected report total and waits until the two report counts add up to it, so each call must
 * match exactly one new report. play() logs in an account, or a visitor when account is null, sets
 * the user's age on the test server, starts the timer and waits for its first report. idle()
 * advances the main looper by minutes.
 */
package com.nortevan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatUser;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.utils.countdowntimer.CountDownTimerManager;
import com.nortevan.sdk.view.GoatTextDialog;
import com.nortevan.server.SdkServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.Callable;

public class PlayTimeTest extends SdkTestCase {
    private final Answer<GoatUser> cb = new Answer<>();
    /**
     * Running total of reports expected so far in the test; reported() compares it against all
     * report log lines.
     */
    private int reports;

    /**
     * Counts log entries under the tag whose message starts with msg.
     */
    static int logs(String tag, String msg) {
        int n = 0;
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) {
            if (i.msg.startsWith(msg)) n++;
        }
        return n;
    }

    static int finishes() {
        return logs("CDTimerSupport", "OnFinish");
    }

    static void idle(int minutes) {
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMinutes(minutes));
    }

    private void reported() throws Exception {
        reports++;
        await("report", new Callable<Boolean>() {
            public Boolean call() {
                return logs("CDTimerSupport", "errCode") + logs("CDTimerSupport", "OnSuccess") == reports;
            }
        });
    }

    private SdkServer.User play(String account, int age) throws Exception {
        if (account == null) {
            // The anonymous Answer starts a visitor login with itself as the callback inside its
            // initializer, and is then awaited.
            await(new Answer<GoatUser>() {{ GoatHttpApi.visitor(app(), this); }});
        } else {
            login(account);
        }
        SdkServer.User u = server.user(AccessUserStorage.getAuthUser(app()).getToken());
        // The age is set after login but before the timer starts, so the first report already uses
        // it.
        u.age = age;
        CountDownTimerManager.getInstance().startCountDownTimer();
        reported();
        return u;
    }

    /**
     * Joins UiMode with the showCloseBtn flag, e.g. "PayRealNameFgttrue", or returns null when no
     * activity was started.
     */
    private String next() {
        Intent i = shadowOf(app()).getNextStartedActivity();
        return i == null ? null : i.getStringExtra("UiMode") + i.getBooleanExtra("showCloseBtn", false);
    }

    @Test // doLoginSuccess: unique id, heartbeat, report; login callback on the first report only, also when it fails
    public void afterLogin() throws Exception {
        MetaData m = MetaData.getInstance(app());
        m.setValue("HB_LOGS_ENABLE", "true");
        m.setValue("TT_APP_ID", "1");
        startGame();
        GoatUser u = login("acc1");
        CallbackManager.getInstance().setApiLoginBasicCallback(cb);
        final int[] acted = {0};
        // The action runs right away (acted is 1), and ByteDance logs setUniqueId with the user's
        // id.
        CallbackManager.getInstance().doLoginSuccess(game, true, new UiActionCallback() {
            public void action() {
                acted[0]++;
            }
        });
        assertEquals(1, acted[0]);
        assertEquals(1, logs("GoatByteDance", "setUniqueId " + u.getUserId()));
        reported();
        // Only the first report calls the login callback; the report after 10 more minutes leaves
        // the count at 1.
        assertEquals(1, cb.count);
        assertEquals(u.getUserId(), cb.data.getUserId());
        await("heartbeat", new Callable<Boolean>() {
            public Boolean call() {
                return server.heartbeats().size() == 1;
            }
        });
        idle(10);
        reported();
        assertEquals(1, cb.count);
        // a first report that cannot reach the server tells the login callback
        m.setValue("GOAT_API_URL", "http://127.0.0.1:1");
        // The count is reset so that await(cb) waits for the callback of the new first report.
        cb.count = 0;
        CountDownTimerManager.getInstance().startCountDownTimer();
        await(cb);
        assertNotNull(cb.error);
    }

    @Test // codes 0, 2007, 2009: login callback; timer (not for 0) reports 10 minutes each window
    public void timerCodes() throws Exception {
        startGame();
        server.minorFromHour = 0;
        server.minorToHour = 24;
        CallbackManager.getInstance().setApiLoginBasicCallback(cb);
        // Trace: the adult gets the callback but no window finishes in 10 minutes. The minor
        // reports at 10 and 20 minutes, so the server counts 20. The visitor adds a third finish
        // and 10 minutes.
        SdkServer.User u = play("adult", 30);
        assertEquals(1, cb.count);
        idle(10);
        assertEquals(0, finishes());
        u = play("minor", 12);
        assertEquals(2, cb.count);
        idle(10);
        reported();
        idle(10);
        reported();
        assertEquals(20, u.minutes);
        u = play(null, -1);
        assertEquals(3, cb.count);
        idle(10);
        assertEquals(3, finishes());
        reported();
        assertEquals(10, u.minutes);
        assertEquals(3, cb.count);
        // None of these codes started another screen.
        assertNull(next());
    }

    @Test // 2011 opens PayRealNameFgt once per timer; visitor's 2006 opens VisitorMustRNNoticeFgt, not stacked, no timer
    public void realNamePages() throws Exception {
        startGame();
        CallbackManager.getInstance().setApiLoginBasicCallback(cb);
        play("acc2", -1);
        assertEquals(1, cb.count);
        // The first report opens PayRealNameFgt with a close button; the next report of the same
        // timer opens nothing, and restarting the timer opens it again.
        assertEquals("PayRealNameFgttrue", next());
        idle(10);
        reported();
        assertNull(next());
        CountDownTimerManager.getInstance().startCountDownTimer();
        reported();
        assertEquals("PayRealNameFgttrue", next());
        // After a 10-minute window the visitor gets VisitorMustRNNoticeFgt without a close button.
        // With that screen open, a restart opens no second copy, and 10 more minutes add no
        // finish.
        server.visitorMinutes = 10;
        play(null, -1);
        idle(10);
        reported();
        assertEquals("VisitorMustRNNoticeFgtfalse", next());
        screen("VisitorMustRNNoticeFgt", null);
        CountDownTimerManager.getInstance().startCountDownTimer();
        reported();
        assertNull(next());
        idle(10);
        assertEquals(2, finishes());
        assertEquals(3, cb.count);
    }

    @Test // 2008 and 2010: warning dialog whose button exits the game
    public void minorDialogs() throws Exception {
        CallbackManager.getInstance().setApiLoginBasicCallback(cb);
        // With minorDailyMinutes at 0, a start hour of 0 gives the play-time-over alert and 24
        // gives the not-play-time alert.
        server.minorDailyMinutes = 0;
        server.minorToHour = 24;
        for (int h : new int[]{0, 24}) {
            server.minorFromHour = h;
            startGame();
            play("m" + h, 12);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d instanceof GoatTextDialog && d.isShowing());
            assertEquals(Resource.getStringValue(app(), h == 0 ? "goat_game_underage_play_time_over_alert"
                    : "goat_game_underage_not_play_time_alert"), ((TextView) d.findViewById(Resource.getId(app(), "tv_dialog_text"))).getText().toString());
            // Confirming closes the dialog and finishes the game, raising exits by one per pass;
            // the login callback is never called.
            d.findViewById(Resource.getId(app(), "btn_dialog_confirm")).performClick();
            assertFalse(d.isShowing());
            assertTrue(game.isFinishing());
            assertEquals(h == 0 ? 1 : 2, exits);
        }
        assertEquals(0, cb.count);
    }

    @Test // pause keeps the time left, resume goes on, each report starts a full window, stop ends it
    public void pauseResumeStop() throws Exception {
        startGame();
        CountDownTimerManager t = CountDownTimerManager.getInstance();
        play("acc3", -1);
        // Trace: 5 minutes run, the 20 paused minutes do not count, and 4 more (9 in all) give no
        // finish; the 10th minute gives one. After the report a full window starts: 9 minutes give
        // none and 10 give one. After stop, 20 minutes add none.
        idle(5);
        t.pause();
        idle(20);
        t.resume();
        idle(4);
        assertEquals(0, finishes());
        idle(1);
        assertEquals(1, finishes());
        reported();
        idle(9);
        assertEquals(1, finishes());
        idle(1);
        assertEquals(2, finishes());
        reported();
        t.stop();
        idle(20);
        assertEquals(2, finishes());
    }
}
