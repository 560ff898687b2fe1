/*
 * Write-only request body for adding or changing a certificate. Only setters exist, so the fields
 * can be read only by code that reaches private fields directly, such as a JSON serializer.
 */
package com.lanravik.smartpilot.bean;

/**
 * 新增 / 修改证书; the times are "yyyy-MM-dd 00:00:00"
 */
public class PostCertificateBean {
    private String certificateType;
    private String certificateUrl;
    private String examPlace;
    /**
     * No format check is made here, so a caller must already supply the date-with-midnight form
     * noted above.
     */
    private String fetchTime;
    private String examTime;
    private String userId;

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public void setCertificateUrl(String certificateUrl) {
        this.certificateUrl = certificateUrl;
    }

    public void setExamPlace(String examPlace) {
        this.examPlace = examPlace;
    }

    public void setFetchTime(String fetchTime) {
        this.fetchTime = fetchTime;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
