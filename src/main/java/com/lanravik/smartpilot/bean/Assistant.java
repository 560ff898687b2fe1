package com.lanravik.smartpilot.bean;

/**
 * 副引航员 / 助手 in a JobCompose (assistant, subPilot).
 */
public class Assistant {
    private String userId;
    private String userName;
    private String userFlag;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
    }

    @Override
    public String toString() {
        return userName;
    }
}
