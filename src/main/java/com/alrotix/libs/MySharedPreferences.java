/*
 * Stores and reads string values by key in one app-private preferences file named by PREFS_NAME,
 * so values written through one instance are read by every other instance.
 */
package com.alrotix.libs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String key/value store over one private SharedPreferences file.
 */
public class MySharedPreferences {
    private static final String PREFS_NAME = "alrotix_libs_data";
    private final SharedPreferences preferences;

    public MySharedPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String get(String key, String def) {
        return preferences.getString(key, def);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
