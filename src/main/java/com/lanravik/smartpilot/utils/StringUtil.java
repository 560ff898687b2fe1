package com.lanravik.smartpilot.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * Latitude/longitude in decimal degrees, split into whole degrees and minutes for the degree and
 * minute fields, and combined back.
 */
public class StringUtil {

    /**
     * Whole degrees of a decimal-degree value, e.g. "121.5" gives "121"; empty for no value.
     */
    public static String getHourLnlt(String lnlt) {
        if (TextUtils.isEmpty(lnlt)) {
            return "";
        }
        return String.valueOf((int) Double.parseDouble(lnlt));
    }

    /**
     * Minutes left over after the whole degrees, to two decimals, e.g. "121.5" gives "30".
     */
    public static String getMinuteLnlt(String lnlt) {
        if (TextUtils.isEmpty(lnlt)) {
            return "";
        }
        double value = Double.parseDouble(lnlt);
        double minutes = (value - (int) value) * 60;
        return new BigDecimal(minutes).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * Degrees plus minutes / 60, to six decimals, e.g. (121, 30) gives 121.5.
     */
    public static double convertLnLt2Double(double degrees, double minutes) {
        return new BigDecimal(degrees + minutes / 60).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
