/*
 * Serializable record of one maintenance entry for a vehicle. It holds the vehicle identity (id,
 * plate, model name and model object), a category and type, free-text details, media references
 * and a start timestamp. It also holds working hours, cost, the engineer, mileage and a list of
 * attached files. It has only accessors and performs no validation, so every value arrives exactly
 * as a caller or mapper set it.
 */
package com.pelvevan.forklift.bean;

import java.io.Serializable;
import java.util.List;

public class AddMaintenanceBean implements Serializable {

    private String VehicleId;
    private String PlateNo;
    private String ModelName;
    private ModelBean Model;
    /**
     * Primitive, so it reads 0 until set and an unset category cannot be told apart from category
     * 0.
     */
    private int Category;
    private String TypeName;
    private String TypeId;
    private String Items;
    private String Description;
    private String Code;
    private String Video;
    private String Image;
    private String Remark;
    private long TimestampFrom;
    /**
     * WorkingHours, Cost and Mileage are floats that default to 0.0, and float rounding applies.
     * For example, 0.1f is stored as a nearby binary value, not exactly 0.1.
     */
    private float WorkingHours;
    private float Cost;
    private String Engineer;
    private float Mileage;
    /**
     * Null until set; the accessors pass the list reference through, so changes to that list are
     * seen through this bean.
     */
    private List<AttachFile> AttachFiles;

    public void setVehicleId(String VehicleId) {
        this.VehicleId = VehicleId;
    }

    public String getVehicleId() {
        return VehicleId;
    }

    public void setPlateNo(String PlateNo) {
        this.PlateNo = PlateNo;
    }

    public String getPlateNo() {
        return PlateNo;
    }

    public void setModelName(String ModelName) {
        this.ModelName = ModelName;
    }

    public String getModelName() {
        return ModelName;
    }

    public void setModel(ModelBean Model) {
        this.Model = Model;
    }

    public ModelBean getModel() {
        return Model;
    }

    public void setCategory(int Category) {
        this.Category = Category;
    }

    public int getCategory() {
        return Category;
    }

    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeId(String TypeId) {
        this.TypeId = TypeId;
    }

    public String getTypeId() {
        return TypeId;
    }

    public void setItems(String Items) {
        this.Items = Items;
    }

    public String getItems() {
        return Items;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getDescription() {
        return Description;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getCode() {
        return Code;
    }

    public void setVideo(String Video) {
        this.Video = Video;
    }

    public String getVideo() {
        return Video;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public String getImage() {
        return Image;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getRemark() {
        return Remark;
    }

    public void setTimestampFrom(long TimestampFrom) {
        this.TimestampFrom = TimestampFrom;
    }

    public long getTimestampFrom() {
        return TimestampFrom;
    }

    public void setWorkingHours(float WorkingHours) {
        this.WorkingHours = WorkingHours;
    }

    public float getWorkingHours() {
        return WorkingHours;
    }

    public void setCost(float Cost) {
        this.Cost = Cost;
    }

    public float getCost() {
        return Cost;
    }

    public void setEngineer(String Engineer) {
        this.Engineer = Engineer;
    }

    public String getEngineer() {
        return Engineer;
    }

    public void setMileage(float Mileage) {
        this.Mileage = Mileage;
    }

    public float getMileage() {
        return Mileage;
    }

    public void setAttachFiles(List<AttachFile> AttachFiles) {
        this.AttachFiles = AttachFiles;
    }

    public List<AttachFile> getAttachFiles() {
        return AttachFiles;
    }

    /**
     * Key and Type are package-private with no accessors, so only classes in this package can read
     * or set them directly.
     */
    public static class AttachFile {

        String Key;
        String Type;

    }
}
