/*
 * Carries one ship's particulars, its agent and case-ship references, and its certificate and
 * photo paths as mutable text fields behind plain getters and setters. Nothing is validated,
 * parsed, converted or derived. A setter stores whatever reference it gets and the matching getter
 * hands it back, so an unset field reads as null. Compared with the other ship beans, it adds two
 * extra image paths and holds only the agent's id, with no linked agent object.
 */
package com.lanravik.smartpilot.bean;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null. equals and
 * hashCode are not overridden, so two instances holding identical values are still unequal and
 * hash apart.
 */
public class PostShipInformationBean {

    /**
     * Only the id string is held here; no agent object is looked up or kept in step with it.
     */
    private String agentId;	// 代理ID
    private String baseShip;	// 案例船
    /**
     * Kept as text like every other measurement, so sorting or arithmetic needs parsing first. As
     * strings, "9000".compareTo("10000") is positive, which puts 9000 after 10000.
     */
    private String deadWeight;	// 载重
    private String id;	// ID
    private String imo;	// IMO号
    /**
     * Stored exactly as given, with no unit or number format checked, so "120" and "120.0" count
     * as different values here.
     */
    private String shipLength;	// 船长
    private String bridgeDistance;	// 桥尾距
    /**
     * Independent of the type field: setting one never updates the other, so callers must keep the
     * two consistent themselves.
     */
    private String typeName; // 船类
    /**
     * Any string is accepted, including an empty one, and an empty string stays distinct from
     * null.
     */
    private String certificateFile;	// 证书
    private String  cname; // 中文船名
    private String  ename; // 英文船名
    /**
     * The power figures are free text too. The kw unit on backPower appears only in its comment
     * and is never applied or converted in code.
     */
    private String 		mainPower;	// 功率
    private String 		propellerType;	// 螺旋桨类型
    private String 		callNumber;	// 呼号
    private String 		backPower;	// 副机功率kw
    private String 		totalHeight;	// 总高
    private String 		sidePower;	// 侧推马力
    private String 		maxSpeed;	// 航速
    /**
     * None of the three time fields has an enforced format, and none of them is parsed or compared
     * in this class.
     */
    private String 		buildTime;	// 建造时间
    private String 		company;	// 公司
    private String 		shipWidth;	// 船宽
    private String 		emptyDraft;	// 空载吃水
    private String 		fullDraft;	// 满载吃水
    private String 		grossTonnage;	// 总吨
    private String 		netTonnage;	// 净吨
    private String 		national;	// 国家代码
    private String 		mmsi;	// MMSI
    private String 		createTime;	// 创建时间
    private String 		validTime;	// 有效时间
    /**
     * Only a path string; setting it opens, checks or copies no file.
     */
    private String 		shipPic;	// 上传的船照片路径
    /**
     * The underscore carries into getImg_path1 and setImg_path1, so by JavaBeans naming rules the
     * property is img_path1, not imgPath1.
     */
    private String 		img_path1;	// 上传的照片路径1
    private String 		img_path2;	// 上传的照片路径2
    /**
     * A count held as a string: "3" and "03" are different values, and nothing rejects negative or
     * non-numeric text.
     */
    private String 		mainStartTimes;	// 主机启动次数
    private String 		type;	// 船舶类型
    private String mouldDepth; //型深
    /**
     * Each accessor pair reads or replaces exactly one field and touches no other, so the order of
     * setter calls never matters.
     */
    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getMmsi() {
        return mmsi;
    }

    public void setMmsi(String mmsi) {
        this.mmsi = mmsi;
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

    public String getShipLength() {
        return shipLength;
    }

    public void setShipLength(String shipLength) {
        this.shipLength = shipLength;
    }

    public String getShipWidth() {
        return shipWidth;
    }

    public String getTotalHeight() {
        return totalHeight;
    }

    public void setTotalHeight(String totalHeight) {
        this.totalHeight = totalHeight;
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

    public String getMouldDepth() {
        return mouldDepth;
    }

    public void setMouldDepth(String mouldDepth) {
        this.mouldDepth = mouldDepth;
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

    public String getImg_path1() {
        return img_path1;
    }

    public void setImg_path1(String img_path1) {
        this.img_path1 = img_path1;
    }

    public String getImg_path2() {
        return img_path2;
    }

    public void setImg_path2(String img_path2) {
        this.img_path2 = img_path2;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Not checked for length or digits; any text, including an empty string, is stored.
     */
    public String getImo() {
        return imo;
    }

    public void setImo(String imo) {
        this.imo = imo;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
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

    public String getAgentId() {
        return agentId;
    }

    /**
     * Replacing the agent id leaves every other field as it was, and no agent data is fetched.
     */
    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getBaseShip() {
        return baseShip;
    }

    /**
     * A plain string; nothing links it to another instance of this class.
     */
    public void setBaseShip(String baseShip) {
        this.baseShip = baseShip;
    }
}
