/*
 * Holds a list of documents, each with a title, a summary, a publish time and a file address, all
 * as plain Strings.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 公文列表 (old list)
 */
public class DocumentBean {
    /**
     * Null when unset rather than empty, so check it before iterating.
     */
    private List<Documents> documents;

    public List<Documents> getDocuments() {
        return documents;
    }

    public void setDocuments(List<Documents> documents) {
        this.documents = documents;
    }

    public static class Documents {
        private String head;        // 标题
        private String content;     // 摘要
        private String createTime;  // 发布时间
        /**
         * An address stored as given; nothing here checks or completes it, so opening the file
         * depends on the value already being a full address.
         */
        private String url;         // 文件地址

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
