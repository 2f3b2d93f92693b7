/*
 * Carries one vehicle edit in a fastjson-mapped form. It holds identification, registration and
 * manufacture details, physical figures and organization links, plus add and delete lists of
 * drivers. Accessors only assign or return fields. Nothing converts units, checks ranges or fills
 * defaults, so any meaning of the numbers comes from the code that fills them.
 */
package com.pelvevan.forklift.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class UpdateVehicleBean implements Serializable {

    /**
     * When fastjson parses JSON, a key named either "Id" or "VehicleId" fills this same field.
     */
    @JSONField(alternateNames = {"Id", "VehicleId"})
    private String Id;

    private String ModelId;
    private String PlateNo;
    private String AssetNo;
    /**
     * RegDate, ExpiredDate and ManufactureDate are plain longs that read 0 when never set. This
     * class fixes neither their unit nor their epoch.
     */
    private long RegDate;
    private long ExpiredDate;
    private String ManufactureCode;
    private long ManufactureDate;
    private String Manufacturer;
    private String PortalType;

    /**
     * Primitive fields such as these cannot be null, so an unset value and a real 0 look the same
     * to readers of this bean.
     */
    private float LiftingHeight;
    private int VehicleWeight;

    private int DriverLeftRight;
    private String Remark;
    private String EngineNo;
    private String EngineManufacturer;
    private String FluidPressure;

    /**
     * WeightCoeffient and FluidPressure are kept as text rather than numbers, so no parsing
     * happens here.
     */
    private String WeightCoeffient;
    private String OrganizationId;
    private String FleetId;
    private String PicPath;

    /**
     * Driver changes travel as two separate lists, and both stay null until set.
     */
    private List<String> addDriver;
    private List<String> delDriver;

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return this.Id;
    }

    public void setModelId(String ModelId) {
        this.ModelId = ModelId;
    }

    public String getModelId() {
        return this.ModelId;
    }

    public void setPlateNo(String PlateNo) {
        this.PlateNo = PlateNo;
    }

    public String getPlateNo() {
        return this.PlateNo;
    }

    public void setAssetNo(String AssetNo) {
        this.AssetNo = AssetNo;
    }

    public String getAssetNo() {
        return this.AssetNo;
    }

    public void setRegDate(long RegDate) {
        this.RegDate = RegDate;
    }

    public long getRegDate() {
        return this.RegDate;
    }

    public void setExpiredDate(long ExpiredDate) {
        this.ExpiredDate = ExpiredDate;
    }

    public long getExpiredDate() {
        return this.ExpiredDate;
    }

    public void setManufactureCode(String ManufactureCode) {
        this.ManufactureCode = ManufactureCode;
    }

    public String getManufactureCode() {
        return this.ManufactureCode;
    }

    public void setManufactureDate(long ManufactureDate) {
        this.ManufactureDate = ManufactureDate;
    }

    public long getManufactureDate() {
        return ManufactureDate;
    }

    public void setManufacturer(String Manufacturer) {
        this.Manufacturer = Manufacturer;
    }

    public String getManufacturer() {
        return this.Manufacturer;
    }

    public void setPortalType(String PortalType) {
        this.PortalType = PortalType;
    }

    public String getPortalType() {
        return this.PortalType;
    }

    public void setLiftingHeight(float LiftingHeight) {
        this.LiftingHeight = LiftingHeight;
    }

    public float getLiftingHeight() {
        return this.LiftingHeight;
    }

    public void setVehicleWeight(int VehicleWeight) {
        this.VehicleWeight = VehicleWeight;
    }

    public int getVehicleWeight() {
        return this.VehicleWeight;
    }

    public void setDriverLeftRight(int DriverLeftRight) {
        this.DriverLeftRight = DriverLeftRight;
    }

    public int getDriverLeftRight() {
        return this.DriverLeftRight;
    }

    public void setEngineManufacturer(String EngineManufacturer) {
        this.EngineManufacturer = EngineManufacturer;
    }

    public String getEngineManufacturer() {
        return this.EngineManufacturer;
    }

    public void setEngineNo(String EngineNo) {
        this.EngineNo = EngineNo;
    }

    public String getEngineNo() {
        return this.EngineNo;
    }

    public void setFluidPressure(String FluidPressure) {
        this.FluidPressure = FluidPressure;
    }

    public String getFluidPressure() {
        return this.FluidPressure;
    }

    public void setWeightCoeffient(String WeightCoeffient) {
        this.WeightCoeffient = WeightCoeffient;
    }

    public String getWeightCoeffient() {
        return this.WeightCoeffient;
    }

    public void setOrganizationId(String OrganizationId) {
        this.OrganizationId = OrganizationId;
    }

    public String getOrganizationId() {
        return this.OrganizationId;
    }

    public void setFleetId(String FleetId) {
        this.FleetId = FleetId;
    }

    public String getFleetId() {
        return this.FleetId;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getRemark() {
        return this.Remark;
    }

    public void setPicPath(String PicPath) {
        this.PicPath = PicPath;
    }

    public String getPicPath() {
        return this.PicPath;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getaddDriver.
     * The same holds for delDriver.
     */
    public void  setaddDriver(List<String> addDriver) {
        this.addDriver = addDriver;
    }

    public List<String> getaddDriver() {
        return  this.addDriver;
    }

    public void  setdelDriver(List<String> delDriver) {
        this.delDriver = delDriver;
    }

    public List<String> getdelDriver() {
        return  this.delDriver;
    }
}
