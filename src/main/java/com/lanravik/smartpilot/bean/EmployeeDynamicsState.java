/*
 * Four integer head counts, at work and on leave, split into a general pair and a pilot pair, each
 * with a plain getter and setter.
 */
package com.lanravik.smartpilot.bean;

public class EmployeeDynamicsState {
	/**
	 * Values default to 0 and no relation between the general and pilot counts is checked.
	 */
	private int atWork;
	private int leave;
	private int pilotAtWork;
	private int pilotLeave;
	
	public int getAtWork() {
		return atWork;
	}
	public void setAtWork(int atWork) {
		this.atWork = atWork;
	}
	public int getLeave() {
		return leave;
	}
	public void setLeave(int leave) {
		this.leave = leave;
	}
	public int getPilotAtWork() {
		return pilotAtWork;
	}
	public void setPilotAtWork(int pilotAtWork) {
		this.pilotAtWork = pilotAtWork;
	}
	public int getPilotLeave() {
		return pilotLeave;
	}
	public void setPilotLeave(int pilotLeave) {
		this.pilotLeave = pilotLeave;
	}
}
