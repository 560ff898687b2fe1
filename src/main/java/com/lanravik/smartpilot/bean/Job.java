/*
 * Holds one job's full record as filled in field by field: route start and aim, cargo, times,
 * state flags, nested related objects and tug data. Every accessor is a plain read or write with
 * no checks or conversions, so all fields start null, false or 0 until set.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

public class Job {
    private String jobId;
    private String jobType;
    private String tradeType;
    private String updateTime;
    private String modifierId;
    /**
     * maxDraft, loadTon, tideWater and airDraght are kept as strings; callers must parse them
     * before comparing or calculating, and handle null or non-numeric text.
     */
    private String maxDraft;
    /**
     * The start group of fields (type, site, berth, name) mirrors the aim group below; the two are
     * independent and nothing checks that a route has both ends set.
     */
    private String startType;
    private String startSite;
    private String startBerth;
    private String startName;
    private String aimType;
    private String aimSite;
    private String aimBerth;
    private String aimName;
    private String cargoName;
    private String loadTon;
    private String cargoHandling;
    private String jobState;
    private String rushGoods;
    private String relationWharf;
    /**
     * needPilot and rushGoods are strings rather than booleans, so a flag holds whatever text the
     * caller stores; nothing here checks it.
     */
    private String needPilot;
    /**
     * startTime, endTime, createTime, updateTime and applicationTime are plain strings with no
     * format or ordering enforced, so an end before a start is accepted as is.
     */
    private String startTime;
    private String endTime;
    private String channelId;
    private String channelName;
    private String createTime;
    /**
     * The nested objects are held by reference: getters hand back the same instance, and changes
     * made through it show up in this Job.
     */
    private JobCompose jobCompose;
    private Application application;
    private Visa visa;
    private Ship ship;
    /**
     * applicationId is a separate field from the nested application object, and the setters do not
     * copy anything between them.
     */
    private String applicationTime;
    private String applicationId;
    private String oddNumber;
    private String tideWater;
    private String airDraght;
    private String notification;
    /**
     * tugIds, tugIdsJson and tugList are three separate fields; setting one does not update the
     * others, so code that changes tug assignments must set each form it relies on.
     */
    private List<String> tugIds;
    private String tugIdsJson;
    private List<TugItem> tugList;
    /**
     * The field is named isChecked but its accessors are isChecked() and setChecked(), so
     * bean-style introspection sees a property called checked; it defaults to false.
     */
    private boolean isChecked;
    private PilotTimer pilotTimer;
    /**
     * isRep is an int rather than a boolean and defaults to 0; no allowed range is checked.
     */
    private int isRep;

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String getAirDraght() {
        return airDraght;
    }

    public void setAirDraght(String airDraght) {
        this.airDraght = airDraght;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * jobId is only a field here; Job defines no equals or hashCode, so two Job objects with the
     * same jobId are still different keys in a set or map.
     */
    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getApplicationTime() {
        return applicationTime;
    }

    public void setApplicationTime(String applicationTime) {
        this.applicationTime = applicationTime;
    }

    public String getMaxDraft() {
        return maxDraft;
    }

    public void setMaxDraft(String maxDraft) {
        this.maxDraft = maxDraft;
    }

    public String getStartType() {
        return startType;
    }

    public void setStartType(String startType) {
        this.startType = startType;
    }

    public String getStartSite() {
        return startSite;
    }

    public void setStartSite(String startSite) {
        this.startSite = startSite;
    }

    public String getStartBerth() {
        return startBerth;
    }

    public void setStartBerth(String startBerth) {
        this.startBerth = startBerth;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getAimType() {
        return aimType;
    }

    public void setAimType(String aimType) {
        this.aimType = aimType;
    }

    public String getAimSite() {
        return aimSite;
    }

    public void setAimSite(String aimSite) {
        this.aimSite = aimSite;
    }

    public String getAimBerth() {
        return aimBerth;
    }

    public void setAimBerth(String aimBerth) {
        this.aimBerth = aimBerth;
    }

    public String getAimName() {
        return aimName;
    }

    public void setAimName(String aimName) {
        this.aimName = aimName;
    }

    public String getCargoHandling() {
        return cargoHandling;
    }

    public void setCargoHandling(String cargoHandling) {
        this.cargoHandling = cargoHandling;
    }

    public String getRushGoods() {
        return rushGoods;
    }

    public void setRushGoods(String rushGoods) {
        this.rushGoods = rushGoods;
    }

    public String getJobState() {
        return jobState;
    }

    public void setJobState(String jobState) {
        this.jobState = jobState;
    }

    public String getCargoName() {
        return cargoName;
    }

    public void setCargoName(String cargoName) {
        this.cargoName = cargoName;
    }

    public String getLoadTon() {
        return loadTon;
    }

    public void setLoadTon(String loadTon) {
        this.loadTon = loadTon;
    }

    public String getModifierId() {
        return modifierId;
    }

    public void setModifierId(String modifierId) {
        this.modifierId = modifierId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getRelationWharf() {
        return relationWharf;
    }

    public void setRelationWharf(String relationWharf) {
        this.relationWharf = relationWharf;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getNeedPilot() {
        return needPilot;
    }

    public void setNeedPilot(String needPilot) {
        this.needPilot = needPilot;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Ship getShip() {
        return ship;
    }

    public void setShip(Ship ship) {
        this.ship = ship;
    }

    public JobCompose getJobCompose() {
        return jobCompose;
    }

    public void setJobCompose(JobCompose jobCompose) {
        this.jobCompose = jobCompose;
    }

    public Visa getVisa() {
        return visa;
    }

    public void setVisa(Visa visa) {
        this.visa = visa;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public String getOddNumber() {
        return oddNumber;
    }

    public void setOddNumber(String oddNumber) {
        this.oddNumber = oddNumber;
    }

    public String getTideWater() {
        return tideWater;
    }

    public void setTideWater(String tideWater) {
        this.tideWater = tideWater;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this Job; it is
     * null until setTugIds is called.
     */
    public List<String> getTugIds() {
        return tugIds;
    }

    public void setTugIds(List<String> tugIds) {
        this.tugIds = tugIds;
    }

    public String getTugIdsJson() {
        return tugIdsJson;
    }

    public void setTugIdsJson(String tugIdsJson) {
        this.tugIdsJson = tugIdsJson;
    }

    /**
     * Same reference behaviour as getTugIds: the returned list is the one held here, or null if
     * never set.
     */
    public List<TugItem> getTugList() {
        return tugList;
    }

    public void setTugList(List<TugItem> tugList) {
        this.tugList = tugList;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The parameter is named checked while the field keeps the is prefix, which is why the
     * assignment needs no this qualifier.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getIsRep() {
        return isRep;
    }

    public void setIsRep(int isRep) {
        this.isRep = isRep;
    }

    public PilotTimer getPilotTimer() {
        return pilotTimer;
    }

    public void setPilotTimer(PilotTimer pilotTimer) {
        this.pilotTimer = pilotTimer;
    }
}
