/*
 * Stand-in for the Mintegral SDK, which can't be had here: an interstitial video loaded from a bid
 * payload. It keeps its listener, for the network (a test) to play its events; the ad is ready
 * once a load was started, until it is shown. Each load is a request with an id of its own.
 */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import java.util.UUID;

public class MBBidInterstitialVideoHandler {

    private final Context context;
    private final String placementId;
    private final String unitId;
    private NewInterstitialListener listener;
    private String payload;
    private String requestId;
    private boolean ready;

    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String payload) {
        this.payload = payload;
        requestId = UUID.randomUUID().toString();
        ready = true;
    }

    public boolean isBidReady() {
        return ready;
    }

    public void showFromBid() {
        ready = false;
    }

    public String getRequestId() {
        return requestId;
    }
}
