/*
 * Stand-in for the Amazon APS SDK, which can't be had here: a won bid as the network returns it.
 */
package com.amazon.device.ads;

public class DTBAdResponse {

    private final String crid;
    final String pricePoint;
    final String bidInfo;

    public DTBAdResponse(String crid, String pricePoint, String bidInfo) {
        this.crid = crid;
        this.pricePoint = pricePoint;
        this.bidInfo = bidInfo;
    }

    public String getCrid() {
        return crid;
    }
}
