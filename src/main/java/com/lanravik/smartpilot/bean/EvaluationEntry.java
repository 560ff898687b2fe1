/*
 * Lists what can be rated for one job: an organization, a ship and any number of wharves, each
 * reduced to an id and a display name. Three small nested types carry these pairs, and each names
 * its fields differently. All references stay null until set, so callers must check each one
 * before building rating rows.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 评价对象 of one job (getCommonModel): the agency, the ship and the wharves to rate
 */
public class EvaluationEntry {
    private OrganizationInner organization;
    private ShipInner ship;
    /**
     * This is a list because several wharves can be rated for one job, unlike the single
     * organization and ship.
     */
    private List<WharfInner> wharfList;

    public OrganizationInner getOrganization() {
        return organization;
    }

    public void setOrganization(OrganizationInner organization) {
        this.organization = organization;
    }

    public ShipInner getShip() {
        return ship;
    }

    public void setShip(ShipInner ship) {
        this.ship = ship;
    }

    public List<WharfInner> getWharfList() {
        return wharfList;
    }

    public void setWharfList(List<WharfInner> wharfList) {
        this.wharfList = wharfList;
    }

    public static class OrganizationInner {
        private String id;
        private String name;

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
    }

    /**
     * ShipInner calls its display field cname, not name as in OrganizationInner, so code that
     * builds labels must use the right getter for each type.
     */
    public static class ShipInner {
        private String id;
        private String cname;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }
    }

    /**
     * Wharf fields carry a wharf prefix (wharfId, wharfName), while the other two nested types use
     * a plain id.
     */
    public static class WharfInner {
        private String wharfId;
        private String wharfName;

        public String getWharfId() {
            return wharfId;
        }

        public void setWharfId(String wharfId) {
            this.wharfId = wharfId;
        }

        public String getWharfName() {
            return wharfName;
        }

        public void setWharfName(String wharfName) {
            this.wharfName = wharfName;
        }
    }
}
