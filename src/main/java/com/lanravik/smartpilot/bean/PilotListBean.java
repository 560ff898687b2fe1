package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 引航员列表 (/api/user/users/pilotage); the pilots are users
 */
public class PilotListBean {
    private List<User> list;

    public List<User> getList() {
        return list;
    }

    public void setList(List<User> list) {
        this.list = list;
    }
}
