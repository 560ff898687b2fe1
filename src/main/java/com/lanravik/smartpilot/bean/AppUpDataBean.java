/*
 * Carries the newest app version under currentVersion, with title and content text and the url of
 * the package to install. currentVersion is null until it is set.
 */
package com.lanravik.smartpilot.bean;

/**
 * 版本检查结果，currentVersion 为最新版本
 */
public class AppUpDataBean {
    private CurrentVersion currentVersion;

    public CurrentVersion getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(CurrentVersion currentVersion) {
        this.currentVersion = currentVersion;
    }

    /**
     * All three fields are plain strings; the class checks neither the url nor the text.
     */
    public static class CurrentVersion {
        private String title;
        private String content;
        private String url;   // 安装包下载地址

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

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
