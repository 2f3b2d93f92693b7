/* Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves: keeps and plainly draws the data it is given. */
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Slices, one color each, with where their values are drawn.
 */
public class PieDataSet extends DataSet<PieEntry> {
    private float mValueLinePart1OffsetPercentage = 75f;
    private int mValueLineColor = 0xff000000;
    private ValuePosition mYValuePosition;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public void setValueLinePart1OffsetPercentage(float percentage) {
        mValueLinePart1OffsetPercentage = percentage;
    }

    public float getValueLinePart1OffsetPercentage() {
        return mValueLinePart1OffsetPercentage;
    }

    public void setValueLineColor(int color) {
        mValueLineColor = color;
    }

    public int getValueLineColor() {
        return mValueLineColor;
    }

    public void setYValuePosition(ValuePosition position) {
        mYValuePosition = position;
    }

    public ValuePosition getYValuePosition() {
        return mYValuePosition;
    }

    /**
     * Values are drawn inside the slice unless set to OUTSIDE_SLICE.
     */
    public enum ValuePosition {
        OUTSIDE_SLICE
    }
}
