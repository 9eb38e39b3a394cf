/*
 * Runs the login and quick-register screen: it fills the phone and account fields from locally
 * cached logins, checks input on the confirm button, and sends a phone-code login, an account
 * registration, a password login or a third-party login. Every request ends in the one
 * apiSuccessCallback built in initData, so that callback must exist before any request is sent. On
 * success it caches the credentials for modes 1, 2 and 5 and finishes the activity; in mode 5 it
 * also opens a follow-up screen with the new account. mCurrentUiMode is the shared state that
 * chooses titles, icons, which fields are read and which cache list is used (3001 for phones, 3002
 * for accounts).
 */
package com.nortevan.sdk.ui.fgts.auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.adapter.SelectUserItemAdapter;
import com.nortevan.sdk.bean.GoatLoginAccount;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.storage.LoginAccountStorage;
import com.nortevan.sdk.taptap.TapTapSDKApi;
import com.nortevan.sdk.taptap.callback.LoginCallback;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.notice.SaveRegisterInfoFgt;
import com.nortevan.sdk.view.GoatIconEditText;
import com.nortevan.sdk.view.GoatPopWindow;
import com.nortevan.sdk.wxapi.WxApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录、快速注册页面
 */
public class LoginFgt extends AuthFgt {

    /**
     * 类型:GOAT
     */
    private final String type = "goat";
    /**
     * Shared result handler for every login path; TapTap results are passed to it through
     * GoatIDispatcherManager, so all paths finish the same way.
     */
    protected GoatIDispatcherCallback<GoatUser> apiSuccessCallback;
    /**
     * Dropdown arrows inside the phone and account input views; both carry the id "iv_iet_more",
     * so onClick tells them apart by mCurrentUiMode rather than by the view.
     */
    private ImageView mIvIetMorePhone, mIvIetMoreAccount;
    /**
     * A new popup is made on every arrow click, and the adapter listener dismisses whichever popup
     * this field holds at that moment.
     */
    private GoatPopWindow goatPopWindow;
    /**
     * Turns the arrow from 0 to 180 degrees when the list opens; rotateBackAnimation turns it from
     * 180 to 360 when the list closes.
     */
    private RotateAnimation rotateAnimation;
    private RotateAnimation rotateBackAnimation;

    /**
     * Returns the title for the mode and also relabels the switch links so they offer the other
     * modes: mode 1 gets the phone title with a password link, mode 5 gets the register title with
     * phone and password links, and any other mode gets the password title with a phone link.
     */
    @Override
    public int title(int uiMode) {
        int titleRes;
        if (uiMode == 1) {
            findViewById(Resource.getId(getActivity(), "tv_goat_login"), TextView.class).setText(Resource.getStringId(getActivity(), "goat_login_by_psw"));
            titleRes = Resource.getStringId(getActivity(), "goat_login_by_phone");
        } else if (uiMode == 5) {
            findViewById(Resource.getId(getActivity(), "tv_goat_login"), TextView.class).setText(Resource.getStringId(getActivity(), "goat_login_by_phone"));
            findViewById(Resource.getId(getActivity(), "tv_fast_register"), TextView.class).setText(Resource.getStringId(getActivity(), "goat_login_by_psw"));
            titleRes = Resource.getStringId(getActivity(), "goat_fast_register");
        } else {
            findViewById(Resource.getId(getActivity(), "tv_goat_login"), TextView.class).setText(Resource.getStringId(getActivity(), "goat_login_by_phone"));
            titleRes = Resource.getStringId(getActivity(), "goat_login_by_psw");
        }
        return titleRes;
    }

    /**
     * Mode 5 also sets the fast-register button image to the goat icon, matching the
     * password-login label set in title; mode 1 returns the goat icon and every other mode returns
     * the phone-number icon.
     */
    @Override
    public int drawable(int uiMode) {
        int drawableRes;
        if (uiMode == 1) {
            drawableRes = Resource.getDrawable(getActivity(), "goat_login_goat");
        } else if (uiMode == 5) {
            mBtnFastRegister.setImageResource(Resource.getDrawable(getActivity(), "goat_login_goat"));
            drawableRes = Resource.getDrawable(getActivity(), "goat_login_type_phone_number");
        } else {
            drawableRes = Resource.getDrawable(getActivity(), "goat_login_type_phone_number");
        }
        return drawableRes;
    }

    /**
     * Type 3003 reloads both the phone and the account fields from the cache.
     */
    @Override
    public void refreshData() {
        refreshData(3003);
    }

    @Override
    public boolean hideLeftButton() {
        return true;
    }

    /**
     * The two arrow ImageViews are found inside separate GoatIconEditText containers because they
     * share one id. The animations are built here so they exist before the first arrow click.
     */
    @Override
    public void initView() {
        super.initView();
        mIvIetMorePhone = findViewById(Resource.getId(activity, "iet_phone_login"), GoatIconEditText.class).findViewById(Resource.getId(activity, "iv_iet_more"));
        mIvIetMoreAccount = findViewById(Resource.getId(activity, "iet_account_login"), GoatIconEditText.class).findViewById(Resource.getId(activity, "iv_iet_more"));
        mIvIetMorePhone.setOnClickListener(this);
        mIvIetMoreAccount.setOnClickListener(this);
        initRotateAnimation();
    }

    @Override
    public void initData() {
        super.initData();
        // Tracked each time initData runs, before the callback is built.
        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "show_login");
        apiSuccessCallback = new GoatIDispatcherCallback<GoatUser>() {
            @Override
            public void onSuccess(final String message, final GoatUser result) {
                // doLoginSuccess gets false only for registration (mode 5) and true for every
                // login mode.
                boolean autoStartGoatAsyn = true;
                if (mCurrentUiMode == 5) {
                    autoStartGoatAsyn = false;
                }
                CallbackManager.getInstance().doLoginSuccess(getActivity(), autoStartGoatAsyn, new UiActionCallback() {
                    @Override
                    public void action() {
                        // Only these modes cache credentials, so the third-party paths, which set
                        // mode 3 or 4 first, never cache.
                        if (mCurrentUiMode == 2 || mCurrentUiMode == 1 || mCurrentUiMode == 5) {
                            GoatLoginAccount account = new GoatLoginAccount();
                            int loginCacheType = 0;
                            // Mode 1 stores only the phone number under 3001; modes 2 and 5 store
                            // account and password under 3002. For example, registering
                            // "abc"/"123" in mode 5 adds a 3002 entry, so it later shows up in the
                            // account dropdown.
                            if (mCurrentUiMode == 1) {
                                loginCacheType = 3001;
                                account.setUsername(mIetPhone.getContent());
                            } else {
                                loginCacheType = 3002;
                                account.setUsername(mIetAccount.getContent());
                                account.setPwd(mIetPsw.getContent());
                            }
                            account.setLoginCacheType(loginCacheType);
                            LoginAccountStorage.getInstance(getContext()).add(account, loginCacheType);
                        }

                        // The activity may already be detached when this runs. It is finished
                        // first, and in mode 5 a new GoatActivity is then started on
                        // SaveRegisterInfoFgt, with the entered account and password passed as
                        // extras.
                        if (null != getActivity()) {
                            getActivity().finish();
                        }
                        if (mCurrentUiMode == 5) {
                            Intent intent = new Intent(getActivity(), GoatActivity.class);
                            intent.putExtra(GoatActivity.UiMode, SaveRegisterInfoFgt.class.getSimpleName());
                            intent.putExtra("registerInfoAccount", mIetAccount.getContent());
                            intent.putExtra("registerInfoPwd", mIetPsw.getContent());
                            getActivity().startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String msg) {
                // register_error is tracked only when AccessUserStorage reports that no user
                // exists.
                if (!AccessUserStorage.exist(getActivity())) {
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "register_error");
                }
            }

            @Override
            public void onError(Exception e) {
                // Same rule as onFailure; this callback shows nothing itself.
                if (!AccessUserStorage.exist(getActivity())) {
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "register_error");
                }
            }
        };
        refreshData(3003);
    }

    /**
     * Phone-mode history is kept under cache type 3001.
     */
    private List<GoatLoginAccount> getGoatLoginPhoneList() {
        return LoginAccountStorage.getInstance(getContext()).getLocalData(3001);
    }

    /**
     * Account-mode history is kept under cache type 3002.
     */
    private List<GoatLoginAccount> getGoatLoginAccountList() {
        return LoginAccountStorage.getInstance(getContext()).getLocalData(3002);
    }

    /**
     * The field is cleared first so an old number does not stay when the cache is null or empty;
     * otherwise the first cached entry is used.
     */
    private void setupPhoneData() {
        mIetPhone.setText("");
        List<GoatLoginAccount> loginAccounts = getGoatLoginPhoneList();
        if (null != loginAccounts && loginAccounts.size() > 0) {
            mIetPhone.setText(loginAccounts.get(0).getUsername());
            mIetPhone.setSelection();
        }
    }

    /**
     * Fills both account and password from the first entry of the 3002 list; both fields stay
     * empty when the list is null or empty.
     */
    private void setupAccountData() {
        List<GoatLoginAccount> loginAccounts = getGoatLoginAccountList();
        mIetAccount.setText("");
        mIetPsw.setText("");
        if (null != loginAccounts && loginAccounts.size() > 0) {
            mIetAccount.setText(loginAccounts.get(0).getUsername());
            mIetPsw.setText(loginAccounts.get(0).getPwd());
            mIetAccount.setSelection();
            mIetPsw.setSelection();
        }
    }

    /**
     * 3001 and 3002 refresh one field set, 3003 refreshes both, and any other value does nothing.
     */
    private void refreshData(int dataType) {
        switch (dataType) {
            case 3001:
                setupPhoneData();
                break;
            case 3002:
                setupAccountData();
                break;
            case 3003:
                setupPhoneData();
                setupAccountData();
                break;
        }
    }

    /**
     * The pivot is at 0.5 of the view's own size, so the arrow spins in place. fillAfter keeps the
     * end angle. Opening takes 300 ms and closing takes 200 ms, and ending at 360 degrees leaves
     * the arrow pointing as it did at 0.
     */
    private void initRotateAnimation() {
        rotateAnimation = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        rotateBackAnimation = new RotateAnimation(180f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateBackAnimation.setDuration(200);
        rotateBackAnimation.setFillAfter(true);
    }

    /**
     * Dispatches on the view id. The ids are looked up at runtime through Resource, so plain ifs
     * are used instead of a switch; any id not matched here goes to the parent class.
     */
    @Override
    public void onClick(View v) {
        int resid = v.getId();
        if (resid == Resource.getId(activity, "btn_confirm_login")) {
            // The agreement checkbox is checked before any field, so no request is sent without
            // it.
            if (!mCbAgreeScheme.isChecked()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_agree"));
            } else {
                // Mode 1 checks the phone first and then the code; the first empty field shows its
                // toast and no request is made.
                if (mCurrentUiMode == 1) {
                    if (mIetPhone.emptyContent()) {
                        toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_phone"));
                    } else if (mVerifiedCodeView.emptyContent()) {
                        toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_code"));
                    } else {
                        // 验证码登录
                        String phone = mIetPhone.getContent();
                        String code = mVerifiedCodeView.getContent();
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "start_login_by_phone");
                        GoatHttpApi.sms(getActivity(), "86", phone, code, new GoatIDispatcherWithLoading<GoatUser>(this.getActivity(), apiSuccessCallback));
                    }
                } else {
                    // 账号密码登录或注册
                    if (mIetAccount.emptyContent()) {
                        toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_account"));
                    } else if (mIetPsw.emptyContent()) {
                        toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_password"));
                    } else {
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "start_login_by_account");

                        // The credentials go to thirdLogin as JSON text under type "goat", e.g.
                        // {"account":"abc","password":"123"}.
                        JSONObject jb = new JSONObject();
                        try {
                            jb.put("account", mIetAccount.getContent());
                            jb.put("password", mIetPsw.getContent());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Mode 5 registers with registerCommon using the raw field values; every
                        // other mode logs in.
                        if (mCurrentUiMode == 5) {
                            GoatHttpApi.registerCommon(getActivity(), mIetAccount.getContent(), mIetPsw.getContent(), new GoatIDispatcherWithLoading<GoatUser>(this.getActivity(), apiSuccessCallback));
                        } else {
                            GoatHttpApi.thirdLogin(getActivity(), type, jb.toString(), new GoatIDispatcherWithLoading<GoatUser>(this.getActivity(), apiSuccessCallback));
                        }
                    }
                }
            }
        } else if (resid == Resource.getId(activity, "btn_wechat_login")) {
            if (null != getActivity()) {
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "start_login_by_wechat");
                WxApi.getInstance().login(getActivity(), new WxApi.WxLoginSuccessCallback() {

                    @Override
                    public void authCode(String code) {
                        // The mode is set to 3 before the request, so the shared callback skips
                        // caching and passes true to doLoginSuccess.
                        mCurrentUiMode = 3;
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "wechat_setup_success");
                        // The auth code is wrapped with String.format, e.g. code xyz becomes
                        // {"code":"xyz"}.
                        GoatHttpApi.partner(getActivity(), "WeChat", String.format("{\"code\":\"%s\"}", code), new GoatIDispatcherWithLoading<GoatUser>(getActivity(), apiSuccessCallback));
                    }

                    @Override
                    public void failure(int errorCode) {
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "wechat_setup_error");
                    }
                });
            }
        } else if (resid == Resource.getId(activity, "btn_taptap_login")) {
            if (null != getActivity()) {
                TapTapSDKApi.getInstance().login(getActivity(), new LoginCallback() {
                    @Override
                    public void onLoginSuccess(String message, GoatUser result) {
                        // Mode 4 is set for the same reason as mode 3 before the result reaches
                        // the shared callback.
                        mCurrentUiMode = 4;
                        GoatIDispatcherManager.getInstance().onSuccess(apiSuccessCallback, message, result);
                    }

                    @Override
                    public void onLoginFailure(int code, String msg) {
                        GoatIDispatcherManager.getInstance().onFailure(apiSuccessCallback, code, msg);
                    }

                    @Override
                    public void onLoginError(Exception e) {
                        GoatIDispatcherManager.getInstance().onError(apiSuccessCallback, e);
                    }
                });
            }
        } else if (resid == Resource.getId(activity, "iv_iet_more")) {
            // One handler serves both arrows: mode 1 opens the phone history (3001) under the
            // phone field, and every other mode opens the account history (3002) under the account
            // field.
            List<GoatLoginAccount> items;
            final int cacheType;
            if (mCurrentUiMode == 1) {
                items = getGoatLoginPhoneList();
                cacheType = 3001;
                mIvIetMorePhone.startAnimation(rotateAnimation);
            } else {
                items = getGoatLoginAccountList();
                cacheType = 3002;
                mIvIetMoreAccount.startAnimation(rotateAnimation);
            }
            // When the adapter calls this listener, the popup closes and refreshData reloads the
            // fields for the captured cacheType. goatPopWindow is read only at call time, after it
            // is assigned just below.
            SelectUserItemAdapter selectUserItemAdapter = new SelectUserItemAdapter(activity, Resource.getLayout(activity, "goat_select_item"), items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    goatPopWindow.dismiss();
                    refreshData(cacheType);
                }
            });
            // Picking an entry fills the fields from that adapter item: phone mode copies only the
            // number, account mode also copies the cached password.
            goatPopWindow = new GoatPopWindow(activity, selectUserItemAdapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (mCurrentUiMode == 1) {
                        mIetPhone.setText(selectUserItemAdapter.getItem(i).getUsername());
                        mIetPhone.setSelection();
                    } else {
                        mIetAccount.setText(selectUserItemAdapter.getItem(i).getUsername());
                        mIetPsw.setText(selectUserItemAdapter.getItem(i).getPwd());
                        mIetAccount.setSelection();
                    }
                }
            });
            // The popup is anchored to the input container that matches the mode used to choose
            // the list.
            if (mCurrentUiMode == 1) {
                goatPopWindow.showPopupWindow(findViewById(Resource.getId(activity, "iet_phone_login"), RelativeLayout.class));
            } else {
                goatPopWindow.showPopupWindow(findViewById(Resource.getId(activity, "iet_account_login"), RelativeLayout.class));
            }
            // On dismiss, the icon for the current mode gets rotateBackAnimation and then
            // clearAnimation, which drops the 180-degree angle kept by fillAfter.
            goatPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (rotateBackAnimation != null) {
                        if (mCurrentUiMode == 1) {
                            mIvIetMorePhone.startAnimation(rotateBackAnimation);
                            mIvIetMorePhone.clearAnimation();
                        } else {
                            mIvIetMoreAccount.startAnimation(rotateBackAnimation);
                            mIvIetMoreAccount.clearAnimation();
                        }
                    }
                }
            });
        } else {
            // Ids not handled here, such as the mode-switch links, go to AuthFgt.
            super.onClick(v);
        }
    }

}
