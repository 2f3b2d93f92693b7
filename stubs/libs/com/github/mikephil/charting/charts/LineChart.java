/* Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves: keeps and plainly draws the data it is given. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws each data set as a line through its points, with the values above them.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawDataSets(Canvas canvas) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path path = new Path();
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry entry = set.getEntryForIndex(j);
                if (j == 0) {
                    path.moveTo(toPixelX(entry.getX()), toPixelY(entry.getY()));
                } else {
                    path.lineTo(toPixelX(entry.getX()), toPixelY(entry.getY()));
                }
            }
            mPaint.setColor(set.getColor(0));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1.5f));
            canvas.drawPath(path, mPaint);

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(dp(set.getValueTextSize()));
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry entry = set.getEntryForIndex(j);
                float x = toPixelX(entry.getX());
                float y = toPixelY(entry.getY());
                if (set.isDrawCirclesEnabled()) {
                    // This stub colors the circles from the data set's main colors, unlike
                    // MPAndroidChart, which keeps a separate circle-color list for them.
                    mPaint.setColor(set.getColor(j));
                    canvas.drawCircle(x, y, dp(3f), mPaint);
                }
                mPaint.setColor(set.getValueTextColor());
                canvas.drawText(formatValue(entry.getY(), entry, i), x, y - dp(5f), mPaint);
            }
        }
    }
}
