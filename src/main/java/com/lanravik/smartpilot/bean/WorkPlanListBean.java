package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * The work plan of one day: its scheduled jobs and the counts per job type.
 */
public class WorkPlanListBean {
    private List<Jobs> jobs;
    private List<JobType> jobStatistics;

    public List<Jobs> getJobs() {
        return jobs;
    }

    public List<JobType> getJobStatistics() {
        return jobStatistics;
    }

    /**
     * A scheduled job of the plan, with the same fields as Job.
     */
    public static class Jobs extends Job {
    }
}
