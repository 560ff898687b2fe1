package com.lanravik.smartpilot.bean;

/**
 * One entry of a job's progress log: when, who and what happened.
 */
public class JobLog {
    private String createTime;
    private String userName;
    private String content;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
