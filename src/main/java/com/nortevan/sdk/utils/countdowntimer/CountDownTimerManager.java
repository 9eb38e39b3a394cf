/*
 * Drives a repeating play-time report for the signed-in player and turns each server reply into
 * the next step of the game flow. startCountDownTimer sends a first report with duration 0. A
 * success, or a failure code of 2007, 2009 or 2011, passes the login result to the game, and those
 * three codes also start a ten-minute timer whose onFinish sends the next report with duration 10,
 * so the cycle repeats while replies keep those codes. Codes 2008 and 2010 show a blocking dialog
 * that ends the game, and 2006 opens a notice page. The single instance holds the activity and
 * timer shared by these steps.
 */
package com.nortevan.sdk.utils.countdowntimer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.notice.VisitorMustRNNoticeFgt;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;
import com.nortevan.sdk.view.GoatTextDialog;
import com.google.gson.JsonObject;

public class CountDownTimerManager implements OnCountDownTimerListener {
    private static final String TAG = "CDTimerSupport";
    private static CountDownTimerManager INSTANCE;

    private CountDownTimerSupport mCDTimer;
    private Activity mActivity;

    /**
     * The timer below runs 10 * 60 * 1000 = 600000 ms and ticks every 60000 ms, and onFinish
     * reports 10.
     */
    private final int reportMinutes = 10;
    private CountDownTimerManager() {
    }

    /**
     * Creates the single instance on the first call; the null check is repeated inside the lock so
     * two first callers build one object.
     */
    public static CountDownTimerManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CountDownTimerManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CountDownTimerManager();
                }
            }
        }
        return INSTANCE;
    }

    // 开始计时
    public void startCountDownTimer() {
        // The activity is read again at each start, and every later report, page and dialog uses
        // it.
        mActivity = GoatApi.mActivity;
        // Any existing timer is stopped and dropped first, so the next 2007, 2009 or 2011 reply
        // builds a new timer instead of reusing the old one.
        stop();
        setShowRN(false);

        // Duration 0 marks the first report; enterGame and onError deliver to the login callback
        // only for this value.
        addictionReport(0);
    }

    // 显示弹框
    private void showWarnDialog(Activity activity, String warnStr){
        GoatTextDialog goatTextDialog = new GoatTextDialog(activity, Resource.getStringValue(activity, warnStr), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                activity.finish();
                // 退出游戏
                GoatListener goatListener = GoatIDispatcherManager.getInstance().getGoatListener();
                if (goatListener != null) goatListener.exitGame();
            }
        });
        goatTextDialog.setCancelable(false);
        goatTextDialog.show();
    }

    // 暂停计时
    public void pause() {
        if (mCDTimer != null) {
            mCDTimer.pause();
        }
    }

    // 继续计时
    public void resume() {
        if (mCDTimer != null) {
            mCDTimer.resume();
        }
    }

    // 结束计时
    public void stop() {
        if (mCDTimer != null) {
            mCDTimer.stop();
            mCDTimer = null;
        }
    }

    /**
     * Passes the once-only flag for the real-name page to the current timer; with no timer it does
     * nothing.
     */
    public void setShowRN(boolean showRN) {
        if (mCDTimer != null) {
            mCDTimer.setShowRN(showRN);
        }
    }

    /**
     * Sends one report of duration minutes and branches on the outcome; the callbacks read
     * mActivity and mCDTimer as they are when the reply arrives.
     */
    private void addictionReport(final int duration) {
        GoatHttpApi.addictionReport(mActivity, duration, new GoatIDispatcherCallback<JsonObject>() {
            @Override
            public void onSuccess(String message, JsonObject data) {
                Log.d(TAG, "OnSuccess");

                enterGame(duration, message);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                Intent intent = new Intent(mActivity, GoatActivity.class);

                // Codes not listed here are only logged.
                switch (errorCode) {
                    // 提示实名验证
                    case 2006:
                        // The notice page is skipped while it is already showing, so repeated
                        // replies do not stack copies.
                        if (!VisitorMustRNNoticeFgt.isShowing) {
                            intent.putExtra(GoatActivity.UiMode, VisitorMustRNNoticeFgt.class.getSimpleName());
                            mActivity.startActivity(intent);
                        }
                        break;
                    // 进入游戏并开始计时
                    case 2007:
                    case 2009:
                    case 2011:
                        enterGame(duration, message);

                        // The first such reply builds the timer; later ones rewind and restart the
                        // same object, which keeps its real-name flag.
                        if (mCDTimer == null) {
                            mCDTimer = new CountDownTimerSupport(reportMinutes * 60 * 1000,
                                    60 * 1000);
                            mCDTimer.setOnCountDownTimerListener(CountDownTimerManager.this);
                            mCDTimer.start();
                        } else {
                            mCDTimer.reset();
                            mCDTimer.start();
                        }

                        // 显示实名认证页面，只显示一次
                        if (!mCDTimer.isShowRN() &&
                                (errorCode == 2011)) {
                            // Reached only for 2011 while the timer's flag is unset; setting the
                            // flag below keeps later 2011 replies on the same timer from opening
                            // the page again.
                            intent.putExtra(GoatActivity.UiMode, PayRealNameFgt.class.getSimpleName());
                            intent.putExtra("showCloseBtn", true);
                            mActivity.startActivity(intent);

                            mCDTimer.setShowRN(true);

                            Log.d(TAG, "ShowPayRealNameFgt");
                        }
                        break;
                    case 2008:
                        // 显示弹框
                        showWarnDialog(mActivity, "goat_game_underage_play_time_over_alert");
                        break;
                    case 2010:
                        // 显示弹框
                        showWarnDialog(mActivity, "goat_game_underage_not_play_time_alert");
                        break;
                }

                Log.d(TAG, "errCode: " + errorCode);
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "OnError");
                // Failures of later reports only log and the timer is not restarted, so reporting
                // stops there.
                if (duration == 0) {
                    // the first report failed: the game hears of it through its login callback
                    GoatIDispatcherManager.getInstance().onError(CallbackManager.getInstance().getApiLoginBasicCallback(), e);
                }
            }
        });
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d(TAG, "OnTick : " + millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        Log.d(TAG, "OnFinish");
        // 10分钟进行一次上报
        addictionReport(reportMinutes);
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "OnCancel");
    }

    // 进入游戏
    private void enterGame(int duration, String message) {
        // Only the first report completes login; later reports reach here without a callback, so
        // the game hears of login once per start.
        if (duration == 0) {
            // 登录成功回调
            GoatUser goatUser = AccessUserStorage.getAuthUser(mActivity);

            // The stored user is passed to the callback as getAuthUser returns it.
            GoatIDispatcherManager.getInstance().onSuccess(CallbackManager.getInstance().getApiLoginBasicCallback(), message, goatUser);

            Log.d(TAG, "enterGame");
        }
    }
}
