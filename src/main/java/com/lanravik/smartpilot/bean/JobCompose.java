/*
 * Holds the crew and transport assigned to one job: the main pilot, lists of assistant and trainee
 * pilots, a driver with a drive type, a boat, and a helicopter with its position. Each person or
 * vehicle is kept as an id plus a separate display name, so changing one means setting both. Every
 * value is a String or a list and stays null until set.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 作业的排班（主引、副引、见习、司机、船艇、直升机）
 */
public class JobCompose {
    private String id;
    /**
     * Only the id is stored here; the shown name lives apart in pilotName, so assigning a new
     * pilot means updating both fields.
     */
    private String mainPilot;   // 主引航员 userId
    private String mainPilotFlag;
    private String pilotName;   // 主引航员姓名
    /**
     * Assistants and trainees share the Assistant element type, so only the field an entry sits in
     * tells which role it has.
     */
    private List<Assistant> assistant;   // 副引航员
    private List<Assistant> subPilot;   // 见习引航员
    private String driverKey;   // 司机 userId
    private String driverName;
    /**
     * A string code, so compare it as text; nothing here checks that it falls in the stated range.
     */
    private String driveType;   // 交通方式 1-6
    /**
     * The boat and the helicopter each pair an id with a name; set the two together so the label
     * matches the chosen item.
     */
    private String boatId;
    private String boatName;
    private String helicopterId;
    private String helicopterName;
    /**
     * Coordinates are text; parse them before use, e.g. Double.parseDouble("30.5") gives 30.5, and
     * a null value makes that call throw.
     */
    private String helicopterLatitude;
    private String helicopterLongitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMainPilot() {
        return mainPilot;
    }

    public void setMainPilot(String mainPilot) {
        this.mainPilot = mainPilot;
    }

    public String getMainPilotFlag() {
        return mainPilotFlag;
    }

    public void setMainPilotFlag(String mainPilotFlag) {
        this.mainPilotFlag = mainPilotFlag;
    }

    public String getPilotName() {
        return pilotName;
    }

    public void setPilotName(String pilotName) {
        this.pilotName = pilotName;
    }

    public List<Assistant> getAssistant() {
        return assistant;
    }

    public void setAssistant(List<Assistant> assistant) {
        this.assistant = assistant;
    }

    public List<Assistant> getSubPilot() {
        return subPilot;
    }

    public void setSubPilot(List<Assistant> subPilot) {
        this.subPilot = subPilot;
    }

    public String getDriverKey() {
        return driverKey;
    }

    public void setDriverKey(String driverKey) {
        this.driverKey = driverKey;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriveType() {
        return driveType;
    }

    public void setDriveType(String driveType) {
        this.driveType = driveType;
    }

    public String getBoatId() {
        return boatId;
    }

    public void setBoatId(String boatId) {
        this.boatId = boatId;
    }

    public String getBoatName() {
        return boatName;
    }

    public void setBoatName(String boatName) {
        this.boatName = boatName;
    }

    public String getHelicopterId() {
        return helicopterId;
    }

    public void setHelicopterId(String helicopterId) {
        this.helicopterId = helicopterId;
    }

    public String getHelicopterName() {
        return helicopterName;
    }

    public void setHelicopterName(String helicopterName) {
        this.helicopterName = helicopterName;
    }

    public String getHelicopterLatitude() {
        return helicopterLatitude;
    }

    public void setHelicopterLatitude(String helicopterLatitude) {
        this.helicopterLatitude = helicopterLatitude;
    }

    public String getHelicopterLongitude() {
        return helicopterLongitude;
    }

    public void setHelicopterLongitude(String helicopterLongitude) {
        this.helicopterLongitude = helicopterLongitude;
    }
}
