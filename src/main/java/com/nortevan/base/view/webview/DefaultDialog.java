package com.nortevan.base.view.webview;

import android.app.Dialog;
import android.content.Context;

/**
 * Base dialog of the web dialogs.
 */
public class DefaultDialog extends Dialog {

    public DefaultDialog(Context context, int theme) {
        super(context, theme);
    }
}
