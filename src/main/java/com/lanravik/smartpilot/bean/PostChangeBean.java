/*
 * Password-change body carrying the phone, the current password and the new one as plain strings;
 * the class only stores them and does not compare or check them.
 */
package com.lanravik.smartpilot.bean;

/**
 * 修改密码 request body
 */
public class PostChangeBean {
    private String phone;
    private String originalPassword;
    private String password;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOriginalPassword() {
        return originalPassword;
    }

    public void setOriginalPassword(String originalPassword) {
        this.originalPassword = originalPassword;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
