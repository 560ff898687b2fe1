/*
 * Holds one statistics row: a time label as text and four integer totals, each with a plain getter
 * and setter.
 */
package com.lanravik.smartpilot.bean;

public class ComposeStatis {
    /**
     * statisTime is free text; no format is checked.
     */
    private String statisTime;
    /**
     * statisTotal is stored on its own; nothing here keeps it equal to the berthing, unberthing
     * and shifting totals added up, and all four start at 0.
     */
    private int statisTotal;
    private int berthingTotal;
    private int unberthingTotal;
    private int shiftingTotal;

    public String getStatisTime() {
        return statisTime;
    }

    public void setStatisTime(String statisTime) {
        this.statisTime = statisTime;
    }

    public int getStatisTotal() {
        return statisTotal;
    }

    public void setStatisTotal(int statisTotal) {
        this.statisTotal = statisTotal;
    }

    public int getBerthingTotal() {
        return berthingTotal;
    }

    public void setBerthingTotal(int berthingTotal) {
        this.berthingTotal = berthingTotal;
    }

    public int getUnberthingTotal() {
        return unberthingTotal;
    }

    public void setUnberthingTotal(int unberthingTotal) {
        this.unberthingTotal = unberthingTotal;
    }

    public int getShiftingTotal() {
        return shiftingTotal;
    }

    public void setShiftingTotal(int shiftingTotal) {
        this.shiftingTotal = shiftingTotal;
    }
}
