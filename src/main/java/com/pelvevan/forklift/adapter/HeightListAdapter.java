package com.pelvevan.forklift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One text row per camera height range, already formatted for the user's unit.
 */
public class HeightListAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> heightList;

    public HeightListAdapter(Context context, List<String> list) {
        this.context = context;
        this.heightList = list;
    }

    @Override
    public int getCount() {
        return heightList.size();
    }

    @Override
    public String getItem(int position) {
        return heightList.get(position);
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
        ((TextView) convertView).setText(heightList.get(position));
        return convertView;
    }
}
