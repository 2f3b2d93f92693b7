/*
 * Holds one usage entry for vehicles: a date kept as text, the total seconds as a float and a
 * percentage as a float. It is Serializable so it can be passed where Java serialization is
 * needed.
 */
package com.pelvevan.forklift.bean;

import java.io.Serializable;

public class VehicleUsageBean implements Serializable {

    private String Date;
    private float TotalSecs;
    private float Percentage;

    private static final String TAG = "VehicleUsageBean";

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getDate() {
        return Date;
    }

    public void setTotalSecs(float TotalSecs) {
        this.TotalSecs = TotalSecs;
    }

    public float getTotalSecs() {
        return TotalSecs;
    }

    public void setPercentage(float Percentage) {
        this.Percentage = Percentage;
    }

    public float getPercentage() {
        return Percentage;
    }

    /**
     * Prints the date, total seconds and percentage as set, with no rounding or formatting.
     */
    @Override
    public String toString() {
        return "VehicleUsageBean{" +
                " Date='" + Date + '\'' +
                ", TotalSecs='" + TotalSecs + '\'' +
                ", Percentage=" + Percentage +
                '}';
    }
}
