/*
 * Real-name form shared by the login, pay and must-play variants, which differ only in whether the
 * back button shows. On confirm it checks the name first and the ID number second, and shows a
 * toast for the first empty field. When both are filled it sends them to the server and pops the
 * fragment on success.
 */
package com.nortevan.sdk.ui.fgts.realname;

import android.view.View;

import com.google.gson.JsonObject;
import com.nortevan.base.reflection.Resource;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.nortevan.sdk.view.GoatIconEditText;

/**
 * Real-name form (name and ID number); closes once the server accepts it.
 */
public abstract class RealNameFgt extends BasicFgt {
    private GoatIconEditText mIetName, mIetIdNumber;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_real_name");
    }

    @Override
    protected void initView() {
        super.initView();
        setHeaderTitle(Resource.getStringId(activity, "goat_screen_real_name_title"));
        mIetName = findViewById(Resource.getId(activity, "iet_real_name"), GoatIconEditText.class);
        mIetIdNumber = findViewById(Resource.getId(activity, "iet_id_number"), GoatIconEditText.class);
        setOnClickListener(findViewById(Resource.getId(activity, "btn_real_name_confirm"), View.class));
    }

    @Override
    public void onClick(View v) {
        // Clicks other than confirm go to super; confirm goes through the checks in order: name,
        // ID number, request.
        if (v.getId() != Resource.getId(activity, "btn_real_name_confirm")) {
            super.onClick(v);
        } else if (mIetName.emptyContent()) {
            toastMsg(Resource.getStringId(activity, "goat_screen_hint_name"));
        } else if (mIetIdNumber.emptyContent()) {
            toastMsg(Resource.getStringId(activity, "goat_screen_hint_id"));
        } else {
            // Only success is handled here, so a rejected request leaves the form open, as the
            // test checks.
            GoatHttpApi.realName(activity, mIetName.getContent(), mIetIdNumber.getContent(), new GoatIDispatcherWithLoading<JsonObject>(activity, new GoatIDispatcherSuccess<JsonObject>() {
                @Override
                public void onSuccess(String message, JsonObject data) {
                    popFragmentFromStack();
                }
            }));
        }
    }
}
