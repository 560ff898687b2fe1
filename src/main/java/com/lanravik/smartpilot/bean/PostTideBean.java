/*
 * Pairs a tide date and a tide area as two strings. Neither value is checked or parsed, so either
 * may stay null.
 */
package com.lanravik.smartpilot.bean;

public class PostTideBean {

    private String tideDate;
    private String tideArea;

    public String getTideDate() {
        return tideDate;
    }

    public void setTideDate(String tideDate) {
        this.tideDate = tideDate;
    }

    public String getTideArea() {
        return tideArea;
    }

    public void setTideArea(String tideArea) {
        this.tideArea = tideArea;
    }

}
