/*
 * Builds a twelve-row form for recording a maintenance (category 1) or repair (category 2) entry
 * against a vehicle, then submits it and attaches uploaded photos. onCreate creates every HTTP
 * listener before it sends the vehicle list request, the optional model query and the type list
 * request. The rows appear only once the type list answer posts MESSAGE_GET_TYPE, which sets the
 * RecyclerView adapter. Listener results and view updates meet in mHandler, whose cases find rows
 * by ITEM_INFO ordinal and edit them in place, while the row holders write user input straight
 * into mAddMaintenanceBean. Submitting runs local validation, a vehicle-exists check, a
 * recent-entry check, the PUT that creates the entry, and finally an attachment update once the
 * started photo transfers have all finished.
 */
package com.pelvevan.forklift.management.repair;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.android.material.textfield.TextInputLayout;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.VehicleListSelectActivity;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.base.BaseGridView;
import com.pelvevan.forklift.bean.AddMaintenanceBean;
import com.pelvevan.forklift.bean.MaintenanceTypeDetailBean;
import com.pelvevan.forklift.bean.MaintenanceTypeListBean;
import com.pelvevan.forklift.bean.ModelBean;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.common.CropPhoto;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.PermissionUtil;
import com.pelvevan.forklift.utils.ValidateUtil;
import com.pelvevan.forklift.utils.VehicleHttpHelper;
import com.pelvevan.forklift.utils.ImageUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import top.defaults.view.DateTimePickerView;
import top.defaults.view.PickerView;

/**
 * Implements TransferListener so that the S3 uploads started from the credentials listener report
 * back through onStateChanged; the progress and error callbacks are left empty.
 */
public class AddMaintenanceActivity extends BaseActivity implements TransferListener {
    private static final String TAG = "AddMaintenanceActivity";

    /**
     * Static, so it is shared by every instance of this activity. It is assigned in onCreate and
     * read for the token by getCredentials and updateMaintenance; the other requests read their
     * token from FMApplication's preferences instead.
     */
    static SharedPreferences mSp = null;
    private Context mContext;
    @BindView(R.id.title)
    TextView mTitle;

    /**
     * ButterKnife binds this to the cancel view only, which leaves the screen the same way the
     * back key does.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.tv_cancel})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            onBackPressed();
        }
    }

    /**
     * Each constant's ordinal is the adapter position of its row. getItemCount returns
     * ITEM_SUBMIT's ordinal plus one, which gives 12 rows, and every findViewByPosition call uses
     * these ordinals. Reordering or inserting constants therefore moves rows and changes the view
     * type getItemViewType gives them.
     */
    private enum ITEM_INFO {
        ITEM_PLANT, ITEM_MODEL, ITEM_TYPE_FIRST, ITEM_DETAIL, ITEM_MARK, ITEM_MILEAGE, ITEM_TIME_START, ITEM_TIME, ITEM_COST, ITEM_ENG, ITEM_CREATE, ITEM_SUBMIT
    }

    @BindView(R.id.maintenance_list)
    RecyclerView mInfo_rv;
    private SwipeRecyclerView swipeRecyclerView;
    /**
     * Request codes for startActivityForResult. onActivityResult branches on them to route picked
     * photos, crop results, type selections and vehicle selections.
     */
    private static final int RC_CHOOSE_PHOTO = 0;
    private static final int RC_SELECT_TYPE = 1;
    private static final int RC_SELECT_FLEET = 2;
    private static final int RC_SELECT_VEHICLE = 3;
    private static final int CROP_PHOTO_REQUEST_CODE = 4;

    /**
     * Message codes dispatched in mHandler.handleMessage. The model query result arrives there
     * under the literal 425 rather than under one of these constants.
     */
    private static final int MESSAGE_JOB_DONE = 1;
    private static final int MESSAGE_SET_TYPE = 2;
    private static final int MESSAGE_UPDATE_ITEM = 3;
    private static final int MESSAGE_EDIT_START_TIME = 5;
    private static final int MESSAGE_SET_GONE = 6;
    private static final int MESSAGE_GET_TYPE = 7;
    private static final int MESSAGE_UPDATE_GRIDVIEW = 8;
    private static final int MESSAGE_SET_PLANT = 9;
    private static final int MESSAGE_EDIT_START_DATE = 10;
    private static final int MESSAGE_SHOW_ADD_MAINTENANCE_DIALOG = 11;
    private static final int MESSAGE_DO_ADD = 12;
    private static final int MESSAGE_SHOW_ADD_REPAIR_DIALOG = 13;
    private static final int MESSAGE_SET_FOCUS = 17;
    private static final int MESSAGE_WAIT_UPLOAD_IMAGE = 18;

    /**
     * Each listener is built once in onCreate and reused for every request of its kind, so a
     * response handler reads the activity's shared state as it is when the answer arrives, not as
     * it was when the request was sent.
     */
    private HttpManager.HttpListener mModelQueryHelper;
    private HttpManager.HttpListener mAddMaintenanceListener;
    private HttpManager.HttpListener mAllHttpListener = null;
    private HttpManager.HttpListener mVehicleListener = null;
    private HttpManager.HttpListener mAllVehicleListener = null;
    private HttpManager.HttpListener mMaintenceTypeDetailListener = null;
    private HttpManager.HttpListener mMaintenanceUpdateHttpListener = null;
    private HttpManager.HttpListener mMaintenanceListListener = null;
    private HttpManager.HttpListener mCredentialsHttpListener = null;

    /**
     * Items of the type selected last, replaced by each detail response; their names are split by
     * ItemType into the name lists below.
     */
    private List<MaintenanceTypeDetailBean.Item> secTypeDetailList = new ArrayList<>();
    private ProgressBar mProgressBar = null;

    private List<VehicleBean> vehicleBeans = new ArrayList<>();
    /**
     * Types from the type list response, split by their Category field: Category 1 entries go to
     * mainListBean and Category 2 entries to repairListBean. Entries are only appended, and the
     * first entry of the list that matches the current category becomes the default type.
     */
    private final List<MaintenanceTypeListBean> repairListBean = new ArrayList<>();
    private final List<MaintenanceTypeListBean> mainListBean = new ArrayList<>();

    /**
     * typeNameList holds every item name sent as Items on submit. typeNameUList and typeNameMList
     * hold the ItemType 1 and ItemType 2 names shown in two grids for category 1. typeNameListLast
     * is the list captured when the submit button is pressed.
     */
    private List<String> typeNameList = new ArrayList<>();
    private List<String> typeNameUList = new ArrayList<>();
    private List<String> typeNameMList = new ArrayList<>();
    private List<String> typeNameListLast = new ArrayList<>();

    /**
     * mSecIndex is the index the type selector returned last; it is sent back to the selector as
     * selected_index and reset to 0 when the category changes. defaultflag turns true once the
     * model query answers. timestampFrom holds the start time in seconds, where 0 means none was
     * chosen. clickPHandled false marks a vehicle pick that waits for the vehicle list.
     */
    private int mSecIndex = 0;
    private boolean defaultflag = false;
    private long timestampFrom;
    private boolean clickPHandled = true;

    /**
     * urls, photoKeys and photoFiles describe the attached photos. photoFiles grows by one per
     * cropped photo and photoKeys by one per credentials answer, so index i of one is meant to
     * match index i of the other. urls is the grid's list: a photo deleted from the grid is
     * removed only from urls, which updateMaintenance uses to skip it. completedImages counts
     * finished transfers.
     */
    private final List<String> urls = new ArrayList<>();
    private final List<String> photoKeys = new ArrayList<>();
    private final List<File> photoFiles = new ArrayList<>();
    private int completedImages = 0;
    Uri imageUri;
    Uri outputUri;
    /**
     * uploadDone is set by onStateChanged once all started transfers have finished, and
     * MESSAGE_WAIT_UPLOAD_IMAGE polls it. clickable guards the submit button. list_id holds the Id
     * of the entry created by the add request, which is the entry the attachment update targets.
     */
    boolean uploadDone = false;
    private boolean clickable = true;
    String list_id = null;
    private AddMaintenanceBean mAddMaintenanceBean = null;
    /**
     * startdate holds the picked day as year-MM-dd followed by a space, and startTimeSec holds
     * that day plus HH:mm, which is the shape dateToStamp parses. typeOther is the text of the
     * repair row's others box. calendar is the moment the date dialog opened and gives the time
     * picker its default.
     */
    private String startdate;
    private String startTimeSec;
    private String typeOther;
    private Calendar calendar;
    private PopupWindow popupWindow;
    private ImageAdapter imageAdapter;
    /**
     * Labels of the category popup, rebuilt by setButtonListeners each time the popup opens.
     * Position 0 maps to category 1 and position 1 maps to category 2.
     */
    List<String> items = new ArrayList<>();

    /**
     * Created with the no-argument constructor while the activity's fields are initialised, so it
     * is bound to the looper of the thread that builds the activity, which is the main thread.
     * Listeners post here so that views are touched on that thread. Most cases look a row up with
     * findViewByPosition, which returns null for a row not currently laid out, and then do
     * nothing.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg) {
            View view_item;
            switch (msg.what) {
                // Posted after each type detail answer. Only category 1 is refreshed here: the
                // type name shown is mainListBean's first entry, and each grid gets a new adapter
                // only when its list is non-empty, so an answer with no items of a kind leaves
                // that grid's old contents on screen.
                case MESSAGE_JOB_DONE:
                    view_item = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_DETAIL.ordinal());
                    if (view_item != null && mAddMaintenanceBean.getCategory() == 1) {
                        ((TextView) view_item.findViewById(R.id.modify_content)).setText(mainListBean.get(0).getName());
                        if (typeNameUList.size() != 0) {
                            BaseGridView gridView1 = view_item.findViewById(R.id.gridview1);
                            gridView1.setAdapter(new ArrayAdapter<>(mContext, R.layout.list_simple_item_gray, typeNameUList));
                        }
                        if (typeNameMList.size() != 0) {
                            BaseGridView gridView2 = view_item.findViewById(R.id.gridview2);
                            gridView2.setAdapter(new ArrayAdapter<>(mContext, R.layout.list_simple_item_gray, typeNameMList));
                        }
                    }
                    break;
                // Applies the current category's default type to the detail row. With no types of
                // that kind, both detail panels are hidden and a notice dialog is shown. Otherwise
                // the first type is stored, its details are requested, and the panel that matches
                // the category is shown.
                case MESSAGE_SET_TYPE:
                    view_item = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_DETAIL.ordinal());
                    if (view_item != null) {
                        if (mAddMaintenanceBean.getCategory() == 2) {
                            if (repairListBean.isEmpty()) { // 维修
                                ((TextView) view_item.findViewById(R.id.modify_content)).setText("");
                                ((TextView) view_item.findViewById(R.id.modify_info)).setText(R.string.repair_type);
                                view_item.findViewById(R.id.detail1).setVisibility(View.GONE);
                                view_item.findViewById(R.id.detail2).setVisibility(View.GONE);
                                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_ADD_REPAIR_DIALOG));
                            } else {
                                // For repair, the id and the name are both stored. The item grid
                                // shows the combined typeNameList, and the photo grid plus the
                                // others, code and description boxes are wired here; their
                                // watchers copy the text into typeOther and the bean on every
                                // keystroke.
                                getMaintenceTypeDetail(repairListBean.get(0).getId());
                                mAddMaintenanceBean.setTypeId(repairListBean.get(0).getId());
                                mAddMaintenanceBean.setTypeName(repairListBean.get(0).getName());
                                ((TextView) view_item.findViewById(R.id.modify_content)).setText(repairListBean.get(0).getName());
                                ((TextView) view_item.findViewById(R.id.modify_info)).setText(R.string.repair_type);
                                view_item.findViewById(R.id.detail1).setVisibility(View.GONE);
                                view_item.findViewById(R.id.detail2).setVisibility(View.VISIBLE);
                                BaseGridView gridView3 = view_item.findViewById(R.id.gridview3);
                                gridView3.setAdapter(new ArrayAdapter<>(mContext, R.layout.list_simple_item_gray, typeNameList));
                                // The image adapter is handed the activity's urls list itself, so
                                // later additions and deletions change the list this grid reads.
                                imageAdapter = new ImageAdapter(mContext, urls);
                                ((GridView) view_item.findViewById(R.id.gridview)).setAdapter(imageAdapter);
                                ((EditText) view_item.findViewById(R.id.others)).addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        typeOther = s.toString();
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                    }
                                });

                                ((EditText) view_item.findViewById(R.id.code)).addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        mAddMaintenanceBean.setCode(s.toString());
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                    }
                                });

                                ((EditText) view_item.findViewById(R.id.desc)).addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        mAddMaintenanceBean.setDescription(s.toString());
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                    }
                                });
                            }
                        } else {
                            if (mainListBean.isEmpty()) {
                                ((TextView) view_item.findViewById(R.id.modify_content)).setText("");
                                ((TextView) view_item.findViewById(R.id.modify_info)).setText(R.string.maintenance_type);
                                view_item.findViewById(R.id.detail1).setVisibility(View.GONE);
                                view_item.findViewById(R.id.detail2).setVisibility(View.GONE);
                                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_ADD_MAINTENANCE_DIALOG));
                            } else {
                                // For maintenance, only the id is stored here. The name shown
                                // comes from mainListBean, and the item grids are filled later by
                                // MESSAGE_JOB_DONE when the detail answer arrives.
                                getMaintenceTypeDetail(mainListBean.get(0).getId());
                                mAddMaintenanceBean.setTypeId(mainListBean.get(0).getId());
                                ((TextView) view_item.findViewById(R.id.modify_content)).setText(mainListBean.get(0).getName());
                                ((TextView) view_item.findViewById(R.id.modify_info)).setText(R.string.maintenance_type);
                                view_item.findViewById(R.id.detail1).setVisibility(View.VISIBLE);
                                view_item.findViewById(R.id.detail2).setVisibility(View.GONE);

                            }
                        }
                    }
                    break;
                // Rebuilds the photo grid after a deletion. If the detail row is not laid out, the
                // same message is posted again straight away and retried on each handler turn
                // until the row exists.
                case MESSAGE_UPDATE_GRIDVIEW:
                    view_item = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_DETAIL.ordinal());
                    if (view_item != null) {
                        imageAdapter = new ImageAdapter(mContext, urls);
                        ((GridView) view_item.findViewById(R.id.gridview)).setAdapter(imageAdapter);
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_GRIDVIEW));
                    }
                    break;
                // Hides the progress bar; listeners post this message instead of touching the view
                // themselves.
                case MESSAGE_SET_GONE:
                    mProgressBar.setVisibility(View.GONE);
                    break;
                // Setting the adapter here is what first shows the form. initRecyclerView sets
                // none, so the rows appear only after the type list answer finds a default type
                // for the current category.
                case MESSAGE_GET_TYPE:
                    mProgressBar.setVisibility(View.GONE);
                    RecyclerView.Adapter mAdapter = new VehicleRecyclerAdapter();
                    swipeRecyclerView.setAdapter(mAdapter);
                    break;

                // Posted after the type selector returns. It redraws the grids for the current
                // category from the lists onActivityResult has just replaced, then shows the
                // returned type name.
                case MESSAGE_UPDATE_ITEM:
                    view_item = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_DETAIL.ordinal());
                    if (view_item != null) {
                        if (mAddMaintenanceBean.getCategory() == 2) {
                            BaseGridView gridView3 = view_item.findViewById(R.id.gridview3);
                            gridView3.setAdapter(new ArrayAdapter<>(mContext, R.layout.list_simple_item_gray, typeNameList));
                        } else {
                            BaseGridView gridView1 = view_item.findViewById(R.id.gridview1);
                            gridView1.setAdapter(new ArrayAdapter<>(mContext, R.layout.list_simple_item_gray, typeNameUList));
                            BaseGridView gridView2 = view_item.findViewById(R.id.gridview2);
                            gridView2.setAdapter(new ArrayAdapter<>(mContext, R.layout.list_simple_item_gray, typeNameMList));
                        }
                        ((TextView) view_item.findViewById(R.id.modify_content)).setText(mAddMaintenanceBean.getTypeName());
                    }
                    break;
                // Shows the current plate and model on the first two rows. The power type is blank
                // for a model without an id, shows the combustion text for power 1 and the battery
                // text for power 0; any other value leaves the previous text in place.
                case MESSAGE_SET_PLANT:
                    view_item = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_PLANT.ordinal());
                    if (view_item != null) {
                        ((TextView) view_item.findViewById(R.id.modify_content)).setText(mAddMaintenanceBean.getPlateNo());
                    }

                    view_item = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_MODEL.ordinal());
                    if (view_item != null) {
                        ((TextView) view_item.findViewById(R.id.tv_model_name)).setText(mAddMaintenanceBean.getModel().getModelName());
                        ((TextView) view_item.findViewById(R.id.tv_brand)).setText(mAddMaintenanceBean.getModel().getBrand());
                        ((TextView) view_item.findViewById(R.id.tv_specification)).setText(mAddMaintenanceBean.getModel().getSpecification());

                        if (mAddMaintenanceBean.getModel().getId() == null || mAddMaintenanceBean.getModel().getId().isEmpty()) {
                            ((TextView) view_item.findViewById(R.id.tv_power_type)).setText("");
                        } else {
                            if ((mAddMaintenanceBean.getModel().getPower() == 1)) {
                                ((TextView) view_item.findViewById(R.id.tv_power_type)).setText(R.string.internal_combustion_engine);
                            } else if ((mAddMaintenanceBean.getModel().getPower() == 0)) {
                                ((TextView) view_item.findViewById(R.id.tv_power_type)).setText(R.string.battery_engine);
                            }
                        }
                    }
                    break;

                // First of the two dialogs for the start time. The default startdate is today as
                // year-MM-dd plus a trailing space, so appending HH:mm later yields the pattern
                // dateToStamp parses. Picking a date overwrites startdate, with Calendar's
                // zero-based month shifted up by one.
                case MESSAGE_EDIT_START_DATE: {
                    Dialog dialog = new Dialog(AddMaintenanceActivity.this);
                    dialog.setContentView(R.layout.select_date);

                    DateTimePickerView dateTimePickerView = dialog.findViewById(R.id.datePickerView);
                    dateTimePickerView.setType(3);
                    dateTimePickerView.setStartDate(new GregorianCalendar(2018, 1, 1, 0, 0));
                    calendar = Calendar.getInstance();
                    dateTimePickerView.setSelectedDate(Calendar.getInstance());
                    startdate = String.format(Locale.getDefault(), "%d-%02d-%02d ", calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));
                    dateTimePickerView.setOnSelectedDateChangedListener(date -> {
                        int year = date.get(Calendar.YEAR);
                        int month = date.get(Calendar.MONTH);
                        int day = date.get(Calendar.DAY_OF_MONTH);
                        startdate = String.format(Locale.getDefault(), "%d-%02d-%02d ", year, month + 1, day);
                    });

                    ((TextView) dialog.findViewById(R.id.tv_title)).setText(R.string.please_select_date);
                    // Confirming the date opens the time dialog. Cancelling only closes it, and
                    // startdate keeps whatever day was last picked on the wheel.
                    dialog.findViewById(R.id.confirm).setOnClickListener(view -> {
                        dialog.dismiss();
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EDIT_START_TIME));
                    });
                    dialog.findViewById(R.id.cancel).setOnClickListener(view -> dialog.dismiss());
                    dialog.show();

                    Window mWindow = dialog.getWindow();
                    mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                break;
                // Second dialog of the start time. The row is looked up when the dialog opens, so
                // if the row is not laid out at that moment, confirming changes nothing on screen.
                case MESSAGE_EDIT_START_TIME: {
                    View view_start = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_TIME_START.ordinal());
                    Dialog dialog1 = new Dialog(AddMaintenanceActivity.this);
                    dialog1.setContentView(R.layout.select_time);

                    PickerView pickerView = dialog1.findViewById(R.id.pickerView);
                    PickerView.Adapter adapter = new PickerView.Adapter() {
                        @Override
                        public int getItemCount() {
                            // 48 half-hour slots per day. Slot p reads p/2 hours and (p%2)*30
                            // minutes, so slot 19 is 09:30 and slot 47 is 23:30.
                            return 24 * 2;
                        }

                        @Override
                        public PickerView.PickerItem getItem(int position) {
                            return null;
                        }

                        @Override
                        public String getText(int position) {
                            return String.format("%02d", position / 2) + ":" + String.format("%02d", (position % 2) * 30);
                        }
                    };
                    ((TextView) dialog1.findViewById(R.id.tv_title)).setText(R.string.remind_select_time);
                    pickerView.setAdapter(adapter);
                    // Preselects the slot at or before the time the date dialog opened: 14:45
                    // gives 14*2 + 45/30 = 29, which is the 14:30 slot.
                    pickerView.setSelectedItemPosition(calendar.get(Calendar.HOUR_OF_DAY) * 2 + calendar.get(Calendar.MINUTE) / 30);
                    // startTimeSec is set only when the wheel moves, and it combines startdate as
                    // it is at that moment with the new slot.
                    pickerView.setOnSelectedItemChangedListener((view, oldPosition, newPosition) -> startTimeSec = startdate + String.format("%02d", newPosition / 2) + ":" + String.format("%02d", (newPosition % 2) * 30));
                    dialog1.findViewById(R.id.confirm).setOnClickListener(view -> {
                        dialog1.dismiss();
                        if (view_start != null) {
                            // With the wheel untouched, the default slot is rebuilt from calendar
                            // with the minutes rounded down to 00 or 30, so 14:45 gives 14:30.
                            // Once set, startTimeSec stays non-null, so reopening the dialog and
                            // confirming without moving the wheel keeps the earlier value.
                            if (startTimeSec == null) {
                                startTimeSec = startdate + String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", (calendar.get(Calendar.MINUTE) / 30) * 30);
                            }
                            ((TextView) view_start.findViewById(R.id.modify_content)).setText(startTimeSec);
                            ((TextView) view_start.findViewById(R.id.modify_content)).setTextColor(getColor(R.color.black));
                            try {
                                // dateToStamp returns milliseconds for the device's time zone.
                                // Dividing by 1000 stores seconds, which addMaintenceList sends as
                                // TimestampFrom. A parse failure is printed and leaves
                                // timestampFrom at its previous value.
                                timestampFrom = dateToStamp(startTimeSec) / 1000;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog1.findViewById(R.id.cancel).setOnClickListener(view -> dialog1.dismiss());
                    dialog1.show();

                    Window mWindow = dialog1.getWindow();
                    mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                break;
                // Shown when no maintenance type exists. Its only button closes it and nothing
                // else changes.
                case MESSAGE_SHOW_ADD_MAINTENANCE_DIALOG:
                    Dialog dialogM = new Dialog(AddMaintenanceActivity.this);
                    dialogM.setContentView(R.layout.comfirm_to_add_maintance_type);
                    dialogM.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogM.dismiss();
                        }
                    });
                    dialogM.show();

                    Window mWindow = dialogM.getWindow();
                    mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    break;

                // Repair counterpart of the dialog above, shown when repairListBean is empty.
                case MESSAGE_SHOW_ADD_REPAIR_DIALOG:
                    Dialog dialogR = new Dialog(AddMaintenanceActivity.this);
                    dialogR.setContentView(R.layout.comfirm_to_add_repair_type);
                    dialogR.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogR.dismiss();
                        }
                    });
                    dialogR.show();

                    Window mWindowR = dialogR.getWindow();
                    mWindowR.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    break;

                // Reached when the recent-entry check found entries for this vehicle. The user
                // must confirm before the add request is sent. Tapping outside does not close the
                // dialog, and cancel closes it without sending anything.
                case MESSAGE_DO_ADD:
                    mProgressBar.setVisibility(View.GONE);
                    Dialog dialog2 = new Dialog(AddMaintenanceActivity.this);
                    dialog2.setContentView(R.layout.comfirm_to_add_maintenance_dialog_layout);
                    dialog2.setCanceledOnTouchOutside(false);
                    dialog2.findViewById(R.id.confirm).setOnClickListener(view -> {
                        dialog2.dismiss();
                        mProgressBar.setVisibility(View.VISIBLE);
                        addMaintenceList();
                    });
                    dialog2.findViewById(R.id.cancel).setOnClickListener(view -> dialog2.dismiss());
                    dialog2.show();

                    Window mWindow1 = dialog2.getWindow();
                    mWindow1.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    break;
                // arg1 carries the tapped row's position, so tapping anywhere on an edit row moves
                // focus into its input field if the row is laid out.
                case MESSAGE_SET_FOCUS:
                    View v = mInfo_rv.getLayoutManager().findViewByPosition(msg.arg1);
                    if (v != null) {
                        View vEt = v.findViewById(R.id.input);
                        vEt.requestFocus();
                    }
                    break;
                // Posted after the entry was created while photos are still uploading. The message
                // reposts itself on each handler turn until onStateChanged sets uploadDone; then
                // it attaches the photo keys, returns result 1 and closes the screen.
                case MESSAGE_WAIT_UPLOAD_IMAGE:
                    if (uploadDone) {
                        updateMaintenance();
                        setResult(1);
                        finish();
                        FMApplication.showToast(R.string.add_success);
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_WAIT_UPLOAD_IMAGE));
                    }
                    break;
                // Result of the model query started in onCreate. arg1 == 1 with a List<ModelBean>
                // in obj is the only handled shape, and only the first model is used. Setting
                // defaultflag lets the detail row post MESSAGE_SET_TYPE when it is next bound; a
                // repair row bound before this answer gets it now.
                case 425:
                    mProgressBar.setVisibility(View.GONE);
                    if (msg.arg1 == 1) {
                        List<ModelBean> modelBeanList = (List<ModelBean>) msg.obj;
                        if (modelBeanList != null) {
                            mAddMaintenanceBean.setModel(modelBeanList.get(0));
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SET_PLANT));
                        defaultflag = true;
                        if (mAddMaintenanceBean.getCategory() == 2) {
                            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SET_TYPE));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Every listener is created before the first request goes out, because each response handler
     * is one of these fields. The category starts at 1 and the vehicle list is requested; a
     * VehicleId extra then switches to category 2, presets the vehicle and queries its model
     * before the type list is asked for.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_add_maintenance);
        mTitle.setText(R.string.need_maintenance);
        mProgressBar = findViewById(R.id.down_progress);
        mSp = getSharedPreferences("VIA_Mobile", MODE_PRIVATE);
        // Base context, used for adapters, the type selector intent and the S3 transfer utility.
        mContext = getBaseContext();
        // Asks for camera and storage access once at start. The call returns without waiting for
        // the user, and the form keeps loading either way.
        ActivityCompat.requestPermissions(AddMaintenanceActivity.this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        // Answer to getMaintenceTypeDetail. The three name lists are emptied first, then each item
        // is routed by ItemType: 1 goes into typeNameUList, 2 into typeNameMList, both also into
        // typeNameList, and other types nowhere. For example, items of types 1, 2, 1 give two U
        // names, one M name and three combined names in response order. A parse error is only
        // printed and leaves the lists empty.
        mMaintenceTypeDetailListener = new HttpManager.HttpListener() {
            @Override
            public void onSuccess(ResponseBody response) {
                if (typeNameList != null) {
                    typeNameList.clear();
                }
                if (typeNameList != null) {
                    typeNameUList.clear();
                }
                if (typeNameList != null) {
                    typeNameMList.clear();
                }
                try {
                    String resp = response.string();
                    JSONObject jsonObject = new JSONObject(resp);
                    secTypeDetailList = JSON.parseObject(jsonObject.toString(), MaintenanceTypeDetailBean.class).getItems();
                    for (int i = 0; i < secTypeDetailList.size(); i++) {
                        if (secTypeDetailList.get(i).getItemType() == 1) {
                            typeNameUList.add(secTypeDetailList.get(i).getItemName());
                            typeNameList.add(secTypeDetailList.get(i).getItemName());
                        }
                        if (secTypeDetailList.get(i).getItemType() == 2) {
                            typeNameMList.add(secTypeDetailList.get(i).getItemName());
                            typeNameList.add(secTypeDetailList.get(i).getItemName());
                        }
                    }
                    // Posted for both categories, although MESSAGE_JOB_DONE redraws only the
                    // maintenance view.
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ResponseBody response, int code) {

            }

            @Override
            public void update(double bytesRead, boolean isDone) {

            }
        };
        // Answer to getMaintenceTypeList, a JSON array of types sorted into the two lists by
        // Category. Only when the list for the current category has an entry does it store the
        // first id, request that type's detail and post MESSAGE_GET_TYPE. An empty list for that
        // category shows the notice dialog, and an empty array does nothing; in both cases the
        // form rows are not shown.
        mMaintenanceListListener = new HttpManager.HttpListener() {
            @Override
            public void onSuccess(ResponseBody response) {
                try {
                    String resp = response.string();
                    JSONArray userJasonList = new JSONArray(resp);
                    if (userJasonList.length() > 0) {
                        for (int i = 0; i < userJasonList.length(); i++) {
                            JSONObject object = userJasonList.getJSONObject(i);
                            if (object.getInt("Category") == 1) {
                                mainListBean.add(JSON.parseObject(object.toString(), MaintenanceTypeListBean.class));
                            }
                            if (object.getInt("Category") == 2) {
                                repairListBean.add(JSON.parseObject(object.toString(), MaintenanceTypeListBean.class));
                            }
                        }

                        // The category in force when the answer arrives decides which list
                        // supplies the default, so a VehicleId extra set in onCreate makes this
                        // pick a repair type.
                        if (mAddMaintenanceBean.getCategory() == 1) {
                            if (mainListBean.isEmpty()) {
                                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_ADD_MAINTENANCE_DIALOG));
                            } else {
                                mAddMaintenanceBean.setTypeId(mainListBean.get(0).getId());
                                getMaintenceTypeDetail(mainListBean.get(0).getId());
                                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_GET_TYPE));
                            }
                        } else {
                            if (repairListBean.isEmpty()) {
                                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_ADD_REPAIR_DIALOG));
                            } else {
                                mAddMaintenanceBean.setTypeId(repairListBean.get(0).getId());
                                getMaintenceTypeDetail(repairListBean.get(0).getId());
                                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_GET_TYPE));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ResponseBody response, int code) {

            }

            @Override
            public void update(double bytesRead, boolean isDone) {

            }
        };

        mAddMaintenanceBean = new AddMaintenanceBean();

        // Answer to checkMaintenanceExist. Any entry in the time window sends the user to the
        // confirm dialog; no entries sends the add request at once. Errors and failures hide the
        // progress bar and re-enable submit.
        mAllHttpListener = new HttpManager.HttpListener() {
            @Override
            public void onSuccess(ResponseBody response) {
                try {
                    String resp = response.string();
                    JSONArray userJasonList = new JSONArray(resp);
                    if (userJasonList.length() > 0) {
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_DO_ADD));
                    } else {
                        addMaintenceList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SET_GONE));
                    clickable = true;
                }
            }

            @Override
            public void onFailure(ResponseBody response, int code) {
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SET_GONE));
                clickable = true;
            }

            @Override
            public void update(double bytesRead, boolean isDone) {
            }
        };

        // Answer to getVehicleList. The list is rebuilt and sorted by plate. If no vehicle is set
        // yet, the first sorted vehicle becomes the default and is shown. An empty array leaves
        // vehicleBeans empty and only marks the pending pick as handled.
        mAllVehicleListener = new HttpManager.HttpListener() {
            @Override
            public void onSuccess(ResponseBody response) {
                vehicleBeans.clear();
                try {
                    String resp = response.string();
                    JSONArray userJasonList = new JSONArray(resp);
                    if (userJasonList.length() > 0) {
                        for (int i = 0; i < userJasonList.length(); i++) {
                            JSONObject object = userJasonList.getJSONObject(i);
                            vehicleBeans.add(JSON.parseObject(object.toString(), VehicleBean.class));
                        }
                        // The sorted result replaces the field, so vehicleBeans.get(0) below is
                        // the first vehicle by plate.
                        vehicleBeans = VehicleHttpHelper.sortVehicleBeanByPlateNo(vehicleBeans);
                        if (mAddMaintenanceBean.getVehicleId() == null) {
                            mAddMaintenanceBean.setVehicleId(vehicleBeans.get(0).getId());
                            mAddMaintenanceBean.setPlateNo(vehicleBeans.get(0).getPlateNo());
                            mAddMaintenanceBean.setModel(vehicleBeans.get(0).getModel());
                            mAddMaintenanceBean.setModelName(vehicleBeans.get(0).getModel().getModelName());
                            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SET_PLANT));
                        }
                        // A pick requested before the list arrived opens the picker here.
                        // AutoBackOnSelected is false on this path, unlike the direct tap path.
                        if (!clickPHandled) {
                            Intent intent = new Intent(getBaseContext(), VehicleListSelectActivity.class);
                            intent.putExtra("title", getString(R.string.select_vehicle));
                            intent.putExtra("DisableVehicleWithoutPermitDriver", false);
                            intent.putExtra("DisableGoDetail", true);
                            intent.putExtra("DisableShowBindStatus", true);
                            intent.putExtra("AutoBackOnSelected", false);
                            intent.putExtra("DrawSelector", true);
                            intent.putExtra("ChoiceMode", ListView.CHOICE_MODE_SINGLE);
                            startActivityForResult(intent, RC_SELECT_VEHICLE);
                            clickPHandled = true;
                        }
                    } else {
                        clickPHandled = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ResponseBody response, int code) {

            }

            @Override
            public void update(double bytesRead, boolean isDone) {
            }
        };

        // Answer to checkVehicleExist, the first network step of submit. A non-empty array moves
        // on to the recent-entry check. An empty one means the vehicle is gone: the vehicle fields
        // are cleared, submit is re-enabled and the list is reloaded, and that listener then picks
        // the first vehicle again because VehicleId is now null.
        mVehicleListener = new HttpManager.HttpListener() {
            @Override
            public void onSuccess(ResponseBody response) {
                try {
                    String resp = response.string();
                    JSONArray userJasonList = new JSONArray(resp);
                    if (userJasonList.length() > 0) {
                        checkMaintenanceExist();
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SET_GONE));
                        FMApplication.showToast(R.string.vehicle_deleted_already);
                        mAddMaintenanceBean.setVehicleId(null);
                        mAddMaintenanceBean.setPlateNo(null);
                        mAddMaintenanceBean.setModel(null);
                        mAddMaintenanceBean.setModelName(null);
                        clickable = true;
                        getVehicleList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SET_GONE));
                    clickable = true;
                }
            }

            @Override
            public void onFailure(ResponseBody response, int code) {
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SET_GONE));
                clickable = true;
            }

            @Override
            public void update(double bytesRead, boolean isDone) {
            }
        };

        // Answer to the PUT from addMaintenceList. The Id it returns is kept for the attachment
        // update. With no photos left in the grid, the screen returns result 1 and closes at once;
        // otherwise MESSAGE_WAIT_UPLOAD_IMAGE waits for the transfers.
        mAddMaintenanceListener = new HttpManager.HttpListener() {
            @Override
            public void onSuccess(ResponseBody response) {
                try {
                    String resp = response.string();
                    JSONObject jsonObject;
                    jsonObject = new JSONObject(resp);
                    list_id = jsonObject.getString("Id");
                    if (urls.isEmpty()) {
                        setResult(1);
                        finish();
                        FMApplication.showToast(R.string.add_success);
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_WAIT_UPLOAD_IMAGE));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An error body with code 520022 gets the vehicle-model toast, any other code the
            // generic failure toast, and a body without a code shows no toast. Submit is
            // re-enabled even when the body can't be parsed.
            @Override
            public void onFailure(ResponseBody response, int code) {
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SET_GONE));
                try {
                    String resp = response.string();
                    JSONObject jsonObject;
                    jsonObject = new JSONObject(resp);
                    if (jsonObject.has("code")) {
                        if (jsonObject.getInt("code") == 520022) {
                            FMApplication.showToast(R.string.vehicle_model_error_please_check);
                        } else {
                            FMApplication.showToast(R.string.fail_to_add_maintenance);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                clickable = true;
            }

            @Override
            public void update(double bytesRead, boolean isDone) {
                Log.d(TAG, "AddMaintenance update");
            }
        };

        // Answer to getCredentials, one request per cropped photo. It builds an S3 client from the
        // temporary session credentials and region in the answer, then uploads the newest photo
        // file under the answer's Key prefix plus photo_N.jpg. N is photoKeys.size() before the
        // add, so the first photo gets photo_0.jpg and the second photo_1.jpg. Transfer state is
        // reported to this activity's onStateChanged.
        mCredentialsHttpListener = new HttpManager.HttpListener() {
            @Override
            public void onSuccess(ResponseBody response) {
                try {
                    String resp = response.string();
                    try {
                        JSONObject jsonObject = new JSONObject(resp);
                        String Credentials = jsonObject.getString("Credentials");
                        JSONObject creObject = new JSONObject(Credentials);
                        BasicSessionCredentials sessionCredentials = new BasicSessionCredentials(creObject.getString("AccessKeyId"), creObject.getString("SecretAccessKey"), creObject.getString("SessionToken"));
                        AmazonS3 s3 = new AmazonS3Client(sessionCredentials, RegionUtils.getRegion(jsonObject.getString("Region")));
                        TransferUtility transferUtility = TransferUtility.builder().defaultBucket(jsonObject.getString("Bucket")).context(mContext).s3Client(s3).build();
                        // Creates the SDK's network-loss handler with the context, which
                        // TransferUtility uses to pause and resume transfers when connectivity
                        // changes.
                        TransferNetworkLossHandler.getInstance(mContext);
                        photoKeys.add(jsonObject.getString("Key") + "photo_" + photoKeys.size() + ".jpg");
                        // Pairs the newest key with the newest file, which relies on credentials
                        // answers arriving in the order the photos were added.
                        transferUtility.upload(photoKeys.get(photoKeys.size() - 1), photoFiles.get(photoFiles.size() - 1)).setTransferListener(AddMaintenanceActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ResponseBody response, int code) {
                // No key and no upload for the photo just added: drop it as getCredentials does,
                // or the submit waits for its upload forever.
                mHandler.post(() -> {
                    mProgressBar.setVisibility(View.GONE);
                    dropLastPhoto();
                });
            }

            @Override
            public void update(double bytesRead, boolean isDone) {

            }
        };

        // Answer to updateMaintenance. Success only hides the progress bar, and failure is only
        // logged.
        mMaintenanceUpdateHttpListener = new HttpManager.HttpListener() {
            @Override
            public void onSuccess(ResponseBody response) {
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SET_GONE));
            }

            @Override
            public void onFailure(ResponseBody response, int code) {
                Log.e(TAG, "Update fail " + code);
            }

            @Override
            public void update(double bytesRead, boolean isDone) {

            }
        };
        // The default category is maintenance; a VehicleId extra below switches it to repair
        // before the type list is requested.
        mAddMaintenanceBean.setCategory(1);
        // Its listener sets a default vehicle only if none is set by the time the answer arrives,
        // so a vehicle preset from the intent is kept.
        getVehicleList();

        Intent intent = getIntent();
        if (intent.getStringExtra("VehicleId") != null) {
            new ModelBean();
            mAddMaintenanceBean.setCategory(2);
            mAddMaintenanceBean.setVehicleId(intent.getStringExtra("VehicleId"));
            mAddMaintenanceBean.setPlateNo(intent.getStringExtra("PlateNo"));
            mAddMaintenanceBean.setModelName(intent.getStringExtra("ModelName"));
            // The model query answers into mHandler under case 425, which stores the model and
            // shows it on the model row.
            mModelQueryHelper = BaseHttpHelper.newInstance(133, mHandler);
            BaseHttpHelper.queryModelInfo(mModelQueryHelper, FMApplication.getSharedPreferences().getString("token", null), intent.getStringExtra("ModelId"));
        }
        // Asked for once the category is known: its listener picks the default type by it.
        getMaintenceTypeList();
        initRecyclerView();
    }

    /**
     * Sets the layout manager, click routing and disabled drag and swipe. No adapter is set here;
     * MESSAGE_GET_TYPE does that once the type list has answered.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initRecyclerView() {
        if (mInfo_rv != null) {
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            mInfo_rv.setHasFixedSize(true);
            swipeRecyclerView = (SwipeRecyclerView) mInfo_rv;
            swipeRecyclerView.setLayoutManager(linearLayoutManager);
            // The menu creator adds no items, so rows have no swipe menu and the menu click
            // listener below only logs.
            swipeRecyclerView.setSwipeMenuCreator((leftMenu, rightMenu, position) -> {
            });
            swipeRecyclerView.setOnItemMenuClickListener((menuBridge, adapterPosition) -> {
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection();
                int menPosition = menuBridge.getPosition();

                Log.d(TAG, "item direction " + direction + " menuPosition " + menPosition + " inPos" + adapterPosition);
            });

            // Taps are routed by position: the plate row opens the vehicle picker, the category
            // row opens the popup, the start-time row opens the date dialog, and any edit row
            // focuses its input. Each check runs independently of the others.
            swipeRecyclerView.setOnItemClickListener((itemView, position) -> {
                if (position == ITEM_INFO.ITEM_PLANT.ordinal()) {
                    if (vehicleBeans != null) {
                        clickPHandled = true;
                        Intent intent = new Intent(getBaseContext(), VehicleListSelectActivity.class);
                        intent.putExtra("title", getString(R.string.select_vehicle));
                        intent.putExtra("DisableVehicleWithoutPermitDriver", false);
                        intent.putExtra("DisableGoDetail", true);
                        intent.putExtra("DisableShowBindStatus", true);
                        // AutoBackOnSelected is true here, so the picker returns as soon as a
                        // vehicle is chosen; the result arrives under RC_SELECT_VEHICLE.
                        intent.putExtra("AutoBackOnSelected", true);
                        intent.putExtra("DrawSelector", true);
                        intent.putExtra("ChoiceMode", ListView.CHOICE_MODE_SINGLE);
                        startActivityForResult(intent, RC_SELECT_VEHICLE);
                        clickPHandled = true;
                    } else {
                        clickPHandled = false;
                    }
                }
                if (position == ITEM_INFO.ITEM_TYPE_FIRST.ordinal()) {
                    bottomwindow(ITEM_INFO.ITEM_TYPE_FIRST.ordinal());
                }

                if (position == ITEM_INFO.ITEM_TIME_START.ordinal()) {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EDIT_START_DATE));
                }

                if (swipeRecyclerView.getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_EDIT.ordinal()) {
                    Message msg = mHandler.obtainMessage(MESSAGE_SET_FOCUS);
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                }
            });
            swipeRecyclerView.setLongPressDragEnabled(false);
            swipeRecyclerView.setItemViewSwipeEnabled(false);
        }
    }

    /**
     * Fills the category popup opened by bottomwindow. Choosing row p sets category p+1. Only an
     * actual change clears the item names, resets the selector index and posts MESSAGE_SET_TYPE to
     * load the new category's default type. The popup closes either way.
     */
    private void setButtonListeners(final LinearLayout layout) {

        ListView mList = layout.findViewById(R.id.item_list);
        items.clear();
        items.add(getString(R.string.maintenance_type1));
        items.add(getString(R.string.repair_type1));

        if (items != null && items.size() > 0) {
            SelectVehicleAdapter selectAdapter = new SelectVehicleAdapter();
            mList.setAdapter(selectAdapter);
            mList.setOnItemClickListener((parent, view, position, id) -> {
                TextView vehicleName = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_TYPE_FIRST.ordinal()).findViewById(R.id.modify_content);
                vehicleName.setText(items.get(position));
                // For example, picking the second row while in maintenance gives 1 + 1 = 2, which
                // differs from 1, so the repair default is loaded; picking the first row again
                // changes nothing.
                if (mAddMaintenanceBean.getCategory() != (1 + position)) {
                    mAddMaintenanceBean.setCategory(1 + position);
                    typeNameList.clear();
                    mSecIndex = 0;
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SET_TYPE));
                }
                popupWindow.dismiss();
            });
        }
    }

    /**
     * Dims the whole activity window while the popup is shown: 0.5 when it opens, and 1.0 restored
     * by the popup's dismiss listener. FLAG_DIM_BEHIND is added on both calls.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Opens the category popup at the bottom of the screen. The ITEM_PLANT branch refuses to open
     * when no vehicles are loaded, but the tap handler calls this only with ITEM_TYPE_FIRST.
     */
    void bottomwindow(int pos) {
        if (pos == ITEM_INFO.ITEM_PLANT.ordinal()) {
            if (vehicleBeans == null || vehicleBeans.size() <= 0) {
                FMApplication.showToast(R.string.no_vehilce);
                return;
            }
            clickPHandled = true;
        }
        // 利用layoutInflater获得View
        if (popupWindow != null && popupWindow.isShowing()) return;
        LayoutInflater layoutInflater = (LayoutInflater) getLayoutInflater();
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.type_popup, null);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 窗口的宽度//窗口高度

        // 获得根Activity的布局对象
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_add_maintenance, null);
        popupWindow.setOutsideTouchable(true);
        // Focusable together with outside-touchable lets a tap outside or the back key close the
        // popup, and that also restores the window alpha through the dismiss listener.
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
        setButtonListeners(layout);

        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));
    }

    /**
     * Posts with no filter parameters, and mAllVehicleListener rebuilds vehicleBeans from the
     * answer. The list is cleared first, so it reads empty until the answer arrives.
     */
    private void getVehicleList() {
        vehicleBeans.clear();
        String token = FMApplication.getSharedPreferences().getString("token", null);

        HashMap<String, Object> params = new HashMap<>();
        HttpManager.getInstance().post(HttpAPI.getVehicleUrl(), mAllVehicleListener, params, token);
    }

    /**
     * Asks the same vehicle endpoint filtered by Id. mVehicleListener treats an empty answer as a
     * deleted vehicle.
     */
    private void checkVehicleExist() {
        String token = FMApplication.getSharedPreferences().getString("token", null);
        HashMap<String, Object> params = new HashMap<>();
        params.put("Id", mAddMaintenanceBean.getVehicleId());
        HttpManager.getInstance().post(HttpAPI.getVehicleUrl(), mVehicleListener, params, token);
    }

    /**
     * Asks for this vehicle's entries from 0x278D00 seconds before now up to now, both in Unix
     * seconds. Any hit makes mAllHttpListener ask the user to confirm before adding another.
     */
    private void checkMaintenanceExist() {
        String token = FMApplication.getSharedPreferences().getString("token", null);
        HashMap<String, Object> params = new HashMap<>();
        params.put("VehicleId", mAddMaintenanceBean.getVehicleId());
        params.put("TimestampFrom", System.currentTimeMillis() / 1000 - 0x278D00);
        params.put("TimestampTo", System.currentTimeMillis() / 1000);
        HttpManager.getInstance().post(HttpAPI.getMaintenanceListUrl(), mAllHttpListener, params, token);
    }

    /**
     * Asks for types with a fixed keyword. The listener sorts them by Category and reads the
     * bean's category, which must already be set.
     */
    private void getMaintenceTypeList() {
        String token = FMApplication.getSharedPreferences().getString("token", null);
        HashMap<String, Object> params = new HashMap<>();
        params.put("Keyword", "保养");
        HttpManager.getInstance().post(HttpAPI.getMaintenanceTypeListUrl(), mMaintenanceListListener, params, token);
    }

    /**
     * Builds the create request from the bean. Nulls and zeros are left out, so a mileage, working
     * hours or cost of 0 is sent the same way as an empty field, and a timestampFrom of 0 means no
     * start time. Category is always present because it is only ever set to 1 or 2. Items is
     * always sent as the current typeNameList.
     */
    private void addMaintenceList() {
        String token = FMApplication.getSharedPreferences().getString("token", null);
        HashMap<String, Object> params = new HashMap<>();
        if (mAddMaintenanceBean.getVehicleId() != null) {
            params.put("VehicleId", mAddMaintenanceBean.getVehicleId());
        }
        if (mAddMaintenanceBean.getPlateNo() != null) {
            params.put("PlateNo", mAddMaintenanceBean.getPlateNo());
        }
        if (mAddMaintenanceBean.getCategory() != 0) {
            params.put("Category", mAddMaintenanceBean.getCategory());
        }
        if (mAddMaintenanceBean.getTypeId() != null) {
            params.put("TypeId", mAddMaintenanceBean.getTypeId());
        }
        params.put("Items", typeNameList);
        if (mAddMaintenanceBean.getRemark() != null) {
            params.put("Remark", mAddMaintenanceBean.getRemark());
        }
        if (timestampFrom != 0) {
            params.put("TimestampFrom", timestampFrom);
        }
        if (mAddMaintenanceBean.getMileage() != 0) {
            params.put("Mileage", mAddMaintenanceBean.getMileage());
        }
        if (mAddMaintenanceBean.getCode() != null) {
            params.put("Code", mAddMaintenanceBean.getCode());
        }
        if (mAddMaintenanceBean.getDescription() != null) {
            params.put("Description", mAddMaintenanceBean.getDescription());
        }
        if (mAddMaintenanceBean.getWorkingHours() != 0) {
            params.put("WorkingHours", mAddMaintenanceBean.getWorkingHours());
        }
        if (mAddMaintenanceBean.getCost() != 0) {
            params.put("Cost", mAddMaintenanceBean.getCost());
        }
        if (mAddMaintenanceBean.getEngineer() != null) {
            params.put("Engineer", mAddMaintenanceBean.getEngineer());
        }
        // Sent as a PUT; the answer goes to mAddMaintenanceListener.
        HttpManager.getInstance().put(HttpAPI.getAddMaintenanceUrl(), mAddMaintenanceListener, params, token);
    }

    /**
     * Parses year-MM-dd HH:mm in the device's default time zone and returns epoch milliseconds.
     * Text that doesn't begin with that pattern throws ParseException, and text after a match is
     * ignored.
     */
    public static long dateToStamp(String s) throws ParseException {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = simpleDateFormat.parse(s);//将字符串转换为date类型
        return date.getTime();//返回的是时间戳
    }

    /**
     * Requests one type's items by id; the answer replaces the three name lists in
     * mMaintenceTypeDetailListener.
     */
    private void getMaintenceTypeDetail(String id) {
        String token = FMApplication.getSharedPreferences().getString("token", null);
        HashMap<String, Object> params = new HashMap<>();
        params.put("Id", id);
        HttpManager.getInstance().post(HttpAPI.getMaintenanceTypeDetailUrl(), mMaintenceTypeDetailListener, params, token);
    }

    /**
     * Handles four flows: picked photo to crop, crop result to grid and upload, type selector to
     * item lists, and vehicle picker to vehicle fields. The detail row looked up first is used
     * only by the crop branch.
     */
    @SuppressLint("SdCardPath")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        View view = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_DETAIL.ordinal());
        if (requestCode == RC_CHOOSE_PHOTO) {
            if (resultCode == RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                // A picture whose file path can't be resolved is ignored.
                String picturePath = ImageUtils.getDataPath(this, selectedImage);
                if (picturePath == null) {
                    return;
                }
                File file = new File(picturePath);
                imageUri = FileProvider7.getUriForFile(mContext, file);
                // The crop writes to output_N.jpg in external storage, where N is
                // photoKeys.size(), the number of credentials answers so far. For example, the
                // third photo after two uploads writes output_2.jpg.
                outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "output_" + photoKeys.size() + ".jpg"));
                Intent intent = CropPhoto.cropPhoto(imageUri, outputUri);
                startActivityForResult(intent, CROP_PHOTO_REQUEST_CODE);
            }
        } else if (requestCode == RC_SELECT_TYPE) {
            // The type selector reports success with result code 1, not RESULT_OK.
            if (resultCode == 1) {
                if (data != null) {
                    if (mAddMaintenanceBean.getCategory() == 2) { //维修
                        // For repair, the selector returns the full item list, which replaces
                        // typeNameList.
                        typeNameList = (List<String>) data.getSerializableExtra("repair_type");
                    } else { //保养
                        // For maintenance, the two kinds come back separately and typeNameList is
                        // rebuilt as all ItemType 1 names followed by all ItemType 2 names, so
                        // U=[a] and M=[b,c] give [a,b,c].
                        typeNameUList = (List<String>) data.getSerializableExtra("update_type");
                        typeNameMList = (List<String>) data.getSerializableExtra("maintenance_type");
                        if (typeNameList != null) {
                            typeNameList.clear();
                        }
                        if (typeNameUList != null && typeNameUList.size() > 0) {
                            typeNameList.addAll(typeNameUList);
                        }

                        if (typeNameMList != null && typeNameMList.size() > 0) {
                            typeNameList.addAll(typeNameMList);
                        }
                    }
                    // Revalidates the items row now that items may exist, clearing its error
                    // without scrolling.
                    setEditStringError(null, false, 1, 32, 13);
                    mAddMaintenanceBean.setTypeName(data.getStringExtra("type_name"));
                    mAddMaintenanceBean.setTypeId(data.getStringExtra("type_id"));
                    mSecIndex = data.getIntExtra("selected_index", 0);
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_ITEM));
                }
            }
        } else if (requestCode == RC_SELECT_VEHICLE) {
            // Only data is checked, not resultCode. The picker returns the id and plate as extras
            // plus the full bean, whose model fills the model row.
            if (data != null) {
                VehicleBean vehicleBean = (VehicleBean) data.getSerializableExtra("ObjectBean");
                mAddMaintenanceBean.setVehicleId(data.getStringExtra("VehicleId"));
                mAddMaintenanceBean.setPlateNo(data.getStringExtra("PlateNo"));
                mAddMaintenanceBean.setModel(vehicleBean.getModel());
                mAddMaintenanceBean.setModelName(vehicleBean.getModel().getModelName());
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SET_PLANT));
            }
        } else if (requestCode == CROP_PHOTO_REQUEST_CODE) {
            // The cropped file is added to photoFiles before its existence check; only an existing
            // file is shown in the grid and sent for credentials.
            if (resultCode == RESULT_OK) {
                photoFiles.add(new File(outputUri.getPath()));
                if (photoFiles.get(photoFiles.size() - 1).exists()) {
                    urls.add(outputUri.getPath());  //add list data
                    imageAdapter = new ImageAdapter(this, urls);
                    ((GridView) view.findViewById(R.id.gridview)).setAdapter(imageAdapter);
                    getCredentials();
                }
            }
        }
    }

    private void getCredentials() {
        String token = mSp.getString("token", "");
        // Credentials are requested only when this permission check passes. Otherwise a toast is
        // shown, the photo just added is dropped and the progress bar is left as it was.
        boolean isAdmin = PermissionUtil.isAdminEnabled(600);
        if (isAdmin) {
            mProgressBar.setVisibility(View.VISIBLE);
            HashMap<String, Object> params = new HashMap<>();
            // Purpose names the upload kind for the credentials request. The progress bar shown
            // above is hidden by onStateChanged or by the credentials failure path.
            params.put("Purpose", "Maintenance");
            HttpManager.getInstance().post(HttpAPI.getCredentials(), mCredentialsHttpListener, isAdmin ? params : null, token);
        } else {
            FMApplication.showToast("mismatch role " + isAdmin + " , expect admin");
            dropLastPhoto();
        }
    }

    /**
     * Takes the photo just added off the grid when it can't be uploaded.
     */
    private void dropLastPhoto() {
        // The last entries of photoFiles and urls are the newest photo, because the crop branch
        // appends to both together. photoKeys is left alone since no key was made for this photo.
        photoFiles.remove(photoFiles.size() - 1);
        urls.remove(urls.size() - 1);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the created entry's Id with one Key/Type pair per photo still shown in the grid. Photo
     * i's key is photoKeys.get(i), which matches while files and keys were appended in the same
     * order. A photo deleted from the grid stays in photoFiles, but its path is gone from urls, so
     * it is skipped.
     */
    private void updateMaintenance() {
        List<HashMap<String, Object>> jsonObjs = new ArrayList<>();
        String token = null;
        if (mSp != null) {
            token = mSp.getString("token", null);
        }
        for (int i = 0; i < photoFiles.size(); i++) {
            if (urls.contains(photoFiles.get(i).getAbsolutePath())) {
                String finalPhotoFile = photoKeys.get(i);
                HashMap<String, Object> params = new HashMap<>();
                params.put("Key", finalPhotoFile);
                params.put("Type", "Image");
                jsonObjs.add(params);
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("Id", list_id);
        params.put("AttachFiles", jsonObjs);
        HttpManager.getInstance().put(HttpAPI.getMaintenanceUpdateUrl(), mMaintenanceUpdateHttpListener, params, token);
    }

    @Override
    public void onStateChanged(int id, TransferState state) {
        if (state == TransferState.COMPLETED || state == TransferState.FAILED) {
            // The progress bar hides on each finished transfer, not only on the last one.
            completedImages++;
            mProgressBar.setVisibility(View.GONE);
            // Upload is complete only when every key handed to TransferUtility has reported
            // COMPLETED or FAILED. completedImages counts finished transfers across all photos,
            // while photoKeys grows by one per credentials response. With 2 photos queued,
            // uploadDone turns true on the second finished transfer.
            if (completedImages == photoKeys.size()) {
                uploadDone = true;
            }
        }

        // FAILED also counts as finished above, so a failed upload still lets the submit finish;
        // the failure is only logged here.
        if (state == TransferState.FAILED) {
            Log.e(TAG, "TransferState.FAILED");
        }
    }

    /**
     * Progress and errors are ignored; completion and failure reach onStateChanged as state
     * changes.
     */
    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

    }

    @Override
    public void onError(int id, Exception ex) {

    }

    /**
     * Validates the vehicle, the items and the engineer in that order. Passing the running result
     * as the scroll flag means only the first invalid field scrolls into view: if the vehicle is
     * missing, the items and engineer checks get scroll false but still mark their own errors.
     */
    private boolean checkFieldReady() {
        boolean result = true;
        // Text typed in the "others" box is appended once to the item list before validation.
        // typeNameListLast was set to typeNameList just before this on submit, so the append goes
        // into the same list that is sent as Items.
        if (typeOther != null && typeOther.length() != 0) {
            typeNameList = typeNameListLast;
            if (!typeNameList.contains(typeOther)) {
                typeNameList.add(typeOther);
            }
        }
        result &= setEditStringError(mAddMaintenanceBean.getVehicleId(), result, 1, 32, 15);
        // The items check ignores its string and length arguments and reads typeNameList.
        result &= setEditStringError(null, result, 0, 0, 13);
        result &= setEditStringError(mAddMaintenanceBean.getEngineer(), result,1, 32, 12);
        return result;

    }

    /**
     * Returns whether one field is valid, and shows or clears the error on that row's
     * TextInputLayout when the row is laid out. regType picks the field: 12 validates the engineer
     * text through ValidateUtil, where results 0 and 1 pass, 2 or 3 get the length message and 4
     * the character message; 13 passes when typeNameList is non-empty; 15 passes when a vehicle id
     * is set. minLen and maxLen only appear in the log.
     */
    private boolean setEditStringError(@NonNull String s, boolean scroll, int minLen, int maxLen, int regType) {
        TextInputLayout wrapper = null;
        int regErr = ValidateUtil.checkStringValid(s, getBaseContext(), regType);
        boolean isValid = regErr == 0 || regErr == 1; //合法或者空

        String err = null;
        switch (regType) {
            case 12:
                if (!isValid) {
                    if (scroll) {
                        mInfo_rv.scrollToPosition(ITEM_INFO.ITEM_ENG.ordinal());
                    }
                }
                View engView = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_ENG.ordinal());
                if (engView != null) {
                    wrapper = ((TextInputLayout) engView.findViewById(R.id.til_input));
                }
                if (regErr == 2 || regErr == 3) {
                    err = getString(R.string.remind_enter_length_valid_range_6_15);
                } else if (regErr == 4) {
                    err = getString(R.string.remind_login_id_legal_character);
                }
                break;
            case 13:
                isValid = typeNameList != null && typeNameList.size() != 0;
                if (!isValid) {
                    if (scroll) {
                        mInfo_rv.scrollToPosition(ITEM_INFO.ITEM_DETAIL.ordinal());
                    }
                    err = getString(R.string.hint_maintenance_items);
                }
                View detailView = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_DETAIL.ordinal());
                if (detailView != null) {
                    wrapper = ((TextInputLayout) detailView.findViewById(R.id.til_modify_content));
                }
                break;
            case 15:
                isValid = mAddMaintenanceBean.getVehicleId() != null && !mAddMaintenanceBean.getVehicleId().isEmpty();
                if (!isValid && scroll) {
                    mInfo_rv.scrollToPosition(ITEM_INFO.ITEM_PLANT.ordinal());
                }
                View plantView = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_PLANT.ordinal());
                if (plantView != null) {
                    wrapper = ((TextInputLayout) plantView.findViewById(R.id.til_modify_content));
                }
                // err is set even when the field is valid; the branch below clears the error in
                // that case, so the message is only shown on failure.
                err = getString(R.string.remind_to_select_vehicle_code);
                break;
        }
        if (wrapper != null) {
            wrapper.setErrorEnabled(!isValid);
            if (!isValid) {
                wrapper.setError(err);
            } else {
                wrapper.setError(null);
            }
        }
        Log.d(TAG, "setEditStringError scroll" + scroll + " valid range [ " + minLen + " , " + maxLen + " ] regType " + regType + ", isValid " + isValid);
        return isValid;
    }

    /**
     * Grid adapter showing up to three photo cells plus an add cell. It reads the list it was
     * given, which is the activity's urls list.
     */
    public class ImageAdapter extends BaseAdapter {

        private final List<String> urls;
        private final Context context;

        public ImageAdapter(Context context, List<String> urls) {
            this.context = context;
            this.urls = urls;
        }

        @Override
        public int getCount() {
            // One cell per photo, plus an add cell while there are fewer than three photos: 2
            // photos give 3 cells with the last one being add, and 3 photos give 3 cells with no
            // add cell.
            return urls.size() < 3 ? urls.size() + 1 : 3;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint({"UseCompatLoadingForDrawables", "InflateParams"})
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(this.context).inflate(R.layout.item_image, null);
                ViewHolder vh = new ViewHolder();
                vh.add = view.findViewById(R.id.add);
                vh.del = view.findViewById(R.id.del);
                view.setTag(vh);
            }
            ViewHolder vh = (ViewHolder) view.getTag();
            // Photo cells decode the file at full size, both for the thumbnail and for the
            // full-screen dialog opened by tapping it; tapping the dialog's image closes it.
            if (urls != null && urls.size() > 0 && i < urls.size()) {
                vh.add.setImageBitmap(BitmapFactory.decodeFile(urls.get(i)));
                vh.add.setOnClickListener(paramView -> {
                    Dialog dialog = new Dialog(context);
                    ImageView img = new ImageView(context);
                    img.setImageBitmap(BitmapFactory.decodeFile(urls.get(i)));
                    dialog.setContentView(img);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.show();
                    img.setOnClickListener(paramView1 -> dialog.cancel());
                });
                vh.del.setImageDrawable(getDrawable(R.drawable.ic_cancel));
                // Delete removes the path from urls only, at the position this cell had when it
                // was bound, and rebuilds the grid through the handler. photoFiles and photoKeys
                // keep their entries.
                vh.del.setOnClickListener(v -> {
                    urls.remove(i);
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_GRIDVIEW));
                });
            }
            // The cell at index urls.size() is the add cell. It opens the system image picker,
            // whose result arrives as RC_CHOOSE_PHOTO.
            if ((i == urls.size()) && urls.size() < 3) {
                vh.add.setImageDrawable(getDrawable(R.drawable.ic_add1));
                vh.del.setVisibility(View.GONE);
                vh.add.setOnClickListener(v -> {
                    Intent intentToPickPic = new Intent(Intent.ACTION_PICK, null);
                    intentToPickPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intentToPickPic, RC_CHOOSE_PHOTO);
                });
            }
            return view;
        }

        class ViewHolder {
            ImageView add;
            ImageView del;
        }
    }

    /**
     * View types returned by getItemViewType; onCreateViewHolder maps each ordinal to one layout
     * and holder.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_INFO, ITEM_TYPE_DETAIL, ITEM_TYPE_EDIT, ITEM_TYPE_MODEL_INFO, ITEM_TYPE_REMARK, ITEM_TYPE_SUBMIT
    }

    /**
     * Holder for the plain label and value rows (plate, category, start time and creator), filled
     * by position in setData.
     */
    class ShowInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView accoutName;
        private final ImageView required;
        private final TextView adminName;
        private final ImageView button;

        public ShowInfoViewHolder(View itemView) {
            super(itemView);
            accoutName = itemView.findViewById(R.id.modify_info);
            adminName = itemView.findViewById(R.id.modify_content);
            required = itemView.findViewById(R.id.required);
            button = itemView.findViewById(R.id.forward_iv);
        }

        @SuppressLint("ResourceType")
        public void setData(int position) {
            // Reset first because holders are reused between positions; each row then sets only
            // what it needs.
            required.setImageDrawable(null);
            button.setVisibility(View.VISIBLE);
            PermissionUtil.isAdminEnabled(800);
            if (position == ITEM_INFO.ITEM_PLANT.ordinal()) {
                accoutName.setText(R.string.vehicle_code);
                required.setImageResource(R.drawable.ico_required);
                if (mAddMaintenanceBean.getPlateNo() == null || mAddMaintenanceBean.getPlateNo().equals("")) {
                    adminName.setText("");
                } else {
                    adminName.setText(mAddMaintenanceBean.getPlateNo());
                }
            }
            if (position == ITEM_INFO.ITEM_TYPE_FIRST.ordinal()) {
                accoutName.setText(R.string.maintenance_category);
                if (mAddMaintenanceBean.getCategory() == 2) {
                    adminName.setText(R.string.repair_type1);
                } else {
                    adminName.setText(R.string.maintenance_type1);
                }
                required.setImageResource(R.drawable.ico_required);
            }

            // The creator row shows the logged-in user's name and hides the arrow, since tapping
            // it does nothing.
            if (position == ITEM_INFO.ITEM_CREATE.ordinal()) {
                accoutName.setText(R.string.create_user);
                adminName.setText(FMApplication.getUserInfo().getUserName());
                button.setVisibility(View.GONE);
            }

            // The start-time row shows the grey hint on every bind. The picked time is written by
            // MESSAGE_EDIT_START_TIME, so rebinding the row shows the hint again while
            // timestampFrom keeps the choice.
            if (position == ITEM_INFO.ITEM_TIME_START.ordinal()) {
                accoutName.setText(R.string.timestamp_from);
                adminName.setText(R.string.hint_from);
                adminName.setTextColor(getColor(R.color.text_dark_grey));
            }
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Holder for the model row. The arrow toggles the detail section, and expanded is kept per
     * holder, so it is not reset when the holder is rebound.
     */
    class ShowModelInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView model;
        private final TextView brand;
        private final TextView spec;
        private final TextView power;
        private final ImageView expand;
        private boolean expanded = true;

        public ShowModelInfoViewHolder(View itemView) {
            super(itemView);
            model = itemView.findViewById(R.id.tv_model_name);
            brand = itemView.findViewById(R.id.tv_brand);
            spec = itemView.findViewById(R.id.tv_specification);
            power = itemView.findViewById(R.id.tv_power_type);
            expand = itemView.findViewById(R.id.expand);
            expand.setOnClickListener(v -> {
                if (expanded) {
                    itemView.findViewById(R.id.detail).setVisibility(View.GONE);
                    expanded = false;
                } else {
                    itemView.findViewById(R.id.detail).setVisibility(View.VISIBLE);
                    expanded = true;
                }
            });
        }

        @SuppressLint("ResourceType")
        public void setData() {
            // With no model yet, the texts stay as they were. The power type follows the same
            // rules as in MESSAGE_SET_PLANT.
            if (mAddMaintenanceBean.getModel() != null) {
                model.setText(mAddMaintenanceBean.getModel().getModelName());
                brand.setText(mAddMaintenanceBean.getModel().getBrand());
                spec.setText(mAddMaintenanceBean.getModel().getSpecification());
                if (mAddMaintenanceBean.getModel().getId() == null || mAddMaintenanceBean.getModel().getId().isEmpty()) {
                    power.setText("");
                } else {
                    if ((mAddMaintenanceBean.getModel().getPower() == 1)) {
                        power.setText(R.string.internal_combustion_engine);
                    } else if ((mAddMaintenanceBean.getModel().getPower() == 0)) {
                        power.setText(R.string.battery_engine);
                    }
                }

            }
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Holder for the type row. Category 1 shows detail1 with the two item grids, and category 2
     * shows detail2, which MESSAGE_SET_TYPE fills.
     */
    class ShowDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView infoName;
        private final TextView infoContent;
        private TextInputLayout til_info;
        private final BaseGridView gridView1;
        private final BaseGridView gridView2;
        private final View detail2;
        private final View detail1;

        public ShowDetailViewHolder(View itemView) {
            super(itemView);
            detail1 = itemView.findViewById(R.id.detail1);
            detail2 = itemView.findViewById(R.id.detail2);

            View title = itemView.findViewById(R.id.title);
            // Tapping the title opens the type selector only when types of the current category
            // exist. The selector gets the current selection index and lists, and it answers under
            // RC_SELECT_TYPE.
            title.setOnClickListener(v -> {
                if ((!repairListBean.isEmpty() && mAddMaintenanceBean.getCategory() == 2) || (!mainListBean.isEmpty() && mAddMaintenanceBean.getCategory() == 1)) {
                    Intent intent = new Intent(mContext, SelectMaintenanceTypeActivity.class);
                    intent.putExtra("selected_index", mSecIndex);
                    if (mAddMaintenanceBean.getCategory() == 2) {
                        intent.putExtra("repair_type", (Serializable) typeNameList);
                        intent.putExtra("bean", (Serializable) repairListBean);
                    } else {
                        intent.putExtra("bean", (Serializable) mainListBean);
                        intent.putExtra("update_type", (Serializable) typeNameUList);
                        intent.putExtra("maintenance_type", (Serializable) typeNameMList);
                    }
                    startActivityForResult(intent, RC_SELECT_TYPE);
                }
            });

            gridView1 = itemView.findViewById(R.id.gridview1);
            gridView2 = itemView.findViewById(R.id.gridview2);
            infoName = itemView.findViewById(R.id.modify_info);
            infoContent = itemView.findViewById(R.id.modify_content);
            til_info = itemView.findViewById(R.id.til_modify_content);
        }

        public void setData() {
            if (mAddMaintenanceBean.getCategory() == 2) {
                infoName.setText(R.string.repair_type);
                detail1.setVisibility(View.GONE);
                detail2.setVisibility(View.VISIBLE);
                // After the model answer, each bind in repair mode reapplies the default type
                // through MESSAGE_SET_TYPE, which also requests its detail again.
                if (defaultflag) {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SET_TYPE));
                }
            } else {
                infoName.setText(R.string.maintenance_type);
                detail1.setVisibility(View.VISIBLE);
                detail2.setVisibility(View.GONE);
            }

            infoContent.setText(mAddMaintenanceBean.getTypeName());

            // Grids get adapters only when their lists have entries, so an empty list keeps
            // whatever the holder showed before.
            if (typeNameUList != null && typeNameUList.size() > 0) {
                gridView1.setAdapter(new ArrayAdapter<>(mContext, R.layout.list_simple_item_gray, typeNameUList));
            }
            if (typeNameMList != null && typeNameMList.size() > 0) {
                gridView2.setAdapter(new ArrayAdapter<>(mContext, R.layout.list_simple_item_gray, typeNameMList));
            }
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Holder for the single-line numeric and text rows. watcher remembers the listener added last,
     * so the next bind can remove it before adding one for the new position.
     */
    class ShowEditViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView accoutName;
        private final EditText input;
        private TextInputLayout til_input;
        private final TextView unit;
        private final ImageView required;
        private TextWatcher watcher;

        public ShowEditViewHolder(View itemView) {
            super(itemView);
            accoutName = itemView.findViewById(R.id.modify_info);
            input = itemView.findViewById(R.id.input);
            til_input = findViewById(R.id.til_input);
            unit = itemView.findViewById(R.id.unit);
            required = itemView.findViewById(R.id.required);
        }

        public void setData(int position) {
            required.setImageDrawable(null);
            unit.setVisibility(View.VISIBLE);
            if (watcher != null) {
                input.removeTextChangedListener(watcher);
            }
            if (position == ITEM_INFO.ITEM_MARK.ordinal()) {
                accoutName.setText(R.string.remark);
                input.setHint(R.string.remind_input_remark);
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        mAddMaintenanceBean.setRemark(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                unit.setVisibility(View.GONE);
            }

            if (position == ITEM_INFO.ITEM_MILEAGE.ordinal()) {
                accoutName.setText(R.string.current_mileage);
                input.setHint(R.string.hint_current_mileage);
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                input.addTextChangedListener(watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Trims mileage to two decimals: "12.345" has 6 - 1 - 2 = 3 digits after
                        // the point, so it becomes subSequence(0, 5) = "12.34". setText fires this
                        // callback again with the trimmed text, which then passes the check.
                        if (s.toString().contains(".")) {
                            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                                s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1);
                                input.setText(s);
                                input.setSelection(s.length());
                            }
                        }
                        // Only non-empty text is parsed, so clearing the field keeps the last
                        // value in the bean.
                        if (s.toString().length() > 0) {
                            mAddMaintenanceBean.setMileage(Float.parseFloat(s.toString()));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                unit.setText(R.string.mileage_unit_only);
            }
            if (position == ITEM_INFO.ITEM_TIME.ordinal()) {
                accoutName.setText(R.string.working_hours);
                input.setHint(R.string.hint_working_hours);
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                input.addTextChangedListener(watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().contains(".")) {
                            // Working hours keep one decimal: "3.25" has 2 digits after the point,
                            // so it becomes subSequence(0, 3) = "3.2".
                            if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                                s = s.toString().subSequence(0, s.toString().indexOf(".") + 1 + 1);
                                input.setText(s);
                                input.setSelection(s.length());
                            }
                        }
                        if (s.toString().length() > 0) {
                            mAddMaintenanceBean.setWorkingHours(Float.parseFloat(s.toString()));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                unit.setText(R.string.hour);
            }
            if (position == ITEM_INFO.ITEM_COST.ordinal()) {
                accoutName.setText(R.string.cost);
                input.setHint(R.string.hint_cost);
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                input.addTextChangedListener(watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Cost keeps two decimals, the same trim as mileage.
                        if (s.toString().contains(".")) {
                            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                                s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1);
                                input.setText(s);
                                input.setSelection(s.length());
                            }
                        }
                        if (s.toString().length() > 0) {
                            mAddMaintenanceBean.setCost(Float.parseFloat(s.toString()));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                unit.setText(R.string.cost_unit);
            }

            // Each change is stored in the bean and revalidated at once with scroll off, so the
            // error shows while typing.
            if (position == ITEM_INFO.ITEM_ENG.ordinal()) {
                accoutName.setText(R.string.Engineer);
                input.setHint(R.string.hint_engineer);
                unit.setVisibility(View.GONE);
                input.addTextChangedListener(watcher = new TextWatcher() {
                    final int maxLen = 32;
                    final int minLen = 1;

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        mAddMaintenanceBean.setEngineer(s.toString());
                        setEditStringError(s.toString(), false, minLen, maxLen, 12);
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Holder for the remark row, with a counter of characters typed against the maximum; the text
     * is written to the bean's remark.
     */
    class ShowRemarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final EditText remark;
        private final TextView num_remind;
        private int number = 0;

        public ShowRemarkViewHolder(View itemView) {
            super(itemView);
            remark = itemView.findViewById(R.id.remark);
            num_remind = itemView.findViewById(R.id.num);
            num_remind.setText(number + "/" + mContext.getResources().getInteger(R.integer.remark_max_length_1));
        }

        @SuppressLint("ResourceType")
        public void setData() {
            // number is updated in onTextChanged and shown after the change, so 12 typed
            // characters show 12 followed by the resource maximum.
            remark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    mAddMaintenanceBean.setRemark(s.toString());
                    number = s.length();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    num_remind.setText(number + "/" + mContext.getResources().getInteger(R.integer.remark_max_length_1));

                }
            });
        }

        @Override
        public void onClick(View v) {

        }
    }

    class ShowSubmitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final Button button;

        public ShowSubmitViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.submit);
            button.setOnClickListener(v -> {
                if (clickable) {
                    clickable = false;
                    // clickable blocks a second submit while one is in flight. It is restored
                    // right away when validation fails, and otherwise by the failure paths of the
                    // check and add requests.
                    typeNameListLast = typeNameList;
                    // The network chain starts only after the local checks pass:
                    // checkVehicleExist, then checkMaintenanceExist, then the add request.
                    if (checkFieldReady()) {
                        checkVehicleExist();
                    } else {
                        clickable = true;
                    }
                }
            });
        }

        public void setData() {

        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Adapter for the twelve form rows. The view type depends only on the position, so the row
     * layout never depends on the data.
     */
    public class VehicleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == ITEM_TYPE.ITEM_TYPE_INFO.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.item_maintenance, parent, false);
                RecyclerView.ViewHolder viewHolder = new ShowInfoViewHolder(view);
                return viewHolder;
            }
            if (viewType == ITEM_TYPE.ITEM_TYPE_MODEL_INFO.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.item_model_info, parent, false);
                RecyclerView.ViewHolder viewHolder = new ShowModelInfoViewHolder(view);
                return viewHolder;
            }
            if (viewType == ITEM_TYPE.ITEM_TYPE_DETAIL.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.item_maintenance_detail, parent, false);
                RecyclerView.ViewHolder viewHolder = new ShowDetailViewHolder(view);
                return viewHolder;
            }
            if (viewType == ITEM_TYPE.ITEM_TYPE_EDIT.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.item_maintenance_edit, parent, false);
                RecyclerView.ViewHolder viewHolder = new ShowEditViewHolder(view);
                return viewHolder;
            }
            if (viewType == ITEM_TYPE.ITEM_TYPE_REMARK.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.item_remark_edit, parent, false);
                RecyclerView.ViewHolder viewHolder = new ShowRemarkViewHolder(view);
                return viewHolder;
            }
            if (viewType == ITEM_TYPE.ITEM_TYPE_SUBMIT.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.item_maintenance_submit, parent, false);
                RecyclerView.ViewHolder viewHolder = new ShowSubmitViewHolder(view);
                return viewHolder;
            }
            // getItemViewType only returns the six ordinals checked above, so one of the branches
            // always matches.
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ShowInfoViewHolder) {
                ((ShowInfoViewHolder) holder).setData(position);
            }
            if (holder instanceof ShowModelInfoViewHolder) {
                ((ShowModelInfoViewHolder) holder).setData();
            }
            if (holder instanceof ShowDetailViewHolder) {
                ((ShowDetailViewHolder) holder).setData();
            }
            if (holder instanceof ShowEditViewHolder) {
                ((ShowEditViewHolder) holder).setData(position);
            }
            if (holder instanceof ShowRemarkViewHolder) {
                ((ShowRemarkViewHolder) holder).setData();
            }
            if (holder instanceof ShowSubmitViewHolder) {
                ((ShowSubmitViewHolder) holder).setData();

            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == ITEM_INFO.ITEM_SUBMIT.ordinal()) {
                return ITEM_TYPE.ITEM_TYPE_SUBMIT.ordinal();
            }
            if (position == ITEM_INFO.ITEM_DETAIL.ordinal()) {
                return ITEM_TYPE.ITEM_TYPE_DETAIL.ordinal();
            }
            // Positions after ITEM_MARK up to ITEM_ENG, except ITEM_TIME_START, are edit rows:
            // mileage, working hours, cost and engineer at positions 5, 7, 8 and 9. Positions 0,
            // 2, 6 and 10 fall through to the info type.
            if (position > ITEM_INFO.ITEM_MARK.ordinal() && position <= ITEM_INFO.ITEM_ENG.ordinal() && position != ITEM_INFO.ITEM_TIME_START.ordinal()) {
                return ITEM_TYPE.ITEM_TYPE_EDIT.ordinal();
            }

            if (position == ITEM_INFO.ITEM_MODEL.ordinal()) {
                return ITEM_TYPE.ITEM_TYPE_MODEL_INFO.ordinal();
            }

            if (position == ITEM_INFO.ITEM_MARK.ordinal()) {
                return ITEM_TYPE.ITEM_TYPE_REMARK.ordinal();
            }
            return ITEM_TYPE.ITEM_TYPE_INFO.ordinal();
        }

        @Override
        public int getItemCount() {
            // 12 rows, one per ITEM_INFO constant.
            return ITEM_INFO.ITEM_SUBMIT.ordinal() + 1;
        }
    }

    /**
     * Adapter for the category popup list, reading items. A fresh row view is inflated on every
     * call.
     */
    public class SelectVehicleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return (items == null) ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View inflate = inflater.inflate(R.layout.item_text_view, null);
            TextView textView = inflate.findViewById(R.id.text);
            textView.setText(items.get(position));
            return inflate;
        }
    }

    /**
     * Removes every match of regStr and trims the ends, so ("a-b c ", "-") gives "ab c". An
     * invalid pattern throws PatternSyntaxException.
     */
    public String stringFilter(String str, String regStr) throws PatternSyntaxException {
        Pattern pattern = Pattern.compile(regStr);
        Matcher matcher = pattern.matcher(str);
        return matcher.replaceAll("").trim();
    }

}
