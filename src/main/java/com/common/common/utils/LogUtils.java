/*
 * Writes debug log lines, under a fixed tag by print or under the caller's tag by log.
 */
package com.common.common.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "COM-LogUtils";

    public static void print(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
