package com.lanravik.smartpilot.bean;

/**
 * 潮汐地区：value is both the name shown and the tideArea sent.
 */
public class AreasBean {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
