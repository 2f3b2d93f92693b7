/*
 * Models a fleet: its id, company, name, icon and picture strings, remark, audit fields, its
 * managers, and the id lists of its vehicles and drivers. The fastjson annotation on Id lets JSON
 * input fill that field from either an Id or a FleetId key. Lists are stored and returned by
 * reference, so a caller's later changes to a list show through the bean. A Bitmap can be attached
 * in memory beside the data fields.
 */
package com.pelvevan.forklift.bean;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class FleetBean implements Serializable {

    /**
     * id
     **/
    @JSONField(alternateNames = {"Id", "FleetId"})
    private String Id;
    /**
     * 所属企业id
     **/
    private String CompanyId;
    /**
     * 车队名字
     **/
    private String FleetName;
    /**
     * 车队Icon
     **/
    private String Icon;
    /**
     * 车队头像
     **/
    private String PicPath;
    /**
     * 备注
     **/
    private String Remark;
    /**
     * 创建人ID
     **/
    private String CreatorId;
    /**
     * 创建人
     **/
    private String Creator;
    /**
     * 创建时间
     **/
    private long CreateTime;
    /**
     * 修改人ID
     **/
    private String ModifierId;
    /**
     * 修改人
     **/
    private String Modifier;
    /**
     * 修改时间
     **/
    private long ModifyTime;
    /**
     * 车队管理者
     **/
    private List<FleetManager> FleetManager;
    /**
     * 车辆id集合
     **/
    private List<String> FleetVehicle;
    /**
     * 司机id集合
     **/
    private List<String> FleetDriver;

    public void setId(String id) {
        Id = id;
    }

    public String getId() {
        return Id;
    }

    public void setCompanyId(String companyId) {
        CompanyId = companyId;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public void setFleetName(String fleetName) {
        FleetName = fleetName;
    }

    public String getFleetName() {
        return FleetName;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getRemark() {
        return Remark;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getIcon() {
        return Icon;
    }

    public void setPicPath(String picPath) {
        this.PicPath = picPath;
    }

    public String getPicPath() {
        return PicPath;
    }

    public void setCreatorId(String creatorId) {
        CreatorId = creatorId;
    }

    public String getCreatorId() {
        return CreatorId;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreateTime(long createTime) {
        CreateTime = createTime;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public void setModifierId(String modifierId) {
        ModifierId = modifierId;
    }

    public String getModifierId() {
        return ModifierId;
    }

    public void setModifier(String modifier) {
        Modifier = modifier;
    }

    public String getModifier() {
        return Modifier;
    }

    public void setModifyTime(long modifyTime) {
        ModifyTime = modifyTime;
    }

    public long getModifyTime() {
        return ModifyTime;
    }

    /**
     * Stores the given list itself, not a copy; null is accepted, and getFleetManager then returns
     * null.
     */
    public void setFleetManager(List<FleetManager> fleetManager) {
        FleetManager = fleetManager;
    }

    /**
     * Inside FleetBean, the name FleetManager in an expression refers to this field, which
     * obscures the nested class of the same name. Code here that needs the class in expression
     * position must write FleetBean.FleetManager.
     */
    public List<FleetManager> getFleetManager() {
        return FleetManager;
    }

    public void setFleetVehicle(List<String> fleetVehicle) {
        FleetVehicle = fleetVehicle;
    }

    public List<String> getFleetVehicle() {
        return FleetVehicle;
    }

    public void setFleetDriver(List<String> fleetDriver) {
        FleetDriver = fleetDriver;
    }

    public List<String> getFleetDriver() {
        return FleetDriver;
    }

    /**
     * Nested manager entry holding an id and a user name. Because it is static and Serializable,
     * it can be created without a FleetBean and does not block Java serialization of the manager
     * list.
     */
    public static class FleetManager implements Serializable {
        /**
         * id
         **/
        private String Id;
        /**
         * 昵称
         **/
        private String UserName;

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getId() {
            return Id;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getUserName() {
            return UserName;
        }

    }

    /**
     * 自加字段
     */
    private Bitmap bitmap;

    /**
     * The bean only keeps the reference; it neither creates nor recycles the Bitmap, so whoever
     * sets it manages its memory.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

}
