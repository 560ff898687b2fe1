/*
 * Wraps a job's arrive time as a string; the detail screen reads it through PredictionJob's
 * application field.
 */
package com.lanravik.smartpilot.prediction;

import java.io.Serializable;

public class PredictionJobApplication   implements Serializable {
    private String arriveTime;

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }
}
