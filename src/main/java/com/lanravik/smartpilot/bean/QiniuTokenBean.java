/*
 * Wraps the single token string from the reply; it is null if the reply has none.
 */
package com.lanravik.smartpilot.bean;

/**
 * 七牛 upload token
 */
public class QiniuTokenBean {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
