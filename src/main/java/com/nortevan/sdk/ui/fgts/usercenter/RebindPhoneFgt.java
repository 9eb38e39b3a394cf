/*
 * Changes the phone bound to an account in two stages on the same form. In the first stage, the
 * current phone from the "phone" argument is shown read-only and checked with an SMS code through
 * verifyPhoneCode, using the send type check_old. On success the code is kept in oldVerifyCode,
 * the phone field is cleared and made editable, and the send type and isBindNewPhone are switched.
 * The next confirm then calls changePhone with the new phone, its code and the saved old code.
 * changePhone can only be reached after that first check has succeeded.
 */
package com.nortevan.sdk.ui.fgts.usercenter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.Utils;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.ui.fgts.auth.AuthFgt;
import com.google.gson.JsonObject;

/**
 * 修改绑定手机号
 */

public class RebindPhoneFgt extends AuthFgt {

    /**
     * Code accepted in the first stage; it stays null until verifyPhoneCode succeeds and is then
     * sent along with changePhone.
     */
    private String oldVerifyCode;
    /**
     * Chooses the confirm branch: false means the old phone is being checked, true means the new
     * phone is being bound.
     */
    private boolean isBindNewPhone = false;
    /**
     * Values given to the inherited sendSmsType, which is also passed to verifyPhoneCode.
     */
    private final String REBIND_TYPE_CHECK_OLD = "check_old";
    private final String REBIND_TYPE_CHANGE_BIND = "change_bind";

    @Override
    public int title(int uiMode) {
        return Resource.getStringId(getActivity(), "goat_phone_verified");
    }


    @Override
    public int drawable(int uiMode) {
        return 0;
    }

    @Override
    public void refreshData() {

    }

    @Override
    public boolean hideLeftButton() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        setVisibility(View.GONE, findViewById(Resource.getId(getActivity(), "goat_other_login_type"), ConstraintLayout.class));
        Utils.setMargins(findViewById(Resource.getId(getActivity(), "lin_normal_login"), LinearLayout.class), 0, 0, 0, Utils.getPixelsFromDp(getActivity(), 44));
        // The field is locked in the first stage so the number checked is the one passed in the
        // arguments.
        mIetPhone.setEditTextEnabled(false);
        mIetPhone.setupExpand(false);
    }

    @Override
    public void initData() {
        super.initData();
        // Without arguments the phone field stays empty, and the empty-phone check then blocks
        // confirm.
        if (getArguments() != null) {
            mIetPhone.setText(getArguments().getString("phone"));
        }
        sendSmsType = REBIND_TYPE_CHECK_OLD;
    }

    @Override
    public void onClick(View v) {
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
            final String messageCode = mVerifiedCodeView.getContent();

            // isBindNewPhone is set only in the verifyPhoneCode success callback, so a failed
            // check keeps the user in the first stage.
            if (isBindNewPhone) {
                GoatHttpApi.changePhone(getActivity(), "86", phone, messageCode, oldVerifyCode, new GoatIDispatcherWithLoading<JsonObject>(getActivity(), new GoatIDispatcherSuccess<JsonObject>() {
                    @Override
                    public void onSuccess(String message, JsonObject data) {
                        CallbackManager.getInstance().doBindSuccess(getActivity(), message, new UiActionCallback() {
                            @Override
                            public void action() {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        });
                    }

                }));
            } else {
                GoatHttpApi.verifyPhoneCode(getActivity(), phone, messageCode, sendSmsType, new GoatIDispatcherWithLoading<JsonObject>(getActivity(), new GoatIDispatcherSuccess<JsonObject>() {
                    @Override
                    public void onSuccess(String message, JsonObject data) {
                        // messageCode is final so this callback can keep it as the proof for the
                        // old phone.
                        oldVerifyCode = messageCode;
                        mIetPhone.setEditTextEnabled(true);
                        // Clears the old number and moves the cursor into the field so the new
                        // phone can be typed.
                        mIetPhone.setText("");
                        mIetPhone.requestFocus();
                        mIetPhone.setSelection();

                        // Resets the code entry and stops the countdown left over from the old
                        // phone's code.
                        mVerifiedCodeView.setContent("");
                        mVerifiedCodeView.stopCountdown();
                        mBtnConfirmLogin.setText("绑定新手机号");
                        // The state flips only after the form is reset, so the next confirm goes
                        // to changePhone.
                        isBindNewPhone = true;
                        sendSmsType = REBIND_TYPE_CHANGE_BIND;

                    }
                }));
            }

        } else {
            // All other clicks are handled by AuthFgt.
            super.onClick(v);
        }
    }
}
