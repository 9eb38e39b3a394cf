/*
 * Binds a phone number to the current account through the phone and SMS-code form inherited from
 * AuthFgt. initView hides the block of other login types and adds a bottom margin to the main
 * form. onClick takes over the confirm button and checks the agreement box, the phone and the code
 * in that order, then sends the bind request; every other click goes to AuthFgt. On success it
 * records a tracking event, reports the bind through CallbackManager and finishes the host
 * activity from that callback.
 */
package com.nortevan.sdk.ui.fgts.usercenter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.Utils;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.ui.fgts.auth.AuthFgt;

/**
 *绑定已有手机号
 */

public class BindPhoneFgt extends AuthFgt {
    @Override
    public int title(int uiMode) {
        // The title string is looked up by resource name at runtime, so the name must exist in the
        // host app's resources.
        return Resource.getStringId(getActivity(), "goat_bind_by_phone");
    }

    @Override
    public int drawable(int uiMode) {
        return 0;
    }

    @Override
    public void refreshData() {

    }

    @Override
    protected void initView() {
        super.initView();
        // Only the phone and code form is used here, so the alternative login-type block is
        // hidden.
        setVisibility(View.GONE, findViewById(Resource.getId(getActivity(), "goat_other_login_type"), ConstraintLayout.class));
        // Gives the main form a 44dp bottom margin, converted to pixels for the current screen,
        // once the block below it is hidden.
        Utils.setMargins(findViewById(Resource.getId(getActivity(), "lin_normal_login"), LinearLayout.class), 0, 0, 0, Utils.getPixelsFromDp(getActivity(), 44));
    }

    @Override
    public boolean hideLeftButton() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Each check shows a toast and returns at the first failure, so no request is sent unless
        // the box is ticked and both fields have content.
        if (v.getId() == Resource.getId(getActivity(), "btn_confirm_login")) {
            if (!mCbAgreeScheme.isChecked()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_agree"));
                return;
            }
            if (mIetPhone.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_phone"));
                return;
            }
            if (mVerifiedCodeView.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_code"));
                return;
            }
            String phone = mIetPhone.getContent();
            String messageCode = mVerifiedCodeView.getContent();
            // The request carries the fixed code "86" with the entered phone and SMS code, and
            // only onSuccess is supplied here.
            GoatHttpApi.bindPhone(getActivity(), "86", phone, messageCode, new GoatIDispatcherWithLoading<GoatUser>(getActivity(), new GoatIDispatcherSuccess<GoatUser>() {
                @Override
                public void onSuccess(String message, GoatUser data) {
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "visitor_bind_success");
                    CallbackManager.getInstance().doBindSuccess(getActivity(), message, new UiActionCallback() {
                        @Override
                        public void action() {
                            // The fragment may already be detached when the callback runs, and
                            // then there is no activity to finish.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                }

            }));
        } else {
            super.onClick(v);
        }
    }

    /**
     * Reports true so the inherited form can tell it is being used for binding.
     */
    @Override
    public boolean isBinding() {
        return true;
    }

}
