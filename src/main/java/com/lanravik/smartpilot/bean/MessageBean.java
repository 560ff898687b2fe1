/*
 * Holds a list of messages, each with a sender User, a title and content, a time string, a read
 * flag and a type, all set through plain accessors.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 消息列表
 */
public class MessageBean {
    private List<ListItem> list;

    public List<ListItem> getList() {
        return list;
    }

    public void setList(List<ListItem> list) {
        this.list = list;
    }

    public static class ListItem {
        private User sender;   // 发送人
        private String title;
        private String content;
        /**
         * This pattern is fixed-width with the largest unit first, so plain string comparison
         * orders times chronologically, e.g. "... 09:05:00" sorts before "... 10:00:00".
         */
        private String time;   // yyyy-MM-dd HH:mm:ss
        /**
         * Test it with "1".equals(getRead()), which returns false for null instead of throwing.
         */
        private String read;   // "1" 已读
        private String type;

        public User getSender() {
            return sender;
        }

        public void setSender(User sender) {
            this.sender = sender;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getRead() {
            return read;
        }

        public void setRead(String read) {
            this.read = read;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
