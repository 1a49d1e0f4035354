/*
 * Starts the Mintegral SDK with the first two comma-separated parts of adIdVals as app id and app
 * key, and tells the listener from onInitSuccess. isInit asks the SDK through the application
 * Context, so AppContext.set must have run first.
 */
package com.jh.adapters;

import android.content.Context;

import com.common.common.AppContext;
import com.mbridge.msdk.out.MBridgeSDK;

/**
 * Starts the Mintegral SDK with the app id and app key of an adIdVals "appId,appKey,...".
 */
public class MintegralSdkManager {

    private static final MintegralSdkManager instance = new MintegralSdkManager();

    public static MintegralSdkManager getInstance() {
        return instance;
    }

    public boolean isInit() {
        return MBridgeSDK.getInstance(AppContext.get()).isInitialized();
    }

    public void initSDK(Context context, String adIdVals, final SdkInitListener listener) {
        // With fewer than two parts, ids[1] throws ArrayIndexOutOfBoundsException; for example,
        // "a,b,c" gives app id a and key b.
        String[] ids = adIdVals.split(",");
        MBridgeSDK.getInstance(context).init(ids[0], ids[1], new MBridgeSDK.InitListener() {
            @Override
            public void onInitSuccess() {
                if (listener != null) {
                    listener.onInitComplete();
                }
            }
        });
    }
}
