/*
 * Holds a list of anchorages, each ListItem giving its id, its name and the id of the port it
 * belongs to. getList returns the stored list itself, or null if it was never set.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 锚地列表
 */
public class AnchorsListBean {
    private List<ListItem> list;

    public List<ListItem> getList() {
        return list;
    }

    public void setList(List<ListItem> list) {
        this.list = list;
    }

    public static class ListItem {
        private String anchorId;
        private String name;
        /**
         * portId ties the anchorage to a port by id only; no port object is held.
         */
        private String portId;

        public String getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(String anchorId) {
            this.anchorId = anchorId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPortId() {
            return portId;
        }

        public void setPortId(String portId) {
            this.portId = portId;
        }
    }
}
