/*
 * Plain holder describing a device by string ids and names. It covers the device itself, its
 * fleet, organization and company, and the linked vehicle. It also holds the plate, main model and
 * model, ICCID and firmware. All fields are strings that stay null until set. Unlike most beans
 * here it does not implement Serializable, so it cannot go into an Intent as a Serializable extra.
 */
package com.pelvevan.forklift.bean;

public class DeviceBean {

    private String Id;
    private String PlateNo;
    private String FleetId;
    private String FleetName;
    private String OrganizationId;
    private String OrganizationName;
    private String CompanyId;
    /**
     * Holds only the vehicle's id, so vehicle details such as the plate have to be set separately
     * in PlateNo.
     */
    private String VehicleId;
    private String MainModel;
    private String Model;
    /**
     * Stored as a string, so any leading zeros of a SIM card identifier are kept.
     */
    private String ICCID;
    private String Firmware;

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return Id;
    }

    public void setPlateNo(String PlateNo) {
        this.PlateNo = PlateNo;
    }

    public String getPlateNo() {
        return PlateNo;
    }

    public void setFleetId(String FleetId) {
        this.FleetId = FleetId;
    }

    public String getFleetId() {
        return FleetId;
    }

    public void setFleetName(String FleetName) {
        this.FleetName = FleetName;
    }

    public String getFleetName() {
        return FleetName;
    }

    public void setOrganizationId(String OrganizationId) {
        this.OrganizationId = OrganizationId;
    }

    public String getOrganizationId() {
        return OrganizationId;
    }

    public void setOrganizationName(String OrganizationName) {
        this.OrganizationName = OrganizationName;
    }

    public String getOrganizationName() {
        return OrganizationName;
    }

    public void setCompanyId(String CompanyId) {
        this.CompanyId = CompanyId;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public void setVehicleId(String VehicleId) {
        this.VehicleId = VehicleId;
    }

    public String getVehicleId() {
        return VehicleId;
    }

    public void setMainModel(String MainModel) {
        this.MainModel = MainModel;
    }

    public String getMainModel() {
        return MainModel;
    }

    public void setModel(String Model) {
        this.Model = Model;
    }

    public String getModel() {
        return Model;
    }

    public void setICCID(String ICCID) {
        this.ICCID = ICCID;
    }

    public String getICCID() {
        return ICCID;
    }

    public void setFirmware(String Firmware) {
        this.Firmware = Firmware;
    }

    public String getFirmware() {
        return Firmware;
    }
}
