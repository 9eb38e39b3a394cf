package com.nortevan.sdk.ui.fgts.notice;

import com.nortevan.base.reflection.Resource;
import com.nortevan.sdk.ui.fgts.BasicFgt;

/**
 * Notice screen: a title, a text and two buttons (btn_left, btn_right) that subclasses fill.
 */
public abstract class BasicNoticeFgt extends BasicFgt {

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_notice");
    }

    @Override
    protected void initView() {
        super.initView();
        setHeaderTitle(Resource.getStringId(activity, "goat_screen_notice"));
    }
}
