/*
 * Holds one pilot job record as flat fields: ship names, ship type and size, route ends, job and
 * trade types, agent name, a picture URL and three time strings. Each accessor reads or writes one
 * field with no checks.
 */
package com.lanravik.smartpilot.bean;

public class PilotRecord {
    /**
     * side is a free string; no allowed values are checked.
     */
    private String side;//进离靠
    private String shipType;//船型
    /**
     * maxDraft and shipLong are doubles that default to 0.0, so a missing value reads as zero; Job
     * keeps maxDraft as a String, so copying from a Job needs parsing, with null or non-numeric
     * text handled first.
     */
    private double maxDraft;//最大吃水
    private double shipLong;//船长
    private String pilotType;//引水类型
    private String agentName;
    private String tradeType;//任务过程类型
    private String jobType;//任务类型
    /**
     * The underscore in pic_url carries into the accessor names getPic_url and setPic_url, so
     * renaming the field also renames the bean property.
     */
    private String pic_url;
    private String shipName;//船舶
    private String startName;//起点
    private String aimName;//终点
    /**
     * shipEngName is stored beside shipName as a separate field; neither is derived from the
     * other.
     */
    private String shipEngName;
    /**
     * startTime, beginTime and endTime are three independent strings with no format or ordering
     * enforced, so a missing or out-of-order time passes through unchanged.
     */
    private String startTime;
    private String beginTime;
    private String endTime;

    public String getShipName() {
        return shipName;
    }

    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    public String getShipEngName() {
        return shipEngName;
    }

    public void setShipEngName(String shipEngName) {
        this.shipEngName = shipEngName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getAimName() {
        return aimName;
    }

    public void setAimName(String aimName) {
        this.aimName = aimName;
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

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public String getShipType() {
        return shipType;
    }

    public void setShipType(String shipType) {
        this.shipType = shipType;
    }

    public double getMaxDraft() {
        return maxDraft;
    }

    public void setMaxDraft(double maxDraft) {
        this.maxDraft = maxDraft;
    }

    public double getShipLong() {
        return shipLong;
    }

    public void setShipLong(double shipLong) {
        this.shipLong = shipLong;
    }

    public String getPilotType() {
        return pilotType;
    }

    public void setPilotType(String pilotType) {
        this.pilotType = pilotType;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }
}
