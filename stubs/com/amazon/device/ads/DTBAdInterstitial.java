/*
 * Stand-in for the Amazon APS SDK, which can't be had here: an interstitial fetched with a bid's
 * info. It keeps its listener, for the network (a test) to play its events.
 */
package com.amazon.device.ads;

import android.content.Context;

public class DTBAdInterstitial {

    private final Context context;
    private final DTBAdInterstitialListener listener;
    private String bidInfo;
    private boolean shown;

    public DTBAdInterstitial(Context context, DTBAdInterstitialListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void fetchAd(String bidInfo) {
        this.bidInfo = bidInfo;
    }

    public void show() {
        shown = true;
    }
}
