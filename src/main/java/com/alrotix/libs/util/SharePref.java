/*
 * Reads and writes boolean flags by key in its own private preferences file, separate from the
 * file that MySharedPreferences uses.
 */
package com.alrotix.libs.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean flags kept in one private SharedPreferences file.
 */
public class SharePref {
    private static final String PREFS_NAME = "alrotix_libs_flags";
    private final SharedPreferences preferences;

    public SharePref(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void set(String key, boolean value) {
        // apply writes in the background, so the value reads back at once but reaches disk later.
        preferences.edit().putBoolean(key, value).apply();
    }
}
