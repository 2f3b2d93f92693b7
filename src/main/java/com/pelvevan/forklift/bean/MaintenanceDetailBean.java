/*
 * Carries one maintenance order in full. It records the vehicle and category, the mileage and type
 * of this job and of the latest earlier one, and the chosen items, description, code, attachments
 * and remark. It also keeps the time span, working hours, cost and engineer, and the create,
 * approve and close stages, each with user id, user name, time and remark. Each field has a
 * matching getter and setter, so a JSON library can fill it, and the class can be written with
 * Java serialization.
 */
package com.pelvevan.forklift.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and older serialized copies then fail to read.
 */
public class MaintenanceDetailBean implements Serializable {

    private String Id;

    private String Vehicle;

    /**
     * Primitive, so a value that is never set reads as 0, the same as an explicit 0.
     */
    private int Category;

    /**
     * Primitive long, 0 until set; the other timestamp fields below follow the same rule.
     */
    private long LatestMaintenanceTimestamp;

    private int LatestCategory;

    /**
     * Mileage of this order, kept beside LatestMileage of the previous one so both can be shown or
     * compared.
     */
    private float Mileage;

    private float LatestMileage;

    private String LatestTypeId;

    private String LatestTypeName;

    private String TypeId;

    private String TypeName;

    /**
     * Item data as a single string, separate from the Items list below; the two are set
     * independently and nothing here keeps them in step.
     */
    private String TypeItems;

    /**
     * setItems keeps the caller's list itself; whether the bean serializes depends on that list's
     * implementation being Serializable.
     */
    private List<String> Items;

    private String Description;

    private String Code;

    private String AttachFiles;

    private String Remark;

    /**
     * Start and end of the job; nothing here checks that TimestampFrom is not after TimestampTo.
     */
    private long TimestampFrom;

    private long TimestampTo;

    private float WorkingHours;

    private float Cost;

    private String Engineer;

    /**
     * The creation stage is kept as user id, display name and CreateTime.
     */
    private String CreateUserId;

    private String CreateUser;

    private long CreateTime;

    private String Status;

    /**
     * The approval stage has an id, name and time, plus both ApproveAdvice and ApproveRemark as
     * separate strings.
     */
    private String ApproveUserId;

    private String ApproveUser;

    private long ApproveTime;

    private String ApproveAdvice;

    private String ApproveRemark;

    /**
     * The closing stage mirrors the approval stage, with a user id, name, time and remark.
     */
    private String CloseUserId;

    private String CloseUser;

    private long CloseTime;

    private String CloseRemark;

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return Id;
    }

    public void setVehicle(String Vehicle) {
        this.Vehicle = Vehicle;
    }

    public String getVehicle() {
        return Vehicle;
    }

    public void setCategory(int Category) {
        this.Category = Category;
    }

    public int getCategory() {
        return Category;
    }

    public void setLatestMaintenanceTimestamp(long LatestMaintenanceTimestamp) {
        this.LatestMaintenanceTimestamp = LatestMaintenanceTimestamp;
    }

    public long getLatestMaintenanceTimestamp() {
        return LatestMaintenanceTimestamp;
    }

    public void setLatestCategory(int LatestCategory) {
        this.LatestCategory = LatestCategory;
    }

    public int getLatestCategory() {
        return LatestCategory;
    }

    public void setMileage(float Mileage) {
        this.Mileage = Mileage;
    }

    public float getMileage() {
        return Mileage;
    }

    public void setLatestMileage(float LatestMileage) {
        this.LatestMileage = LatestMileage;
    }

    public float getLatestMileage() {
        return LatestMileage;
    }

    public void setLatestTypeId(String LatestTypeId) {
        this.LatestTypeId = LatestTypeId;
    }

    public String getLatestTypeId() {
        return LatestTypeId;
    }

    public void setLatestTypeName(String LatestTypeName) {
        this.LatestTypeName = LatestTypeName;
    }

    public String getLatestTypeName() {
        return LatestTypeName;
    }


    public void setTypeId(String TypeId) {
        this.TypeId = TypeId;
    }

    public String getTypeId() {
        return TypeId;
    }

    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeItems(String TypeItems) {
        this.TypeItems = TypeItems;
    }

    public String getTypeItems() {
        return TypeItems;
    }

    /**
     * Stores the reference as given; later edits to the caller's list show up here.
     */
    public void setItems(List<String> Items) {
        this.Items = Items;
    }

    public List<String> getItems() {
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

    public void setAttachFiles(String AttachFiles) {
        this.AttachFiles = AttachFiles;
    }

    public String getAttachFiles() {
        return AttachFiles;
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

    public void setTimestampTo(long TimestampTo) {
        this.TimestampTo = TimestampTo;
    }

    public long getTimestampTo() {
        return TimestampTo;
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

    public void setCreateUserId(String CreateUserId) {
        this.CreateUserId = CreateUserId;
    }

    public String getCreateUserId() {
        return CreateUserId;
    }

    public void setCreateUser(String CreateUser) {
        this.CreateUser = CreateUser;
    }

    public String getCreateUser() {
        return CreateUser;
    }

    public void setCreateTime(long CreateTime) {
        this.CreateTime = CreateTime;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getStatus() {
        return Status;
    }

    public void setApproveUserId(String ApproveUserId) {
        this.ApproveUserId = ApproveUserId;
    }

    public String getApproveUserId() {
        return ApproveUserId;
    }

    public void setApproveUser(String ApproveUser) {
        this.ApproveUser = ApproveUser;
    }

    public String getApproveUser() {
        return ApproveUser;
    }

    public void setApproveTime(long ApproveTime) {
        this.ApproveTime = ApproveTime;
    }

    public long getApproveTime() {
        return ApproveTime;
    }

    public void setApproveAdvice(String ApproveAdvice) {
        this.ApproveAdvice = ApproveAdvice;
    }

    public String getApproveAdvice() {
        return ApproveAdvice;
    }

    public void setApproveRemark(String ApproveRemark) {
        this.ApproveRemark = ApproveRemark;
    }

    public String getApproveRemark() {
        return ApproveRemark;
    }

    public void setCloseUserId(String CloseUserId) {
        this.CloseUserId = CloseUserId;
    }

    public String getCloseUserId() {
        return CloseUserId;
    }

    public void setCloseUser(String CloseUser) {
        this.CloseUser = CloseUser;
    }

    public String getCloseUser() {
        return CloseUser;
    }

    public void setCloseTime(long CloseTime) {
        this.CloseTime = CloseTime;
    }

    public long getCloseTime() {
        return CloseTime;
    }

    public void setCloseRemark(String CloseRemark) {
        this.CloseRemark = CloseRemark;
    }

    public String getCloseRemark() {
        return CloseRemark;
    }
}
