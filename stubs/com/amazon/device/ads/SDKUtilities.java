/*
 * Stand-in for the Amazon APS SDK, which can't be had here.
 */
package com.amazon.device.ads;

public class SDKUtilities {

    public static String getPricePoint(DTBAdResponse response) {
        return response.pricePoint;
    }

    public static String getBidInfo(DTBAdResponse response) {
        return response.bidInfo;
    }
}
