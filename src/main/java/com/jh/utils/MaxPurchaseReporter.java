/*
 * Sends ad revenue to the statistics module as named events built from one keyed map that
 * RevenueReportData fills. The constructor puts revenue, platform id, zone code and network name,
 * and the setters add optional fields before the report is sent. reportMaxAppPurchase always sends
 * the revenue event, and sends the purchase event with the same map only when asked.
 */
package com.jh.utils;

import com.common.common.utils.StatisticUtils;

import java.util.HashMap;

/**
 * Reports a MAX ad's revenue, and the purchase it stands for.
 */
public class MaxPurchaseReporter {

    private static final MaxPurchaseReporter instance = new MaxPurchaseReporter();

    public static MaxPurchaseReporter getInstance() {
        return instance;
    }

    /**
     * A revenue event with the data, plus a purchase event when purchaseFlag.
     */
    public void reportMaxAppPurchase(RevenueReportData data, boolean purchaseFlag) {
        StatisticUtils.onEvent("max_revenue", data.map);
        if (purchaseFlag) {
            StatisticUtils.onEvent("max_purchase", data.map);
        }
    }

    public static class RevenueReportData {

        /**
         * Package-private so the reporter can hand it straight to the statistics call. A setter
         * called twice overwrites its key, so the last value wins.
         */
        final HashMap<String, Object> map = new HashMap<>();

        public RevenueReportData(double revenue, int platId, String adzCode, String networkName) {
            map.put("revenue", revenue);
            map.put("platId", platId);
            map.put("adzCode", adzCode);
            map.put("networkName", networkName);
        }

        public void setInvalidRevenue(boolean invalidRevenue) {
            map.put("invalidRevenue", invalidRevenue);
        }

        public void setPrecisionTypeStr(String precision) {
            map.put("precision", precision);
        }

        public void setCreativeIdPrimary(String creativeId) {
            map.put("creativeIdPrimary", creativeId);
        }

        public void setCreativeId(String creativeId) {
            map.put("creativeId", creativeId);
        }

        public void setRotaMessage(String setId, String flowGroupId, String rotaId) {
            map.put("setId", setId);
            map.put("flowGroupId", flowGroupId);
            map.put("rotaId", rotaId);
        }
    }
}
