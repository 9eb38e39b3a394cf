/*
 * Keeps boolean flags in one private SharedPreferences file, goat_file_cache, through a single
 * Cache instance that hands out FileCache wrappers for a given context.
 */
package com.nortevan.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small persistent flags kept in SharedPreferences.
 */
public class Cache {

    private static final Cache INSTANCE = new Cache();

    private Cache() {
    }

    public static Cache getInstance() {
        return INSTANCE;
    }

    public FileCache getFileCache(Context context) {
        // A new wrapper on each call; all of them read and write the same preferences file.
        return new FileCache(context);
    }

    public static class FileCache {

        private final SharedPreferences preferences;

        FileCache(Context context) {
            preferences = context.getSharedPreferences("goat_file_cache", Context.MODE_PRIVATE);
        }

        public boolean readBoolean(String key) {
            // A key that was never written reads as false.
            return preferences.getBoolean(key, false);
        }

        public void writeBoolean(String key, boolean value) {
            // apply writes to disk in the background, but the next read already sees the new
            // value.
            preferences.edit().putBoolean(key, value).apply();
        }
    }
}
