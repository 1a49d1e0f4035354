package bidding;

/**
 * The bidding server's answer for one adapter, built by the ad framework.
 */
public class BidResult {
    private final String payLoad;
    private final double price;
    private final String nurl;
    private final String lurl;

    public BidResult(String payLoad, double price, String nurl, String lurl) {
        this.payLoad = payLoad;
        this.price = price;
        this.nurl = nurl;
        this.lurl = lurl;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public double getPrice() {
        return price;
    }

    /**
     * The win notice URL.
     */
    public String getNurl() {
        return nurl;
    }

    /**
     * The loss notice URL.
     */
    public String getLurl() {
        return lurl;
    }
}
