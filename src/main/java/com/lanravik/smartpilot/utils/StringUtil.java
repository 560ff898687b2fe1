package com.lanravik.smartpilot.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Coordinates are kept as decimal degrees ("121.5") and entered/shown as whole degrees plus
 * minutes ("121" and "30").
 */
public class StringUtil {

    /** Whole degrees of a decimal-degree value, "" when there is no value. */
    public static String getHourLnlt(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return String.valueOf((int) Double.parseDouble(value));
    }

    /** Minutes (up to two decimals) of a decimal-degree value, "" when there is no value. */
    public static String getMinuteLnlt(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        double degrees = Double.parseDouble(value);
        double minutes = Math.abs(degrees - (int) degrees) * 60;
        return new BigDecimal(minutes).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** Degrees and minutes back to decimal degrees. */
    public static double convertLnLt2Double(double degrees, double minutes) {
        double value = Math.abs(degrees) + minutes / 60;
        return degrees < 0 ? -value : value;
    }
}
