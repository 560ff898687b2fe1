/*
 * Holds one reputation evaluation as plain data: the organization id and average score, the
 * related organization, ship and wharf, and a list of tag texts, all reached through getters and
 * setters.
 */
package com.lanravik.smartpilot.base;

import com.lanravik.smartpilot.bean.Organization;
import com.lanravik.smartpilot.bean.Ship;
import com.lanravik.smartpilot.bean.Wharf;

import java.util.List;

public class ReputeEvaluationBean  {

    /**
     * orgId : 管养单位ID
     * reputationTagsList : 评分内容列表
     * average : 平均分
     */

    private String orgId;
    /**
     * A primitive float, so it reads 0.0 until it is set.
     */
    private float average;
    private Organization org;
    private Ship ship;
    private Wharf wharf;

    /**
     * Null until it is set; callers must check before iterating.
     */
    private List<ReputationTag> reputationTagsList;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public List<ReputationTag> getReputationTagsList() {
        return reputationTagsList;
    }

    public void setReputationTagsList(List<ReputationTag> reputationTagsList) {
        this.reputationTagsList = reputationTagsList;
    }

    public float getAverage() {
        return average;
    }

    public void setAverage(float average) {
        this.average = average;
    }

    public Organization getOrg() {
        return org;
    }

    public void setOrg(Organization org) {
        this.org = org;
    }

    public Ship getShip() {
        return ship;
    }

    public void setShip(Ship ship) {
        this.ship = ship;
    }

    public Wharf getWharf() {
        return wharf;
    }

    public void setWharf(Wharf wharf) {
        this.wharf = wharf;
    }

    /**
     * Static nested, so tags can be created without an enclosing evaluation instance.
     */
    public static class ReputationTag {
        private String tagContent;

        public String getTagContent() {
            return tagContent;
        }

        public void setTagContent(String tagContent) {
            this.tagContent = tagContent;
        }
    }
}
