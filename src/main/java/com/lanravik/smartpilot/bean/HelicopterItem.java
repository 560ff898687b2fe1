/*
 * Pairs a helicopter id with its display name.
 */
package com.lanravik.smartpilot.bean;

/**
 * 直升机 of the crew pickers; the list shows toString().
 */
public class HelicopterItem {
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

    /**
     * Returns name unchanged, so an unset name makes toString return null, and the id never
     * appears in the label.
     */
    @Override
    public String toString() {
        return name;
    }
}
