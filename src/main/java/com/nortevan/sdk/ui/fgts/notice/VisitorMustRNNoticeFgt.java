/*
 * Tells a visitor-mode user that real-name verification is required, and offers either to switch
 * account or to open the verification screen. It extends BasicNoticeFgt and fills the text content
 * and both buttons in initView. A static isShowing flag stays true from initView until onDestroy.
 */
package com.nortevan.sdk.ui.fgts.notice;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;

public class VisitorMustRNNoticeFgt extends BasicNoticeFgt {
    /**
     * Because the flag is static, it can be read without a reference to the fragment, and any
     * instance's initView or onDestroy overwrites it.
     */
    public static boolean isShowing = false;

    @Override
    public boolean hideLeftButton() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        SpannableString spannableStr = new SpannableString(Resource.getStringValue(getContext(), "goat_verified_alert_expand"));
        // Colors from index length - 5 up to, but not including, length - 1. For a 20-character
        // string that covers indices 15 to 18, four characters, and leaves the last character
        // plain. The string needs at least five characters or setSpan throws.
        spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor(Resource.getColorValue(getContext(), "button_text_color_d24a58"))), spannableStr.length() - 5, spannableStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        findViewById(Resource.getId(getContext(), "tv_text_content"), TextView.class).setText(spannableStr);
        TextView leftBtn = findViewById(Resource.getId(getContext(), "btn_left"), TextView.class);
        TextView rightBtn = findViewById(Resource.getId(getContext(), "btn_right"), TextView.class);

        leftBtn.setText(Resource.getStringId(getContext(), "goat_switch_account"));
        rightBtn.setText(Resource.getStringId(getContext(), "goat_verified_title"));

        setOnClickListener(leftBtn);
        setOnClickListener(rightBtn);
        isShowing = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Switch account: starts login first, then removes this notice.
        if (id == Resource.getId(getActivity(), "btn_left")) {
            GoatApi.getInstance().startLogin();
            popFragmentFromStack();
        } else if (id == Resource.getId(getActivity(), "btn_right")) {
            // Clears switch-account mode before pushing PayRealNameFgt with a close button. This
            // notice is not popped, so it stays beneath the verification screen.
            GoatApi.SWITCH_ACCOUNT_MODE = false;
            PayRealNameFgt fragment = new PayRealNameFgt();
            Bundle args = new Bundle();
            args.putBoolean("showCloseBtn", true);
            fragment.setArguments(args);
            startFragment(fragment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }
}
