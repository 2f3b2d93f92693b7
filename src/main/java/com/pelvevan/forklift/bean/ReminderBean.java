/*
 * Reminder record mapped by fastjson, with two helpers that manage its repeat settings. EveryDay,
 * EveryWeek, EveryMonth, EveryYear and DateLoopPeriod together decide whether a reminder repeats:
 * isCyclicReminder reports true when any of them is nonzero, and resetLoopRepeatInfo zeroes all
 * five, so isCyclicReminder then returns false until one is set again. The date is held twice, as
 * the long Date and as the java.util.Date StrDate, and nothing here keeps the two in step. All
 * other members are plain setter and getter pairs.
 */
package com.pelvevan.forklift.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ReminderBean implements Serializable {
    private String Id;
    private String CompanyId;
    private String Target;
    private String VehicleId;
    private String PlateNo;
    private String FleetId;
    private String FleetName;
    private String UserId;
    private String UserName;
    private String UserFleetId;
    private String UserFleetName;
    private String TypeId;
    private String TypeName;
    /**
     * IsDate, IsPush and IsFinish are ints rather than booleans; any value is stored, and nothing
     * here limits them to 0 and 1.
     */
    private int IsDate;
    /**
     * The field is named Date, but Java keeps type names and variable names apart, so the type
     * Date on StrDate and ModifyTime still means java.util.Date.
     */
    private long Date;// 时间戳
    /**
     * fastjson writes and parses this field with the yyyy-MM-dd pattern, so the time of day is not
     * kept: a value taken on the evening of a day serializes as just that day's date.
     */
    @JSONField(format = "yyyy-MM-dd")
    private Date StrDate;// 日期
    private int DateLoopPeriod;

    private int EveryDay;

    private int EveryWeek;

    private int EveryMonth;

    private int EveryYear;

    /**
     * Clears the five repeat fields through their setters; IsDate, Date, StrDate and DateRemindDay
     * are left untouched.
     */
    public void resetLoopRepeatInfo() {
        setEveryDay(0);
        setEveryWeek(0);
        setEveryMonth(0);
        setEveryYear(0);
        setDateLoopPeriod(0);
    }

    /**
     * Any nonzero value counts, negatives included. EveryWeek = 1 with the rest at 0 gives true,
     * and all five at 0, as on a fresh instance or after resetLoopRepeatInfo, gives false.
     */
    public boolean isCyclicReminder() {
        return (0 != getEveryMonth() || 0 != getEveryYear() || 0 != getEveryWeek() || 0 != getEveryDay() || 0 != getDateLoopPeriod());
    }

    /**
     * The list setters store the caller's list reference itself, so later changes to that list
     * show up in this bean, and the getters return the same list; either list may be null.
     */
    private List<Integer> DateRemindDay;
    private int IsPush;
    /**
     * PushTime is kept as a String; nothing in this class parses or checks its format.
     */
    private String PushTime;
    private List<String> PushTo;
    private int IsFinish;
    private String Remark;
    private String CreatorId;
    private String Creator;
    private String ModifierId;
    private String Modifier;
    /**
     * Here ModifyTime is a java.util.Date, not a long as in the other beans, and it has no
     * JSONField format.
     */
    private Date ModifyTime;
    private String ScheduleId;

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

    public void setTarget(String Target) {
        this.Target = Target;
    }
    public String getTarget() {
        return Target;
    }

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

    public void setFleetId(String FleetId) {
        this.FleetId = FleetId;
    }
    public String getFleetId() {
        return FleetId;
    }

    public void setFleetName(String FleetName) {
        this.FleetName = FleetName;
    }
    public String getFleetName() {
        return FleetName;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }
    public String getUserId() {
        return UserId;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }
    public String getUserName() {
        return UserName;
    }

    public void setUserFleetId(String UserFleetId) {
        this.UserFleetId = UserFleetId;
    }
    public String getUserFleetId() {
        return UserFleetId;
    }

    public void setUserFleetName(String UserFleetName) {
        this.UserFleetName = UserFleetName;
    }
    public String getUserFleetName() {
        return UserFleetName;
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

    public void setIsDate(int IsDate) {
        this.IsDate = IsDate;
    }
    public int getIsDate() {
        return IsDate;
    }

    public void setDate(long Date) {
        this.Date = Date;
    }
    public long getDate() {
        return Date;
    }

    public void setStrDate(Date StrDate) {
        this.StrDate = StrDate;
    }

    public Date getStrDate() {
        return StrDate;
    }

    public void setDateLoopPeriod(int DateLoopPeriod) {
        this.DateLoopPeriod = DateLoopPeriod;
    }
    public int getDateLoopPeriod() {
        return DateLoopPeriod;
    }

    public void setEveryDay(int EveryDay) {
        this.EveryDay = EveryDay;
    }
    public int getEveryDay() {
        return EveryDay;
    }

    public void setEveryWeek(int EveryWeek) {
        this.EveryWeek = EveryWeek;
    }
    public int getEveryWeek() {
        return EveryWeek;
    }

    public void setEveryMonth(int EveryMonth) {
        this.EveryMonth = EveryMonth;
    }
    public int getEveryMonth() {
        return EveryMonth;
    }

    public void setEveryYear(int EveryYear) { this.EveryYear = EveryYear; }
    public int getEveryYear() {
        return EveryYear;
    }

    public void setDateRemindDay(List<Integer> DateRemindDay) {
        this.DateRemindDay = DateRemindDay;
    }
    public List<Integer> getDateRemindDay() {
        return DateRemindDay;
    }

    public void setIsPush(int IsPush) {
        this.IsPush = IsPush;
    }
    public int getIsPush() {
        return IsPush;
    }

    public void setPushTime(String PushTime) {
        this.PushTime = PushTime;
    }
    public String getPushTime() {
        return PushTime;
    }

    public void setPushTo(List<String> PushTo) {
        this.PushTo = PushTo;
    }
    public List<String> getPushTo() {
        return PushTo;
    }

    public void setIsFinish(int IsFinish) {
        this.IsFinish = IsFinish;
    }
    public int getIsFinish() {
        return IsFinish;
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

    public void setModifyTime(Date ModifyTime) {
        this.ModifyTime = ModifyTime;
    }
    public Date getModifyTime() {
        return ModifyTime;
    }

    public void setScheduleId(String ScheduleId) {
        this.ScheduleId = ScheduleId;
    }
    public String getScheduleId() {
        return ScheduleId;
    }

}
