/*
 * Pairs a type name with its count; value is an int, so a missing count reads as 0, not null.
 */
package com.lanravik.smartpilot.bean;

/**
 * 按作业类型（靠/离/移）统计的数量
 */
public class JobType {
    private String name;
    private int value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
