/*
 * Renders one row per vehicle that groups its messages. Each row shows the plate number, an unread
 * dot, the message count with the latest event text, and the time of the newest message.
 * GroupedMessageInfo builds up messages through addMessage and tracks the newest timestamp and its
 * event. Read state goes through MessageUtil keyed per message, so marking read survives beyond
 * the message objects.
 */
package com.pelvevan.forklift.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.message.MessageAdapter;
import com.pelvevan.forklift.message.model.Message;
import com.pelvevan.forklift.utils.MessageUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class VehicleMessageAdapter extends BaseQuickAdapter<VehicleMessageAdapter.GroupedMessageInfo, BaseViewHolder> {

    /**
     * Formatter and Calendar are shared by every bind; convert reuses this one Calendar instead of
     * allocating one per row.
     */
    private final DateFormat dateFormat = FMApplication.getHourMinuteSecondTimeFormat();
    private final Calendar calendar = Calendar.getInstance();
    public VehicleMessageAdapter(List<GroupedMessageInfo> messageList) {
        super(R.layout.item_grouped_messsage, messageList);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupedMessageInfo item) {

        // A null item leaves the recycled row's views as they were.
        if(item == null){
            return;
        }

        TextView plateNumber = helper.getView(R.id.plate_number);
        TextView eventDesc = helper.getView(R.id.event_desc);
        TextView eventTime = helper.getView(R.id.alert_time);
        ImageView unReadIcon = helper.getView(R.id.unread);

        // Checking unread state may also update read flags on the message objects.
        if(!item.hasUnReadMessage()){
            unReadIcon.setVisibility(View.GONE);
        }else{
            unReadIcon.setVisibility(View.VISIBLE);
        }

        plateNumber.setText(item.plateNo);

        if(item.messages != null && !item.messages.isEmpty()){
            // Three messages render as "[3 unit]event", where unit is the message_unit string and
            // event is the converted latest event.
            eventDesc.setText(String.format(Locale.getDefault(),"[%d %s]%s", item.messages.size(),
                FMApplication.getContext().getString(R.string.message_unit),
                MessageAdapter.convertLanguage(item.latestEvent)));

            // set time
            calendar.setTimeInMillis(item.maxTimestamp * 1000L);
            // maxTimestamp is in seconds, so the line above scales it to milliseconds; for
            // example, 1,000 s becomes 1,000,000 ms.
            eventTime.setText(dateFormat.format(calendar.getTime()));
        }
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    public static class GroupedMessageInfo implements Serializable {
        public String vehicleId;
        public String plateNo;
        public String latestEvent;
        public long maxTimestamp;
        public List<Message> messages = new LinkedList<>();

        /**
         * For each message not already marked read in memory, copies the stored read flag in by
         * its key. It returns true at the first still-unread message, so messages after that one
         * are not refreshed.
         */
        public boolean hasUnReadMessage(){
            if(messages != null){
                for(Message message: messages){
                    if(!message.isRead()){

                        String messageKey = MessageUtil.getMessageKey(message);
                        boolean isRead = MessageUtil.getMessageRead(messageKey);

                        message.setRead(isRead);

                        if(!isRead){
                            return true;
                        }
                    }
                }
            }

            return false;
        }

        /**
         * Stores read=true for every message not yet read, both in MessageUtil and on the message
         * object itself.
         */
        public static void markAllRead(List<Message> messageList){
            if(messageList != null){
                for(Message message: messageList){
                    if(!message.isRead()){

                        MessageUtil.putMessageRead(MessageUtil.getMessageKey(message), true);

                        message.setRead(true);
                    }
                }
            }
        }

        public void addMessage(Message message){
            messages.add(message);

            // latestEvent changes only on a strictly newer timestamp. Two messages both at 100
            // keep the first one's event, and since maxTimestamp starts at 0, a first message at 0
            // leaves latestEvent null.
            if(message.getTimestamp() > maxTimestamp){
                latestEvent = message.getEvent();
            }

            maxTimestamp = Math.max(message.getTimestamp(), maxTimestamp);
        }
    }
}
