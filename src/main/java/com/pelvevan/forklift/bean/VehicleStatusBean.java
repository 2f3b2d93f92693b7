/*
 * Holds the vehicle counts Total, Online, Offline and Maintenance as plain ints that default to 0.
 * It is Serializable, so instances can be passed where Java serialization is needed.
 */
package com.pelvevan.forklift.bean;

import java.io.Serializable;

public class VehicleStatusBean implements Serializable {

    private int Total;
    private int Online;
    private int Offline;
    private int Maintenance;

    private static final String TAG = "VehicleStatusBean";

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public int getTotal() {
        return Total;
    }

    public void setOnline(int Online) {
        this.Online = Online;
    }

    public int getOnline() {
        return Online;
    }

    public void setOffline(int Offline) {
        this.Offline = Offline;
    }

    public int getOffline() {
        return Offline;
    }

    public void setMaintenance(int Maintenance) {
        this.Maintenance = Maintenance;
    }

    public int getMaintenance() {
        return Maintenance;
    }

    /**
     * Prints all four counts for logging. No field is derived from the others, so the counts show
     * exactly as they were set.
     */
    @Override
    public String toString() {
        return "VehicleStatusBean{" +
                " Total='" + Total + '\'' +
                ", Online='" + Online + '\'' +
                ", Offline=" + Offline +
                ", Maintenance='" + Maintenance + '\'' +
                '}';
    }
}
