/*
 * Gathers the values of one job to be created as serializable fields, each with a getter and
 * setter and no logic. It repeats most fields of PredictionJob but keeps them flat: the arrive
 * time is a direct field rather than a nested object, and tugs are an array of ids instead of Tug
 * objects. A prediction id, which PredictionJob does not have, ties the job to its prediction.
 * Numbers use nullable wrappers, so a field that was never set stays null instead of becoming
 * zero.
 */
package com.lanravik.smartpilot.prediction;

import java.io.Serializable;

public class PredictionJobCreate   implements Serializable {
    private String jobType;  //	动态类型	string
    private Double maxDraft; // 	预计到港时吃水	number
    private Double airDraght; // 	上引桥高度
    /**
     * PredictionJob uses the same Integer field, where 1 means dangerous goods are on board.
     */
    private Integer isDangerous; // 	是否有危险品
    private String side; //	停靠方向
    /**
     * Start and end are each described by three fields: an Integer category code, a site and a
     * berth, stored exactly as given.
     */
    private Integer startType; //	起始位置类别
    private String startSite; //	起始位置
    private String startBerth; //	起始泊位
    private Integer aimType; // 	终点位置类型
    private String aimSite; //	终点位置
    private String aimBerth; //	终点泊位
    private String arriveTime; //	到港时间
    private String applicationTime;//	申请时间	string
    /**
     * Starts as an empty array, so a job built without tugs holds no ids rather than null. The
     * setter stores whatever array it receives, null included, and the getter returns that same
     * array, so a caller who changes it changes this object's state too.
     */
    private String[] tugIds = {};
    private Integer tradeType; //	航行类别
    /**
     * Links the new job to its parent prediction; the list screen hands an Intent extra with this
     * same name to each create screen.
     */
    private String predictionId; //	生产预报ID	string
    private String cargoName; 	//货物
    private Double loadTon;	//载重量
    private String cargoHandling;	//货物装卸
    private String tug_input_job;	//拖轮使用情况
    private String tug_arr_str_job;

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getApplicationTime() {
        return applicationTime;
    }

    public void setApplicationTime(String applicationTime) {
        this.applicationTime = applicationTime;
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

    public Integer getIsDangerous() {
        return isDangerous;
    }

    public void setIsDangerous(Integer isDangerous) {
        this.isDangerous = isDangerous;
    }

    public Integer getStartType() {
        return startType;
    }

    public void setStartType(Integer startType) {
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

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public Integer getAimType() {
        return aimType;
    }

    public void setAimType(Integer aimType) {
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

    public String[] getTugIds() {
        return tugIds;
    }

    public void setTugIds(String[] tugIds) {
        this.tugIds = tugIds;
    }

    public Integer getTradeType() {
        return tradeType;
    }

    public void setTradeType(Integer tradeType) {
        this.tradeType = tradeType;
    }

    public String getPredictionId() {
        return predictionId;
    }

    public void setPredictionId(String predictionId) {
        this.predictionId = predictionId;
    }

    public String getCargoName() {
        return cargoName;
    }

    public void setCargoName(String cargoName) {
        this.cargoName = cargoName;
    }

    public Double getLoadTon() {
        return loadTon;
    }

    public void setLoadTon(Double loadTon) {
        this.loadTon = loadTon;
    }

    public String getCargoHandling() {
        return cargoHandling;
    }

    public void setCargoHandling(String cargoHandling) {
        this.cargoHandling = cargoHandling;
    }

    public String getTug_input_job() {
        return tug_input_job;
    }

    public void setTug_input_job(String tug_input_job) {
        this.tug_input_job = tug_input_job;
    }

    public String getTug_arr_str_job() {
        return tug_arr_str_job;
    }

    public void setTug_arr_str_job(String tug_arr_str_job) {
        this.tug_arr_str_job = tug_arr_str_job;
    }
}
