/*
 * Wharf list reply; each ListItem is an empty Wharf subclass, so items carry Wharf's port and show
 * their wharf name.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 码头列表 (/api/config/wharf/list/{portId})
 */
public class WharfListBean {
    private List<ListItem> list;

    public List<ListItem> getList() {
        return list;
    }

    public void setList(List<ListItem> list) {
        this.list = list;
    }

    public static class ListItem extends Wharf {
    }
}
