package com.lanravik.smartpilot.bean;

/**
 * 交通船 (pilot boat) of the crew pickers; the list shows toString().
 */
public class BoatItem {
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

    @Override
    public String toString() {
        return name;
    }
}
