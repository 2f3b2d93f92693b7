/*
 * Holds one date's inspection counts (online, uninspected, failed, passed) as a plain data object
 * with getters and setters, plus a toString for logging.
 */
package com.pelvevan.forklift.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be put into an Android Intent or Bundle as an extra.
 */
public class InspectionResultBean implements Serializable {

    private static final String TAG = "VehicleUsageBean";
    private String Date;
    private int Online;
    private int Uninspect;
    private int Fail;
    private int Pass;

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getDate() {
        return this.Date;
    }

    public void setOnline(int Online) {
        this.Online = Online;
    }

    public int getOnline() {
        return this.Online;
    }

    public void setUninspect(int Uninspect) {
        this.Uninspect = Uninspect;
    }

    public int getUninspect() {
        return this.Uninspect;
    }

    public void setFail(int Fail) {
        this.Fail = Fail;
    }

    public int getFail() {
        return this.Fail;
    }

    public void setPass(int Pass) {
        this.Pass = Pass;
    }

    public int getPass() {
        return this.Pass;
    }

    @Override
    public String toString() {
        // Online and Fail are printed inside quotes, while Uninspect and Pass are printed bare.
        return "InspectionResultBean{" +
                " Date='" + Date + '\'' +
                ", Online='" + Online + '\'' +
                ", Uninspect=" + Uninspect +
                ", Fail='" + Fail + '\'' +
                ", Pass=" + Pass +
                '}';
    }
}
