/*
 * Stand-in for the AppLovin MAX SDK, which can't be had here: an ad as the ad network reports it.
 */
package com.applovin.mediation;

/**
 * Unlike AppLovin's MaxAd, which is an interface the SDK implements, this stub is a class built
 * with fixed values.
 */
public class MaxAd {

    private final String adUnitId;
    private final String networkName;
    private final String networkPlacement;
    private final double revenue;
    private final String revenuePrecision;

    public MaxAd(String adUnitId, String networkName, String networkPlacement, double revenue, String revenuePrecision) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.networkPlacement = networkPlacement;
        this.revenue = revenue;
        this.revenuePrecision = revenuePrecision;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlacement() {
        return networkPlacement;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getRevenuePrecision() {
        return revenuePrecision;
    }
}
