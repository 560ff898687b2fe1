/*
 * Plain data holder for one group member: a user id and name, the group's name and an int order.
 * Each value is read and written only through its getter and setter, with no checks.
 */
package com.lanravik.smartpilot.bean;

/**
 * 引水组成员 (one pilot of a group, as listed by /api/biz/groups and /api/biz/groups/users)
 */
public class PilotGroupUser {
    private String userId;
    private String userName;
    private String groupName;
    /**
     * This is a primitive int, so it is 0 when the reply omits it or setOrder is never called.
     */
    private int order;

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

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
