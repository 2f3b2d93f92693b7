/*
 * Status of one punch-in, kept as plain fields with a setter and getter each and no logic or
 * validation. The three boolean flags start false and the three long times start at 0, so a fresh
 * instance reads as not finished and not failed until its setters run.
 */
package com.pelvevan.forklift.bean;

/**
 * Unlike ModelBean, OrganizationBean, ReminderBean and RoleBean, this class does not implement
 * Serializable, so it cannot be passed where a Serializable is required.
 */
public class PunchInStatusBean {
    private String Id;
    private String DeviceId;
    private String DriverId;
    private long ModifyTime;
    private long CreateTime;
    private String Type;
    private String VehicleId;
    private String PlateNo;
    /**
     * The boolean getters are named getIsFinished, getIsFailed and getIsUnpermittedDriver rather
     * than the isX form, so JavaBean introspection derives the property names isFinished, isFailed
     * and isUnpermittedDriver from them.
     */
    private boolean IsFinished;
    private boolean IsFailed;
    private boolean IsUnpermittedDriver;
    /**
     * FailedMessage is set independently of IsFailed, and nothing here ties the two together, so a
     * reader should check IsFailed before relying on the message.
     */
    private String FailedMessage;
    private long PunchInTime;

    public void setDriverId(String DriverId) {
        this.DriverId = DriverId;
    }
    public String getDriverId() {
        return DriverId;
    }

    public void setModifyTime(long ModifyTime) {
        this.ModifyTime = ModifyTime;
    }
    public long getModifyTime() {
        return ModifyTime;
    }

    public void setCreateTime(long CreateTime) {
        this.CreateTime = CreateTime;
    }
    public long getCreateTime() {
        return CreateTime;
    }

    public void setDeviceId(String DeviceId) {
        this.DeviceId = DeviceId;
    }
    public String getDeviceId() {
        return DeviceId;
    }

    public void setPunchInTime(long PunchInTime) {
        this.PunchInTime = PunchInTime;
    }
    public long getPunchInTime() {
        return PunchInTime;
    }

    public void setIsFinished(boolean IsFinished) {
        this.IsFinished = IsFinished;
    }
    public boolean getIsFinished() {
        return IsFinished;
    }

    public void setId(String Id) {
        this.Id = Id;
    }
    public String getId() {
        return Id;
    }

    public void setType(String Type) {
        this.Type = Type;
    }
    public String getType() {
        return Type;
    }

    public void setVehicleId(String VehicleId) {
        this.VehicleId = VehicleId;
    }
    public String getVehicleId() {
        return VehicleId;
    }

    public void setIsFailed(boolean IsFailed) {
        this.IsFailed = IsFailed;
    }
    public boolean getIsFailed() {
        return IsFailed;
    }

    public void setFailedMessage(String FailedMessage) {
        this.FailedMessage = FailedMessage;
    }
    public String getFailedMessage() {
        return FailedMessage;
    }

    public void setPlateNo(String PlateNo) {
        this.PlateNo = PlateNo;
    }
    public String getPlateNo() {
        return PlateNo;
    }

    public void setIsUnpermittedDriver(boolean unpermittedDriver) {
        IsUnpermittedDriver = unpermittedDriver;
    }

    public boolean getIsUnpermittedDriver() {
        return IsUnpermittedDriver;
    }
}
