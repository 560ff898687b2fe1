/*
 * Wraps the reply's notice list; the list is null when the reply has none.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 首页通知 list
 */
public class TopMessageBean {
    private List<TopMessage> list;

    public List<TopMessage> getList() {
        return list;
    }

    public void setList(List<TopMessage> list) {
        this.list = list;
    }
}
