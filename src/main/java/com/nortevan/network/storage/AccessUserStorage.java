/*
 * Keeps the logged-in GoatUser as one JSON string under a single key in a private preferences
 * file. save writes the user, getAuthUser reads it back, and clear deletes it. exist reports only
 * whether the key is present, not whether the stored user is complete.
 */
package com.nortevan.network.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.nortevan.bean.GoatUser;

/**
 * The logged-in user, kept as JSON in the preferences.
 */
public class AccessUserStorage {

    private static final String KEY = "auth_user";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("goat_access_user", Context.MODE_PRIVATE);
    }

    public static boolean exist(Context context) {
        return preferences(context).contains(KEY);
    }

    /**
     * An empty GoatUser when none is stored.
     */
    public static GoatUser getAuthUser(Context context) {
        // Gson returns null for a null string, so with no stored value the method falls back to a
        // new empty GoatUser and never returns null.
        GoatUser user = new Gson().fromJson(preferences(context).getString(KEY, null), GoatUser.class);
        return user == null ? new GoatUser() : user;
    }

    public static void save(Context context, GoatUser user) {
        // apply writes asynchronously, but later reads through the same preferences already see
        // the new value.
        preferences(context).edit().putString(KEY, new Gson().toJson(user)).apply();
    }

    public static void clear(Context context) {
        preferences(context).edit().remove(KEY).apply();
    }
}
