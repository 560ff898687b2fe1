/*
 * Read-only holder of one reply: who wrote it, what it says and when, each kept as a string behind
 * a getter.
 */
package com.lanravik.smartpilot.document;

/**
 * One reply to a document.
 */
public class DocumentReply {
    private String realName;
    private String replyContent;
    private String createTime;

    public String getRealName() {
        return realName;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getCreateTime() {
        return createTime;
    }
}
