package com.pelvevan.forklift.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.utils.UnitUtils;

import java.util.List;

/**
 * One text row per boundary distance (metres), shown in the unit the "unit" preference selects,
 * the same text the chosen value later gets in the boundary field. The list is shared with the
 * caller, which changes it and then calls notifyDataSetChanged().
 */
public class BoundaryListAdapter extends ArrayAdapter<Float> {

    public BoundaryListAdapter(Context context, List<Float> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        int unit = FMApplication.getSharedPreferences().getInt("unit", 0);
        row.setText(UnitUtils.getBoundary(getItem(position), unit));
        return row;
    }
}
