package com.jh.adapters;

import com.applovin.mediation.MaxAd;
import com.jh.utils.MaxBiddingReportManager;

import config.AdzConfig;

public class ReportPidHelper {

    /**
     * @return the pid that the reports of this MAX ad go under
     */
    public static String getReportPid(MaxAd maxAd, AdzConfig adzConfig, boolean isBidding) {
        return MaxBiddingReportManager.getInstance().getMaxBiddingReportPid(maxAd.getNetworkName(),
                maxAd.getNetworkPlacement(), adzConfig, maxAd.getAdUnitId(), isBidding);
    }
}
