/*
 * Plain holder for one timing record of a job: an id, boarding and leaving times and locations, a
 * signature picture reference and a timer name. All values are strings with getters and setters,
 * and none is parsed or validated.
 */
package com.lanravik.smartpilot.bean;

/**
 * 引航计时: pilot boarding/leaving times and places of a job, with the signature picture
 */
public class PilotTimer {
    private String id;
    /**
     * The times are kept as text exactly as received; this class does no date parsing, so callers
     * handle the text format themselves.
     */
    private String comeTime;
    private String leaveTime;
    private String comeLocation;
    private String leaveLocation;
    private String visaPic;
    private String timerName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComeTime() {
        return comeTime;
    }

    public void setComeTime(String comeTime) {
        this.comeTime = comeTime;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getComeLocation() {
        return comeLocation;
    }

    public void setComeLocation(String comeLocation) {
        this.comeLocation = comeLocation;
    }

    public String getLeaveLocation() {
        return leaveLocation;
    }

    public void setLeaveLocation(String leaveLocation) {
        this.leaveLocation = leaveLocation;
    }

    public String getVisaPic() {
        return visaPic;
    }

    public void setVisaPic(String visaPic) {
        this.visaPic = visaPic;
    }

    public String getTimerName() {
        return timerName;
    }

    public void setTimerName(String timerName) {
        this.timerName = timerName;
    }
}
