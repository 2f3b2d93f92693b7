/*
 * Sizes a ListView to fit all its rows, so it can sit inside a scrolling parent without scrolling
 * by itself.
 */
package com.pelvevan.forklift.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility {

    private static final String TAG = "Utility";

    //动态改变ListView的高度
    public static void setListViewHeight(ListView listview) {
        // No adapter or zero rows leaves the current layout params unchanged.
        ListAdapter listAdapter = listview.getAdapter();
        if (listAdapter == null || listview.getCount() == 0) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listview.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listview);
            // measure(0, 0) measures each row with no size limit. For example, three rows of 48 px
            // give a height of 144.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        // Sets the width to MATCH_PARENT and replaces any existing layout params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
        listview.setLayoutParams(params);
    }
}
