/*
 * Holds one driver's license record: its identifying keys, license number, issue and expiry times,
 * and creator and modifier audit fields. Every field has a plain getter and setter. setValue
 * copies the license data from another instance in one call and leaves the audit fields untouched.
 */
package com.pelvevan.forklift.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java serialization; every field is a String
 * or a long, and both are serializable.
 */
public class DriverLicenseBean implements Serializable {
    /**
     * id
     **/
    private String Id;
    /**
     * 所属企业id
     **/
    private String CompanyId;
    /**
     * 司机id
     **/
    private String DriverId;
    /**
     * 证件ID
     */
    private String CertificateId;

    /**
     * 证件类型
     **/
    private String Type;

    public void setValue(@NonNull DriverLicenseBean bean) {
        Id = bean.Id;
        CompanyId = bean.CompanyId;
        DriverId = bean.DriverId;
        CertificateId = bean.CertificateId;
        Type = bean.Type;
        LicenseNo = bean.LicenseNo;
        IssueTime = bean.IssueTime;
        Expiration = bean.Expiration;
        Owner = bean.Owner;
    }

    /**
     * 证件号码
     **/
    private String LicenseNo;
    /**
     * 发证时间
     **/
    private long IssueTime;
    /**
     * 到期时间
     **/
    private long Expiration;
    /**
     * 所有人
     **/
    private String Owner;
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

    public void setDriverId(String driverId) {
        DriverId = driverId;
    }

    public String getDriverId() {
        return DriverId;
    }

    public void setCertificateId(String certificateId) {
        CertificateId = certificateId;
    }

    public String getCertificateId() {
        return CertificateId;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getType() {
        return Type;
    }

    public void setLicenseNo(String licenseNo) {
        LicenseNo = licenseNo;
    }

    public String getLicenseNo() {
        return LicenseNo;
    }

    public void setIssueTime(long issueTime) {
        IssueTime = issueTime;
    }

    public long getIssueTime() {
        return IssueTime;
    }

    public void setExpiration(long expiration) {
        Expiration = expiration;
    }

    /**
     * Returns 0 if neither setExpiration nor setValue has stored a value, because a long field
     * defaults to 0.
     */
    public long getExpiration() {
        return Expiration;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public String getOwner() {
        return Owner;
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
}
