/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.jh.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "DBT-LogUtil";

    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
    }
}
