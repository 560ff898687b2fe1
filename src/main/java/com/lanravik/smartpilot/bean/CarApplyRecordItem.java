/*
 * Holds one car request: the applicant, car, plate, time span, reason, destination, head count,
 * its state and when it was made, plus the approval steps in approveList. Every scalar field,
 * state and counts included, is a String. State codes therefore compare as text, such as "0", and
 * nothing here parses or checks them.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 车辆申请 (/api/biz/appcars...): state 0 审核中, 1 通过, 2 驳回.
 */
public class CarApplyRecordItem {
    private String id;
    private String userId;
    private String userName;
    private String portraitUrl;
    /**
     * type is stored as text, and this class defines no codes for it.
     */
    private String type;
    private String carName;
    private String plateNumber;
    /**
     * beginTime and endTime are kept as text; the class neither orders them nor checks their
     * format.
     */
    private String beginTime;
    private String endTime;
    private String reason;
    private String aimSite;
    /**
     * peopleCounting and monthCount stay strings, so any arithmetic on them needs parsing first.
     */
    private String peopleCounting;
    private String state;
    private String createTime;
    private String monthCount;
    /**
     * Holds one Approve per step, and is null until set. The overall result sits in state and is
     * not derived from these steps here.
     */
    private List<Approve> approveList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAimSite() {
        return aimSite;
    }

    public void setAimSite(String aimSite) {
        this.aimSite = aimSite;
    }

    public String getPeopleCounting() {
        return peopleCounting;
    }

    public void setPeopleCounting(String peopleCounting) {
        this.peopleCounting = peopleCounting;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMonthCount() {
        return monthCount;
    }

    public void setMonthCount(String monthCount) {
        this.monthCount = monthCount;
    }

    public List<Approve> getApproveList() {
        return approveList;
    }

    public void setApproveList(List<Approve> approveList) {
        this.approveList = approveList;
    }

    /**
     * One approver's step: approveState 0 待审, 1 已通过, 2 已驳回.
     */
    public static class Approve {
        /**
         * The name of the person for this step; approveState holds that step's code as text.
         */
        private String approveUserName;
        private String approveState;
        /**
         * The step's own createTime, separate from the request's createTime above.
         */
        private String createTime;

        public String getApproveUserName() {
            return approveUserName;
        }

        public void setApproveUserName(String approveUserName) {
            this.approveUserName = approveUserName;
        }

        public String getApproveState() {
            return approveState;
        }

        public void setApproveState(String approveState) {
            this.approveState = approveState;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
