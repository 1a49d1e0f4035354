package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.AdRegistration;
import com.common.common.OnlineConfigAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the Amazon APS SDK and maps its price points to prices.
 */
public class AmazonSdkManager {

    /**
     * Online config key of the price-point table: a JSON object of price point to value.
     */
    static final String PRICE_POINTS_KEY = "amazon_price_points";
    private static final AmazonSdkManager instance = new AmazonSdkManager();

    public static AmazonSdkManager getInstance() {
        return instance;
    }

    public void initSDK(Context context, String appKey, SdkInitListener listener) {
        AdRegistration.getInstance(appKey, context);
        if (listener != null) {
            listener.onInitComplete();
        }
    }

    /**
     * @return the value of pricePoint in the online config's price-point table; 0 when the table
     * lacks that point
     */
    public static double getPrice(String pricePoint) {
        String table = OnlineConfigAgent.getOnlineConfigParams(PRICE_POINTS_KEY);
        if (TextUtils.isEmpty(table)) {
            return 0;
        }
        try {
            return new JSONObject(table).optDouble(pricePoint, 0);
        } catch (JSONException e) {
            return 0;
        }
    }
}
