package com.common.common.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Parses and formats the plain values read from the online config and sent in reports.
 */
public class PriceFormatter {

    /**
     * @return the number in value, or defValue when value is null or not a number
     */
    public static int parseIntOrDefault(String value, int defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * @return value, or defValue when value is null or empty
     */
    public static String valueOrDefault(String value, String defValue) {
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    public static String formatId(int id) {
        return String.valueOf(id);
    }

    /**
     * A plain decimal of at most two places, without trailing zeros or exponent: 2500.0 gives
     * "2500", 1.256 gives "1.26".
     */
    public static String formatPrice(double price) {
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
