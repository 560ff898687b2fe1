package com.lanravik.smartpilot.bean;

/**
 * 码头 with its port (evaluation); the same wharf as prediction.Wharf
 */
public class Wharf extends com.lanravik.smartpilot.prediction.Wharf {
    private Port port;

    public Port getPort() {
        return port;
    }

    public void setPort(Port port) {
        this.port = port;
    }

    @Override
    public String toString() {
        return getWharfName();
    }
}
