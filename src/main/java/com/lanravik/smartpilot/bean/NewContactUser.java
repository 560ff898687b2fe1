/*
 * Describes one contact entry: a name, a fax and three separate phone lists, plus outworkers as
 * name-and-phone pairs, grouped by the Integer type. Each list stays null when unset, so each
 * needs its own null check before display.
 */
package com.lanravik.smartpilot.bean;

import java.util.List;

/**
 * 通讯录联系人（单位），按 type 分组显示
 */
public class NewContactUser {
    /**
     * An Integer, not an int, so it can be null; unboxing a null type, as in switch (getType()) or
     * an assignment to an int, throws NullPointerException.
     */
    private Integer type;   // 分组 1/2/3
    private String name;
    private String fax;   // 传真
    private List<String> telephones;   // 手机号码
    private List<String> phones;   // 固定电话
    /**
     * outworkerPhones holds bare numbers, while outworkers pairs each number with a name; nothing
     * here keeps the two in step.
     */
    private List<String> outworkerPhones;   // 外勤电话
    private List<OutworkersPhone> outworkers;   // 外勤人员

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public List<String> getTelephones() {
        return telephones;
    }

    public void setTelephones(List<String> telephones) {
        this.telephones = telephones;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public List<String> getOutworkerPhones() {
        return outworkerPhones;
    }

    public void setOutworkerPhones(List<String> outworkerPhones) {
        this.outworkerPhones = outworkerPhones;
    }

    public List<OutworkersPhone> getOutworkers() {
        return outworkers;
    }

    public void setOutworkers(List<OutworkersPhone> outworkers) {
        this.outworkers = outworkers;
    }

    public static class OutworkersPhone {
        private String name;
        private String phone;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
