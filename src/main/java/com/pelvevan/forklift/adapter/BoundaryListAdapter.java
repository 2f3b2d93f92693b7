package com.pelvevan.forklift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.utils.UnitUtils;

import java.util.List;

/**
 * One text row per boundary distance (metres), shown in the unit the "unit" preference selects,
 * the same text the chosen value later gets in the boundary field. The list is shared with the
 * caller, which changes it and then calls notifyDataSetChanged().
 */
public class BoundaryListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Float> boundaryList;

    public BoundaryListAdapter(Context context, List<Float> list) {
        this.context = context;
        this.boundaryList = list;
    }

    @Override
    public int getCount() {
        return boundaryList.size();
    }

    @Override
    public Float getItem(int position) {
        return boundaryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        int unit = FMApplication.getSharedPreferences().getInt("unit", 0);
        ((TextView) convertView).setText(UnitUtils.getBoundary(boundaryList.get(position), unit));
        return convertView;
    }
}
