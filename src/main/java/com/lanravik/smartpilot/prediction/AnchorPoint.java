package com.lanravik.smartpilot.prediction;

import com.lanravik.smartpilot.bean.AnchorsListBean;

import java.util.List;

/**
 * 锚地下的锚位（AnchorArea.anchorList）. Only the size of jobInfo is read (non-empty marks it in use).
 */
public class AnchorPoint extends AnchorsListBean.ListItem {
    private List<Object> jobInfo;

    public List<Object> getJobInfo() {
        return jobInfo;
    }

    public void setJobInfo(List<Object> jobInfo) {
        this.jobInfo = jobInfo;
    }
}
