/*
 * One model record: private fields, each with a setter and getter, and no other logic. It
 * implements Serializable and declares no transient fields, so Java serialization writes all
 * twenty fields. The four int fields and the two long times start at 0, so 0 cannot be told apart
 * from a value that was never set, while the String fields start at null.
 */
package com.pelvevan.forklift.bean;

import java.io.Serializable;

/**
 * equals and hashCode are not overridden, so instances compare by identity. Two instances with the
 * same Id are distinct keys in a HashSet or HashMap.
 */
public class ModelBean implements Serializable {
    private String Id;                  // 主键
    private String CompanyId;           // 公司Id
    private String ModelName;           // 规格型号
    private String Brand;               // 品牌
    /**
     * Power, RateLoad, Voltage and LoadCentre are plain ints with no range check in their setters;
     * any value, including a negative one, is stored as given.
     */
    private int Power;                  // 动力类型
    private int RateLoad;               // 额定载荷
    private int Voltage;                // 电压
    private String Specification;       // 规格
    private String ForkType;            // 货叉型式
    private int LoadCentre;             // 载荷中心
    private String LicenseInfo;         // 营运证信息
    private String InspectionId;        // 年检附件id
    private String Remark;              // 备注
    /**
     * PicPath and InspectionId are stored as opaque strings; this class never reads, checks or
     * resolves them.
     */
    private String PicPath;             // 图片
    private String CreatorId;           // 创建人ID
    private String Creator;             // 创建人名称
    /**
     * Both times are kept as long values; nothing in this class converts or formats them.
     */
    private long CreateTime;            // 创建时间
    private String ModifierId;          // 最后修改人Id
    private String Modifier;            // 最后修改人名称
    private long ModifyTime;            // 最后修改时间

    /**
     * Each setter simply replaces its field, so a null passed in is kept and later returned by the
     * matching getter.
     */
    public void setId(String Id) {
        this.Id = Id;
    }
    public String getId() {
        return Id;
    }

    public void setCompanyId(String CompanyId) {
        this.CompanyId = CompanyId;
    }
    public String getCompanyId() {
        return CompanyId;
    }

    public void setModelName(String ModelName) {
        this.ModelName = ModelName;
    }
    public String getModelName() {
        return ModelName;
    }

    public void setBrand(String Brand) {
        this.Brand = Brand;
    }
    public String getBrand() {
        return Brand;
    }

    public void setPower(int Power) {
        this.Power = Power;
    }
    public int getPower() {
        return Power;
    }

    public void setRateLoad(int RateLoad) {
        this.RateLoad = RateLoad;
    }
    public int getRateLoad() {
        return RateLoad;
    }

    public void setVoltage(int Voltage) {
        this.Voltage = Voltage;
    }
    public int getVoltage() {
        return Voltage;
    }

    public void setSpecification(String Specification) {
        this.Specification = Specification;
    }
    public String getSpecification() {
        return Specification;
    }

    public void setForkType(String ForkType) {
        this.ForkType = ForkType;
    }
    public String getForkType() {
        return ForkType;
    }

    public void setLoadCentre(int LoadCentre) {
        this.LoadCentre = LoadCentre;
    }
    public int getLoadCentre() {
        return LoadCentre;
    }

    public void setLicenseInfo(String LicenseInfo) {
        this.LicenseInfo = LicenseInfo;
    }
    public String getLicenseInfo() {
        return LicenseInfo;
    }

    public void setInspectionId(String InspectionId) {
        this.InspectionId = InspectionId;
    }
    public String getInspectionId() {
        return InspectionId;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }
    public String getRemark() {
        return Remark;
    }

    public void setPicPath(String PicPath) {
        this.PicPath = PicPath;
    }
    public String getPicPath() {
        return PicPath;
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

}
