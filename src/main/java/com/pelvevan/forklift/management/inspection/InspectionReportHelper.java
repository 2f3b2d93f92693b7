/*
 * Groups inspection reports by calendar day and then by vehicle. addSportInspectionRecord first
 * collects reports into reportBeanHashMap by id. statsSportInspectionByDate then walks that map,
 * keeps the reports whose inspection time in seconds falls inside the requested range, and files
 * each one under a day-start key in dateGroupInfoHashMap. There an InspectionRecordDateGroupInfo
 * sorts the reports into per-vehicle InspectionReportVehicleGroupInfo entries. Reports must be
 * added before the stats are computed, and the day groups stay between calls until cleared.
 * sortReportByTime is a separate static helper that orders a list newest first.
 */
package com.pelvevan.forklift.management.inspection;

import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.bean.InspectionReportBean;
import com.pelvevan.forklift.utils.TimeSetUtil;
import com.pelvevan.forklift.widget.InspectionRecordExpandableListView.InspectionReportVehicleGroupInfo;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class InspectionReportHelper {
    private static final boolean DEBUG = false;
    private static final String TAG = "InspectionReportHelper";

    /**
     * 缓存的巡检记录数据
     */
    public HashMap<Long, InspectionRecordDateGroupInfo> dateGroupInfoHashMap = new HashMap<>();
    /**
     * 按 id 保存的巡检记录数据
     */
    private final HashMap<String, InspectionReportBean> reportBeanHashMap = new HashMap<>();

    /**
     * Only the day groups are emptied. Reports already added through addSportInspectionRecord
     * stay, and the next stats call groups them again.
     */
    public void clear() {
        dateGroupInfoHashMap.clear();
    }

    /**
     * 清除缓存巡检记录数据
     */
    public void clearDateGroupInfo() {
        dateGroupInfoHashMap.clear();
    }

    /**
     * 添加获取到的巡检记录
     *
     * @param reportBeanList 巡检记录列表
     */
    public void addSportInspectionRecord(List<InspectionReportBean> reportBeanList) {
        // A null list is ignored, and so are null entries and entries without an id, because the
        // id is the map key.
        if (reportBeanList != null) {
            for (int i = 0; i < reportBeanList.size(); i++) {
                InspectionReportBean reportBean = reportBeanList.get(i);
                if (reportBean != null && reportBean.getId() != null) {
                    reportBeanHashMap.put(reportBean.getId(), reportBean);
                }
            }
        }
    }

    public InspectionRecordDateGroupInfo getRecordDateGroupInfo(long timeInSec) {
        return dateGroupInfoHashMap != null ? dateGroupInfoHashMap.get(timeInSec) : null;
    }

    /**
     * Each call adds into whatever day groups already exist. Running it again over an overlapping
     * range without clearDateGroupInfo therefore passes the same reports to addInspectionRecord a
     * second time.
     */
    public void statsSportInspectionByDate(long dateFromSec, long dateToSec) {
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTimeInMillis(dateFromSec * 1000);

        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTimeInMillis(dateToSec * 1000);


        Calendar keyCalendar = Calendar.getInstance();

        long inspectionTimestampSec = 0;
        DateFormat dateFormat = FMApplication.getFullDateFormat();
        Date date = new Date();
        int i = 0;
        for (Map.Entry<String, InspectionReportBean> reportBeanEntry : reportBeanHashMap.entrySet()) {

            i++;
            InspectionReportBean reportBean = reportBeanEntry.getValue();
            if (reportBean != null) {
                inspectionTimestampSec = reportBean.getInspectionDate();
            }
            // The shared Date is used only to format the out-of-range log line.
            date.setTime(inspectionTimestampSec * 1000);

            // Both bounds are inclusive. With dateFromSec 1000 and dateToSec 2000, a report at
            // 2000 is grouped and one at 2001 is only logged.
            if ((inspectionTimestampSec >= dateFromSec) && (inspectionTimestampSec <= dateToSec)) {
                // Rounding down to the day start gives every report from the same day the same
                // key. The milliseconds are divided by 1000 so that keys are in the seconds that
                // getRecordDateGroupInfo is queried with.
                TimeSetUtil.roundDownCalendarDayStart(keyCalendar, inspectionTimestampSec * 1000);
                long timeKey = keyCalendar.getTimeInMillis() / 1000;

                InspectionRecordDateGroupInfo dateGroupInfo = getRecordDateGroupInfo(timeKey);
                // The first report seen for a day creates that day's group. Passing 0 as the end
                // makes the constructor derive the day's end from its start.
                if (dateGroupInfo == null) {
                    dateGroupInfo = new InspectionRecordDateGroupInfo(keyCalendar.getTimeInMillis() / 1000, 0);
                    dateGroupInfoHashMap.put(timeKey, dateGroupInfo);
                }

                // The group checks the report again against its own day bounds and rejects reports
                // without a vehicle id.
                dateGroupInfo.addInspectionRecord(reportBean);
            } else {
                Log.d(TAG, "statsSportInspectionByDate reportBean [ " + i + " ] id " + reportBean.getId() + " inspectionTimestampSec " + dateFormat.format(date) + " out of range ");
            }


        }
    }

    /**
     * @param reportBeanList 按时间降序排列
     * @return 排序后的列表, SDK 24 以下为 null
     */
    public static List<InspectionReportBean> sortReportByTime(@NonNull List<InspectionReportBean> reportBeanList) {
        List<InspectionReportBean> sorted = null;
        // Streams need API 24 or later. On older versions the method returns null rather than the
        // input list, so callers must handle null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // reversed turns the ascending comparison on getInspectionDate into newest first. The
            // result is collected into a new list and the input order is left as it was.
            sorted = reportBeanList.stream().sorted(Comparator.comparingLong(InspectionReportBean::getInspectionDate).reversed())
                    .collect(Collectors.toList());
        }
        return sorted;
    }

    /**
     * 巡检时间分组信息
     */
    public static class InspectionRecordDateGroupInfo {
        /**
         * vehicleReportList keeps vehicles in the order their first report arrived, and
         * vehicleReportHashMap finds a vehicle's group by id. The two are only ever added to
         * together, so they hold the same groups.
         */
        private final List<InspectionReportVehicleGroupInfo> vehicleReportList;
        private final Calendar calendarStart;
        private final Calendar calendarEnd;
        private final HashMap<String, InspectionReportVehicleGroupInfo> vehicleReportHashMap;

        /**
         * Times are in seconds. A zero start leaves calendarStart at the current time, and a zero
         * end sets calendarEnd from calendarStart through TimeSetUtil.roundUpCalendarDayEnd.
         */
        public InspectionRecordDateGroupInfo(long timeFromSec, long timeTOSec) {
            vehicleReportList = new LinkedList<>();
            calendarStart = Calendar.getInstance();
            calendarEnd = Calendar.getInstance();
            vehicleReportHashMap = new HashMap<>();

            if (timeFromSec != 0) {
                calendarStart.setTimeInMillis(timeFromSec * 1000);
            }

            if (timeTOSec != 0) {
                calendarEnd.setTimeInMillis(timeTOSec * 1000);
            } else {
                TimeSetUtil.roundUpCalendarDayEnd(calendarEnd, calendarStart.getTimeInMillis());

            }
        }

        public List<InspectionReportVehicleGroupInfo> getVehicleReportList() {
            return vehicleReportList;
        }


        /**
         * 将巡检记录按车辆 id 归类
         * @param reportBean 巡检单数据
         * @return 记录在时间范围内并已归类时为 true
         */
        public boolean addInspectionRecord(InspectionReportBean reportBean) {
            boolean ret = false;
            DateFormat dateFormat = FMApplication.getFullDateFormat();

            if (reportBean != null) {
                // A report without a vehicle id cannot be filed under any vehicle, so it is logged
                // and rejected.
                if (reportBean.getVehicleId() == null || reportBean.getVehicleId().isEmpty()) {
                    Log.d(TAG, "addInspectionRecord reportBean " + reportBean.getId() + " invalid  vehicleId  to " + toString() + " date  " + dateFormat.format(calendarStart.getTime()) + " ~ " + dateFormat.format(calendarEnd.getTime()) + " )");
                    return false;
                }
                Calendar calendar = Calendar.getInstance();

                calendar.setTimeInMillis(reportBean.getInspectionDate() * 1000);
                // before and after are strict comparisons, so a report exactly at calendarStart or
                // calendarEnd is accepted.
                if (calendar.before(calendarStart)) {
                    return false;
                }

                if (calendar.after(calendarEnd)) {
                    return false;
                }

                InspectionReportVehicleGroupInfo groupInfo = vehicleReportHashMap.get(reportBean.getVehicleId());
                // A new vehicle gets a group that is registered in both the map and the list,
                // which keeps the two in step.
                if (groupInfo == null) {
                    groupInfo = new InspectionReportVehicleGroupInfo();


                    vehicleReportHashMap.put(reportBean.getVehicleId(), groupInfo);
                    vehicleReportList.add(groupInfo);
                }

                // A failed addChild is only logged. The method still returns true because the
                // report passed the checks and its vehicle group exists.
                if (!groupInfo.addChild(reportBean)) {
                    Log.w(TAG, "fail to add reportBean " + reportBean.getId() + " plateNo " + reportBean.getPlateNo());
                }
                ret = true;
            }

            return ret;
        }


    }



}
