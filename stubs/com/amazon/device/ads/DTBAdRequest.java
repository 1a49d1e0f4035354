/*
 * Stand-in for the Amazon APS SDK, which can't be had here: a bid request. Each loadAd is kept in
 * the list of sent requests with its callback, for the network (a test) to answer.
 */
package com.amazon.device.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DTBAdRequest {

    private static final List<DTBAdRequest> sent = new ArrayList<>();

    private final Context context;
    private final DTBAdNetworkInfo networkInfo;
    private DTBAdSize[] sizes;
    private DTBAdCallback callback;

    public DTBAdRequest(Context context, DTBAdNetworkInfo networkInfo) {
        this.context = context;
        this.networkInfo = networkInfo;
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        this.callback = callback;
        synchronized (sent) {
            sent.add(this);
        }
    }
}
