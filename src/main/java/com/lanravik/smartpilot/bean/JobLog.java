/*
 * Records one progress step of a job: when it happened, what was done, by whom and with which
 * remark, all as Strings.
 */
package com.lanravik.smartpilot.bean;

/**
 * 作业进度 (one entry of a job's progress log)
 */
public class JobLog {
    /**
     * A time string that nothing here parses, so any ordering by time must parse it or compare it
     * as text.
     */
    private String createTime;
    private String operation;
    private String userName;
    private String remark;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
