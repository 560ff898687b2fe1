/*
 * Two integer remainders, a count of days and a count of times, both 0 until set.
 */
package com.lanravik.smartpilot.bean;

public class LeaveResidue {
	private int daysNum;
	private int timesNum;
	
	public int getDaysNum() {
		return daysNum;
	}
	public void setDaysNum(int daysNum) {
		this.daysNum = daysNum;
	}
	public int getTimesNum() {
		return timesNum;
	}
	public void setTimesNum(int timesNum) {
		this.timesNum = timesNum;
	}
}
