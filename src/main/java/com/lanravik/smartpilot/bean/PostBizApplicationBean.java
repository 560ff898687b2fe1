/*
 * Models the body of a request that creates a pilotage application. It holds ship and port
 * details, previous and next ports, a state, a type, an arrival time, a parent id, a modify reason
 * and a list of JobList entries. It is a plain mutable holder whose accessors store and return
 * values without checks. Most String fields start as "" and type starts as 0, so an untouched
 * instance reads as empty text rather than null, but id and jobList start null. JobList is a
 * static nested class, so entries can be built without an outer instance.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 引航申请新增请求对象
 */

public class PostBizApplicationBean {

    /**
     * Starting at "" rather than null means a getter on a fresh bean returns empty text; the same
     * holds for every String field declared from here down to modifyReason.
     */
    private String shipId = "";
    private String totalHeight = "";
    private String shipname = "";
    private String areaId = "";
    private String portId = "";
    private String portName = "";
    private String previousCountry = "";
    private String previousPort = "";
    private String nextCountry = "";
    private String nextPort = "";
    private String state = "";
    /**
     * Primitive int, so it can never be null and reads 0 until setType is called.
     */
    private int type = 0;
    /**
     * Time kept as text, with no parsing or format check in this class.
     */
    private String arriveTime = "";
    /**
     * Empty by default; no code here links the application to its parent.
     */
    private String parentId = "";
    /**
     * Defaults to "", so an unset reason looks like an empty one.
     */
    private String modifyReason = "";
    /**
     * Unlike the fields above it has no initializer, so a fresh bean returns null here, not an
     * empty list.
     */
    private List<JobList> jobList;

    public String getShipId() {
        return shipId;
    }

    public void setShipId(String shipId) {
        this.shipId = shipId;
    }

    public String getTotalHeight() {
        return totalHeight;
    }

    public void setTotalHeight(String totalHeight) {
        this.totalHeight = totalHeight;
    }

    public String getShipname() {
        return shipname;
    }

    public void setShipname(String shipname) {
        this.shipname = shipname;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getPortId() {
        return portId;
    }

    public void setPortId(String portId) {
        this.portId = portId;
    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public String getPreviousCountry() {
        return previousCountry;
    }

    public void setPreviousCountry(String previousCountry) {
        this.previousCountry = previousCountry;
    }

    public String getPreviousPort() {
        return previousPort;
    }

    public void setPreviousPort(String previousPort) {
        this.previousPort = previousPort;
    }

    public String getNextCountry() {
        return nextCountry;
    }

    public void setNextCountry(String nextCountry) {
        this.nextCountry = nextCountry;
    }

    public String getNextPort() {
        return nextPort;
    }

    public void setNextPort(String nextPort) {
        this.nextPort = nextPort;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    /**
     * Returns the list object itself, so adding or removing entries through it changes this bean's
     * contents.
     */
    public List<JobList> getJobList() {
        return jobList;
    }

    /**
     * Stores the given reference without copying it. Later changes the caller makes to that list
     * show up here, and passing null clears the list.
     */
    public void setJobList(List<JobList> jobList) {
        this.jobList = jobList;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getModifyReason() {
        return modifyReason;
    }

    public void setModifyReason(String modifyReason) {
        this.modifyReason = modifyReason;
    }

    /**
     * Static nested class, so new PostBizApplicationBean.JobList() works without an outer bean.
     * Its String fields start null except cargoHandling and rushGoods, its booleans start false
     * and tugIds starts null.
     */
    public static class JobList {

        private String cargoName;
        private String tideWater;
        private String loadTon;
        private String relationWharf;
        private String tugs;
        private String needPilot;
        private String applicationTime;
        private String startPlace;
        private String aimPlace;
        /**
         * The job and trade types are free text, and no set of values is checked here.
         */
        private String jobType;
        private String tradeType;
        /**
         * Draft kept as text; no numeric range is enforced.
         */
        private String maxDraft;
        private String startType;
        private String startSite;
        private String startBerth;
        private String aimType;
        private String aimSite;
        private String aimBerth;
        /**
         * Starts as "2" rather than null, so an entry that never calls setCargoHandling still
         * carries that value.
         */
        private String cargoHandling = "2";
        /**
         * Defaults to "2" in the same way as cargoHandling.
         */
        private String rushGoods = "2";
        /**
         * Null until set, and kept apart from the tugs text field; nothing here keeps the two
         * consistent.
         */
        private List<String> tugIds;
        /**
         * This and the next two booleans start false, and their getters use the is- prefix.
         */
        private boolean newItem;
        private boolean supplies;
        private boolean unloading;
        /**
         * Spelled airDraght here and in its accessors, so that spelling is the bean property name.
         */
        private String airDraght;
        /**
         * Path text is stored as given; this class does not read or check any file.
         */
        private String filepath;
        /**
         * Last field of the entry; null until setNotification is called.
         */
        private String notification;

        public String getJobType() {
            return jobType;
        }

        public void setJobType(String jobType) {
            this.jobType = jobType;
        }

        public String getTradeType() {
            return tradeType;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }

        public String getMaxDraft() {
            return maxDraft;
        }

        public void setMaxDraft(String maxDraft) {
            this.maxDraft = maxDraft;
        }

        public String getStartType() {
            return startType;
        }

        public void setStartType(String startType) {
            this.startType = startType;
        }

        public String getStartSite() {
            return startSite;
        }

        public void setStartSite(String startSite) {
            this.startSite = startSite;
        }

        public String getStartBerth() {
            return startBerth;
        }

        public void setStartBerth(String startBerth) {
            this.startBerth = startBerth;
        }

        public String getAimType() {
            return aimType;
        }

        public void setAimType(String aimType) {
            this.aimType = aimType;
        }

        public String getAimSite() {
            return aimSite;
        }

        public void setAimSite(String aimSite) {
            this.aimSite = aimSite;
        }

        public String getAimBerth() {
            return aimBerth;
        }

        public void setAimBerth(String aimBerth) {
            this.aimBerth = aimBerth;
        }

        public String getCargoHandling() {
            return cargoHandling;
        }

        public void setCargoHandling(String cargoHandling) {
            this.cargoHandling = cargoHandling;
        }

        public String getRushGoods() {
            return rushGoods;
        }

        public void setRushGoods(String rushGoods) {
            this.rushGoods = rushGoods;
        }

        public String getCargoName() {
            return cargoName;
        }

        public void setCargoName(String cargoName) {
            this.cargoName = cargoName;
        }

        public String getTideWater() {
            return tideWater;
        }

        public void setTideWater(String tideWater) {
            this.tideWater = tideWater;
        }

        public String getLoadTon() {
            return loadTon;
        }

        public void setLoadTon(String loadTon) {
            this.loadTon = loadTon;
        }

        public String getRelationWharf() {
            return relationWharf;
        }

        public void setRelationWharf(String relationWharf) {
            this.relationWharf = relationWharf;
        }

        /**
         * Returns the held list itself, or null if it was never set, so callers should check for
         * null before iterating.
         */
        public List<String> getTugIds() {
            return tugIds;
        }

        public void setTugIds(List<String> tugIds) {
            this.tugIds = tugIds;
        }

        public String getTugs() {
            return tugs;
        }

        public void setTugs(String tugs) {
            this.tugs = tugs;
        }

        public String getNeedPilot() {
            return needPilot;
        }

        public void setNeedPilot(String needPilot) {
            this.needPilot = needPilot;
        }

        public String getApplicationTime() {
            return applicationTime;
        }

        public void setApplicationTime(String applicationTime) {
            this.applicationTime = applicationTime;
        }

        /**
         * Reads false on a fresh entry, because a boolean field has no null state.
         */
        public boolean isSupplies() {
            return supplies;
        }

        public void setSupplies(boolean supplies) {
            this.supplies = supplies;
        }

        public boolean isUnloading() {
            return unloading;
        }

        public void setUnloading(boolean unloading) {
            this.unloading = unloading;
        }

        public String getStartPlace() {
            return startPlace;
        }

        public void setStartPlace(String startPlace) {
            this.startPlace = startPlace;
        }

        public String getAimPlace() {
            return aimPlace;
        }

        public void setAimPlace(String aimPlace) {
            this.aimPlace = aimPlace;
        }

        /**
         * Plain boolean getter; no code here sets it automatically.
         */
        public boolean isNewItem() {
            return newItem;
        }

        public void setNewItem(boolean newItem) {
            this.newItem = newItem;
        }

        public String getAirDraght() {
            return airDraght;
        }

        public void setAirDraght(String airDraght) {
            this.airDraght = airDraght;
        }

        public String getFilepath() {
            return filepath;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }

        public String getNotification() {
            return notification;
        }

        public void setNotification(String notification) {
            this.notification = notification;
        }
    }

    /**
     * Returns null on a fresh bean, because id, unlike the other String fields, has no ""
     * initializer.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Declared after its accessors; Java allows fields to be declared in any order within a class.
     */
    private String id;
}
