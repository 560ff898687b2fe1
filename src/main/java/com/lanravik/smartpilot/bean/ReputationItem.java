/*
 * One rating entry: the job it belongs to, the rated organisation's id, a subject type, a score
 * and free-text remarks.
 */
package com.lanravik.smartpilot.bean;

/**
 * One rating sent to saveReputation: type 1 pilot org, 2 ship, 3 wharf
 */
public class ReputationItem {
    private String jobId;
    private String orgId;
    /**
     * Primitive int, so an unset type is 0, which matches none of the kinds 1 to 3 listed above.
     */
    private int type;
    /**
     * The score is a float with no range check in this class, so any value set is sent as is.
     */
    private float score;
    private String remarks;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
