/*
 * Shows a newly registered account and password, tries to save an image of the screen, and leaves
 * the screen when the enter button is tapped. initData fills the two text views from the arguments
 * and schedules a save attempt on a Handler. The runnable reschedules itself until a save succeeds
 * or the attempt limit is passed. mHandler and mRunnable are created together in initData and
 * cleared together in onDestroy.
 */
package com.nortevan.sdk.ui.fgts.notice;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.Utils;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.nortevan.sdk.utils.countdowntimer.CountDownTimerManager;

public class SaveRegisterInfoFgt extends BasicFgt {
    private static final int RETRY_DELAY_MILLIS = 300;
    private TextView mTvRegisterInfoAccount;
    private TextView mTvRegisterInfoPwd;
    private TextView mBtnRegisterInfoEnter;
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * This counts attempts, not extra retries: with 3, curRetryTimes reaches 1, 2 and 3 on save
     * attempts, and the run where it reaches 4 shows the failure.
     */
    private static int maxRetryTimes = 3;
    private int curRetryTimes = 0;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_save_register_info");
    }

    @Override
    public boolean hideLeftButton() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        mTvRegisterInfoAccount = findViewById(Resource.getId(getActivity(), "tv_register_info_account"), TextView.class);
        mTvRegisterInfoPwd = findViewById(Resource.getId(getActivity(), "tv_register_info_pwd"), TextView.class);
        mBtnRegisterInfoEnter = findViewById(Resource.getId(getActivity(), "btn_register_info_enter"), TextView.class);
        setOnClickListener(mBtnRegisterInfoEnter);
    }

    @Override
    public void initData() {
        super.initData();
        // Without arguments the two text views keep whatever text the layout gives them.
        if (getArguments() != null) {
            mTvRegisterInfoAccount.setText(getArguments().getString("registerInfoAccount"));
            mTvRegisterInfoPwd.setText(getArguments().getString("registerInfoPwd"));
        }

        // The handler exists only after the first initData, so the save chain starts once; a later
        // call with the handler still set cancels the pending run instead of starting another.
        if (mHandler == null) {
            mHandler = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    curRetryTimes++;
                    // Worked case: if every save fails, attempts run at about 300, 600 and 900 ms,
                    // and the failure message appears at about 1200 ms.
                    if (curRetryTimes <= maxRetryTimes) {
                        if (Utils.getAndSaveCurrentImage(getActivity())) {
                            mHandler.removeCallbacks(mRunnable);
                        } else {
                            mHandler.postDelayed(mRunnable, RETRY_DELAY_MILLIS);
                        }
                    } else {
                        mHandler.removeCallbacks(mRunnable);
                        // Gives up by replacing the tip text with a failure message and hiding the
                        // icon view; nothing is rescheduled after this.
                        findViewById(Resource.getId(getActivity(), "tv_register_info_tip"), TextView.class).setText("图片保存失败！");
                        findViewById(Resource.getId(getActivity(), "tv_register_info_icon"), ImageView.class).setVisibility(View.GONE);
                    }
                }
            };
            mHandler.postDelayed(mRunnable, RETRY_DELAY_MILLIS);
        } else {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == Resource.getId(getActivity(), "btn_register_info_enter")) {
            // Closes this notice before starting the shared countdown timer from
            // CountDownTimerManager.
            popFragmentFromStack();
            CountDownTimerManager.getInstance().startCountDownTimer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null ) {
            // Removing the pending run and dropping both references keeps a queued attempt from
            // running against this fragment after it is destroyed.
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
            mRunnable = null;
        }
    }
}
