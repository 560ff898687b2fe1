/*
 * Holds the request parameters for a stand-alone fee calculation: an application time, trade type,
 * job type, start site, berthing area and station id, all as String. It is a plain holder with no
 * checks, and every field is null until its setter runs.
 */
package com.lanravik.smartpilot.bean;

/**
 * 引航费单独计算请求参数
 */
public class PostPilotageCalculationBean {

    /**
     * 申请时间
     */
    private String applicationTime;
    /**
     * 贸易类型
     */
    private String tradeType;
    /**
     * 作业类型
     */
    private String jobType;
    /**
     * 开始位置
     */
    private String startSite;
    /**
     * 靠泊区域
     */
    private String aimBerth;
    /**
     * 航站id
     */
    private String stationId;

    /**
     * Time stays as text; no parsing happens here.
     */
    public String getApplicationTime() {
        return applicationTime;
    }

    public void setApplicationTime(String applicationTime) {
        this.applicationTime = applicationTime;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getStartSite() {
        return startSite;
    }

    public void setStartSite(String startSite) {
        this.startSite = startSite;
    }

    public String getAimBerth() {
        return aimBerth;
    }

    public void setAimBerth(String aimBerth) {
        this.aimBerth = aimBerth;
    }

    /**
     * Returns the station id as set, with no check that it is present.
     */
    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }
}
