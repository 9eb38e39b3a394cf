/*
 * Serves as the base of the SDK's screens. onCreateView inflates the layout from getLayoutId,
 * keeps the root and the host activity, then runs initView and initData in that order. initView
 * wires the header back button, whose click pops to the previous screen or finishes the activity
 * when only one screen is left. startFragment pushes the next screen onto the same container and
 * back stack.
 */
package com.nortevan.sdk.ui.fgts;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.nortevan.base.reflection.Resource;
import com.nortevan.sdk.ui.GoatActivity;

/**
 * Base of the SDK screens: inflates getLayoutId(), wires the shared header, then runs initView()
 * and initData().
 */
public abstract class BasicFgt extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView before initView, so subclasses can use it from initView on.
     */
    protected Activity activity;
    private View mRootView;

    public abstract int getLayoutId();

    public abstract boolean hideLeftButton();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Must be kept before initView runs, because findViewById reads mRootView.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        // Subclasses that override initView should call super to keep the back button wired.
        initView();
        initData();
        return mRootView;
    }

    protected void initView() {
        View back = findViewById(Resource.getId(activity, "btn_header_back"), View.class);
        // Each screen decides through hideLeftButton whether the header back button shows.
        back.setVisibility(hideLeftButton() ? View.GONE : View.VISIBLE);
        back.setOnClickListener(this);
    }

    /**
     * Runs after initView, so the views are already found when data is loaded.
     */
    public void initData() {
    }

    protected void setHeaderTitle(int resId) {
        findViewById(Resource.getId(activity, "tv_header_title"), TextView.class).setText(resId);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id, Class<T> clazz) {
        // Unchecked on purpose: callers may ask for a super type of the real view
        return (T) mRootView.findViewById(id);
    }

    public void setOnClickListener(View... views) {
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    public void setVisibility(int visibility, View... views) {
        for (View v : views) {
            v.setVisibility(visibility);
        }
    }

    public void toastMsg(int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Goes back to the previous screen, or closes the activity when this is the last one.
     */
    public void popFragmentFromStack() {
        // Null when the fragment is not attached; then the call does nothing.
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        // A count of 1 means this screen is the only entry, so the activity finishes instead of
        // leaving an empty container. For example, with 3 entries one pop leaves 2.
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            activity.finish();
        }
    }

    public void startFragment(Fragment fragment) {
        // Uses add, not replace, so the earlier screen stays underneath; each call adds one back
        // stack entry that popFragmentFromStack counts.
        getFragmentManager().beginTransaction()
                .addToBackStack(GoatActivity.UI_STACK_NAME)
                .add(Resource.getId(activity, "flt_place_holder"), fragment)
                .commit();
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name at runtime, so they are compared here rather than in a switch.
        if (v.getId() == Resource.getId(activity, "btn_header_back")) {
            popFragmentFromStack();
        }
    }
}
