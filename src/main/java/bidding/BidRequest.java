/*
 * Collects the fields of one bid request through setters that each store one value and return this
 * same object, so an adapter can chain them, e.g. new BidRequest().setAppId(a).setPlacementId(p).
 * A field that is never set keeps Java's default: null for the strings, 0 for the ints, 0.0 for
 * bidFloor and false for s2s_return_floor_price.
 */
package bidding;

/**
 * What an adapter asks the bidding server for; the ad framework reads its fields and sends it.
 */
public class BidRequest {
    /**
     * No field is final, so a second call to the same setter replaces the earlier value.
     */
    private String appId;
    private String placementId;
    private String platId;
    private String adzTag;
    private int instl;
    private String token;
    private String sdkVer;
    private String zKey;
    private int adzType;
    private boolean s2s_return_floor_price;
    private double bidFloor;
    private String bidFloorCur;

    public BidRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public BidRequest setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public BidRequest setPlatId(String platId) {
        this.platId = platId;
        return this;
    }

    public BidRequest setAdzTag(String adzTag) {
        this.adzTag = adzTag;
        return this;
    }

    public BidRequest setInstl(int instl) {
        this.instl = instl;
        return this;
    }

    public BidRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public BidRequest setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
        return this;
    }

    public BidRequest setzKey(String zKey) {
        this.zKey = zKey;
        return this;
    }

    public BidRequest setAdzType(int adzType) {
        this.adzType = adzType;
        return this;
    }

    /**
     * The parameter is camel case but the field keeps its underscore spelling, and so does the
     * setter's name.
     */
    public BidRequest setS2s_return_floor_price(boolean s2sReturnFloorPrice) {
        this.s2s_return_floor_price = s2sReturnFloorPrice;
        return this;
    }

    public BidRequest setBidFloor(double bidFloor) {
        this.bidFloor = bidFloor;
        return this;
    }

    public BidRequest setBidFloorCur(String bidFloorCur) {
        this.bidFloorCur = bidFloorCur;
        return this;
    }
}
