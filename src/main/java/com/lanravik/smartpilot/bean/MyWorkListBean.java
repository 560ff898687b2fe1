package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 作业/申请列表 (applications query, visa query): the page of jobs and the total count
 */
public class MyWorkListBean {
    private List<Job> jobs;
    private String total;

    public List<Job> getJobs() {
        return jobs;
    }

    public void setJobs(List<Job> jobs) {
        this.jobs = jobs;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
