/*
 * Shared base for the login-style screens built on goat_view_login. initView binds the phone,
 * account, password and code rows, shows the register and visitor buttons only when the stored Cfg
 * allows them, wires the clicks and applies the starting mode through changeMode. Subclasses give
 * the title and switch icon for each mode and refill the fields in refreshData. onClick moves
 * between modes 1, 2 and 5, opens the visitor notice in a new GoatActivity or shows an agreement
 * page, and hands every other click to BasicFgt. The get-code button sends an SMS whose type comes
 * from isBinding.
 */
package com.nortevan.sdk.ui.fgts.auth;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nortevan.base.reflection.Resource;
import com.nortevan.base.view.webview.DefaultWebViewDialog;
import com.nortevan.bean.Cfg;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.nortevan.sdk.ui.fgts.notice.VisitorNoticeFgt;
import com.nortevan.sdk.view.GoatIconEditText;
import com.nortevan.sdk.view.GoatVerifiedCodeView;

/**
 * Base of the screens built on goat_view_login. Modes: 1 phone + code, 2 account + password,
 * 5 fast registration (account + password).
 */
public abstract class AuthFgt extends BasicFgt {
    protected GoatIconEditText mIetPhone, mIetAccount, mIetPsw;
    protected GoatVerifiedCodeView mVerifiedCodeView;
    protected CheckBox mCbAgreeScheme;
    protected TextView mBtnConfirmLogin;
    protected ImageView mBtnFastRegister;
    /**
     * Starts at 1, so the changeMode call at the end of initView opens on phone + code; changeMode
     * reads this old value before it overwrites it.
     */
    protected int mCurrentUiMode = 1;
    /**
     * Set once in initView from isBinding and sent with every code request.
     */
    protected String sendSmsType;

    /**
     * Header title of a mode, as a string resource id.
     */
    public abstract int title(int uiMode);

    /**
     * Icon of the mode switch for a mode, 0 to keep the current one.
     */
    public abstract int drawable(int uiMode);

    /**
     * Fills the fields again, e.g. with the saved accounts.
     */
    public abstract void refreshData();

    /**
     * A subclass returning true makes code requests use the "bind" SMS type instead of "login".
     */
    public boolean isBinding() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_login");
    }

    @Override
    protected void initView() {
        super.initView();
        mIetPhone = findViewById(id("iet_phone_login"), GoatIconEditText.class);
        mIetAccount = findViewById(id("iet_account_login"), GoatIconEditText.class);
        mIetPsw = findViewById(id("iet_psw_login"), GoatIconEditText.class);
        mVerifiedCodeView = findViewById(id("vcv_code_login"), GoatVerifiedCodeView.class);
        mCbAgreeScheme = findViewById(id("cb_agree_scheme"), CheckBox.class);
        mBtnConfirmLogin = findViewById(id("btn_confirm_login"), TextView.class);
        mBtnFastRegister = findViewById(id("btn_fast_register"), ImageView.class);
        View visitor = view("btn_visitor_login");
        mIetPsw.setupEye(true);
        sendSmsType = isBinding() ? "bind" : "login";

        Cfg cfg = ConfigStorage.getCfg();
        // With no stored Cfg, or one that disallows common registration, both the register button
        // and its label are hidden; the visitor button follows isCanVisitorLogin the same way.
        setVisibility(cfg != null && cfg.isCanRegisterCommon() ? View.VISIBLE : View.GONE, mBtnFastRegister, view("tv_fast_register"));
        setVisibility(cfg != null && cfg.isCanVisitorLogin() ? View.VISIBLE : View.GONE, visitor);
        // Every view listed here reaches this fragment's onClick; btn_wechat_login and
        // btn_taptap_login have no branch there, so their clicks go on to super.onClick.
        setOnClickListener(mBtnConfirmLogin, mBtnFastRegister, visitor, view("btn_goat_login"), view("btn_wechat_login"),
                view("btn_taptap_login"), view("tv_privacy_agreement"), view("tv_service_agreement"));

        mVerifiedCodeView.setOnGetCodeViewClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty phone only a toast is shown and no request is sent.
                if (mIetPhone.emptyContent()) {
                    toastMsg(Resource.getStringId(activity, "goat_hint_empty_phone"));
                    return;
                }
                // The countdown starts once the server has accepted the send
                GoatHttpApi.sendSms(activity, "86", mIetPhone.getContent(), sendSmsType, new GoatIDispatcherWithLoading<JsonObject>(activity, new GoatIDispatcherSuccess<JsonObject>() {
                    @Override
                    public void onSuccess(String message, JsonObject data) {
                        // Only this success path starts the countdown, so a failed send starts
                        // none; the country code is fixed at "86".
                        mVerifiedCodeView.startCountdown();
                    }
                }));
            }
        });
        // With the default mode of 1, refreshData is not called here and the phone + code rows are
        // shown.
        changeMode(mCurrentUiMode);
    }

    /**
     * Resolves a view id from its resource name at run time; view() below builds on it.
     */
    private int id(String name) {
        return Resource.getId(activity, name);
    }

    private View view(String name) {
        return findViewById(id(name), View.class);
    }

    /**
     * Shows the rows, labels and title of a mode.
     */
    private void changeMode(int mode) {
        // Reads the old mode, because it is overwritten further down. Leaving 5 for 2 calls
        // refreshData; going from 2 into 5 clears the account and password so registration starts
        // blank.
        if (mCurrentUiMode == 5) {
            // leaving registration brings the saved account back
            refreshData();
        } else if (mode == 5) {
            mIetAccount.setText("");
            mIetPsw.setText("");
        }
        mCurrentUiMode = mode;
        // The register label and icon are set again on every mode change, whatever the mode is.
        findViewById(id("tv_fast_register"), TextView.class).setText(Resource.getStringId(activity, "goat_fast_register"));
        mBtnFastRegister.setImageResource(Resource.getDrawable(activity, "goat_screen_fast_register"));
        // Mode 1 shows only phone and code; modes 2 and 5 both show only account and password.
        setVisibility(mode == 1 ? View.VISIBLE : View.GONE, mIetPhone, mVerifiedCodeView);
        setVisibility(mode == 1 ? View.GONE : View.VISIBLE, mIetAccount, mIetPsw);
        // A 0 from drawable leaves the switch button's current icon in place.
        int icon = drawable(mode);
        if (icon != 0) {
            findViewById(id("btn_goat_login"), ImageView.class).setImageResource(icon);
        }
        setHeaderTitle(title(mode));
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // Cfg is read once per click; the agreement links do nothing while no Cfg is stored.
        Cfg cfg = ConfigStorage.getCfg();
        if (resId == id("btn_goat_login")) {
            // Toggles 1 and 2; from 5 the expression yields 1.
            changeMode(mCurrentUiMode == 1 ? 2 : 1);
        } else if (resId == id("btn_fast_register")) {
            // From 5 it returns to 2; from 1 or 2 it enters 5.
            changeMode(mCurrentUiMode == 5 ? 2 : 5);
        } else if (resId == id("btn_visitor_login")) {
            // Starts a new GoatActivity that names VisitorNoticeFgt by its simple class name as
            // the UiMode extra, then finishes the current activity.
            Intent intent = new Intent(activity, GoatActivity.class);
            intent.putExtra(GoatActivity.UiMode, VisitorNoticeFgt.class.getSimpleName());
            activity.startActivity(intent);
            activity.finish();
        } else if (resId == id("tv_privacy_agreement")) {
            if (cfg != null) {
                new DefaultWebViewDialog(activity, cfg.getPrivacyAgreementUrl()).show();
            }
        } else if (resId == id("tv_service_agreement")) {
            if (cfg != null) {
                new DefaultWebViewDialog(activity, cfg.getServiceAgreementUrl()).show();
            }
        } else {
            super.onClick(v);
        }
    }
}
