/*
 * Records one pilot location entry with an arrival side and a departure side, each a time, a place
 * and a longitude and latitude pair, plus an id, a sign path and a title. It is built either in
 * one step with the full constructor or empty and then filled through setters.
 */
package com.lanravik.smartpilot.bean;

public class PilotLocation {
    /**
     * id is a boxed Long, so it can be null, as the no-arg constructor leaves it; unboxing a null
     * id into a long throws NullPointerException.
     */
    private Long id;
    private String comeTime;
    private String leaveTime;
    private String comePlace;
    private String leavePlace;
    /**
     * Coordinates are primitive doubles that default to 0.0, and 0.0 is also a valid coordinate,
     * so an unset position cannot be told apart from one at 0.0.
     */
    private double comeLongitude;
    private double leaveLongitude;
    private double comeLatitude;
    private double leaveLatitude;
    private String signPath;
    private String title;

    /**
     * Parameters are grouped by axis, not by event: comeLongitude, leaveLongitude, then
     * comeLatitude, leaveLatitude, so swapping two adjacent doubles still compiles and stores the
     * wrong point.
     */
    public PilotLocation(Long id, String comeTime, String leaveTime, String comePlace, String leavePlace, double comeLongitude, double leaveLongitude, double comeLatitude, double leaveLatitude, String signPath, String title) {
        this.id = id;
        this.comeTime = comeTime;
        this.leaveTime = leaveTime;
        this.comePlace = comePlace;
        this.leavePlace = leavePlace;
        this.comeLongitude = comeLongitude;
        this.leaveLongitude = leaveLongitude;
        this.comeLatitude = comeLatitude;
        this.leaveLatitude = leaveLatitude;
        this.signPath = signPath;
        this.title = title;
    }

    /**
     * Leaves every field at its default: null for id and the strings, 0.0 for the coordinates.
     */
    public PilotLocation(){}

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

    public String getComePlace() {
        return comePlace;
    }

    public void setComePlace(String comePlace) {
        this.comePlace = comePlace;
    }

    public String getLeavePlace() {
        return leavePlace;
    }

    public void setLeavePlace(String leavePlace) {
        this.leavePlace = leavePlace;
    }

    public double getComeLongitude() {
        return comeLongitude;
    }

    public void setComeLongitude(double comeLongitude) {
        this.comeLongitude = comeLongitude;
    }

    public double getLeaveLongitude() {
        return leaveLongitude;
    }

    public void setLeaveLongitude(double leaveLongitude) {
        this.leaveLongitude = leaveLongitude;
    }

    public double getComeLatitude() {
        return comeLatitude;
    }

    public void setComeLatitude(double comeLatitude) {
        this.comeLatitude = comeLatitude;
    }

    public double getLeaveLatitude() {
        return leaveLatitude;
    }

    public void setLeaveLatitude(double leaveLatitude) {
        this.leaveLatitude = leaveLatitude;
    }

    public String getSignPath() {
        return signPath;
    }

    public void setSignPath(String signPath) {
        this.signPath = signPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
