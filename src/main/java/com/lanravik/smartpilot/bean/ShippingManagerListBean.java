/*
 * Reply of a ship search: the matching ships plus a Statistics block of counts. The counts come
 * from the reply and are not derived from the ships list here, so they can differ from its size.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 船舶列表 (ship library / ship database search) with the all/domestic/foreign counts
 */
public class ShippingManagerListBean {
    private List<Ships> ships;
    private Statistics statistics;

    public List<Ships> getShips() {
        return ships;
    }

    public void setShips(List<Ships> ships) {
        this.ships = ships;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    /**
     * Empty subclass of Ship that adds no fields, so each entry has exactly Ship's fields.
     */
    public static class Ships extends Ship {
    }

    public static class Statistics {
        /**
         * These int counts default to 0 when the reply omits them.
         */
        private int total;
        private int local;
        private int foreign;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getLocal() {
            return local;
        }

        public void setLocal(int local) {
            this.local = local;
        }

        public int getForeign() {
            return foreign;
        }

        public void setForeign(int foreign) {
            this.foreign = foreign;
        }
    }
}
