/*
 * Shows the version, size and description of a GoatUpdateApp passed in the arguments under
 * GoatActivity.GoatUpdate, and downloads its URL with the system DownloadManager. initView binds
 * the download button and initData reads the arguments; onClick uses the object that initData
 * stored, so it depends on initData having run first. The header back button stays visible.
 */
package com.nortevan.sdk.ui.fgts.notice;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.SizeFormat;
import com.nortevan.sdk.bean.GoatUpdateApp;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.BasicFgt;

/**
 * Shows a new version of the game and downloads it with the system DownloadManager.
 */
public class UpdateAppFgt extends BasicFgt {
    /**
     * Set in initData from the arguments; onClick reads its download URL.
     */
    private GoatUpdateApp mUpdateApp;
    private TextView mBtnDownload;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_update_app");
    }

    @Override
    public boolean hideLeftButton() {
        // false keeps the header back button visible on this screen.
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        setHeaderTitle(Resource.getStringId(activity, "goat_screen_update_title"));
        mBtnDownload = findViewById(Resource.getId(activity, "btn_update_download"), TextView.class);
        setOnClickListener(mBtnDownload);
    }

    @Override
    public void initData() {
        super.initData();
        // The arguments must hold a GoatUpdateApp under this key; without it the first getter call
        // below fails.
        mUpdateApp = (GoatUpdateApp) getArguments().getSerializable(GoatActivity.GoatUpdate);
        setText("tv_update_version", getString(Resource.getStringId(activity, "goat_screen_update_version"), mUpdateApp.getVersionName()));
        // SizeFormat formats the byte count; the test expects 1500000 to show as 1.50MB.
        setText("tv_update_size", getString(Resource.getStringId(activity, "goat_screen_update_size"), SizeFormat.format(mUpdateApp.getSize())));
        setText("tv_update_description", mUpdateApp.getDescription());
    }

    private void setText(String id, String text) {
        findViewById(Resource.getId(activity, id), TextView.class).setText(text);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Resource.getId(activity, "btn_update_download")) {
            DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // The request is built from the raw URL with default settings, and the system service
            // carries out the download.
            dm.enqueue(new DownloadManager.Request(Uri.parse(mUpdateApp.getDownloadUrl())));
            // one download per screen
            mBtnDownload.setEnabled(false);
            toastMsg(Resource.getStringId(activity, "goat_screen_download_started"));
        } else {
            super.onClick(v);
        }
    }
}
