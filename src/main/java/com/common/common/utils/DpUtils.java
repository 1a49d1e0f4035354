package com.common.common.utils;

import android.content.Context;

/**
 * Small conversions: days between two times, dp to pixels, and the store app's package.
 */
public class DpUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * @return the whole days of 24 hours from one time in milliseconds to the other
     */
    public static long getIntervalDays(long from, long to) {
        return (to - from) / DAY_MILLIS;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * @return the Play Store app's package name
     */
    public static String getMarketPackage() {
        return "com.android.vending";
    }
}
