/* Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves: keeps and plainly draws the data it is given. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Draws each entry as a bar from zero; a stacked entry as segments in the set's colors, each
 * with its value.
 */
public class BarChart extends BarLineChartBase<BarData> {
    private static final float BAR_WIDTH = 0.85f;

    private boolean mDrawValueAboveBar = true;
    private boolean mFitBars = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When false, values are drawn inside the bars.
     */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /**
     * The flag is stored but never read when drawing, unlike MPAndroidChart, where it widens the x
     * range so the outer bars show in full; here getXSpace always adds half a unit on each side.
     */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    @Override
    protected float getXSpace() {
        return 0.5f;
    }

    @Override
    protected void drawDataSets(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            mPaint.setTextSize(dp(set.getValueTextSize()));
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry entry = set.getEntryForIndex(j);
                float[] values = entry.getYVals() != null ? entry.getYVals() : new float[]{entry.getY()};
                float left = toPixelX(entry.getX() - BAR_WIDTH / 2f);
                float right = toPixelX(entry.getX() + BAR_WIDTH / 2f);
                float base = 0f;
                for (int k = 0; k < values.length; k++) {
                    float bottom = toPixelY(base);
                    float top = toPixelY(base + values[k]);
                    mPaint.setColor(set.getColor(values.length > 1 ? k : j));
                    canvas.drawRect(left, Math.min(top, bottom), right, Math.max(top, bottom), mPaint);
                    mPaint.setColor(set.getValueTextColor());
                    float textY = mDrawValueAboveBar && values.length == 1
                            ? top - dp(3f)
                            : (top + bottom) / 2f + mPaint.getTextSize() / 3f;
                    canvas.drawText(formatValue(values[k], entry, i), (left + right) / 2f, textY, mPaint);
                    base += values[k];
                }
            }
        }
    }
}
