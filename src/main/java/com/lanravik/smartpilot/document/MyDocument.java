package com.lanravik.smartpilot.document;

/**
 * One official document (公文) as the list shows it. urgencyDegree "0" 紧急, "2" 重要, else 一般;
 * isRead "1" once the user has opened it.
 */
public class MyDocument {
    private String documentId;
    private String title;
    private String documentUrl;
    private String urgencyDegree;
    private String createrName;
    private String createTime;  // yyyy-MM-dd HH:mm:ss
    private String isRead;
    private int praiseNum;
    private int replyNum;

    public String getDocumentId() {
        return documentId;
    }

    public String getTitle() {
        return title;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public String getUrgencyDegree() {
        return urgencyDegree;
    }

    public String getCreaterName() {
        return createrName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public int getReplyNum() {
        return replyNum;
    }
}
