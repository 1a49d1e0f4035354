package com.common.common;

import android.content.Context;

/**
 * Reads the online config: the values the config server sent, kept in a SharedPreferences file of
 * their own.
 */
public class OnlineConfigAgent {

    static final String PREFS_NAME = "online_config";

    /**
     * @return the value sent for key, or null when none was sent
     */
    public static String getOnlineConfigParams(String key) {
        return AppContext.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
