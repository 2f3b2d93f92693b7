/*
 * Shows a dialog in which the user picks one "HH:mm" time from a list built between a minimum and
 * maximum time at set hour and minute steps. On confirm, it turns the chosen text back into an
 * hour and minute for the OnTimeSetListener. The setters for bounds and steps must be called
 * before onCreateView, because the list is built there once. mSelectionIndex is shared state:
 * onCreateView sets the starting row, the picker listener updates it, and the confirm click reads
 * it. Both buttons dismiss the dialog.
 */
package com.pelvevan.forklift.dialog;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.base.BaseDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import top.defaults.view.PickerView;

public class TimePickerDialog extends BaseDialogFragment {

    private final static String TAG = TimePickerDialog.class.getSimpleName();

    /**
     * Receives the chosen hour and minute on confirm; when null, confirm only dismisses.
     */
    private final OnTimeSetListener onTimeSetListener;
    /**
     * Used only to pick which row starts selected.
     */
    private final int initHourOfDay;
    private final int initMinute;
    private final int intSecond;

    /**
     * Bounds of the generated list; the defaults span 00:00 to 23:59, and only the hour and minute
     * bounds shape it.
     */
    private int minHour = 0;
    private int minMinute = 0;
    private int minSecond = 0;
    private int maxHour = 23;
    private int maxMinute = 59;
    private int maxSecond = 59;

    /**
     * Steps added by the list loops; each must be at least 1 so the loops advance.
     */
    private int mHourInterval = 1;
    private int mMinuteInterval = 1;
    private int mSecondInterval = 1;

    /**
     * -1 means no row is selected, which happens when the list is empty.
     */
    private int mSelectionIndex = -1;

    /**
     * Gives a listener of null and a start of 00:00, so confirm on a dialog built this way reports
     * nothing.
     */
    public TimePickerDialog() {
        this(null, null, 0, 0, 0, true);
    }

    public TimePickerDialog(Context context, OnTimeSetListener callback, int hourOfDay, int minute, int second, boolean is24HourMode) {
        // The layout id goes to the base class, whose onCreateView result is used below.
        super(R.layout.select_time);

        this.onTimeSetListener = callback;
        this.initHourOfDay = hourOfDay;
        this.initMinute = minute;
        this.intSecond = second;
    }

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay,
                                               int minute, int second, boolean is24HourMode) {

        TimePickerDialog ret = new TimePickerDialog(null, callback, hourOfDay, minute, second, is24HourMode);

        return ret;
    }

    /**
     * Read once in onCreateView, so calling this after the view exists changes nothing shown.
     */
    public void setMinTime(@IntRange(from = 0, to = 23) int hour,
                           @IntRange(from = 0, to = 59) int minute,
                           @IntRange(from = 0, to = 59) int second){
        minHour = hour;
        minMinute = minute;
        minSecond = second;
    }

    /**
     * Hour may be 24: with max 24:00 the list ends with "24:00", and confirm then reports hour 24.
     */
    public void setMaxTime(@IntRange(from = 0, to = 24) int hour,
                           @IntRange(from = 0, to = 59) int minute,
                           @IntRange(from = 0, to = 59) int second){
        maxHour = hour;
        maxMinute = minute;
        maxSecond = second;
    }

    public void setTimeInterval(@IntRange(from = 1, to= 24) int hourInterval,
                                @IntRange(from = 1, to = 60) int minuteInterval,
                                @IntRange(from = 1, to = 60) int secondInterval){
        mHourInterval = hourInterval;
        mMinuteInterval = minuteInterval;
        mSecondInterval = secondInterval;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Without a view there is nothing to bind, so setup stops here.
        if(contentView == null) return contentView;

        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.please_select_time);

        // Zero-padded fixed-width strings, so comparing them as text matches time order; the
        // adapter and click listener both read this list.
        ArrayList<String> items = new ArrayList<String>();

        Log.d(TAG, "onCreateView " + " minTime info ( " + minHour + " , " + minMinute + " ), " +
                "maxTime info ( " + maxHour + " , " + maxMinute + " )");

        // build every selectable time between min and max time
        for (int h = minHour;
             h <= maxHour;
             h += mHourInterval) {
            // Minutes always restart at 0 and go up by the step, so min 08:10 with step 15 gives
            // 08:15 as the first item.
            for (int m = 0; m < 60; m += mMinuteInterval) {
                // Hours step from minHour and may skip maxHour: min 08:00, max 11:30, hour step 2
                // gives hours 8 and 10, each with every minute slot.
                if(h == minHour && m < minMinute) continue;
                // Minutes only rise, so once past maxMinute the rest of that hour can be skipped;
                // if minHour exceeds maxHour, the list stays empty.
                if(h == maxHour && m > maxMinute) break;

                // time format as : hh:mm
                String time = String.format(Locale.getDefault(), "%02d:%02d", h, m);

                // add to items
                items.add(time);
            }
        }

        PickerView pickerView = (PickerView)contentView.findViewById(R.id.pickerView);
        PickerView.Adapter adapter = new PickerView.Adapter() {
            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            @SuppressLint("DefaultLocale")
            public String getText(int position) {
                // Positions outside the list yield null instead of throwing.
                if(position > -1 && position < items.size()){
                    return items.get(position);
                }

                return null;
            }

            @Override
            public PickerView.PickerItem getItem(int position) {

                return null;
            }
        };

        // Replaces the title set above, so this is the text shown.
        tvTitle.setText(R.string.remind_select_time);

        pickerView.setAdapter(adapter);
        // Turns the initial time into a list index, rounding up to the next slot. Example:
        // min 08:00, intervals 1 and 15, initial 09:20 gives index 6, which is 09:30.
        String initTime = String.format(Locale.getDefault(), "%02d:%02d", initHourOfDay, initMinute);
        // Counts the items earlier than initTime, which gives the index of the first item at or
        // after it.
        int minutes = 0;
        while (minutes < items.size() && items.get(minutes).compareTo(initTime) < 0) minutes++;
        mSelectionIndex = minutes;

        // An initial time later than every item leaves the index equal to the size, so the first
        // row is chosen instead, or -1 for an empty list.
        if (mSelectionIndex < 0 || mSelectionIndex >= items.size()) {
            Log.d(TAG, "select index out of range " + mSelectionIndex);
            mSelectionIndex = items.isEmpty() ? -1 : 0;
        }

        if(mSelectionIndex > -1) {
            pickerView.setSelectedItemPosition(mSelectionIndex);
        }

        pickerView.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int position, int itemId) {
                // Stores the itemId the picker reports; the confirm handler treats it as an index
                // into items.
                mSelectionIndex = itemId;
            }
        });


        // Shared by both buttons: only confirm reports a time, but both reach the dismiss at the
        // end.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.confirm) {
                    if (onTimeSetListener != null) {
                        String selectedItem = null;
                        // Guards against -1 and stale indices before reading the list.
                        if (mSelectionIndex > -1 && mSelectionIndex < items.size()) {
                            selectedItem = items.get(mSelectionIndex);
                        }

                        if (selectedItem == null || selectedItem.isEmpty()) {
                            // nothing
                        } else {

                            // Parsing and reading back both use the default time zone, so the hour
                            // and minute come back as written.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                            Date date;
                            try {
                                date = simpleDateFormat.parse(selectedItem);
                                if (date != null) {
                                    Calendar now = Calendar.getInstance();
                                    now.setTimeInMillis(date.getTime());

                                    int hours = now.get(Calendar.HOUR_OF_DAY);
                                    // a time past midnight rolls into the next day; count those days as hours
                                    if(now.get(Calendar.DAY_OF_MONTH) > 1){
                                        hours += 24*(now.get(Calendar.DAY_OF_MONTH) - 1);
                                    }
                                    // No TimePicker exists to pass, and hours can exceed 23 for
                                    // "24:00" items.
                                    onTimeSetListener.onTimeSet(null,
                                            hours,
                                            now.get(Calendar.MINUTE));
                                }
                            } catch (ParseException e) {
                                // A parse failure is only printed; the dialog still dismisses
                                // below.
                                e.printStackTrace();
                            }
                        }
                    }
                }

                dismissAllowingStateLoss();
            }
        };

        contentView.findViewById(R.id.confirm).setOnClickListener(l);
        contentView.findViewById(R.id.cancel).setOnClickListener(l);

        return contentView;
    }

}
