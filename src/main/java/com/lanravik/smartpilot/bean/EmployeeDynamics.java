/*
 * Describes one employee's current presence: a name, a portrait, a state and the details of a
 * leave, all as plain Strings.
 */
package com.lanravik.smartpilot.bean;

/**
 * 员工动态：one employee's presence; leaveType, duration (days) and reason describe a leave.
 */
public class EmployeeDynamics {
    private String name;
    private String portraitUrl;
    /**
     * The state is free text and nothing here lists its values, so compare it by string equality.
     */
    private String state;
    private String leaveType;
    /**
     * Days as text; parse before any arithmetic, e.g. Double.parseDouble("1.5") gives 1.5, while a
     * null duration makes that call throw NullPointerException.
     */
    private String duration;
    private String reason;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
