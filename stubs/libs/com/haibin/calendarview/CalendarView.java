/* Stand-in for CalendarView (com.haibin.calendarview), which no registry serves: only what this app calls. */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A calendar showing either the month grid or the week of the selected day, under a bar of
 * weekday names, Sunday first. A tap selects a day; a horizontal swipe moves the selection by one
 * month (month grid) or one week (week row). In a CalendarLayout in both-views mode, a vertical
 * swipe switches between the two.
 *
 * Each row is a WeekView. If android:tag names a WeekView subclass with a (Context) constructor,
 * e.g. android:tag="com.pelvevan.forklift.widget.SolarWeekView", the rows are of that class.
 */
public class CalendarView extends LinearLayout {

    private static final int MAX_ROWS = 6;

    private final List<WeekView> mRows = new ArrayList<>();
    private final Map<String, Calendar> mSchemes = new HashMap<>();
    private final GestureDetector mGestureDetector;
    private Calendar mSelected;
    private boolean mMonthShown = true;

    private OnCalendarSelectListener mCalendarSelectListener;
    private OnYearChangeListener mYearChangeListener;
    private OnMonthChangeListener mMonthChangeListener;
    private OnWeekChangeListener mWeekChangeListener;
    private OnYearViewChangeListener mYearViewChangeListener;
    private OnViewChangeListener mViewChangeListener;

    public interface OnCalendarSelectListener {
        /**
         * Not called here: this calendar has no date range.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    /**
     * Not called here: there is no year view.
     */
    public interface OnYearViewChangeListener {
        void onYearViewChange(boolean isClose);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addView(createWeekBar(context), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        String rowClassName = getTag() instanceof String ? (String) getTag() : null;
        for (int i = 0; i < MAX_ROWS; i++) {
            WeekView row = createRow(context, rowClassName);
            row.mCalendarView = this;
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mRows.add(row);
        }
        mSelected = dayOf(java.util.Calendar.getInstance());
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    page(velocityX < 0 ? 1 : -1);
                    return true;
                }
                CalendarLayout layout = findCalendarLayout();
                if (layout != null && layout.isBothMode()) {
                    showMonth(velocityY > 0);
                    return true;
                }
                return false;
            }
        });
        refresh();
    }

    private static WeekView createRow(Context context, String className) {
        if (className == null) {
            return new WeekView(context);
        }
        try {
            return (WeekView) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create week view " + className, e);
        }
    }

    private static LinearLayout createWeekBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = java.util.Calendar.SUNDAY; i <= java.util.Calendar.SATURDAY; i++) {
            TextView name = new TextView(context);
            name.setText(names[i]);
            name.setGravity(Gravity.CENTER);
            name.setPadding(0, 8, 0, 8);
            bar.addView(name, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return bar;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mCalendarSelectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearChangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        mWeekChangeListener = listener;
    }

    public void setOnYearViewChangeListener(OnYearViewChangeListener listener) {
        mYearViewChangeListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        mViewChangeListener = listener;
    }

    /**
     * Today's year.
     */
    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    /**
     * Today's month, from 1.
     */
    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    /**
     * Today's day of the month.
     */
    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * Selects this day (month from 1) and shows its month or week, as a selection that is not a
     * click.
     */
    public void scrollToCalendar(int year, int month, int day) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        selectDay(dayOf(calendar), false);
    }

    /**
     * As scrollToCalendar(year, month, day); there is no scroll animation.
     */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        scrollToCalendar(year, month, day);
    }

    /**
     * The seven days, Sunday first, of the week holding the selected day.
     */
    public List<Calendar> getCurrentWeekCalendars() {
        return weekOf(mSelected);
    }

    /**
     * Every day of the month grid holding the selected day, including the days of the previous
     * and next month that fill its first and last rows.
     */
    public List<Calendar> getCurrentMonthCalendars() {
        java.util.Calendar first = toJava(mSelected);
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int rows = (offset + first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH) + 6) / 7;
        first.add(java.util.Calendar.DAY_OF_MONTH, -offset);
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < rows * 7; i++) {
            days.add(dayOf(first));
            first.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * There is no year view, so this is always false.
     */
    public boolean isYearSelectLayoutVisible() {
        return false;
    }

    /**
     * Replaces the marks: each value marks the day its key names (the key is the Calendar's
     * toString()).
     */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes.clear();
        mSchemes.putAll(schemes);
        refresh();
    }

    public void clearSchemeDate() {
        mSchemes.clear();
        refresh();
    }

    Calendar getSchemeOf(Calendar day) {
        return mSchemes.get(day.toString());
    }

    boolean isSelectedDay(Calendar day) {
        return day.toString().equals(mSelected.toString());
    }

    boolean isMonthShown() {
        return mMonthShown;
    }

    /**
     * Switches between the month grid and the week row.
     */
    void showMonth(boolean month) {
        if (mMonthShown != month) {
            mMonthShown = month;
            refresh();
            if (mViewChangeListener != null) {
                mViewChangeListener.onViewChange(month);
            }
        }
    }

    /**
     * Selects a day and reports it, then reports a change of year, month and week.
     */
    void selectDay(Calendar day, boolean isClick) {
        Calendar old = mSelected;
        mSelected = day;
        refresh();
        if (mCalendarSelectListener != null) {
            mCalendarSelectListener.onCalendarSelect(day, isClick);
        }
        if (old.getYear() != day.getYear() && mYearChangeListener != null) {
            mYearChangeListener.onYearChange(day.getYear());
        }
        if ((old.getYear() != day.getYear() || old.getMonth() != day.getMonth()) && mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(day.getYear(), day.getMonth());
        }
        if (!weekOf(old).get(0).toString().equals(weekOf(day).get(0).toString()) && mWeekChangeListener != null) {
            mWeekChangeListener.onWeekChange(getCurrentWeekCalendars());
        }
    }

    /**
     * Moves the selection one month (month grid) or one week (week row) forward or back.
     */
    private void page(int direction) {
        java.util.Calendar calendar = toJava(mSelected);
        if (mMonthShown) {
            calendar.add(java.util.Calendar.MONTH, direction);
        } else {
            calendar.add(java.util.Calendar.DAY_OF_MONTH, 7 * direction);
        }
        selectDay(dayOf(calendar), false);
    }

    private void refresh() {
        List<Calendar> days = mMonthShown ? getCurrentMonthCalendars() : getCurrentWeekCalendars();
        int rows = days.size() / 7;
        for (int i = 0; i < MAX_ROWS; i++) {
            WeekView row = mRows.get(i);
            if (i < rows) {
                row.mItems = days.subList(i * 7, i * 7 + 7);
                row.mMonth = mMonthShown ? mSelected.getMonth() : 0;
                row.setVisibility(VISIBLE);
                row.invalidate();
            } else {
                row.setVisibility(GONE);
            }
        }
    }

    private CalendarLayout findCalendarLayout() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof CalendarLayout)) {
            parent = parent.getParent();
        }
        return (CalendarLayout) parent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event, including those a row takes for its taps.
        mGestureDetector.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        return true;
    }

    private static List<Calendar> weekOf(Calendar day) {
        java.util.Calendar calendar = toJava(day);
        calendar.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - calendar.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            days.add(dayOf(calendar));
            calendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private static java.util.Calendar toJava(Calendar day) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(day.getYear(), day.getMonth() - 1, day.getDay());
        return calendar;
    }

    private static Calendar dayOf(java.util.Calendar calendar) {
        Calendar day = new Calendar();
        day.setYear(calendar.get(java.util.Calendar.YEAR));
        day.setMonth(calendar.get(java.util.Calendar.MONTH) + 1);
        day.setDay(calendar.get(java.util.Calendar.DAY_OF_MONTH));
        return day;
    }
}
