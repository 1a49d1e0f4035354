package config;

/**
 * A banner platform's settings, with the banner's flags.
 */
public class BannerPlatConfig extends PlatConfig {
    /**
     * The platform takes part in bidding.
     */
    public boolean isBidding;
    /**
     * The banner refreshes on its own in the SDK and shows each refreshed ad at once.
     */
    public boolean isOutAdsPlat;
    /**
     * The floor price, read when bidding.
     */
    public double floorPrice;
}
