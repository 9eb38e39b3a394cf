/*
 * Stores remembered logins in a private preferences file, one JSON list per login type, keyed by
 * the type number as text. add and remove each read the list, edit it by user name and write it
 * back, so the newest account stays first and a name appears at most once. Gson skips transient
 * fields, so a GoatLoginAccount's password is never written.
 */
package com.nortevan.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortevan.sdk.bean.GoatLoginAccount;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Remembered logins, one list per type (3001 phone, 3002 account), newest first.
 */
public class LoginAccountStorage {

    /**
     * Shared by name: every instance of this class reads and writes the same file.
     */
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private LoginAccountStorage(Context context) {
        preferences = context.getSharedPreferences("goat_login_accounts", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new object on each call; state lives only in the preferences, so instances never
     * disagree.
     */
    public static LoginAccountStorage getInstance(Context context) {
        return new LoginAccountStorage(context);
    }

    /**
     * Puts the account first and drops an older entry with the same username.
     */
    public void add(GoatLoginAccount account, int type) {
        // Example: with [b, a, c], adding a removes the old a and inserts it first, giving [a, b,
        // c].
        List<GoatLoginAccount> list = removeFrom(getLocalData(type), account.getUsername());
        list.add(0, account);
        save(list, type);
    }

    public void remove(GoatLoginAccount account, int type) {
        // Removing a name that is not stored writes the list back unchanged.
        save(removeFrom(getLocalData(type), account.getUsername()), type);
    }

    public List<GoatLoginAccount> getLocalData(int type) {
        // The key is the type's decimal text, for example 3001 becomes "3001".
        List<GoatLoginAccount> list = gson.fromJson(preferences.getString(String.valueOf(type), null),
                new TypeToken<List<GoatLoginAccount>>() {
                }.getType());
        // A missing key makes Gson return null, which becomes a new empty list that callers can
        // edit.
        return list == null ? new ArrayList<GoatLoginAccount>() : list;
    }

    private List<GoatLoginAccount> removeFrom(List<GoatLoginAccount> list, String username) {
        Iterator<GoatLoginAccount> iterator = list.iterator();
        while (iterator.hasNext()) {
            String name = iterator.next().getUsername();
            // Entries with a null name are never removed, and every match is removed, not just the
            // first.
            if (name != null && name.equals(username)) {
                iterator.remove();
            }
        }
        return list;
    }

    private void save(List<GoatLoginAccount> list, int type) {
        // Replaces the whole stored list for that type with the given one.
        preferences.edit().putString(String.valueOf(type), gson.toJson(list)).apply();
    }
}
