package com.jh.utils;

import android.text.TextUtils;

import config.AdzConfig;

/**
 * Picks the pid that a MAX ad's reports go under.
 */
public class MaxBiddingReportManager {

    private static final MaxBiddingReportManager instance = new MaxBiddingReportManager();

    public static MaxBiddingReportManager getInstance() {
        return instance;
    }

    /**
     * @return the network's placement when it has one, else mPid, the MAX unit
     */
    public String getMaxBiddingReportPid(String networkName, String networkPlacement, AdzConfig adzConfig,
                                         String mPid, boolean isBidding) {
        return TextUtils.isEmpty(networkPlacement) ? mPid : networkPlacement;
    }
}
