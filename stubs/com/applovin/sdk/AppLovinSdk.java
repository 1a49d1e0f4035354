/*
 * Stand-in for the AppLovin SDK, which can't be had here: one instance per application, initialized
 * once its init was called.
 */
package com.applovin.sdk;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class AppLovinSdk {

    private static final Map<Context, AppLovinSdk> instances = new WeakHashMap<>();

    private boolean initialized;
    private String mediationProvider;

    public static synchronized AppLovinSdk getInstance(Context context) {
        Context app = context.getApplicationContext();
        AppLovinSdk sdk = instances.get(app);
        if (sdk == null) {
            sdk = new AppLovinSdk();
            instances.put(app, sdk);
        }
        return sdk;
    }

    /**
     * This stub marks itself initialized and calls the listener before returning, with none of the
     * configuration the AppLovin SDK hands its listener.
     */
    public void initializeSdk(SdkInitializationListener listener) {
        initialized = true;
        if (listener != null) {
            listener.onSdkInitialized();
        }
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized();
    }
}
