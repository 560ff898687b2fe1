package com.lanravik.smartpilot.bean;

/**
 * One entry {"job": Job} of the port plan history of a day.
 */
public class JobWrapper {
    private Job job;

    public Job getJob() {
        return job;
    }

    public void setJob(Job job) {
        this.job = job;
    }
}
