/*
 * Dialog with one button; its style, layout and view ids are looked up by resource name, and the
 * confirm button reports BUTTON_POSITIVE to the caller's listener.
 */
package com.nortevan.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;

/**
 * Dialog with a text and one confirm button that calls the listener with BUTTON_POSITIVE.
 */
public class GoatTextDialog extends Dialog {

    public GoatTextDialog(Activity activity, String text, final DialogInterface.OnClickListener listener) {
        super(activity, Resource.getStyle(activity, "goat_confirm_dialog"));
        setContentView(Resource.getLayout(activity, "goat_view_text_dialog"));
        ((TextView) findViewById(Resource.getId(activity, "tv_dialog_text"))).setText(text);
        findViewById(Resource.getId(activity, "btn_dialog_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; closing it is up to the listener.
                listener.onClick(GoatTextDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }
}
