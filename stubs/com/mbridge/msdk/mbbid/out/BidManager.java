/*
 * Stand-in for the Mintegral SDK, which can't be had here: the buyer token of this app, the plain
 * name-based UUID of its package.
 */
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class BidManager {

    public static String getBuyerUid(Context context) {
        return UUID.nameUUIDFromBytes(context.getPackageName().getBytes(StandardCharsets.UTF_8)).toString();
    }
}
