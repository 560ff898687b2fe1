/*
 * Holds the list of boarding points, each with an id, a name, the id of its port and a position
 * given as longitude and latitude text.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 登轮点列表
 */
public class LandPointsBean {
    private List<ListItem> landPoints;

    public List<ListItem> getLandPoints() {
        return landPoints;
    }

    public void setLandPoints(List<ListItem> landPoints) {
        this.landPoints = landPoints;
    }

    public static class ListItem {
        private String id;
        private String name;
        /**
         * Refers to its port by id only, so matching points to a port means comparing this value
         * with that port's id.
         */
        private String portId;
        /**
         * Coordinates are Strings; parse them before use, e.g. Double.parseDouble("121.5") gives
         * 121.5. Longitude comes before latitude here, so keep the order straight when building a
         * position.
         */
        private String longitude;   // 十进制度
        private String latitude;    // 十进制度

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }
    }
}
