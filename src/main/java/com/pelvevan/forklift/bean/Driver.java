/*
 * Serializable driver record with an id, an employee number and a name.
 */
package com.pelvevan.forklift.bean;

import java.io.Serializable;

public class Driver implements Serializable {
    private String Id;
    private String EmpNo;
    private String DriverName;

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return Id;
    }

    public void setEmpNo(String EmpNo) {
        this.EmpNo = EmpNo;
    }

    public String getEmpNo() {
        return EmpNo;
    }

    public void setDriverName(String DriverName) {
        this.DriverName = DriverName;
    }

    public String getDriverName() {
        return DriverName;
    }

    /**
     * Prints fixed empty placeholders rather than the field values, so every driver logs as
     * Driver{Id='', DriverName=''}.
     */
    @Override
    public String toString() {
        return "Driver{" +
                "Id=''" +
                ", DriverName=''" +
                '}';
    }
}
