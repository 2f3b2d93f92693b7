/*
 * Holds one shift-loop record read from and written to JSON. From that record it works out whether
 * a calendar date is a work day and how many work seconds that date carries. isWorkDay reads
 * LoopMode, LoopWeekDays and the begin and end dates, and statsWorkSecsInDay checks WorkTimeSec
 * and then isWorkDay before returning WorkTimeSec. fillTimeInfoFields turns TimeFrom and
 * WorkTimeSec into the two offset fields, which are left out of serialized JSON. toUploadHashMap
 * builds one of two request parameter sets chosen by a flag, and transTimestampFrom passes
 * TimeFrom through the static parseTimestamp in UTC.
 */
package com.pelvevan.forklift.bean;

import android.annotation.SuppressLint;
import android.util.Log;

import com.alibaba.fastjson.annotation.JSONField;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.utils.TimeSetUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/*
Shift Loop 定义排班循环
 */
public class ShiftLoopBean implements Serializable, Cloneable {

    private static final String TAG = "ShiftLoopBean";
    private static final boolean DEBUG = false;

    private String LoopId;

    private String CompanyId;

    // 循环模式 , D - 天, W - 周
    private String LoopMode;

    /**
     * Fastjson reads and writes this date, and LoopEndDate below, as yyyy-MM-dd text. isWorkDay,
     * toUploadHashMap and the upload timestamps use both dates without null checks, so both must
     * be set before those calls.
     */
    @JSONField(format = "yyyy-MM-dd")
    private Date LoopBeginDate;

    @JSONField(format = "yyyy-MM-dd")
    private Date LoopEndDate;

    // 循环时间 - 上班时间点
    private String TimeFrom;
    // 重要属性 - 工作时长 ，秒数
    private long WorkTimeSec;
    private String TimeZone;

    /**
     * Weekday numbers run from Sunday = 0 to Saturday = 6, matching the value isWorkDay derives.
     * The list is read whenever LoopMode is not "D", but it is sent only when LoopMode is "W". A
     * null element throws when it is unboxed for comparison.
     */
    private List<Integer> LoopWeekDays;

    private String DriverId;
    private String DriverName;
    private String VehicleId;
    private String PlateNo;

    private String FleetId;
    private String TaskDesp;
    private String Supervisor;
    private String Location;

    private String CreatorId;
    private String Creator;
    private long CreateTime;
    private String ModifierId;
    private String Modifier;
    private long ModifyTime;

    // timestamp in second 每日时间戳秒数偏移
    @JSONField(serialize = false)
    private long TimeFromOffsetInSec;

    // timestamp in second 每日时间戳秒数偏移
    @JSONField(serialize = false)
    private long TimeToOffsetInSec;

    public ShiftLoopBean() {

    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the same LoopWeekDays list and Date
     * objects, and changing them through either copy affects both. Because the class implements
     * Cloneable, the declared exception does not occur here.
     */
    @Override
    public ShiftLoopBean clone() throws CloneNotSupportedException {
        return (ShiftLoopBean)super.clone();
    }

    public void setLoopId(String loopId) {
        this.LoopId = loopId;
    }

    public String getLoopId() {
        return LoopId;
    }

    public void setCompanyId(String companyId) {
        this.CompanyId = companyId;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public void setLoopMode(String loopMode) {
        this.LoopMode = loopMode;
    }

    public String getLoopMode() {
        return LoopMode;
    }

    public void setLoopBeginDate(Date loopBeginDate) {
        this.LoopBeginDate = loopBeginDate;
    }

    public Date getLoopBeginDate() {
        return LoopBeginDate;
    }

    public void setLoopEndDate(Date loopEndDate) {
        this.LoopEndDate = loopEndDate;
    }

    public Date getLoopEndDate() {
        return LoopEndDate;
    }

    public void setTimeFrom(String timeFrom) {
        this.TimeFrom = timeFrom;
    }

    public String getTimeFrom() {
        return TimeFrom;
    }

    public void setWorkTimeSec(long workTimeSec) {
        this.WorkTimeSec = workTimeSec;
    }

    public long getWorkTimeSec() {
        return WorkTimeSec;
    }

    public void setTimeZone(String timeZone) {
        this.TimeZone = timeZone;
    }

    public String getTimeZone() {
        return TimeZone;
    }

    public void setLoopWeekDays(List<Integer> loopWeekDays){
        this.LoopWeekDays = loopWeekDays;
    }

    public List<Integer> getLoopWeekDays(){
        return LoopWeekDays;
    }

    public void setDriverId(String driverId) {
        this.DriverId = driverId;
    }

    public String getDriverId() {
        return DriverId;
    }

    public void setDriverName(String driverName) {
        this.DriverName = driverName;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setVehicleId(String vehicleId) {
        this.VehicleId = vehicleId;
    }

    public String getVehicleId() {
        return VehicleId;
    }

    public void setPlateNo(String plateNo) {
        this.PlateNo = plateNo;
    }

    public String getPlateNo() {
        return PlateNo;
    }

    public void setFleetId(String fleetId) {
        this.FleetId = fleetId;
    }

    public String getFleetId() {
        return FleetId;
    }

    public void setTaskDesp(String taskDesp) {
        this.TaskDesp = taskDesp;
    }

    public String getTaskDesp() {
        return TaskDesp;
    }

    public void setSupervisor(String supervisor) {
        this.Supervisor = supervisor;
    }

    public String getSupervisor() {
        return Supervisor;
    }

    public void setLocation(String location) {
        this.Location = location;
    }

    public String getLocation() {
        return Location;
    }

    public void setCreatorId(String creatorId) {
        this.CreatorId = creatorId;
    }

    public String getCreatorId() {
        return CreatorId;
    }

    public void setCreator(String creator) {
        this.Creator = creator;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreateTime(long createTime) {
        this.CreateTime = createTime;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public void setModifierId(String modifierId) {
        this.ModifierId = modifierId;
    }

    public String getModifierId() {
        return ModifierId;
    }

    public void setModifier(String modifier) {
        this.Modifier = modifier;
    }

    public String getModifier() {
        return Modifier;
    }

    public void setModifyTime(long modifyTime) {
        this.ModifyTime = modifyTime;
    }

    public long getModifyTime() {
        return ModifyTime;
    }

    public void fillTimeInfoFields() {
        // Nothing else in this class sets the two offset fields, so they stay 0 until this method
        // runs.
        DateFormat timeDateFormat = FMApplication.getHourMinuteTimeFormat();

        try {
            Date timeFrom = null;
            // When TimeFrom is null, TimeFromOffsetInSec keeps its previous value (0 on a fresh
            // bean), and TimeToOffsetInSec is still recomputed from that value.
            if (this.TimeFrom != null) {
                timeFrom = timeDateFormat.parse(this.TimeFrom);
            }

            if (timeFrom != null) {
                this.TimeFromOffsetInSec = timeFrom.getTime() / 1000;
            }
            // For example, an offset of 28800 with WorkTimeSec 32400 gives 61200. A parse failure
            // jumps to the catch before this line, which leaves both offsets unchanged.
            this.TimeToOffsetInSec = this.TimeFromOffsetInSec + this.WorkTimeSec;


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 按年-月-日判断是否当天在排班循环工作日里面
    public boolean isWorkDay(int year, int month, int day) {
        // Stays false unless a weekday match or a date inside the loop range sets it.
        boolean workDay = false;

        Calendar calendar = Calendar.getInstance();
        // The month follows java.util.Calendar, so it is zero-based: January is 0.
        calendar.set(year, month, day);

        long oldTimestamp = calendar.getTimeInMillis();

        TimeSetUtil.roundDownCalendarDayStart(calendar,oldTimestamp);

        DateFormat dateFormat = FMApplication.getFullDateFormat();

        Calendar CalendarLoopBeginDate = Calendar.getInstance();
        Calendar CalendarLoopEndDate = Calendar.getInstance();
        // Both loop dates are read here before the mode is checked, so a null begin or end date
        // throws even for weekly loops.
        CalendarLoopBeginDate.setTimeInMillis(this.LoopBeginDate.getTime());
        CalendarLoopEndDate.setTimeInMillis(this.LoopEndDate.getTime());

        // Every mode other than "D" takes the weekday path and ignores the begin and end dates.
        // That includes "W", an unknown code and the empty string. A null LoopMode throws here.
        if ( !getLoopMode().equals("D") ) {
            // Calendar.DAY_OF_WEEK 从周日 = 1 开始，减 1 后周日 = 0
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1 ;

            for ( int i = 0; i < this.LoopWeekDays.size(); i++) {
                // LoopWeekDays must be non-null. Each Integer is unboxed for the comparison, so
                // values are compared by number.
                if ( this.LoopWeekDays.get(i) == dayOfWeek){
                    workDay = true;
                    Log.d(TAG, " loopId " + getLoopId() + " is WorkDay at " +
                            dateFormat.format(calendar.getTime()) +
                            " , listindex  " + i + " fixed dayOfWeek isWorkDay " + dayOfWeek);
                    // The loop stops at the first match, so duplicate entries later in the list
                    // are never examined.
                    break;
                }
            }

        } else {
            // The range is inclusive at both ends, so a date equal to either loop date counts. The
            // check compares the full stored instants of both loop dates with whatever time of day
            // the rounding left in calendar.
            if ( !calendar.before(CalendarLoopBeginDate) && !calendar.after(CalendarLoopEndDate) ) {
                workDay = true;
            }
        }

        return workDay;
    }


    // 统计某个日期当天有多少有效工作秒数
    public long statsWorkSecsInDay(int year, int month, int day) {

        // The method returns 0 in three cases: an invalid duration, a non-work day, or a mode
        // other than "D" or "W".
        long workTimeSec = 0;

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        long oldTimestamp = calendar.getTimeInMillis();
        TimeSetUtil.roundDownCalendarDayStart(calendar,oldTimestamp);

        Calendar calendarLoopBeginDate = Calendar.getInstance();
        TimeSetUtil.roundDownCalendarDayStart(calendarLoopBeginDate,calendar.getTimeInMillis());

        Calendar calendarLoopEndDate = Calendar.getInstance();
        TimeSetUtil.roundDownCalendarDayStart(calendarLoopEndDate,calendar.getTimeInMillis());

        // 避免跨天排班的下班时间在次日
        long tmpTimeFromSec = this.TimeFromOffsetInSec;
        long tmpTimeToSec = this.TimeToOffsetInSec;
        if (tmpTimeFromSec >= tmpTimeToSec) {
            long secondPerDay = 60 * 60 * 24;
            tmpTimeToSec = tmpTimeToSec + secondPerDay;
        }


        FMApplication.getFullDateFormat();

        // This check runs before isWorkDay. A loop whose WorkTimeSec is 0 or less therefore
        // returns 0 without reading the mode or dates, and cannot throw on them.
        if (this.WorkTimeSec < 1 ) {
            Log.d(TAG, " loopId " + getLoopId() + " invalid WorkTimeSec = " + this.WorkTimeSec);
            return 0;
        }

        // isWorkDay's preconditions apply: non-null LoopMode and loop dates, and a non-null
        // LoopWeekDays whenever the mode is not "D".
        boolean isWorkDay = isWorkDay(year, month ,day);

        if ( !isWorkDay ) {
            return 0;
        }

        // 日循环， 每日有效固定时长
        if ( getLoopMode().equals("D") ) {
            // Both known modes credit the full WorkTimeSec to a qualifying date. For example,
            // WorkTimeSec 28800 yields 28800 for a daily or a weekly loop. This holds even when
            // TimeFrom plus the duration passes midnight.
            workTimeSec = this.WorkTimeSec;
            // 周循环，每周内有效固定时长
        } else if ( getLoopMode().equals("W") ) {

            workTimeSec = this.WorkTimeSec;

        } else {
            // This branch is reached only for a mode that isWorkDay treated as weekly and whose
            // weekday matched. The result stays 0.
            Log.d(TAG, " is not loop " + getLoopId());
        }

        return workTimeSec;
    }


    // 输出一些时间信息用于调试
    public String toTimeInfoString() {
        DateFormat dateFormat = FMApplication.getFullDateFormat();

        String timeInfoText = "";
        // The dates are formatted only when both exist. Otherwise Date.toString or the text "null"
        // is concatenated, so a missing date never throws here.
        if ( LoopBeginDate != null && LoopEndDate != null ) {
            timeInfoText = " loopId " + getLoopId() + " loopMode " + LoopMode + " Calendar loop date  ( "
                    + dateFormat.format(LoopBeginDate)
                    + "  ,  " + dateFormat.format(LoopEndDate)
                    + " )  , TimeFrom = " + TimeFrom + " , WorkTimeSec = " + WorkTimeSec ;
        } else {
            timeInfoText = " loopId " + getLoopId() + " loopMode " + LoopMode + "  loop date  ( "
                    + LoopBeginDate
                    + "  ,  " + LoopEndDate
                    + " )  , TimeFrom = " + TimeFrom + " , WorkTimeSec = " + WorkTimeSec ;
        }

        return timeInfoText;
    }

    // 精简的排班循环对象转换 params hashmap
    // checkUpload : true 输出 TimeTo 与起止时间戳， false 输出 WorkTimeSec 与起止日期及任务信息
    public HashMap<String, Object> toUploadHashMap(boolean checkUpload) {
        // Keys are added only for non-empty values, except TimeFrom, which is always present and
        // may be null.
        HashMap<String, Object> params = new HashMap<String, Object>();

        if( getLoopId() != null && !getLoopId().isEmpty() )
            params.put("LoopId", getLoopId());

        if( getTimeZone() != null && !getTimeZone().isEmpty() )
            params.put("TimeZone", getTimeZone());

        if( getLoopMode() != null && !getLoopMode().isEmpty() ) {
            params.put("LoopMode", getLoopMode());
            // LoopWeekDays is included only for weekly loops, and only when LoopMode itself is
            // non-empty.
            if("W".equals(getLoopMode()))
                params.put("LoopWeekDays", getLoopWeekDays());
        }

        params.put("TimeFrom", getTimeFrom());

        if(!checkUpload) {
            // In the full parameter set, both dates are formatted with the app's simple date
            // format, so neither may be null.
            params.put("WorkTimeSec", getWorkTimeSec());

            DateFormat dateFormat = FMApplication.getSimpleDateFormat();
            params.put("LoopBeginDate", dateFormat.format(getLoopBeginDate()));
            params.put("LoopEndDate", dateFormat.format(getLoopEndDate()));
        } else {
            DateFormat dateFormat = FMApplication.getHourMinuteTimeFormat();

            try {
                // TimeTo is TimeFrom shifted by WorkTimeSec seconds and formatted again with the
                // same format. With an HH:mm pattern, 08:00 plus 30600 gives 16:30, and 22:00 plus
                // 28800 wraps to 06:00. A null or unparseable TimeFrom leaves TimeTo out, and the
                // method continues.
                Date timeTo = dateFormat.parse(getTimeFrom());
                timeTo.setTime(timeTo.getTime() + getWorkTimeSec() * 1000);
                params.put("TimeTo",  dateFormat.format(timeTo));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Timestamps are the epoch seconds of the stored dates, truncated by integer division.
            // A null date throws here because this line is outside the try.
            params.put("TimestampFrom", LoopBeginDate.getTime() / 1000 );
            params.put("TimestampTo", LoopEndDate.getTime() / 1000 );
        }


        if ( getDriverId() != null && !getDriverId().isEmpty() )
            params.put("DriverId", getDriverId());
        if ( getVehicleId() != null && !getVehicleId().isEmpty() )
            params.put("VehicleId", getVehicleId());

        // Task description, supervisor and location are sent only in the full set.
        if(!checkUpload) {
            if (getTaskDesp() != null && !getTaskDesp().isEmpty())
                params.put("TaskDesp", getTaskDesp());
            if (getSupervisor() != null && !getSupervisor().isEmpty())
                params.put("Supervisor", getSupervisor());
            if (getLocation() != null && !getLocation().isEmpty())
                params.put("Location", getLocation());
        }
        return params;
    }

    // 将时间字符转换为时间戳
    @SuppressLint("SimpleDateFormat")
    public static long parseTimestamp(String strTime, String timezone) throws ParseException {
        long ts = 0;

        DateFormat simpleDateFormat;

        // Both branches parse "HH:mm"; only the zone differs, and a null or empty zone falls back
        // to UTC. TimeZone.getTimeZone turns an unknown zone ID into GMT.
        if (timezone != null && !timezone.isEmpty()) {
            simpleDateFormat = new SimpleDateFormat("HH:mm");
            simpleDateFormat.setTimeZone(java.util.TimeZone.getTimeZone(timezone));
        } else {
            // default UTC
            simpleDateFormat = new SimpleDateFormat("HH:mm");
            simpleDateFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        }

        if( strTime != null) {
            // The parsed Date falls on 1 January 1970 in the chosen zone, so the result is seconds
            // from midnight UTC. "08:30" gives 30600 in UTC and 1800 with zone GMT+08:00. Text
            // that does not match throws ParseException to the caller, and null input returns 0.
            Date date = simpleDateFormat.parse(strTime);
            if (date != null)
                // 获得时间戳
                ts = date.getTime() / 1000;
        }
        return ts;
    }

    // 将TimeFrom转换为时间戳
    public long transTimestampFrom() {
        long timestamp = 0;

        try {
            // Passing null always selects UTC, so the bean's TimeZone field is not applied. Any
            // failure is printed and 0 is returned, which cannot be told apart from a TimeFrom of
            // "00:00".
            timestamp = parseTimestamp(TimeFrom, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timestamp;
    }
}
