/*
 * Carries one message record as plain fields with getters and setters, plus a copy constructor,
 * value equality over a subset of fields, and a static lookup that turns a category number into a
 * localized label. equals and hashCode read the same nine fields, so two instances that differ
 * only in Creator, ModifierId, Modifier, ModifyTime, RefId or FunctionId count as equal and hash
 * alike. transCategoryName needs an Android Context only to resolve string resources and reads no
 * instance state.
 */
package com.pelvevan.forklift.bean;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pelvevan.forklift.R;

import java.util.Objects;

public class MessageBean {
    private String Id;
    private String CompanyId;
    /**
     * Category is the number that transCategoryName maps to a label; only the values 1 to 4 have
     * one there.
     */
    private int Category;
    private String Subject;
    private String Content;
    private int IsRead;
    private int IsDel;
    private String CreatorId;
    private String Creator;
    private long CreateTime;
    private String ModifierId;
    private String Modifier;
    private long ModifyTime;
    private String RefId;
    private String FunctionId;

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

    public void setCategory(int Category) {
        this.Category = Category;
    }
    public int getCategory() {
        return Category;
    }

    public void setSubject(String Subject) {
        this.Subject = Subject;
    }
    public String getSubject() {
        return Subject;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }
    public String getContent() {
        return Content;
    }

    public void setIsRead(int IsRead) {
        this.IsRead = IsRead;
    }
    public int getIsRead() {
        return IsRead;
    }

    public void setIsDel(int IsDel) {
        this.IsDel = IsDel;
    }
    public int getIsDel() {
        return IsDel;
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

    public void setRefId(String refId) {
        RefId = refId;
    }
    public String getRefId() {
        return RefId;
    }

    public void setFunctionId(String functionId) {
        FunctionId = functionId;
    }
    public String getFunctionId() {
        return FunctionId;
    }

    /**
     * Copies each of the fifteen fields one by one; the String references are shared, which is
     * harmless because Strings cannot change. Passing null throws NullPointerException on the
     * first field read.
     */
    public MessageBean(MessageBean messageBean){
        this.Id = messageBean.Id;
        this.CompanyId = messageBean.CompanyId;
        this.Category = messageBean.Category;
        this.Subject = messageBean.Subject;
        this.Content = messageBean.Content;
        this.IsRead = messageBean.IsRead;
        this.IsDel = messageBean.IsDel;
        this.CreatorId = messageBean.CreatorId;
        this.Creator = messageBean.Creator;
        this.CreateTime = messageBean.CreateTime;
        this.ModifierId = messageBean.ModifierId;
        this.Modifier = messageBean.Modifier;
        this.ModifyTime = messageBean.ModifyTime;
        this.RefId = messageBean.RefId;
        this.FunctionId = messageBean.FunctionId;

    }

    /**
     * Declaring the copy constructor removes Java's implicit no-argument one, so this keeps new
     * MessageBean() available, with every field at null or 0.
     */
    public MessageBean() {}

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Using getClass() rather than instanceof means a subclass instance never equals a
        // MessageBean, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) return false;
        MessageBean that = (MessageBean) obj;
        // Objects.equals accepts a null String on either side; Category is an int that gets boxed
        // for the call and still compares by value.
        return IsRead == that.IsRead &&
                IsDel == that.IsDel &&
                CreateTime == that.CreateTime &&
                Objects.equals(Id, that.Id) &&
                Objects.equals(CompanyId, that.CompanyId) &&
                Objects.equals(Category, that.Category) &&
                Objects.equals(Subject, that.Subject) &&
                Objects.equals(Content, that.Content) &&
                Objects.equals(CreatorId, that.CreatorId);
    }

    @Override
    public int hashCode() {
        // Must stay in step with equals: adding a field to one without the other breaks HashMap
        // and HashSet lookups, because equal objects must give equal hashes.
        return Objects.hash(Id, CompanyId, Category, Subject, Content, IsRead, IsDel, CreatorId, CreateTime);
    }

    /**
     * Maps 4, 3, 2 and 1 to the system_message, approval_message, shift_message and remind_message
     * strings of the given context. Any other value, such as 0 or 5, matches no case and returns
     * null, so callers must handle a null label.
     */
    public static String transCategoryName(int category, @NonNull Context context){
        String categoryName = null;
        switch (category){
            case 4:
                categoryName = context.getString(R.string.system_message);
                break;
            case 3:
                categoryName = context.getString(R.string.approval_message);
                break;
            case 2:
                categoryName = context.getString(R.string.shift_message);
                break;
            case 1:
                categoryName = context.getString(R.string.remind_message);
                break;
        }
        return categoryName;
    }
}
