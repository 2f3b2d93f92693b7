/* Stand-in for PickerView (top.defaults.view), which no registry serves: only what this app calls. */
package top.defaults.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A date picker: three PickerView wheels for year, month and day, side by side. The date stays
 * between the start and end dates (by default 1900-01-01 and 2100-12-31); the listener hears of
 * each date the user picks.
 */
public class DateTimePickerView extends LinearLayout {

    private final PickerView mYearPicker;
    private final PickerView mMonthPicker;
    private final PickerView mDayPicker;
    private Calendar mStartDate = new GregorianCalendar(1900, Calendar.JANUARY, 1);
    private Calendar mEndDate = new GregorianCalendar(2100, Calendar.DECEMBER, 31);
    private Calendar mSelectedDate = Calendar.getInstance();
    /**
     * First month (from 0) and first day of the month and day wheels as last built.
     */
    private int mFirstMonth;
    private int mFirstDay;
    private OnSelectedDateChangedListener mListener;

    public interface OnSelectedDateChangedListener {
        void onSelectedDateChanged(Calendar date);
    }

    public DateTimePickerView(Context context) {
        this(context, null);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mYearPicker = addPicker(context);
        mMonthPicker = addPicker(context);
        mDayPicker = addPicker(context);
        showDate();
    }

    private PickerView addPicker(Context context) {
        PickerView picker = new PickerView(context);
        picker.setOnSelectedItemChangedListener((pickerView, previousPosition, selectedItemPosition) -> onWheelChanged());
        addView(picker, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * The app only uses type 3 (year, month and day), which is the only one drawn here.
     */
    public void setType(int type) {
    }

    public void setStartDate(Calendar startDate) {
        mStartDate = (Calendar) startDate.clone();
        showDate();
    }

    public void setEndDate(Calendar endDate) {
        mEndDate = (Calendar) endDate.clone();
        showDate();
    }

    /**
     * Shows this date (kept within the start and end dates) without telling the listener.
     */
    public void setSelectedDate(Calendar date) {
        mSelectedDate = (Calendar) date.clone();
        showDate();
    }

    public void setOnSelectedDateChangedListener(OnSelectedDateChangedListener listener) {
        mListener = listener;
    }

    /**
     * Reads the wheels into the selected date, keeping its time of day, and reports it.
     */
    private void onWheelChanged() {
        int year = mStartDate.get(Calendar.YEAR) + mYearPicker.getSelectedItemPosition();
        int month = mFirstMonth + mMonthPicker.getSelectedItemPosition();
        int day = mFirstDay + mDayPicker.getSelectedItemPosition();
        setDay(mSelectedDate, year, month, day);
        showDate();
        if (mListener != null) {
            mListener.onSelectedDateChanged((Calendar) mSelectedDate.clone());
        }
    }

    /**
     * Keeps the selected date in range and rebuilds the wheels around it: the month and day
     * wheels hold only the months and days of the range.
     */
    private void showDate() {
        if (dayKey(mSelectedDate) < dayKey(mStartDate)) {
            setDay(mSelectedDate, mStartDate.get(Calendar.YEAR), mStartDate.get(Calendar.MONTH), mStartDate.get(Calendar.DAY_OF_MONTH));
        }
        if (dayKey(mSelectedDate) > dayKey(mEndDate)) {
            setDay(mSelectedDate, mEndDate.get(Calendar.YEAR), mEndDate.get(Calendar.MONTH), mEndDate.get(Calendar.DAY_OF_MONTH));
        }
        int year = mSelectedDate.get(Calendar.YEAR);
        int month = mSelectedDate.get(Calendar.MONTH);
        int startYear = mStartDate.get(Calendar.YEAR);
        int endYear = mEndDate.get(Calendar.YEAR);
        boolean startMonth = year == startYear && month == mStartDate.get(Calendar.MONTH);
        boolean endMonth = year == endYear && month == mEndDate.get(Calendar.MONTH);

        mFirstMonth = year == startYear ? mStartDate.get(Calendar.MONTH) : Calendar.JANUARY;
        int lastMonth = year == endYear ? mEndDate.get(Calendar.MONTH) : Calendar.DECEMBER;
        mFirstDay = startMonth ? mStartDate.get(Calendar.DAY_OF_MONTH) : 1;
        int lastDay = endMonth ? mEndDate.get(Calendar.DAY_OF_MONTH) : mSelectedDate.getActualMaximum(Calendar.DAY_OF_MONTH);

        mYearPicker.setAdapter(new NumberAdapter(startYear, endYear, "%d"));
        mYearPicker.setSelectedItemPosition(year - startYear);
        mMonthPicker.setAdapter(new NumberAdapter(mFirstMonth + 1, lastMonth + 1, "%02d"));
        mMonthPicker.setSelectedItemPosition(month - mFirstMonth);
        mDayPicker.setAdapter(new NumberAdapter(mFirstDay, lastDay, "%02d"));
        mDayPicker.setSelectedItemPosition(mSelectedDate.get(Calendar.DAY_OF_MONTH) - mFirstDay);
    }

    /**
     * Sets the date, with the day cut to the month's length (31 in February gives the 28th or
     * 29th).
     */
    private static void setDay(Calendar calendar, int year, int month, int day) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    private static int dayKey(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The numbers from first to last.
     */
    private static class NumberAdapter extends PickerView.Adapter {
        private final int mFirst;
        private final int mLast;
        private final String mFormat;

        NumberAdapter(int first, int last, String format) {
            mFirst = first;
            mLast = last;
            mFormat = format;
        }

        @Override
        public int getItemCount() {
            return mLast - mFirst + 1;
        }

        @Override
        public PickerView.PickerItem getItem(int index) {
            return null;
        }

        @Override
        public String getText(int index) {
            return String.format(Locale.getDefault(), mFormat, mFirst + index);
        }
    }
}
