/*
 * Data holder for one arrival forecast that nests other beans (Ship, Port, Agent) beside plain
 * string fields for state, arrival time, previous and next country and port, trade type and
 * drafts. The nested objects stay null when the reply leaves them out, so code reading getShip(),
 * getPort() or getAgent() has to check for null before using them.
 */
package com.lanravik.smartpilot.bean;

/**
 * 船舶动态：one ship arrival forecast (shipPredictions) with its ship, port and agent.
 */
public class ShipDynamics {
    /**
     * id identifies this forecast record; the ship it concerns is the separate nested ship object.
     */
    private String id;
    private Ship ship;
    private String state;
    /**
     * arriveTime is text as received; no date conversion happens in this class.
     */
    private String arriveTime;
    private String previousCountry;
    private String previousPort;
    private String nextCountry;
    private String nextPort;
    /**
     * Port extends Organization, so the port's phone and address come from that class's fields.
     */
    private Port port;
    private String tradeType;
    /**
     * maxDraft and airDraght are strings, so units and number formatting stay whatever the reply
     * sends.
     */
    private String maxDraft;
    private String airDraght;
    private Agent agent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public Port getPort() {
        return port;
    }

    public void setPort(Port port) {
        this.port = port;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getMaxDraft() {
        return maxDraft;
    }

    public void setMaxDraft(String maxDraft) {
        this.maxDraft = maxDraft;
    }

    public String getAirDraght() {
        return airDraght;
    }

    public void setAirDraght(String airDraght) {
        this.airDraght = airDraght;
    }

    public Agent getAgent() {
        return agent;
    }

    public void setAgent(Agent agent) {
        this.agent = agent;
    }
}
