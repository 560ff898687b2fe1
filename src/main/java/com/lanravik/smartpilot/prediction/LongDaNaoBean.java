/*
 * Plain holder of one arrival-place entry: an id and a short name, both strings with getters and
 * setters and no logic.
 */
package com.lanravik.smartpilot.prediction;

/**
 * 抵港地点（锚地接口 longdanao 的列表项）：id 与简称
 */
public class LongDaNaoBean {
    private String id;
    private String abbreviation;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }
}
