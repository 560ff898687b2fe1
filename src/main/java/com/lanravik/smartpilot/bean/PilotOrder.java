/*
 * Describes a pilot group through its id, name, two member users, a scheduling position, a status
 * value and a selection flag; getMember builds a display string from the two members' names.
 */
package com.lanravik.smartpilot.bean;

import com.lanravik.smartpilot.pilotorder.PilotGroupStatus;

/**
 * 引水组信息
 */
public class PilotOrder {
    private String groupId;//引水组id
    private String groupName;//引水组名称
    private PilotGroupUser mainPilot;//主引水
    private PilotGroupUser subPilot;//副引水
    /**
     * order defaults to 0 and is not checked against other groups, so duplicate positions are not
     * rejected here.
     */
    private int order;//排程顺序
    private PilotGroupStatus groupStatus;//引水组状态
    /**
     * selected starts false and is changed only through setSelected.
     */
    private boolean selected=false;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public PilotGroupUser getMainPilot() {
        return mainPilot;
    }

    public void setMainPilot(PilotGroupUser mainPilot) {
        this.mainPilot = mainPilot;
    }

    public PilotGroupUser getSubPilot() {
        return subPilot;
    }

    public void setSubPilot(PilotGroupUser subPilot) {
        this.subPilot = subPilot;
    }

    /**
     * Joins the main and sub pilot names with one space, skipping a missing pilot or null name:
     * "A" and "B" give "A B", main "A" alone gives "A " with a trailing space, sub "B" alone gives
     * "B", and neither gives "".
     */
    public String getMember(){
        String member = "";
        if(mainPilot!=null && mainPilot.getUserName()!=null) {
            member = mainPilot.getUserName() + " ";
        }
        if(subPilot!=null && subPilot.getUserName()!=null) {
            member += subPilot.getUserName();
        }
        return member;
    }

    public PilotGroupStatus getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(PilotGroupStatus groupStatus) {
        this.groupStatus = groupStatus;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
