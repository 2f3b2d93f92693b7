package com.pelvevan.forklift.utils;

import androidx.annotation.NonNull;

import java.util.Calendar;

/**
 * A TimeSet includes both its start and its end time.
 */
public class TimeSetUtil {

    public static class TimeSet {
        public long startTime;
        public long endTime;
        public long duration;

        public TimeSet(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime   = endTime;
            // Both ends are counted, e.g. 10 to 19 gives 10.
            this.duration  = endTime - startTime + 1;
        }

        public long getDuration() {
            return duration;
        }
    }

    /**
     * 取得兩個 time set 的交集
     * @return 返回交集時間 ( 不能當成內部 data 的 TimeSet 物件 ), 沒交集回傳 null
     */
    public static TimeSet getIntersect(@NonNull TimeSet set1, @NonNull TimeSet set2) {
        TimeSet intersect = null;
        long begin = Math.max(set1.startTime, set2.startTime);
        long end   = Math.min(set1.endTime, set2.endTime);
        // Sets that share only one point (begin equal to end) return null.
        if (begin < end)
            intersect = new TimeSet(begin, end);
        return intersect;
    }

    /**
     * 取得兩個 time set 的 union (合併)
     * @return 返回 union 時間 ( 不能當成內部 data 的 TimeSet 物件 ), 沒 union 回傳 null
     */
    public static TimeSet getUnion(TimeSet set1, TimeSet set2) {
        TimeSet intersect = null;
        // The span runs from the earliest start to the latest end even for disjoint sets, e.g.
        // 0–10 and 20–30 give 0–30.
        long begin = Math.min(set1.startTime, set2.startTime);
        long end   = Math.max(set1.endTime, set2.endTime);
        if (begin < end)
            intersect = new TimeSet(begin, end);
        return intersect;
    }

    /**
     * 取得 set1 扣除 set2 的時間 ( 不能當成內部 data 的 TimeSet 物件 )
     */
    public static TimeSet getDiff(TimeSet set1, TimeSet set2) {
        TimeSet diff = null;
        TimeSet intersect = getIntersect(set1, set2);
        if (intersect != null) {
            long start, endTime;
            if (intersect.startTime > set1.startTime) {
                start = set1.startTime;
                endTime   = intersect.endTime;
            } else {
                start = intersect.endTime;
                endTime   = set1.endTime;
            }
            diff = new TimeSet(start, endTime);
        } else {
            // With no overlap, the set1 object itself is returned, not a copy.
            diff = set1;
        }

        return diff;
    }

    /**
     * 計算兩個 unix 時間的日期差 timeEnd 到 timeStart 之間相差幾天
     * @param timeStartInSec
     * @param timeEndInSec
     * @return 相差天數
     */
    public static int getDiffInDay(long timeStartInSec, long timeEndInSec) {
        final Calendar startCal = Calendar.getInstance();
        final Calendar endCal   = Calendar.getInstance();

        // Both times are rounded down to midnight in the default time zone.
        roundDownCalendarDayStart(startCal, timeStartInSec * 1000L);  // 將時間轉為當天最早的時間
        roundDownCalendarDayStart(endCal, timeEndInSec * 1000L);      // 將時間轉為當天最早的時間

        final long ONE_SECOND_IN_MILLISECONDS = 1000L;//ms
        final long ONE_DAY_IN_SEC = 86400L; //sec
        // This is start minus end, so a later end gives a negative count, e.g. start on day 5 and
        // end on day 3 give 2.
        long diffInSec = (startCal.getTimeInMillis() - endCal.getTimeInMillis()) / ONE_SECOND_IN_MILLISECONDS;
        return (int) Math.round(diffInSec / (double) ONE_DAY_IN_SEC);
    }

    /**
     * 將 calendar 的時間設為當天的起始時間, e.g. 2019/01/01 12:35:56.789 transfer to 2019/01/01 00:00:00.000
     * @param outCalendar output Calendar, 將 outCal 時間轉為當天的起始時間
     * @param timeInMillis
     */
    public static void roundDownCalendarDayStart(@NonNull Calendar outCalendar,
                                                 long timeInMillis) {
        // Uses the calendar's own time zone for the day boundaries.
        outCalendar.setTimeInMillis(timeInMillis);
        outCalendar.set(Calendar.HOUR_OF_DAY, 0);
        outCalendar.set(Calendar.MINUTE, 0);
        outCalendar.set(Calendar.SECOND, 0);
        outCalendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 將 calendar 的時間設為當天的結束時間, e.g. 2019/01/01 12:34:56 transfer to 2019/01/01 23:59:59.999
     * @param outCalendar output Calendar, 將 outCal 時間轉為當天的結束時間
     * @param timeInMillis
     */
    public static void roundUpCalendarDayEnd(@NonNull Calendar outCalendar,
                                             long timeInMillis) {
        outCalendar.setTimeInMillis(timeInMillis);
        outCalendar.set(Calendar.HOUR_OF_DAY, 23);
        outCalendar.set(Calendar.MINUTE, 59);
        outCalendar.set(Calendar.SECOND, 59);
        outCalendar.set(Calendar.MILLISECOND, 999);
    }

    /**
     * Fields are read in each calendar's own zone, so two calendars in different zones can
     * disagree for the same instant.
     */
    public static boolean inSameDay(@NonNull Calendar calendarStart,
                                    @NonNull Calendar calendarEnd) {
        // Check if the two calendars are on the same day
        return ( calendarStart.get(Calendar.DAY_OF_MONTH) == calendarEnd.get(Calendar.DAY_OF_MONTH) &&
                calendarStart.get(Calendar.MONTH) == calendarEnd.get(Calendar.MONTH) &&
                calendarStart.get(Calendar.YEAR) == calendarEnd.get(Calendar.YEAR)
        );
    }

}
