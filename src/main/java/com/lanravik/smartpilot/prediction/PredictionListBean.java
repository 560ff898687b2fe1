/*
 * Wraps the list of ship predictions in one shipPredictions field; the list is null until
 * setShipPredictions is called.
 */
package com.lanravik.smartpilot.prediction;

import java.util.List;

/**
 * 船舶预报列表
 */
public class PredictionListBean {
    private List<MyPrediction> shipPredictions;

    public List<MyPrediction> getShipPredictions() {
        return shipPredictions;
    }

    public void setShipPredictions(List<MyPrediction> shipPredictions) {
        this.shipPredictions = shipPredictions;
    }
}
