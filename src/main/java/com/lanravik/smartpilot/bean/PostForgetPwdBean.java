/*
 * Reset-password body pairing the phone with the code sent to it and the new password; values are
 * stored unchanged and read back by the getters.
 */
package com.lanravik.smartpilot.bean;

/**
 * 忘记密码 request body: phone, verification code and new password
 */
public class PostForgetPwdBean {
    private String phone;
    private String verify;
    private String password;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
