package com.lanravik.smartpilot.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds (e.g. from the time pickers) in the device's time zone.
 */
public class TimeUtil {

    /**
     * Date and time to the minute, e.g. "2019-05-08 14:30".
     */
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Date only, e.g. "2019-05-08".
     */
    public static String format2(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Year and month, e.g. "2019-05".
     */
    public static String format3(long millis) {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date(millis));
    }
}
