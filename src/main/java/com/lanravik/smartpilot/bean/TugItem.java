package com.lanravik.smartpilot.bean;

/**
 * 拖轮 (tug of a job, and base of TugsListBean.ListItem); shown through toString()
 */
public class TugItem {
    private String tugId;
    private String name;

    public String getTugId() {
        return tugId;
    }

    public void setTugId(String tugId) {
        this.tugId = tugId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
