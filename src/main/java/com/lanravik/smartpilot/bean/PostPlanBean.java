/*
 * Holds the query for a paged job-plan listing: a search term, page size and number, an
 * application time range and a job time, all as String and null until set. No code here parses the
 * page values or checks the range.
 */
package com.lanravik.smartpilot.bean;

/**
 * 作业计划
 */

public class PostPlanBean {

    private String search;
    /**
     * Page size and number are text, so the caller converts them to numbers.
     */
    private String pageSize;
    private String pageNumber;
    /**
     * The start and end times are not compared here, so a start later than the end is still
     * accepted.
     */
    private String startApplicationTime;
    private String endApplicationTime;

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getStartApplicationTime() {
        return startApplicationTime;
    }

    public void setStartApplicationTime(String startApplicationTime) {
        this.startApplicationTime = startApplicationTime;
    }

    public String getEndApplicationTime() {
        return endApplicationTime;
    }

    public void setEndApplicationTime(String endApplicationTime) {
        this.endApplicationTime = endApplicationTime;
    }

    public String getJobTime() {
        return jobTime;
    }

    public void setJobTime(String jobTime) {
        this.jobTime = jobTime;
    }

    /**
     * Declared after its accessors and null until setJobTime is called.
     */
    private String jobTime;
}
