/*
 * Holds one pilotage application: the ship, state, type, arrival time, previous and next country
 * and port, and the port, area and agency records with a contact phone. Ids and nested objects sit
 * side by side (shipId with ship, portId with port), and nothing here keeps each pair in step.
 */
package com.lanravik.smartpilot.bean;

/**
 * 引航申请（Job 所属的申请单）
 */
public class Application {
    private String id;
    private String shipId;
    private Ship ship;
    private String state;   // 申请状态
    /**
     * As a primitive int, type reads 0 (普通) when never set, while every other field reads null.
     */
    private int type;   // 0 普通 1 子船 2 集合
    private String arriveTime;   // 抵港时间
    /**
     * The previous and next country and port are free strings, not Organization records like port,
     * area and agent.
     */
    private String previousCountry;
    private String previousPort;
    private String nextCountry;
    private String nextPort;
    private String portId;
    /**
     * Typed Agent rather than Organization, so its toString gives the name. Area and agent below
     * are plain Organization.
     */
    private Agent port;   // 港口
    private Organization area;   // 港区
    private Organization agent;   // 代理公司
    private String phone;   // 联系电话
    private String parentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShipId() {
        return shipId;
    }

    public void setShipId(String shipId) {
        this.shipId = shipId;
    }

    public Ship getShip() {
        return ship;
    }

    public void setShip(Ship ship) {
        this.ship = ship;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * arriveTime is kept as text; no format is enforced here.
     */
    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public String getPreviousCountry() {
        return previousCountry;
    }

    public void setPreviousCountry(String previousCountry) {
        this.previousCountry = previousCountry;
    }

    public String getPreviousPort() {
        return previousPort;
    }

    public void setPreviousPort(String previousPort) {
        this.previousPort = previousPort;
    }

    public String getNextCountry() {
        return nextCountry;
    }

    public void setNextCountry(String nextCountry) {
        this.nextCountry = nextCountry;
    }

    public String getNextPort() {
        return nextPort;
    }

    public void setNextPort(String nextPort) {
        this.nextPort = nextPort;
    }

    public String getPortId() {
        return portId;
    }

    public void setPortId(String portId) {
        this.portId = portId;
    }

    public Agent getPort() {
        return port;
    }

    public void setPort(Agent port) {
        this.port = port;
    }

    public Organization getArea() {
        return area;
    }

    public void setArea(Organization area) {
        this.area = area;
    }

    public Organization getAgent() {
        return agent;
    }

    public void setAgent(Organization agent) {
        this.agent = agent;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
