/*
 * Gives every Robolectric test a fresh SDK. setUpSdk clears the process-wide singletons and cached
 * fields by reflection, starts a new SdkServer and points the GOAT_API_URL meta-data at it, and
 * stopServer shuts that server down after the test. Subclasses then call startGame to init GoatApi
 * on a plain activity, open GoatActivity screens with screen or nextScreen, and drive views by
 * their resource names. Replies arrive on other threads, so the await helpers poll a condition and
 * idle the main looper until it holds or ten seconds pass. Answer records what a dispatcher
 * callback received, so a test can wait on its count.
 */
package com.nortevan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.MetaData;
import com.nortevan.base.view.webview.CSWebViewDialogManager;
import com.nortevan.bean.GoatUser;
import com.nortevan.event.LogManager;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.ipaynow.GoatIPayNow;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.notice.VisitorMustRNNoticeFgt;
import com.nortevan.sdk.utils.countdowntimer.CountDownTimerManager;
import com.nortevan.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Base of the tests: the SDK's process-wide state cleared, a fresh SDK server stand-in that
 * GOAT_API_URL points at, and helpers to start the game, open screens and wait for answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    /**
     * Created and started anew in setUpSdk before each test and stopped in stopServer; its url()
     * is the value GOAT_API_URL carries.
     */
    protected SdkServer server;
    /**
     * The activity of the latest startGame call; each call replaces it.
     */
    protected Activity game;
    /**
     * Counts exitGame calls from every listener that startGame registered in this test; it starts
     * at zero because JUnit builds a new test instance for each test method.
     */
    protected int exits;

    @Before
    public void setUpSdk() throws Exception {
        // Robolectric keeps static fields from one test to the next: start each one clean.
        for (Class<?> c : new Class<?>[]{MetaData.class, LogManager.class, CountDownTimerManager.class,
                CallbackManager.class, GoatIDispatcherManager.class, CSWebViewDialogManager.class,
                PluginManager.class, GoatApi.class}) {
            // Each listed class must declare a static INSTANCE field, otherwise getDeclaredField
            // throws NoSuchFieldException and every test fails in setup.
            setStatic(c, "INSTANCE", null);
        }
        // Clearing the cached config means a test only sees a config after its own init fetches
        // one, which WebTest relies on when it waits for getCfg() to become non-null.
        setStatic(ConfigStorage.class, "cfg", null);
        setStatic(com.nortevan.base.cache.ConstData.class, "goatRole", null);
        setStatic(com.nortevan.base.cache.ConstData.class, "goatQueryOrder", null);
        VisitorMustRNNoticeFgt.isShowing = false;
        // GoatIPayNow is not in the INSTANCE list above, so its instance survives and only its
        // paid flag is reset here.
        GoatIPayNow.getInstance().setAnswerPaid(false);
        Field count = GoatActivityLifecycleCallbacks.class.getDeclaredField("startedCount");
        count.setAccessible(true);
        // startedCount is an instance field of the CREATE object; setInt requires it to be an int
        // and throws IllegalArgumentException otherwise.
        count.setInt(GoatActivityLifecycleCallbacks.CREATE, 0);
        server = new SdkServer();
        server.start();
        // The URL is written last, after MetaData's INSTANCE was cleared above; tests that need
        // another server, such as installRetry, overwrite this value.
        MetaData.getInstance(app()).setValue("GOAT_API_URL", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Writes a static field of any visibility; a null target only works for static fields, so an
     * instance field would make f.set throw NullPointerException.
     */
    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The game's activity calls GoatApi.init; its listener counts exitGame calls. */
    protected Activity startGame() {
        // setup() drives the activity through create, start and resume, so init receives an
        // activity that is already resumed.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GoatApi.getInstance().init(game, new GoatListener() {
            @Override
            public void exitGame() {
                exits++;
            }
        });
        return game;
    }

    /** Idles the main looper until the condition holds (network answers come from other threads). */
    protected static void await(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time; fail throws AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Sleeping gives the other threads time to post their results, and idling then runs
            // what they posted to the main looper.
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits for an answer of the server stand-in to reach the dispatcher. */
    protected static <T> Answer<T> await(Answer<T> answer) throws Exception {
        // A failure or an error also raises count, so this returns on the first callback of any
        // kind; callers inspect code, error or data themselves.
        await("an answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer.count > 0;
            }
        });
        return answer;
    }

    /** The next activity the SDK started, created; null when none was started. */
    protected static GoatActivity nextScreen() {
        // getNextStartedActivity removes the intent it returns, so a second call yields the
        // following started activity, or null.
        Intent next = shadowOf(app()).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(GoatActivity.class, next).setup().get();
    }

    /** GoatActivity opened on the given UiMode, with the intent's extras. */
    protected static GoatActivity screen(String uiMode, Intent extras) {
        // A caller's intent is changed in place: its component and UiMode extra are set on that
        // same object.
        Intent intent = extras == null ? new Intent() : extras;
        intent.setClass(app(), GoatActivity.class).putExtra(GoatActivity.UiMode, uiMode);
        GoatActivity activity = Robolectric.buildActivity(GoatActivity.class, intent).setup().get();
        // Idling after setup runs the work the screen posted while it was being created.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    protected static <T extends View> T view(Activity activity, String id) {
        // Resource.getId resolves the id by its name; because the cast is unchecked, a wrong T
        // only fails with ClassCastException where the caller uses the result.
        return (T) activity.findViewById(Resource.getId(activity, id));
    }

    protected static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    protected static void click(Activity activity, String id) {
        // An unknown id yields null and a NullPointerException here; idling afterwards runs
        // whatever the click posted.
        view(activity, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Logs in as a new account through the SDK's own request; the user is stored. */
    protected GoatUser login(String account) throws Exception {
        // The account is registered with the same password that the JSON body sends; the account
        // name goes into that JSON unescaped, so it must not contain quotes.
        server.addAccount(account, "secret1");
        Answer<GoatUser> answer = new Answer<>();
        GoatHttpApi.thirdLogin(app(), "goat", "{\"account\":\"" + account + "\",\"password\":\"secret1\"}", answer);
        // Only onSuccess sets data, so this returns null when the login ends in a failure or an
        // error.
        return await(answer).data;
    }

    /** Records what a dispatcher received. */
    protected static class Answer<T> implements GoatIDispatcherCallback<T> {
        /**
         * Each of the three callbacks raises this count; the other fields keep the value of
         * whichever call last set them, so a later success leaves an earlier failure's code in
         * place.
         */
        public int count;
        public int code;
        public String message;
        public T data;
        public Exception error;

        @Override
        public void onSuccess(String message, T data) {
            count++;
            this.message = message;
            this.data = data;
        }

        @Override
        public void onFailure(int code, String message) {
            count++;
            this.code = code;
            this.message = message;
        }

        @Override
        public void onError(Exception e) {
            count++;
            error = e;
        }
    }
}
