package com.jh.adapters;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.common.common.AppContext;

/**
 * Starts the AppLovin SDK and tells whether it is running.
 */
public class ApplovinSdkManager {

    private static final ApplovinSdkManager instance = new ApplovinSdkManager();

    public static ApplovinSdkManager getInstance() {
        return instance;
    }

    public AppLovinSdk getApplovinSdk(Context context) {
        return AppLovinSdk.getInstance(context);
    }

    /**
     * @return whether an ad request may start the SDK: always, since nothing else here starts it
     */
    public boolean InitAtRequest() {
        return true;
    }

    public boolean isInit() {
        return getApplovinSdk(AppContext.get()).isInitialized();
    }

    public void initSDK(Context context, String appKey, final SdkInitListener listener) {
        getApplovinSdk(context).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized() {
                if (listener != null) {
                    listener.onInitComplete();
                }
            }
        });
    }
}
