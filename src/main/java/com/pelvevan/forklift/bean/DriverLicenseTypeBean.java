/*
 * Describes one kind of driver license belonging to a company, with a free-text remark and creator
 * and modifier audit fields, exposed through plain getters and setters.
 */
package com.pelvevan.forklift.bean;

/**
 * Unlike DriverLicenseBean, this class does not implement Serializable, so Java serialization of
 * an instance, or of a Serializable object holding one, throws NotSerializableException.
 */
public class DriverLicenseTypeBean {

    /**
     * id
     **/
    private String Id;
    /**
     * 所属企业id
     **/
    private String CompanyId;
    /**
     * 证件类型
     **/
    private String Type;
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
     * Each setter here gives its parameter exactly the field's name, so the this. prefix is what
     * makes the assignment reach the field; without it the parameter would only be assigned to
     * itself.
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

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getType() {
        return Type;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getRemark() {
        return Remark;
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

    /**
     * CreateTime reads 0 until it is set, since long fields default to 0.
     */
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
