/*
 * Holds one vehicle's registration, manufacture, engine, fleet, device and audit data as a fleet
 * resource. It can also hold the vehicle's model, its permitted drivers and an in-memory picture.
 * Besides plain accessors, it answers whether a device is bound, how many drivers are permitted
 * and whether a given driver id is among them. UserBean.VehicleDTO reads its id, plate, asset
 * number, model, model name and device id when it builds a reduced copy.
 */
package com.pelvevan.forklift.bean;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class VehicleBean extends FleetResourceBean {

    /**
     * While parsing, the id is accepted under either the "Id" key or the "VehicleId" key, so
     * payloads that use either name fill the same field.
     */
    @JSONField(alternateNames = {"Id", "VehicleId"})
    private String Id;
    private String CompanyId;
    private String ModelId;
    private String PlateNo;
    private String AssetNo;
    private long RegDate;
    private long ExpiredDate;
    private String ManufactureCode;
    private long ManufactureDate;
    private String Manufacturer;
    private String PortalType;
    private float LiftingHeight;
    private String VehicleWeight;
    private int DriverLeftRight;
    private String EngineManufacturer;
    private String EngineNo;
    private String FluidPressure;
    private String WeightCoeffient;
    private String Remark;
    private String OrganizationId;
    private String FleetId;
    private String FleetName;
    private String DeviceId;
    private String PicPath;
    private String CreatorId;
    private String Creator;
    private long CreateTime;
    private String ModifierId;
    private String Modifier;
    private long ModifyTime;
    /*************车型************/
    private ModelBean Model;
    /**
     * This list holds the drivers permitted to operate this vehicle. It may be null, and the
     * permit methods below treat null as an empty list.
     */
    private List<Driver> Driver;
    /**
     * The picture is held only on the object in memory. Nothing in this class loads or recycles
     * it.
     */
    private Bitmap bitmap;

    @Override
    public void setId(String Id) {
        this.Id = Id;
    }

    @Override
    public String getId() {
        return Id;
    }

    public void setCompanyId(String CompanyId) {
        this.CompanyId = CompanyId;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public void setModelId(String ModelId) {
        this.ModelId = ModelId;
    }

    public String getModelId() {
        return ModelId;
    }

    public void setPlateNo(String PlateNo) {
        this.PlateNo = PlateNo;
    }

    public String getPlateNo() {
        return PlateNo;
    }

    public void setAssetNo(String AssetNo) {
        this.AssetNo = AssetNo;
    }

    public String getAssetNo() {
        return AssetNo;
    }

    public void setRegDate(long RegDate) {
        this.RegDate = RegDate;
    }

    public long getRegDate() {
        return RegDate;
    }

    public void setExpiredDate(long ExpiredDate) {
        this.ExpiredDate = ExpiredDate;
    }

    public long getExpiredDate() {
        return ExpiredDate;
    }

    public void setManufactureCode(String ManufactureCode) {
        this.ManufactureCode = ManufactureCode;
    }

    public String getManufactureCode() {
        return ManufactureCode;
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
        return Manufacturer;
    }

    public void setPortalType(String PortalType) {
        this.PortalType = PortalType;
    }

    public String getPortalType() {
        return PortalType;
    }

    public void setLiftingHeight(float LiftingHeight) {
        this.LiftingHeight = LiftingHeight;
    }

    public float getLiftingHeight() {
        return LiftingHeight;
    }

    public void setVehicleWeight(String VehicleWeight) {
        this.VehicleWeight = VehicleWeight;
    }

    public String getVehicleWeight() {
        return VehicleWeight;
    }

    public void setDriverLeftRight(int DriverLeftRight) {
        this.DriverLeftRight = DriverLeftRight;
    }

    public int getDriverLeftRight() {
        return DriverLeftRight;
    }

    public void setEngineManufacturer(String EngineManufacturer) {
        this.EngineManufacturer = EngineManufacturer;
    }

    public String getEngineManufacturer() {
        return EngineManufacturer;
    }

    public void setEngineNo(String EngineNo) {
        this.EngineNo = EngineNo;
    }

    public String getEngineNo() {
        return EngineNo;
    }

    public void setFluidPressure(String FluidPressure) {
        this.FluidPressure = FluidPressure;
    }

    public String getFluidPressure() {
        return FluidPressure;
    }

    public void setWeightCoeffient(String WeightCoeffient) {
        this.WeightCoeffient = WeightCoeffient;
    }

    public String getWeightCoeffient() {
        return WeightCoeffient;
    }

    public void setOrganizationId(String OrganizationId) {
        this.OrganizationId = OrganizationId;
    }

    public String getOrganizationId() {
        return OrganizationId;
    }

    public void setFleetId(String FleetId) {
        this.FleetId = FleetId;
    }

    /**
     * These overrides return the vehicle's own fleet fields, so a vehicle is grouped under the
     * fleet stored on it.
     */
    @Override
    public String getFleetId() {
        return FleetId;
    }

    public void setFleetName(String FleetName) {
        this.FleetName = FleetName;
    }

    @Override
    public String getFleetName() {
        return FleetName;
    }

    public void setDeviceId(String DeviceId) {
        this.DeviceId = DeviceId;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setPicPath(String PicPath) {
        this.PicPath = PicPath;
    }

    public String getPicPath() {
        return PicPath;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setCreatorId(String CreatorId) {
        this.CreatorId = CreatorId;
    }

    public String getCreatorId() {
        return CreatorId;
    }

    public void setCreator(String Creator) {
        this.Creator = Creator;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreateTime(long CreateTime) {
        this.CreateTime = CreateTime;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public void setModifierId(String ModifierId) {
        this.ModifierId = ModifierId;
    }

    public String getModifierId() {
        return ModifierId;
    }

    public void setModifier(String Modifier) {
        this.Modifier = Modifier;
    }

    public String getModifier() {
        return Modifier;
    }

    public void setModifyTime(long ModifyTime) {
        this.ModifyTime = ModifyTime;
    }

    public long getModifyTime() {
        return ModifyTime;
    }

    public void setModel(ModelBean Model) {
        this.Model = Model;
    }

    public ModelBean getModel() {
        return Model;
    }

    public void setDriver(List<Driver> Driver) {
        this.Driver = Driver;
    }

    public List<Driver> getDriver() {
        return Driver;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isHasDevice()
    {
        // Both null and empty mean no device. A DeviceId of "" gives false, and "D1" gives true.
        return DeviceId != null && !DeviceId.isEmpty();
    }

    //获取允许驾驶此车的司机的数量
    @JSONField(serialize = false)
    public int getPermitDriverCount()
    {
        // A null list counts as 0. Null entries inside the list are still counted by size.
        return Driver != null ? Driver.size() : 0;
    }

    //判断司机是否允许操作这辆车
    public boolean isPermitDriver(@NonNull String driverId)
    {
        // Scans the driver list in order and stops at the first driver whose id equals driverId
        // exactly. Drivers that are null, or have a null or empty id, are skipped. For ids ["a",
        // null, "b"], "b" gives true. Because empty ids are skipped, "" always gives false.
        boolean isPermitDriver = false;
        if(Driver != null)
        {
            for(Driver driver:Driver)
            {
                if(driver != null && driver.getId() != null && !driver.getId().isEmpty())
                {
                    if(driver.getId().equals(driverId))
                    {
                        isPermitDriver = true;
                        break;
                    }
                }
            }
        }
        return isPermitDriver;
    }

    /**
     * Prints only a subset of the fields. The plate appears under the label PlateNumber, and the
     * driver list is printed as DriverIds using each driver's own toString.
     */
    @Override
    public String toString() {
        return "VehicleBean{" +
                "CompanyId='" + CompanyId + '\'' +
                ", ModifyTime=" + ModifyTime +
                ", FleetId='" + FleetId + '\'' +
                ", CreateTime=" + CreateTime +
                ", Id='" + Id + '\'' +
                ", Model='" + Model + '\'' +
                ", FleetName='" + FleetName + '\'' +
                ", PlateNumber='" + PlateNo + '\'' +
                ", DeviceId=" + DeviceId +
                ", DriverIds=" + Driver +
                '}';
    }
}
