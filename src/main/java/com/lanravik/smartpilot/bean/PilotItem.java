/*
 * Data holder for a crew-picker entry whose toString() supplies the list label, so the label
 * depends on whether detail was set.
 */
package com.lanravik.smartpilot.bean;

/**
 * 引航员 or 司机 of the crew pickers; the list shows the real name.
 */
public class PilotItem {
    private String userId;
    private String userName;
    private UserDetail detail;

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

    public UserDetail getDetail() {
        return detail;
    }

    public void setDetail(UserDetail detail) {
        this.detail = detail;
    }

    /**
     * Uses the detail's real name whenever detail is present, even if that name is null; otherwise
     * it falls back to userName.
     */
    @Override
    public String toString() {
        return detail != null ? detail.getRealName() : userName;
    }
}
