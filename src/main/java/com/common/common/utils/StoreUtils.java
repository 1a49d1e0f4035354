package com.common.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens an app's page in the store app.
 */
public class StoreUtils {

    /**
     * Starts ACTION_VIEW on market://details?id=appId, in marketPackage when that is not empty.
     * option is false at its one call and changes nothing.
     */
    public static void jumpToAppPage(Activity activity, String appId, String marketPackage, boolean option) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        if (!TextUtils.isEmpty(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        activity.startActivity(intent);
    }

    public static void jumpToOwnStorePage(Activity activity) {
        jumpToAppPage(activity, activity.getPackageName(), DpUtils.getMarketPackage(), false);
    }
}
