package com.lanravik.smartpilot.bean;

/**
 * 扫码登录 request body (values read from the web QR code)
 */
public class PostQrCodeBean {
    private String sessionId;
    private String expire;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }
}
