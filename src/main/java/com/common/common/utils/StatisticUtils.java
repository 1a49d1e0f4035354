package com.common.common.utils;

import android.util.Log;

import java.util.Map;

/**
 * Every report of the library ends here: the event is written as one log line.
 */
public class StatisticUtils {

    public static final String TAG = "COM-StatisticUtils";

    public static void onEvent(String eventId, Map<String, Object> map) {
        Log.i(TAG, eventId + " " + map);
    }
}
