/*
 * Records one rating with its type, score and remarks, and the rated organization, ship or wharf.
 */
package com.lanravik.smartpilot.bean;

/**
 * 已评价: one rating given for a job; type 1 agency (org), 2 ship, 3 wharf
 */
public class EvaluatedEntry {
    /**
     * Nothing ties type to the three reference fields, so read the one that matches type and check
     * it for null.
     */
    private int type;
    /**
     * An int, so a missing score reads as 0; nothing here limits its range.
     */
    private int score;
    private String remarks;
    private Organization org;
    private Ship ship;
    private Wharf wharf;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Organization getOrg() {
        return org;
    }

    public void setOrg(Organization org) {
        this.org = org;
    }

    public Ship getShip() {
        return ship;
    }

    public void setShip(Ship ship) {
        this.ship = ship;
    }

    public Wharf getWharf() {
        return wharf;
    }

    public void setWharf(Wharf wharf) {
        this.wharf = wharf;
    }
}
