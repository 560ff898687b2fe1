/*
 * Holds the prediction id used to query a single prediction job.
 */
package com.lanravik.smartpilot.prediction;

public class PredictionJobQuery {
    private String predictionId;

    public String getPredictionId() {
        return predictionId;
    }

    public void setPredictionId(String predictionId) {
        this.predictionId = predictionId;
    }
}
