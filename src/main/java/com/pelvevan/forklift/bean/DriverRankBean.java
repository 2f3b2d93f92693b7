/*
 * Carries one driver's entry in a ranking: user name, employee number, work seconds and alerts
 * text, with a toString that prints all four.
 */
package com.pelvevan.forklift.bean;

import java.io.Serializable;

public class DriverRankBean implements Serializable {

    private static final String TAG = "DriverRankBean";

    private String UserName;

    private String EmpNo;

    private float WorkSecs;

    private String Alerts;

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setEmpNo(String EmpNo) {
        this.EmpNo = EmpNo;
    }

    public String getEmpNo() {
        return EmpNo;
    }

    /**
     * The int argument is widened to float, so ints above 16,777,216 may round; for example
     * 16,777,217 is stored as 16,777,216.
     */
    public void setWorkSecs(int WorkSecs) {
        this.WorkSecs = WorkSecs;
    }

    public float getWorkSecs() {
        return WorkSecs;
    }

    public void setAlerts(String Alerts) {
        this.Alerts = Alerts;
    }

    public String getAlerts() {
        return Alerts;
    }

    @Override
    public String toString() {
        // WorkSecs prints in float form, so a value of 90 shows as '90.0'.
        return "DriverRankBean{" +
                " UserName='" + UserName + '\'' +
                " EmpNo='" + EmpNo + '\'' +
                ", WorkSecs='" + WorkSecs + '\'' +
                ", Alerts=" + Alerts +
                '}';
    }
}
