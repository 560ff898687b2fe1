/*
 * Holds two lists of counts for a statistics view, one per job type and one per job status.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 作业统计：按作业类型和按作业状态的数量
 */
public class JobStatisticsBean {
    private List<JobTypes> jobTypes;
    private List<JobStatus> jobStatus;

    public List<JobTypes> getJobTypes() {
        return jobTypes;
    }

    public void setJobTypes(List<JobTypes> jobTypes) {
        this.jobTypes = jobTypes;
    }

    public List<JobStatus> getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(List<JobStatus> jobStatus) {
        this.jobStatus = jobStatus;
    }

    /**
     * Same name/value entry as JobType.
     */
    public static class JobTypes extends JobType {
    }

    /**
     * Each status entry carries only an int count, 0 when unset; nothing in it names the status it
     * counts.
     */
    public static class JobStatus {
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
