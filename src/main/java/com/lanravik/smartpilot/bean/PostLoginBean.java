/*
 * Login body holding the user name and password as given; empty or null values pass through
 * without any check.
 */
package com.lanravik.smartpilot.bean;

/**
 * 登录 request body
 */
public class PostLoginBean {
    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
