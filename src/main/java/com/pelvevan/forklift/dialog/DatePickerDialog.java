/*
 * Shows a date-only picker dialog whose single Calendar field does three jobs: it holds the day
 * selected at start, serves as scratch space for working out the picker's start and end bounds,
 * and then tracks each day the user selects. onCreateView saves the selected timestamp, derives
 * the bounds from minDateMs and maxDateMs, restores the timestamp and wires the listeners. On
 * confirm, the listener receives the year, zero-based month and day read from that Calendar, and
 * both confirm and cancel dismiss the dialog. setMinDate and setMaxDate only take effect if they
 * are called before the view is created.
 */
package com.pelvevan.forklift.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.base.BaseDialogFragment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import top.defaults.view.DateTimePickerView;

public class DatePickerDialog extends BaseDialogFragment {

    private final static  int MAX_YEAR_DURATION = 100;
    private final android.app.DatePickerDialog.OnDateSetListener onDateSetListener;
    /**
     * Package-visible and shared with the listeners below; the confirm callback reads whatever day
     * this holds at the moment of the click.
     */
    final  Calendar calendar = Calendar.getInstance();
    /**
     * Epoch milliseconds. A minDateMs of 0 points at the epoch, around 1970, which is above the
     * 1900 floor. A maxDateMs of 0 means the end date is 100 years after the start year.
     */
    private long minDateMs, maxDateMs;

    public DatePickerDialog() {
        super(R.layout.select_date);
        onDateSetListener = null;
        // Starts at midnight today, so only the day part carries meaning.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public DatePickerDialog(Context context, android.app.DatePickerDialog.OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(R.layout.select_date);
        onDateSetListener = listener;
        // monthOfYear is zero-based as in Calendar, e.g. 0 for January; seconds and milliseconds
        // are zeroed so only the day counts.
        calendar.set(year, monthOfYear, dayOfMonth, 0,0,0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public void setMinDate(long timestamp){
        minDateMs = timestamp;
    }

    public void setMaxDate(long timestamp){
        maxDateMs = timestamp;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(view != null) {
            DateTimePickerView dateTimePickerView = view.findViewById(R.id.datePickerView);
            dateTimePickerView.setType(3);

            // Saved because calendar is overwritten below to compute the bounds, and it is
            // restored before the selection is set.
            long currentTimestampMs = calendar.getTimeInMillis();
            calendar.setTimeInMillis(minDateMs);
            // Clamps the start to 1 January 1900; a min date in 1850 gives a start of 1900-01-01.
            if(calendar.get(Calendar.YEAR) < 1900){
                calendar.set(1900,0, 1, 0,0);
            }
            dateTimePickerView.setStartDate(new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0));


            if(maxDateMs != 0){
                calendar.setTimeInMillis(maxDateMs);
            }else{
                // With no max, the end falls on 31 December, 100 years after the start year. For
                // example, a start of 2000-05-10 gives an end of 2100-12-31, and a clamped 1900
                // start gives 2000-12-31.
                calendar.set(calendar.get(Calendar.YEAR) + MAX_YEAR_DURATION,11,31,0,0);
            }
            dateTimePickerView.setEndDate(new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0));

            TextView titleTv = view.findViewById(R.id.tv_title);
            titleTv.setText(R.string.please_select_date);
            // Restores the day saved before the bounds were computed, so the picker opens on the
            // initial selection.
            calendar.setTimeInMillis(currentTimestampMs);
            dateTimePickerView.setSelectedDate(calendar);
            dateTimePickerView.setOnSelectedDateChangedListener(new DateTimePickerView.OnSelectedDateChangedListener() {
                @Override
                public void onSelectedDateChanged(Calendar cal) {
                    // Copies the time value rather than keeping the passed Calendar, so the
                    // confirm click reads this dialog's own field.
                    calendar.setTimeInMillis(cal.getTimeInMillis());
                }
            });


            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm and cancel share this listener. Only a confirm click with a listener
                    // set reports the date; both clicks dismiss the dialog.
                    if (v.getId() == R.id.confirm && onDateSetListener != null){
                        onDateSetListener.onDateSet(null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    }
                    dismissAllowingStateLoss();
                }
            };

            view.findViewById(R.id.confirm).setOnClickListener(clickListener);
            view.findViewById(R.id.cancel).setOnClickListener(clickListener);
        }

        return view;
    }
}
