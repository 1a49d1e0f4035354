package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.ads.MaxAdView;

import config.AdzConfig;

/**
 * Adds an Amazon banner bid to a MAX banner when the ad zone names an Amazon banner slot.
 */
public class AmazonBannerManager {

    /**
     * Custom param of an ad zone naming its Amazon banner slot.
     */
    static final String BANNER_SLOT_PARAM = "amazon_banner_slot";
    private static final AmazonBannerManager instance = new AmazonBannerManager();

    public static AmazonBannerManager getInstance() {
        return instance;
    }

    /**
     * Asks APS for a banner bid and hands its response, or its error, to the MAX view as a local
     * extra parameter.
     */
    public void addMaxAmazonBanner(Context ctx, AdzConfig adzConfig, final MaxAdView maxAdView) {
        String slot = adzConfig.customParams.get(BANNER_SLOT_PARAM);
        if (TextUtils.isEmpty(slot)) {
            return;
        }
        DTBAdRequest request = new DTBAdRequest(ctx, new DTBAdNetworkInfo(DTBAdNetwork.CUSTOM_MEDIATION));
        request.setSizes(new DTBAdSize(320, 50, slot));
        request.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                maxAdView.setLocalExtraParameter("amazon_ad_error", adError);
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                maxAdView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
            }
        });
    }
}
