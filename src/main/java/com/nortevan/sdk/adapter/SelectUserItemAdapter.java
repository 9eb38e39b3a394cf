/*
 * Adapts the list of saved login accounts into rows with the user name and a delete button.
 * Pressing delete removes the account from LoginAccountStorage for the account's own cache type
 * and then reports the row position to the listener. The adapter's own list is not changed here,
 * so the listener is where the shown rows must be updated.
 */
package com.nortevan.sdk.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.sdk.bean.GoatLoginAccount;
import com.nortevan.sdk.storage.LoginAccountStorage;

import java.util.List;

/**
 * Rows of saved accounts: the user name and a delete button. Delete removes the account from
 * LoginAccountStorage, then calls the listener with (null, position).
 */
public class SelectUserItemAdapter extends ArrayAdapter<GoatLoginAccount> {
    private final int mLayout;
    private final DialogInterface.OnClickListener mListener;

    public SelectUserItemAdapter(Context context, int layout, List<GoatLoginAccount> items, DialogInterface.OnClickListener listener) {
        super(context, layout, items);
        mLayout = layout;
        mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates a new one only otherwise.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
        }
        final GoatLoginAccount account = getItem(position);
        ((TextView) convertView.findViewById(Resource.getId(getContext(), "tv_select_account"))).setText(account.getUsername());
        // A new listener is set on each bind, so a recycled row deletes the account it now shows,
        // not the one it showed before.
        convertView.findViewById(Resource.getId(getContext(), "btn_select_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is by user name within the account's type, so every stored entry with
                // that name in that list goes.
                LoginAccountStorage.getInstance(getContext()).remove(account, account.getLoginCacheType());
                // The dialog argument is null; the listener can rely only on the position.
                mListener.onClick(null, position);
            }
        });
        return convertView;
    }
}
