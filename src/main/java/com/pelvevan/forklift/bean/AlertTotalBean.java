/*
 * Holds one integer count for each of twelve alert kinds, including collision, unpermitted driver,
 * phone, fatigue, smoking, front and rear critical, and blocked camera. The remaining kinds are no
 * seat belt, speeding, and leaving and entering a zone. The class is Serializable and has only
 * getters, setters and a text form for logging. No totals or checks are computed here.
 */
package com.pelvevan.forklift.bean;

import java.io.Serializable;

public class AlertTotalBean implements Serializable {
    private static final String TAG = "AlertTotalBean";
    /**
     * Every counter is a primitive int, so any count never set reads 0, the same as a real count
     * of zero.
     */
    private int Collision;
    private int UnpermittedDriver;
    private int Phone;
    private int Fatigue;
    private int Smoking;
    private int FrontCritical;
    private int RearCritical;
    private int BlockedCamera;
    private int NoSeatBelt;
    private int Speeding;
    private int LeaveZone;
    private int EnterZone;

    public void setCollision(int Collision) {
        this.Collision = Collision;
    }

    public int getCollision() {
        return Collision;
    }

    public void setUnpermittedDriver(int UnpermittedDriver) {
        this.UnpermittedDriver = UnpermittedDriver;
    }

    public int getUnpermittedDriver() {
        return UnpermittedDriver;
    }

    public void setPhone(int Phone) {
        this.Phone = Phone;
    }

    public int getPhone() {
        return Phone;
    }

    public void setFatigue(int Fatigue) {
        this.Fatigue = Fatigue;
    }

    public int getFatigue() {
        return Fatigue;
    }

    public void setSmoking(int Smoking) {
        this.Smoking = Smoking;
    }

    public int getSmoking() {
        return Smoking;
    }

    public void setFrontCritical(int FrontCritical) {
        this.FrontCritical = FrontCritical;
    }

    public int getFrontCritical() {
        return FrontCritical;
    }

    public void setRearCritical(int RearCritical) {
        this.RearCritical = RearCritical;
    }

    public int getRearCritical() {
        return RearCritical;
    }

    public void setBlockedCamera(int BlockedCamera) {
        this.BlockedCamera = BlockedCamera;
    }

    public int getBlockedCamera() {
        return BlockedCamera;
    }

    public void setSpeeding(int Speeding) {
        this.Speeding = Speeding;
    }

    public int getSpeeding() {
        return Speeding;
    }

    public void setLeaveZone(int LeaveZone) {
        this.LeaveZone = LeaveZone;
    }

    public int getLeaveZone() {
        return LeaveZone;
    }

    public void setNoSeatBelt(int NoSeatBelt) {
        this.NoSeatBelt = NoSeatBelt;
    }

    public int getNoSeatBelt() {
        return NoSeatBelt;
    }

    public void setEnterZone(int EnterZone) {
        this.EnterZone = EnterZone;
    }

    public int getEnterZone() {
        return EnterZone;
    }

    /**
     * Phone and FrontCritical are printed unquoted, and the other ten counts are wrapped in single
     * quotes. For example, Collision 3 and Phone 2 give " Collision='3'" followed later by ",
     * Phone=2".
     */
    @Override
    public String toString() {
        return "AlertTotalBean{" +
                " Collision='" + Collision + '\'' +
                ", UnpermittedDriver='" + UnpermittedDriver + '\'' +
                ", Phone=" + Phone +
                ", Fatigue='" + Fatigue + '\'' +
                ", Smoking='" + Smoking + '\'' +
                ", FrontCritical=" + FrontCritical +
                ", RearCritical='" + RearCritical + '\'' +
                ", BlockedCamera='" + BlockedCamera + '\'' +
                ", NoSeatBelt='" + NoSeatBelt + '\'' +
                ", Speeding='" + Speeding + '\'' +
                ", LeaveZone='" + LeaveZone + '\'' +
                ", EnterZone='" + EnterZone + '\'' +
                '}';
    }
}
