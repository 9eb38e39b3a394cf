/*
 * Checks the event-log uploader, the heartbeat schedule, and how tracking calls reach ad plugins,
 * by counting requests on the test server and log lines under each plugin's tag. count() waits
 * until the server holds at least n heartbeat or log posts, lets pending work settle, then
 * requires exactly n, so a surplus post also fails. idle() moves the main looper by whole seconds,
 * which is what drives the heartbeat timer in heartbeat(). Plugin priority is set through MetaData
 * values, and the plugin a call reaches is identified by which tag gains log lines.
 */
package com.nortevan;

import static org.junit.Assert.*;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatQueryOrder;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.event.LogManager;
import com.nortevan.plugin.CPluginIDispatcher;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.view.GoatAutoReportDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric loads the event and utils packages through its instrumenting class loader.
 */
@Config(instrumentedPackages = {"com.nortevan.event", "com.nortevan.base.utils"})
public class LogsTest extends SdkTestCase {

    // The posted body's logs field is a JSON string holding an array; this parses it and returns
    // its first element.
    static JsonObject first(JsonObject body) {
        return JsonParser.parseString(body.get("logs").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
    }

    static void idle(int s) {
        ShadowLooper.idleMainLooper(s, TimeUnit.SECONDS);
    }

    // With n of 0 the wait passes at once, so only the exact check after settling has any effect.
    void count(final boolean beats, final int n) throws Exception {
        await("logs", new Callable<Boolean>() {
            public Boolean call() {
                return (beats ? server.heartbeats() : server.logs()).size() >= n;
            }
        });
        StartTest.settle();
        assertEquals(n, (beats ? server.heartbeats() : server.logs()).size());
    }

    @Test // sdkLog posts the event with its extra params; an empty payload is not sent
    public void sdkLog() throws Exception {
        // The empty payload goes first; count(false, 1) then proves that only the sdkLog post
        // reached the server.
        LogManager.getInstance().uploadLogs(app(), "");
        HashMap<String, String> p = new HashMap<>();
        p.put("k", "v");
        LogManager.getInstance().sdkLog(app(), "e", p);
        count(false, 1);
        JsonObject l = first(server.logs().get(0));
        assertEquals("e", l.get("event").getAsString());
        assertEquals("v", l.getAsJsonObject("value").get("k").getAsString());
    }

    @Test // heartbeat: needs HB_LOGS_ENABLE true and a user; at once with the role, every 60 s, paused in background, the rest of the cycle on resume, stopHeartbeat
    public void heartbeat() throws Exception {
        LogManager m = LogManager.getInstance();
        MetaData d = MetaData.getInstance(app());
        startGame();
        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup();
        // Called once before any user logs in and once with HB_LOGS_ENABLE set to "false"; neither
        // call may produce a heartbeat.
        m.loginStartUploadHbLogs(app());
        idle(0);
        login("hb");
        d.setValue("HB_LOGS_ENABLE", "false");
        m.loginStartUploadHbLogs(app());
        idle(0);
        count(true, 0);
        // "True" with a capital letter is still accepted as enabling heartbeats.
        d.setValue("HB_LOGS_ENABLE", "True");
        GoatRole r = new GoatRole();
        r.setGoatRoleId("r1");
        GoatApi.getInstance().submitGameRole(app(), r);
        m.loginStartUploadHbLogs(app());
        idle(0);
        count(true, 1);
        assertEquals("r1", first(server.heartbeats().get(0)).get("roleId").getAsString());
        // Trace: beat 1 at 0 s and beat 2 at 60 s. Then 20 s in the foreground, 120 s in the
        // background, 10 s resumed and 100 s in the background, so 30 s of the cycle are used.
        // Beat 3 therefore needs 30 more resumed seconds: none at 29, one at 30, then beat 4 after
        // 60 s.
        idle(60);
        count(true, 2);
        idle(20);
        a.pause().stop();
        idle(120);
        a.restart().resume();
        idle(10);
        a.pause().stop();
        idle(100);
        a.restart().resume();
        idle(29);
        count(true, 2);
        idle(1);
        count(true, 3);
        idle(60);
        count(true, 4);
        // After stopHeartbeat, 120 idle seconds add no heartbeat.
        m.stopHeartbeat();
        idle(120);
        count(true, 4);
    }

    @Test // auto-report dialog: register and revenue reach the enabled plugin; only a created role is tracked
    public void autoReport() throws Exception {
        // A value for TT_APP_ID enables the plugin whose lines are logged under GoatByteDance.
        MetaData.getInstance(app()).setValue("TT_APP_ID", "1");
        startGame();
        login("ar");
        GoatAutoReportDialog d = new GoatAutoReportDialog(game);
        d.show();
        StartTest.click(d, "btn_register_report");
        StartTest.click(d, "btn_recharge_report");
        GoatRole r = new GoatRole();
        r.setGoatRoleId("r1");
        // The first submit, without the create flag, logs nothing; only the second logs
        // trackCreateRoleEvent r1.
        GoatApi.getInstance().submitGameRole(game, r);
        r.setCreate(true);
        GoatApi.getInstance().submitGameRole(game, r);
        List<String> l = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("GoatByteDance")) if (i.msg.startsWith("track")) l.add(i.msg);
        assertEquals("[trackRegisterEvent goat, trackRevenueEvent com.test.skuId, 联调专用, test, 6, CNY, trackCreateRoleEvent r1]", l.toString());
    }

    @Test // PluginCallback: each call reaches only the first enabled plugin of ByteDance, GDT, Baidu, KuaiShou, Gism
    public void priority() {
        // Parallel arrays per plugin: the MetaData key, the log tag, the media platform expected
        // from GoatApi, and the log lines expected per round.
        String[] k = {"TT_APP_ID", "GDT_SET_ID", "BAIDU_ACTION_SET_ID", "KS_APP_ID", "GISM_APP_ID"};
        String[] t = {"GoatByteDance", "GoatGDT", "GoatBaidu", "GoatKuaiShou", "GoatGism"};
        String[] mp = {"toutiao", "gdt", "baidu", "kuaishou", "uc"};
        int[] n = {3, 3, 3, 5, 4};
        MetaData d = MetaData.getInstance(app());
        // All five keys start enabled; each round clears the current key, so the next plugin in
        // the list takes over.
        for (String s : k) d.setValue(s, "1");
        CPluginIDispatcher p = PluginManager.getInstance().getCnPluginIDispatcher();
        Activity a = Robolectric.buildActivity(Activity.class).get();
        GoatRole r = new GoatRole();
        r.setCreate(true);
        for (int i = 0; i < 5; i++) {
            ShadowLog.clear();
            p.initActivity(a);
            p.trackRegisterEvent(a, new GoatUser());
            p.trackRevenueEvent(a, new GoatQueryOrder(), null);
            p.submitGameRole(a, r);
            assertEquals(mp[i], GoatApi.getInstance().getMediaPlatform());
            // Only the plugin of round i may log, with exactly n[i] lines; every other tag must
            // stay empty.
            for (int j = 0; j < 5; j++) assertEquals(i == j ? n[i] : 0, ShadowLog.getLogsForTag(t[j]).size());
            d.setValue(k[i], "");
        }
    }
}
