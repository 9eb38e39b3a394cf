/*
 * Popup list that drops below an anchor. The constructor fills a ListView from the adapter and
 * wraps the caller's item listener so that each pick is forwarded and then closes the popup.
 * showPopupWindow sets the width to the anchor's current width before showing.
 */
package com.nortevan.sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Drop-down list shown under an anchor, as wide as the anchor; a pick closes it.
 */
public class GoatPopWindow extends PopupWindow {

    public GoatPopWindow(Activity activity, ListAdapter adapter, final AdapterView.OnItemClickListener listener) {
        super(activity);
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller's listener runs first, while the popup is still showing, and dismiss
                // follows.
                listener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
        setContentView(listView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable and outside-touchable, with the background set above, let a touch outside the
        // list close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void showPopupWindow(View anchor) {
        // The width is read at show time, so an anchor that has not been laid out yet gives width
        // 0.
        setWidth(anchor.getWidth());
        showAsDropDown(anchor);
    }
}
