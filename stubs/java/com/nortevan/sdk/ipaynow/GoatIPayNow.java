package com.nortevan.sdk.ipaynow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.nortevan.bean.GoatQueryOrder;
import com.nortevan.interfaces.GoatIDispatcher;

/**
 * Stand-in for the iPayNow billing service: answers unpaid on the main looper, unless a test has
 * called setAnswerPaid(true).
 */
public class GoatIPayNow {

    private static final GoatIPayNow INSTANCE = new GoatIPayNow();
    private boolean answerPaid;

    public static GoatIPayNow getInstance() {
        return INSTANCE;
    }

    public void setAnswerPaid(boolean answerPaid) {
        this.answerPaid = answerPaid;
    }

    public void pay(Activity activity, final GoatQueryOrder order, final GoatIDispatcher<GoatQueryOrder> dispatcher) {
        // Read now, so a setAnswerPaid call made after pay() does not change this pending answer.
        final boolean paid = answerPaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    dispatcher.onSuccess("paid", order);
                } else {
                    dispatcher.onFailure(-1, "unpaid");
                }
            }
        });
    }
}
