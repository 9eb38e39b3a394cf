/*
 * Runs a game activity end to end under Robolectric. A local SdkServer is started, and its URL
 * goes into the GOAT_API_URL meta-data before the activity is built, so the SDK's requests from
 * onCreate reach it. GameActivity's onCreate initialises GoatApi, registers the basic login
 * callback and then starts the login. The test then idles the main looper, takes the Intent the
 * SDK started, builds a GoatActivity from it and prints its UiMode extra and the class of its
 * first fragment.
 */
package com.nortevan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game's part, run under Robolectric against the SDK server stand-in on 127.0.0.1:
 * mvn -B test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /** A game's activity: starts the SDK, listens for the login, opens the login screen. */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // exitGame finishes this activity, so the SDK can close the game through the listener
            // it is given here.
            GoatApi.getInstance().init(this, new GoatListener() {
                @Override
                public void exitGame() {
                    finish();
                }
            });
            // Registered before startLogin so that the login result has a receiver; all three
            // outcomes only log, and success logs the user id.
            CallbackManager.getInstance().setApiLoginBasicCallback(new GoatIDispatcherCallback<GoatUser>() {
                @Override
                public void onSuccess(String message, GoatUser user) {
                    Log.i("Game", "logged in: " + user.getUserId());
                }

                @Override
                public void onFailure(int code, String message) {
                    Log.i("Game", "login failed: " + message);
                }

                @Override
                public void onError(Exception e) {
                    Log.i("Game", "login error: " + e);
                }
            });
            GoatApi.getInstance().startLogin();
        }
    }

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer();
        server.start();
        // Set before the activity is built, because GoatHttpApi reads GOAT_API_URL on every call
        // and appends its path to it.
        MetaData.getInstance(RuntimeEnvironment.getApplication()).setValue("GOAT_API_URL", server.url());
        Robolectric.buildActivity(GameActivity.class).setup();
        // Runs what has been posted to the main looper so far, such as answers GoatHttpApi
        // delivers there, before the started activity is read.
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GoatActivity screen = Robolectric.buildActivity(GoatActivity.class, opened).setup().get();
        // get(0) needs GoatActivity to have added at least one fragment during setup.
        System.out.println("Opened: " + opened.getStringExtra(GoatActivity.UiMode) + " in "
                + screen.getClass().getSimpleName() + ", showing "
                + screen.getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName());
        server.stop();
    }
}
