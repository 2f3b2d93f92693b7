package com.pelvevan.forklift.management.vehicle.calibration.bean;

/**
 * Calibration state of one vehicle. DMSCalibrated is 0 or 1; PDCalibrated is a bit field, bit 0
 * the front camera and bit 1 the rear.
 */
public class CalibrationStateBean {
    private String Id;
    private int DMSCalibrated;
    private int PDCalibrated;

    public void setId(String Id) {
        this.Id = Id;
    }
    public String getId() {
        return Id;
    }

    public void setDMSCalibrated(int DMSCalibrated) {
        this.DMSCalibrated = DMSCalibrated;
    }
    public int getDMSCalibrated() {
        return DMSCalibrated;
    }

    public void setPDCalibrated(int PDCalibrated) {
        this.PDCalibrated = PDCalibrated;
    }
    public int getPDCalibrated() {
        return PDCalibrated;
    }
}
