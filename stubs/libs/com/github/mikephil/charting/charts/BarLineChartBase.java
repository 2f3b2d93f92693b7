/* Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves: keeps and plainly draws the data it is given. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.text.DecimalFormat;

/**
 * A chart on x and y axes: draws the axes, their labels and grid, then the data.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private static final float AXIS_TEXT_SIZE_DP = 10f;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawGridBackground = false;
    /**
     * Both touch flags are only stored, since this stub handles no touch at all, while in
     * MPAndroidChart they turn double-tap zoom and pinch scaling on or off.
     */
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mScaleEnabled = true;

    private final RectF mContent = new RectF();
    private float mXMin;
    private float mXMax;
    private float mYMin;
    private float mYMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /**
     * Space added on each side of the x range, in x units.
     */
    protected float getXSpace() {
        return 0f;
    }

    protected float toPixelX(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    protected float toPixelY(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    /**
     * Draws the data sets; toPixelX and toPixelY map values into the plot area.
     */
    protected abstract void drawDataSets(Canvas canvas);

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        float dataXMin = Float.MAX_VALUE;
        float dataXMax = -Float.MAX_VALUE;
        float dataYMin = Float.MAX_VALUE;
        float dataYMax = -Float.MAX_VALUE;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                dataXMin = Math.min(dataXMin, entry.getX());
                dataXMax = Math.max(dataXMax, entry.getX());
                dataYMin = Math.min(dataYMin, entry.getY());
                dataYMax = Math.max(dataYMax, entry.getY());
            }
        }
        if (dataXMin > dataXMax) {
            // no entries: an empty 0..1 frame
            dataXMin = 0f;
            dataXMax = 1f;
            dataYMin = 0f;
            dataYMax = 1f;
        }
        mXMin = dataXMin - getXSpace();
        mXMax = dataXMax + getXSpace();
        if (mXMax <= mXMin) {
            mXMax = mXMin + 1f;
        }
        // Only the left axis's custom minimum is read and no custom maximum is, so both sides
        // share one range; in MPAndroidChart each y axis takes its own range from its own
        // settings.
        mYMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : Math.min(0f, dataYMin);
        mYMax = Math.max(dataYMax, mYMin);
        // headroom for the value texts above the highest point
        mYMax += (mYMax - mYMin) * 0.1f;
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dp(AXIS_TEXT_SIZE_DP));
        int yLabelCount = mAxisLeft.getLabelCount();
        String[] yLabels = new String[yLabelCount];
        float yLabelWidth = 0f;
        for (int i = 0; i < yLabelCount; i++) {
            float value = mYMin + (mYMax - mYMin) * i / (yLabelCount - 1);
            yLabels[i] = axisLabel(mAxisLeft, value);
            yLabelWidth = Math.max(yLabelWidth, mPaint.measureText(yLabels[i]));
        }
        // x labels at whole x positions, spread so that about labelCount of them show
        int step = Math.max(1, (int) Math.ceil((dataXMax - dataXMin) / mXAxis.getLabelCount()));
        float firstX = (float) Math.ceil(dataXMin);
        float lastX = firstX + (float) Math.floor((dataXMax - firstX) / step) * step;

        // room for half of the top y label and of the last x label, which are centered on the edges
        float gap = dp(4f);
        float lastXLabelHalf = mXAxis.isEnabled() ? mPaint.measureText(axisLabel(mXAxis, lastX)) / 2f : 0f;
        mContent.set(area.left + (mAxisLeft.isEnabled() ? yLabelWidth + gap * 2 : gap),
                area.top + gap + mPaint.getTextSize() / 2f,
                area.right - (mAxisRight.isEnabled() ? yLabelWidth + gap * 2 : Math.max(gap, lastXLabelHalf)),
                area.bottom - (mXAxis.isEnabled() ? mPaint.getTextSize() + gap * 2 : gap));
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }
        mViewPortHandler.getContentRect().set(mContent);

        if (mDrawGridBackground) {
            mPaint.setColor(0xfff0f0f0);
            canvas.drawRect(mContent, mPaint);
        }

        mPaint.setStrokeWidth(dp(1f));
        for (int i = 0; i < yLabelCount; i++) {
            float y = toPixelY(mYMin + (mYMax - mYMin) * i / (yLabelCount - 1));
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                mPaint.setColor(0xffdddddd);
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
            mPaint.setColor(0xff666666);
            if (mAxisLeft.isEnabled()) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(yLabels[i], mContent.left - gap, y + mPaint.getTextSize() / 3f, mPaint);
            }
            if (mAxisRight.isEnabled()) {
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(yLabels[i], mContent.right + gap, y + mPaint.getTextSize() / 3f, mPaint);
            }
        }

        mPaint.setTextAlign(Paint.Align.CENTER);
        for (float x = firstX; x <= lastX; x += step) {
            float px = toPixelX(x);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(0xffdddddd);
                canvas.drawLine(px, mContent.top, px, mContent.bottom, mPaint);
            }
            if (mXAxis.isEnabled()) {
                mPaint.setColor(0xff666666);
                canvas.drawText(axisLabel(mXAxis, x), px, mContent.bottom + gap + mPaint.getTextSize(), mPaint);
            }
        }

        mPaint.setColor(0xff888888);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mPaint);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
        }

        // parts below the axis minimum are cut off
        canvas.save();
        canvas.clipRect(area.left, area.top, area.right, mContent.bottom);
        drawDataSets(canvas);
        canvas.restore();
    }

    private String axisLabel(AxisBase axis, float value) {
        if (axis.getValueFormatter() != null) {
            return axis.getValueFormatter().getFormattedValue(value, axis);
        }
        return new DecimalFormat("0.#").format(value);
    }
}
