/*
 * Holds a total count and an online count, both defaulting to 0, with a toString that prints each
 * in quotes.
 */
package com.pelvevan.forklift.bean;

import java.io.Serializable;

public class DriverStatusBean implements Serializable {

    private static final String TAG = "DriverStatusBean";

    private int Total;

    private int Online;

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

    /**
     * Nothing checks that Online stays at or below Total; both values print exactly as they were
     * set.
     */
    @Override
    public String toString() {
        return "DriverStatusBean{" +
                " Total='" + Total + '\'' +
                ", Online='" + Online + '\'' +
                '}';
    }
}
