/*
 * Holds the home page carousel as a list of items, each with an image address, a type code and a
 * url whose meaning follows the type.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 首页轮播图
 */
public class BannerBean {
    private List<ListItem> list;

    public List<ListItem> getList() {
        return list;
    }

    public void setList(List<ListItem> list) {
        this.list = list;
    }

    /**
     * type is kept as a string, so its codes are the texts "1", "2" and "3", not numbers.
     */
    public static class ListItem {
        private String type;   // 1 网页地址 2 应用内页面类名 3 应用包名
        private String url;
        private String image;  // 轮播图片地址

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
