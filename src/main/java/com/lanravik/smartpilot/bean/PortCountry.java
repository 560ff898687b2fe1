/*
 * One row of either the country list or a country's ports, holding country, countryCode and
 * portCname through getters and setters; fields the reply leaves out stay null.
 */
package com.lanravik.smartpilot.bean;

/**
 * 国家/港口 (country list and ports of a country)
 */
public class PortCountry {
    private String country;
    private String countryCode;
    private String portCname;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPortCname() {
        return portCname;
    }

    public void setPortCname(String portCname) {
        this.portCname = portCname;
    }
}
