/*
 * Shows one maintenance or repair order read-only and lets the user close it with final start and
 * end times, working hours, cost, engineer and a close remark. onCreate posts a detail request for
 * the "list_id" extra. Its listener fills the activity fields (info, maintenanceDetailBean and the
 * item lists) and then sends MESSAGE_JOB_DONE, which installs VehicleRecyclerAdapter; the view
 * holders bind its 25 fixed rows straight from those fields. Date and time dialogs, focus, photo
 * loading and finishing all run as messages through mHandler. Submitting validates through
 * checkFieldReady, reads the edit rows from the laid-out list and sends a close request; on
 * success the activity finishes with result code 1.
 */
package com.pelvevan.forklift.management.repair;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.google.android.material.textfield.TextInputLayout;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.base.BaseGridView;
import com.pelvevan.forklift.bean.AddMaintenanceBean;
import com.pelvevan.forklift.bean.MaintenanceDetailBean;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.ValidateUtil;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.defaults.view.DateTimePickerView;
import top.defaults.view.PickerView;

public class CloseMaintenanceActivity extends BaseActivity implements TransferListener {
    private static final String TAG = "CloseMaintenanceActivity";
    private static final boolean ENABLE_DEBUG = true;

    @BindView(R.id.id)
    TextView mId;
    @BindView(R.id.img_back)
    ImageView mBack_iv;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.down_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.maintenance_info)
    RecyclerView mInfo_rv;

    /**
     * Message codes handled by mHandler. Confirming a date dialog (10, 11) leads into the matching
     * time dialog (4, 5), and MESSAGE_SET_FOCUS carries the row position in arg1.
     */
    private final static int MESSAGE_JOB_DONE             = 1;
    private final static int MESSAGE_UPDATE_HIDE          = 2;
    private final static int MESSAGE_UPDATE_SUBMIT        = 3;
    private final static int MESSAGE_EDIT_START_TIME      = 4;
    private final static int MESSAGE_EDIT_END_TIME        = 5;
    private final static int MESSAGE_GET_BITMAP           = 6;
    private final static int MESSAGE_SHOW_PHOTO           = 7;
    private final static int MESSAGE_SET_FOCUS            = 17;

    private final static int MESSAGE_EDIT_START_DATE      = 10;
    private final static int MESSAGE_EDIT_END_DATE        = 11;

    private final static int MAX_DISPLAY_NAME_LENGTH = 10;

    public final static String KEY_INDEX = "index";

    /**
     * Fixed adapter positions of the rows, from top to bottom. getItemViewType, the view holders,
     * closeMaintenance and setEditStringError all address rows by these numbers. The click
     * listener and the time dialogs also use the literals 18 and 19 for the start and end rows, so
     * adding a row means renumbering every later constant and those literals.
     */
    private final static int    ITEM_PLANT = 0;
    private final static int ITEM_TYPE_BIG = 1;
    private final static int     ITEM_BRAND= 2;
    private final static int     ITEM_POWER= 3;
    private final static int     ITEM_FLEET= 4;

    private final static int    ITEM_CATEGORY = 5;
    private final static int      ITEM_LAST = 6;
    private final static int  ITEM_LAST_TIME = 7;
    private final static int  ITEM_MILEAGE = 8;
    private final static int  ITEM_THIS = 9;

    private final static int   ITEM_DETAIL = 10;
    private final static int  ITEM_THIS_MILEAGE = 11;

    private final static int  ITEM_TIME = 12;
    private final static int  ITEM_COST = 13;
    private final static int  ITEM_STATUS = 14;
    private final static int  ITEM_CREATE = 15;

    private final static int  ITEM_TIME_CREATE = 16;
    private final static int  ITEM_REMARK = 17;

    private final static int  ITEM_FINAL_TIME_START = 18;

    private final static int  ITEM_FINAL_TIME_END = 19;

    private final static int      ITEM_FINAL_TIME = 20;

    private final static int      ITEM_FINAL_COST = 21;
    private final static int      ITEM_ENG = 22;

    private final static int      ITEM_CLOSE_REMARK = 23;

    private final static int      ITEM_CLOSE = 24;

    /**
     * View types of the list. getItemViewType returns an ordinal and onCreateViewHolder compares
     * against the same ordinals, so both sides stay in step as long as they both go through this
     * enum.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_INFO,
        ITEM_TYPE_TITLE,
        ITEM_TYPE_LASTTIME,
        ITEM_TYPE_TYPE,
        ITEM_TYPE_SUBMIT,  // submit button
        ITEM_TYPE_EDIT,
        ITEM_TYPE_TIME,
        ;
    }

    static SharedPreferences mSp = null;
    private HttpManager.HttpListener mMaintenanceCloseListener = null;
    private HttpManager.HttpListener mMaintenanceDetailListener = null;


    /**
     * Item names from the detail response. updateItem and maintenanceItem hold every type item
     * with ItemType "1" and "2". The sec lists hold only the order's own items found in those
     * lists, for category 1. secRepairItem takes the order's items as they are for any other
     * category.
     */
    List<String> secUpdateItem = new ArrayList<>();
    List<String> secMaintenanceItem = new ArrayList<>();
    List<String> secRepairItem = new ArrayList<>();
    List<String> updateItem = new ArrayList<>();
    List<String> maintenanceItem = new ArrayList<>();
    /**
     * Vehicle values in fixed slots filled by the detail listener: 0 plate number, 1 model, 2
     * brand, 3 power label, 4 fleet. The info rows read them by these indexes, so all five must be
     * present before the adapter binds.
     */
    private List<String> info = new ArrayList<>();
    /**
     * Attachment URLs and their downloaded bitmaps, aligned by index. The download thread replaces
     * both together on the main thread, so ImageAdapter sees matching lists.
     */
    List<String> urls = new ArrayList<>();
    List<Bitmap> bitmaps = new ArrayList<>();
    List<HashMap<String,String>> data = new ArrayList<>();

    /**
     * Seeded from the stored timestamps each time a date dialog opens. The time dialog that
     * follows reads them again to pick its initial slot.
     */
    private Calendar calendarStartTime;
    private Calendar calendarEndTime;

    /**
     * Each date text ends in a space, so appending "HH:mm" gives "yyyy-MM-dd HH:mm". startTimeSec
     * and endTimeSec hold that combined text, which is handed to dateToStamp.
     */
    private String startdate;
    private String dateSec;
    private String startTimeSec;
    private String enddate;
    private String endTimeSec;

    /**
     * Final start and end in seconds; 0 means not set yet. ShowTimeViewHolder fills defaults only
     * while a value is 0, so choices made in the dialogs survive a rebind. Dates are built from
     * these values by multiplying by 1000.
     */
    private long timestampFrom , timestampTo;

    private PopupWindow popupWindow;

    //adapter
    private RecyclerView.Adapter mAdapter = null;
    private SwipeRecyclerView swipeRecyclerView;

    private Context mContext;
    private String listId;
    private Button mSubmit;

    /**
     * Parsed detail response, null until the detail request succeeds. Every holder reads from it,
     * and the adapter is only created by the message that the listener sends after setting it.
     */
    private MaintenanceDetailBean maintenanceDetailBean = null;

    /**
     * Created with the activity on the main thread, so its looper is the main one. UI work coming
     * from the network callbacks and from the download thread is routed through this handler.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MESSAGE_JOB_DONE:      //启动列表
                    // The bean argument is null; each holder takes its data from the activity's
                    // fields instead.
                    mAdapter = new VehicleRecyclerAdapter(
                            null,
                            mContext);
                    swipeRecyclerView.setAdapter(mAdapter);
                    mProgressBar.setVisibility(View.GONE);
                    break;

                case MESSAGE_UPDATE_SUBMIT:

                    // Reports result code 1 with an empty Intent to the starting activity, then
                    // closes this screen.
                    Intent intent = new Intent();
                    setResult(1,intent);
                    finish();

                    break;

                case MESSAGE_SET_FOCUS:
                    // arg1 is the clicked position. The row must still be laid out, because
                    // findViewByPosition returns null for rows that are not attached.
                    EditText remark = mInfo_rv.getLayoutManager().findViewByPosition(msg.arg1)
                            .findViewById(R.id.input);
                    remark.requestFocus();
                    break;

                case MESSAGE_EDIT_END_DATE:
                    final Dialog dialog_end = new Dialog(CloseMaintenanceActivity.this);
                    dialog_end.setContentView(R.layout.select_date);
                    final DateTimePickerView pickerViewE = dialog_end.findViewById(R.id.datePickerView);
                    pickerViewE.setType(3);
                    pickerViewE.setStartDate(new GregorianCalendar(2018,1,1,0,0));
                    // Opened by a click on row 19. The picker starts at the current timestampTo,
                    // and enddate is set right away, so confirming without touching the picker
                    // still yields a date.
                    calendarEndTime= Calendar.getInstance();
                    calendarEndTime.setTimeInMillis(timestampTo*1000);
                    pickerViewE.setSelectedDate(calendarEndTime);
                    enddate =String.format(Locale.getDefault(),"%d-%02d-%02d ",calendarEndTime.get(Calendar.YEAR), calendarEndTime.get(Calendar.MONTH)+1,calendarEndTime.get(Calendar.DAY_OF_MONTH));
                    pickerViewE.setOnSelectedDateChangedListener(new DateTimePickerView.OnSelectedDateChangedListener() {
                        @Override
                        public void onSelectedDateChanged(Calendar calendar) {
                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH);
                            int day = calendar.get(Calendar.DAY_OF_MONTH);
                            enddate = String.format(Locale.getDefault(),"%d-%02d-%02d ",year, month+1,day);
                        }
                    });
                    TextView title = dialog_end.findViewById(R.id.tv_title);
                    title.setText(R.string.please_select_date);
                    dialog_end.findViewById(R.id.confirm).setOnClickListener(view -> {
                        dialog_end.dismiss();
                        // Confirming the date chains into the time dialog, which combines enddate
                        // with a half-hour slot.
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EDIT_END_TIME));
                    });
                    dialog_end.findViewById(R.id.cancel).setOnClickListener(view -> {
                        dialog_end.dismiss();
                    });
                    dialog_end.show();
                    dialog_end.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                    break;

                case MESSAGE_EDIT_END_TIME:
                    // Row 19 is the end-time row. It is looked up now so the confirm handler can
                    // write the chosen text into it.
                    View view_end = mInfo_rv.getLayoutManager().findViewByPosition(19);
                    final Dialog d = new Dialog(CloseMaintenanceActivity.this);
                    d.setContentView(R.layout.select_time);
                    final PickerView p = d.findViewById(R.id.pickerView);
                    // 48 half-hour slots: slot n shows n/2 hours and (n%2)*30 minutes. For
                    // example, slot 27 gives 13 and 30, which displays as "13:30".
                    PickerView.Adapter adapter = new PickerView.Adapter() {
                        @Override
                        public int getItemCount() {
                            return 48;
                        }

                        @Override
                        public PickerView.PickerItem getItem(int index) {
                            return null;
                        }

                        @Override
                        public String getText(int index) {
                            return String.format("%02d",index/2) + ":" + String.format("%02d",(index%2)*30);
                        }
                    };
                    p.setAdapter(adapter);
                    // The initial text and slot are rounded down to the half hour. A time of 14:47
                    // gives slot 14*2 + 47/30 = 29 and the text "14:30", so confirming without
                    // scrolling keeps the rounded value.
                    endTimeSec = enddate+ String.format("%02d",calendarEndTime.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d",(calendarEndTime.get(Calendar.MINUTE)/30)*30);
                    p.setSelectedItemPosition(calendarEndTime.get(Calendar.HOUR_OF_DAY)*2+calendarEndTime.get(Calendar.MINUTE)/30);
                    p.setOnSelectedItemChangedListener((picker, oldVal, newVal) -> {
                        endTimeSec = enddate+ String.format("%02d",newVal/2) + ":" + String.format("%02d",(newVal%2)*30);
                    });
                    TextView title_end = d.findViewById(R.id.tv_title);
                    title_end.setText(R.string.remind_select_time);
                    d.findViewById(R.id.confirm).setOnClickListener(view -> {
                        d.dismiss();
                        // The choice takes effect only when the row is laid out: the text, the
                        // black colour and timestampTo are all set inside this block.
                        if(view_end != null){
                            ((TextView)view_end.findViewById(R.id.modify_content)).setText(endTimeSec);
                            ((TextView)view_end.findViewById(R.id.modify_content)).setTextColor(getColor(R.color.black));
                            try {
                                // The parsed value is divided by 1000 to keep timestampTo in
                                // seconds. The range check then runs again without scrolling, so
                                // the error under the end-time row appears or clears at once.
                                timestampTo = AddMaintenanceActivity.dateToStamp(endTimeSec)/1000L;
                                setEditStringError(null, false, 1, 32, 16);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    d.findViewById(R.id.cancel).setOnClickListener(view -> {
                        d.dismiss();
                    });
                    d.show();
                    d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                    break;

                // Sent each time the detail row binds for a category 2 order with attachments, so
                // every such bind starts a new download. URLs come from the "Url" key of each
                // object in the AttachFiles array; on a parse error the list keeps whatever was
                // read before the error.
                case MESSAGE_GET_BITMAP: {
                    final List<String> attachUrls = new ArrayList<>();
                    try {
                        JSONArray userJasonList = new JSONArray(maintenanceDetailBean.getAttachFiles());
                        if (userJasonList.length() > 0) {
                            for (int i = 0; i < userJasonList.length(); i++) {
                                JSONObject objectType = userJasonList.getJSONObject(i);
                                attachUrls.add(objectType.getString("Url"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //  create a thread to download picture
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            if (attachUrls != null) {
                                final List<Bitmap> attachBitmaps = new ArrayList<>();
                                for (int i=0;i<attachUrls.size();i++){
                                    attachBitmaps.add(DownloadImageResource.getBitmap(attachUrls.get(i)));
                                }
                                mHandler.post(() -> {
                                    urls = attachUrls;
                                    bitmaps = attachBitmaps;
                                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_PHOTO));
                                });
                            }
                        }
                    };
                    t.start();
                    break;
                }

                case MESSAGE_SHOW_PHOTO: {

                    // The photo grid lives in the detail row. If that row is not laid out yet, the
                    // message is sent again and retried on a later pass of the loop until the row
                    // exists.
                    View view = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_DETAIL);
                    if (view != null) {
                        ImageAdapter imageAdapter = new ImageAdapter(mContext, urls);
                        GridView gridview = view.findViewById(R.id.gridview);
                        gridview.setAdapter(imageAdapter);
                    }else {
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_PHOTO));
                    }

                    break;
                }



                // Same chain as the end date, but for row 18 and timestampFrom: the date dialog
                // leads into MESSAGE_EDIT_START_TIME when confirmed.
                case MESSAGE_EDIT_START_DATE:
                    final Dialog dialog1 = new Dialog(CloseMaintenanceActivity.this);
                    dialog1.setContentView(R.layout.select_date);
                    final DateTimePickerView pickerView1 = (DateTimePickerView) dialog1.findViewById(R.id.datePickerView);
                    pickerView1.setType(3);
                    pickerView1.setStartDate(new GregorianCalendar(2018,1,1,0,0));
                    calendarStartTime = Calendar.getInstance();
                    calendarStartTime.setTimeInMillis(timestampFrom*1000);
                    pickerView1.setSelectedDate(calendarStartTime);
                    startdate = String.format(Locale.getDefault(),"%d-%02d-%02d ",calendarStartTime.get(Calendar.YEAR), calendarStartTime.get(Calendar.MONTH)+1,calendarStartTime.get(Calendar.DAY_OF_MONTH));

                    pickerView1.setOnSelectedDateChangedListener(new DateTimePickerView.OnSelectedDateChangedListener() {
                        @Override
                        public void onSelectedDateChanged(Calendar calendar) {
                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH);
                            int day = calendar.get(Calendar.DAY_OF_MONTH);
                            startdate = String.format(Locale.getDefault(),"%d-%02d-%02d ",year, month+1,day);
                        }
                    });
                    TextView title1 = dialog1.findViewById(R.id.tv_title);
                    title1.setText(R.string.please_select_date);
                    dialog1.findViewById(R.id.confirm).setOnClickListener(view -> {
                        dialog1.dismiss();
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EDIT_START_TIME));
                    });
                    dialog1.findViewById(R.id.cancel).setOnClickListener(view -> {
                        dialog1.dismiss();
                    });
                    dialog1.show();
                    dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                    break;

                case MESSAGE_EDIT_START_TIME:
                    // Row 18 is the start-time row. The slot arithmetic and rounding below match
                    // the end-time dialog.
                    View view_start = mInfo_rv.getLayoutManager().findViewByPosition(18);
                    final Dialog dia = new Dialog(CloseMaintenanceActivity.this);
                    dia.setContentView(R.layout.select_time);
                    final PickerView pickerView = dia.findViewById(R.id.pickerView);
                    PickerView.Adapter adapter1 = new PickerView.Adapter() {
                        @Override
                        public int getItemCount() {
                            return 48;
                        }

                        @Override
                        public PickerView.PickerItem getItem(int index) {
                            return null;
                        }

                        @Override
                        public String getText(int index) {
                            return String.format("%02d",index/2) + ":" + String.format("%02d",(index%2)*30);
                        }
                    };
                    pickerView.setAdapter(adapter1);
                    startTimeSec = startdate + String.format("%02d",calendarStartTime.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d",(calendarStartTime.get(Calendar.MINUTE) / 30 *30));
                    pickerView.setSelectedItemPosition(calendarStartTime.get(Calendar.HOUR_OF_DAY) *2 + calendarStartTime.get(Calendar.MINUTE) / 30);
                    pickerView.setOnSelectedItemChangedListener((picker, oldVal, newVal) -> {
                        startTimeSec = startdate+String.format("%02d",newVal/2) + ":" + String.format("%02d",(newVal%2)*30);
                    });
                    TextView title2 = dia.findViewById(R.id.tv_title);
                    title2.setText(R.string.remind_select_time);
                    dia.findViewById(R.id.confirm).setOnClickListener(view ->{
                        dia.dismiss();
                        if(view_start!= null){
                            ((TextView)view_start.findViewById(R.id.modify_content)).setText(startTimeSec);
                            ((TextView)view_start.findViewById(R.id.modify_content)).setTextColor(getColor(R.color.black));
                            try {
                                // Same conversion to seconds as for the end time. The range check
                                // then compares the new start against the current end.
                                timestampFrom = AddMaintenanceActivity.dateToStamp(startTimeSec)/1000L;
                                setEditStringError(null, false, 1, 32, 16);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dia.findViewById(R.id.cancel).setOnClickListener(view -> {
                        dia.dismiss();
                    });
                    dia.show();
                    dia.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                    break;

                default:
                    break;
            }
        }
    };


    /**
     * The back arrow behaves like the system back key. It sets no result, unlike a successful
     * close.
     */
    @OnClick({R.id.img_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_maintenance);
        mTitle.setText(R.string.close_maintenance);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Stored in a static field, so every instance shares the last preferences object assigned
        // here.
        this.mSp =  this.getSharedPreferences("VIA_Mobile", 0);

        // 关闭工单 返回
        mMaintenanceCloseListener = new HttpManager.HttpListener() {

            @Override
            public void onFailure(ResponseBody body, int statusCode) {
                // On failure the submit button, which was disabled when tapped, is made clickable
                // again on the main thread; mSubmit is null until the submit row has been bound.
                Log.e(TAG, "CLOSE FAIL" + statusCode);
                mHandler.post(() -> {
                    if (mSubmit != null) {
                        mSubmit.setClickable(true);
                    }
                });
            }

            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    // Shows a toast, then MESSAGE_UPDATE_SUBMIT sets result 1 and finishes the
                    // activity.
                    FMApplication.showToast(getString(R.string.close_success));
                    Message msg = mHandler.obtainMessage(MESSAGE_UPDATE_SUBMIT);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void update(double progress, boolean done) {
            }

        };

        //工单详情 返回

        mMaintenanceDetailListener = new HttpManager.HttpListener() {

            @Override
            public void onFailure(ResponseBody body, int statusCode) {
                Log.e(TAG, "DETAIL FAIL" + statusCode);
                // On a failed detail request only the progress bar is hidden; no adapter is
                // installed, so the list stays empty.
                mHandler.post(() -> mProgressBar.setVisibility(View.GONE));
            }

            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    // The body is read once as text. fastjson maps it to MaintenanceDetailBean,
                    // and the Vehicle field is itself a JSON string that is parsed again for the
                    // five info values.
                    String strResponse = body.string();
                    JSONObject objResult = new JSONObject(strResponse);
                    maintenanceDetailBean = JSON.parseObject(objResult.toString(), MaintenanceDetailBean.class);
                    JSONObject vehicleObject = new JSONObject(maintenanceDetailBean.getVehicle());
                    List<String> items = maintenanceDetailBean.getItems();
                    String category1 = getString(R.string.internal_combustion_engine);
                    String category2 =getString(R.string.battery_engine);
                    info.add(vehicleObject.getString("PlateNo"));
                    info.add(vehicleObject.getString("ModelName"));
                    info.add(vehicleObject.getString("Brand"));
                    // A Power value ending in "1" picks the internal combustion label; any other
                    // value picks the battery label.
                    if(vehicleObject.getString("Power").endsWith("1")){
                        info.add(category1);
                    }else {
                        info.add(category2);
                    }
                    info.add(vehicleObject.getString("FleetName"));

                    // The adapter can be created at this point, because info and
                    // maintenanceDetailBean are now filled.
                    Message msg = mHandler.obtainMessage(MESSAGE_JOB_DONE);
                    mHandler.sendMessage(msg);

                    // TypeItems is a JSON array string. For category 1, type items are split by
                    // ItemType and the order's items are filtered in their own order: items [A, B]
                    // with update types [A] and maintenance types [B] give secUpdateItem [A] and
                    // secMaintenanceItem [B], and an item found in neither list is dropped. Any
                    // other category uses the items list itself as secRepairItem. An empty
                    // TypeItems array fills none of these lists.
                    JSONArray userJasonList = new JSONArray(maintenanceDetailBean.getTypeItems());
                    if (userJasonList.length() > 0) {
                        if(maintenanceDetailBean.getCategory() ==1){
                            for (int i = 0; i < userJasonList.length(); i++) {
                                JSONObject objectType = userJasonList.getJSONObject(i);
                                if(objectType.getString("ItemType").equals("1")){
                                    updateItem.add(objectType.getString("ItemName"));
                                }
                                if(objectType.getString("ItemType").equals("2")){
                                    maintenanceItem.add(objectType.getString("ItemName"));
                                }
                            }
                            for ( int i=0; i<items.size();i++){
                                if ( updateItem.contains(items.get(i)) ) {
                                    secUpdateItem.add(items.get(i));
                                }
                                if ( maintenanceItem.contains(items.get(i)) ) {
                                    secMaintenanceItem.add(items.get(i));
                                }
                            }

                        }else {
                            secRepairItem = items;
                        }
                    }
                } catch (Exception e) {
                    // Any parse error is only printed. If it happens before MESSAGE_JOB_DONE is
                    // sent, the progress bar stays visible and no adapter is created.
                    e.printStackTrace();
                }
            }

            @Override
            public void update(double progress, boolean done) {
            }
        };

        mContext = CloseMaintenanceActivity.this;

        initRecyclerView(mContext);

        // The order id comes from the "list_id" extra and is sent as Id in both the detail and the
        // close request.
        listId = getIntent().getStringExtra("list_id");

        getMaintenceDetail();

    }

    /**
     * mInfo_rv is cast to SwipeRecyclerView below, so the layout has to declare that class for
     * this view; the whole setup is skipped if the view was not bound.
     */
    private void initRecyclerView(Context context){
        if (mInfo_rv != null) {

            LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
            mInfo_rv.setHasFixedSize(true);

            DividerItemDecoration mDividerItemDecoration =
                    new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            mDividerItemDecoration.setDrawable(getDrawable(R.drawable.shape_divider));
            mInfo_rv.addItemDecoration(mDividerItemDecoration);

            swipeRecyclerView = (SwipeRecyclerView) mInfo_rv;
            swipeRecyclerView.setLayoutManager(layoutManager);


            swipeRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                    int width = 70;
                    SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                            .setBackground(R.color.yellow)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setText(R.string.delete)
                            .setWidth(width);
                }
            });


            // Positions 18 and 19, the start and end rows, open the date dialog, and edit rows get
            // focus on their input. Both checks run, but the time rows are not edit rows, so at
            // most one action happens per click.
            swipeRecyclerView.setOnItemClickListener((itemView, position) -> {
                if(position == 19){
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EDIT_END_DATE));
                }
                if(position == 18){
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EDIT_START_DATE));
                }
                if(swipeRecyclerView.getItemViewType(position) == CloseMaintenanceActivity.ITEM_TYPE.ITEM_TYPE_EDIT.ordinal()){
                    Message msg = mHandler.obtainMessage(MESSAGE_SET_FOCUS);
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                }
            });

            swipeRecyclerView.setClickable(false);
            //为轻扫列表项设置监听器
            swipeRecyclerView.setOnItemMenuClickListener((menuBridge, adapterPosition) -> {
                // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
                menuBridge.closeMenu();

                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
                // Menu clicks do nothing except this log line, which is written only while
                // ENABLE_DEBUG is set.
                if(ENABLE_DEBUG){
                    Log.d(TAG,"item direction " + direction + " menuPosition " + menuPosition + " inPos"+ adapterPosition );
                }
            });

            swipeRecyclerView.setLongPressDragEnabled(false); // 长按拖拽；默认关闭。
            swipeRecyclerView.setItemViewSwipeEnabled(false);
        }
    }

    /**
     * The token comes from the application's shared preferences and is passed as null when absent.
     * The id is shown in the header before the response arrives.
     */
    private void getMaintenceDetail() {
        String strToken = FMApplication.getSharedPreferences().getString("token", null);
        HashMap<String,Object> params = new HashMap<>();
        params.put("Id",listId);
        mId.setText(listId);
        HttpManager.getInstance().post(HttpAPI.getMaintenanceDetailUrl(),mMaintenanceDetailListener,params,strToken);
    }

    /**
     * Status is sent as "201" together with the final times in seconds. Hours, cost and close
     * remark are read from the EditTexts of rows 20, 21 and 23, so those rows must be laid out
     * when this runs. The engineer comes from the bean, which the engineer row's TextWatcher keeps
     * current.
     */
    private void closeMaintenance(){
        String strToken = FMApplication.getSharedPreferences().getString("token", null);
        HashMap<String,Object> params = new HashMap<>();
        params.put("Id",listId);
        params.put("Status","201");
        params.put("TimestampFrom",timestampFrom);
        params.put("TimestampTo",timestampTo);
        params.put("WorkingHours",((EditText)mInfo_rv.getLayoutManager()
                .findViewByPosition(ITEM_FINAL_TIME)
                .findViewById(R.id.input)).getText().toString());
        params.put("Cost",((EditText)mInfo_rv.getLayoutManager()
                .findViewByPosition(ITEM_FINAL_COST)
                .findViewById(R.id.input)).getText().toString());
        params.put("Engineer",maintenanceDetailBean.getEngineer());
        params.put("CloseRemark",((EditText)mInfo_rv.getLayoutManager()
                .findViewByPosition(ITEM_CLOSE_REMARK)
                .findViewById(R.id.input)).getText().toString());

        // Sent as a PUT request; the outcome arrives at mMaintenanceCloseListener.
        HttpManager.getInstance().put(HttpAPI.getMaintenanceCloseUrl(),mMaintenanceCloseListener,params,strToken);


    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode,@Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStateChanged(int id, TransferState state) {

    }

    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

    }

    @Override
    public void onError(int id, Exception ex) {

    }

    /**
     * Adapter for a fixed 25-row form. A row's position alone picks its layout and its content,
     * and its mAddMaintenanceBean is only passed through to the holders.
     */
    public class VehicleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext = null;
        private AddMaintenanceBean mAddMaintenanceBean;

        public VehicleRecyclerAdapter(
                AddMaintenanceBean addMaintenanceBean,
                Context context) {
            mAddMaintenanceBean = addMaintenanceBean;
            mContext = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each branch inflates one layout and hands mHandler to its holder; an unknown view
            // type returns null.
            if (viewType == ITEM_TYPE.ITEM_TYPE_INFO.ordinal() ) {
                View vehicle_item = CloseMaintenanceActivity.this.getLayoutInflater().inflate(R.layout.listview_maintenance, parent, false);
                RecyclerView.ViewHolder holder = new ShowInfoViewHolder(vehicle_item, mContext);
                ((ShowInfoViewHolder)holder).setHandler(mHandler);

                vehicle_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                return holder;
            }
            else if (viewType == ITEM_TYPE.ITEM_TYPE_TITLE.ordinal()) {
                View title_item = CloseMaintenanceActivity.this.getLayoutInflater().inflate(R.layout.listview_maintenance_title, parent, false);
                RecyclerView.ViewHolder holder = new ShowTitleViewHolder(title_item,mContext);
                ((ShowTitleViewHolder)holder).setHandler(mHandler);
                return holder;
            }
            else if (viewType == ITEM_TYPE.ITEM_TYPE_TYPE.ordinal()) {
                View title_item = CloseMaintenanceActivity.this.getLayoutInflater().inflate(R.layout.item_maintenance_show_detail, parent, false);
                RecyclerView.ViewHolder holder = new ShowTypeViewHolder(title_item,mContext);
                ((ShowTypeViewHolder)holder).setHandler(mHandler);
                return holder;
            }
            else if (viewType == ITEM_TYPE.ITEM_TYPE_LASTTIME.ordinal()) {
                View title_item = CloseMaintenanceActivity.this.getLayoutInflater().inflate(R.layout.listview_maintenance_gray, parent, false);
                RecyclerView.ViewHolder holder = new ShowLastTimeViewHolder(title_item,mContext);
                ((ShowLastTimeViewHolder)holder).setHandler(mHandler);
                return holder;
            }
            else if (viewType == ITEM_TYPE.ITEM_TYPE_SUBMIT.ordinal()) {
                View submit_item = CloseMaintenanceActivity.this.getLayoutInflater().inflate(R.layout.item_maintenance_submit, parent, false);
                RecyclerView.ViewHolder holder = new ShowSubmitViewHolder(submit_item,mContext);
                ((ShowSubmitViewHolder)holder).setHandler(mHandler);
                return holder;
            }
            else if (viewType == ITEM_TYPE.ITEM_TYPE_EDIT.ordinal()) {
                View edit_item = CloseMaintenanceActivity.this.getLayoutInflater().inflate(R.layout.item_maintenance_edit, parent, false);
                RecyclerView.ViewHolder holder = new ShowEditViewHolder(edit_item,mContext);
                ((ShowEditViewHolder)holder).setHandler(mHandler);
                return holder;
            }
            else if (viewType == ITEM_TYPE.ITEM_TYPE_TIME.ordinal()) {
                View time_item = CloseMaintenanceActivity.this.getLayoutInflater().inflate(R.layout.item_maintenance, parent, false);
                RecyclerView.ViewHolder holder = new ShowTimeViewHolder(time_item,mContext);
                ((ShowTimeViewHolder)holder).setHandler(mHandler);
                return holder;
            }
            else return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // Dispatches by holder class. ShowTimeViewHolder is the only holder whose setData
            // takes no bean.
            if(viewHolder instanceof ShowInfoViewHolder){
                ((ShowInfoViewHolder) viewHolder).setData(mAddMaintenanceBean,i);
            }
            if(viewHolder instanceof ShowTitleViewHolder){
                ((ShowTitleViewHolder) viewHolder).setData(mAddMaintenanceBean,i);
            }
            if(viewHolder instanceof ShowTypeViewHolder){
                ((ShowTypeViewHolder) viewHolder).setData(mAddMaintenanceBean,i);
            }
            if(viewHolder instanceof ShowLastTimeViewHolder){
                ((ShowLastTimeViewHolder) viewHolder).setData(mAddMaintenanceBean,i);
            }
            if(viewHolder instanceof ShowSubmitViewHolder){
                ((ShowSubmitViewHolder) viewHolder).setData(mAddMaintenanceBean,i);
            }
            if(viewHolder instanceof ShowEditViewHolder){
                ((ShowEditViewHolder) viewHolder).setData(mAddMaintenanceBean,i);
            }
            if(viewHolder instanceof ShowTimeViewHolder){
                ((ShowTimeViewHolder) viewHolder).setData(i);
            }

        }

        /**
         * Checks run in order and the first match wins: 6 and 9 are titles, 10 is the detail row,
         * 1–4, 7 and 8 are gray rows, 24 is submit, 20–23 are edit rows and 18–19 are time rows.
         * The rest (0, 5 and 11–17) are plain info rows.
         */
        @Override
        public int getItemViewType(int position) {
            if(position == ITEM_LAST  || position == ITEM_THIS){
                return ITEM_TYPE.ITEM_TYPE_TITLE.ordinal();
            }
            if (position == ITEM_DETAIL) {
                return ITEM_TYPE.ITEM_TYPE_TYPE.ordinal();
            }
            if ((position == ITEM_LAST_TIME || position == ITEM_MILEAGE) || (position >= ITEM_TYPE_BIG && position <= ITEM_FLEET) ) {
                return ITEM_TYPE.ITEM_TYPE_LASTTIME.ordinal();
            }
            if (position == ITEM_CLOSE) {
                return ITEM_TYPE.ITEM_TYPE_SUBMIT.ordinal();
            }
            if (position == ITEM_FINAL_COST || position == ITEM_FINAL_TIME || position == ITEM_ENG || position == ITEM_CLOSE_REMARK) {
                return ITEM_TYPE.ITEM_TYPE_EDIT.ordinal();
            }
            if (position == ITEM_FINAL_TIME_START || position == ITEM_FINAL_TIME_END) {
                return ITEM_TYPE.ITEM_TYPE_TIME.ordinal();
            }
            else {
                return ITEM_TYPE.ITEM_TYPE_INFO.ordinal();
            }
        }

        @Override
        public int getItemCount() {
            // 25 rows, numbered 0 through ITEM_CLOSE.
            return ITEM_CLOSE+1;
        }

        public void removeData(int position) {
            notifyItemRemoved(position);
            notifyDataSetChanged();
        }
    }


    /**
     * Read-only label/value row for positions 0, 5 and 11–17. Each position shows either a value
     * from maintenanceDetailBean or a fixed string.
     */
    class ShowInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        private TextView mName;
        private TextView mInfo;
        private ImageView expand;
        private View mDeli;
        private int index;
        private Handler handler;
        private Context context;

        public ShowInfoViewHolder(View itemView,Context context) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.name);
            mInfo = (TextView) itemView.findViewById(R.id.info);
            mDeli = (View)itemView.findViewById(R.id.deliver);
            expand = (ImageView) itemView.findViewById(R.id.expand);
            this.context =context;
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        /**
         * The divider, expand icon and text colour are reset first because a recycled holder may
         * carry settings from another row. Each position then sets only what it shows.
         */
        public void setData(AddMaintenanceBean addMaintenanceBean, int i) {
            mDeli.setVisibility(View.GONE);
            expand.setVisibility(View.GONE);
            mInfo.setTextColor(ContextCompat.getColor(context, R.color.black));
            if (i == ITEM_PLANT){
                mName.setText(R.string.vehicle_code);
                mInfo.setText(info.get(0));
                expand.setVisibility(View.VISIBLE);
            }
            if (i == ITEM_CATEGORY){
                mName.setText(R.string.maintenance_category);
                // Category 2 is labelled as repair; any other value is labelled as maintenance.
                if(maintenanceDetailBean.getCategory() == 2){
                    mInfo.setText(R.string.repair_type1);
                }else {
                    mInfo.setText(R.string.maintenance_type1);
                }
                expand.setVisibility(View.VISIBLE);
            }
            if (i == ITEM_THIS_MILEAGE){
                mName.setText(R.string.current_mileage);
                mInfo.setText( maintenanceDetailBean.getMileage() +" "+getString(R.string.mileage_unit_only));
                mDeli.setVisibility(View.VISIBLE);

            }
            if (i == ITEM_TIME){
                mName.setText(R.string.Working_hours);
                mInfo.setText( maintenanceDetailBean.getWorkingHours() + " " +getString(R.string.hour));
            }
            if (i == ITEM_COST){
                mName.setText(R.string.cost);
                mInfo.setText( maintenanceDetailBean.getCost() +" "+getString(R.string.cost_unit));

            }
            if (i == ITEM_STATUS){
                mName.setText(R.string.maintenance_status);
                mInfo.setText(R.string.agreed);
                mInfo.setTextColor(ContextCompat.getColor(context, R.color.blue_green));
            }
            if (i == ITEM_CREATE){
                mName.setText(R.string.create_user);
                mInfo.setText( maintenanceDetailBean.getCreateUser() );
            }
            if (i == ITEM_TIME_CREATE){
                mName.setText(R.string.create_time);
                SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
                // CreateTime is in seconds and is scaled to milliseconds for Date.
                mInfo.setText( sdf.format(new Date (maintenanceDetailBean.getCreateTime()*1000L)) );
            }
            if (i == ITEM_REMARK){
                mName.setText(R.string.remark);
                mInfo.setText( maintenanceDetailBean.getRemark() );
                mDeli.setVisibility(View.VISIBLE);
            }
            index = i;
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            switch (v.getId()) {
                case R.id.forward_iv:
                { }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Row for the final start (18) or end (19). Its text is set here, and the dialogs opened by
     * the list click listener rewrite it.
     */
    class ShowTimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        private int index;
        private ImageView button;
        private TextView accoutName;
        private TextView adminName;
        private TextInputLayout til_info;
        private ImageView required;
        private Handler handler;
        private Context context;


        public ShowTimeViewHolder(View itemView, Context context) {
            super(itemView);
            new SimpleDateFormat ("yyyy-MM-dd");
            this.context = context;
            accoutName = (TextView) itemView.findViewById(R.id.modify_info);
            adminName =(TextView) itemView.findViewById(R.id.modify_content);
            til_info =(TextInputLayout) itemView.findViewById(R.id.til_modify_content);
            required = (ImageView) itemView.findViewById(R.id.required);
            button = (ImageView) itemView.findViewById(R.id.forward_iv);

        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        /**
         * Defaults apply only while a timestamp is still 0. The start falls back from
         * TimestampFrom to ApproveTime, then to CreateTime unless Status is "000"; the end falls
         * back to the current time. Appending "000" to the seconds text multiplies by 1000, so
         * 1234 becomes 1234000 ms.
         */
        public void setData(int i) {
            SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
            if (i == ITEM_FINAL_TIME_START){
                accoutName.setText(R.string.timestamp_from);
                if(timestampFrom == 0){ timestampFrom = maintenanceDetailBean.getTimestampFrom(); }
                if(timestampFrom == 0){ timestampFrom = maintenanceDetailBean.getApproveTime(); }
                if(timestampFrom == 0 && !maintenanceDetailBean.getStatus().equals("000")){ timestampFrom = maintenanceDetailBean.getCreateTime(); }

                adminName.setFocusable(false);
                adminName.setText( sdf.format(new Date (Long.valueOf(timestampFrom + "000"))) );    // 时间戳为毫秒
            }
            if (i == ITEM_FINAL_TIME_END){
                accoutName.setText(R.string.timestamp_to);
                if(timestampTo ==0){timestampTo= System.currentTimeMillis()/1000;}
                adminName.setFocusable(false);
                adminName.setText( sdf.format(new Date (Long.valueOf(timestampTo + "000"))) );     // 时间戳为毫秒

            }

            index = i;
        }


        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Editable row for hours (20), cost (21), engineer (22) and close remark (23). Only the
     * engineer row keeps its value in the bean; closeMaintenance reads the other three from the
     * views.
     */
    class ShowEditViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        private int index;
        private ImageView required;

        private TextView mName;
        private EditText input;
        private Context context;
        private TextInputLayout til_input;

        private Handler handler;
        private TextWatcher engWatcher;

        public ShowEditViewHolder(View itemView,Context context) {
            super(itemView);

            mName = (TextView) itemView.findViewById(R.id.modify_info);
            input =(EditText) itemView.findViewById(R.id.input);
            til_input = (TextInputLayout) CloseMaintenanceActivity.this.findViewById(R.id.til_input);
            required = (ImageView) CloseMaintenanceActivity.this.findViewById(R.id.required);
            this.context = context;

        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        /**
         * The previous watcher is removed first because holders are recycled. Without this, a
         * holder rebound from the engineer row to another edit row would keep copying that row's
         * text into the bean's engineer.
         */
        public void setData(AddMaintenanceBean addMaintenanceBean, int i) {
            if (engWatcher != null) {
                input.removeTextChangedListener(engWatcher);
                engWatcher = null;
            }
            if (i == ITEM_FINAL_TIME){
                mName.setText(R.string.working_hours);
                input.setHint(R.string.hint_working_hours);
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            if (i == ITEM_FINAL_COST){
                mName.setText(R.string.cost);
                input.setHint(R.string.hint_cost);
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            if (i== ITEM_ENG){
                mName.setText(R.string.Engineer);
                input.setHint(R.string.hint_engineer);
                // minLen and maxLen only feed setEditStringError. Which characters are allowed is
                // decided by ValidateUtil with type 12.
                engWatcher = new TextWatcher() {
                    final int minLen = 1;
                    final int maxLen = 32;

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every edit writes the text into the bean for closeMaintenance to send.
                        // The engineer check then runs without scrolling, so the error updates
                        // while the user types.
                        maintenanceDetailBean.setEngineer(s.toString());
                        setEditStringError(
                                s.toString(), false, minLen, maxLen, 12);

                    }
                };
                input.addTextChangedListener(engWatcher);
            }
            if (i== ITEM_CLOSE_REMARK){
                mName.setText(R.string.close_remark);
                input.setHint(R.string.remind_input_remark);

            }
            index = i;
        }


        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            switch (v.getId()) {
                case R.id.forward_iv:
                {
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Thumbnail grid for attachment photos. It takes its count from urls but its images from the
     * activity's bitmaps list at the same index.
     */
    public class ImageAdapter extends BaseAdapter {
        private List<String> urls = new ArrayList<>();

        Context context;

        public ImageAdapter(Context context, List<String> urls) {
            this.context = context;
            this.urls= urls;
        }

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            // At most three thumbnails: 5 URLs give a count of 3, and 2 URLs give 2.
            return urls.size() <=3 ? urls.size():3;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder vh = null;
            // A new view is inflated only when none is recycled; either way the tag holds the
            // ImageView that gets filled.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_image1, null);
                vh = new ViewHolder();
                vh.add = (ImageView) convertView.findViewById(R.id.add);
                convertView.setTag(vh);
            }
            vh = (ViewHolder) convertView.getTag();
            if (urls != null && urls.size() >0) {
                // The bitmap comes from the activity's list at the same index as urls; the handler
                // replaces the two lists together.
                vh.add.setImageBitmap(bitmaps.get(i));
                vh.add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        // Tapping a thumbnail shows it full screen on a black background; tapping
                        // the image closes the dialog.
                        final Dialog dialog = new Dialog(context);
                        ImageView iv = new ImageView(context);
                        iv.setImageBitmap(bitmaps.get(i));
                        dialog.setContentView(iv);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT ,WindowManager.LayoutParams.MATCH_PARENT);
                        dialog.show();
                        iv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View paramView) {
                                dialog.cancel();
                            }
                        });
                    }
                });
            }


            return convertView;
        }

        class ViewHolder {
            ImageView add;
        }
    }

    /**
     * Detail row at position 10 with two alternative blocks: repair (detail2) and maintenance
     * (detail1).
     */
    class ShowTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        private Context context;
        private int index;
        private Handler handler;

        private View detail1,detail2;
        private BaseGridView gridView1,gridView2,gridView3;
        private TextView code,desc;


        public ShowTypeViewHolder(View itemView,Context context) {
            super(itemView);
            detail1 = itemView.findViewById(R.id.detail1);
            detail2 = itemView.findViewById(R.id.detail2);
            gridView1 = (BaseGridView) itemView.findViewById(R.id.gridview1);
            gridView2 = (BaseGridView) itemView.findViewById(R.id.gridview2);
            gridView3 = (BaseGridView) itemView.findViewById(R.id.gridview3);
            code = (TextView) itemView.findViewById(R.id.code);
            desc= (TextView) itemView.findViewById(R.id.desc);
            this.context = context;
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        /**
         * Category 2 shows the repair block with its items, code, description and photos; any
         * other category shows the maintenance block with its two item grids. A grid whose list is
         * empty gets no new adapter in this bind.
         */
        public void setData(AddMaintenanceBean addMaintenanceBean, int i) {
            if(maintenanceDetailBean.getCategory()==2){
                detail1.setVisibility(View.GONE);
                detail2.setVisibility(View.VISIBLE);
                ((TextView)detail2.findViewById(R.id.repair_type)).setText(maintenanceDetailBean.getTypeName());
                if(secRepairItem != null && secRepairItem.size()>0){
                    gridView3.setAdapter(new ArrayAdapter<>(mContext, R.layout.list_simple_item_gray, secRepairItem));
                }
                code.setText(maintenanceDetailBean.getCode());
                desc.setText(maintenanceDetailBean.getDescription());
                if(maintenanceDetailBean.getAttachFiles() != null){
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_GET_BITMAP));}
            }else {
                detail1.setVisibility(View.VISIBLE);
                detail2.setVisibility(View.GONE);
                ((TextView)detail1.findViewById(R.id.maintenance_type)).setText(maintenanceDetailBean.getTypeName());
                if(secUpdateItem != null && secUpdateItem.size()>0) {
                    gridView1.setAdapter(new ArrayAdapter<>(mContext, R.layout.list_simple_item_gray, secUpdateItem));
                }
                if(secMaintenanceItem != null && secMaintenanceItem.size()>0) {
                    gridView2.setAdapter(new ArrayAdapter<>(mContext, R.layout.list_simple_item_gray, secMaintenanceItem));
                }
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            switch (v.getId()) {
                case R.id.forward_iv:
                { }
                break;
                default:
                    break;
            }
        }

    }

    /**
     * Gray label/value rows: vehicle data at positions 1–4, and the previous order's time and
     * mileage at 7 and 8.
     */
    class ShowLastTimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        private TextView mName;
        private TextView mInfo;
        private int index;
        private Handler handler;
        private Context context;
        /**
         * Labels for positions 1–4, held at indexes 0–3; the values come from info slots 1–4.
         */
        String[] items = {getString(R.string.model), getString(R.string.brand) , getString(R.string.power_type),getString(R.string.fleet_owner)};

        public ShowLastTimeViewHolder(View itemView,Context context) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.name);
            mInfo = (TextView) itemView.findViewById(R.id.info);
            this.context =context;
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        public void setData(AddMaintenanceBean addMaintenanceBean, int i) {
            if (i == ITEM_TYPE_BIG){
                mName.setText(items[0]);
                mInfo.setText(info.get(1));
            }
            if (i == ITEM_BRAND){
                mName.setText(items[1]);
                mInfo.setText(info.get(2));
            }
            if (i == ITEM_POWER){
                mName.setText(items[2]);
                mInfo.setText(info.get(3));
            }
            if (i == ITEM_FLEET){
                mName.setText(items[3]);
                mInfo.setText(info.get(4));
            }
            if (i == ITEM_LAST_TIME){
                if(maintenanceDetailBean.getLatestCategory()==2){
                    mName.setText(R.string.last_repair_time);}
                else {
                    mName.setText(R.string.last_maintenance_time);}

                // The last time is written only when the timestamp is nonzero; otherwise the info
                // text is not set in this bind.
                if(maintenanceDetailBean.getLatestMaintenanceTimestamp()!=0) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    mInfo.setText(sdf.format(new Date(maintenanceDetailBean.getLatestMaintenanceTimestamp() * 1000L)));
                }
            }

            if (i == ITEM_MILEAGE){
                if(maintenanceDetailBean.getLatestCategory()==2){
                    mName.setText(R.string.last_repair_mileage);}
                else {
                    mName.setText(R.string.last_maintenance_mileage);}
                mInfo.setText( String.valueOf(maintenanceDetailBean.getLatestMileage()));
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            switch (v.getId()) {
                case R.id.forward_iv:
                { }
                break;
                default:
                    break;
            }
        }
    }

    class ShowTitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        private TextView mName;
        private TextView mInfo;
        private int index;
        private Handler handler;
        private Context context;

        public ShowTitleViewHolder(View itemView,Context context) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.name);
            mInfo = (TextView) itemView.findViewById(R.id.info);
            this.context = context;


        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        /**
         * Row 6 titles the previous order by LatestCategory, and row 9 titles this order by
         * Category; a value of 2 selects the repair label.
         */
        public void setData(AddMaintenanceBean addMaintenanceBean, int i) {
            if (i == ITEM_LAST){
                if(maintenanceDetailBean.getLatestCategory()==2){
                    mName.setText(R.string.last_repair);
                }else {
                    mName.setText(R.string.last_maintenance);
                }
            }

            if (i == ITEM_THIS){
                if(maintenanceDetailBean.getCategory()==2){
                    mName.setText(R.string.this_repair);
                }else {
                    mName.setText(R.string.this_maintenance);
                }
            }

        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            switch (v.getId()) {
                case R.id.forward_iv:
                { }
                break;
                default:
                    break;
            }
        }

    }

    /**
     * Close button row at position 24. Tapping it runs the validation and then the close request.
     */
    class ShowSubmitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        private int index;
        private Handler handler;
        private Context context;
        Button button;

        public ShowSubmitViewHolder(View itemView,Context context) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.submit);
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        public void setData(AddMaintenanceBean addMaintenanceBean, int i) {
            button.setText(R.string.close);
            // Stored on the activity so the close failure listener can make the button clickable
            // again.
            mSubmit = button;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled before the check so a second tap cannot send another close request.
                    // It is re-enabled when validation or the close request fails.
                    button.setClickable(false);
                    // checkFieldReady scrolls to and marks the first invalid field; the request is
                    // sent only when both checks pass.
                    if (checkFieldReady()) {
                        closeMaintenance();
                    } else {
                        button.setClickable(true);
                    }
                }
            });

            index = i;
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            switch (v.getId()) {
                case R.id.forward_iv:
                { }
                break;
                default:
                    break;
            }
        }
    }


    /**
     * The time check always scrolls to its row when it fails. ready is passed as bScroll to the
     * engineer check, so that check scrolls only if the time check passed and the list lands on
     * the first bad field. Both checks still run, so both errors are shown.
     */
    private boolean checkFieldReady() {
        boolean ready = true;
        boolean isValid;
        final int maxLen = 32;


        // 16: start/end time check, 12: engineer name check
        isValid = setEditStringError(null,true, 1, maxLen, 16);
        ready = ready && isValid;
        isValid = setEditStringError(maintenanceDetailBean.getEngineer(), ready, 1, maxLen, 12);
        ready = ready && isValid;
        return ready;
    }

    /**
     * Validates one field and shows or clears the error on its TextInputLayout when that row is
     * laid out, then returns whether the field is valid. Types other than 16 and 12 rely only on
     * the ValidateUtil result and show nothing.
     */
    private boolean setEditStringError(@NonNull String strText, boolean bScroll, int minLen, int maxLen, int strType) {
        boolean isValid = true;
        TextInputLayout textInputLayoutEditText = null;
        String errorText = null;

        final int ERROR_INSIDE = ValidateUtil.checkStringValid(strText, getBaseContext(), strType);
        // only result codes 0 and 1 are accepted
        if(ERROR_INSIDE != 0 && ERROR_INSIDE != 1) {
            isValid = false;
        }

        switch(strType){
            case 16:
                // For the time check the ValidateUtil result is replaced: the field is valid only
                // when the end is strictly later than the start, so equal values fail.
                isValid = (timestampTo > timestampFrom);

                if(! isValid ){
                    if(bScroll){
                        mInfo_rv.scrollToPosition(ITEM_FINAL_TIME_END);
                    }
                    errorText = getString(R.string.remind_wrong_out_site_time);
                }
                if (mInfo_rv.getLayoutManager().findViewByPosition(ITEM_FINAL_TIME_END) != null) {
                    textInputLayoutEditText =
                            mInfo_rv.getLayoutManager().findViewByPosition(ITEM_FINAL_TIME_END).findViewById(R.id.til_modify_content);
                }
                break;
            case 12:
                if(! isValid) {
                    if(bScroll){
                        mInfo_rv.scrollToPosition(ITEM_ENG);
                    }
                }

                if (mInfo_rv.getLayoutManager().findViewByPosition(ITEM_ENG) != null) {
                    textInputLayoutEditText = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_ENG).findViewById(R.id.til_input);
                }

                // Codes 2 and 3 share the length message and code 4 gives the character message;
                // any other failing code leaves the error text null.
                switch (ERROR_INSIDE) {
                    case 2:
                    case 3:
                        errorText = getString(R.string.remind_enter_length_valid_range_6_15);
                        break;
                    case 4:
                        errorText = getString(R.string.remind_login_id_legal_character);
                        break;
                    default:
                }
                break;
            default:
        }
        // Rows that are not on screen show no error, but the returned validity is the same.
        if(textInputLayoutEditText != null) {
            textInputLayoutEditText.setErrorEnabled(!isValid);
            if (!isValid) {
                textInputLayoutEditText.setError(errorText);
            } else {
                textInputLayoutEditText.setError(null);
            }
        }


        // The length range appears only in this debug log line; the decision itself comes from the
        // code above.
        if(ENABLE_DEBUG) {
            Log.d(TAG, "setEditStringError scroll" + bScroll + " valid range [ " + minLen + " , " + maxLen + " ] regType " + strType + ", isValid "
                    + isValid);
        }
        return isValid;
    }






}
