/*
 * Binds grouped alert messages into list rows through BaseQuickAdapter, showing the translated
 * event, the driver name, a severity grade and the alert time. convert works out each row's read
 * state and copies the stored read flag onto the message, so later binds of a read message skip
 * the lookup. The seconds timestamp is formatted through one reused Calendar and a shared
 * hour-minute-second format taken from FMApplication.
 */
package com.pelvevan.forklift.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.message.model.Message;
import com.pelvevan.forklift.utils.MessageUtil;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class GroupedMessageAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {
    private Calendar calendar;
    private final DateFormat dateFormat = FMApplication.getHourMinuteSecondTimeFormat();

    public GroupedMessageAdapter(Context context, List<Message> messageList) {
        super(R.layout.item_grouped_messsage_for_vehicle, messageList);
        calendar = Calendar.getInstance(Locale.getDefault());
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        // 判断非空
        if (item == null) {
            return;
        }

        TextView plateNumber = helper.getView(R.id.plate_number);
        TextView eventDesc = helper.getView(R.id.event_desc);
        TextView eventTime = helper.getView(R.id.alert_time);
        TextView grade = helper.getView(R.id.grade);
        ImageView unReadImg = helper.getView(R.id.unread);

        String messageKey;
        boolean hasRead;
        // A message already marked read hides the unread mark directly. Otherwise the stored flag
        // under its MessageUtil key decides, and that flag is copied onto the item.
        if (item.isRead()) {
            unReadImg.setVisibility(View.GONE);
        } else {
            messageKey = MessageUtil.getMessageKey(item);
            hasRead = MessageUtil.getMessageRead(messageKey);
            item.setRead(hasRead);
            if (hasRead) {
                unReadImg.setVisibility(View.GONE);
            } else {
                unReadImg.setVisibility(View.VISIBLE);
            }
        }



        // The plate number view shows the translated event, not the plate.
        plateNumber.setText(MessageAdapter.convertLanguage(item.getEvent()));
        String driverName;
        // A null or empty driver name shows the unknown-driver string instead.
        if (null != item.getDriverName() && !item.getDriverName().isEmpty()) {
            driverName = item.getDriverName();
        } else {
            driverName = FMApplication.getContext().getString(R.string.driver_unknown);
        }
        eventDesc.setText(String.format(Locale.getDefault(), "%s: %s", FMApplication.getContext().getString(R.string.driver), driverName));

        // The timestamp is in seconds, and the long literal makes the multiplication long, so
        // 1700000000 s becomes 1700000000000 ms without int overflow.
        calendar.setTimeInMillis(item.getTimestamp() * 1000L);
        // Level 2 shows critical and level 1 shows medium; any other level hides the grade.
        if (item.getLevel()==2){
            grade.setVisibility(View.VISIBLE);
            grade.setText(mContext.getString(R.string.grade) + ": " +mContext.getString(R.string.critical));
        }
        else if (item.getLevel()==1){
            grade.setVisibility(View.VISIBLE);
            grade.setText(mContext.getString(R.string.grade) + ": " +mContext.getString(R.string.medium));
        }
        else {
            grade.setVisibility(View.GONE);
        }
        eventTime.setText(dateFormat.format(calendar.getTime()));
    }
}
