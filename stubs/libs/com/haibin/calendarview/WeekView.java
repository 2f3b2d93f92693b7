/* Stand-in for CalendarView (com.haibin.calendarview), which no registry serves: only what this app calls. */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of seven days, Sunday first. CalendarView stacks these rows into its week and month
 * grids. Subclasses change how a day looks through onPreviewHook, onDrawSelected, onDrawScheme
 * and onDrawText; a tap on a day selects it.
 */
public class WeekView extends View {

    protected final Paint mCurMonthTextPaint = new Paint();
    protected final Paint mOtherMonthTextPaint = new Paint();
    protected final Paint mCurDayTextPaint = new Paint();
    protected final Paint mSchemeTextPaint = new Paint();
    protected final Paint mSelectTextPaint = new Paint();
    protected final Paint mSelectedPaint = new Paint();
    protected final Paint mSchemePaint = new Paint();

    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    /**
     * The seven days shown, set by CalendarView.
     */
    List<Calendar> mItems = new ArrayList<>();
    CalendarView mCalendarView;
    /**
     * Month (from 1) of the month grid this row belongs to, or 0 in the week view.
     */
    int mMonth;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        initTextPaint(mCurMonthTextPaint, 0xFF333333, textSize);
        initTextPaint(mOtherMonthTextPaint, 0xFFBBBBBB, textSize);
        initTextPaint(mCurDayTextPaint, 0xFFE53935, textSize);
        initTextPaint(mSchemeTextPaint, 0xFF333333, textSize);
        initTextPaint(mSelectTextPaint, Color.WHITE, textSize);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xFF2196F3);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private static void initTextPaint(Paint paint, int color, float textSize) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mItemHeight);
    }

    /**
     * Called before each draw, once mItemWidth and mItemHeight are known.
     */
    protected void onPreviewHook() {
    }

    /**
     * Draws the selected day's background. Returning true also draws its scheme with
     * onDrawScheme.
     */
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        float radius = Math.min(mItemWidth, mItemHeight) / 2f - mItemHeight / 10f;
        canvas.drawCircle(x + mItemWidth / 2f, mItemHeight / 2f, radius, mSelectedPaint);
        return true;
    }

    /**
     * Draws a day's scheme mark: a dot in the scheme color under the number.
     */
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        mSchemePaint.setColor(calendar.getSchemeColor());
        canvas.drawCircle(x + mItemWidth / 2f, mItemHeight * 0.85f, mItemHeight / 16f, mSchemePaint);
    }

    /**
     * Draws the day number, centred in its cell on mTextBaseLine.
     */
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        Paint paint;
        if (isSelected) {
            paint = mSelectTextPaint;
        } else if (calendar.isCurrentDay()) {
            paint = mCurDayTextPaint;
        } else if (mMonth != 0 && calendar.getMonth() != mMonth) {
            paint = mOtherMonthTextPaint;
        } else {
            paint = hasScheme ? mSchemeTextPaint : mCurMonthTextPaint;
        }
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, mTextBaseLine, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCalendarView == null || mItems.size() != 7) {
            return;
        }
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        onPreviewHook();
        for (int i = 0; i < 7; i++) {
            Calendar day = mItems.get(i);
            // A marked day is drawn from its scheme calendar, which carries the mark's color.
            Calendar scheme = mCalendarView.getSchemeOf(day);
            Calendar shown = scheme != null ? scheme : day;
            boolean hasScheme = scheme != null;
            boolean isSelected = mCalendarView.isSelectedDay(day);
            int x = i * mItemWidth;
            if (isSelected) {
                if (onDrawSelected(canvas, shown, x, hasScheme) && hasScheme) {
                    onDrawScheme(canvas, shown, x);
                }
            } else if (hasScheme) {
                onDrawScheme(canvas, shown, x);
            }
            onDrawText(canvas, shown, x, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // Only a tap selects; a swipe is left to CalendarView.
                if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop
                        && mCalendarView != null && mItems.size() == 7 && getWidth() > 0) {
                    int index = Math.min(6, Math.max(0, (int) (event.getX() * 7 / getWidth())));
                    performClick();
                    mCalendarView.selectDay(mItems.get(index), true);
                }
                return true;
            default:
                return true;
        }
    }
}
