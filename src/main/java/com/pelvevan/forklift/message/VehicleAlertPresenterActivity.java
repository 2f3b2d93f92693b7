/*
 * Shows one group of vehicle alert messages. The group comes from FMApplication and is used only
 * if its toString equals the "Id" extra; its message list is then shared by reference with the
 * adapter and the handler. A Handler on the main looper runs two queued actions: recompute unread
 * state from MessageUtil storage and update the mark-read control, or mark every message read and
 * refresh the list. Tapping an item opens a zone or general alert screen based on the event name,
 * stores the read mark and queues another unread check.
 */
package com.pelvevan.forklift.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.adapter.VehicleMessageAdapter;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.message.model.Message;
import com.pelvevan.forklift.utils.MessageUtil;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class VehicleAlertPresenterActivity extends BaseActivity {
    final private static String TAG = VehicleAlertPresenterActivity.class.getSimpleName();
    /**
     * What values for mBackgroundHandler; each is posted as a message and handled on the main
     * thread.
     */
    final private static int MESSAGE_EVENT_MARK_READ = 1;
    final private static int MESSAGE_EVENT_CHECK_UNREAD = 2;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView title_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_date)
    TextView date_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.rv_message)
    RecyclerView recyclerView;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_read)
    TextView tv_read;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_read)
    ImageView img_read;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.ll_mark_read)
    ViewGroup ll_mark_read;

    private Handler mBackgroundHandler;
    private VehicleMessageAdapter.GroupedMessageInfo groupedMessageInfo;
    private List<Message> messages = null;

    /**
     * Medium date style in the default locale, used for the date line.
     */
    private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_alert_presenter);
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so handleMessage may update views directly.
        mBackgroundHandler = new Handler(){
            @Override
            public void handleMessage(@NonNull android.os.Message msg) {
                Log.d(TAG, "handleMessage " + msg.what);
                switch (msg.what){
                    case MESSAGE_EVENT_MARK_READ:
                        // Acts on the shared list, which is the adapter's data too, so
                        // notifyDataSetChanged is enough to redraw the rows.
                        VehicleMessageAdapter.GroupedMessageInfo.markAllRead(messages);
                        if (recyclerView.getAdapter() != null)
                            recyclerView.getAdapter().notifyDataSetChanged();
                        break;
                    case MESSAGE_EVENT_CHECK_UNREAD:
                        checkUnRead(messages);
                    default:
                        break;
                }
            }
        };
        initView();
    }

    @Override
    public void onDestroy() {
        // Drops any queued unread check or mark-read so none runs after the views are gone.
        if (mBackgroundHandler != null)
            mBackgroundHandler.removeCallbacksAndMessages(null);
        // Clears the application-wide group only when this screen adopted it, that is when its id
        // matched the "Id" extra.
        if (this.groupedMessageInfo != null)
            FMApplication.setGroupedMessageInfo(null);
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.img_back, R.id.ll_mark_read})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.ll_mark_read){
            //mark all message read
            img_read.setBackground(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.shape_all_read));
            tv_read.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.light_grey));
            if (mBackgroundHandler != null)
                mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(MESSAGE_EVENT_MARK_READ));
        }
    }

    /**
     * Only messages not already flagged read look up storage, and their flag is overwritten with
     * the stored value. A null or empty list counts as all read. For example, one message read in
     * memory plus two whose stored value is true gives all read, which disables the control.
     */
    private void checkUnRead(List<Message> messages){
        boolean isAllRead = true;
        if (messages != null) {
            for (Message message : messages) {
                if (!message.isRead()) {
                    String key = MessageUtil.getMessageKey(message);
                    boolean read = MessageUtil.getMessageRead(key);
                    message.setRead(read);
                    if (!read)
                        isAllRead = false;
                }
            }
        }
        setReadMarkView(isAllRead);
    }

    /**
     * When all are read the control becomes unclickable and grey. Otherwise it becomes clickable
     * with the unread drawable and dark text.
     */
    private void setReadMarkView(boolean isAllRead){
        if (isAllRead){
            ll_mark_read.setClickable(false);
            img_read.setBackground(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.shape_all_read));
            tv_read.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.light_grey));
        }else {
            ll_mark_read.setClickable(true);
            img_read.setBackground(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.shape_unread));
            tv_read.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.comment_black));
        }
    }

    private void initView(){
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // The extra holds seconds and is scaled to milliseconds below, for example 90 becomes
            // 90000. A value of 0, or no value, leaves the date unset.
            long timeStamp = extras.getLong("TimestampFrom", 0);

            if (timeStamp != 0){
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                calendar.setTimeInMillis(timeStamp * 1000);
                date_tv.setText(dateFormat.format(calendar.getTime()));
            }
            String title = extras.getString("title");
            if (title != null)
                title_tv.setText(title);

            String key = extras.getString("Id", null);
            if (key != null) {
                String infoId = null;
                VehicleMessageAdapter.GroupedMessageInfo groupedMessageInfo = FMApplication.getGroupedMessageInfo();
                if (groupedMessageInfo != null)
                    infoId = groupedMessageInfo.toString();
                // If the ids differ, messages stays null and the adapter is built with a null
                // list.
                if (groupedMessageInfo != null && infoId.equals(key)){
                    this.groupedMessageInfo = groupedMessageInfo;
                    if (this.groupedMessageInfo != null)
                        messages = this.groupedMessageInfo.messages;
                }
            }
            // The check is queued rather than run inline, so it runs after initView has set up the
            // adapter. It is queued only when extras exist.
            if (mBackgroundHandler != null)
                mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(MESSAGE_EVENT_CHECK_UNREAD));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // The adapter receives the same list reference that the handler later updates.
        GroupedMessageAdapter messageAdapter = new GroupedMessageAdapter(this, messages);
        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent;
                // "EnterZone" and "LeaveZone" events open the zone screen; every other event opens
                // the general alert screen.
                if (messages.get(position).getEvent().equals("EnterZone") || messages.get(position).getEvent().equals("LeaveZone"))
                    intent = new Intent(getBaseContext(), AlertMessageForZoneActivity.class);
                else intent = new Intent(getBaseContext(), AlertMessageActivity.class);
                Message message = (Message) adapter.getItem(position);
                if (message != null) {
                    intent.putExtra("message_data", message);
                    startActivity(intent);
                    //add the read mark
                    String key = MessageUtil.getMessageKey(message);
                    // The read mark is stored and a recheck queued only on the first open; the row
                    // is redrawn on every tap.
                    if (!message.isRead()) {
                        message.setRead(true);
                        MessageUtil.putMessageRead(key, true);
                        if (mBackgroundHandler != null)
                            mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(MESSAGE_EVENT_CHECK_UNREAD));
                    }
                    adapter.notifyItemChanged(position);
                }
            }
        });
        recyclerView.setAdapter(messageAdapter);
    }
}
