package com.lanravik.smartpilot.prediction;

/**
 * The organisation record of the prediction module (ShipInfo.orgAgent, MyPrediction agent/area/port).
 * Same record as bean.Organization, which is Serializable as ShipInfo and MyPrediction need.
 */
public class Organization extends com.lanravik.smartpilot.bean.Organization {
}
