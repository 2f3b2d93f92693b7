/*
 * Binds each alert Message to an item_message row: the plate number, the event time formatted from
 * a seconds timestamp next to a localized event label, and an unread marker whose state is kept in
 * the private "isRead" preferences. Tapping a row marks it read in both the Message and the
 * preferences, opens AlertMessageActivity with the message, calls the optional click listener and
 * then asks TabAlertFragment to recheck its unread icon. timeStamp2Date and convertLanguage are
 * static, so they can be called without an adapter instance.
 */
package com.pelvevan.forklift.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.fragment.TabAlertFragment;
import com.pelvevan.forklift.message.model.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<Message,BaseViewHolder> {

    private static final String TAG = "MessageAdapter";

    private final Context context;
    private final OnMessageClickListener messageClickListener;
    /**
     * Holds one boolean per alert, keyed by getVehicleId() + getTimestamp(); a key that was never
     * written reads as false, meaning unread.
     */
    private final SharedPreferences mSp;

    public MessageAdapter(Context context, @Nullable List<Message> data, OnMessageClickListener onMessageClickListener) {
        super(R.layout.item_message, data);
        this.context = context;
        this.messageClickListener = onMessageClickListener;
        mSp = context.getSharedPreferences("isRead", Context.MODE_PRIVATE);
    }

    public interface OnMessageClickListener{
        /**
         * Called after the detail screen has been started; the listener passed to the constructor
         * may be null, and the click handler checks for that.
         */
        void onclick();
    }

    /**
     * Treats the input as whole seconds and appends three zeros to get milliseconds, e.g. "12"
     * becomes 12000 ms; a non-numeric string makes Long.parseLong throw NumberFormatException.
     */
    public static String timeStamp2Date(String timestampString){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date(Long.parseLong(timestampString +"000")));
        return date;
    }

    /**
     * Maps a server event code to its string resource through the application context. Matching is
     * case-sensitive, and any code not listed yields null.
     */
    public static String convertLanguage(String event){
        Log.d(TAG,"EVENT: " + event);
        Context context = FMApplication.getContext();
        switch (event){
            case "Collision":
                return context.getString(R.string.collision);
            case "Phone":
                return context.getString(R.string.phone);
            case "Fatigue":
                return context.getString(R.string.fatigue);
            case "Distracted":
                return context.getString(R.string.distracted);
            case "Smoking":
                return context.getString(R.string.smoking);
            case "BlockedCamera":
                return context.getString(R.string.camera_invalid);
            case "FrontCritical":
                return context.getString(R.string.front_danger);
            case "RearCritical":
                return context.getString(R.string.rear_danger);
            case "UnpermittedDriver":
                return context.getString(R.string.unpermitted_driver);
            case "Speeding":
                return context.getString(R.string.speeding);
            case "EnterZone":
                return context.getString(R.string.enter_zone);
            case "LeaveZone":
                return context.getString(R.string.leave_zone);
            case "NoSeatBelt":
                return context.getString(R.string.noseatbelt);
            default:
                return null;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, final Message item) {
        if(item == null) {
            return;
        }
        // The stored flag replaces whatever read state the Message carried, so read marks survive
        // a reload of the list.
        boolean isRead = mSp.getBoolean(item.getVehicleId()+item.getTimestamp(), false);
        item.setRead(isRead);
        ImageView unreadIcon = (ImageView)helper.getView(R.id.unread);
        // The first bind of a view saves its original unread background in the tag. Read rows
        // clear the background to 0, so a recycled view needs this saved drawable to show the
        // marker again for an unread row.
        if(unreadIcon.getTag() == null){
            unreadIcon.setTag(unreadIcon.getBackground());
        }
        TextView plateNumber = (TextView)helper.getView(R.id.plate_number);
        TextView alertTime = (TextView)helper.getView(R.id.alert_time);
        plateNumber.setText(item.getPlateNo());
        alertTime.setText(timeStamp2Date(String.valueOf(item.getTimestamp())) + "  " + convertLanguage(item.getEvent()));
        if(item.isRead()){
            unreadIcon.setBackgroundResource(0);
        } else {
            unreadIcon.setBackground((Drawable) unreadIcon.getTag());
        }
        // The listener captures this bind's item and icon and is replaced on every rebind, so a
        // recycled row acts on the message it currently shows.
        helper.getView(R.id.ll_container).setOnClickListener(v -> {
            //消息设置为已读,并将信息存储
            if(!item.isRead()){
                // Memory, icon and preferences are updated together so the row looks read at once,
                // without waiting for a rebind; apply() writes the preference asynchronously.
                item.setRead(true);
                unreadIcon.setBackgroundResource(0);
                mSp.edit().putBoolean(item.getVehicleId()+item.getTimestamp(), true).apply();
            }
            //跳转到查看详情界面
            Intent intent = new Intent(context,AlertMessageActivity.class);
            intent.putExtra("message_data",item);
            context.startActivity(intent);
            if (messageClickListener != null) {
                messageClickListener.onclick();
            }
            //判断标签中时候还有未读消息
            TabAlertFragment.checkReadIcon();
        });



    }
}
