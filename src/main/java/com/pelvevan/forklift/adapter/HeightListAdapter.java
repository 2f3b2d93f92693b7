package com.pelvevan.forklift.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One text row per camera height range, already formatted for the user's unit.
 */
public class HeightListAdapter extends ArrayAdapter<String> {

    public HeightListAdapter(Context context, List<String> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }
}
