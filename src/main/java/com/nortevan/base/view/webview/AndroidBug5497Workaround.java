package com.nortevan.base.view.webview;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * In full screen the window does not shrink for the soft keyboard (Android issue 5497); this
 * keeps a view as high as the visible frame instead.
 */
public class AndroidBug5497Workaround {

    public static void assistWebView(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int mLastHeight;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int height = r.bottom - r.top;
                if (height != mLastHeight) {
                    mLastHeight = height;
                    view.getLayoutParams().height = height;
                    view.requestLayout();
                }
            }
        });
    }
}
