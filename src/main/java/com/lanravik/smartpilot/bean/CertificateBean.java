/*
 * Holds a list of certificate records under result, each a ResultItem of plain string fields read
 * and written through getters and setters. The same item type serves both a user's own
 * certificates and a search for pilots by name, and CertificateInfoBean reuses it for a single
 * certificate. Nothing here checks or converts values, so every field, and the list itself, stays
 * null until set.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 证书列表 (a user's certificates, or the pilots found by name with their certificate)
 */
public class CertificateBean {
    /**
     * Null rather than empty when never set, so callers that iterate it need a null check first.
     */
    private List<ResultItem> result;

    public List<ResultItem> getResult() {
        return result;
    }

    public void setResult(List<ResultItem> result) {
        this.result = result;
    }

    /**
     * One certificate; certificateType "1".."6" is the pilot grade (实习 … 高级引航员).
     */
    public static class ResultItem {
        private String id;              // 证书ID
        private String userId;          // 引航员ID
        private String realname;        // 引航员姓名
        /**
         * Kept as a String, so grade checks must compare text, as in
         * "3".equals(getCertificateType()); an int comparison would not compile, and calling
         * equals on a null type would throw.
         */
        private String certificateType; // 级别
        /**
         * Fetch and exam times are plain text; nothing here parses, validates or orders them.
         */
        private String fetchTime;       // 获取时间
        private String examTime;        // 考试时间
        private String examPlace;       // 考试地点
        /**
         * An image address stored as given; nothing here builds, loads or checks it.
         */
        private String certificateUrl;  // 证书图片

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getCertificateType() {
            return certificateType;
        }

        public void setCertificateType(String certificateType) {
            this.certificateType = certificateType;
        }

        public String getFetchTime() {
            return fetchTime;
        }

        public void setFetchTime(String fetchTime) {
            this.fetchTime = fetchTime;
        }

        public String getExamTime() {
            return examTime;
        }

        public void setExamTime(String examTime) {
            this.examTime = examTime;
        }

        public String getExamPlace() {
            return examPlace;
        }

        public void setExamPlace(String examPlace) {
            this.examPlace = examPlace;
        }

        public String getCertificateUrl() {
            return certificateUrl;
        }

        public void setCertificateUrl(String certificateUrl) {
            this.certificateUrl = certificateUrl;
        }
    }
}
