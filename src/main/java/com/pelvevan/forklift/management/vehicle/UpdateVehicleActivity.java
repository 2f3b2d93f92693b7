/*
 * Edits an existing vehicle record on one scrolling form and sends only the changed fields back to
 * the server. onCreate seeds mUpdateVehicleBean from the selected vehicle and queues three list
 * queries (models, fleets, organizations) on mHandler; the form's adapter is built only after all
 * three have answered. Picker screens return through onActivityResult, which writes the choice
 * into mUpdateVehicleBean and posts a message that redraws one row. A cropped photo is uploaded to
 * S3 with temporary credentials, and a save tapped during that upload waits for onStateChanged or
 * onUploadFailed. Driver changes are kept as add and delete id lists measured against the drivers
 * on the page.
 */
package com.pelvevan.forklift.management.vehicle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.Driver;
import com.pelvevan.forklift.bean.FleetBean;
import com.pelvevan.forklift.bean.ModelBean;
import com.pelvevan.forklift.bean.OrganizationBean;
import com.pelvevan.forklift.bean.UpdateVehicleBean;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.common.CropPhoto;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.common.Utility;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.FleetHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.PermissionUtil;
import com.pelvevan.forklift.utils.UserHttpHelper;
import com.pelvevan.forklift.utils.ImageUtils;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import top.defaults.view.DateTimePickerView;

/**
 * Implements TransferListener so the S3 upload started in mCredentialsHttpListener reports its
 * state changes back to onStateChanged on this activity.
 */
public class UpdateVehicleActivity extends BaseActivity implements TransferListener {
    /**
     * Log tag, used only by onStateChanged.
     */
    private static final String TAG = "AddVehicleActivity";

    /**
     * Request codes given to startActivityForResult and switched on in onActivityResult; each
     * picker result is routed by these values, so they must stay distinct.
     */
    private static final int RC_SELECT_MODEL = 0;
    private static final int RC_SELECT_FLEET = 1;
    private static final int RC_SELECT_GROUP = 2;
    private static final int RC_SELECT_DRIVER = 3;
    private static final int RC_CHOOSE_PHOTO = 4;   //图库
    private static final int RC_CROP_PHOTO = 5;     //裁剪

    /**
     * Message codes for mHandler. The same switch also handles the numeric query codes 201 to 621,
     * so new values here must not collide with those.
     */
    private static final int MESSAGE_UPDATE_MODEL = 6;
    private static final int MESSAGE_UPDATE_FLEET = 7;
    private static final int MESSAGE_UPDATE_GROUP = 8;
    private static final int MESSAGE_UPDATE_DRIVER = 9;
    private static final int MESSAGE_UPDATE_REG_DATE = 10;
    private static final int MESSAGE_UPDATE_EXPIRE_DATE = 11;
    private static final int MESSAGE_UPDATE_FDATE = 12;
    private static final int MESSAGE_SHOW_PHOTO = 13;
    private static final int MESSAGE_DO_COMFIRM = 14;
    private static final int MESSAGE_ENABLE_CLICK = 15;
    private static final int MESSAGE_JOB_DONE = 16;
    private static final int MESSAGE_SET_FOCUS = 17;
    private static final int MESSAGE_WAIT_UPLOAD_IMAGE = 18;

    private PopupWindow popupWindow;

    /**
     * Rebuilt whenever the fleet row binds or a fleet is picked; case 201 passes it to the user
     * query for the fleet id currently held in mUpdateVehicleBean.
     */
    private UserHttpHelper mDriverQueryHttpHelper;

    /**
     * Base context set near the end of onCreate; the adapter, the S3 TransferUtility and
     * FileProvider7 all read it later, after the queued messages start running.
     */
    private Context mContext;

    /**
     * Built in onCreate with the no-argument constructor, so it runs on the main thread's looper;
     * nearly all UI updates and query results pass through its single switch.
     */
    private Handler mHandler;

    String list_id = null;
    /**
     * The whole form. initRecyclerView casts this view to SwipeRecyclerView, so the layout must
     * declare that type under this id.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.vehicle_info_list)
    RecyclerView mInfo_rv;  //整个页面
    /**
     * Stays null until MESSAGE_JOB_DONE sees all three list queries answered; only then does the
     * form show any rows.
     */
    private RecyclerView.Adapter mAdapter = null;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_title)
    TextView titleTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_save)
    TextView saveTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar progressBar;

    /**
     * Save turns off its own click first so a second tap cannot start a parallel save; validation
     * failures in addVehicleFuc and server failures through MESSAGE_ENABLE_CLICK turn it back on.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.tv_save, R.id.tv_cancel})
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.tv_save:
                saveTv.setClickable(false);
                addVehicleFuc();
                break;
            case R.id.tv_cancel:
                onBackPressed();
                break;
        }
    }
    /**
     * Query helpers created in onCreate and bound to mHandler; the two plain listeners are
     * anonymous classes defined there, one for the vehicle PUT and one for the upload credentials.
     */
    private FleetHttpHelper mFleetQueryHttpListener;
    private HttpManager.HttpListener mModelQueryHelper;
    private HttpManager.HttpListener mOrganizationQueryHelper;
    private HttpManager.HttpListener mCredentialsHttpListener = null;
    private HttpManager.HttpListener mAddVehicleListener;

    /**
     * mUpdateVehicleBean collects only edits, plus the id, fleet id and organization id seeded in
     * onCreate; mVehicleBean is the vehicle as stored. addVehicleFuc sends fields from the first
     * and consults the second only to see whether a required field already exists.
     */
    private UpdateVehicleBean mUpdateVehicleBean = null;
    private VehicleBean mVehicleBean = null;

    /**
     * Null until the model query (425) succeeds; the model row tap checks it to decide between
     * opening the picker now and deferring.
     */
    List<ModelBean> modelBeanList;//从接口获取的modelBean

    /**
     * Set when the model row is tapped before the list arrived; case 425 then opens the picker
     * itself and clears it. fleetFlag and organizationFlag work the same way for their rows.
     */
    private boolean modelFlag = false;
    List<FleetBean> fleetBeanList;//从接口获取的fleetBean
    private boolean fleetFlag = false;
    /**
     * False while users of the current fleet are being fetched; case 221 sets it true whether or
     * not the query succeeded, so the add-driver button stops waiting either way.
     */
    private boolean enableDriver = false;
    /**
     * Users of the current fleet, replaced only by a successful 221 response and passed as the
     * candidate list to UnPermitDriverListActivity.
     */
    List<UserBean> userBeanList;
    List<OrganizationBean> mOrganizations;
    private boolean organizationFlag = false;
    /**
     * Fleet name currently shown on the form; starts as the stored vehicle's fleet and changes
     * only when a fleet pick is confirmed, or taken directly when there was none.
     */
    private String fleetName;
    /**
     * True while the lifting-height row should show a value; the row's watcher sets it false when
     * the field holds nothing parseable, and the next bind then shows the hint instead.
     */
    boolean setLiftingHeight = true;

    /**
     * Bit mask of answered list queries: the model response sets 1, fleet 2, organization 4. After
     * model and fleet it is 3; the organization response makes it 1|2|4 = 7, which builds the
     * adapter.
     */
    private int httpDone = 0; // 1: 品牌, 2: fleet, 4: 组 查询完成
    /**
     * True once a crop produced a file that still has to be uploaded; onUploadFailed resets it,
     * which lets the save go ahead without the photo.
     */
    boolean addImage = false;

    //driver列表操作
    List<Driver> drivers = new ArrayList<>();  // 页面上本次要显示的司机列表
    /**
     * driverIdAdd and driverIdDel are kept disjoint: picking a driver removes its id from
     * driverIdDel, and removing one drops it from driverIdAdd.
     */
    List<String> driverIdAdd = new ArrayList<>(); //修改时要添加的司机列表
    List<String> driverIdDel = new ArrayList<>(); //修改时要删除的司机列表
    List<String> driverIdList = new ArrayList<>(); //选择司机后存储页面上要显示的司机列表

    /**
     * Formats the stored dates, held as epoch seconds, for the info rows after multiplying them by
     * 1000.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * newFleetName holds the fleet just picked, awaiting confirmation; fleetId holds the previous
     * fleet id so that cancelling in MESSAGE_DO_COMFIRM can put it back.
     */
    private String newFleetName;
    private String fleetId;

    /**
     * Working values of the three date dialogs: each calendar tracks the picked day and each
     * string holds its display text, which the format leaves with a trailing space.
     */
    private Calendar calendar_reg;
    private Calendar calendar_expire;
    private Calendar calendar_factory;
    private String factorydate;
    private String expiredate;
    private String regdate;
    private final DateFormat dateFormat =
            DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());

    /**
     * Photo pipeline state: imageUri goes to the cropper, outputUri is where the crop is written,
     * photoFile is uploaded under photoKey, and uploadDone with saveWaiting coordinates a save
     * that arrives before the upload ends.
     */
    File photoFile;
    Uri imageUri;
    Uri outputUri;
    String photoKey;
    boolean uploadDone = false;
    boolean saveWaiting = false;
    private String organizationName;
    private String modelName;
    /**
     * Preferences file read by getCredentials for the token; the other requests read the token
     * from FMApplication.getSharedPreferences() instead.
     */
    static SharedPreferences mSp = null;

    /**
     * The order matters: the bean is seeded before the handler needs it, and the three queries are
     * only queued with sendMessage, so they run after onCreate returns, by which point mContext
     * and the RecyclerView are ready.
     */
    @SuppressLint({"HardwareIds", "HandlerLeak"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it, so the edit row that has focus stays visible
        // above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_add_vehicle);
        // Asks for camera and storage access up front; the gallery pick and the crop written to
        // external storage below depend on them.
        ActivityCompat.requestPermissions(UpdateVehicleActivity.this,
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

        mUpdateVehicleBean = new UpdateVehicleBean();
        Intent intent = getIntent();
        // The selected vehicle must already be set in FMApplication; it is dereferenced on the
        // next lines, so a null here ends onCreate with an exception.
        mVehicleBean = FMApplication.getSelectedVehicleBean();
        // The vehicle id comes from the "VehicleId" extra, while the fleet and organization ids
        // come from the selected vehicle bean.
        mUpdateVehicleBean.setId(intent.getStringExtra("VehicleId"));
        mUpdateVehicleBean.setFleetId(mVehicleBean.getFleetId());
        fleetName = mVehicleBean.getFleetName();
        mUpdateVehicleBean.setOrganizationId(mVehicleBean.getOrganizationId());
        //处理各种请求值与message的回调
        mHandler = new Handler() {
            // Single dispatcher for query requests (201, 301, 405, 601), their responses (221,
            // 321, 425, 621) and the MESSAGE_ constants. The responses are read with arg1 1
            // meaning a list in obj and arg1 2 meaning failure.
            @Override
            public void handleMessage(@NonNull Message message) {
                switch (message.what) {
                    // Queries users for whatever fleet id mUpdateVehicleBean holds now, so after a
                    // fleet pick it fetches the new fleet's users, and after a cancel the old
                    // fleet's.
                    case 201: {
                        String token = FMApplication.getSharedPreferences().getString("token", null);
                        UserHttpHelper.queryUserInfo(mDriverQueryHttpHelper, token, null, mUpdateVehicleBean.getFleetId(), null);
                        break;
                    }
                    // Hides the spinner the add-driver button may have shown; on failure the
                    // previous userBeanList is kept unchanged.
                    case 221:
                        progressBar.setVisibility(View.GONE);
                        if (message.arg1 == 1) {
                            userBeanList = (List<UserBean>) message.obj;
                        }
                        enableDriver = true;
                        break;
                    case 301:
                        String token = FMApplication.getSharedPreferences().getString("token", null);
                        FleetHttpHelper.queryAllFleetInfo(mFleetQueryHttpListener, token);
                        break;
                    case 321:
                        if (message.arg1 == 1) {
                            fleetBeanList = (List<FleetBean>) message.obj;
                            // Opens the fleet picker only if the row was tapped while the list was
                            // still loading.
                            if (fleetBeanList != null && fleetFlag) {
                                fleetFlag = false;
                                Intent intent = new Intent(UpdateVehicleActivity.this, SelectItemActivity.class);
                                intent.putExtra("FleetBean", (Serializable) fleetBeanList);
                                startActivityForResult(intent, RC_SELECT_FLEET);
                            }
                            if (fleetBeanList == null || fleetBeanList.isEmpty()) {
                                String message_ = getString(R.string.empty_list);
                                FMApplication.showToast(message_);
                            }
                        } else if (message.arg1 == 2) {
                            FMApplication.showToast(getString(R.string.fail_to_query_fleet_info));
                        }
                        // Bit 2 is set on failure too, so one failed query never blocks the form
                        // from being built.
                        synchronized (this) {
                            httpDone |= 2;
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE));
                        break;
                    case 405:   //查询所有品牌
                        token = FMApplication.getSharedPreferences().getString("token", null);
                        BaseHttpHelper.queryModelInfo(mModelQueryHelper, token, null);
                        break;
                    case 425: //查询所有品牌的响应
                        if (message.arg1 == 1) {
                            modelBeanList = (List<ModelBean>) message.obj;
                            //跳转到选择车型页面
                            if (modelBeanList != null && modelFlag) {
                                modelFlag = false;
                                Intent intent = new Intent(UpdateVehicleActivity.this, SelectItemActivity.class);
                                intent.putExtra("ModelBean", (Serializable) modelBeanList);
                                startActivityForResult(intent, RC_SELECT_MODEL);
                            }
                        }

                        // Bit 1 is set even when the model query failed, so the form still appears
                        // and modelBeanList simply stays null.
                        synchronized (this) {
                            httpDone |= 1;
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE));
                        break;
                    case 601: //查询所有组的请求
                        token = FMApplication.getSharedPreferences().getString("token", null);
                        BaseHttpHelper.queryOrganizationInfo(mOrganizationQueryHelper, token, null, null);
                        break;
                    case 621://查询所有组的响应
                        if (message.arg1 == 1) {
                            mOrganizations = (List<OrganizationBean>) message.obj;
                            if (mOrganizations != null && organizationFlag) {
                                organizationFlag = false;
                                Intent intent = new Intent(UpdateVehicleActivity.this, SelectItemActivity.class);
                                intent.putExtra("OrganizationBean", (Serializable) mOrganizations);
                                startActivityForResult(intent, RC_SELECT_GROUP);
                            }
                            if (mOrganizations == null || mOrganizations.isEmpty()) {
                                String message_ = getString(R.string.empty_list);
                            }
                        } else if (message.arg1 == 2) {
                            getString(R.string.fail_to_query_organization_info);
                        }
                        // Bit 4 for organizations, set on success or failure alike, like the other
                        // two bits.
                        synchronized (this) {
                            httpDone |= 4;
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE));
                        break;
                    // Posted once by each of the three responses; the check below lets only the
                    // one that completes the mask build the adapter.
                    case MESSAGE_JOB_DONE:
                        // construct list
                        if (httpDone == 7) {
                            // The adapter reads mVehicleBean, the picked names and the loaded
                            // lists at bind time, which is why it is created only after all three
                            // queries answered.
                            mAdapter = new VehicleRecyclerAdapter(mContext);
                            swipeRecyclerView.setAdapter(mAdapter);
                            progressBar.setVisibility(View.GONE);
                        }
                        break;
                    // findViewByPosition returns only a row that is currently laid out, so this
                    // update assumes the model row is on screen; a later rebind shows the same
                    // name because setData also reads modelName.
                    case MESSAGE_UPDATE_MODEL:
                        View model_item = (View) mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_MODEL.ordinal());
                        TextView model_content = (TextView) model_item.findViewById(R.id.modify_content);
                        model_content.setText(modelName);
                        break;
                    case MESSAGE_UPDATE_FLEET:
                        View fleet_item = (View) mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_FLEET.ordinal());
                        TextView fleet_content = (TextView) fleet_item.findViewById(R.id.modify_content);
                        fleet_content.setText(fleetName);
                        break;
                    case MESSAGE_UPDATE_GROUP:
                        View organization_item = (View) mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_GROUP.ordinal());
                        TextView organization_content = (TextView) organization_item.findViewById(R.id.modify_content);
                        organization_content.setText(organizationName);
                        break;
                    // Re-sorts drivers and builds the names in that same order, so position i in
                    // DriverListAdapter matches drivers.get(i), which the remove button relies on.
                    case MESSAGE_UPDATE_DRIVER://drivers
                        View view_item = (View) mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_DRIVERS.ordinal());
                        // sortDriverInfos can hand back a new list, so the field is reassigned
                        // instead of sorted in place.
                        drivers = sortDriverInfos(drivers);
                        if (drivers.size() > 0) {
                            List<String> driverNames = new ArrayList<>();
                            for (int i = 0; i < drivers.size(); i++) {
                                driverNames.add(drivers.get(i).getDriverName());
                            }
                            view_item.findViewById(R.id.listView).setVisibility(View.VISIBLE);
                            DriverListAdapter mDriverListAdapter = new DriverListAdapter(driverNames, getBaseContext());
                            ((ListView) view_item.findViewById(R.id.listView)).setAdapter(mDriverListAdapter);
                            Utility.setListViewHeight((ListView) view_item.findViewById(R.id.listView));
                        } else {
                            view_item.findViewById(R.id.listView).setVisibility(View.GONE);
                        }
                        break;
                    // Each tap builds a new dialog, starting at the current time. The picker
                    // listener keeps the selection, and only confirm stores it in the bean and
                    // changes the row text.
                    case MESSAGE_UPDATE_REG_DATE:
                        // The row view is looked up when the dialog opens and captured by the
                        // confirm handler, which writes the chosen text into it.
                        View regdate_item = (View) mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_REG_DATE.ordinal());
                        final Dialog regDialog = new Dialog(UpdateVehicleActivity.this);
                        regDialog.setContentView(R.layout.select_date);
                        DateTimePickerView regDatePickerView = regDialog.findViewById(R.id.datePickerView);
                        regDatePickerView.setType(3);
                        regDatePickerView.setStartDate(new GregorianCalendar(2018, 1, 1, 0, 0));
                        // Both the picker and the working calendar start at the current time, so
                        // confirming without scrolling stores the current day.
                        calendar_reg = Calendar.getInstance();
                        regDatePickerView.setSelectedDate(Calendar.getInstance());
                        // Calendar.MONTH is zero-based, so 1 is added; a MONTH of 2 prints as 03,
                        // and %02d pads the day the same way.
                        regdate = String.format(Locale.getDefault(), "%d-%02d-%02d ", calendar_reg.get(Calendar.YEAR), calendar_reg.get(Calendar.MONTH) + 1, calendar_reg.get(Calendar.DAY_OF_MONTH));
                        regDatePickerView.setOnSelectedDateChangedListener(new DateTimePickerView.OnSelectedDateChangedListener() {
                            @Override
                            public void onSelectedDateChanged(Calendar date) {
                                int year = date.get(Calendar.YEAR);
                                int month = date.get(Calendar.MONTH);
                                int day = date.get(Calendar.DAY_OF_MONTH);
                                regdate = String.format(Locale.getDefault(), "%d-%02d-%02d ", year, month + 1, day);
                                // Keeps a separate copy rather than the instance handed to the
                                // listener, so the stored value is the one confirm later reads.
                                calendar_reg = (Calendar) date.clone();
                            }
                        });
                        TextView tv_title = regDialog.findViewById(R.id.tv_title);
                        tv_title.setText(R.string.please_select_date);
                        regDialog.findViewById(R.id.confirm).setOnClickListener(view -> {
                            regDialog.dismiss();
                            // Stored as whole epoch seconds to match the multiply-by-1000 in
                            // ShowInfoViewHolder; 1,700,000,000,999 ms becomes 1,700,000,000.
                            mUpdateVehicleBean.setRegDate(calendar_reg.getTimeInMillis() / 1000);
                            TextView regdate_content = (TextView) regdate_item.findViewById(R.id.modify_content);
                            regdate_content.setText(regdate);
                        });
                        regDialog.findViewById(R.id.cancel).setOnClickListener(view -> regDialog.dismiss());
                        regDialog.show();
                        regDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    // Same flow as the registration date, but confirm writes ExpiredDate and
                    // updates the expiry row.
                    case MESSAGE_UPDATE_EXPIRE_DATE:
                        View expire_item = (View) mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_EXPIRE_DATE.ordinal());
                        final Dialog expireDialog = new Dialog(UpdateVehicleActivity.this);
                        expireDialog.setContentView(R.layout.select_date);
                        DateTimePickerView expireDatePickerView = expireDialog.findViewById(R.id.datePickerView);
                        expireDatePickerView.setType(3);
                        expireDatePickerView.setStartDate(new GregorianCalendar(2018, 1, 1, 0, 0));
                        calendar_expire = Calendar.getInstance();
                        expireDatePickerView.setSelectedDate(Calendar.getInstance());
                        expiredate = String.format(Locale.getDefault(), "%d-%02d-%02d ", calendar_expire.get(Calendar.YEAR), calendar_expire.get(Calendar.MONTH) + 1, calendar_expire.get(Calendar.DAY_OF_MONTH));
                        expireDatePickerView.setOnSelectedDateChangedListener(new DateTimePickerView.OnSelectedDateChangedListener() {
                            @Override
                            public void onSelectedDateChanged(Calendar date) {
                                int year = date.get(Calendar.YEAR);
                                int month = date.get(Calendar.MONTH);
                                int day = date.get(Calendar.DAY_OF_MONTH);
                                expiredate = String.format(Locale.getDefault(), "%d-%02d-%02d ", year, month + 1, day);
                                calendar_expire = (Calendar) date.clone();
                            }
                        });
                        TextView exptv_title = expireDialog.findViewById(R.id.tv_title);
                        exptv_title.setText(R.string.please_select_date);
                        expireDialog.findViewById(R.id.confirm).setOnClickListener(view -> {
                            expireDialog.dismiss();
                            // Seconds again, so addVehicleFuc can test the value against 0 for
                            // unset.
                            mUpdateVehicleBean.setExpiredDate(calendar_expire.getTimeInMillis() / 1000);
                            TextView expdate_content = (TextView) expire_item.findViewById(R.id.modify_content);
                            expdate_content.setText(expiredate);
                        });
                        expireDialog.findViewById(R.id.cancel).setOnClickListener(view -> expireDialog.dismiss());
                        expireDialog.show();
                        expireDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    // Same flow for the manufacture date, written as ManufactureDate on confirm.
                    case MESSAGE_UPDATE_FDATE:
                        View manufacture_item = (View) mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_FDATE.ordinal());
                        final Dialog factoryDialog = new Dialog(UpdateVehicleActivity.this);
                        factoryDialog.setContentView(R.layout.select_date);
                        DateTimePickerView factoryDatePickerView = factoryDialog.findViewById(R.id.datePickerView);
                        factoryDatePickerView.setType(3);
                        factoryDatePickerView.setStartDate(new GregorianCalendar(2018, 1, 1, 0, 0));
                        calendar_factory = Calendar.getInstance();
                        factoryDatePickerView.setSelectedDate(Calendar.getInstance());
                        factorydate = String.format(Locale.getDefault(), "%d-%02d-%02d ", calendar_factory.get(Calendar.YEAR), calendar_factory.get(Calendar.MONTH) + 1, calendar_factory.get(Calendar.DAY_OF_MONTH));
                        factoryDatePickerView.setOnSelectedDateChangedListener(new DateTimePickerView.OnSelectedDateChangedListener() {
                            @Override
                            public void onSelectedDateChanged(Calendar date) {
                                int year = date.get(Calendar.YEAR);
                                int month = date.get(Calendar.MONTH);
                                int day = date.get(Calendar.DAY_OF_MONTH);
                                factorydate = String.format(Locale.getDefault(), "%d-%02d-%02d ", year, month + 1, day);
                                calendar_factory = (Calendar) date.clone();
                            }
                        });
                        TextView faciv_title = factoryDialog.findViewById(R.id.tv_title);
                        faciv_title.setText(R.string.please_select_date);
                        factoryDialog.findViewById(R.id.confirm).setOnClickListener(view -> {
                            factoryDialog.dismiss();
                            mUpdateVehicleBean.setManufactureDate(calendar_factory.getTimeInMillis() / 1000);
                            TextView factorydate_content = (TextView) manufacture_item.findViewById(R.id.modify_content);
                            factorydate_content.setText(factorydate);
                        });
                        factoryDialog.findViewById(R.id.cancel).setOnClickListener(view -> factoryDialog.dismiss());
                        factoryDialog.show();
                        factoryDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    // obj is the downloaded stored picture or the decoded crop, and may be null; a
                    // null shows the forklift_1 drawable in the row. If the photo row is not laid
                    // out, the message is dropped.
                    case MESSAGE_SHOW_PHOTO://图片
                        View photo_item = (View) mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_PHOTO.ordinal());
                        Bitmap bitmap = (Bitmap) message.obj;
                        if (photo_item != null) {
                            if (bitmap != null) {
                                ((ImageView) photo_item.findViewById(R.id.photo)).setImageBitmap(bitmap);
                            } else {
                                ((ImageView) photo_item.findViewById(R.id.photo)).setImageResource(R.drawable.forklift_1);
                            }
                            ((ImageView) photo_item.findViewById(R.id.photo)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View paramView) {
                                    final Dialog dialog = new Dialog(UpdateVehicleActivity.this);
                                    ImageView imageView = new ImageView(UpdateVehicleActivity.this);
                                    // The tap opens a full-screen black dialog with the same
                                    // bitmap, or the driver_avatar drawable when none; tapping the
                                    // image closes it.
                                    if (bitmap != null) {
                                        imageView.setImageBitmap(bitmap);
                                    } else {
                                        imageView.setImageResource(R.drawable.driver_avatar);
                                    }
                                    dialog.setContentView(imageView);
                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
                                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    dialog.show();
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View paramView) {
                                            dialog.cancel();
                                        }
                                    });
                                }
                            });
                        }
                        break;
                    case MESSAGE_DO_COMFIRM://fleet更改选择确认
                        // Shown only when the picked fleet's name differs from the current one,
                        // because drivers belong to a fleet.
                        final Dialog dialog = new Dialog(UpdateVehicleActivity.this);
                        dialog.setContentView(R.layout.change_fleet_dialog_layout);
                        // Both rows are fetched before the dialog opens and used by the two
                        // buttons, so they must be laid out when the change is picked.
                        View view_item_dr = (View) mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_DRIVERS.ordinal());
                        View fleet_item_dr = (View) mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_FLEET.ordinal());
                        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // newFleetName was set in onActivityResult; mUpdateVehicleBean
                                // already holds the new fleet id, so confirm only has to adopt the
                                // name.
                                fleetName = newFleetName;
                                dialog.dismiss();
                                // Every driver currently on the page is queued for deletion in
                                // driverIdDel, which later driver changes keep updating.
                                driverIdDel.clear();
                                // driverIdList still lists every driver shown, both stored and
                                // newly picked, so all of them are queued for deletion.
                                driverIdDel.addAll(driverIdList);
                                mUpdateVehicleBean.setdelDriver(driverIdDel);
                                // The three local lists are emptied, so the next driver pick
                                // starts from an empty page against the new fleet.
                                drivers.clear();
                                driverIdList.clear();
                                driverIdAdd.clear();
                                //清空driver
                                TextView modify_content = (TextView) fleet_item_dr.findViewById(R.id.modify_content);
                                modify_content.setText(fleetName);
                                ((ListView) view_item_dr.findViewById(R.id.listView)).setVisibility(View.GONE);
                            }
                        });
                        // Cancel restores the fleet id saved in fleetId before the pick replaced
                        // it; the row text shows the unchanged fleetName.
                        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                TextView modify_content = (TextView) fleet_item_dr.findViewById(R.id.modify_content);
                                modify_content.setText(fleetName);
                                dialog.dismiss();
                                mUpdateVehicleBean.setFleetId(fleetId);
                                // The picked fleet is dropped, and the users of the kept fleet are
                                // queried again for the driver selector.
                                newFleetName = fleetName;
                                // Makes the add-driver button wait until case 221 delivers the
                                // kept fleet's users.
                                enableDriver = false;
                                mHandler.sendMessage(mHandler.obtainMessage(201));
                            }
                        });
                        dialog.show();
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    // Entered when save was tapped while a new photo was still uploading. It
                    // marks the save as waiting; onStateChanged posts it again on completion,
                    // and then the save runs again.
                    case MESSAGE_WAIT_UPLOAD_IMAGE:
                        // uploadDone becomes true in onStateChanged on completion; until then the
                        // save is parked by setting saveWaiting.
                        if (uploadDone) {
                            progressBar.setVisibility(View.GONE);
                            addVehicleFuc();
                        } else {
                            saveWaiting = true;
                        }
                        break;
                    // Posted by mAddVehicleListener after a failed PUT so the user can try saving
                    // again.
                    case MESSAGE_ENABLE_CLICK:
                        saveTv.setClickable(true);
                        break;
                    // Posted from a click on an edit row; arg1 holds its position, and since the
                    // row was just tapped it is laid out, so the lookup finds it.
                    case MESSAGE_SET_FOCUS:
                        int position = message.arg1;
                        View edit_item = (View) mInfo_rv.getLayoutManager().findViewByPosition(position);
                        EditText et = ((EditText) edit_item.findViewById(R.id.input));
                        et.requestFocus();
                        break;
                    default:
                        break;
                }
            }
        };

        mAddVehicleListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody responseBody, int flag) {
                // The failure body is read as JSON; if it cannot be read or parsed, the exception
                // is only printed and the button is still re-enabled below.
                try {
                    String body = responseBody.string();
                    JSONObject value = new JSONObject(body);
                    // For code 519001 the toast joins the vehicle_code and exist_already strings
                    // around the edited plate number; other codes show nothing.
                    if (value.getInt("code") == 519001) {
                        String message = getString(R.string.vehicle_code) + mUpdateVehicleBean.getPlateNo() + getString(R.string.exist_already);
                        FMApplication.showToast(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ENABLE_CLICK));
            }

            @Override //更新车辆后将客户端保存的车辆信息更新
            public void onSuccess(ResponseBody responseBody) {
                // The success body is parsed as a full VehicleBean, which then replaces the
                // selected vehicle and is posted as a "VehicleEdit" event for other screens before
                // this one closes.
                try {
                    String body = responseBody.string();
                    JSONObject value = new JSONObject(body);
                    VehicleBean mVehicleBean = JSON.parseObject(value.toString(), VehicleBean.class);
                    postMessageEvent(new MessageEvent("VehicleEdit", mVehicleBean));
                    FMApplication.setSelectedVehicleBean(mVehicleBean);

                    finish();
                    FMApplication.showToast(R.string.edit_success);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void update(double percent, boolean done) {

            }
        };

        // Credential responses come back through here; any failure leads to onUploadFailed, which
        // drops the new photo and releases a waiting save.
        mCredentialsHttpListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody responseBody, int flag) {
                onUploadFailed();
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                try {
                    String body = responseBody.string();

                    try {
                        // The body carries a "Credentials" member, read as text and parsed again
                        // for the three key fields, plus "Region", "Bucket" and "Key" at the top
                        // level.
                        JSONObject value = new JSONObject(body);
                        String Credentials = value.getString("Credentials");
                        JSONObject creObject = new JSONObject(Credentials);

                        // Session credentials include the token, so the client works with the
                        // temporary keys issued for this upload.
                        BasicSessionCredentials awsCredentials = new BasicSessionCredentials(creObject.getString("AccessKeyId"), creObject.getString("SecretAccessKey"), creObject.getString("SessionToken"));
                        AmazonS3 s3Client = new AmazonS3Client(awsCredentials, RegionUtils.getRegion(value.getString("Region")));
                        // The bucket comes from the response and is set as the default, so upload
                        // below needs only the key and the file.
                        TransferUtility transferUtility =
                                TransferUtility.builder().defaultBucket(value.getString("Bucket")).context(mContext).s3Client(s3Client).build();

                        // Set up before the upload starts so the transfer utility can react to
                        // network changes.
                        TransferNetworkLossHandler.getInstance(mContext);
                        // The response Key acts as a prefix: a Key of "a/b/" gives
                        // "a/b/photo.jpg", which onStateChanged later stores as PicPath.
                        photoKey = value.getString("Key") + "photo.jpg";
                        // Progress and the final state arrive at this activity's TransferListener
                        // methods.
                        transferUtility.upload(photoKey, photoFile).setTransferListener(UpdateVehicleActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onUploadFailed();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onUploadFailed();
                }
            }

            @Override
            public void update(double percent, boolean done) {

            }
        };
        mModelQueryHelper = BaseHttpHelper.newInstance(133, mHandler);//创建用于“查询所有品牌请求的”BaseHttpHelper，之后的请求都是用这样的方式发起的
        // Queued rather than run at once; each response later sets its bit in httpDone.
        mHandler.sendMessage(mHandler.obtainMessage(405));


        // The helper returned for this code is cast to FleetHttpHelper, because queryAllFleetInfo
        // takes that type.
        mFleetQueryHttpListener = (FleetHttpHelper) BaseHttpHelper.newInstance(104, mHandler);
        mHandler.sendMessage(mHandler.obtainMessage(301));

        mOrganizationQueryHelper = BaseHttpHelper.newInstance(112, mHandler);
        mHandler.sendMessage(mHandler.obtainMessage(601));

        titleTv.setText(R.string.edit_vehicle);

        mSp = getSharedPreferences("VIA_Mobile", MODE_PRIVATE);


        // Set after the queries were queued but before any of them runs, which is what
        // MESSAGE_JOB_DONE and the credentials listener need.
        mContext = getBaseContext();
        initRecyclerView(mContext);

    }

    private SwipeRecyclerView swipeRecyclerView;

    /**
     * Configures the vertical layout and routes taps by position; positions are compared with
     * ITEM_INFO ordinals, so the enum order is the row order. The parameter is not read; the body
     * uses the field.
     */
    private void initRecyclerView(Context mContext) {
        if (mInfo_rv != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            mInfo_rv.setHasFixedSize(true);//item高度是否控制

            this.swipeRecyclerView = (SwipeRecyclerView) mInfo_rv;
            this.swipeRecyclerView.setLayoutManager(linearLayoutManager);// 布局管理器。
            this.swipeRecyclerView.setOnItemClickListener(new OnItemClickListener() {// 单击
                @Override
                public void onItemClick(View itemView, int position) {
                    if (position == ITEM_INFO.ITEM_MODEL.ordinal()) {
                        // A tap before the list loaded sets modelFlag, and case 425 then starts
                        // the picker. A tap after loading starts it here; the flag cannot be set
                        // then, because 425 clears it whenever it saves a list.
                        if (modelBeanList != null && !modelFlag) {
                            Intent intent = new Intent(UpdateVehicleActivity.this, SelectItemActivity.class);
                            intent.putExtra("ModelBean", (Serializable) modelBeanList);
                            startActivityForResult(intent, RC_SELECT_MODEL);
                        } else {
                            modelFlag = true;
                        }
                    }
                    if (position == ITEM_INFO.ITEM_FLEET.ordinal()) {
                        if (fleetBeanList != null && !fleetFlag) {
                            Intent intent = new Intent(UpdateVehicleActivity.this, SelectItemActivity.class);
                            intent.putExtra("FleetBean", (Serializable) fleetBeanList);
                            startActivityForResult(intent, RC_SELECT_FLEET);
                        } else {
                            fleetFlag = true;
                        }
                    }
                    if (position == ITEM_INFO.ITEM_GROUP.ordinal()) {
                        if (mOrganizations != null && !organizationFlag) {
                            Intent intent = new Intent(UpdateVehicleActivity.this, SelectItemActivity.class);
                            intent.putExtra("OrganizationBean", (Serializable) mOrganizations);
                            startActivityForResult(intent, RC_SELECT_GROUP);
                        } else {
                            organizationFlag = true;
                        }
                    }
                    // The date rows do nothing here but post a message; the handler builds the
                    // dialog.
                    if (position == ITEM_INFO.ITEM_REG_DATE.ordinal()) {
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_REG_DATE));
                    }
                    if (position == ITEM_INFO.ITEM_EXPIRE_DATE.ordinal()) {
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_EXPIRE_DATE));
                    }
                    if (position == ITEM_INFO.ITEM_FDATE.ordinal()) {
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_FDATE));
                    }
                    // Opens the gallery for any image; the result arrives as RC_CHOOSE_PHOTO and
                    // continues into cropping.
                    if (position == ITEM_INFO.ITEM_PHOTO.ordinal()) {
                        Intent intentToPickPic = new Intent(Intent.ACTION_PICK, null);
                        intentToPickPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intentToPickPic, RC_CHOOSE_PHOTO);
                    }
                    // Edit rows get focus through a posted message, so the focus request runs
                    // after the click has been handled.
                    if (UpdateVehicleActivity.this.swipeRecyclerView.getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_EDIT.ordinal()) {
                        Message message2 = mHandler.obtainMessage(MESSAGE_SET_FOCUS);
                        message2.arg1 = position;
                        mHandler.sendMessage(message2);
                    }
                }
            });

            // Dragging and swipe-to-delete are switched off because the rows are a fixed form.
            this.swipeRecyclerView.setLongPressDragEnabled(false);// 长按拖拽。
            this.swipeRecyclerView.setItemViewSwipeEnabled(false);// 侧滑删除。
        }
    }

    /**
     * Builds the PUT body from mUpdateVehicleBean. Plate number, model and registration date are
     * required and may come from the stored vehicle or an edit; a failed check shows a toast,
     * re-enables save and sends nothing. Other fields go only when edited; for dates and lifting
     * height a value of 0 counts as unset and is left out.
     */
    private void addVehicleFuc() {
        String token = FMApplication.getSharedPreferences().getString("token", null);
        HashMap<String, Object> params = new HashMap<>();
        params.put("Id", mUpdateVehicleBean.getId());  //车辆id
        // When the stored vehicle has a plate number and no edit exists, the check passes and
        // PlateNo is left out of params.
        if (mVehicleBean.getPlateNo() == null && mUpdateVehicleBean.getPlateNo() == null) {
            FMApplication.showToast(R.string.please_input_plate_number_of_vehicle);
            saveTv.setClickable(true);
            return;
        }
        if (mUpdateVehicleBean.getPlateNo() != null)
            params.put("PlateNo", mUpdateVehicleBean.getPlateNo());  //车辆厂号

        if (mVehicleBean.getModelId() == null && mUpdateVehicleBean.getModelId() == null) {

            FMApplication.showToast(R.string.please_select_vehicle_type);
            saveTv.setClickable(true);
            return;
        }
        if (mUpdateVehicleBean.getModelId() != null)
            params.put("ModelId", mUpdateVehicleBean.getModelId());

        // Dates are compared with 0 because they are epoch seconds, and 0 marks a date that was
        // never set.
        if (mVehicleBean.getRegDate() == 0 && mUpdateVehicleBean.getRegDate() == 0) {
            FMApplication.showToast(R.string.please_select_registe_date);
            saveTv.setClickable(true);
            return;
        }
        if (mUpdateVehicleBean.getRegDate() != 0)
            params.put("RegDate", mUpdateVehicleBean.getRegDate());

        if (mUpdateVehicleBean.getExpiredDate() != 0)
            params.put("ExpiredDate", mUpdateVehicleBean.getExpiredDate());  //到期日期

        if (mUpdateVehicleBean.getAssetNo() != null)
            params.put("AssetNo", mUpdateVehicleBean.getAssetNo()); //资产号码


        if (mUpdateVehicleBean.getManufactureDate() != 0)
            params.put("ManufactureDate", mUpdateVehicleBean.getManufactureDate());  //工厂日期

        if (mUpdateVehicleBean.getManufactureCode() != null)
            params.put("ManufactureCode", mUpdateVehicleBean.getManufactureCode());  //工厂号

        if (mUpdateVehicleBean.getPicPath() != null)
            params.put("PicPath", mUpdateVehicleBean.getPicPath());  //图片

        if (mUpdateVehicleBean.getRemark() != null)
            params.put("Remark", mUpdateVehicleBean.getRemark());  //备注

        if (mUpdateVehicleBean.getFleetId() != null)
            params.put("FleetId", mUpdateVehicleBean.getFleetId());  //fleetId

        if (mUpdateVehicleBean.getOrganizationId() != null)
            params.put("OrganizationId", mUpdateVehicleBean.getOrganizationId()); //组id

        if (mUpdateVehicleBean.getaddDriver() != null)
            params.put("addDriver", mUpdateVehicleBean.getaddDriver());  //添加司机

        if (mUpdateVehicleBean.getdelDriver() != null)
            params.put("delDriver", mUpdateVehicleBean.getdelDriver());  //删除司机

        if (mUpdateVehicleBean.getManufacturer() != null)
            params.put("Manufacturer", mUpdateVehicleBean.getManufacturer());  //生产厂家

        if (mUpdateVehicleBean.getPortalType() != null)
            params.put("PortalType", mUpdateVehicleBean.getPortalType());  //门架

        // A lifting height typed as 0 is indistinguishable from unset here, so it is not sent.
        if (mUpdateVehicleBean.getLiftingHeight() != 0)
            params.put("LiftingHeight", mUpdateVehicleBean.getLiftingHeight());  //举升高度

        if (mUpdateVehicleBean.getEngineManufacturer() != null)
            params.put("EngineManufacturer", mUpdateVehicleBean.getEngineManufacturer());  //发动机制造

        if (mUpdateVehicleBean.getEngineNo() != null)
            params.put("EngineNo", mUpdateVehicleBean.getEngineNo());  //发动机编号

        //判断是否有更改图片，有则需要重新获取getPIcPath
        if ((addImage && mUpdateVehicleBean.getPicPath() != null && !mUpdateVehicleBean.getPicPath().isEmpty()) || (!addImage)) {
            // Sent when no new photo is pending, or when the upload finished and onStateChanged
            // set PicPath. A crop clears PicPath, so a save during the upload skips this branch.
            HttpManager.getInstance().put(HttpAPI.getVehicleUrl(), mAddVehicleListener, params, token);
        } else {
            // Trace: crop sets addImage and clears PicPath; save lands here and WAIT sets
            // saveWaiting; completion sets PicPath and posts WAIT again; uploadDone is now true,
            // so this method runs again and takes the PUT branch.
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_WAIT_UPLOAD_IMAGE));
        }
    }

    /**
     * Requests temporary upload credentials. This happens only when
     * PermissionUtil.isAdminEnabled(600) holds. Otherwise a toast is shown, no upload starts, and
     * the new photo is dropped.
     */
    private void getCredentials() {

        // Uses the token from the "VIA_Mobile" preferences, with an empty string when none is
        // stored.
        String token = mSp.getString("token", "");
        boolean isAdmin = PermissionUtil.isAdminEnabled(600);
        if (isAdmin) {
            HashMap<String, Object> params = null;
            if (true) {
                params = new HashMap<>();
                params.put("Purpose", "Vehicle");
            }
            // The "Purpose" entry tells the server which upload the credentials are for; the
            // answer reaches mCredentialsHttpListener.
            HttpManager.getInstance().post(HttpAPI.getCredentials(), mCredentialsHttpListener, params, token);
        } else {
            FMApplication.showToast("mismatch role " + isAdmin + " , expect admin");
            onUploadFailed();
        }
    }

    /**
     * Drops the new photo and lets a waiting save go on without it.
     */
    private void onUploadFailed() {
        // Posted to the handler so that UI changes and a retried save run on the handler's thread,
        // whichever callback reports the failure.
        mHandler.post(() -> {
            addImage = false;
            progressBar.setVisibility(View.GONE);
            FMApplication.showToast(R.string.not_uploaded);
            if (saveWaiting) {
                saveWaiting = false;
                addVehicleFuc();
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case reads extras by name from the picker that was started, so the names here must
        // match what those screens put in their result.
        switch (requestCode) {
            // Only the id goes into the bean; the name is kept for the row, and
            // MESSAGE_UPDATE_MODEL and later rebinds show it.
            case RC_SELECT_MODEL://选择车辆型号
                if (data != null) {
                    mUpdateVehicleBean.setModelId(data.getStringExtra("ModelId"));
                    modelName = data.getStringExtra("ModelName");
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_MODEL));
                }
                break;
            // The previous fleet id is saved before being replaced so the confirm dialog's cancel
            // can restore it. The new fleet's users are requested at once, whichever way the
            // dialog goes.
            case RC_SELECT_FLEET://选择fleet
                if (data != null) {
                    this.newFleetName = data.getStringExtra("FleetName");
                    fleetId = mUpdateVehicleBean.getFleetId();
                    mUpdateVehicleBean.setFleetId(data.getStringExtra("FleetId"));
                    mDriverQueryHttpHelper = (UserHttpHelper) BaseHttpHelper.newInstance(301, mHandler);//创建BaseHttpHelper来发送"根据fleetID查询所有用户“的请求
                    mHandler.sendMessage(mHandler.obtainMessage(201)); //发送一个可以handleMesssage（201）响应的message  查询所有该fleet车辆
                    // A different name asks for confirmation because the page's drivers will be
                    // dropped; picking the same fleet shows no dialog and only updates the ids.
                    if (fleetName != null && !fleetName.equals(newFleetName)) {
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_DO_COMFIRM));
                    }
                    // A vehicle with no fleet takes the pick directly, since there are no fleet
                    // drivers to drop.
                    if (fleetName == null && newFleetName != null) {
                        fleetName = newFleetName;
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_FLEET));
                    }
                }
                break;
            case RC_SELECT_GROUP://选择组
                if (data != null) {
                    mUpdateVehicleBean.setOrganizationId(data.getStringExtra("OrganizationId")); //设置组id
                    organizationName = data.getStringExtra("OrganizationName");
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_GROUP));
                }
                break;
            // Appends the returned drivers to the page. Trace: remove stored driver X, so
            // driverIdDel is [X]; pick X again, and driverIdDel becomes [] while driverIdAdd
            // becomes [X].
            case RC_SELECT_DRIVER://选择司机
                if (data != null) {
                    List<Driver> driversAdd = (List<Driver>) data.getSerializableExtra("Driver");
                    // The returned list is dereferenced without a check, so the driver picker must
                    // always include the "Driver" extra.
                    for (int i = 0; i < driversAdd.size(); i++) {
                        driverIdList.add(driversAdd.get(i).getId());
                        drivers.add(driversAdd.get(i));
                        // The contains check keeps driverIdAdd free of duplicates; drivers and
                        // driverIdList receive every returned entry as it is.
                        if (!driverIdAdd.contains(driversAdd.get(i).getId()))
                            driverIdAdd.add(driversAdd.get(i).getId());

                        driverIdDel.remove(driversAdd.get(i).getId());
                    }
                    mUpdateVehicleBean.setaddDriver(driverIdAdd);
                    mUpdateVehicleBean.setdelDriver(driverIdDel);
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_DRIVER));
                }
                break;
            case RC_CHOOSE_PHOTO://选择图片
                // -1 is Activity.RESULT_OK; a cancelled pick leaves the photo state untouched.
                if (resultCode == -1 && data != null) {
                    Uri selectedImage = data.getData();
                    // The file path is read from the DATA column of the picked item. It stays
                    // null when the query returns no cursor, no row or no such column.
                    String picturePath = ImageUtils.getDataPath(this, selectedImage);
                    // The cropper receives a provider Uri for the picked file, or the picked Uri
                    // itself when no file path is available.
                    imageUri = picturePath != null
                            ? FileProvider7.getUriForFile(mContext, new File(picturePath))
                            : selectedImage;

                    // The crop always writes to output.jpg at the root of external storage, so
                    // each new crop overwrites the last one.
                    outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "output.jpg"));
                    Intent intent = CropPhoto.cropPhoto(imageUri, outputUri);
                    startActivityForResult(intent, RC_CROP_PHOTO);

                }
                break;
            case RC_CROP_PHOTO:
                // The crop result is trusted only if the file exists; otherwise nothing changes
                // and the old photo stays in place.
                if (resultCode == RESULT_OK) {
                    photoFile = new File(outputUri.getPath());
                    if (photoFile.exists()) {
                        // Marking a pending image and clearing PicPath makes any save before
                        // completion go through MESSAGE_WAIT_UPLOAD_IMAGE.
                        addImage = true;
                        uploadDone = false;
                        mUpdateVehicleBean.setPicPath(null);
                        Message message2 = mHandler.obtainMessage(MESSAGE_SHOW_PHOTO);
                        // The preview is decoded from the cropped file straight away, before the
                        // upload finishes.
                        message2.obj = BitmapFactory.decodeFile(outputUri.getPath());
                        mHandler.sendMessage(message2);
                        progressBar.setVisibility(View.VISIBLE);
                        // The spinner stays up until onUploadFailed hides it or a waiting save
                        // runs again.
                        getCredentials();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Completion is the only state with an effect: it sets PicPath and releases a save waiting in
     * MESSAGE_WAIT_UPLOAD_IMAGE. A failure drops the new photo and releases a waiting save.
     */
    @Override
    public void onStateChanged(int i, TransferState transferState) {
        // Storing photoKey as PicPath is what lets addVehicleFuc send the PUT with the new
        // picture.
        if (transferState == TransferState.COMPLETED) {
            mUpdateVehicleBean.setPicPath(photoKey);
            uploadDone = true;
            if (saveWaiting) {
                saveWaiting = false;
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_WAIT_UPLOAD_IMAGE));
            }
            Log.e(TAG, "TransferState.COMPLETED");
        }
        // Only FAILED is treated as failure; other non-completed states have no effect here.
        if (transferState == TransferState.FAILED) {
            Log.e(TAG, "TransferState.FAILED");
            onUploadFailed();
        }
    }

    @Override
    public void onProgressChanged(int i, long l, long l1) {

    }

    @Override
    public void onError(int i, Exception e) {

    }
    /**
     * View types as ordinals: getItemViewType returns them and onCreateViewHolder compares against
     * them, so both sides stay in step through the enum.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_TITLE,
        ITEM_TYPE_INFO,
        ITEM_TYPE_EDIT,
        ITEM_TYPE_REMARK,
        ITEM_TYPE_PHOTO,
        ITEM_TYPE_DRIVERS,
        ITEM_TYPE_FIXED_INFO,
    }
    /**
     * Each constant's ordinal is the position of its row: 19 rows, from ITEM_PHOTO at 0 to
     * ITEM_EngineNo at 18. getItemViewType treats ITEM_Manufacturer to ITEM_EngineNo as one range,
     * so those must stay contiguous and last.
     */
    private enum ITEM_INFO {
        ITEM_PHOTO,
        ITEM_PLANT,
        ITEM_MODEL,
        ITEM_REG_DATE,
        ITEM_EXPIRE_DATE,
        ITEM_MCODE,
        ITEM_FNUM,
        ITEM_FDATE,
        ITEM_REMARK,
        ITEM_GOBAL_INFO,
        ITEM_FLEET,
        ITEM_GROUP,
        ITEM_DRIVERS,
        ITEM_PARTS,
        ITEM_Manufacturer,
        ITEM_PortalType,
        ITEM_LiftingHeight,
        ITEM_EngineManufacturer,
        ITEM_EngineNo,
    }

    /**
     * Draws the form from the stored vehicle plus any names picked so far; created by
     * MESSAGE_JOB_DONE once the three lists have answered.
     */
    public class VehicleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;

        public VehicleRecyclerAdapter(Context context) {
            mContext = context;
        }

        /**
         * getItemViewType never returns ITEM_TYPE_REMARK, so each type it does return is matched
         * by one branch here and the final null is not reached.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            //加载自定义的item的布局并返回
            if (viewType == ITEM_TYPE.ITEM_TYPE_TITLE.ordinal()) {
                final View view;
                view = UpdateVehicleActivity.this.getLayoutInflater().inflate(R.layout.listview_maintenance_title, parent, false);
                RecyclerView.ViewHolder holder = new ShowTitleViewHolder(view, mContext);
                return holder;
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_INFO.ordinal()) {
                final View view;
                view = UpdateVehicleActivity.this.getLayoutInflater().inflate(R.layout.item_maintenance, parent, false);
                RecyclerView.ViewHolder holder = new ShowInfoViewHolder(view, mContext);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                return holder;
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_EDIT.ordinal()) {
                final View view;
                view = UpdateVehicleActivity.this.getLayoutInflater().inflate(R.layout.item_maintenance_edit, parent, false);
                RecyclerView.ViewHolder holder = new ShowEditViewHolder(view, mContext);
                return holder;
            }  else if (viewType == ITEM_TYPE.ITEM_TYPE_PHOTO.ordinal()) {
                final View view;
                view = UpdateVehicleActivity.this.getLayoutInflater().inflate(R.layout.item_photo, parent, false);
                RecyclerView.ViewHolder holder = new ShowPhotoHolder(view, mContext);
                return holder;
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_DRIVERS.ordinal()) {
                final View view;
                view = UpdateVehicleActivity.this.getLayoutInflater().inflate(R.layout.item_add_driver, parent, false);
                RecyclerView.ViewHolder holder = new ShowDriversHolder(view, mContext);
                return holder;
            }  else if (viewType == UpdateVehicleActivity.ITEM_TYPE.ITEM_TYPE_FIXED_INFO.ordinal()) {
                final View view;
                view = UpdateVehicleActivity.this.getLayoutInflater().inflate(R.layout.item_fixed_info, parent, false);
                RecyclerView.ViewHolder holder = new ShowFixedInfoHolder(view, mContext);
                return holder;
            } 
    
    
    
    
            return null;
        }


        /**
         * The drivers holder has nothing to bind because its constructor fills the list; the photo
         * holder's picture likewise arrives from its constructor's download.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // 将创建的View和赋值注册到viewHolder中

            if (holder instanceof ShowTitleViewHolder) {
                ((ShowTitleViewHolder) holder).setData(position);
            }
            if (holder instanceof ShowInfoViewHolder) {
                ((ShowInfoViewHolder) holder).setData(position);
            }
            // Edit rows are kept out of recycling because each bind adds another TextWatcher; a
            // recycled holder would write one field's typing into another field of the bean.
            if (holder instanceof ShowEditViewHolder) {
                ((ShowEditViewHolder) holder).setData(position);
                ((ShowEditViewHolder) holder).setIsRecyclable(false);
            }
            if (holder instanceof ShowPhotoHolder) {
                ((ShowPhotoHolder) holder).setData(position);
            }
            if (holder instanceof ShowFixedInfoHolder) {
                (( ShowFixedInfoHolder) holder).setData(position);
            } 
        }

        /**
         * Example: position 16 (ITEM_LiftingHeight) lies in 14 to 18 and is an edit row, 9 is a
         * title, 1 is the fixed plate row, and 2 (ITEM_MODEL) falls through to an info row.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == ITEM_INFO.ITEM_GOBAL_INFO.ordinal() || position == ITEM_INFO.ITEM_PARTS.ordinal()) {
                return ITEM_TYPE.ITEM_TYPE_TITLE.ordinal();
            } else if (position == ITEM_INFO.ITEM_MCODE.ordinal() || position == ITEM_INFO.ITEM_FNUM.ordinal() ||
                        position == ITEM_INFO.ITEM_REMARK.ordinal() || 
                        (position >= ITEM_INFO.ITEM_Manufacturer.ordinal()&&position<=ITEM_INFO.ITEM_EngineNo.ordinal())) {
                return ITEM_TYPE.ITEM_TYPE_EDIT.ordinal();
            } else if (position == ITEM_INFO.ITEM_PHOTO.ordinal()) {
                return ITEM_TYPE.ITEM_TYPE_PHOTO.ordinal();
            } else if (position == ITEM_INFO.ITEM_DRIVERS.ordinal()) {
                return ITEM_TYPE.ITEM_TYPE_DRIVERS.ordinal();
            } else if (position == ITEM_INFO.ITEM_PLANT.ordinal()) {
                return UpdateVehicleActivity.ITEM_TYPE.ITEM_TYPE_FIXED_INFO.ordinal();
            }  else {
                return ITEM_TYPE.ITEM_TYPE_INFO.ordinal();
            }
        }

        @Override
        public int getItemCount() {
            // 18 + 1 = 19 rows, one for each ITEM_INFO constant.
            return ITEM_INFO.ITEM_EngineNo.ordinal() + 1;
        }

       
        class ShowTitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView mName;

            public ShowTitleViewHolder(View itemView, Context context) {
                super(itemView);
                mName = (TextView) itemView.findViewById(R.id.name);
            }

            /**
             * Only positions 9 and 13 are title rows, and each gets its own heading.
             */
            public void setData(int idx) {
                if (idx == UpdateVehicleActivity.ITEM_INFO.ITEM_GOBAL_INFO.ordinal())
                    mName.setText(R.string.fleet_and_driver_info);
                if (idx == UpdateVehicleActivity.ITEM_INFO.ITEM_PARTS.ordinal())
                    mName.setText(R.string.accessory_info);
            }

            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                switch (view.getId()) {
                    case R.id.forward_iv:
                        break;
                    default:

                        break;
                }
            }
        }

        class ShowInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView info;
            private TextView content;
            private ImageView required;
            private ImageView button;
            private Context context;

            public ShowInfoViewHolder(View itemView, Context context) {
                super(itemView);
                info = (TextView) itemView.findViewById(R.id.modify_info);
                content = (TextView) itemView.findViewById(R.id.modify_content);
                required = (ImageView) itemView.findViewById(R.id.required);
                button = (ImageView) itemView.findViewById(R.id.forward_iv);
                this.context = context;
            }

            /**
             * Info holders are shared among the model, date, fleet and group rows, so the required
             * icon is cleared first and set again only for the required rows.
             */
            public void setData(int idx) {
                required.setImageDrawable(null);
                button.setVisibility(View.VISIBLE);
                if (idx == UpdateVehicleActivity.ITEM_INFO.ITEM_MODEL.ordinal()) {
                    required.setImageResource(R.drawable.ico_required);
                    info.setText(R.string.model);
                    // A name picked in this session wins, then the stored model's name, and the
                    // hint appears only when neither exists.
                    if (modelName != null) {
                        content.setText(modelName);
                    } else if (mVehicleBean.getModel() != null) {
                        content.setText(mVehicleBean.getModel().getModelName());
                    } else {
                        content.setHint(R.string.please_select_vehicle_type);
                    }
                }
                if (idx == UpdateVehicleActivity.ITEM_INFO.ITEM_REG_DATE.ordinal()) {
                    required.setImageResource(R.drawable.ico_required);
                    info.setText(R.string.registe_date);
                    // Stored dates are epoch seconds, so they are multiplied by 1000 to get
                    // milliseconds for Date.
                    if (mVehicleBean.getRegDate() != 0) {
                        content.setText(sdf.format(new Date(mVehicleBean.getRegDate() * 1000)));
                    } else {
                        content.setHint(R.string.please_select_date);
                    }
                }
                if (idx == UpdateVehicleActivity.ITEM_INFO.ITEM_EXPIRE_DATE.ordinal()) {
                    info.setText(R.string.next_annual_inspection_date);
                    if (mVehicleBean.getExpiredDate() != 0) {
                        content.setText(sdf.format(new Date(mVehicleBean.getExpiredDate() * 1000)));
                    } else {
                        content.setHint(R.string.please_select_date);
                    }
                }
                if (idx == UpdateVehicleActivity.ITEM_INFO.ITEM_FDATE.ordinal()) {
                    info.setText(R.string.manufacture_date);
                    if (mVehicleBean.getManufactureDate() != 0) {
                        content.setText(sdf.format(new Date(mVehicleBean.getManufactureDate() * 1000)));
                    } else {
                        content.setHint(R.string.please_select_date);
                    }
                }
                if (idx == UpdateVehicleActivity.ITEM_INFO.ITEM_FLEET.ordinal()) {
                    info.setText(R.string.fleet);
                    // Each bind of this row also starts a fresh user query for the current fleet
                    // id and makes the add-driver button wait until case 221 answers.
                    if (fleetName != null) {
                        enableDriver = false;
                        content.setText(fleetName);
                        mDriverQueryHttpHelper = (UserHttpHelper) BaseHttpHelper.newInstance(301, mHandler);
                        mHandler.sendMessage(mHandler.obtainMessage(201));
                    } else {
                        content.setHint(R.string.please_select_fleet);
                    }
                }
                if (idx == UpdateVehicleActivity.ITEM_INFO.ITEM_GROUP.ordinal()) {
                    info.setText(R.string.organization_Id);
                    // A picked name is shown first. The stored name appears only when the
                    // organization list loaded. The adapter is built after that query answered.
                    if (organizationName != null) {
                        content.setText(organizationName);
                    } else if (mOrganizations != null && mVehicleBean.getOrganizationId() != null) {
                        // Linear search over the loaded organizations; if several ids match, the
                        // last sets the text, and with no match the row keeps whatever text it
                        // had.
                        for (int i = 0; i < mOrganizations.size(); i++) {
                            if (mOrganizations.get(i).getId().equals(mVehicleBean.getOrganizationId()))
                                content.setText(mOrganizations.get(i).getOrganizationName());
                        }
                    } else {
                        content.setHint(R.string.please_select_group);
                    }
                }
            }

            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                switch (view.getId()) {
                    case R.id.forward_iv:
                        break;
                    default:

                        break;
                }
            }
        }

        class ShowFixedInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView info;
            private TextView content;


            public ShowFixedInfoHolder(View itemView, Context context) {
                super(itemView);
                info = (TextView) itemView.findViewById(R.id.modify_info);
                content = (TextView) itemView.findViewById(R.id.modify_content);

            }

            /**
             * The plate number is shown read-only from the stored vehicle; no edit of it is
             * offered on this row.
             */
            public void setData(int idx) {
                if (idx == ITEM_INFO.ITEM_PLANT.ordinal()) {
                    info.setText(R.string.vehicle_code);
                    if (mVehicleBean.getPlateNo() != null) {
                        content.setText(mVehicleBean.getPlateNo());
                    } else {
                        content.setText("");
                    }
                }

            }

            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                switch (view.getId()) {
                    case R.id.forward_iv:
                        break;
                    default:

                        break;
                }
            }
        }

        class ShowDriversHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView add;
            private ListView listView;

            /**
             * Created once for the drivers row. The add button needs a fleet, either stored or
             * picked; while the fleet's users are loading, it only shows the spinner.
             */
            public ShowDriversHolder(View itemView, Context context) {
                super(itemView);
                add = (ImageView) itemView.findViewById(R.id.add);
                add.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onClick(View v) {
                        if (fleetName == null && newFleetName == null) {
                            FMApplication.showToast(R.string.remind_select_fleet);
                        } else {
                            //获取fleet下符合条件的driver
                            if (enableDriver) {
                                // A null userBeanList after a failed query does nothing; an empty
                                // list shows a toast instead of opening the picker.
                                if (userBeanList != null && !userBeanList.isEmpty()) {
                                    Intent intent = new Intent(UpdateVehicleActivity.this, UnPermitDriverListActivity.class);
                                    if (drivers.size() > 0)
                                        intent.putExtra("Driver", (Serializable) drivers);
                                    intent.putExtra("ObjectBean", (Serializable) userBeanList);
                                    // The picker is told the newly picked fleet's name if there is
                                    // one, else the stored vehicle's fleet name.
                                    if (newFleetName != null)
                                        intent.putExtra("FleetName", newFleetName);
                                    else
                                        intent.putExtra("FleetName", mVehicleBean.getFleetName());
                                    startActivityForResult(intent, RC_SELECT_DRIVER);
                                } else if (userBeanList != null && userBeanList.isEmpty()) {
                                    FMApplication.showToast(getString(R.string.empty_list));
                                }
                            } else {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                listView = (ListView) itemView.findViewById(R.id.listView);
                List<String> driverNames = new ArrayList<String>();
                // Done when the holder is created, not on bind: drivers is replaced by the stored
                // drivers, sorted, and their ids are appended to driverIdList. The stored driver
                // list must not be null, as sortDriverInfos requires.
                drivers = sortDriverInfos(mVehicleBean.getDriver());
                if (drivers.size() > 0) {
                    for (int i = 0; i < drivers.size(); i++) {
                        driverNames.add(drivers.get(i).getDriverName());
                        driverIdList.add(drivers.get(i).getId());
                    }

                    listView.setVisibility(View.VISIBLE);

                    // Names are built in the sorted order, so list position i matches
                    // drivers.get(i) for the remove button.
                    DriverListAdapter mDriverListAdapter = new DriverListAdapter(driverNames, getBaseContext());
                    listView.setAdapter(mDriverListAdapter);
                    Utility.setListViewHeight(listView);
                } else {
                    listView.setVisibility(View.GONE);
                }
            }

            public void setData(int idx) {

            }

            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                switch (view.getId()) {
                    case R.id.forward_iv:
                        break;
                    default:

                        break;
                }
            }
        }

        class ShowPhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView photo;
            private ImageView forward_iv;

            public ShowPhotoHolder(View itemView, Context context) {
                super(itemView);
                photo = (ImageView) itemView.findViewById(R.id.photo);
                forward_iv = (ImageView) itemView.findViewById(R.id.forward_iv);
                // The stored picture is fetched off the main thread and handed to
                // MESSAGE_SHOW_PHOTO, which finds the photo row by position when the message
                // arrives.
                new Thread() {
                    @Override
                    public void run() {
                        Message message = mHandler.obtainMessage(MESSAGE_SHOW_PHOTO);
                        message.obj = DownloadImageResource.getBitmap(mVehicleBean.getPicPath());
                        mHandler.sendMessage(message);
                    }
                }.start();
            }

            public void setData(int idx) {

            }


            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                switch (view.getId()) {
                    case R.id.forward_iv:
                        break;
                    default:

                        break;
                }
            }
        }

        class ShowEditViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView info;
            private EditText input;
            private TextView unit;
            private ImageView required;
            private Context context;

            public ShowEditViewHolder(View itemView, Context context) {
                super(itemView);
                info = (TextView) itemView.findViewById(R.id.modify_info);
                input = (EditText) itemView.findViewById(R.id.input);
                unit = (TextView) itemView.findViewById(R.id.unit);
                required = (ImageView) itemView.findViewById(R.id.required);
                this.context = context;
            }

            /**
             * One holder serves only one row, since these rows are not recycled; the reset lines
             * put the required icon and unit back to their defaults before each field is set up.
             */
            public void setData(int idx) {
                required.setImageDrawable(null);
                unit.setVisibility(View.VISIBLE);

                if (idx == UpdateVehicleActivity.ITEM_INFO.ITEM_MCODE.ordinal()) {
                    info.setText(R.string.asset_number);
                    // The stored value is set before the watcher is attached, so an untouched
                    // field never reaches the bean and addVehicleFuc leaves it out.
                    if (mVehicleBean.getAssetNo() != null && mVehicleBean.getAssetNo().length() != 0) {
                        input.setText(mVehicleBean.getAssetNo());
                    } else {
                        input.setHint(R.string.please_enter_asset_number);
                    }
                    input.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            mUpdateVehicleBean.setAssetNo(s.toString());
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
                if (idx ==ITEM_INFO.ITEM_FNUM.ordinal()) {
                    info.setText(R.string.manufacture_code);
                    if (mVehicleBean.getManufactureCode() != null && mVehicleBean.getManufactureCode().length() != 0) {
                        input.setText(mVehicleBean.getManufactureCode());
                    } else {
                        input.setHint(R.string.please_enter_manufacture_code);
                    }
                    // Manufacture codes get a numeric keyboard.
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    input.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            mUpdateVehicleBean.setManufactureCode(s.toString());
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
                if (idx == UpdateVehicleActivity.ITEM_INFO.ITEM_REMARK.ordinal()) {
                    info.setText(R.string.remark);
                    // Remarks are capped at 100 characters by the filter itself, before the
                    // watcher sees them.
                    input.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(100)
                    });
                    if (mVehicleBean.getRemark() != null && mVehicleBean.getRemark().length() != 0) {
                        input.setText(mVehicleBean.getRemark());
                    } else {
                        input.setHint(R.string.remind_input_remark);
                    }
                    input.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            mUpdateVehicleBean.setRemark(s.toString());
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
                if(idx==ITEM_INFO.ITEM_Manufacturer.ordinal()){
                    info.setText(R.string.manufacturer);
                    if (mVehicleBean.getManufacturer() != null && mVehicleBean.getManufacturer().length() != 0) {
                        input.setText(mVehicleBean.getManufacturer());
                    } else {
                        input.setHint(R.string.please_enter_manufacturer);
                    }
                    input.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            mUpdateVehicleBean.setManufacturer(s.toString());
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
                if(idx==ITEM_INFO.ITEM_PortalType.ordinal()){
                    info.setText(R.string.portal_type);
                    if (mVehicleBean.getPortalType() != null && mVehicleBean.getPortalType().length() != 0) {
                        input.setText(mVehicleBean.getPortalType());
                    } else {
                        input.setHint(R.string.please_enter_portal_type);
                    }
                    input.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            mUpdateVehicleBean.setPortalType(s.toString());
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
                if(idx==ITEM_INFO.ITEM_LiftingHeight.ordinal()){
                    info.setText(R.string.lifting_height);
                    // At most 10 characters, decimals included.
                    input.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(10)
                    });
                    // setLiftingHeight starts true, so the first bind shows the stored value;
                    // after the field was emptied, a rebind shows the hint instead.
                    if (setLiftingHeight) {
                        input.setText(String.valueOf(mVehicleBean.getLiftingHeight()));
                    } else {
                        input.setHint(R.string.please_enter_lifting_height);
                    }
                    input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                    input.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // 最多保留两位小数
                            if (s.toString().contains(".")) {
                                // Example: "12.345" has length 6 and '.' at 2, so 6 - 1 - 2 = 3 >
                                // 2 and it is cut to "12.34". setText fires this watcher again,
                                // where 5 - 1 - 2 = 2 passes.
                                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                                    s = s.toString().subSequence(0,
                                            s.toString().indexOf(".") + 2 + 1);
                                    input.setText(s);
                                    input.setSelection(s.length());
                                }
                            }
                            // An empty field or a lone "." is not parsed; the bean keeps its last
                            // parsed value and only the display flag changes.
                            if (s.toString().length() > 0 && !s.toString().equals(".")) {
                                mUpdateVehicleBean.setLiftingHeight(Float.valueOf(s.toString()));
                                setLiftingHeight = true;
                            } else {
                                setLiftingHeight = false;
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }

                if(idx==ITEM_INFO.ITEM_EngineManufacturer.ordinal()){
                    info.setText(R.string.engine_manufacturer);
                    if (mVehicleBean.getEngineManufacturer() != null && mVehicleBean.getEngineManufacturer().length() != 0) {
                        input.setText(mVehicleBean.getEngineManufacturer());
                    } else {
                        input.setHint(R.string.please_enter_engine_manufacturer);
                    }
                    input.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            mUpdateVehicleBean.setEngineManufacturer(s.toString());
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
                if(idx==ITEM_INFO.ITEM_EngineNo.ordinal()){
                    info.setText(R.string.engine_number);
                    if (mVehicleBean.getEngineNo() != null && mVehicleBean.getEngineNo().length() != 0) {
                        input.setText(mVehicleBean.getEngineNo());
                    } else {
                        input.setHint(R.string.please_enter_engine_number);
                    }
                    input.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // 只允许数字和大写字母
                            if (s.toString().length() > 0) {
                                // Only the last character is checked, which covers typing at the
                                // end. Example: "AB1c" ends in lowercase, so it becomes "AB1", and
                                // the re-fired watcher stores that. Character.isUpperCase also
                                // accepts uppercase letters outside A to Z.
                                char c = s.toString().charAt(s.toString().length() - 1);
                                if (Character.isDigit(c) || Character.isUpperCase(c)) {

                                } else {
                                    s = s.toString().subSequence(0, s.toString().length() - 1);
                                    input.setText(s);
                                    input.setSelection(s.length());
                                }
                            }
                            mUpdateVehicleBean.setEngineNo(s.toString());
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
            }

            @Override
            public void onClick(View v) {
            }
        }

    }
    /**
     * Lists the driver names in the drivers row. Its positions must line up with the drivers list,
     * because the remove button looks drivers up by position.
     */
    public class DriverListAdapter extends BaseAdapter {
        private List<String> items, nums;
        private Context mContext;

        public DriverListAdapter(List<String> datas, Context context) {
            items = datas;
            mContext = context;
        }

        @Override
        public int getCount() {
            return (items == null) ? 0 : items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {
            // A fresh row view is inflated for every call; convertView is not reused.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_delete_driver, null);
            final TextView text = (TextView) view.findViewById(R.id.permit_drivers);
            ImageView del = (ImageView) view.findViewById(R.id.remove);
            del.setImageResource(R.drawable.ic_remove_circle);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // drivers已排序，按id删除以保持driverIdList一致
                    String driverId = drivers.get(position).getId();
                    // Trace: removing a stored driver X adds X to driverIdDel. Removing a driver
                    // picked this session also adds its id to driverIdDel, and the next line drops
                    // it from driverIdAdd.
                    if (!driverIdDel.contains(driverId))
                        driverIdDel.add(driverId);
                    driverIdAdd.remove(driverId);
                    // Removes by index from drivers but by value from driverIdList, whose order
                    // can differ, since remove(Object) drops the first equal id.
                    drivers.remove(position);
                    driverIdList.remove(driverId);
                    mUpdateVehicleBean.setdelDriver(driverIdDel);
                    mUpdateVehicleBean.setaddDriver(driverIdAdd);
                    // Redraws the list from the shortened drivers, so positions line up with the
                    // names again.
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_DRIVER));
                }
            });
            text.setText(items.get(position));
            return view;
        }
    }

    /**
     * Deletes every match of stringPattern from str, then trims. Example: pattern "[0-9]" on "
     * a1b2 " gives "ab". An invalid pattern throws PatternSyntaxException from Pattern.compile.
     */
    public String stringFilter(String str, String stringPattern) throws PatternSyntaxException {
        Pattern p = Pattern.compile(stringPattern);
        Matcher m = p.matcher(str);
        str = m.replaceAll("").trim();
        return str;
    }

    /**
     * Buckets names by their first character: cased letters, then digits, then everything else,
     * each sorted, and joined in that order. Names that are null or empty fall into no bucket and
     * are dropped on API 24 and above; below API 24 the input list is returned unchanged.
     */
    public static List<Driver> sortDriverInfos(@NonNull List<Driver> userBeanList) {
        List<Driver> sortedUserBeanList = userBeanList;
        List<Driver> letterUserBeanList = new ArrayList<>();
        List<Driver> digitUserBeanList = new ArrayList<>();
        List<Driver> chineseUserBeanList = new ArrayList<>();
        for (int i = 0; i < userBeanList.size(); i++) {
            Driver userBean = userBeanList.get(i);
            if (userBean.getDriverName() != null && !userBean.getDriverName().isEmpty()) {
                if (Character.isUpperCase(userBeanList.get(i).getDriverName().charAt(0)) || Character.isLowerCase(userBeanList.get(i).getDriverName().charAt(0))) {
                    letterUserBeanList.add(userBeanList.get(i));
                } else if (Character.isDigit(userBeanList.get(i).getDriverName().charAt(0))) {
                    digitUserBeanList.add(userBeanList.get(i));
                } else {
                    chineseUserBeanList.add(userBeanList.get(i));
                }
            }
        }

        // The stream sorting needs API 24; on older systems no sorting or filtering happens.
        if (Build.VERSION.SDK_INT >= 24) {
            List<Driver> sortedletterUserBeanList =
                    letterUserBeanList.stream().sorted(Comparator.comparing(Driver::getDriverName, (s1, s2) -> {
                        // First letters 32 apart are the same letter in two cases ('A' 65, 'a'
                        // 97), so a case-sensitive compare puts "Anna" before "adam". Otherwise
                        // the lowercase compare puts "apple" before "Bob".
                        if (Math.abs((int) s1.charAt(0) - (int) s2.charAt(0)) == 32) {
                            return s1.compareTo(s2);
                        } else {
                            return s1.toLowerCase().compareTo(s2.toLowerCase());
                        }
                    })).collect(Collectors.toCollection(LinkedList::new));

            // Digit and other names use plain String order, which compares UTF-16 char values.
            List<Driver> sorteddigitUserBeanList =
                    digitUserBeanList.stream().sorted(Comparator.comparing(Driver::getDriverName)).collect(Collectors.toCollection(LinkedList::new));
            List<Driver> sortedchineseUserBeanList =
                    chineseUserBeanList.stream().sorted(Comparator.comparing(Driver::getDriverName)).collect(Collectors.toCollection(LinkedList::new));
            // The result is a new LinkedList, so callers must use the returned list; the input
            // list is not reordered.
            sortedUserBeanList = sortedletterUserBeanList;
            sortedUserBeanList.addAll(sorteddigitUserBeanList);
            sortedUserBeanList.addAll(sortedchineseUserBeanList);
        }
        return sortedUserBeanList;

    }
}
