package com.jh.utils;

import com.applovin.mediation.MaxAd;
import com.common.common.AppContext;
import com.common.common.utils.DpUtils;
import com.common.common.utils.PriceFormatter;
import com.jh.adapters.MaxBannerAdapter;

import java.util.Map;

import config.AdzConfig;

public class AdUtils {

    /**
     * The gap, in dp, kept under a banner from a Google network.
     */
    private static final int ADMOB_BANNER_BOTTOM_MARGIN_DP = 4;

    /**
     * @return false only when priceFilterMap caps plat below revenue
     */
    public static boolean canReportPurchase(double revenue, String plat, Map<String, Double> priceFilterMap) {
        Double cap = priceFilterMap == null ? null : priceFilterMap.get(plat);
        return cap == null || revenue <= cap;
    }

    /**
     * @return the plat a MAX network stands for: AppLovin's own ads are the MAX plat, any other
     * network is known by its name
     */
    public static String getAdzPlatByName(String networkName) {
        if ("AppLovin".equals(networkName)) {
            return PriceFormatter.formatId(MaxBannerAdapter.ADPLAT_ID);
        }
        return networkName;
    }

    /**
     * @return the plat whose ad won the MAX auction: the exchange's plat for an exchange ad, else
     * the network's plat
     */
    public static String getMaxPriceSuccessPlat(MaxAd maxAd, AdzConfig adzConfig, boolean isBidding) {
        if ("APPLOVIN_EXCHANGE".equals(maxAd.getNetworkName())) {
            return PriceFormatter.formatId(isBidding ? 871 : 805);
        }
        return getAdzPlatByName(maxAd.getNetworkName());
    }

    /**
     * @return the bottom margin of a banner from a Google network, in pixels
     */
    public static int getAdmobBannerBottomMargin() {
        return DpUtils.dpToPx(AppContext.get(), ADMOB_BANNER_BOTTOM_MARGIN_DP);
    }
}
