package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 评价标签：the tag texts offered for one kind of subject.
 */
public class TagBean {
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
