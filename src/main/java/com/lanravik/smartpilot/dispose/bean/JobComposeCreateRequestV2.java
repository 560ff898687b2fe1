/*
 * Carries the fields of a job-issue request as plain properties, with getters and setters and no
 * logic between them. Most fields start null or zero. shipDesign starts as "1", and specialPilot,
 * tugs and boats start as empty lists, so those three can be added to without a set call. Related
 * fields such as tug_arr_str, tugInput and tugs, or specialPilot and assistant, are stored
 * separately, and no accessor keeps them in step.
 */
package com.lanravik.smartpilot.dispose.bean;

import com.lanravik.smartpilot.bean.PilotOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业单下发时请求
 */
public class JobComposeCreateRequestV2 {

    /**
     * 船舶结构
     */
    private String shipDesign = "1";
    /**
     * dispatchMethod, boatTime and tug_arr_str are free strings; nothing here checks their format.
     */
    private String dispatchMethod;
    private String boatTime;
    private String tug_arr_str;
    /**
     * Held as an int, so an unset value reads 0.
     */
    private int needConvoy;
    /**
     * 引航员名字
     */
    private String piloterName;
    /**
     *主引航员
     */
    private String mainPilot;
    /**
     *引航员
     */
    private List<PilotOrder> pilotGroup;//引领员列表
    /**
     * 特派引航员
     */
    private List<Assistant> specialPilot=new ArrayList<>();//特派引航员列表
    /**
     * Like the other time fields, taskTime is a string stored exactly as the setter receives it.
     */
    private String taskTime;
    /**
     * 行程
     */
    private double longitude;//经度
    private double latitude;//纬度
    private String shipNumber;//船号
    private int personNumber;//人数
    private String shipLevel;//大小级别
    private String classNumber;//班号

    private String comment;//下发嘱托
    private String createTime;//下发时间

    /**
     * loadTime and jobTime are kept as given; no conversion between them or to a date type happens
     * here.
     */
    private String loadTime;//装卸时间--上传作业文件时上传装卸时间字段
    private String jobTime;

    /**
     * channelStartTime and channelEndTime are independent strings; nothing checks that the end
     * follows the start.
     */
    private String channelStartTime;//进港时刻
    private String channelEndTime;

    private double airDraght;//空中吃水
    private String jobType;//出港、进港

    /**
     * Separate from specialPilot even though both hold Assistant lists; this one starts null.
     */
    private List<Assistant> assistant;//特派引航员
    private boolean needChangeOrder;
    /**
     * tugs and boats start empty and non-null, but their setters accept any list, null included.
     */
    private List<String> tugs = new ArrayList<>();
    private List<String> boats = new ArrayList<>();
    /**
     * tugInput and boatInput are single strings kept apart from the tugs and boats lists.
     */
    private String tugInput;
    private String boatInput;
    private String jobcomment;

    /**
     * Returns "1" unless setShipDesign has replaced it.
     */
    public String getShipDesign() {
        return shipDesign;
    }

    public void setShipDesign(String shipDesign) {
        this.shipDesign = shipDesign;
    }

    public String getDispatchMethod() {
        return dispatchMethod;
    }

    public void setDispatchMethod(String dispatchMethod) {
        this.dispatchMethod = dispatchMethod;
    }

    public int getNeedConvoy() {
        return needConvoy;
    }

    public void setNeedConvoy(int needConvoy) {
        this.needConvoy = needConvoy;
    }
    public String getBoatTime() {
        return boatTime;
    }

    public void setBoatTime(String date) {
        boatTime = date;
    }

    public String getPiloterName() {
        return piloterName;
    }

    public void setPiloterName(String piloterName) {
        this.piloterName = piloterName;
    }

    public String getMainPilot() {
        return mainPilot;
    }

    public void setMainPilot(String mainPilot) {
        this.mainPilot = mainPilot;
    }

    /**
     * Null until setPilotGroup is called, unlike specialPilot, which starts as an empty list.
     */
    public List<PilotOrder> getPilotGroup() {
        return pilotGroup;
    }

    public void setPilotGroup(List<PilotOrder> pilotGroup) {
        this.pilotGroup = pilotGroup;
    }

    /**
     * Returns the held list itself, so adding to it changes this request.
     */
    public List<Assistant> getSpecialPilot() {
        return specialPilot;
    }

    /**
     * Replaces the list reference, so later changes to the caller's list show up in this request.
     */
    public void setSpecialPilot(List<Assistant> specialPilot) {
        this.specialPilot = specialPilot;
    }

    public String getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(String date) {
        taskTime = date;
    }


    /**
     * Longitude and latitude default to 0.0 when never set.
     */
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getShipNumber() {
        return shipNumber;
    }

    public void setShipNumber(String shipNumber) {
        this.shipNumber = shipNumber;
    }

    public int getPersonNumber() {
        return personNumber;
    }

    public void setPersonNumber(int personNumber) {
        this.personNumber = personNumber;
    }

    public String getShipLevel() {
        return shipLevel;
    }

    public void setShipLevel(String shipLevel) {
        this.shipLevel = shipLevel;
    }

    public String getClassNumber() {
        return classNumber;
    }

    public void setClassNumber(String classNumber) {
        this.classNumber = classNumber;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(String time){loadTime = time;}

    public String getJobTime() {
        return jobTime;
    }

    public void setJobTime(String time){jobTime = time;}

    public String getChannelStartTime() {
        return channelStartTime;
    }

    public void setChannelStartTime(String time){channelStartTime = time;}

    public String getChannelEndTime() {
        return channelEndTime;
    }

    public void setChannelEndTime(String time){channelEndTime = time;}

    public double getAirDraght() {
        return airDraght;
    }

    public void setAirDraght(double airDraght) {
        this.airDraght = airDraght;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    /**
     * May return null, since assistant has no initial value.
     */
    public List<Assistant> getAssistant() {
        return assistant;
    }

    public void setAssistant(List<Assistant> assistant) {
        this.assistant = assistant;
    }

    public boolean isNeedChangeOrder() {
        return needChangeOrder;
    }

    /**
     * Plain flag, false until set; this class does not act on it.
     */
    public void setNeedChangeOrder(boolean needChangeOrder) {
        this.needChangeOrder = needChangeOrder;
    }

    public String getTugInput() {
        return tugInput;
    }

    public void setTugInput(String tugInput) {
        this.tugInput = tugInput;
    }

    public String getBoatInput() {
        return boatInput;
    }

    public void setBoatInput(String boatInput) {
        this.boatInput = boatInput;
    }

    public String getJobcomment() {
        return jobcomment;
    }

    public void setJobcomment(String jobcomment) {
        this.jobcomment = jobcomment;
    }

    public String getTug_arr_str() {
        return tug_arr_str;
    }

    public void setTug_arr_str(String tug_arr_str) {
        this.tug_arr_str = tug_arr_str;
    }

    /**
     * Returns the held list, so callers can add tug entries directly.
     */
    public List<String> getTugs() {
        return tugs;
    }

    public void setTugs(List<String> tugs) {
        this.tugs = tugs;
    }

    public List<String> getBoats() {
        return boats;
    }

    public void setBoats(List<String> boats) {
        this.boats = boats;
    }
}
