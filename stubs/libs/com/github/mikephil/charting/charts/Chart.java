/* Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves: keeps and plainly draws the data it is given. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A View that keeps its data and draws it in onDraw, with the legend under it.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    private static final float LEGEND_TEXT_SIZE_DP = 11f;

    protected T mData;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final float mDensity;
    private float mExtraLeft;
    private float mExtraTop;
    private float mExtraRight;
    private float mExtraBottom;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    /**
     * Null until setData is called.
     */
    public T getData() {
        return mData;
    }

    /**
     * The description is stored but never drawn in this stub, unlike MPAndroidChart, which draws
     * its text in a corner of the chart while it is enabled.
     */
    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /**
     * Extra space around the drawing, in dp.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
        invalidate();
    }

    /**
     * This stub only schedules a redraw, unlike MPAndroidChart, which also recalculates the
     * chart's value ranges, legend and offsets from the current data.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    protected float dp(float value) {
        return value * mDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data set, this stub draws nothing, unlike MPAndroidChart, which writes its
        // no-data text in the middle of the view.
        if (mData == null) {
            return;
        }
        RectF area = new RectF(getPaddingLeft() + dp(mExtraLeft), getPaddingTop() + dp(mExtraTop),
                getWidth() - getPaddingRight() - dp(mExtraRight),
                getHeight() - getPaddingBottom() - dp(mExtraBottom));
        area.bottom -= drawLegend(canvas, area);
        if (area.width() <= 0 || area.height() <= 0) {
            return;
        }
        mViewPortHandler.getContentRect().set(area);
        drawData(canvas, area);
    }

    /**
     * Draws the data inside the given area.
     */
    protected abstract void drawData(Canvas canvas, RectF area);

    /**
     * The value's text from the data's formatter, or with one decimal.
     */
    protected String formatValue(float value, Entry entry, int dataSetIndex) {
        IValueFormatter formatter = mData.getValueFormatter();
        if (formatter != null) {
            return formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler);
        }
        return new DecimalFormat("0.#").format(value);
    }

    /**
     * Draws the legend in rows, centered, at the bottom of the area, and returns the height used.
     */
    private float drawLegend(Canvas canvas, RectF area) {
        if (!mLegend.isEnabled()) {
            return 0f;
        }
        List<LegendEntry> entries = mLegend.getCustom();
        if (entries == null) {
            entries = new ArrayList<>();
            // This stub builds one square per labeled data set, in its first color, unlike
            // MPAndroidChart, which lists one entry per color of a data set and one per slice for
            // a pie.
            for (IDataSet<? extends Entry> set : mData.getDataSets()) {
                if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                    entries.add(new LegendEntry(set.getLabel(), Legend.LegendForm.SQUARE, 8f, 3f,
                            null, set.getColor(0)));
                }
            }
        }
        if (entries.isEmpty()) {
            return 0f;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dp(LEGEND_TEXT_SIZE_DP));
        mPaint.setTextAlign(Paint.Align.LEFT);
        float gap = dp(4f);
        float rowHeight = dp(LEGEND_TEXT_SIZE_DP) + gap * 2;

        // Entries are split into rows that fit the width; without word wrap it is one row.
        List<List<LegendEntry>> rows = new ArrayList<>();
        List<Float> rowWidths = new ArrayList<>();
        List<LegendEntry> row = new ArrayList<>();
        float rowWidth = 0f;
        for (LegendEntry entry : entries) {
            float width = itemWidth(entry, gap);
            if (!row.isEmpty() && mLegend.isWordWrapEnabled() && rowWidth + width > area.width()) {
                rows.add(row);
                rowWidths.add(rowWidth);
                row = new ArrayList<>();
                rowWidth = 0f;
            }
            row.add(entry);
            rowWidth += width;
        }
        rows.add(row);
        rowWidths.add(rowWidth);

        float top = area.bottom - rows.size() * rowHeight;
        for (int i = 0; i < rows.size(); i++) {
            // This stub centers each row whatever the legend's horizontal alignment, unlike
            // MPAndroidChart, which places the legend by that setting.
            float x = area.left + (area.width() - rowWidths.get(i)) / 2f;
            float centerY = top + i * rowHeight + rowHeight / 2f;
            for (LegendEntry entry : rows.get(i)) {
                float form = formSize(entry);
                mPaint.setColor(entry.formColor);
                canvas.drawRect(x, centerY - form / 2f, x + form, centerY + form / 2f, mPaint);
                mPaint.setColor(0xff333333);
                String label = entry.label == null ? "" : entry.label;
                canvas.drawText(label, x + form + gap, centerY + mPaint.getTextSize() / 3f, mPaint);
                x += itemWidth(entry, gap);
            }
        }
        return rows.size() * rowHeight;
    }

    private float formSize(LegendEntry entry) {
        return dp(Math.min(entry.formSize, LEGEND_TEXT_SIZE_DP));
    }

    private float itemWidth(LegendEntry entry, float gap) {
        String label = entry.label == null ? "" : entry.label;
        return formSize(entry) + gap + mPaint.measureText(label) + gap * 3;
    }
}
