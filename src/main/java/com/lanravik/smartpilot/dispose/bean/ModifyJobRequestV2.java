/*
 * Holds the fields of a job-modification request as getters and setters, with no checks between
 * them. The start and the end of the route are each described by a type int plus a berth string
 * and a wharf string. The field comments tie type 2 to the berth and type 1 to the wharf, but no
 * setter enforces that pairing, so callers must fill the matching field.
 */
package com.lanravik.smartpilot.dispose.bean;

/**
 * 修改作业单时请求对象
 */
public class ModifyJobRequestV2 {
    /**
     * Neither arriveTime nor applicationTime is parsed here, so keeping to the yyyy-MM-dd HH:mm
     * pattern noted below is up to the caller.
     */
    private String arriveTime;

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    /**
     *代理ID
     */
    private String agentId;

    /**
     * 进出港/移泊 类型
     */
    private String jobType;
    /**
     *最大吃水
     */
    private double maxDraft;
    /**
     * 申请时间：yyyy-MM-dd HH:mm
     */
    private String applicationTime;
    /**
     * 船舶靠离方式： 0-右舷，1-左舷
     */
    private String side;
    /**
     * 起点类型 1-进港，2-泊位编号
     */
    private int startType;
    /**
     * 起点泊位编号 起点类型为泊位
     */
    private String startBerth;
    /**
     * 起点码头 起点类型为进港，
     */
    private String startWharf;
    /**
     * 终点类型 1-离港，2-泊位编号
     */
    private int aimType;
    /**
     * 终点泊位编号 终点类型为泊位
     */
    private String aimBerth;
    /**
     * 终点码头 终点类型为离港
     */
    private String aimWharf;
    /**
     * 是否是危化品品船
     */
    private boolean dangerous;
    /**
     * 贸易类型：1内贸，2外贸
     */
    private Integer tradeType;
    /**
     * tug_input_job and tug_arr_str_job are stored strings with no link to other fields.
     */
    private String tug_input_job;
    private String tug_arr_str_job;
    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }
    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    /**
     * maxDraft is a double defaulting to 0.0, while PilotButieBean keeps its maxDraft as a String.
     */
    public double getMaxDraft() {
        return maxDraft;
    }

    public void setMaxDraft(double maxDraft) {
        this.maxDraft = maxDraft;
    }

    public String getApplicationTime() {
        return applicationTime;
    }

    public void setApplicationTime(String applicationTime) {
        this.applicationTime = applicationTime;
    }

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    /**
     * An unset startType reads 0, which matches neither 1 nor 2 in the field comment.
     */
    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public String getStartBerth() {
        return startBerth;
    }

    public void setStartBerth(String startBerth) {
        this.startBerth = startBerth;
    }

    public String getStartWharf() {
        return startWharf;
    }

    public void setStartWharf(String startWharf) {
        this.startWharf = startWharf;
    }

    /**
     * aimType follows the same rule as startType: it reads 0 until set.
     */
    public int getAimType() {
        return aimType;
    }

    public void setAimType(int aimType) {
        this.aimType = aimType;
    }

    public String getAimBerth() {
        return aimBerth;
    }

    public void setAimBerth(String aimBerth) {
        this.aimBerth = aimBerth;
    }

    public String getAimWharf() {
        return aimWharf;
    }

    public void setAimWharf(String aimWharf) {
        this.aimWharf = aimWharf;
    }

    /**
     * false unless setDangerous(true) is called.
     */
    public boolean isDangerous() {
        return dangerous;
    }

    public void setDangerous(boolean dangerous) {
        this.dangerous = dangerous;
    }

    /**
     * A boxed Integer, so it is null until set, and unboxing it into an int would throw a
     * NullPointerException.
     */
    public Integer getTradeType() {
        return tradeType;
    }

    public void setTradeType(Integer tradeType) {
        this.tradeType = tradeType;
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
