/*
 * Holds one ship record as read from the ship-list response and passed back to the caller as a
 * Serializable intent extra. Gson fills the fields by matching JSON keys to field names, so
 * renaming a field breaks that mapping. The getters and setters only read and write the fields,
 * with no conversion. Boxed Double fields stay null when a value is absent, while the primitive
 * fields read as 0.
 */
package com.lanravik.smartpilot.prediction;

import java.io.Serializable;

public class ShipInfo implements Serializable {
    private String id;
    /**
     * Kept as a String because SelectShipAdapter passes it straight to TextView.setText. An int
     * there would pick the setText(int) overload, which looks the number up as a string resource.
     */
    private String mmsi;
    private String imo;
    /**
     * cname and ename are the other two values shown in each row of the ship list.
     */
    private String cname;
    private String ename;
    private String national;
    private String callNumber;
    /**
     * buildTime, createTime and validTime are kept as raw strings; nothing here parses or checks
     * their format.
     */
    private String buildTime;
    private String agentId;
    private String company;
    /**
     * type and typeName are set independently; nothing here keeps them consistent.
     */
    private String type;
    private String typeName;
    private String createTime;
    private String validTime;
    /**
     * Boxed so that a missing value stays null instead of becoming 0.0. Reading any of these
     * Double fields into a double unboxes it and throws NullPointerException when it is null.
     */
    private Double shipLength;
    private Double shipWidth;
    private Double emptyDraft;
    private Double fullDraft;
    private Double grossTonnage;
    private Double netTonnage;
    private Double deadWeight;
    private Double maxSpeed;
    private Double mainPower;
    private Double backPower;
    private Double mouldDepth;
    private Double totalHeight;
    private String propellerType;
    /**
     * sidePower, mainStartTimes and bridgeDistance are primitives, so a value absent from the JSON
     * leaves them at 0, and callers cannot tell that from a real zero.
     */
    private double sidePower;
    private int mainStartTimes;
    private double bridgeDistance;
    /**
     * certificateFile and shipPic are plain strings with no checks on their content.
     */
    private String certificateFile;
    private String shipPic;
    private String baseShip;

    /**
     * Serializing a ShipInfo also writes this object, so Organization must be serializable
     * whenever orgAgent is non-null, or putting the ship into an intent extra fails.
     */
    private Organization orgAgent;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMmsi() {
        return mmsi;
    }

    public void setMmsi(String mmsi) {
        this.mmsi = mmsi;
    }

    public String getImo() {
        return imo;
    }

    public void setImo(String imo) {
        this.imo = imo;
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

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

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

    public Double getEmptyDraft() {
        return emptyDraft;
    }

    public void setEmptyDraft(Double emptyDraft) {
        this.emptyDraft = emptyDraft;
    }

    public Double getFullDraft() {
        return fullDraft;
    }

    public void setFullDraft(Double fullDraft) {
        this.fullDraft = fullDraft;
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

    public Double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(Double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public Double getMainPower() {
        return mainPower;
    }

    public void setMainPower(Double mainPower) {
        this.mainPower = mainPower;
    }

    public Double getBackPower() {
        return backPower;
    }

    public void setBackPower(Double backPower) {
        this.backPower = backPower;
    }

    public String getPropellerType() {
        return propellerType;
    }

    public void setPropellerType(String propellerType) {
        this.propellerType = propellerType;
    }

    /**
     * Returns 0 rather than null when no value was set, unlike the Double getters.
     */
    public double getSidePower() {
        return sidePower;
    }

    public void setSidePower(double sidePower) {
        this.sidePower = sidePower;
    }

    public Double getMouldDepth() {
        return mouldDepth;
    }

    public void setMouldDepth(Double mouldDepth) {
        this.mouldDepth = mouldDepth;
    }

    public int getMainStartTimes() {
        return mainStartTimes;
    }

    public void setMainStartTimes(int mainStartTimes) {
        this.mainStartTimes = mainStartTimes;
    }

    public double getBridgeDistance() {
        return bridgeDistance;
    }

    public void setBridgeDistance(double bridgeDistance) {
        this.bridgeDistance = bridgeDistance;
    }

    public String getCertificateFile() {
        return certificateFile;
    }

    public void setCertificateFile(String certificateFile) {
        this.certificateFile = certificateFile;
    }

    public String getShipPic() {
        return shipPic;
    }

    public void setShipPic(String shipPic) {
        this.shipPic = shipPic;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getBaseShip() {
        return baseShip;
    }

    public void setBaseShip(String baseShip) {
        this.baseShip = baseShip;
    }

    /**
     * Returns the stored Organization itself, not a copy.
     */
    public Organization getOrgAgent() {
        return orgAgent;
    }

    public void setOrgAgent(Organization orgAgent) {
        this.orgAgent = orgAgent;
    }

    public Double getTotalHeight() {
        return totalHeight;
    }

    public void setTotalHeight(Double totalHeight) {
        this.totalHeight = totalHeight;
    }
}
