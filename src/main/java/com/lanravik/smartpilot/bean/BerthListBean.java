/*
 * Holds a list of berths, each ListItem naming a berth and linking it upward by id to its wharf
 * and port.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 泊位列表
 */
public class BerthListBean {
    private List<ListItem> list;

    public List<ListItem> getList() {
        return list;
    }

    public void setList(List<ListItem> list) {
        this.list = list;
    }

    public static class ListItem {
        private String berthId;
        private String berthName;
        /**
         * wharfId and portId are plain ids; no wharf or port object is held.
         */
        private String wharfId;
        private String portId;

        public String getBerthId() {
            return berthId;
        }

        public void setBerthId(String berthId) {
            this.berthId = berthId;
        }

        public String getBerthName() {
            return berthName;
        }

        public void setBerthName(String berthName) {
            this.berthName = berthName;
        }

        public String getWharfId() {
            return wharfId;
        }

        public void setWharfId(String wharfId) {
            this.wharfId = wharfId;
        }

        public String getPortId() {
            return portId;
        }

        public void setPortId(String portId) {
            this.portId = portId;
        }

        /**
         * Returns berthName, or null if unset, so a list that displays toString() shows the
         * berth's name.
         */
        @Override
        public String toString() {
            return berthName;
        }
    }
}
