/*
 * Holds a ship's particulars as plain string fields behind getters and setters. Unlike the other
 * ship beans, it has no type name, total height, extra image paths or agent object. Values pass
 * through unchanged, with no parsing, unit handling or validation, and an unset field reads as
 * null.
 */
package com.lanravik.smartpilot.bean;

/**
 * The implicit no-argument constructor leaves all fields null. equals and hashCode come from
 * Object, so two beans with matching values are still unequal.
 */
public class ShipInformationBean {
    /**
     * Only the id is held; there is no agent object here to keep in step with it.
     */
    private String agentId;	// 代理ID
    private String baseShip;	// 案例船
    /**
     * Stored as text, so ordering is lexicographic: "9000".compareTo("10000") is positive, placing
     * 9000 after 10000 unless callers parse first.
     */
    private String deadWeight;	// 载重
    private String id;	// ID
    private String imo;	// IMO号
    /**
     * No unit or number format is enforced; "120" and "120.0" are different values.
     */
    private String shipLength;	// 船长
    private String bridgeDistance;	// 桥尾距
    private String certificateFile;	// 证书
    private String  cname; // 中文船名
    private String  ename; // 英文船名
    private String 		mainPower;	// 功率
    private String 		propellerType;	// 螺旋桨类型
    private String 		callNumber;	// 呼号
    private String 		backPower;	// 副机功率kw
    private String 		sidePower;	// 侧推马力
    private String 		maxSpeed;	// 航速
    private String 		buildTime;	// 建造时间
    private String 		company;	// 公司
    private String 		shipWidth;	// 船宽
    private String 		emptyDraft;	// 空载吃水
    private String 		fullDraft;	// 满载吃水
    private String 		grossTonnage;	// 总吨
    private String 		netTonnage;	// 净吨
    private String 		national;	// 国家代码
    private String 		mmsi;	// MMSI
    /**
     * The creation and validity times are free text; no format is checked and no expiry logic runs
     * on them here.
     */
    private String 		createTime;	// 创建时间
    private String 		validTime;	// 有效时间
    /**
     * Only a path string; no file is opened or checked when it is set.
     */
    private String 		shipPic;	// 上传的船照片路径
    /**
     * A count kept as a string, so "3" and "03" differ and non-numeric text is accepted.
     */
    private String 		mainStartTimes;	// 主机启动次数
    /**
     * With no type-name field in this class, this is the only type value carried.
     */
    private String 		type;	// 船舶类型
    private String mouldDepth; //型深


    /**
     * Each getter and setter pair reads or replaces one field only, so setter call order never
     * affects the result.
     */
    public String getId() {
        return id;
    }

    /**
     * Any string, null included, replaces the id; nothing prevents two instances from holding the
     * same id.
     */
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
        // Not checked for length or digits; an empty string is kept as given.
        this.imo = imo;
    }

    public String getCname() {
        return cname;
    }

    /**
     * Unlike Ship, this class has no toString override, so printing an instance shows the class
     * name and hash code rather than this name.
     */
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

    public String getShipLength() {
        return shipLength;
    }

    public void setShipLength(String shipLength) {
        this.shipLength = shipLength;
    }

    public String getShipWidth() {
        return shipWidth;
    }

    public void setShipWidth(String shipWidth) {
        this.shipWidth = shipWidth;
    }

    public String getEmptyDraft() {
        return emptyDraft;
    }

    public void setEmptyDraft(String emptyDraft) {
        this.emptyDraft = emptyDraft;
    }

    public String getFullDraft() {
        return fullDraft;
    }

    public void setFullDraft(String fullDraft) {
        this.fullDraft = fullDraft;
    }

    public String getGrossTonnage() {
        return grossTonnage;
    }

    public void setGrossTonnage(String grossTonnage) {
        this.grossTonnage = grossTonnage;
    }

    public String getNetTonnage() {
        return netTonnage;
    }

    public void setNetTonnage(String netTonnage) {
        this.netTonnage = netTonnage;
    }

    public String getDeadWeight() {
        return deadWeight;
    }

    public void setDeadWeight(String deadWeight) {
        this.deadWeight = deadWeight;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public String getMainPower() {
        return mainPower;
    }

    public void setMainPower(String mainPower) {
        this.mainPower = mainPower;
    }

    public String getBackPower() {
        return backPower;
    }

    public void setBackPower(String backPower) {
        this.backPower = backPower;
    }

    public String getPropellerType() {
        return propellerType;
    }

    public void setPropellerType(String propellerType) {
        this.propellerType = propellerType;
    }

    public String getSidePower() {
        return sidePower;
    }

    public void setSidePower(String sidePower) {
        this.sidePower = sidePower;
    }

    public String getMouldDepth() {
        return mouldDepth;
    }

    public void setMouldDepth(String mouldDepth) {
        this.mouldDepth = mouldDepth;
    }

    public String getMainStartTimes() {
        return mainStartTimes;
    }

    public void setMainStartTimes(String mainStartTimes) {
        this.mainStartTimes = mainStartTimes;
    }

    public String getBridgeDistance() {
        return bridgeDistance;
    }

    public void setBridgeDistance(String bridgeDistance) {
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

    /**
     * Replacing the agent id changes no other field and fetches no agent data.
     */
    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getBaseShip() {
        return baseShip;
    }

    public void setBaseShip(String baseShip) {
        this.baseShip = baseShip;
    }
}
