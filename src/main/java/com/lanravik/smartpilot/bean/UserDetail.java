/*
 * Detail record of a user: real name, organisation type and name, several ids (jobId, pilotId,
 * employeeId, idCard) and a portrait URL. Each is a string with a getter and setter, and nothing
 * here checks or normalises the values.
 */
package com.lanravik.smartpilot.bean;

/**
 * 用户详情 (the "detail" of a User); Serializable because the cached User is written with ObjectOutputStream
 */
public class UserDetail extends BaseBean {
    /**
     * realName is what User and PilotItem show in pickers when a detail is set; a null here gives
     * a null label there.
     */
    private String realName;
    private String organizationType;
    private String organizationName;
    private String jobId;
    private String pilotId;
    private String employeeId;
    /**
     * idCard is kept exactly as given; this class does no masking or formatting.
     */
    private String idCard;
    /**
     * portraitUrl is stored as text, and this class does not load it or check that it is a valid
     * address.
     */
    private String portraitUrl;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getOrganizationType() {
        return organizationType;
    }

    public void setOrganizationType(String organizationType) {
        this.organizationType = organizationType;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getPilotId() {
        return pilotId;
    }

    public void setPilotId(String pilotId) {
        this.pilotId = pilotId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }
}
