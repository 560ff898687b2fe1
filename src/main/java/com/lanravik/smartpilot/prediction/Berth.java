package com.lanravik.smartpilot.prediction;

import java.io.Serializable;
import java.util.List;

/**
 * 码头下的泊位。Serializable because Wharf holds it.
 */
public class Berth implements Serializable {
    private String berthId;
    private String berthName;
    private String wharfId;
    /**
     * Jobs occupying the berth; only its size is read (non-empty marks the berth as in use).
     */
    private List<Object> jobInfo;

    public String getBerthId() {
        return berthId;
    }

    public void setBerthId(String berthId) {
        this.berthId = berthId;
    }

    public String getBerthName() {
        return berthName;
    }

    public void setBerthName(String berthName) {
        this.berthName = berthName;
    }

    public String getWharfId() {
        return wharfId;
    }

    public void setWharfId(String wharfId) {
        this.wharfId = wharfId;
    }

    public List<Object> getJobInfo() {
        return jobInfo;
    }

    public void setJobInfo(List<Object> jobInfo) {
        this.jobInfo = jobInfo;
    }
}
