package com.lanravik.smartpilot.prediction;

import java.io.Serializable;

/**
 * 国家。Serializable: returned to the caller as the Intent extra "country".
 */
public class CountryBean implements Serializable {
    private String country;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
