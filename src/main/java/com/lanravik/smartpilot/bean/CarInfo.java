package com.lanravik.smartpilot.bean;

/**
 * 车辆 (api/config/cars/all, the car picker of the car application)
 */
public class CarInfo {
    private String id;
    private String carName;
    private String plateNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    /**
     * Label of the car picker: name and plate number.
     */
    @Override
    public String toString() {
        return plateNumber == null ? carName : carName + " " + plateNumber;
    }
}
