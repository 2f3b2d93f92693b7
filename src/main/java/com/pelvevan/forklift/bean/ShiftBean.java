/*
 * Holds one scheduled shift: driver, vehicle, fleet, task and a start/end pair of epoch-second
 * timestamps, plus audit fields, and is serialized to JSON through fastjson with the loop settings
 * left out. Two statistics methods measure work time against a window: statsWorksSecond clips the
 * shift's own interval to the window, while statsLoopWorkSecondInDay hands the calendar day of a
 * timestamp to the attached ShiftLoopBean. The loop path only runs when LoopMode marks the shift
 * as repeating and setLoopBean has been given a bean with both loop dates set; otherwise it yields
 * 0.
 */
package com.pelvevan.forklift.bean;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.utils.TimeSetUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * description： 排班实体
 */
public class ShiftBean implements Serializable, Cloneable{
    private static final String TAG = "ShiftBean";

    /**
     * Object.clone makes a shallow copy, so the clone shares the same LoopBean instance and
     * changes made through one are seen by the other.
     */
    @Override
    public ShiftBean clone() throws CloneNotSupportedException {
        return (ShiftBean)super.clone();
    }

    private String Id;
    private String LoopMode; // 周期
    private String LoopId;
    private String DriverId;
    private String DriverName;
    private String VehicleId;
    private String PlateNo;
    private String FleetId;
    private String TaskDesp;
    /**
     * Stored in seconds, not milliseconds; every conversion to Date in this class multiplies by
     * 1000.
     */
    private long TimestampFrom;
    private long TimestampTo;
    private String Supervisor;
    private String Location;
    private String CreatorId;
    private String Creator;
    private long CreateTime;
    private String ModifierId;
    private String Modifier;
    private long ModifyTime;

    /**
     * 循环设置，不参与序列化
     */
    @JSONField(serialize = false)
    private ShiftLoopBean LoopBean;

    public void setId( String id ) { this.Id = id;}

    public String getId() {
        return Id;
    }

    public void setLoopMode( String loopMode ) {this.LoopMode = loopMode;}

    public String getLoopMode() {
        return LoopMode;
    }

    public void setLoopId( String Id ) {this.LoopId = Id;}

    public String getLoopId() {return LoopId;}

    public void setDriverId( String driverId ) { this.DriverId = driverId;}

    public String getDriverId() {return DriverId;}

    public void setDriverName( String name ) { this.DriverName = name;}

    public String getDriverName() {return DriverName;}

    public void setVehicleId( String vehicleId ) { this.VehicleId = vehicleId;}

    public String getVehicleId() {return VehicleId;}

    public void setPlateNo( String plateNo ) { this.PlateNo = plateNo;}

    public String getPlateNo() {return this.PlateNo;}

    public void setFleetId( String fleetId ) { this.FleetId = fleetId;}

    public String getFleetId() {return FleetId;}

    public void setTaskDesp( String taskDesp ) { this.TaskDesp = taskDesp;}

    public String getTaskDesp() {return TaskDesp;}

    public void setTimestampFrom( long TimeFrom ) { this.TimestampFrom = TimeFrom;}

    public long getTimestampFrom() {return this.TimestampFrom;}

    public void setTimestampTo( long TimeTo ) { this.TimestampTo = TimeTo ;}

    public long getTimestampTo() {return this.TimestampTo;}

    public void setSupervisor( String supervisor ) { this.Supervisor = supervisor;}

    public String getSupervisor() {return Supervisor;}

    public void setLocation( String location ) { this.Location = location;}

    public String getLocation() {return Location;}

    public void setCreatorId( String Id ) { this.CreatorId = Id;}

    public String getCreatorId() {return this.CreatorId;}

    public void setCreator( String Creator ) { this.Creator = Creator;}

    public String getCreator() {return this.Creator;}

    public void setCreateTime( long CreateTime ) { this.CreateTime = CreateTime;}

    public long getCreateTime() {return CreateTime;}

    public void setModifierId( String modifier ) { this.ModifierId = modifier;}

    public String getModifierId() {return ModifierId;}

    public void setModifier( String modifier ) { this.Modifier = modifier;}

    public String getModifier() {return this.Modifier;}

    public void setModifyTime( long modifyDate ) { this.ModifyTime = modifyDate;}

    public long getModifyTime() {return this.ModifyTime;}



    @JSONField(serialize = false)
    public ShiftLoopBean getLoopBean() {
        return this.LoopBean;
    }

    public void setLoopBean(ShiftLoopBean bean) {
        this.LoopBean = bean;
    }

    @JSONField(serialize = false)
    public boolean isLoop() {
        // Only the exact codes "D" and "W" count as looping; null, an empty string or any other
        // code such as "w" returns false.
        return  (LoopMode != null) &&
                ( LoopMode.equals("D") ||
                LoopMode.equals("W"));
    }

    /**
     * return sec
     */
    public long statsLoopWorkSecondInDay( long startTimestampSec ) {
        Log.d(TAG,"stats loop statsLoopWorkSecondInDay");

        // Stays 0 when the shift does not loop or the loop bean or either of its dates is missing.
        long ret = 0;

        if ( isLoop() ) {
            Calendar calendar = Calendar.getInstance();
            // The start value is converted from seconds to milliseconds before the calendar is
            // adjusted to that day.
            TimeSetUtil.roundDownCalendarDayStart(calendar,startTimestampSec * 1000 );
            if ( LoopBean != null &&
                    LoopBean.getLoopBeginDate() != null &&
                    LoopBean.getLoopEndDate() != null ) {
                // Calendar.MONTH is zero-based, so a day in March is passed as month 2.
                ret = LoopBean.statsWorkSecsInDay(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
            }

        } else Log.d(TAG,"is not loop");
        return ret ;

    }


    /**
     * Counts only the part of this shift's own From/To interval that lies inside the given window,
     * in seconds; loop settings are not consulted here.
     */
    public long statsWorksSecond(long startTimestampSec,long endTimestampSec) {
        long ret =0 ;

        DateFormat dateFormat = FMApplication.getFullDateFormat();
        Date from =  new Date();
        Date to = new Date();
        from.setTime(startTimestampSec * 1000);
        to.setTime(endTimestampSec * 1000);
        Log.d(TAG,"statsWorksSecond ShiftId " + this.getId()+ " filter timeInfo ( " +
                        dateFormat.format(from)+ " - " + dateFormat.format(to) + " )");


        TimeSetUtil.TimeSet filter = new TimeSetUtil.TimeSet(startTimestampSec,endTimestampSec);
        TimeSetUtil.TimeSet self = new TimeSetUtil.TimeSet(TimestampFrom,TimestampTo);

        // A null result adds nothing, so the count is 0, for example a shift 1000–2000 against a
        // window 3000–4000.
        TimeSetUtil.TimeSet interset = TimeSetUtil.getIntersect(filter,self);
        if ( interset != null)
            ret += interset.getDuration();

        return ret;
    }
    @JSONField(serialize = false)
    public boolean isSameShift(@NonNull String id) {
        // An empty argument, or a null or empty own Id, makes the result false even when both
        // sides are empty.
        boolean isSame = false;
        String thisId = this.Id;
        if ( ! id.isEmpty() && (thisId != null && ! thisId.isEmpty()) ) {
            isSame = id.equals(thisId);
        }
        return isSame;
    }

    public String toTimeInfoString() {
        String ret = "";
        DateFormat dateFormat = FMApplication.getFullDateFormat();
        Date from =  new Date();
        Date to = new Date();
        from.setTime(getTimestampFrom() * 1000);
        to.setTime(getTimestampTo() * 1000);
        // Builds a log-style line with both timestamps formatted in the application's full date
        // format; the loop bean's text is appended after it when one is attached.
        ret =  "ShiftBean Id: " + this.getId()+ " timestamp" +
                " ( " + dateFormat.format(from)+ " , " + dateFormat.format(to) + " ) ";
        //loop 判断
        if ( LoopBean != null ) {
            ret += LoopBean.toTimeInfoString();
        }
        return ret ;

    }
    @JSONField(serialize = false)
    public boolean isValidShift() {
        // Equal times count as invalid too: From 100 and To 100 give false, as does any From later
        // than To.
        return TimestampFrom < TimestampTo ;

    }
}
