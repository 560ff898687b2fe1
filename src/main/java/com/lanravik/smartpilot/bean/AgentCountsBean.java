/*
 * Holds one organization's count and fee figures as plain strings, with orgId and orgName
 * identifying which organization they belong to; every accessor just reads or writes its field,
 * and all fields start as null.
 */
package com.lanravik.smartpilot.bean;

public class AgentCountsBean{
	/**
	 * Counts and fees are kept as String, not numbers, so callers must parse them before any
	 * arithmetic and handle null or non-numeric text themselves.
	 */
	private String areaCount;
	private String everyMonthCount;
	private String jobForMonthCount;
	private String jobForYearCount;
	private String monthFees;
	private String orgId;
	private String orgName;
	private String shipCount;
	private String yearFees;
	
	public String getShipCount() {
		return shipCount;
	}

	public void setShipCount(String shipCount) {
		this.shipCount = shipCount;
	}

	public String getAreaCount() {
		return areaCount;
	}
	public void setAreaCount(String areaCount) {
		this.areaCount = areaCount;
	}
	public String getJobForMonthCount() {
		return jobForMonthCount;
	}
	public void setJobForMonthCount(String jobForMonthCount) {
		this.jobForMonthCount = jobForMonthCount;
	}
	public String getJobForYearCount() {
		return jobForYearCount;
	}
	public void setJobForYearCount(String jobForYearCount) {
		this.jobForYearCount = jobForYearCount;
	}
	public String getMonthFees() {
		return monthFees;
	}
	public void setMonthFees(String monthFees) {
		this.monthFees = monthFees;
	}
	public String getYearFees() {
		return yearFees;
	}
	public void setYearFees(String yearFees) {
		this.yearFees = yearFees;
	}
	public String getEveryMonthCount() {
		return everyMonthCount;
	}
	public void setEveryMonthCount(String everyMonthCount) {
		this.everyMonthCount = everyMonthCount;
	}
	/**
	 * orgId and orgName are set separately; nothing here checks that they refer to the same
	 * organization.
	 */
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	
}
