package config;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad zone's settings, as the ad framework hands them to an adapter.
 */
public class AdzConfig {
    public String adzCode;
    public int adzType;
    public Map<String, String> customParams = new HashMap<>();
    /**
     * The highest revenue a platform's purchase report may carry, by platform.
     */
    public Map<String, Double> priceFilterMap = new HashMap<>();
    public String setId;
    public String flowGroupId;
    public String rotaId;
}
