/*
 * Reads and writes strings and longs in the private "app_prefs" file through one eagerly built
 * shared instance. Each call fetches the file again from the application Context, so
 * AppContext.set must run first. Writes use apply, which updates the in-memory values at once and
 * saves them to disk in the background.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.AppContext;

/**
 * The app's own preferences, in one SharedPreferences file.
 */
public class SharedPrefsUtils {

    private static final String PREFS_NAME = "app_prefs";
    private static final SharedPrefsUtils instance = new SharedPrefsUtils();

    public static SharedPrefsUtils getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
