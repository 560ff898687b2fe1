/*
 * Holds one prediction record as a plain Serializable bean so that it can travel between screens
 * inside an Intent extra. The detail screen reads it back with getSerializableExtra("prediction")
 * and passes the same object on to the job-list and modify screens. Every field is a reference
 * type, so any value that was never set stays null. Each getter and setter only reads or writes
 * its own field, with no checks or conversion. Times are kept as strings and are never parsed
 * here, and nested ShipInfo and Organization objects are carried inside the record.
 */
package com.lanravik.smartpilot.prediction;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field. A non-null ship, agent, area or port can
 * therefore be written only if its class is Serializable as well; otherwise writing the Intent
 * extras fails with NotSerializableException.
 */
public class MyPrediction implements Serializable {

    /**
     * Server-side key of the prediction. The detail screen sends it as the {predictionId} path
     * value when deleting, and passes it to the job-list screen as "predictionId".
     */
    private String id;
    private String shipId;
    private String orgId;
    private String areaId;
    private String portId;
    /**
     * The detail screen puts this value, not previousPort, into its previous-port row. In the same
     * way, nextCountry fills the next-port row.
     */
    private String previousCountry;
    private String previousPort;
    private String nextCountry;
    private String nextPort;
    /**
     * Stored as Integer, so a missing value stays null rather than 0. Unboxing a null value into
     * an int throws NullPointerException.
     */
    private Integer state;
    /**
     * Kept as a string. The detail screen puts it unchanged into both the prediction section title
     * and the arrival-time row.
     */
    private String arriveTime;
    private String createTime;
    private String updateTime;
    private String modifierId;
    private String predictionState;
    private Double maxDraft;
    private Double airDraght;
    /**
     * The detail screen dereferences this for name, MMSI, dimensions and certificate image with no
     * null check, so a prediction opened there needs a non-null ship.
     */
    private ShipInfo ship;
    private Organization agent;
    private Organization area;
    private Organization port;
    /**
     * The detail screen turns this code into display text through EnumHelper.getTradeType and does
     * not read tradeTypeName.
     */
    private Integer tradeType;
    private String tradeTypeName;
    private Double draftDraught;
    private Double sternDraught;
    private String departureString;
    private String preString;
    private Integer passengerNumber;
    private Integer chinese0;
    private Integer chinese1;
    private Integer unchinese0;
    private Integer unchinese1;
    private Integer importExport;
    private String goodsName;
    private Double goodsTon;
    private Double goodsTon1;
    private Double goodsTon2;
    private Integer flagDanger;
    private String generationId;
    private String applicateTime;
    private String gangkou;
    private String displayTime;
    /**
     * Image address for the application picture. The detail screen hands it to Glide only when it
     * is neither null nor empty, so an empty string leaves that image view untouched.
     */
    private String shipCertificate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShipId() {
        return shipId;
    }

    public void setShipId(String shipId) {
        this.shipId = shipId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getPortId() {
        return portId;
    }

    public void setPortId(String portId) {
        this.portId = portId;
    }

    public String getPreviousCountry() {
        return previousCountry;
    }

    public void setPreviousCountry(String previousCountry) {
        this.previousCountry = previousCountry;
    }

    public String getPreviousPort() {
        return previousPort;
    }

    public void setPreviousPort(String previousPort) {
        this.previousPort = previousPort;
    }

    public String getNextCountry() {
        return nextCountry;
    }

    public void setNextCountry(String nextCountry) {
        this.nextCountry = nextCountry;
    }

    public String getNextPort() {
        return nextPort;
    }

    public void setNextPort(String nextPort) {
        this.nextPort = nextPort;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getModifierId() {
        return modifierId;
    }

    public void setModifierId(String modifierId) {
        this.modifierId = modifierId;
    }

    public String getPredictionState() {
        return predictionState;
    }

    public void setPredictionState(String predictionState) {
        this.predictionState = predictionState;
    }

    public Double getMaxDraft() {
        return maxDraft;
    }

    public void setMaxDraft(Double maxDraft) {
        this.maxDraft = maxDraft;
    }

    public Double getAirDraght() {
        return airDraght;
    }

    public void setAirDraght(Double airDraght) {
        this.airDraght = airDraght;
    }

    /**
     * Returns the stored reference itself, so changes made through it also change this prediction
     * and every holder of the same ShipInfo object.
     */
    public ShipInfo getShip() {
        return ship;
    }

    public void setShip(ShipInfo ship) {
        this.ship = ship;
    }

    public Organization getAgent() {
        return agent;
    }

    public void setAgent(Organization agent) {
        this.agent = agent;
    }

    public Organization getArea() {
        return area;
    }

    public void setArea(Organization area) {
        this.area = area;
    }

    public Organization getPort() {
        return port;
    }

    public void setPort(Organization port) {
        this.port = port;
    }

    public Integer getTradeType() {
        return tradeType;
    }

    public void setTradeType(Integer tradeType) {
        this.tradeType = tradeType;
    }

    public String getTradeTypeName() {
        return tradeTypeName;
    }

    public void setTradeTypeName(String tradeTypeName) {
        this.tradeTypeName = tradeTypeName;
    }

    public Double getDraftDraught() {
        return draftDraught;
    }

    public void setDraftDraught(Double draftDraught) {
        this.draftDraught = draftDraught;
    }

    public Double getSternDraught() {
        return sternDraught;
    }

    public void setSternDraught(Double sternDraught) {
        this.sternDraught = sternDraught;
    }

    public String getDepartureString() {
        return departureString;
    }

    public void setDepartureString(String departureString) {
        this.departureString = departureString;
    }

    public String getPreString() {
        return preString;
    }

    public void setPreString(String preString) {
        this.preString = preString;
    }

    public Integer getPassengerNumber() {
        return passengerNumber;
    }

    public void setPassengerNumber(Integer passengerNumber) {
        this.passengerNumber = passengerNumber;
    }

    public Integer getChinese0() {
        return chinese0;
    }

    public void setChinese0(Integer chinese0) {
        this.chinese0 = chinese0;
    }

    public Integer getChinese1() {
        return chinese1;
    }

    public void setChinese1(Integer chinese1) {
        this.chinese1 = chinese1;
    }

    public Integer getUnchinese0() {
        return unchinese0;
    }

    public void setUnchinese0(Integer unchinese0) {
        this.unchinese0 = unchinese0;
    }

    public Integer getUnchinese1() {
        return unchinese1;
    }

    public void setUnchinese1(Integer unchinese1) {
        this.unchinese1 = unchinese1;
    }

    public Integer getImportExport() {
        return importExport;
    }

    public void setImportExport(Integer importExport) {
        this.importExport = importExport;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public Double getGoodsTon() {
        return goodsTon;
    }

    public void setGoodsTon(Double goodsTon) {
        this.goodsTon = goodsTon;
    }

    public Double getGoodsTon1() {
        return goodsTon1;
    }

    public void setGoodsTon1(Double goodsTon1) {
        this.goodsTon1 = goodsTon1;
    }

    public Double getGoodsTon2() {
        return goodsTon2;
    }

    public void setGoodsTon2(Double goodsTon2) {
        this.goodsTon2 = goodsTon2;
    }

    public Integer getFlagDanger() {
        return flagDanger;
    }

    public void setFlagDanger(Integer flagDanger) {
        this.flagDanger = flagDanger;
    }

    public String getGenerationId() {
        return generationId;
    }

    public void setGenerationId(String generationId) {
        this.generationId = generationId;
    }

    public String getApplicateTime() {
        return applicateTime;
    }

    public void setApplicateTime(String applicateTime) {
        this.applicateTime = applicateTime;
    }

    public String getGangkou() {
        return gangkou;
    }

    public void setGangkou(String gangkou) {
        this.gangkou = gangkou;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    /**
     * Returns null until setShipCertificate is called, because the field has no initial value.
     */
    public String getShipCertificate() {
        return shipCertificate;
    }

    public void setShipCertificate(String shipCertificate) {
        this.shipCertificate = shipCertificate;
    }
}
