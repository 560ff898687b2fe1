/*
 * Holds the name of an anchorage area together with the anchor points under it, through plain
 * getters and setters.
 */
package com.lanravik.smartpilot.prediction;

import java.util.List;

/**
 * 锚地区域及其锚位
 */
public class AnchorArea {
    private String name;
    /**
     * Each AnchorPoint carries its own jobInfo list, which tells whether that point is in use.
     */
    private List<AnchorPoint> anchorList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AnchorPoint> getAnchorList() {
        return anchorList;
    }

    public void setAnchorList(List<AnchorPoint> anchorList) {
        this.anchorList = anchorList;
    }
}
