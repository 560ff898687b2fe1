/*
 * Holds one wharf's id, name and Berth list. Serializing it also writes berthList, so those Berth
 * values must be serializable.
 */
package com.lanravik.smartpilot.prediction;

import java.io.Serializable;
import java.util.List;

public class Wharf implements Serializable {
    private String wharfId;
    private String wharfName;
    private List<Berth> berthList;

    public String getWharfId() {
        return wharfId;
    }

    public void setWharfId(String wharfId) {
        this.wharfId = wharfId;
    }

    public String getWharfName() {
        return wharfName;
    }

    public void setWharfName(String wharfName) {
        this.wharfName = wharfName;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this Wharf.
     */
    public List<Berth> getBerthList() {
        return berthList;
    }

    public void setBerthList(List<Berth> berthList) {
        this.berthList = berthList;
    }
}
