/*
 * Draws each day cell of a week row for the calendar library's WeekView: a filled circle behind
 * the selected day, a small colored dot for days with a scheme, and the day number. onPreviewHook
 * sizes the circle from the cell, and the draw callbacks read that radius, so it must run before
 * them.
 */
package com.pelvevan.forklift.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.pelvevan.forklift.utils.DisplayUtil;

public class SolarWeekView extends WeekView {

    private final Paint mPointPaint = new Paint();

    private final int mPointRadius;

    private int mRadius;

    public SolarWeekView(Context context) {
        super(context);

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);

        mSchemePaint.setStyle(Paint.Style.STROKE);
        mSchemePaint.setStrokeWidth(DisplayUtil.dip2px(context, 1.2f));
        mSchemePaint.setColor(Color.WHITE);

        // The dot radius is fixed in density-independent units, whatever the cell size; only its
        // color changes per day.
        mPointRadius = DisplayUtil.dip2px(context, 3.6f);

        mPointPaint.setColor(Color.RED);
    }

    @Override
    protected void onPreviewHook() {
        // Integer division runs before the multiply, so the radius grows in steps of 6 px: for a
        // 120 by 100 cell, 100 / 23 = 4, giving a radius of 24.
        mRadius = Math.min(mItemWidth, mItemHeight) / 23 * 6;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        if (hasScheme) {
            // The dot is drawn after the filled circle, so on a selected scheme day it stays
            // visible on top.
            onDrawScheme(canvas, calendar, x);
        }
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        int schemeColor = calendar.getSchemeColor();
        // Each scheme day sets its own color here, replacing the red set in the constructor.
        mPointPaint.setColor(schemeColor);
        // scheme dot sits on the circle's upper right edge
        int leftTopX = (int) (cx + mRadius * Math.cos( - Math.PI/ 18));
        int leftTopY = (int) (cy + mRadius * Math.sin(-2.443460952792061));
        canvas.drawCircle(
                leftTopX,
                leftTopY,
                mPointRadius, mPointPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        float baselineY = mTextBaseLine;
        int cx = x + mItemWidth / 2;
        // Selection wins over current-day styling, and current day wins over scheme styling; other
        // days use the current-month paint.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baselineY,
                    mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint : mSchemeTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        }
    }
}
