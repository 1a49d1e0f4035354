package config;

/**
 * One ad platform's settings in an ad zone, as the ad framework hands them to an adapter.
 */
public class PlatConfig {
    public int platId;
    /**
     * The platform's ids, comma-separated; each adapter reads its own layout.
     */
    public String adIdVals;
    /**
     * The configured price of this platform's ads.
     */
    public double price;
}
