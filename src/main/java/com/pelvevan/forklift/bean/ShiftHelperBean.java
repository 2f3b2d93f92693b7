/*
 * Sorts shifts into per-day buckets for one selected day or a date range. The caller's
 * shiftId-to-shift map sits beside a loopId-to-shiftId binding map and a loopId-to-loop-bean map,
 * which addShiftBean and addShiftBeanLoop keep in step. The stats methods read these maps and fill
 * dateGroupInfoHashMap with ShiftGroupInfo buckets, each keyed by a local day start in epoch
 * seconds. In statsShiftOnDay and statsShiftByDate, a loop shift counts only while its loopId's
 * binding points back to it, and its validity window comes from the stored loop bean when there is
 * one. ShiftStatsByFleetInfo then takes one bucket and a fleet and works out which of the fleet's
 * drivers and vehicles have no shift in that bucket.
 */
package com.pelvevan.forklift.bean;

import android.util.Log;

import androidx.annotation.NonNull;

import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.utils.TimeSetUtil;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ShiftHelperBean {
    private static final String TAG = "ShiftHelperBean";
    private static final boolean DEBUG = false;

    /**
     * This holds the same map object the constructor received, not a copy, so reset() also empties
     * the caller's map.
     */
    private final HashMap<String, ShiftBean> shiftBeanHashMap;        /* 核心的 shiftId - ShiftBean */
    /**
     * Each key is a day-start time in epoch seconds, for example 1,700,000,000,000 ms / 1000 =
     * 1,700,000,000. The stats methods only add to this map and never clear it, so a second pass
     * without clearDateGroupInfo appends shifts to buckets that already exist.
     */
    public HashMap<Long, ShiftGroupInfo> dateGroupInfoHashMap;
    /* key : loopId   value: shiftId of the loop shift bound to this loop, only for loop shift
    it can be used for match current shift */
    public HashMap<String, String> bindLoopHashMap;

    /* key: loopId value: LoopBean*/
    public HashMap<String, ShiftLoopBean> shiftLoopBeanHashMap;


    public ShiftHelperBean(HashMap<String, ShiftBean> shiftBeanHashMap) {
        this.shiftBeanHashMap = shiftBeanHashMap;
        this.dateGroupInfoHashMap = new HashMap<>();
        this.bindLoopHashMap = new HashMap<>();
        this.shiftLoopBeanHashMap = new HashMap<>();
    }

    /**
     * Clears all four maps, including the shift map owned by whoever built this helper.
     */
    public void reset() {
        Log.d(TAG, this.toString() + " reset " );
        shiftBeanHashMap.clear();
        this.dateGroupInfoHashMap.clear();
        this.bindLoopHashMap.clear();
        this.shiftLoopBeanHashMap.clear();
    }

    public HashMap<String, ShiftBean> getShiftBeanHashMap() {
        return this.shiftBeanHashMap;
    }

    /**
     * Gives the loop bean to the shift currently bound to its loopId, if that shift is stored. The
     * loop bean is then kept in shiftLoopBeanHashMap either way, so the stats methods still find
     * it for a shift added later, although setLoopBean is not called on that later shift.
     */
    public void addShiftBeanLoop (ShiftLoopBean loopBean) {
        String shiftId = this.bindLoopHashMap.get(loopBean.getLoopId());
        if(shiftId != null && !shiftId.isEmpty()) {
            ShiftBean shiftBean = this.shiftBeanHashMap.get(shiftId);
            if(shiftBean != null) {
                shiftBean.setLoopBean(loopBean);
                Log.d(TAG, " shift " + shiftBean.toTimeInfoString() + " update loopBean "
                        + shiftBean.getLoopId());
            }
        }
        this.shiftLoopBeanHashMap.put(loopBean.getLoopId(), loopBean);
    }

    /**
     * Replaces the stored shift that has the same id. The old shift's binding is dropped only when
     * old.isSameShift accepts the id still bound to its loopId, so a binding already taken by
     * another shift on that loopId survives.
     */
    public void addShiftBean(@NonNull ShiftBean shiftBean) {
        ShiftBean old = this.shiftBeanHashMap.get(shiftBean.getId());
        String boundId = (old != null) ? this.bindLoopHashMap.get(old.getLoopId()) : null;
        if(old != null && old.isLoop() && old.getLoopId() != null && !old.getLoopId().isEmpty()
                && boundId != null && old.isSameShift(boundId)) {
            this.bindLoopHashMap.remove(old.getLoopId());
        }
        this.shiftBeanHashMap.put(shiftBean.getId(), shiftBean);
        // A loop shift with a non-empty loopId takes the binding. When two shifts share a loopId,
        // the one added last wins, and the stats methods then skip the other as a mismatch.
        if(shiftBean.isLoop() && shiftBean.getLoopId() != null && !shiftBean.getLoopId().isEmpty()) {
            this.bindLoopHashMap.put(shiftBean.getLoopId(), shiftBean.getId());
        }
    }


    public ShiftBean getShiftBean(@NonNull String shiftId) {
        return ((this.shiftBeanHashMap != null)? this.shiftBeanHashMap.get(shiftId) :  null);
    }

    public ShiftLoopBean getShiftLoopBean(@NonNull String loopId) {
        return ((this.shiftLoopBeanHashMap != null)? this.shiftLoopBeanHashMap.get(loopId) : null);
    }
    /**
     * Returns null when no shift has been grouped under that day-start key yet.
     */
    public ShiftGroupInfo getShiftGroupInfo(long dateKey) {
        return ((this.dateGroupInfoHashMap != null)?  this.dateGroupInfoHashMap.get(dateKey) : null );
    }

    /**
     * Call this before a fresh stats pass, because the stats methods reuse any bucket already
     * stored for a key.
     */
    public void clearDateGroupInfo() {
        this.dateGroupInfoHashMap.clear();
    }
    /**
     * Places each shift whose validity window covers the selected day into that day's bucket.
     * Worked cases for a selected day of the 5th: a shift valid from the 7th moves the start to
     * 7th 00:00, which is not before the end of the 5th, so it is dropped. A shift ending on the
     * 3rd gives a check end at the end of the 3rd, so it is dropped. A shift from the 4th to the
     * 6th lands under the key for 5th 00:00.
     */
    public void statsShiftOnDay(Calendar selectedDate) {
        DateFormat dateFormat = FMApplication.getFullDateFormat();
        Log.d(TAG, "statsShiftOnDay  " + dateFormat.format(selectedDate.getTime()));
        Iterator<Map.Entry<String, ShiftBean>> iter =
                this.shiftBeanHashMap.entrySet().iterator();
        Calendar calTmpStart = Calendar.getInstance();
        Calendar calTmpEnd = Calendar.getInstance();
        Calendar calCheckEnd = Calendar.getInstance();

        // This counter appears only in log lines.
        int countShiftInLoop = 0;
        Calendar calValidShiftFormTime = Calendar.getInstance();
        Calendar calValidShiftToTime = Calendar.getInstance();

        while (iter.hasNext()) {
            countShiftInLoop++;
            Map.Entry<String, ShiftBean> entry = iter.next();
            ShiftBean shiftBean = entry.getValue();
            ShiftLoopBean shiftLoopBean = null;

            // The day window is rebuilt for every shift because the previous iteration may have
            // moved calTmpStart and calTmpEnd.
            TimeSetUtil.roundDownCalendarDayStart(calTmpStart,
                    selectedDate.getTimeInMillis());
            TimeSetUtil.roundUpCalendarDayEnd(calTmpEnd,
                    selectedDate.getTimeInMillis());


            if (shiftBean.isLoop()) {
                // Skips a loop shift unless its loopId is bound to this very shift, so a loop is
                // counted through one shift only.
                String shiftIdOfLoopBean = this.bindLoopHashMap.get(shiftBean.getLoopId());
                if(shiftIdOfLoopBean == null || (!shiftBean.isSameShift(shiftIdOfLoopBean))) {
                    // mismatch shift loop !!
                    Log.d(TAG, " mismatch shift loopId  "
                            + shiftBean.getLoopId() + " the shiftId " + shiftBean.getId()
                            + " , bindShiftId " + (shiftIdOfLoopBean != null? shiftIdOfLoopBean : "NA"));
                    continue;
                }
                shiftLoopBean = this.shiftLoopBeanHashMap.get(shiftBean.getLoopId());
                if(shiftLoopBean != null) {
                    // The loop bean's begin date is used as milliseconds directly, while the
                    // shift's own timestamps are in seconds and are multiplied by 1000.
                    calValidShiftFormTime.setTimeInMillis(shiftLoopBean.getLoopBeginDate().getTime());
                } else {
                    calValidShiftFormTime.setTimeInMillis(shiftBean.getTimestampFrom() * 1000L);
                }

            } else {
                calValidShiftFormTime.setTimeInMillis(shiftBean.getTimestampFrom() * 1000L);

            }

            // Moves the start to the day the shift becomes valid when that comes after the
            // selected instant. The two are compared as full times, so a shift starting later on
            // the same day still gives the same midnight.
            if(selectedDate.before(calValidShiftFormTime)) {
                TimeSetUtil.roundDownCalendarDayStart(calTmpStart,
                        calValidShiftFormTime.getTimeInMillis());
            }

            // calculate shiftEnd
            if (shiftBean.isLoop() && shiftLoopBean != null) {
                calValidShiftToTime.setTimeInMillis(shiftLoopBean.getLoopEndDate().getTime());
            } else {
                calValidShiftToTime.setTimeInMillis(shiftBean.getTimestampTo() * 1000L);
            }

            // The check end is the end of the earlier of two days: the selected day, or the day
            // the shift stops being valid.
            if(calTmpEnd.after(calValidShiftToTime)) {
                TimeSetUtil.roundUpCalendarDayEnd(calCheckEnd,
                        calValidShiftToTime.getTimeInMillis());
            } else {
                TimeSetUtil.roundUpCalendarDayEnd(calCheckEnd,
                        calTmpEnd.getTimeInMillis());
            }

            // drop all rest !!
            if(!calTmpStart.before(calCheckEnd) || !shiftBean.isValidShift()) {
                Log.d(TAG, " will drop shift "
                        + shiftBean.toTimeInfoString() + " loopCount " + countShiftInLoop
                        + " timeInfo ( "
                        + dateFormat.format(calTmpStart.getTime())
                        + " - " + dateFormat.format(calCheckEnd.getTime())
                        + " )");
                continue;
            }

            if (calTmpStart.before(calCheckEnd)) {
                countShiftInLoop++;
                // Recomputes calTmpEnd from calTmpStart so that a new bucket spans exactly the
                // chosen day.
                TimeSetUtil.roundUpCalendarDayEnd(calTmpEnd,
                        calTmpStart.getTimeInMillis());

                long timeKey = calTmpStart.getTimeInMillis() / 1000;

                ShiftGroupInfo shiftGroupInfo = getShiftGroupInfo(timeKey);

                if(shiftGroupInfo == null) {
                    // The constructor copies both times, so reusing calTmpStart and calTmpEnd on
                    // the next shift does not shift this bucket.
                    shiftGroupInfo = new ShiftGroupInfo(calTmpStart, calTmpEnd);
                    this.dateGroupInfoHashMap.put(timeKey, shiftGroupInfo);
                    shiftGroupInfo.totalTaskTimeSec = 0;
                    Log.d(TAG, "fail to find group info timeInfo "
                            + dateFormat.format(calTmpStart.getTime()) + " timeKey " + timeKey  +
                            " will add new " + shiftGroupInfo +  " for shift " + shiftBean.toTimeInfoString());
                }
                // Overlap is checked here against the shift's own timestamps, not the loop window,
                // and it can still fail. A bucket created just above then stays in the map with no
                // shifts.
                shiftGroupInfo.addShiftWithoutStats(shiftBean); /* slow method */
            }
        }
    }


    /**
     * Does the same per-day bucketing as statsShiftOnDay but uses only the shift's own timestamps,
     * ignoring loop bindings and loop beans. It also drops a shift whose overlap with the day is
     * under one second before any bucket is looked up or created.
     */
    public void statsShiftOnDay_2(Calendar selectedDate) {
        DateFormat dateFormat = FMApplication.getFullDateFormat();
        Log.d(TAG, "statsShiftOnDay_2  " + dateFormat.format(selectedDate.getTime()));
        Iterator<Map.Entry<String, ShiftBean>> iter =
                this.shiftBeanHashMap.entrySet().iterator();
        Calendar calTmpStart = Calendar.getInstance();
        Calendar calTmpEnd = Calendar.getInstance();
        Calendar calCheckEnd = Calendar.getInstance();

        int countShiftInLoop = 0;
        Calendar calValidShiftTimePoint = Calendar.getInstance();

        while (iter.hasNext()) {
            countShiftInLoop++;
            Map.Entry<String, ShiftBean> entry = iter.next();
            ShiftBean shiftBean = entry.getValue();

            TimeSetUtil.roundDownCalendarDayStart(calTmpStart,
                    selectedDate.getTimeInMillis());
            TimeSetUtil.roundUpCalendarDayEnd(calTmpEnd,
                    selectedDate.getTimeInMillis());

            // One Calendar is reused, first for the valid-from point and then for the valid-to
            // point below.
            calValidShiftTimePoint.setTimeInMillis(shiftBean.getTimestampFrom() * 1000L);
            if(selectedDate.before(calValidShiftTimePoint)) {
                TimeSetUtil.roundDownCalendarDayStart(calTmpStart,
                        calValidShiftTimePoint.getTimeInMillis());
            }

            calValidShiftTimePoint.setTimeInMillis(shiftBean.getTimestampTo() * 1000L);
            if(calTmpEnd.after(calValidShiftTimePoint)) {
                TimeSetUtil.roundUpCalendarDayEnd(calCheckEnd,
                        calValidShiftTimePoint.getTimeInMillis());
            } else {
                TimeSetUtil.roundUpCalendarDayEnd(calCheckEnd,
                        calTmpEnd.getTimeInMillis());
            }

            // drop all rest !!
            if(!calTmpStart.before(calCheckEnd) || !shiftBean.isValidShift()) {
                Log.d(TAG, " will drop shift "
                        + shiftBean.toTimeInfoString() + " loopCount " + countShiftInLoop
                        + " timeInfo ( "
                        + dateFormat.format(calTmpStart.getTime())
                        + " - " + dateFormat.format(calCheckEnd.getTime())
                        + " )");
                continue;
            }

            if (calTmpStart.before(calCheckEnd)) {
                countShiftInLoop++;
                TimeSetUtil.roundUpCalendarDayEnd(calTmpEnd,
                        calTmpStart.getTimeInMillis());

                // Gives the seconds in which the shift's timestamp span overlaps the day window,
                // or 0 when they do not meet.
                long duration = ShiftGroupInfo.getShiftSlotDuration(shiftBean, calTmpStart, calTmpEnd);
                if(duration < 1) {
                    Log.d(TAG, " will drop shift "
                            + shiftBean.toTimeInfoString() + " loopCount " + countShiftInLoop
                            + "  for small duration  " + duration);
                    continue;
                }

                long timeKey = calTmpStart.getTimeInMillis() / 1000;

                ShiftGroupInfo shiftGroupInfo = getShiftGroupInfo(timeKey);

                if(shiftGroupInfo == null) {
                    shiftGroupInfo = new ShiftGroupInfo(calTmpStart, calTmpEnd);
                    this.dateGroupInfoHashMap.put(timeKey, shiftGroupInfo);
                    shiftGroupInfo.totalTaskTimeSec = 0;
                    Log.d(TAG, "fail to find group info timeInfo "
                            + dateFormat.format(calTmpStart.getTime()) + " timeKey " + timeKey  +
                            " will add new " + shiftGroupInfo +  " for shift " + shiftBean.toTimeInfoString());
                }
                shiftGroupInfo.addShiftWithoutStats(shiftBean);
            }
        }
    }



    /**
     * Spreads each valid shift over every day from selectedDate to selectedDate2 that it covers,
     * with one bucket per day. For example, with a range of the 1st to the 3rd, a shift valid from
     * the 2nd to the 10th is added to the buckets keyed at 2nd 00:00 and 3rd 00:00.
     */
    public void statsShiftByDate(Calendar selectedDate, Calendar selectedDate2) {
        DateFormat dateFormat = FMApplication.getFullDateFormat();
        Log.d(TAG, this + " statsShiftByDate  ( "
                + dateFormat.format(selectedDate.getTime())
                + " , "
                + dateFormat.format(selectedDate2.getTime()) + " ) ");
        Iterator<Map.Entry<String, ShiftBean>> iter =
                this.shiftBeanHashMap.entrySet().iterator();

        Calendar calTmpStart = Calendar.getInstance();
        Calendar calTmpEnd = Calendar.getInstance();
        Calendar calCheckEnd = Calendar.getInstance();

        int countShiftInLoop = 0;

        // shared for the shift begin and end time points
        Calendar calValidShiftTimePoint = Calendar.getInstance();

        while (iter.hasNext()) {
            countShiftInLoop++;
            Map.Entry<String, ShiftBean> entry = iter.next();
            ShiftBean shiftBean = entry.getValue();

            ShiftLoopBean shiftLoopBean = null;


            TimeSetUtil.roundUpCalendarDayEnd(calTmpEnd,
                    selectedDate2.getTimeInMillis());


            // Mismatched loop shifts are skipped here without a log line, unlike statsShiftOnDay.
            if (shiftBean.isLoop()) {
                String shiftIdOfLoopBean = this.bindLoopHashMap.get(shiftBean.getLoopId());
                if(shiftIdOfLoopBean == null || (!shiftBean.isSameShift(shiftIdOfLoopBean))) {
                    // mismatch shift loop !!
                    continue;
                }
                shiftLoopBean = this.shiftLoopBeanHashMap.get(shiftBean.getLoopId());
                if(shiftLoopBean != null) {
                    calValidShiftTimePoint.setTimeInMillis(shiftLoopBean.getLoopBeginDate().getTime());
                } else {
                    calValidShiftTimePoint.setTimeInMillis(shiftBean.getTimestampFrom() * 1000L);
                }

            } else {
                calValidShiftTimePoint.setTimeInMillis(shiftBean.getTimestampFrom() * 1000L);

            }

            // The start becomes the midnight of whichever is later: selectedDate or the shift's
            // valid-from point.
            if(selectedDate.before(calValidShiftTimePoint)) {
                TimeSetUtil.roundDownCalendarDayStart(calTmpStart,
                        calValidShiftTimePoint.getTimeInMillis());
            } else {
                TimeSetUtil.roundDownCalendarDayStart(calTmpStart,
                        selectedDate.getTimeInMillis());
            }

            // calculate shiftEnd
            if (shiftBean.isLoop()) {
                if(shiftLoopBean != null)
                    calValidShiftTimePoint.setTimeInMillis(shiftLoopBean.getLoopEndDate().getTime());
                else
                    calValidShiftTimePoint.setTimeInMillis(shiftBean.getTimestampTo() * 1000L);
            } else {
                calValidShiftTimePoint.setTimeInMillis(shiftBean.getTimestampTo() * 1000L);
            }

            // The check end becomes the end of whichever day is earlier: selectedDate2 or the
            // shift's valid-to day.
            if(selectedDate2.after(calValidShiftTimePoint)) {
                TimeSetUtil.roundUpCalendarDayEnd(calCheckEnd,
                        calValidShiftTimePoint.getTimeInMillis());
            } else {
                TimeSetUtil.roundUpCalendarDayEnd(calCheckEnd,
                        selectedDate2.getTimeInMillis());
            }

            // drop all rest !!
            if(!calTmpStart.before(calCheckEnd) || !shiftBean.isValidShift()) {
                Log.d(TAG, " will drop shift "
                        + shiftBean.toTimeInfoString() + " loopCount " + countShiftInLoop
                        + " timeInfo ( "
                        + dateFormat.format(calTmpStart.getTime())
                        + " - " + dateFormat.format(calCheckEnd.getTime())
                        + " )");
                continue;
            }

            // Walks one day per pass. Each pass rebuilds calTmpEnd from the current start, so
            // every day is tested and keyed on its own.
            while (calTmpStart.before(calCheckEnd)) {
                countShiftInLoop++;
                TimeSetUtil.roundUpCalendarDayEnd(calTmpEnd,
                        calTmpStart.getTimeInMillis());

                // The shift's own statsWorksSecond decides whether this day counts; a result of 0
                // or less only logs and moves on.
                long duration = shiftBean.statsWorksSecond(calTmpStart.getTimeInMillis() / 1000,
                        calTmpEnd.getTimeInMillis() / 1000);

                if(duration > 0) {
                    long timeKey = calTmpStart.getTimeInMillis() / 1000;
                    ShiftGroupInfo shiftGroupInfo = getShiftGroupInfo(timeKey);

                    if(shiftGroupInfo == null) {
                        shiftGroupInfo = new ShiftGroupInfo(calTmpStart, calTmpEnd);
                        this.dateGroupInfoHashMap.put(timeKey, shiftGroupInfo);
                        shiftGroupInfo.totalTaskTimeSec = 0;
                        Log.d(TAG, "fail to find group info timeInfo "
                                + dateFormat.format(calTmpStart.getTime()) + " timeKey " + timeKey  +
                                " will add new " + shiftGroupInfo +  " for shift " + shiftBean.toTimeInfoString());
                    }
                   // Adds without any further validity or overlap check. The bucket's total stays
                   // at 0 until statsShiftInSeconds is called.
                   shiftGroupInfo.addShift(shiftBean);
                } else {
                    Log.d(TAG, " will drop shift "
                            + shiftBean.toTimeInfoString()
                            + " for  duration =  " + duration + " loopCount = "
                            + countShiftInLoop
                            + " timeInfo ( "
                            + dateFormat.format(calTmpStart.getTime())
                            + " - " + dateFormat.format(calCheckEnd.getTime())
                            + " )");
                }
                // Steps by one calendar day in the Calendar's own time zone rather than by a fixed
                // number of seconds.
                calTmpStart.add(Calendar.DATE, 1);
            }
        }
    }

    /**
     * Holds the result of checking one fleet against one day bucket: the fleet's drivers and
     * vehicles that no shift in the bucket uses.
     */
    public static class ShiftStatsByFleetInfo {

        final String fleetId;
        private List<String> idleDriverIDs;
        private List<String> idleVehicleIDs;
        private ShiftGroupInfo shiftGroupInfo;

        /**
         * Protected, so instances are normally built through newInstance.
         */
        protected ShiftStatsByFleetInfo(@NonNull String fleetId) {
            this.fleetId = fleetId;
        }

        /**
         * A list that was never set counts as 0.
         */
        public int getIdleDriverCount() {
            return (this.idleDriverIDs != null)? this.idleDriverIDs.size() : 0;
        }

        public int getIdleVehicleCount() {
            return (this.idleVehicleIDs != null)? this.idleVehicleIDs.size() : 0;
        }

        public String getFleetId() {
            return fleetId;
        }

        public void setIdleDriverIDs(List<String> idleDriverIDs) {
            this.idleDriverIDs = idleDriverIDs;
        }
        public List<String> getIdleDriverIDs() {
            return idleDriverIDs;
        }
        public void setIdleVehicleIDs(List<String> idleVehicleIDs) {
            this.idleVehicleIDs = idleVehicleIDs;
        }
        public List<String> getIdleVehicleIDs(){
            return this.idleVehicleIDs;
        }

        public void setShiftGroupInfo(ShiftGroupInfo shiftGroupInfo) {
            this.shiftGroupInfo = shiftGroupInfo;
        }
        public ShiftGroupInfo getShiftGroupInfo() {
            return this.shiftGroupInfo;
        }

        /**
         * Returns null for a null or empty fleet id or a missing bucket. Otherwise it subtracts
         * the drivers and vehicles named by the bucket's shifts from the fleet's members. Example:
         * fleet drivers a, b and c with shift drivers b and x give idle drivers a and c, and x
         * only causes a log line.
         */
        public static ShiftStatsByFleetInfo newInstance(@NonNull FleetBean fleetBean, ShiftGroupInfo shiftGroupInfo) {
            List<ShiftBean> shiftBeanList =
                    (shiftGroupInfo != null)? shiftGroupInfo.getShiftBeans() : null;
            String fleetId = fleetBean.getId();
            if(fleetId == null || fleetId.isEmpty() || shiftGroupInfo == null
                    || shiftGroupInfo.calendarStart ==  null) {
                return null;
            }
            // Working copies, so the removals below leave the fleet bean's own lists unchanged.
            LinkedList<String> inDrivers = new LinkedList<>();
            LinkedList<String> inVehicles = new LinkedList<>();

            if(fleetBean.getFleetDriver() != null && !fleetBean.getFleetDriver().isEmpty()) {
                inDrivers.addAll(fleetBean.getFleetDriver());
            }

            if(fleetBean.getFleetVehicle() != null && !fleetBean.getFleetVehicle().isEmpty()) {
                inVehicles.addAll(fleetBean.getFleetVehicle());
            }

            LinkedList<String> assignedDrivers = new LinkedList<>();
            LinkedList<String> assignedVehicles = new LinkedList<>();

            // Shifts without a driver or vehicle add nothing. A driver with several shifts appears
            // several times, which does no harm because removeAll drops every occurrence.
            if(shiftBeanList != null) {
                for(int i = 0; i < shiftBeanList.size(); i++) {
                    ShiftBean shiftBean = shiftBeanList.get(i);
                    if(shiftBean.getDriverId() != null)
                        assignedDrivers.add(shiftBean.getDriverId());
                    if(shiftBean.getVehicleId() != null)
                        assignedVehicles.add(shiftBean.getVehicleId());
                }
            }

            if(!assignedDrivers.isEmpty()) {
                // This only logs; shift ids outside the fleet are filtered out by the retainAll
                // below.
                if(!inDrivers.containsAll(assignedDrivers)) {
                    // is found driver not belong this fleet, may be error data
                    Log.d(TAG, " maybe error , assigned drivers not containsAll inDrivers ");
                }
                // Keeps only the assigned ids that belong to the fleet, then removes each of them
                // from the idle list.
                LinkedList<String> assignedFleetDriver = new LinkedList<>(assignedDrivers);
                assignedFleetDriver.retainAll(inDrivers);
                inDrivers.removeAll(assignedFleetDriver);
            }
            // Vehicles follow the same subtraction as drivers, without the log for ids outside the
            // fleet.
            if(!assignedVehicles.isEmpty()) {
                LinkedList<String> assignedFleetVehicle = new LinkedList<>(assignedVehicles);
                assignedFleetVehicle.retainAll(inVehicles);
                inVehicles.removeAll(assignedFleetVehicle);
            }
            ShiftStatsByFleetInfo result = new ShiftStatsByFleetInfo(fleetId);
            result.setIdleDriverIDs(inDrivers);
            result.setIdleVehicleIDs(inVehicles);
            result.setShiftGroupInfo(shiftGroupInfo);
            return result;
        }


    }

    /**
     * Holds one day's bucket: its start and end times, the shifts placed in it, and a total of
     * worked seconds that only statsShiftInSeconds fills.
     */
    public static class ShiftGroupInfo {
        private final Calendar calendarStart = Calendar.getInstance();
        private final Calendar calendarEnd;
        private final List<ShiftBean> shiftBeans;

        /**
         * The outer stats methods set this to 0 when they create a bucket, and they reach it
         * directly because nested private fields are visible to the enclosing class.
         */
        private  long totalTaskTimeSec;

        /**
         * Counts list entries, so a shift added twice by repeated stats passes counts twice.
         */
        public int getTaskCount() {
            return this.shiftBeans.size();
        }

        /**
         * Returns the live list, not a copy.
         */
        public List<ShiftBean> getShiftBeans() {
            return this.shiftBeans;
        }

        public long getTotalTaskTimeSec() {
            return totalTaskTimeSec;
        }

        /**
         * Copies the times into Calendars owned by this bucket, so callers may go on reusing the
         * ones they passed.
         */
        public ShiftGroupInfo(Calendar calendarStart, Calendar calendarEnd) {
            this.calendarStart.setTime(calendarStart.getTime());
            this.calendarEnd = Calendar.getInstance();
            this.calendarEnd.setTime(calendarEnd.getTime());

            this.shiftBeans = new LinkedList<>();
        }

        /**
         * Returns the bucket's own Calendar instance, so changing it moves this bucket's start.
         */
        public final Calendar getCalendarStart() {
            return this.calendarStart;
        }

        /**
         * Adds with no checks and always returns true.
         */
        public boolean addShift(ShiftBean shiftBean) {
            this.shiftBeans.add(shiftBean);

            return true;
        }

        /**
         * Returns the overlap in seconds between the shift's timestamp span and the slot from
         * calendarStart to calendarEnd.
         */
        public static long getShiftSlotDuration(@NonNull ShiftBean shiftBean,
                                                @NonNull Calendar calendarStart,
                                                Calendar calendarEnd) {
            // A null end means the end of calendarStart's day.
            if(calendarEnd == null) {
                calendarEnd = Calendar.getInstance();
                TimeSetUtil.roundUpCalendarDayEnd(calendarEnd,
                        calendarStart.getTimeInMillis());
            }
            // The slot is converted from milliseconds to seconds to match the shift's timestamps.
            TimeSetUtil.TimeSet timeSet0 = new TimeSetUtil.TimeSet(calendarStart.getTimeInMillis() / 1000,
                    calendarEnd.getTimeInMillis() / 1000);

            TimeSetUtil.TimeSet timeSet1 = new TimeSetUtil.TimeSet(shiftBean.getTimestampFrom(),
                    shiftBean.getTimestampTo());
            TimeSetUtil.TimeSet intersectSet = TimeSetUtil.getIntersect(timeSet0, timeSet1);

            long duration = 0;
            // A null intersection is treated as 0 seconds.
            if(intersectSet != null)
                duration = intersectSet.getDuration();

            return duration;
        }

        /**
         * Adds the shift only if it is non-null, valid and overlaps this bucket's day, and returns
         * whether it was added. The total is left unchanged.
         */
        public boolean addShiftWithoutStats(ShiftBean shiftBean) {
            boolean ret = false;
            DateFormat dateFormat = FMApplication.getFullDateFormat();
            if(shiftBean != null && shiftBean.isValidShift() &&
                    getShiftSlotDuration(shiftBean, calendarStart, calendarEnd) > 0) {
                this.shiftBeans.add(shiftBean);
                ret = true;

                if(DEBUG) {
                    Log.d(TAG, " add shift beans is : "
                            + shiftBean.toTimeInfoString()
                            + " timeKey "
                            + dateFormat.format(Long.valueOf(this.getCalendarStart().getTimeInMillis())));
                }
            }
            return ret;
        }

        /**
         * Adds up each shift's statsWorksSecond over this bucket's window, and stores and returns
         * the sum.
         */
        public long statsShiftInSeconds() {
            long totalDuration = 0;
            for(int i = 0; i < this.shiftBeans.size(); i++) {
                 long duration = shiftBeans.get(i).statsWorksSecond(calendarStart.getTimeInMillis()/1000,
                        calendarEnd.getTimeInMillis()/1000);
                 totalDuration += duration;
            }
            // Overwrites the previous total instead of adding to it, so calling again on an
            // unchanged list gives the same value.
            this.totalTaskTimeSec = totalDuration;

            Log.d(TAG, " totalDuration " + totalDuration + "  dateInfo  "
                    + FMApplication.getFullDateFormat().format(
                            Long.valueOf(this.calendarStart.getTimeInMillis())));

            return totalDuration;
        }
    }

}
