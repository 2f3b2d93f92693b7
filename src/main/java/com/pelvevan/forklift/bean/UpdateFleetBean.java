/*
 * Carries one fleet edit in a fastjson-mapped form: the fleet's own fields plus three pairs of add
 * and delete lists, for managers, vehicles and drivers. Every accessor only assigns or returns its
 * field, with no checking, copying or defaulting.
 */
package com.pelvevan.forklift.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class UpdateFleetBean implements Serializable {

    /**
     * When fastjson parses JSON, a key named either "Id" or "FleetId" fills this same field.
     */
    @JSONField(alternateNames = {"Id", "FleetId"})
    private String Id;

    private String CompanyId;
    private String FleetName;
    private String Remark;

    private String Icon;
    private String PicPath;

    /**
     * Each add list has a matching del list, and all six stay null until set.
     */
    private List<String> addFleetManager;//新增车队的成员
    private List<String> delFleetManager;

    private List<String> addFleetVehicle;//新增车队的车辆
    private List<String> delFleetVehicle;

    private List<String> addFleetDriver;//新增车队的驾驶员
    private List<String> delFleetDriver;

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return this.Id;
    }

    public void setCompanyId(String CompanyId) {
        this.CompanyId = CompanyId;
    }

    public String getCompanyId() {
        return this.CompanyId;
    }

    public void setFleetName(String FleetName) {
        this.FleetName = FleetName;
    }

    public String getFleetName() {
        return this.FleetName;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getRemark() {
        return this.Remark;
    }

    public void setIcon(String Icon) {
        this.Icon = Icon;
    }

    public String getIcon() {
        return this.Icon;
    }

    public void setPicPath(String PicPath) {
        this.PicPath = PicPath;
    }

    public String getPicPath() {
        return this.PicPath;
    }

    /**
     * These accessor names keep the field's lowercase first letter after get or set, unlike the
     * capitalized accessors above.
     */
    public List<String> getaddFleetManager() {
        return this.addFleetManager;
    }

    /**
     * The setter stores the caller's list itself, and the getter returns it. A change made to that
     * list anywhere is visible through this bean, and the same holds for the other five lists.
     */
    public void setaddFleetManager(List<String> addFleetManager) {
        this.addFleetManager = addFleetManager;
    }

    public List<String> getdelFleetManager() {
        return this.delFleetManager;
    }

    public void setdelFleetManager(List<String> delFleetManager) {
        this.delFleetManager = delFleetManager;
    }

    public List<String> getaddFleetVehicle() {
        return this.addFleetVehicle;
    }

    public void setaddFleetVehicle(List<String> addFleetVehicle) {
        this.addFleetVehicle = addFleetVehicle;
    }

    public List<String> getdelFleetVehicle() {
        return this.delFleetVehicle;
    }

    public void setdelFleetVehicle(List<String> delFleetVehicle) {
        this.delFleetVehicle = delFleetVehicle;
    }

    public List<String> getaddFleetDriver() {
        return this.addFleetDriver;
    }

    public void setaddFleetDriver(List<String> addFleetDriver) {
        this.addFleetDriver = addFleetDriver;
    }

    public List<String> getdelFleetDriver() {
        return this.delFleetDriver;
    }

    public void setdelFleetDriver(List<String> delFleetDriver) {
        this.delFleetDriver = delFleetDriver;
    }


}
