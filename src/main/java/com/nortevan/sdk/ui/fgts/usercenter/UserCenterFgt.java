/*
 * User-center screen that shows the account and phone from a user-info request and links to phone
 * binding, phone change, customer service and the auto-report dialog. initView reads the optional
 * GoatRole argument and binds the buttons. initData starts the request, and showUserInfo fills the
 * texts, keeps the phone and decides which buttons show. A phone-change click hands the kept phone
 * to RebindPhoneFgt, so it relies on the user info having arrived.
 */
package com.nortevan.sdk.ui.fgts.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.view.webview.CSWebViewDialogManager;
import com.nortevan.bean.Cfg;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.nortevan.sdk.view.GoatAutoReportDialog;

/**
 * Account, phone binding, customer service and (for test accounts) the auto-report dialog.
 */
public class UserCenterFgt extends BasicFgt {
    /**
     * Stays null when there are no arguments and is passed as is to the customer-service dialog.
     */
    private GoatRole mRole;
    /**
     * Filled from the user-info reply and passed on to RebindPhoneFgt under "phone".
     */
    private String mPhone;
    /**
     * Their visibility is decided in showUserInfo; until the reply arrives they keep the layout's
     * defaults.
     */
    private View mBtnBind, mBtnChange, mBtnAutoReport;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_user_center");
    }

    @Override
    public boolean hideLeftButton() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        setHeaderTitle(Resource.getStringId(activity, "goat_screen_user_center"));
        if (getArguments() != null) {
            // The role is read only when arguments exist.
            mRole = (GoatRole) getArguments().getSerializable(GoatActivity.GoatRole);
        }
        mBtnBind = findViewById(Resource.getId(activity, "btn_uc_bind_phone"), View.class);
        mBtnChange = findViewById(Resource.getId(activity, "btn_uc_change_phone"), View.class);
        mBtnAutoReport = findViewById(Resource.getId(activity, "btn_uc_auto_report"), View.class);
        setOnClickListener(mBtnBind, mBtnChange, mBtnAutoReport, findViewById(Resource.getId(activity, "btn_uc_cs"), View.class));
    }

    @Override
    public void initData() {
        super.initData();
        GoatHttpApi.userInfo(activity, new GoatIDispatcherWithLoading<GoatUserInfo>(activity, new GoatIDispatcherSuccess<GoatUserInfo>() {
            @Override
            public void onSuccess(String message, GoatUserInfo info) {
                showUserInfo(info);
            }
        }));
    }

    private void showUserInfo(GoatUserInfo info) {
        mPhone = info.getPhone();
        // TextUtils.isEmpty treats null and "" alike, so either counts as no phone.
        boolean noPhone = TextUtils.isEmpty(mPhone);
        findViewById(Resource.getId(activity, "tv_uc_account"), TextView.class).setText(info.getGoatAccount());
        findViewById(Resource.getId(activity, "tv_uc_phone"), TextView.class)
                .setText(noPhone ? getString(Resource.getStringId(activity, "goat_screen_no_phone")) : mPhone);
        Cfg cfg = ConfigStorage.getCfg();
        // Bind and change never show together: bind needs no phone, and change needs a phone plus
        // a Cfg that allows changes. A stored phone with no Cfg hides both.
        setVisibility(noPhone ? View.VISIBLE : View.GONE, mBtnBind);
        setVisibility(!noPhone && cfg != null && cfg.isCanChangePhone() ? View.VISIBLE : View.GONE, mBtnChange);
        // The auto-report button follows the flag in the user info.
        setVisibility(info.isAutoReportAccount() ? View.VISIBLE : View.GONE, mBtnAutoReport);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Resource.getId(activity, "btn_uc_bind_phone")) {
            startFragment(new BindPhoneFgt());
        } else if (id == Resource.getId(activity, "btn_uc_change_phone")) {
            RebindPhoneFgt fragment = new RebindPhoneFgt();
            Bundle args = new Bundle();
            // The change screen gets the same phone that this screen shows.
            args.putString("phone", mPhone);
            fragment.setArguments(args);
            startFragment(fragment);
        } else if (id == Resource.getId(activity, "btn_uc_cs")) {
            // The role may be null here, and the third argument is always null.
            CSWebViewDialogManager.getInstance().openCs(activity, mRole, null);
        } else if (id == Resource.getId(activity, "btn_uc_auto_report")) {
            new GoatAutoReportDialog(activity).show();
        } else {
            super.onClick(v);
        }
    }
}
