/*
 * Maps integer repeat-mode codes for reminders to day periods, list positions and localized
 * labels. REPEAT_MODE_ARRAY fixes the order of the choices offered, so getRepeatModeIndex and
 * getRepeatModeInArray convert between a code and its position. getRepeatModeList builds one label
 * per array entry by joining a name from getRepeatModeString with an optional date-based suffix
 * from getRepeatModeDescriptionString. getRepeatMode derives a code from a ReminderBean's every-*
 * flags, and getReportModeString looks up one code's label in that list. Labels are read through
 * the application context, so that context must exist before any label method runs.
 */
package com.pelvevan.forklift.management.reminder;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.bean.ReminderBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class RepeatModePresentHelper {

    // one-time event, daily, weekly, monthly, yearly
    private static final int[] REPEAT_MODE_ARRAY = {1, 2, 4, 6, 7};
    /**
     * The three formatters are built once, at class initialization, with the default locale and
     * shared by every call: "d" gives the day of month, "MMM d" an abbreviated month plus day, and
     * "E" the short weekday name.
     */
    @SuppressLint("SimpleDateFormat")
    private static final DateFormat dayOfMonthFormat = new SimpleDateFormat("d");
    @SuppressLint("SimpleDateFormat")
    private static final DateFormat dayAndMonthFormat = new SimpleDateFormat("MMM d");
    @SuppressLint("SimpleDateFormat")
    private static final DateFormat weekFormat = new SimpleDateFormat("E");

    /**
     * Returns the cycle length in days: 2→1, 3→3, 4→7, 6→30, 7→365. Monthly and yearly are fixed
     * day counts, not calendar lengths, and 1 and any unlisted code give 0.
     */
    public static int getLoopPeriodInDay(int repeatMode) {
        int loopPeriod = 0;
        switch (repeatMode) {
            case 2:
                loopPeriod = 1;
                break;
            case 3:
                loopPeriod = 3;
                break;
            case 4:
                loopPeriod = 7;
                break;
            case 6:
                loopPeriod = 30;
                break;
            case 7:
                loopPeriod = 365;
                break;
            // default shares the 0 result with 1, so an unknown code yields 0 instead of an error.
            default:
            case 1:
                loopPeriod = 0;
                break;
        }
        return loopPeriod;
    }

    /**
     * Linear search for a code's position in REPEAT_MODE_ARRAY, e.g. 4 → 2; codes not in the
     * array, such as 3 or 8, give -1.
     */
    public static int getRepeatModeIndex(int repeatMode) {
        for (int i = 0; i < REPEAT_MODE_ARRAY.length; i++) {
            if (REPEAT_MODE_ARRAY[i] == repeatMode) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The flags are checked in a fixed priority of month, week, year, then day, so a bean with
     * both everyWeek and everyDay set yields 4. A null bean or all-zero flags fall through to the
     * loopPeriod check.
     */
    public static int getRepeatMode(ReminderBean reminderBean, int loopPeriod) {
        int repeatMode = 0;
        if (reminderBean != null) {
            if (reminderBean.getEveryMonth() != 0) {
                repeatMode = 6;
            } else if (reminderBean.getEveryWeek() != 0) {
                repeatMode = 4;
            } else if (reminderBean.getEveryYear() != 0) {
                repeatMode = 7;
            } else if (reminderBean.getEveryDay() != 0) {
                repeatMode = 2;
            }
        }

        // Reached only when no flag matched or the bean is null; loopPeriod then chooses between
        // code 8 and the one-time code 1.
        if (repeatMode == 0) {
            if (loopPeriod != 0) {
                // loop every x days
                repeatMode = 8;
            } else {
                repeatMode = 1;
            }
        }
        return repeatMode;
    }

    /**
     * Inverse of getRepeatModeIndex, e.g. index 3 → 6. Out-of-range indexes, including -1, return
     * 0, which matches no entry in the array.
     */
    public static int getRepeatModeInArray(int index) {
        int ret = 0;
        if (index > -1 && index < REPEAT_MODE_ARRAY.length) {
            ret = REPEAT_MODE_ARRAY[index];
        }
        return ret;
    }

    /**
     * Looks up the localized mode name; codes without a case, such as 8, return null.
     */
    private static String getRepeatModeString(int repeatMode) {
        Context resContext = FMApplication.getContext();
        String modeString = null;
        switch (repeatMode) {
            case 1:
                modeString = resContext.getString(R.string.one_time_event);
                break;
            case 2:
                modeString = resContext.getString(R.string.daily);
                break;
            case 3:
                modeString = resContext.getString(R.string.every_3_days);
                break;
            case 4:
                modeString = resContext.getString(R.string.weekly);
                break;
            case 6:
                modeString = resContext.getString(R.string.monthly);
                break;
            case 7:
                modeString = resContext.getString(R.string.yearly);
                break;
        }
        return modeString;
    }

    /**
     * Builds the suffix shown in parentheses after a mode name, from the date in calendar. Chinese
     * locales get no separating space and, for monthly and yearly, a day-of-month word appended.
     * Other languages get a space before the date, and monthly becomes the fixed same_date string
     * with no day number.
     */
    private static String getRepeatModeDescriptionString(Calendar calendar, int repeatMode) {
        Context resContext = FMApplication.getContext();

        String descString = null;
        Locale locale = Locale.getDefault();
        boolean isChinese = locale.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())
                || locale.getLanguage().equals(Locale.TRADITIONAL_CHINESE.getLanguage());
        // One-time, daily and any code without a case return null, so their labels get no
        // parentheses.
        switch (repeatMode) {
            case 1:
            case 2:
                descString = null;
                break;
            case 4:
                descString = resContext.getString(R.string.every_week_desc)
                        + (isChinese ? weekFormat.format(calendar.getTime()) : " " + weekFormat.format(calendar.getTime()));
                break;
            // Example: for a calendar on the 15th in a Chinese locale the result is
            // every_month_desc + "15" + name_of_day_of_month.
            case 6:
                descString = isChinese ? resContext.getString(R.string.every_month_desc) + dayOfMonthFormat.format(calendar.getTime()) + resContext.getString(R.string.name_of_day_of_month)
                        : resContext.getString(R.string.same_date);
                break;
            case 7:
                descString = resContext.getString(R.string.every_year_desc)
                        + (isChinese ? dayAndMonthFormat.format(calendar.getTime()) + resContext.getString(R.string.name_of_day_of_month) : " " + dayAndMonthFormat.format(calendar.getTime()));
                break;
        }
        return descString;
    }

    /**
     * Produces one label per REPEAT_MODE_ARRAY entry in the same order, so list position i matches
     * getRepeatModeInArray(i). A mode with a suffix becomes "name(desc)", e.g. weekly on a Monday
     * in English gives the weekly string + "(" + every_week_desc + " Mon)".
     */
    public static List<String> getRepeatModeList(@NonNull Calendar calendar) {
        List<String> repeatModes = new LinkedList<>();
        for (int modeInt : REPEAT_MODE_ARRAY) {
            String modeString = getRepeatModeString(modeInt);
            String descString = getRepeatModeDescriptionString(calendar, modeInt);
            if (descString == null) {
                repeatModes.add(modeString);
            } else {
                repeatModes.add(String.format(Locale.getDefault(), "%s(%s)", modeString, descString));
            }
        }

        return repeatModes;
    }

    /**
     * Returns one code's label by building the full list and taking the entry at the code's array
     * position. Codes not in REPEAT_MODE_ARRAY, such as 3 or 8, return null.
     */
    public static String getReportModeString(@NonNull Calendar calendar, int repeatMode) {
        String modeString = null;
        List<String> repeatModeList = getRepeatModeList(calendar);
        if (repeatModeList.size() == REPEAT_MODE_ARRAY.length) {
            for (int i = 0; i < REPEAT_MODE_ARRAY.length; i++) {
                if (REPEAT_MODE_ARRAY[i] == repeatMode) {
                    modeString = repeatModeList.get(i);
                    break;
                }
            }
        }

        return modeString;
    }
}
