package com.common.common;

import android.content.Context;

/**
 * Holds the application Context that the host app hands over once, before it uses the library.
 */
public final class AppContext {

    private static Context context;

    private AppContext() {
    }

    public static void set(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
