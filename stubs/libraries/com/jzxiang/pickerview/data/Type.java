// Stand-in for the jzxiang pickerview library's Type, written for this project from its callers.
package com.jzxiang.pickerview.data;

/**
 * Which wheels the time picker shows.
 */
public enum Type {
    ALL,
    YEAR_MONTH_DAY,
    MONTH_DAY_HOUR_MIN,
    HOURS_MINS,
    YEAR_MONTH
}
