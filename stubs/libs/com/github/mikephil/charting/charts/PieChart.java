/* Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves: keeps and plainly draws the data it is given. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Draws one slice per entry from the top, clockwise, with a hole, entry labels on the slices and
 * values inside or outside them.
 */
public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues = false;
    private float mEntryLabelTextSize = 13f;
    private boolean mDrawEntryLabels = true;
    private int mEntryLabelColor = Color.WHITE;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When true, values are shown as percentages of the total.
     */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /**
     * Size in dp.
     */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    /**
     * Hole radius in percent of the pie radius.
     */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /**
     * Radius of the half-transparent ring around the hole, in percent of the pie radius.
     */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        if (mData.getDataSetCount() == 0) {
            return;
        }
        PieDataSet set = mData.getDataSetByIndex(0);
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getY();
        }
        if (total <= 0f) {
            return;
        }
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float valueTextSize = dp(set.getValueTextSize());
        float margin = outside ? valueTextSize * 2.5f : 0f;
        float radius = Math.min(area.width(), area.height()) / 2f - margin;
        if (radius <= 0f) {
            return;
        }
        float cx = area.centerX();
        float cy = area.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        mPaint.setStyle(Paint.Style.FILL);
        float angle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / total * 360f;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, mPaint);
            angle += sweep;
        }
        if (mTransparentCircleRadius > mHoleRadius) {
            mPaint.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100f, mPaint);
        }
        if (mHoleRadius > 0f) {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * mHoleRadius / 100f, mPaint);
        }

        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStrokeWidth(dp(1f));
        float labelRadius = radius * (1f + mHoleRadius / 100f) / 2f;
        angle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = entry.getY() / total * 360f;
            double middle = Math.toRadians(angle + sweep / 2f);
            float cos = (float) Math.cos(middle);
            float sin = (float) Math.sin(middle);
            angle += sweep;

            if (mDrawEntryLabels && entry.getLabel() != null) {
                mPaint.setColor(mEntryLabelColor);
                mPaint.setTextSize(dp(mEntryLabelTextSize));
                canvas.drawText(entry.getLabel(), cx + cos * labelRadius,
                        cy + sin * labelRadius + mPaint.getTextSize() / 3f, mPaint);
            }

            float value = mUsePercentValues ? entry.getY() / total * 100f : entry.getY();
            String text = formatValue(value, entry, 0);
            mPaint.setTextSize(valueTextSize);
            if (outside) {
                float start = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                float end = radius + valueTextSize;
                mPaint.setColor(set.getValueLineColor());
                // This stub draws one straight radial line, unlike MPAndroidChart, which draws a
                // two-part line whose second part runs horizontally out to the value text.
                canvas.drawLine(cx + cos * start, cy + sin * start, cx + cos * end, cy + sin * end, mPaint);
                mPaint.setColor(set.getValueTextColor());
                mPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(text, cx + cos * end + (cos >= 0 ? 1 : -1) * dp(2f),
                        cy + sin * end + valueTextSize / 3f, mPaint);
                mPaint.setTextAlign(Paint.Align.CENTER);
            } else {
                mPaint.setColor(set.getValueTextColor());
                canvas.drawText(text, cx + cos * labelRadius,
                        cy + sin * labelRadius + valueTextSize * 1.3f, mPaint);
            }
        }
    }
}
