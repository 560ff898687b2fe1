/*
 * Holds the jobs the auditor has handled, as a list of AuditorJob pairs that each join a Job with
 * its Application.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 审批记录 (auditor query): the jobs the user has decided on, each with its application
 */
public class ExamineRecordListBean {
    private List<AuditorJob> auditorJobs;

    public List<AuditorJob> getAuditorJobs() {
        return auditorJobs;
    }

    public void setAuditorJobs(List<AuditorJob> auditorJobs) {
        this.auditorJobs = auditorJobs;
    }

    /**
     * Either half of a pair may be null when unset; nothing here makes sure both are present.
     */
    public static class AuditorJob {
        private Job jobInfo;
        private Application application;

        public Job getJobInfo() {
            return jobInfo;
        }

        public void setJobInfo(Job jobInfo) {
            this.jobInfo = jobInfo;
        }

        public Application getApplication() {
            return application;
        }

        public void setApplication(Application application) {
            this.application = application;
        }
    }
}
