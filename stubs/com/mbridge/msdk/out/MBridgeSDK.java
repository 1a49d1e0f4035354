/*
 * Stand-in for the Mintegral SDK, which can't be had here: one per application, initialized once its
 * init was called, keeping the app id and key.
 */
package com.mbridge.msdk.out;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class MBridgeSDK {

    private static final Map<Context, MBridgeSDK> instances = new WeakHashMap<>();

    private String appId;
    private String appKey;
    private boolean initialized;

    public static synchronized MBridgeSDK getInstance(Context context) {
        Context app = context.getApplicationContext();
        MBridgeSDK sdk = instances.get(app);
        if (sdk == null) {
            sdk = new MBridgeSDK();
            instances.put(app, sdk);
        }
        return sdk;
    }

    public void init(String appId, String appKey, InitListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        initialized = true;
        listener.onInitSuccess();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public interface InitListener {
        void onInitSuccess();
    }
}
