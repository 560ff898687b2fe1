package com.lanravik.smartpilot.bean;

/**
 * 证书管理: find pilots by name
 */
public class PostCertificateUserManagerBean {
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
