/*
 * Data holder for a vehicle's real-time record: the same fifteen identity, position and event
 * fields as Logs, plus a status string, a last timestamp, a TTL, an Ago count and a list of Logs
 * entries. It has no behaviour beyond getter and setter pairs, so whatever fills it decides how
 * these fields relate to each other.
 */
package com.pelvevan.forklift.message.model.rtc;

import java.util.List;

public class RTCMessage {
    private String VehicleId;
    private String DeviceId;
    private String CompanyId;
    private String FleetId;
    private String DriverId;
    private String TripId;
    private double Latitude;
    private double Longitude;
    private int Timestamp;
    private String PlateNumber;
    private String FleetName;
    private String FleetColor;
    private String DriverLastName;
    private String DriverFirstName;
    private int LogEvent;
    /**
     * Status, LastTimestamp, TTL, Logs and Ago are the only fields Logs lacks; everything above
     * mirrors Logs name for name, so copying between the two is a field-by-field match.
     */
    private String Status;
    private int LastTimestamp;
    private int TTL;
    /**
     * The field and its element type share the name Logs; Java keeps type names and variable names
     * apart, so List<Logs> in the accessors still refers to the class.
     */
    private List<Logs> Logs;
    private int Ago;

    public void setVehicleId(String vehicleId) {
        VehicleId = vehicleId;
    }
    public String getVehicleId() {
        return VehicleId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }
    public String getDeviceId() {
        return DeviceId;
    }

    public void setCompanyId(String companyId) {
        CompanyId = companyId;
    }
    public String getCompanyId() {
        return CompanyId;
    }

    public void setFleetId(String fleetId) {
        FleetId = fleetId;
    }
    public String getFleetId() {
        return FleetId;
    }

    public void setDriverId(String driverId) {
        DriverId = driverId;
    }
    public String getDriverId() {
        return DriverId;
    }

    public void setTripId(String tripId) {
        TripId = tripId;
    }
    public String getTripId() {
        return TripId;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }
    public double getLatitude() {
        return Latitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }
    public double getLongitude() {
        return Longitude;
    }

    public void setTimestamp(int timestamp) {
        Timestamp = timestamp;
    }
    public int getTimestamp() {
        return Timestamp;
    }

    public void setPlateNumber(String plateNumber) {
        PlateNumber = plateNumber;
    }
    public String getPlateNumber() {
        return PlateNumber;
    }

    public void setFleetName(String fleetName) {
        FleetName = fleetName;
    }
    public String getFleetName() {
        return FleetName;
    }

    public void setFleetColor(String fleetColor) {
        FleetColor = fleetColor;
    }
    public String getFleetColor() {
        return FleetColor;
    }

    public void setDriverLastName(String driverLastName) {
        DriverLastName = driverLastName;
    }
    public String getDriverLastName() {
        return DriverLastName;
    }

    public void setDriverFirstName(String driverFirstName) {
        DriverFirstName = driverFirstName;
    }
    public String getDriverFirstName() {
        return DriverFirstName;
    }

    public void setLogEvent(int logEvent) {
        LogEvent = logEvent;
    }
    public int getLogEvent() {
        return LogEvent;
    }

    public void setStatus(String status) {
        Status = status;
    }
    public String getStatus() {
        return Status;
    }

    public void setLastTimestamp(int lastTimestamp) {
        LastTimestamp = lastTimestamp;
    }
    public int getLastTimestamp() {
        return LastTimestamp;
    }

    /**
     * Must write this.TTL because the parameter is also named TTL and shadows the field; the other
     * setters avoid this by using a lower-case parameter name.
     */
    public void setTTL(int TTL) {
        this.TTL = TTL;
    }
    public int getTTL() {
        return TTL;
    }

    /**
     * Stores the caller's list itself, and getLogs hands that same reference back, so changes made
     * through either side show in both; null is accepted and returned as is.
     */
    public void setLogs(List<Logs> logs) {
        Logs = logs;
    }
    public List<Logs> getLogs() {
        return Logs;
    }

    public void setAgo(int ago) {
        Ago = ago;
    }
    public int getAgo() {
        return Ago;
    }
}
