package com.lanravik.smartpilot.bean;

/**
 * 代理公司 / 港口（Application.port）：id, name, phone, address of an Organization record.
 */
public class Agent extends Organization {

    /**
     * The agency's name, as the evaluation screen's picker shows it.
     */
    @Override
    public String toString() {
        return getName();
    }
}
