/*
 * A plain data holder for one vehicle event record: position, speed, level, driver, fleet and zone
 * details, media paths and a read flag. Every field is reached only through its own getter and
 * setter pair, with no checks, so unset fields read as Java's defaults (null, zero or false).
 */
package com.pelvevan.forklift.message.model;

import java.io.Serializable;

/**
 * Implements Serializable so instances can go through Java serialization; every field here is a
 * primitive or a String, so the whole object serializes with no extra work.
 */
public class Message implements Serializable {
    /**
     * Kept as an int, so no value above 2147483647 can be stored; a wider source value would need
     * a long here and in both accessors.
     */
    private int Timestamp;
    private String VehicleId;
    private String PlateNo;
    private double Longitude;
    private double Latitude;
    private String VideosPath;
    private String ImagesPath;
    /**
     * A String, not a boolean, so callers compare its text rather than test a flag.
     */
    private String IsAuth;
    private String DriverName;
    private int Level;
    private String Event;
    private int Speed;
    private String FleetName;
    private String Mobile;
    private String ZoneName;

    /**
     * The accessors for this field follow the JavaBean boolean form, isRead() and setRead(),
     * rather than getIsRead and setIsRead.
     */
    private boolean isRead;

    public void setVehicleId(String vehicleId) {
        VehicleId = vehicleId;
    }
    public String getVehicleId() {
        return VehicleId;
    }

    public void setTimestamp(int timestamp) {
        Timestamp = timestamp;
    }
    public int getTimestamp() {
        return Timestamp;
    }

    public void setPlateNo(String plateNo) {
        PlateNo = plateNo;
    }
    public String getPlateNo() {
        return PlateNo;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }
    public double getLongitude() {
        return Longitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }
    public double getLatitude() {
        return Latitude;
    }

    public void setVideosPath(String videosPath) {
        VideosPath = videosPath;
    }
    public String getVideosPath() {
        return VideosPath;
    }

    public void setImagesPath(String imagesPath) {
        ImagesPath = imagesPath;
    }
    public String getImagesPath() {
        return ImagesPath;
    }

    public void setLevel(int level) {
        Level = level;
    }
    public int getLevel() {
        return Level;
    }

    public void setEvent(String event) {
        Event = event;
    }
    public String getEvent() {
        return Event;
    }

    public void setFleetName(String fleetName) {
        FleetName = fleetName;
    }
    public String getFleetName() {
        return FleetName;
    }

    public void setSpeed(int speed) {
        Speed = speed;
    }
    public int getSpeed() {
        return Speed;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }
    public String getDriverName() {
        return DriverName;
    }

    public void setIsAuth(String isAuth) {
        IsAuth = isAuth;
    }
    public String getIsAuth() {
        return IsAuth;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }
    public String getMobile() {
        return Mobile;
    }

    public boolean isRead() {
        return isRead;
    }
    public void setRead(boolean read) {
        isRead = read;
    }

    public void setZoneName(String zoneName) {
        ZoneName = zoneName;
    }
    public String getZoneName() {
        return ZoneName;
    }
}
