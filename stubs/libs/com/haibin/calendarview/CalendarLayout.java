/* Stand-in for CalendarView (com.haibin.calendarview), which no registry serves: only what this app calls. */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Vertical layout around a CalendarView (anywhere inside it) and the content below. It chooses
 * which of the calendar's views shows: expanded is the month grid, shrunk is the week row. The
 * mode says which views the user may switch between by swiping.
 */
public class CalendarLayout extends LinearLayout {

    private static final int MODE_BOTH = 0;
    private static final int MODE_ONLY_WEEK = 1;
    private static final int MODE_ONLY_MONTH = 2;

    private int mMode = MODE_BOTH;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Shows the month grid; swiping does not switch views.
     */
    public void setModeOnlyMonthView() {
        mMode = MODE_ONLY_MONTH;
        expand();
    }

    /**
     * Shows the week row; swiping does not switch views.
     */
    public void setModeOnlyWeekView() {
        mMode = MODE_ONLY_WEEK;
        shrink();
    }

    /**
     * Keeps the view shown and lets a vertical swipe switch between month grid and week row.
     */
    public void setModeBothMonthWeekView() {
        mMode = MODE_BOTH;
    }

    boolean isBothMode() {
        return mMode == MODE_BOTH;
    }

    /**
     * True while the month grid shows.
     */
    public boolean isExpand() {
        return findCalendarView(this).isMonthShown();
    }

    /**
     * Shows the month grid.
     */
    public void expand() {
        findCalendarView(this).showMonth(true);
    }

    /**
     * Shows the week row.
     */
    public void shrink() {
        findCalendarView(this).showMonth(false);
    }

    private static CalendarView findCalendarView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CalendarView) {
                return (CalendarView) child;
            }
            if (child instanceof ViewGroup) {
                CalendarView found = findCalendarView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
