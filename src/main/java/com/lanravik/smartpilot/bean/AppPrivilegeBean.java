/*
 * Carries a user's permission settings: one monitor flag plus four lists of string entries, each
 * exposed through a plain getter and setter.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

public class AppPrivilegeBean {
	private boolean monitor;
	/**
	 * The lists start null and the getters return the stored reference, so a caller that edits a
	 * returned list changes this bean too.
	 */
	private List<String> jobModules;
	private List<String> oaModules;
	private List<String> myMenu;
	private List<String> myProperty;
	
	public boolean isMonitor() {
		return monitor;
	}
	public void setMonitor(boolean monitor) {
		this.monitor = monitor;
	}
	public List<String> getJobModules() {
		return jobModules;
	}
	public void setJobModules(List<String> jobModules) {
		this.jobModules = jobModules;
	}
	public List<String> getOaModules() {
		return oaModules;
	}
	public void setOaModules(List<String> oaModules) {
		this.oaModules = oaModules;
	}
	public List<String> getMyMenu() {
		return myMenu;
	}
	public void setMyMenu(List<String> myMenu) {
		this.myMenu = myMenu;
	}
	public List<String> getMyProperty() {
		return myProperty;
	}
	public void setMyProperty(List<String> myProperty) {
		this.myProperty = myProperty;
	}
}
