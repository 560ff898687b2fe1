/*
 * Plain holder for one status entry of a pilot group: a type code, a name, start and end times and
 * a reason, each a string with a getter and a setter.
 */
package com.lanravik.smartpilot.pilotorder;

/**
 * 引水组状态 (e.g. a leave of the group): type "0" means normal
 */
public class PilotGroupStatus {
    /**
     * Compared as a string, not a number; per the class note "0" means normal.
     */
    private String type;
    private String name;
    /**
     * Both times are kept as text; nothing here parses them or checks that start comes before end.
     */
    private String startTime;
    private String endTime;
    private String reason;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
