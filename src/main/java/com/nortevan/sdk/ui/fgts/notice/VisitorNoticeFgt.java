/*
 * Offers a guest the choice between continuing as a visitor and registering. initView sets the
 * title, content and button labels on the BasicNoticeFgt layout. onClick either returns to the
 * login flow or requests a visitor account over the network. A successful visitor request hands
 * off to CallbackManager's login-success path, which can finish the host activity through a UI
 * action. Failures only record a tracking event.
 */
package com.nortevan.sdk.ui.fgts.notice;

import android.view.View;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;

public class VisitorNoticeFgt extends BasicNoticeFgt {

    @Override
    public boolean hideLeftButton() {
        // False keeps the header back button visible, and onClick handles its clicks the same way
        // as the register button.
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(Resource.getId(getActivity(), "tv_text_title"), TextView.class).setText(Resource.getStringId(getActivity(), "goat_notice_visitor"));
        findViewById(Resource.getId(getActivity(), "tv_text_content"), TextView.class).setText(Resource.getStringId(getActivity(), "goat_game_experience_alert"));

        TextView leftBtn = findViewById(Resource.getId(getActivity(), "btn_left"), TextView.class);
        TextView rightBtn = findViewById(Resource.getId(getActivity(), "btn_right"), TextView.class);

        leftBtn.setText(Resource.getStringId(getActivity(), "goat_visitor_play"));
        rightBtn.setText(Resource.getStringId(getActivity(), "goat_register"));

        setOnClickListener(rightBtn);
        setOnClickListener(leftBtn);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Back and register both close this notice first and then start the login flow.
        if (id == Resource.getId(getActivity(), "btn_header_back") || id == Resource.getId(getActivity(), "btn_right")) {
            popFragmentFromStack();
            GoatApi.getInstance().startLogin();
        } else if (id == Resource.getId(getActivity(), "btn_left")) {
            // The visitor request's callbacks are wrapped in GoatIDispatcherWithLoading built on
            // this activity before they reach the handlers below.
            GoatHttpApi.visitor(getActivity(), new GoatIDispatcherWithLoading<GoatUser>(getActivity(), new GoatIDispatcherCallback<GoatUser>() {
                @Override
                public void onSuccess(String msg, GoatUser data) {
                    // The action passed to doLoginSuccess finishes the activity only while this
                    // fragment is still attached, because getActivity returns null after
                    // detaching.
                    CallbackManager.getInstance().doLoginSuccess(getActivity(), true, new UiActionCallback() {
                        @Override
                        public void action() {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int errCode, String message) {
                    // Failure and error are handled the same way: a "register_error" event is
                    // tracked only when AccessUserStorage.exist returns false. The notice stays
                    // open, so the user can choose again.
                    if (!AccessUserStorage.exist(getActivity())) {
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "register_error");
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (!AccessUserStorage.exist(getActivity())) {
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "register_error");
                    }
                }
            }));
        }
    }
}
