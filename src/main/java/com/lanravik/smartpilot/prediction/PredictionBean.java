/*
 * Request body for adding or changing a ship forecast. It carries identity fields (ids, Chinese
 * and English names, nationality, type), dimensions and tonnages, trade type, the previous and
 * next countries, the arrival time and two certificate fields. It is a plain bean with a getter
 * and setter per field and no validation, so whatever the caller sets passes through unchanged.
 */
package com.lanravik.smartpilot.prediction;

/**
 * 船舶预报新增/修改请求。Numbers are boxed so that a cleared value is null and left out of the body.
 */
public class PredictionBean {
    private String shipId;
    private String mmsi;
    private String cname;
    private String ename;
    private String national;   // 国籍
    private String type;   // 船舶类型
    /**
     * A primitive double would default to 0.0 and look like a real measurement; null keeps a blank
     * input apart from an entered 0.
     */
    private Double shipLength;
    private Double shipWidth;
    private Double totalHeight;
    private Double grossTonnage;
    private Double netTonnage;
    private Double deadWeight;
    /**
     * Integer rather than int, so an unset trade type stays null instead of defaulting to 0.
     */
    private Integer tradeType;   // 贸易类型，2 外贸
    private String previousCountry;
    private String nextCountry;
    /**
     * Kept as text in whatever format the caller sets; this class neither parses nor checks it.
     */
    private String arriveTime;   // 抵港时间
    /**
     * Certificate fields are plain strings; nothing here checks their content.
     */
    private String dunweizhengshu;   // 船舶吨位证书
    private String jinkoushenbaoshu;   // 进口申报书

    public String getShipId() {
        return shipId;
    }

    public void setShipId(String shipId) {
        this.shipId = shipId;
    }

    public String getMmsi() {
        return mmsi;
    }

    public void setMmsi(String mmsi) {
        this.mmsi = mmsi;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getNational() {
        return national;
    }

    public void setNational(String national) {
        this.national = national;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * May be null when the value was cleared, so callers must check before doing arithmetic with
     * it.
     */
    public Double getShipLength() {
        return shipLength;
    }

    public void setShipLength(Double shipLength) {
        this.shipLength = shipLength;
    }

    public Double getShipWidth() {
        return shipWidth;
    }

    public void setShipWidth(Double shipWidth) {
        this.shipWidth = shipWidth;
    }

    public Double getTotalHeight() {
        return totalHeight;
    }

    public void setTotalHeight(Double totalHeight) {
        this.totalHeight = totalHeight;
    }

    public Double getGrossTonnage() {
        return grossTonnage;
    }

    public void setGrossTonnage(Double grossTonnage) {
        this.grossTonnage = grossTonnage;
    }

    public Double getNetTonnage() {
        return netTonnage;
    }

    public void setNetTonnage(Double netTonnage) {
        this.netTonnage = netTonnage;
    }

    public Double getDeadWeight() {
        return deadWeight;
    }

    public void setDeadWeight(Double deadWeight) {
        this.deadWeight = deadWeight;
    }

    /**
     * Returns null when unset; unboxing that into an int would throw a NullPointerException.
     */
    public Integer getTradeType() {
        return tradeType;
    }

    public void setTradeType(Integer tradeType) {
        this.tradeType = tradeType;
    }

    public String getPreviousCountry() {
        return previousCountry;
    }

    public void setPreviousCountry(String previousCountry) {
        this.previousCountry = previousCountry;
    }

    public String getNextCountry() {
        return nextCountry;
    }

    public void setNextCountry(String nextCountry) {
        this.nextCountry = nextCountry;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public String getDunweizhengshu() {
        return dunweizhengshu;
    }

    public void setDunweizhengshu(String dunweizhengshu) {
        this.dunweizhengshu = dunweizhengshu;
    }

    public String getJinkoushenbaoshu() {
        return jinkoushenbaoshu;
    }

    public void setJinkoushenbaoshu(String jinkoushenbaoshu) {
        this.jinkoushenbaoshu = jinkoushenbaoshu;
    }
}
