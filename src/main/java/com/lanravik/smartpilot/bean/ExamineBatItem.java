/*
 * Holds one job's review entry: the job id, a status string defaulting to "1" and result text
 * defaulting to empty. Equality and hashing use jobId only, so such items can be kept in sets or
 * deduplicated by job.
 */
package com.lanravik.smartpilot.bean;

import android.text.TextUtils;

public class ExamineBatItem {
    private String auditorStatus = "1";
    private String resultContent = "";
    private String jobId;

    public String getAuditorStatus() {
        return auditorStatus;
    }

    public void setAuditorStatus(String auditorStatus) {
        this.auditorStatus = auditorStatus;
    }

    public String getResultContent() {
        return resultContent;
    }

    public void setResultContent(String resultContent) {
        this.resultContent = resultContent;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public boolean equals(Object obj) {
        ExamineBatItem examineBatItem = (ExamineBatItem) obj;
        // TextUtils.equals treats two null ids as equal, which matches hashCode returning 0 for a
        // null id.
        return TextUtils.equals(jobId, examineBatItem.getJobId());
    }

    @Override
    public int hashCode() {
        return jobId == null ? 0 : jobId.hashCode();
    }
}
