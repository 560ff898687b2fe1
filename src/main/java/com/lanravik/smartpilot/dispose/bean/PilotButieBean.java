/*
 * Holds one pilot job's display data as String fields with plain getters and setters. Every value,
 * including maxDraft, shipLong, payMoney and the is-prefixed flags, is a String. No numeric or
 * boolean conversion happens here, and any text the caller sets comes back unchanged. Field
 * declarations are scattered among the accessors, which has no effect on how the accessors
 * resolve.
 */
package com.lanravik.smartpilot.dispose.bean;

public class PilotButieBean {
    private String chnName;
    private String jobType;
    private String startTime;
    private String endTime;
    private String startPlace;
    private String endPlace;
    private String shipLong;
    /**
     * A String here, unlike the double maxDraft of ModifyJobRequestV2, so numeric comparisons must
     * parse it first.
     */
    private String maxDraft;
    private String abbreviation;
    private String mainPilot;
    /**
     * pilotGroup is a single String, while JobComposeCreateRequestV2 keeps its pilotGroup as a
     * List<PilotOrder>.
     */
    private String pilotGroup;
    private String pilotType;
    /**
     * The flags from isLong to isBan, and isWu, isKun, isLongtiao and isYe below, are Strings, so
     * they can be null, empty or any text rather than true or false.
     */
    private String isLong;
    private String isLei;
    private String isHang;
    private String isChao;
    private String isJie;
    private String isBan;


    private String isWu;
    private String isKun;
    private String isLongtiao;
    private String isYe;
    /**
     * The getter is named getIs... rather than is... because the field is a String; isZhou itself
     * is declared a few lines below.
     */
    public String getIsZhou() {
        return isZhou;
    }

    public void setIsZhou(String isZhou) {
        this.isZhou = isZhou;
    }

    private String isZhou;
    /**
     * Reads isJia, which is declared further down at the end of this group of fields.
     */
    public String getIsJia() {
        return isJia;
    }

    public void setIsJia(String isJia) {
        this.isJia = isJia;
    }

    /**
     * payMoney is text, so amounts are kept as given, with no rounding or currency handling here.
     */
    private String payMoney;

    public String getIsTuodai() {
        return isTuodai;
    }

    public void setIsTuodai(String isTuodai) {
        this.isTuodai = isTuodai;
    }

    /**
     * isTuodai and isZhu sit between their accessors; their position in the class does not change
     * their behaviour.
     */
    private  String isTuodai;

    public String getIsZhu() {
        return isZhu;
    }

    public void setIsZhu(String isZhu) {
        this.isZhu = isZhu;
    }

    private  String isZhu;

    private String isJia;

    public String getChnName() {
        return chnName;
    }

    public void setChnName(String chnName) {
        this.chnName = chnName;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartPlace() {
        return startPlace;
    }

    public void setStartPlace(String startPlace) {
        this.startPlace = startPlace;
    }

    public String getEndPlace() {
        return endPlace;
    }

    public void setEndPlace(String endPlace) {
        this.endPlace = endPlace;
    }

    public String getShipLong() {
        return shipLong;
    }

    public void setShipLong(String shipLong) {
        this.shipLong = shipLong;
    }

    public String getMaxDraft() {
        return maxDraft;
    }

    public void setMaxDraft(String maxDraft) {
        this.maxDraft = maxDraft;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    /**
     * Returns the stored string as set, or null if setPayMoney was never called.
     */
    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getMainPilot() {
        return mainPilot;
    }

    public void setMainPilot(String mainPilot) {
        this.mainPilot = mainPilot;
    }

    public String getPilotGroup() {
        return pilotGroup;
    }

    public void setPilotGroup(String pilotGroup) {
        this.pilotGroup = pilotGroup;
    }

    public String getPilotType() {
        return pilotType;
    }

    public void setPilotType(String pilotType) {
        this.pilotType = pilotType;
    }

    /**
     * Returns null rather than false when the flag was never set.
     */
    public String getIsLong() {
        return isLong;
    }

    public void setIsLong(String isLong) {
        this.isLong = isLong;
    }

    public String getIsLei() {
        return isLei;
    }

    public void setIsLei(String isLei) {
        this.isLei = isLei;
    }

    public String getIsHang() {
        return isHang;
    }

    public void setIsHang(String isHang) {
        this.isHang = isHang;
    }

    public String getIsChao() {
        return isChao;
    }

    public void setIsChao(String isChao) {
        this.isChao = isChao;
    }

    public String getIsJie() {
        return isJie;
    }

    public void setIsJie(String isJie) {
        this.isJie = isJie;
    }

    public String getIsBan() {
        return isBan;
    }

    public void setIsBan(String isBan) {
        this.isBan = isBan;
    }

    public String getIsWu() {
        return isWu;
    }

    public void setIsWu(String isWu) {
        this.isWu = isWu;
    }

    public String getIsKun() {
        return isKun;
    }

    public void setIsKun(String isKun) {
        this.isKun = isKun;
    }

    public String getIsLongtiao() {
        return isLongtiao;
    }

    public void setIsLongtiao(String isLongtiao) {
        this.isLongtiao = isLongtiao;
    }

    public String getIsYe() {
        return isYe;
    }

    public void setIsYe(String isYe) {
        this.isYe = isYe;
    }
}
