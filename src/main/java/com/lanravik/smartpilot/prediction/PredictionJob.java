/*
 * Holds one job record as plain serializable fields, each with a getter and setter and no logic of
 * its own. The detail screen receives it as the Intent extra predictionJob and reads most fields
 * to fill its views. It then passes the same object on to a modify screen under the key job, which
 * Serializable makes possible. The arrive time sits one level down inside the application object,
 * while the application time is stored here directly.
 */
package com.lanravik.smartpilot.prediction;

import java.io.Serializable;
import java.util.List;

public class PredictionJob implements Serializable {
    /**
     * Passed to the server as the id of the job to delete when the user confirms deletion on the
     * detail screen.
     */
    private String jobId;  //	动态ID
    /**
     * Compared with the fixed text DPB, ignoring case, on the detail screen; only that value makes
     * the delete and modify buttons visible there.
     */
    private String jobState;//	动态状态	string
    /**
     * The checks shown treat it as one of the strings 1 to 4: 1 and 4 show the arrive-time row, 1
     * and 2 show the docking-side row, and each value opens its own modify screen; any other value
     * opens none.
     */
    private String jobType;//	动态类型	string
    /**
     * Must be non-null for the detail screen, which reads its arrive time without checking it
     * first.
     */
    private PredictionJobApplication application;   //	动态信息	object
    private String applicationTime;//	申请时间	string
    /**
     * Primitive, so an unset value reads as 0.0, unlike the nullable Double used for the same
     * field in PredictionJobCreate.
     */
    private double maxDraft; // 	预计到港时吃水	number
    /**
     * Turned into display text through EnumHelper.getSideType, and shown only for job types 1 and
     * 2.
     */
    private String side; //	停靠方向
    private double airDraght; // 	上引桥高度
    /**
     * The detail screen turns its danger switch on only when this equals 1; it unboxes the value
     * there, so a shown job needs a non-null value.
     */
    private Integer isDangerous; // 	是否有危险品 (1:是)
    private String startName; //	起始点名称
    private String aimName; //	终点名称
    /**
     * The detail screen shows the tug_input_job text in its tug field rather than reading this
     * list.
     */
    private List<Tug> tugList;    //	拖轮列表	array
    /**
     * Turned into display text by EnumHelper.getTradeType, which the detail screen writes over the
     * job-type text in the same view.
     */
    private Integer tradeType; //	航行类别
    private Integer startType; //	起始位置类别
    private String startSite; //	起始位置
    private String startBerth; //	起始泊位
    private Integer aimType; // 	终点位置类型
    private String aimSite; //	终点位置
    private String aimBerth; //	终点泊位
    /**
     * Shown as the name found for this value in the cargoNameList dictionary.
     */
    private String cargoName; 	//货物
    /**
     * Wrapper type, so it may be null; the detail screen formats it with at most one decimal
     * place, so a shown job needs a value here.
     */
    private Double loadTon;	//载重量
    /**
     * Shown as the name found for this value in the NeedHandlingKey dictionary.
     */
    private String cargoHandling;	//货物装卸
    /**
     * Shown as-is in the detail screen's tug field.
     */
    private String tug_input_job;
    private String tug_arr_str_job;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobState() {
        return jobState;
    }

    public void setJobState(String jobState) {
        this.jobState = jobState;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }



    public PredictionJobApplication getApplication() {
        return application;
    }

    public void setApplication(PredictionJobApplication application) {
        this.application = application;
    }

    public String getApplicationTime() {
        return applicationTime;
    }

    public void setApplicationTime(String applicationTime) {
        this.applicationTime = applicationTime;
    }

    public double getMaxDraft() {
        return maxDraft;
    }

    public void setMaxDraft(double maxDraft) {
        this.maxDraft = maxDraft;
    }

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public double getAirDraght() {
        return airDraght;
    }

    public void setAirDraght(double airDraght) {
        this.airDraght = airDraght;
    }

    public Integer getIsDangerous() {
        return isDangerous;
    }

    public void setIsDangerous(Integer isDangerous) {
        this.isDangerous = isDangerous;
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

    public List<Tug> getTugList() {
        return tugList;
    }

    public void setTugList(List<Tug> tugList) {
        this.tugList = tugList;
    }

    public Integer getTradeType() {
        return tradeType;
    }

    public void setTradeType(Integer tradeType) {
        this.tradeType = tradeType;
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
