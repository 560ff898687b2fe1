/*
 * Wraps the jobs under one ship prediction in a single jobs field, with a plain getter and setter.
 */
package com.lanravik.smartpilot.prediction;

import java.util.List;

/**
 * 船舶预报下的作业列表
 */
public class PredictionJobListBean {
    private List<PredictionJob> jobs;

    public List<PredictionJob> getJobs() {
        return jobs;
    }

    public void setJobs(List<PredictionJob> jobs) {
        this.jobs = jobs;
    }
}
