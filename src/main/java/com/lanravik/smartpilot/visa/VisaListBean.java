package com.lanravik.smartpilot.visa;

import java.util.List;

/**
 * 我的签证单: one page of electronic visa sheets
 */
public class VisaListBean {
    private List<MyVisa> lists;

    public List<MyVisa> getLists() {
        return lists;
    }

    public void setLists(List<MyVisa> lists) {
        this.lists = lists;
    }
}
