/*
 * Plain organization record: nine private fields, each with a setter and getter, and no other
 * logic. Being Serializable with no transient fields, every field goes into Java serialization.
 */
package com.pelvevan.forklift.bean;

import java.io.Serializable;

/**
 * equals and hashCode are not overridden, so two instances with the same Id are still different
 * objects to collections.
 */
public class OrganizationBean implements Serializable {
    private String Id;
    private String CompanyId;
    private String OrganizationName;
    private String CreatorId;
    private String Creator;
    /**
     * CreateTime and ModifyTime are longs that stay 0 until set; nothing here converts them.
     */
    private long CreateTime;
    private String ModifierId;
    private String Modifier;
    private long ModifyTime;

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

    public void setOrganizationName(String OrganizationName) {
        this.OrganizationName = OrganizationName;
    }
    public String getOrganizationName() {
        return OrganizationName;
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
