/*
 * Stand-in for the Amazon APS SDK, which can't be had here.
 */
package com.amazon.device.ads;

import android.view.View;

public interface DTBAdInterstitialListener {
    void onAdLoaded(View adView);

    void onAdFailed(View adView);

    void onImpressionFired(View adView);

    void onAdClicked(View adView);

    void onAdLeftApplication(View adView);

    void onAdClosed(View adView);

    void onVideoCompleted(View adView);

    void onAdOpen(View adView);
}
