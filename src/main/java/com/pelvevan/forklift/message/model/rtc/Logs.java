/*
 * Data holder for one logged event of a vehicle: identifiers for device, company, fleet, driver
 * and trip, plus position, time, plate, fleet name and colour, driver names and an integer event
 * code. RTCMessage holds a list of these and repeats the same fifteen fields for its own record,
 * so the two classes match field for field.
 */
package com.pelvevan.forklift.message.model.rtc;

/**
 * Unlike Message, neither this class nor RTCMessage implements Serializable, so neither can go
 * through Java serialization as it stands.
 */
public class Logs {
    private String VehicleId;
    private String DeviceId;
    private String CompanyId;
    private String FleetId;
    private String DriverId;
    private String TripId;
    /**
     * Latitude and longitude are plain doubles with no range check; a pair that was never set
     * reads as 0.0, 0.0.
     */
    private double Latitude;
    private double Longitude;
    /**
     * An int, like the other timestamps in these models, so it holds at most 2147483647.
     */
    private int Timestamp;
    private String PlateNumber;
    private String FleetName;
    private String FleetColor;
    private String DriverLastName;
    private String DriverFirstName;
    /**
     * The event kind is a bare int code with no range check; a log whose event was never set reads
     * 0.
     */
    private int LogEvent;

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
}
