/*
 * Stand-in for the Amazon APS SDK, which can't be had here: the SDK's start, once per application,
 * keeping the app key it was started with.
 */
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {

    private static AdRegistration instance;

    private final String appKey;
    private final Context context;

    private AdRegistration(String appKey, Context context) {
        this.appKey = appKey;
        this.context = context;
    }

    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AdRegistration(appKey, context.getApplicationContext());
        }
        return instance;
    }
}
