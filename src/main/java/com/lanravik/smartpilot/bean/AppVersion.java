/*
 * Holds one history entry: a version string and the notes for that version, each with a getter and
 * setter.
 */
package com.lanravik.smartpilot.bean;

/**
 * 版本历史中的一个版本：版本号与更新内容
 */
public class AppVersion {
    private String version;
    private String content;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
