/*
 * No setters exist, so both strings stay exactly as the constructor received them, null included.
 */
package com.lanravik.smartpilot.bean;

/**
 * 名称/值对：name 用于显示，value 用于提交
 */
public class Pair {
    private String name;
    private String value;

    public Pair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
