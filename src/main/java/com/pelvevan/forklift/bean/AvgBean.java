/*
 * Serializable pair of floats, a total and an average, both 0.0 until set. Its TAG and toString
 * label it MileageBean.
 */
package com.pelvevan.forklift.bean;

import java.io.Serializable;

public class AvgBean implements Serializable {
    private static final String TAG = "MileageBean";
    private float Total;
    private float Average;

    public void setTotal(float Total) {
        this.Total = Total;
    }

    public float getTotal() {
        return Total;
    }

    public void setAverage(float Average) {
        this.Average = Average;
    }

    public float getAverage() {
        return Average;
    }

    /**
     * Prints both values quoted, for example MileageBean{ Total='12.5', Average='2.5'}.
     */
    @Override
    public String toString() {
        return "MileageBean{" +
                " Total='" + Total + '\'' +
                ", Average='" + Average + '\'' +
                '}';
    }
}
