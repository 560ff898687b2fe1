/*
 * One home-page notice with title, time and content text, all stored as received strings with
 * getters and setters; the time is not parsed here.
 */
package com.lanravik.smartpilot.bean;

/**
 * 首页通知
 */
public class TopMessage {
    private String title;
    private String time;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
