/*
 * Turns each ecpm callback into an "ad_ecpm" event that carries adzType, with the revenue under
 * the key "ecpm", and logs it through StatisticUtils from one eagerly built shared instance.
 */
package com.adv.core;

import com.common.common.utils.StatisticUtils;

import java.util.HashMap;

/**
 * Hands each ad's ecpm on as an event.
 */
public class AdsManager {

    private static final AdsManager instance = new AdsManager();

    public static AdsManager getInstance() {
        return instance;
    }

    public void ecpmCallBack(int adzType, double revenue) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("adzType", adzType);
        map.put("ecpm", revenue);
        StatisticUtils.onEvent("ad_ecpm", map);
    }
}
