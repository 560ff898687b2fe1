/*
 * Same five fields and accessors as ComposeStatis, but a separate type with no shared parent, so
 * moving data between the two means copying each field by hand.
 */
package com.lanravik.smartpilot.bean;

public class ComposeStatisBean{
	private String statisTime;
	/**
	 * The int totals default to 0, so an unset total reads the same as a real zero.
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
