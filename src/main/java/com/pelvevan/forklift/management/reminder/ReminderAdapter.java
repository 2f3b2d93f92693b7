/*
 * Binds reminder beans to rows of the item_reminder_brief layout, showing the reminder's target
 * (driver or vehicle), its type, its expiry date, the days left or overdue, and whether it can be
 * marked done. When it is built with enableFilter, it also offers a Filter that matches a query
 * against the driver's user name or the vehicle's plate number, ignoring case. The filter always
 * searches the list given to the constructor and hands each result to setNewData. Clicks on the
 * row container and on the mark-done text are registered as child clicks for the hosting screen to
 * handle.
 */
package com.pelvevan.forklift.management.reminder;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.bean.ReminderBean;
import com.pelvevan.forklift.utils.ReminderHttpHelper;
import com.pelvevan.forklift.utils.StringUtil;
import com.pelvevan.forklift.utils.TimeSetUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ReminderAdapter extends BaseQuickAdapter<ReminderBean, BaseViewHolder> implements Filterable {

    /**
     * The list shown at the moment, replaced by each filter result.
     */
    private List<ReminderBean> mReminderList;
    /**
     * The unfiltered source list that every filter pass reads, so an empty query brings back the
     * full list; nothing here changes it.
     */
    private List<ReminderBean> mOriginalReminderList;
    /**
     * Null when filtering is disabled, and getFilter then returns null.
     */
    private final Filter mFilter;

    public ReminderAdapter(@Nullable List<ReminderBean> data) {
        this(data, false);
    }

    public ReminderAdapter(@Nullable List<ReminderBean> data, boolean enableFilter) {
        super(R.layout.item_reminder_brief, data);

        // Both fields point to the caller's list, and no copy is made.
        mReminderList = mOriginalReminderList = data;
        if (enableFilter) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                        FilterResults filterResults = new FilterResults();
                        List<ReminderBean> filterReminderList = null;
                        // A null or empty query passes the original list through unchanged. A
                        // non-empty query builds a new LinkedList, or gives null when there is no
                        // original list.
                        if(charSequence != null && charSequence.length() != 0){
                            if (mOriginalReminderList != null) {
                                filterReminderList = new LinkedList<>();
                                for(ReminderBean reminderBean : mOriginalReminderList){
                                    if (reminderBean != null){
                                        // Only target 1 (driver user name) and target 2 (plate
                                        // number) supply a name. For example, the query "ab"
                                        // matches a driver reminder for user "Abel", while a
                                        // reminder whose target maps to any other value never
                                        // matches.
                                        int target = ReminderHttpHelper.getReminderTarget(reminderBean.getTarget());
                                        String targetName = null;
                                        if (target == 1){  //Driver
                                            targetName = reminderBean.getUserName();
                                        }else if (target == 2){  //Vehicle
                                            targetName = reminderBean.getPlateNo();
                                        }
                                        if (targetName != null && StringUtil.containsIgnoreCase(targetName, charSequence.toString())) {
                                            filterReminderList.add(reminderBean);
                                        }
                                    }
                                }
                            }
                        }else {
                            filterReminderList = mOriginalReminderList;
                        }

                        filterResults.values = filterReminderList;
                        return filterResults;
                    }

                    @Override
                    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                        // The cast holds because performFiltering only stores a List or null in
                        // values.
                        mReminderList = (List<ReminderBean>) filterResults.values;
                        setNewData(mReminderList);
                    }
            };
        }else{
            mFilter = null;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ReminderBean item) {
        // A null item skips binding entirely.
        if (item == null){
            return;
        }
        Context context = FMApplication.getContext();
        TextView tv_target = helper.getView(R.id.tv_target);
        TextView tv_target_name = helper.getView(R.id.tv_target_name);
        TextView tv_remind_name = helper.getView(R.id.tv_remind_type);
        TextView tv_expire_date = helper.getView(R.id.tv_expire_date);
        TextView tv_left_time = helper.getView(R.id.tv_left_time);
        TextView tv_mark_done = helper.getView(R.id.tv_mark_done);
        TextView tv_day_desc = helper.getView(R.id.tv_day_desc);
        // These ids reach the adapter's child-click listener, so the screen can tell a row tap
        // from a mark-done tap.
        helper.addOnClickListener(R.id.ll_reminder_container);
        helper.addOnClickListener(R.id.tv_mark_done);

        int target = ReminderHttpHelper.getReminderTarget(item.getTarget());
        switch (target){
            case 1:  //Driver
                tv_target.setText(R.string.to_driver);
                tv_target_name.setText(item.getUserName());
                break;
            case 2:  //Vehicle
                tv_target.setText(R.string.to_vehicle);
                tv_target_name.setText(item.getPlateNo());
                break;
            // Unknown targets clear both labels, so a recycled row does not keep the previous
            // row's target.
            default:
                tv_target.setText("");
                tv_target_name.setText("");
                break;
        }

        if (item.getTypeName() != null){
            tv_remind_name.setText(item.getTypeName());
        }

        Calendar expireCalendar;
        boolean enableSetFinish = false;
        // The date, day count and mark-done state are set only for dated reminders. For the others
        // the date views are cleared, and mark-done stays disabled.
        if (item.getIsDate() != 0) {
            expireCalendar = Calendar.getInstance(Locale.getDefault());
            // The bean's date is in seconds. Multiplying by 1000L keeps the arithmetic in long
            // while converting to milliseconds.
            expireCalendar.setTimeInMillis(item.getDate() * 1000L);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            tv_expire_date.setText(format.format(expireCalendar.getTime()));

            Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
            // Both arguments are in seconds. A result of 0 or more shows as remaining days in
            // blue. A negative result is shown with its sign flipped as expired days in red, so -3
            // displays as "3" expired days.
            int countDays = TimeSetUtil.getDiffInDay(expireCalendar.getTimeInMillis() / 1000, currentCalendar.getTimeInMillis() / 1000);
            if (countDays > -1) {
                tv_day_desc.setText(context.getString(R.string.remaining_days));
                tv_left_time.setText(String.format(Locale.getDefault(), "%s %s", countDays, context.getString(R.string.days)));
                tv_left_time.setTextColor(context.getColor(R.color.blue));
            }else{
                tv_day_desc.setText(context.getString(R.string.expired_days));
                tv_left_time.setText(String.format(Locale.getDefault(), "%s %s", -countDays, context.getString(R.string.days)));
                tv_left_time.setTextColor(context.getColor(R.color.badge_red));
            }
            // Whether the reminder can be marked done is decided from the item and the current
            // time in seconds.
            enableSetFinish = ReminderHttpHelper.isEnableSetFinish(item, currentCalendar.getTimeInMillis()/1000);
        } else {
            tv_expire_date.setText("");
            tv_day_desc.setText("");
            tv_left_time.setText("");
        }

        // The mark-done text is greyed and made unclickable unless marking is allowed, which
        // includes every undated reminder.
        if (!enableSetFinish){
            tv_mark_done.setTextColor(ContextCompat.getColor(context, R.color.text_dark_grey));
            tv_mark_done.setClickable(false);
        }else{
            tv_mark_done.setTextColor(ContextCompat.getColor(context, R.color.orange_yellow));
            tv_mark_done.setClickable(true);
        }
    }

    @Override
    public Filter getFilter() {
        // Null for adapters constructed without filtering.
        return mFilter;
    }
}
