package com.jh.report;

import com.common.common.utils.StatisticUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Price reports by placement id (pid): the bidding prices saved for a pid go with its next price
 * event, and the creative id an adapter set for a pid is kept for the purchase report.
 */
public class ReportManager {

    private static final ReportManager instance = new ReportManager();

    private final Map<String, Map<String, Object>> biddingPrices = new HashMap<>();
    private final Map<String, String> creativeIds = new HashMap<>();

    public static ReportManager getInstance() {
        return instance;
    }

    public synchronized void reportPrice(String pid, String price, String mPid) {
        HashMap<String, Object> map = new HashMap<>();
        Map<String, Object> bidding = biddingPrices.remove(pid);
        if (bidding != null) {
            map.putAll(bidding);
        }
        map.put("pid", pid);
        map.put("price", price);
        map.put("mPid", mPid);
        StatisticUtils.onEvent("ad_price", map);
    }

    public synchronized void saveBiddingPrice(String pid, double adPrice, double losePrice, String losePlat) {
        Map<String, Object> map = new HashMap<>();
        map.put("adPrice", adPrice);
        map.put("losePrice", losePrice);
        map.put("losePlat", losePlat);
        biddingPrices.put(pid, map);
    }

    public synchronized void setCreativeId(String pid, String creativeId) {
        creativeIds.put(pid, creativeId);
    }

    /**
     * @return the creative id set for pid, or null when none
     */
    public synchronized String getCreativeId(String pid) {
        return creativeIds.get(pid);
    }
}
