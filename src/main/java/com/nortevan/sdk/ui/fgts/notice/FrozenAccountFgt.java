/*
 * Shows a blocking notice that the player's account is frozen and, when the confirm button is
 * tapped, logs the user out and then reports back to the game. The notice text comes from the
 * "frozenAccountContent" argument, with a built-in message as the fallback. The confirm flow
 * passes from onClick through the logout callback into doCallback, which closes this screen and
 * fires the frozen-account callback held by CallbackManager.
 */
package com.nortevan.sdk.ui.fgts.notice;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.ui.fgts.BasicFgt;

public class FrozenAccountFgt extends BasicFgt {
    private TextView mTvFrozenAccountContent;
    private TextView mBtnFrozenAccountConfirm;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_frozen_account");
    }

    @Override
    public boolean hideLeftButton() {
        // Returning true hides the header's left button, so the confirm button is the only way off
        // this screen.
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        mTvFrozenAccountContent = findViewById(Resource.getId(getActivity(), "tv_frozen_account_content"), TextView.class);
        mBtnFrozenAccountConfirm = findViewById(Resource.getId(getActivity(), "btn_frozen_account_confirm"), TextView.class);
        setOnClickListener(mBtnFrozenAccountConfirm);
    }

    @Override
    public void initData() {
        super.initData();
        // A missing bundle, a missing key and an empty string all fall back to the default text
        // below.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("frozenAccountContent"))) {
            mTvFrozenAccountContent.setText(getArguments().getString("frozenAccountContent"));
        } else {
            mTvFrozenAccountContent.setText("亲爱的玩家，您的账号由于违反游戏用户守则，已被封禁，如有问题，请联系客服");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == Resource.getId(getActivity(), "btn_frozen_account_confirm")) {
            // All three logout outcomes end in doCallback, so the game is notified even when
            // logout fails or throws.
            GoatApi.getInstance().logout(getActivity(), new GoatIDispatcherCallback<None>() {

                @Override
                public void onSuccess(String msg, None data) {
                    doCallback();
                }

                @Override
                public void onFailure(int errCode, String message) {
                    doCallback();
                }

                @Override
                public void onError(Exception e) {
                    doCallback();
                }
            });
        }
    }

    private void doCallback() {
        // Pops this fragment first, then signals success with a fixed message and null data.
        popFragmentFromStack();
        GoatIDispatcherManager.getInstance().onSuccess(CallbackManager.getInstance().getApiFrozenAccountBasicCallback(), "封号处理", null);
    }
}
