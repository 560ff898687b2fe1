package com.lanravik.smartpilot.prediction;

import java.io.Serializable;

/**
 * 拖轮。Serializable because PredictionJob and TugResponse hold it.
 */
public class Tug implements Serializable {
    private String tugId;
    private String name;
    /**
     * Selection state in the tug dialogs; not part of the server data.
     */
    private boolean check;

    public String getTugId() {
        return tugId;
    }

    public void setTugId(String tugId) {
        this.tugId = tugId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
