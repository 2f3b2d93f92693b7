/* Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves: keeps and plainly draws the data it is given. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * What a chart reads from a data set to draw it.
 */
public interface IDataSet<T extends Entry> {
    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    /**
     * The color for the given index, cycling through the colors set.
     */
    int getColor(int index);

    int getValueTextColor();

    void setValueTextColor(int color);

    /**
     * Value text size in dp.
     */
    float getValueTextSize();

    void setValueTextSize(float size);
}
