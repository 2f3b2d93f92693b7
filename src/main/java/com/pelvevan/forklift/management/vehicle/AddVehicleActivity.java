/*
 * Screen for creating a new vehicle record. A fixed list of rows collects the plate, model, dates,
 * photo, fleet, organization, drivers and accessory details into one UpdateVehicleBean, and Save
 * sends the set fields as a PUT request. Nearly all UI work goes through one main-thread Handler:
 * it starts the model, fleet, organization and driver queries, receives their results, opens
 * selection screens and date dialogs, and redraws single rows found by their position. Row
 * positions are the ordinals of ITEM_INFO, so the adapter, the item click listener and the handler
 * all locate rows through that enum. A chosen photo is cropped, shown and uploaded to S3 with
 * temporary credentials, and its key enters the bean only when the upload completes.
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
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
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
import com.pelvevan.forklift.common.Utility;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.FleetHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.PermissionUtil;
import com.pelvevan.forklift.utils.UserHttpHelper;
import com.pelvevan.forklift.utils.ImageUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import top.defaults.view.DateTimePickerView;

/**
 * Implements TransferListener so that the S3 upload started after a crop reports its state back to
 * onStateChanged in this activity.
 */
public class AddVehicleActivity extends BaseActivity implements TransferListener {
    private static final String TAG = "AddVehicleActivity";
    /**
     * Handler what-codes for local UI actions. They share one switch with the numeric query and
     * response codes 201, 221, 301, 321, 405, 425, 601 and 621, so any new code must differ from
     * all of them.
     */
    private static final int MESSAGE_SHOW_PHOTO = 13;
    private static final int MESSAGE_DO_COMFIRM = 14;
    /**
     * Posted after a failed save so that the Save button can be tapped again.
     */
    private static final int MESSAGE_ENABLE_CLICK = 15;
    private static final int MESSAGE_SET_FOCUS = 17;

    /**
     * Redraw codes for the model, fleet, organization and driver rows, posted from
     * onActivityResult once a selection has been stored.
     */
    private static final int MESSAGE_UPDATE_MODEL = 6;
    private static final int MESSAGE_UPDATE_FLEET = 7;
    private static final int MESSAGE_UPDATE_GROUP = 8;
    private static final int MESSAGE_UPDATE_DRIVER = 9;

    /**
     * Codes that open the date dialog for the registration, expiry and manufacture rows; the item
     * click listener posts them.
     */
    private static final int MESSAGE_UPDATE_REG_DATE = 10;
    private static final int MESSAGE_UPDATE_EXPIRE_DATE = 11;
    private static final int MESSAGE_UPDATE_FDATE = 12;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each must
     * stay unique.
     */
    private static final int RC_SELECT_MODEL = 0;
    private static final int RC_SELECT_FLEET = 1;
    private static final int RC_SELECT_GROUP = 2;
    private static final int RC_SELECT_DRIVER = 3;
    private static final int RC_CHOOSE_PHOTO = 4;
    private static final int RC_CROP_PHOTO = 5;

    /**
     * Bound list view, used as a SwipeRecyclerView by initRecyclerView; every handler case that
     * edits a row finds the row in this view by position.
     */
    @BindView(R.id.vehicle_info_list)
    RecyclerView mInfo_rv;

    private RecyclerView.Adapter mAdapter = null;
    /**
     * Main-thread handler built in onCreate; helpers, listeners and adapters post to it, so it
     * must exist before any of them are created.
     */
    private Handler mHandler;
    private Context mContext;
    /**
     * Preferences file opened in onCreate and read by getCredentials for the token; it is static,
     * so all instances of this activity share it.
     */
    static SharedPreferences mSp = null;
    /**
     * S3 object key of the last upload, built in the credentials response and copied into the
     * bean's PicPath when the transfer completes.
     */
    String photoKey;
    /**
     * Cropped image to upload, set from the crop result before getCredentials runs; the
     * credentials response uploads this file.
     */
    File photoFile;
    private HttpManager.HttpListener mAddVehicleListener;
    private HttpManager.HttpListener mCredentialsHttpListener = null;

    /**
     * Holds every value entered on this screen. Row watchers and selection results write into it,
     * and addVehicleFuc reads it to build the request.
     */
    private UpdateVehicleBean mUpdateVehicleBean = null;
    /**
     * Each query result list is paired with a flag. A tap on the row before the list has arrived
     * sets the flag, and when the response comes with the flag set the handler opens the selection
     * screen itself and clears the flag.
     */
    List<ModelBean> modelBeanList = null;
    private boolean modelFlag = false;
    List<FleetBean> fleetBeanList = null;
    private boolean fleetFlag = false;
    List<UserBean> userBeanList = null;
    private boolean userFlag = false;
    List<OrganizationBean> mOrganizations = null;
    private boolean  organizationFlag = false;

    /**
     * Display names of the chosen model, fleet and organization. The info rows read these fields
     * on bind, so the text comes back after the row is recycled.
     */
    private String modelName ;
    private String fleetName;
    /**
     * Fleet picked most recently, which may still wait for confirmation; fleetName takes it only
     * on the first pick or once a change is confirmed.
     */
    private String newFleetName;
    /**
     * Fleet id in effect before the latest pick; the cancel path of the fleet-change dialog puts
     * it back into the bean.
     */
    private String fleetId;
    private String organizationName;
    /**
     * Query helpers made with mHandler; the driver helper is made again on each fleet pick, so it
     * is null until a fleet is chosen.
     */
    private FleetHttpHelper mFleetQueryHttpListener;
    private UserHttpHelper mDriverQueryHttpHelper;
    private HttpManager.HttpListener mModelQueryHelper;
    private HttpManager.HttpListener mOrganizationQueryHelper;

    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_save)
    TextView saveTv;
    @BindView(R.id.down_progress)
    ProgressBar progressBar;

    /**
     * View types returned by getItemViewType and matched by ordinal in onCreateViewHolder, so
     * reordering the constants changes both sides together.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_TITLE,
        ITEM_TYPE_INFO,
        ITEM_TYPE_EDIT,
        ITEM_TYPE_PHOTO,
        ITEM_TYPE_DRIVERS
    }

    /**
     * One constant per list row, and each ordinal is that row's adapter position. Inserting or
     * reordering constants moves rows and changes every position check in the adapter, the click
     * listener and the handler. The nineteen constants give positions 0 to 18.
     */
    private enum ITEM_INFO {
        ITEM_VEHICLE_INFO,
        ITEM_PLANT,
        ITEM_MODEL,
        ITEM_REG_DATE,
        ITEM_EXPIRE_DATE,
        ITEM_MCODE,
        ITEM_FNUM,
        ITEM_FDATE,
        ITEM_PHOTO,
        ITEM_GOBAL_INFO,
        ITEM_FLEET,
        ITEM_GROUP,
        ITEM_DRIVERS,
        ITEM_PARTS,
        ITEM_Manufacturer,
        ITEM_PortalType,
        ITEM_LiftingHeight,
        ITEM_EngineManufacturer,
        ITEM_EngineNo
    }

    /**
     * Calendars reset to the current moment each time the matching date dialog opens.
     */
    private Calendar calendar_reg;
    private Calendar calendar_expire;
    private Calendar calendar_factory;

    //设置为false，仅用于判断，其值是否真实设定
    boolean setLiftingHeight = false;

    /**
     * Formatted texts of the chosen dates that the info rows display; they are kept here so a
     * rebound row shows the same text.
     */
    private String regdate;
    private String expiredate;
    private String factorydate;

    /**
     * The same view as mInfo_rv, typed as SwipeRecyclerView; it stays null until initRecyclerView
     * runs.
     */
    private SwipeRecyclerView swipeRecyclerView;

    /**
     * drivers and driverIdList run in parallel with one entry per shown driver, so index i in one
     * matches index i in the other and in the name list built from drivers. driverIdAdd and
     * driverIdDel hold the ids to add and remove on save, and an id moves between them as drivers
     * are picked and removed.
     */
    List<Driver> drivers = new ArrayList<>();
    List<String> driverIdList =new ArrayList<>();
    List<String> driverIdAdd =new ArrayList<>();
    List<String> driverIdDel =new ArrayList<>();
    /**
     * Crop destination, set when the picked image starts cropping and read back when the crop
     * result arrives.
     */
    Uri outputUri;
    Uri imageUri;

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.tv_cancel,R.id.tv_save})
    public void OnClick(View v){
        // Save turns itself off before the request is built so repeated taps cannot send it twice;
        // addVehicleFuc on a failed check, or the failure listener, turns it back on.
        switch (v.getId()){
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.tv_save:
                saveTv.setClickable(false);
                addVehicleFuc();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_add_vehicle);
        mUpdateVehicleBean = new UpdateVehicleBean();
        // Asks for camera and storage access at start; the photo flow reads images from the media
        // store and writes the crop result to external storage.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

        // Created on the main thread with no looper argument, so it runs on the main looper and
        // may touch views. Query codes start network calls. Response codes read arg1 as 1 with a
        // list in obj, or 2 for failure. Any errormsg a case sets is shown as one toast after the
        // switch.
        mHandler = new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                String errormsg = null;
                switch(msg.what) {
                    case 601: // query organization info
                        // Token comes from the app-wide preferences and is passed on even when it
                        // is null.
                        String token4 = FMApplication.getSharedPreferences().getString("token", null);
                        BaseHttpHelper.queryOrganizationInfo(mOrganizationQueryHelper, token4, null, null);
                        break;

                    case 621: // organization info response
                        progressBar.setVisibility(View.GONE);
                        if(msg.arg1 == 1) {
                            // The list is kept even when no pick is pending, so a later tap on the
                            // group row opens the chooser at once.
                            mOrganizations =(List<OrganizationBean>) msg.obj;
                            if((mOrganizations!=null) && organizationFlag){
                                organizationFlag = false;
                                Intent intent = new Intent(AddVehicleActivity.this, SelectItemActivity.class);
                                intent.putExtra("OrganizationBean", (Serializable) mOrganizations);
                                startActivityForResult(intent, RC_SELECT_GROUP);
                            }
                            // A non-null but empty list still opens a pending chooser and then
                            // also shows the empty-list toast.
                            if ((mOrganizations == null) || (mOrganizations.isEmpty())) {
                                errormsg = getString(R.string.empty_list);
                            }
                        }  else if(msg.arg1 == 2) {
                            errormsg = getString(R.string.fail_to_query_organization_info);
                        }
                        break;
                    case 405: // query model info
                        String token2 = FMApplication.getSharedPreferences().getString("token", null);
                        BaseHttpHelper.queryModelInfo(mModelQueryHelper, token2, null);
                        break;

                    case 425: // model info response
                        // Unlike the other responses, this case sets no toast for an empty or
                        // failed result and leaves the progress bar as it is.
                        if(msg.arg1 == 1) {
                            modelBeanList = (List<ModelBean>) msg.obj;
                            if ((modelBeanList!=null) && modelFlag) {
                                modelFlag = false;
                                Intent intent = new Intent(AddVehicleActivity.this, SelectItemActivity.class);
                                intent.putExtra("ModelBean", (Serializable) modelBeanList);
                                startActivityForResult(intent, RC_SELECT_MODEL);
                            }
                        }
                        break;
                    case MESSAGE_UPDATE_MODEL:
                        // Writes straight into the row's view, which changes the visible text
                        // without notifying the adapter; modelName keeps the text for later binds.
                        View view_item = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_MODEL.ordinal());
                        TextView chanageModel = view_item.findViewById(R.id.modify_content);
                        chanageModel.setText(modelName);
                        break;

                    case 301: // query fleet info
                        String token = FMApplication.getSharedPreferences().getString("token", null);
                        FleetHttpHelper.queryAllFleetInfo(mFleetQueryHttpListener, token);
                        break;

                    case 321: // fleet info response
                        if(msg.arg1 == 1) {
                            fleetBeanList = (List<FleetBean>) msg.obj;
                            if ((fleetBeanList!=null) && fleetFlag) {
                                fleetFlag = false;
                                Intent intent = new Intent(AddVehicleActivity.this, SelectItemActivity.class);
                                intent.putExtra("FleetBean", (Serializable) fleetBeanList);
                                startActivityForResult(intent, RC_SELECT_FLEET);
                            }

                            if ((fleetBeanList == null) || (fleetBeanList.isEmpty())) {
                                errormsg = getString(R.string.empty_list);
                            }
                        } else if(msg.arg1 == 2) {
                            errormsg = getString(R.string.fail_to_query_fleet_info);
                        }
                        break;
                    case 201: // query users of the selected fleet
                        String token3 = FMApplication.getSharedPreferences().getString("token", null);
                        // Queries the users of the fleet id currently in the bean, so that id must
                        // be set before this message is sent, as the fleet result and the cancel
                        // path both do.
                        UserHttpHelper.queryUserInfo(mDriverQueryHttpHelper, token3, null, mUpdateVehicleBean.getFleetId(), null);
                        break;

                    case 221: // user info response
                        progressBar.setVisibility(View.GONE);
                        if(msg.arg1 == 1) {
                            userBeanList = (List<UserBean>) msg.obj;
                            if ((userBeanList != null) && userFlag) {
                                userFlag = false;
                                // The current drivers are sent only when there is at least one, so
                                // the Driver extra is absent for an empty list; Index and
                                // FleetName go along in every case.
                                Intent intent = new Intent(AddVehicleActivity.this, UnPermitDriverListActivity.class);
                                intent.putExtra("ObjectBean", (Serializable) userBeanList);
                                if (drivers.size() > 0) {
                                    intent.putExtra("Driver", (Serializable) drivers);
                                }
                                intent.putExtra("Index", ITEM_INFO.ITEM_DRIVERS.ordinal());
                                intent.putExtra("FleetName", newFleetName);
                                startActivityForResult(intent, RC_SELECT_DRIVER);
                            }
                            if ((userBeanList == null) || (userBeanList.isEmpty())) {
                                errormsg = getString(R.string.empty_list);
                            }
                        } else if(msg.arg1 == 2) {
                            errormsg = getString(R.string.failed_to_get_user_info);
                        }
                        break;
                    case MESSAGE_UPDATE_FLEET:
                        View fleet_item = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_FLEET.ordinal());
                        TextView chanegFleet = fleet_item.findViewById(R.id.modify_content);
                        chanegFleet.setText(fleetName);
                        break;
                    case MESSAGE_UPDATE_GROUP:
                        View next_item = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_GROUP.ordinal());
                        TextView chanegGroup = next_item.findViewById(R.id.modify_content);
                        chanegGroup.setText(organizationName);
                        break;
                    case MESSAGE_UPDATE_DRIVER:
                        // Rebuilds the name list from drivers in order, so row i of the list view
                        // matches drivers and driverIdList. A new DriverListAdapter is made each
                        // time, and the list is hidden once no drivers remain.
                        View driver_item = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_DRIVERS.ordinal());
                        if (drivers.size() > 0) {
                            List<String> driverNames = new ArrayList<>();
                            for (int i = 0; i < drivers.size(); i++) {
                                driverNames.add(drivers.get(i).getDriverName());
                            }
                            DriverListAdapter mDriverListAdapter = new DriverListAdapter(driverNames,getBaseContext());
                            ListView listView = driver_item.findViewById(R.id.listView);
                            listView.setVisibility(View.VISIBLE);
                            listView.setAdapter(mDriverListAdapter);
                            Utility.setListViewHeight(listView);
                        } else {
                            ListView listView = driver_item.findViewById(R.id.listView);
                            listView.setVisibility(View.GONE);
                        }
                        break;
                    case MESSAGE_UPDATE_REG_DATE:
                        // Each opening resets the picker and calendar to the current moment and
                        // stores that time in the bean at once, before confirm. The row text
                        // changes only on confirm, so a cancelled dialog leaves the row as it was
                        // while the bean holds the date last shown.
                        View regdate_item = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_REG_DATE.ordinal());
                        Dialog regdateDlg = new Dialog(AddVehicleActivity.this);
                        regdateDlg.setContentView(R.layout.select_date);
                        DateTimePickerView regdatepicker = regdateDlg.findViewById(R.id.datePickerView);
                        regdatepicker.setType(3);
                        regdatepicker.setStartDate(new GregorianCalendar(2018, 1, 1, 0, 0));
                        calendar_reg = Calendar.getInstance();
                        regdatepicker.setSelectedDate(Calendar.getInstance());
                        // Calendar.MONTH counts from zero, hence the plus one; a MONTH of 0 and a
                        // day of 7 print as -01-07, and the text ends with a space.
                        regdate = String.format(Locale.getDefault(), "%d-%02d-%02d ",
                                calendar_reg.get(Calendar.YEAR),
                                calendar_reg.get(Calendar.MONTH) + 1,
                                calendar_reg.get(Calendar.DAY_OF_MONTH));
                        // Milliseconds divided by 1000 give whole seconds, the unit RegDate is
                        // sent in; 1,700,000,000,999 ms becomes 1,700,000,000.
                        mUpdateVehicleBean.setRegDate(calendar_reg.getTimeInMillis()/1000);
                        // Every scroll of the picker updates both the text and the bean, so the
                        // date shown last is the one kept when confirm is pressed.
                        regdatepicker.setOnSelectedDateChangedListener(date -> {
                            int year = date.get(Calendar.YEAR);
                            int month = date.get(Calendar.MONTH);
                            int day_of_month = date.get(Calendar.DAY_OF_MONTH);

                            regdate = String.format(Locale.getDefault(), "%d-%02d-%02d ", year, month+1, day_of_month);
                            mUpdateVehicleBean.setRegDate(date.getTimeInMillis()/1000);
                        });
                        TextView regtitle =  regdateDlg.findViewById(R.id.tv_title);
                        regtitle.setText(R.string.please_select_date);
                        // Confirm only copies the text into the row captured when the dialog
                        // opened; the bean already holds the value.
                        regdateDlg.findViewById(R.id.confirm).setOnClickListener((view) ->{
                            regdateDlg.dismiss();
                            TextView reg_content = regdate_item.findViewById(R.id.modify_content);
                            reg_content.setText(regdate);
                        });
                        regdateDlg.findViewById(R.id.cancel).setOnClickListener((view) -> { regdateDlg.dismiss(); });
                        regdateDlg.show();
                        // The window size is set after show so the dialog spans the full screen
                        // width.
                        regdateDlg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        break;
                    case MESSAGE_UPDATE_EXPIRE_DATE:
                        // Same flow as the registration dialog but writing ExpiredDate, an
                        // optional date that addVehicleFuc sends only when it is nonzero.
                        View expirdate_item = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_EXPIRE_DATE.ordinal());
                        Dialog expiredateDlg = new Dialog(AddVehicleActivity.this);
                        expiredateDlg.setContentView(R.layout.select_date);
                        DateTimePickerView expiredatepicker = expiredateDlg.findViewById(R.id.datePickerView);
                        expiredatepicker.setType(3);
                        expiredatepicker.setStartDate(new GregorianCalendar(2018, 1, 1, 0, 0));
                        calendar_expire = Calendar.getInstance();
                        expiredatepicker.setSelectedDate(Calendar.getInstance());
                        expiredate = String.format(Locale.getDefault(), "%d-%02d-%02d ",
                                calendar_expire.get(Calendar.YEAR),
                                calendar_expire.get(Calendar.MONTH) + 1,
                                calendar_expire.get(Calendar.DAY_OF_MONTH));
                        mUpdateVehicleBean.setExpiredDate(calendar_expire.getTimeInMillis()/1000);
                        expiredatepicker.setOnSelectedDateChangedListener(date -> {
                            int year = date.get(Calendar.YEAR);
                            int month = date.get(Calendar.MONTH);
                            int day_of_month = date.get(Calendar.DAY_OF_MONTH);

                            expiredate = String.format(Locale.getDefault(), "%d-%02d-%02d ", year, month+1, day_of_month);
                            mUpdateVehicleBean.setExpiredDate(date.getTimeInMillis()/1000);
                        });
                        TextView expiretitle =  expiredateDlg.findViewById(R.id.tv_title);
                        expiretitle.setText(R.string.please_select_date);
                        expiredateDlg.findViewById(R.id.confirm).setOnClickListener((view) ->{
                            expiredateDlg.dismiss();
                            TextView expire_content = expirdate_item.findViewById(R.id.modify_content);
                            expire_content.setText(expiredate);
                        });
                        expiredateDlg.findViewById(R.id.cancel).setOnClickListener((view) -> { expiredateDlg.dismiss(); });
                        expiredateDlg.show();
                        expiredateDlg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        break;
                    case MESSAGE_UPDATE_FDATE:
                        // Same flow again for ManufactureDate, also optional and sent only when
                        // nonzero.
                        View fdate_item = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_FDATE.ordinal());
                        Dialog factorydatedlg = new Dialog(AddVehicleActivity.this);
                        factorydatedlg.setContentView(R.layout.select_date);
                        DateTimePickerView factorydatepicker = factorydatedlg.findViewById(R.id.datePickerView);
                        factorydatepicker.setType(3);
                        factorydatepicker.setStartDate(new GregorianCalendar(2018, 1, 1, 0, 0));
                        calendar_factory = Calendar.getInstance();
                        factorydatepicker.setSelectedDate(Calendar.getInstance());
                        factorydate = String.format(Locale.getDefault(), "%d-%02d-%02d ",
                                calendar_factory.get(Calendar.YEAR),
                                calendar_factory.get(Calendar.MONTH) + 1,
                                calendar_factory.get(Calendar.DAY_OF_MONTH));
                        mUpdateVehicleBean.setManufactureDate(calendar_factory.getTimeInMillis()/1000);

                        factorydatepicker.setOnSelectedDateChangedListener(date -> {
                            int year = date.get(Calendar.YEAR);
                            int month = date.get(Calendar.MONTH);
                            int day_of_month = date.get(Calendar.DAY_OF_MONTH);

                            factorydate = String.format(Locale.getDefault(), "%d-%02d-%02d ", year, month+1, day_of_month);
                            mUpdateVehicleBean.setManufactureDate(date.getTimeInMillis()/1000);
                        });
                        TextView ftitle =  factorydatedlg.findViewById(R.id.tv_title);
                        ftitle.setText(R.string.please_select_date);
                        factorydatedlg.findViewById(R.id.confirm).setOnClickListener((view) ->{
                            factorydatedlg.dismiss();
                            TextView factory_content = fdate_item.findViewById(R.id.modify_content);
                            factory_content.setText(factorydate);
                        });
                        factorydatedlg.findViewById(R.id.cancel).setOnClickListener((view) -> { factorydatedlg.dismiss(); });
                        factorydatedlg.show();
                        factorydatedlg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        break;

                    case MESSAGE_SHOW_PHOTO:
                        View item_pitem = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_PHOTO.ordinal());
                        ImageView chanegPhoto = item_pitem.findViewById(R.id.add);
                        // The bitmap decoded from the crop result arrives in obj; a null decode
                        // keeps the current image but still installs the preview tap.
                        final Bitmap bitmap =(Bitmap) msg.obj;
                        if(bitmap!=null){
                            chanegPhoto.setImageBitmap(bitmap);
                        }
                        // Tapping the thumbnail opens a full-screen black dialog with the same
                        // bitmap, or the default avatar when decoding gave null; tapping the image
                        // closes it.
                        chanegPhoto.setOnClickListener(v -> {
                            Dialog dialog = new Dialog(AddVehicleActivity.this);
                            ImageView add = new ImageView(AddVehicleActivity.this);
                            if (bitmap != null) {
                                add.setImageBitmap(bitmap);
                            } else {
                                add.setImageResource(R.drawable.driver_avatar);
                            }
                            dialog.setContentView(add);
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
                            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);//设置dialog的宽
                            dialog.show();
                            add.setOnClickListener(v1 -> dialog.cancel());
                        });
                        break;

                    case MESSAGE_DO_COMFIRM:

                        // Shown when the fleet changes after one was already set. The driver and
                        // fleet rows are captured now, when the dialog opens, and the buttons
                        // write into those views later.
                        Dialog dialog = new Dialog(AddVehicleActivity.this);
                        dialog.setContentView(R.layout.change_fleet_dialog_layout);
                        View driver_item_del = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_DRIVERS.ordinal());
                        View fleet_item_del = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_FLEET.ordinal());

                        // Accepting makes the new fleet current and drops all drivers: the current
                        // ids go to setdelDriver and the four driver lists are cleared, so no
                        // driver of the old fleet stays in the add list or the row.
                        dialog.findViewById(R.id.confirm).setOnClickListener((view) ->{
                            fleetName = newFleetName;
                            dialog.dismiss();
                            mUpdateVehicleBean.setdelDriver(driverIdList);
                            drivers.clear();
                            driverIdList.clear();
                            driverIdAdd.clear();
                            driverIdDel.clear();
                            TextView fleet_content = fleet_item_del.findViewById(R.id.modify_content);
                            fleet_content.setText(fleetName);

                            ListView driverlist = driver_item_del.findViewById(R.id.listView);
                            driverlist.setVisibility(View.GONE);
                        });
                        // Rejecting restores the previous fleet id and name, forgets the user list
                        // fetched for the new fleet and queries the old fleet's users again, so
                        // the driver chooser lists users of the fleet still in use.
                        dialog.findViewById(R.id.cancel).setOnClickListener((view) -> {
                            TextView fleet_content = fleet_item_del.findViewById(R.id.modify_content);
                            fleet_content.setText(fleetName);
                            dialog.dismiss();
                            mUpdateVehicleBean.setFleetId(fleetId);
                            newFleetName = fleetName;
                            userBeanList = null;
                            mHandler.sendMessage(mHandler.obtainMessage(201));
                        });
                        dialog.show();
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        break;

                    case MESSAGE_SET_FOCUS:
                        // arg1 carries the tapped position; only edit rows have an R.id.input
                        // field, which is why the click listener checks the view type before
                        // posting this.
                        EditText edittext = mInfo_rv.getLayoutManager().findViewByPosition(msg.arg1).findViewById(R.id.input);
                        edittext.requestFocus();
                        break;

                    case MESSAGE_ENABLE_CLICK:
                        saveTv.setClickable(true);
                        break;
                    default:
                        break;
                }
                if(errormsg != null) {
                    FMApplication.showToast(errormsg);
                }
            }
        };

        mAddVehicleListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody response, int failureCode) {
                try {
                    String data = response.string();
                    JSONObject object = new JSONObject(data);
                    int errorCode = object.getInt("code");
                    switch (errorCode) {
                        case 519001:     //已存在的车辆
                            FMApplication.showToast(getString(R.string.vehicle_code)+mUpdateVehicleBean.getPlateNo()+getString(R.string.exist_already));
                            break;
                        default:
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Sent outside the try, so a body that fails to parse still turns Save back on.
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ENABLE_CLICK));
            }

            @Override
            public void onSuccess(ResponseBody response) {
                try {
                    String json = response.string();
                    Log.e(TAG, "ADDV "+json);
                    JSONObject jsonObject = new JSONObject(json);
                    VehicleBean mVehicleBean = JSON.parseObject(jsonObject.toString(), VehicleBean.class);
                    postMessageEvent(new MessageEvent("VehicleAdd", mVehicleBean));
                    finish();
                    FMApplication.showToast(R.string.add_success);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void update(double progress, boolean done) {
            }
        };

        mCredentialsHttpListener = new HttpManager.HttpListener() {
            // Failure is ignored, so no upload starts and PicPath stays unset.
            @Override
            public void onFailure(ResponseBody response, int failureCode) {
            }

            @Override
            public void onSuccess(ResponseBody response) {
                try {
                    // The response holds Credentials as a nested JSON string with the temporary
                    // key id, secret and session token, plus Region, Bucket and a Key prefix at
                    // the top level.
                    String json = response.string();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String Credentials = jsonObject.getString("Credentials");
                        JSONObject creObject = new JSONObject(Credentials);
                        BasicSessionCredentials credentials = new BasicSessionCredentials(
                                creObject.getString("AccessKeyId"),
                                creObject.getString("SecretAccessKey"),
                                creObject.getString("SessionToken"));
                        // The region name from the response is resolved with RegionUtils, so the
                        // client talks to the bucket's region.
                        AmazonS3 s3 = new AmazonS3Client(credentials, RegionUtils.getRegion(jsonObject.getString("Region")));

                        // AmazonS3 to perform the transfers
                        TransferUtility transferUtility =
                                TransferUtility.builder()
                                        .defaultBucket(jsonObject.getString("Bucket"))
                                        .context(mContext)
                                        .s3Client(s3)
                                        .build();
                        // TransferUtility uses this network-loss handler to pause and resume
                        // transfers when connectivity changes, and getInstance registers it for
                        // the context.
                        TransferNetworkLossHandler.getInstance(mContext);
                        // The key is the server-given prefix with photo.jpg appended, so a second
                        // upload under the same prefix replaces the same object.
                        photoKey = jsonObject.getString("Key") + "photo.jpg";
                        TransferObserver transferObserver = transferUtility.upload(
                                photoKey, photoFile);
                        // State changes, progress and errors of this transfer come back to this
                        // activity's TransferListener methods.
                        transferObserver.setTransferListener(AddVehicleActivity.this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void update(double progress, boolean done) {
            }
        };

        // Each helper is built with mHandler before its query message is queued, because the query
        // cases pass these helpers to the HTTP calls.
        mModelQueryHelper = BaseHttpHelper.newInstance(133, mHandler);
        mHandler.sendMessage(mHandler.obtainMessage(405));

        mFleetQueryHttpListener = (FleetHttpHelper) BaseHttpHelper.newInstance(104, mHandler);
        mHandler.sendMessage(mHandler.obtainMessage(301));

        mOrganizationQueryHelper = BaseHttpHelper.newInstance(112, mHandler);
        mHandler.sendMessage(mHandler.obtainMessage(601));

        titleTv.setText(R.string.add_vehicle);
        // Opened here for getCredentials; the other requests read the token from the app-wide
        // preferences instead.
        mSp = this.getSharedPreferences("VIA_Mobile", Context.MODE_PRIVATE);
        // Base context used by the S3 transfer setup and the file provider URI in the photo flow.
        mContext = getBaseContext();
        // initRecyclerView must run before the adapter is set, because it assigns
        // swipeRecyclerView, which is null until then.
        initRecyclerView();
        mAdapter = new VehicleRecyclerAdapter();
        swipeRecyclerView.setAdapter(mAdapter);
        progressBar.setVisibility(View.GONE);
    }

    private void initRecyclerView() {
        // Does nothing if binding left mInfo_rv null; otherwise the bound view is cast to
        // SwipeRecyclerView, so the layout must declare that type or the cast fails.
        if(mInfo_rv != null) {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this ,LinearLayoutManager.VERTICAL,false);
            // Fixed size holds because the row count never changes.
            mInfo_rv.setHasFixedSize(true);
            swipeRecyclerView = (SwipeRecyclerView) mInfo_rv;
            swipeRecyclerView.setLayoutManager(layoutManager);
            // Routes taps by position. Chooser rows open their screen now if the list is loaded,
            // or set the pending flag so the response opens it; date rows open a dialog; edit rows
            // get focus. The photo and drivers rows are served by their own add buttons instead.
            swipeRecyclerView.setOnItemClickListener((itemView, position) -> {
                if (position == ITEM_INFO.ITEM_MODEL.ordinal()) {
                    // With the list loaded and no pick pending the chooser opens at once;
                    // otherwise the tap is remembered in modelFlag and the model response opens it
                    // when the list arrives.
                    if ((modelBeanList != null) && !modelFlag) {
                        Intent intent = new Intent(this, SelectItemActivity.class);
                        intent.putExtra("ModelBean", (Serializable) modelBeanList);
                        startActivityForResult(intent, RC_SELECT_MODEL);
                    } else {
                        modelFlag = true;
                    }
                }
                if (position == ITEM_INFO.ITEM_FLEET.ordinal()) {
                    // Same pattern for fleets, with fleetFlag read by the fleet response case.
                    if ((fleetBeanList!=null) && !fleetFlag) {
                        Intent intent = new Intent(this, SelectItemActivity.class);
                        intent.putExtra("FleetBean", (Serializable) fleetBeanList);
                        startActivityForResult(intent, RC_SELECT_FLEET);
                    } else {
                        fleetFlag = true;
                    }
                }

                if (position == ITEM_INFO.ITEM_GROUP.ordinal()) {
                    // Same pattern for organizations, with organizationFlag read by the
                    // organization response case.
                    if ((mOrganizations!=null) && !organizationFlag) {
                        Intent intent = new Intent(this, SelectItemActivity.class);
                        intent.putExtra("OrganizationBean", (Serializable) mOrganizations);
                        startActivityForResult(intent, RC_SELECT_GROUP);
                    } else {
                        organizationFlag = true;
                    }
                }
                if (position == ITEM_INFO.ITEM_REG_DATE.ordinal()) {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_REG_DATE));
                }
                if (position == ITEM_INFO.ITEM_EXPIRE_DATE.ordinal()) {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_EXPIRE_DATE));
                }
                if (position == ITEM_INFO.ITEM_FDATE.ordinal()) {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_FDATE));
                }
                // Any edit row, whatever its position, is focused through the handler so the
                // keyboard goes to the tapped field.
                if (swipeRecyclerView.getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_EDIT.ordinal()) {
                    Message messageSetFocus = mHandler.obtainMessage(MESSAGE_SET_FOCUS);
                    messageSetFocus.arg1 = position;
                    mHandler.sendMessage(messageSetFocus);
                }
            });

            // 默认关闭拖拽功能
            swipeRecyclerView.setLongPressDragEnabled(false);

            // 默认关闭item滑动功能
            swipeRecyclerView.setItemViewSwipeEnabled(false);
        }
    }

    /**
     * Builds the request from the bean. Plate, model and registration date are required, and each
     * missing one stops the save with a toast and turns Save back on. Every other field is added
     * only when set: null means unset for text and ids, and 0 for dates and lifting height, so a
     * lifting height of exactly 0 is never sent.
     */
    private void addVehicleFuc() {
        String token = FMApplication.getSharedPreferences().getString("token", null);
        HashMap<String, Object> params = new HashMap<>();
        // A cleared plate field stores null rather than an empty string, so this check also
        // catches a plate typed and then erased.
        if (mUpdateVehicleBean.getPlateNo() == null) {
            FMApplication.showToast(R.string.please_input_plate_number_of_vehicle);
            saveTv.setClickable(true);
            return;
        } else{
            params.put("PlateNo", mUpdateVehicleBean.getPlateNo());
        }

        if (mUpdateVehicleBean.getModelId() == null) {
            FMApplication.showToast(R.string.please_select_vehicle_type);
            saveTv.setClickable(true);
            return;
        } else{
            params.put("ModelId", mUpdateVehicleBean.getModelId());
        }

        // The registration date becomes nonzero as soon as its dialog has been opened once, even
        // without confirm.
        if (mUpdateVehicleBean.getRegDate() == 0) {
            FMApplication.showToast(R.string.please_select_registe_date);
            saveTv.setClickable(true);
            return;
        } else{
            params.put("RegDate", mUpdateVehicleBean.getRegDate());
        }

        if (mUpdateVehicleBean.getExpiredDate()!= 0) {
            params.put("ExpiredDate", mUpdateVehicleBean.getExpiredDate()); }

        // Text fields store whatever their watcher last saw, so a field typed in and then cleared
        // holds an empty string and is still sent.
        if (mUpdateVehicleBean.getAssetNo()!= null) {
            params.put("AssetNo", mUpdateVehicleBean.getAssetNo()); }

        if (mUpdateVehicleBean.getManufactureDate() != 0) {
            params.put("ManufactureDate", mUpdateVehicleBean.getManufactureDate()); }

        if (mUpdateVehicleBean.getManufactureCode() != null) {
            params.put("ManufactureCode", mUpdateVehicleBean.getManufactureCode()); }

        if (mUpdateVehicleBean.getPicPath() != null) {
            params.put("PicPath", mUpdateVehicleBean.getPicPath()); }

        if (mUpdateVehicleBean.getRemark() != null) {
            params.put("Remark", mUpdateVehicleBean.getRemark()); }

        if (mUpdateVehicleBean.getFleetId() != null) {
            params.put("FleetId", mUpdateVehicleBean.getFleetId()); }

        if (mUpdateVehicleBean.getOrganizationId() != null) {
            params.put("OrganizationId", mUpdateVehicleBean.getOrganizationId()); }

        // The driver lists reach the bean only after a driver is picked or removed, or a fleet
        // change is confirmed, so before that neither key is sent.
        if (mUpdateVehicleBean.getaddDriver() != null) {
            params.put("addDriver", mUpdateVehicleBean.getaddDriver()); }

        if (mUpdateVehicleBean.getdelDriver() != null) {
            params.put("delDriver", mUpdateVehicleBean.getdelDriver()); }

        if (mUpdateVehicleBean.getManufacturer() != null) {
            params.put("Manufacturer", mUpdateVehicleBean.getManufacturer()); }

        if (mUpdateVehicleBean.getPortalType() != null) {
            params.put("PortalType", mUpdateVehicleBean.getPortalType()); }

        if (mUpdateVehicleBean.getLiftingHeight() != 0) {
            params.put("LiftingHeight", mUpdateVehicleBean.getLiftingHeight()); }

        if (mUpdateVehicleBean.getEngineManufacturer() != null) {
            params.put("EngineManufacturer", mUpdateVehicleBean.getEngineManufacturer()); }

        if (mUpdateVehicleBean.getEngineNo() != null) {
            params.put("EngineNo", mUpdateVehicleBean.getEngineNo()); }

        Log.e(TAG, "ADD VEHICLE "+params);

        // Sent as PUT with the user's token; the outcome arrives in mAddVehicleListener.
        HttpManager.getInstance().put(HttpAPI.getVehicleUrl(), mAddVehicleListener, params, token);
    }

    /**
     * Asks for temporary upload credentials with Purpose Vehicle, only when PermissionUtil passes
     * the role check; otherwise a toast is shown and the cropped photo stays on screen without
     * being uploaded. The token falls back to an empty string.
     */
    private void getCredentials() {
        String token = mSp.getString("token", "");

        boolean isAdmin = PermissionUtil.isAdminEnabled(600);
        if (isAdmin) {
            HashMap<String, Object> params = null;
            params = new HashMap<>();
            params.put("Purpose", "Vehicle");
            HttpManager.getInstance().post(HttpAPI.getCredentials(),
                    mCredentialsHttpListener, params, token);
        } else {
            FMApplication.showToast("mismatch role " + isAdmin +" , expect admin");
        }
    }

    @SuppressLint("SdCardPath")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Result codes are checked only for the photo steps; a selection screen counts as done
        // whenever it returns data.
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case RC_SELECT_MODEL:
                if (data != null) {
                    // The id goes into the bean and the name into modelName before the redraw
                    // message, which reads modelName.
                    mUpdateVehicleBean.setModelId(data.getStringExtra("ModelId"));
                    modelName = data.getStringExtra("ModelName");
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_MODEL));
                }
                break;

            case RC_SELECT_FLEET:
                if (data != null) {
                    // The bean gets the new fleet id at once and the new fleet's users are
                    // queried, so the driver chooser lists them; the old id is kept in fleetId for
                    // the cancel path.
                    newFleetName = data.getStringExtra("FleetName");
                    fleetId = mUpdateVehicleBean.getFleetId();
                    mUpdateVehicleBean.setFleetId(data.getStringExtra("FleetId"));
                    mDriverQueryHttpHelper = (UserHttpHelper) BaseHttpHelper.newInstance(301, mHandler);
                    mHandler.sendMessage(mHandler.obtainMessage(201));
                    // Changing an existing fleet asks for confirmation, because confirming drops
                    // the current drivers; a first pick is taken as is; picking the same fleet
                    // again changes nothing on screen.
                    if(fleetName != null && !fleetName.equals(newFleetName)){
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_DO_COMFIRM));
                    }
                    if(fleetName == null && newFleetName!= null){
                        fleetName = newFleetName;
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_FLEET));
                    }
                }

                break;

            case RC_SELECT_GROUP:
                if (data != null) {
                    // The id goes into the bean and the name into organizationName, which the
                    // group row reads when redrawn.
                    mUpdateVehicleBean.setOrganizationId(data.getStringExtra("OrganizationId"));
                    organizationName = data.getStringExtra("OrganizationName");
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_GROUP));
                }
                break;

            case RC_SELECT_DRIVER:
                if (data != null) {
                    // Appends each returned driver to both parallel lists. Ids enter driverIdAdd
                    // only once and are taken out of driverIdDel, so a driver removed and then
                    // picked again ends up only in the add list: removing d1 gives del [d1], and
                    // picking d1 again gives add [d1], del [].
                    List<Driver> driversAdd = (List<Driver>) data.getSerializableExtra("Driver");
                    for(int i=0; i<driversAdd.size(); i++)
                    {
                        driverIdList.add(driversAdd.get(i).getId());
                        drivers.add(driversAdd.get(i));
                        if(!driverIdAdd.contains(driversAdd.get(i).getId())){
                            driverIdAdd.add(driversAdd.get(i).getId());
                        }
                        driverIdDel.remove(driversAdd.get(i).getId());
                    }
                    mUpdateVehicleBean.setaddDriver(driverIdAdd);
                    mUpdateVehicleBean.setdelDriver(driverIdDel);
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_DRIVER));
                }
                break;

            case RC_CHOOSE_PHOTO:
                // The picked image is resolved to a file path, exposed through FileProvider7 and
                // passed to the crop intent, which writes output.jpg at the external storage root.
                // A path that cannot be resolved ends the flow without a message.
                if (resultCode == RESULT_OK && null!=data) {
                    Uri selectedImage = data.getData();
                    String picturePath = ImageUtils.getDataPath(this, selectedImage);
                    if (picturePath == null) {
                        break;
                    }
                    File newFile = new File(picturePath);
                    imageUri = FileProvider7.getUriForFile(mContext, newFile);
                    outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "output.jpg"));
                    Intent intent = CropPhoto.cropPhoto(imageUri, outputUri);
                    startActivityForResult(intent, RC_CROP_PHOTO);
                }
                break;
            case RC_CROP_PHOTO:
                // Only an existing output file is shown and uploaded. The bitmap is decoded here
                // and sent to the handler to fill the photo row, and the credential request then
                // starts the upload.
                if(resultCode == RESULT_OK){
                    photoFile = new File(outputUri.getPath());
                    if(photoFile.exists()) {
                        Message message = mHandler.obtainMessage(MESSAGE_SHOW_PHOTO);
                        message.obj = BitmapFactory.decodeFile(outputUri.getPath());
                        mHandler.sendMessage(message);
                        getCredentials();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStateChanged(int id, TransferState state) {
        if (state == TransferState.COMPLETED) {
            mUpdateVehicleBean.setPicPath(photoKey);
            Log.e(TAG, "TransferState.COMPLETED");
        }
        if (state == TransferState.FAILED) {
            Log.e(TAG, "TransferState.FAILED");
        }
    }

    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
    }

    @Override
    public void onError(int id, Exception ex) {
    }

    /**
     * Serves the fixed ITEM_INFO rows; the view type of each position picks the holder and its
     * layout.
     */
    public class VehicleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            View view = null;
            RecyclerView.ViewHolder holder = null;
            if (type == ITEM_TYPE.ITEM_TYPE_TITLE.ordinal()) {
                view = getLayoutInflater().inflate(R.layout.listview_maintenance_title, viewGroup, false);
                holder = new ShowTitleViewHolder(view);
            } else if (type == ITEM_TYPE.ITEM_TYPE_INFO.ordinal()) {
                view = getLayoutInflater().inflate(R.layout.item_maintenance, viewGroup, false);
                holder = new ShowInfoViewHolder(view);

                // The info holder's own click method is empty; taps on these rows are handled by
                // the recycler's item click listener.
                view.setOnClickListener(((ShowInfoViewHolder) holder));
            } else if (type == ITEM_TYPE.ITEM_TYPE_EDIT.ordinal()) {
                view = getLayoutInflater().inflate(R.layout.item_maintenance_edit, viewGroup, false);
                holder = new ShowEditViewHolder(view);

            }else if (type == ITEM_TYPE.ITEM_TYPE_PHOTO.ordinal()) {
                view = getLayoutInflater().inflate(R.layout.item_add_photo, viewGroup, false);
                holder = new ShowPhotoHolder(view);
            } else if (type == ITEM_TYPE.ITEM_TYPE_DRIVERS.ordinal()) {
                view = getLayoutInflater().inflate(R.layout.item_add_driver, viewGroup, false);
                holder = new ShowDriversHolder(view);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            if(viewHolder instanceof ShowTitleViewHolder)
                ((ShowTitleViewHolder)viewHolder).setData(position);
            if(viewHolder instanceof ShowInfoViewHolder)
                ((ShowInfoViewHolder)viewHolder).setData(position);
            if(viewHolder instanceof ShowEditViewHolder) {
                ((ShowEditViewHolder)viewHolder).setData(position);
                ((ShowEditViewHolder)viewHolder).setIsRecyclable(false);
            }
            if(viewHolder instanceof ShowPhotoHolder)
                ((ShowPhotoHolder)viewHolder).setData();
            if(viewHolder instanceof ShowDriversHolder)
                ((ShowDriversHolder)viewHolder).setData();
        }

        @Override
        public int getItemViewType(int position) {

            if((position == ITEM_INFO.ITEM_VEHICLE_INFO.ordinal()) || (position == ITEM_INFO.ITEM_GOBAL_INFO.ordinal()) || (position == ITEM_INFO.ITEM_PARTS.ordinal())) {
                return ITEM_TYPE.ITEM_TYPE_TITLE.ordinal();
            }

            if((position == ITEM_INFO.ITEM_PLANT.ordinal()) || (position == ITEM_INFO.ITEM_MCODE.ordinal()) || (position == ITEM_INFO.ITEM_FNUM.ordinal()) || (position >= ITEM_INFO.ITEM_Manufacturer.ordinal())&& (position <= ITEM_INFO.ITEM_EngineNo.ordinal())) {
                return ITEM_TYPE.ITEM_TYPE_EDIT.ordinal();
            }

            if (position == ITEM_INFO.ITEM_PHOTO.ordinal()) {
                return ITEM_TYPE.ITEM_TYPE_PHOTO.ordinal();
            }

            if (position == ITEM_INFO.ITEM_DRIVERS.ordinal()) {
                return ITEM_TYPE.ITEM_TYPE_DRIVERS.ordinal();
            }

            return ITEM_TYPE.ITEM_TYPE_INFO.ordinal();
        }

        @Override
        public int getItemCount() {
            return ITEM_INFO.ITEM_EngineNo.ordinal()+1;
        }

    }

    /**
     * Static, so it cannot read activity fields; its text depends only on the position.
     */
    static class ShowTitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mName;

        public ShowTitleViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.name);
        }

        public void setData(int position) {
            if(position == ITEM_INFO.ITEM_VEHICLE_INFO.ordinal()) {
                mName.setText(R.string.vehicle_info);
            }
            if(position == ITEM_INFO.ITEM_GOBAL_INFO.ordinal()) {
                mName.setText(R.string.fleet_and_driver_info);
            }
            if(position == ITEM_INFO.ITEM_PARTS.ordinal()) {
                mName.setText(R.string.accessory_info);
            }
        }

        @Override
        public void onClick(View v) {
        }
    }

    class ShowInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView info;
        private final TextView content;
        private final ImageView required;
        private final ImageView button;

        public ShowInfoViewHolder(View view) {
            super(view);
            info = view.findViewById(R.id.modify_info);
            content = view.findViewById(R.id.modify_content);
            required = view.findViewById(R.id.required);
            button = view.findViewById(R.id.forward_iv);
        }

        /**
         * Clears the required mark and the text first because holders are reused among the six
         * info rows. Only model and registration date get the required mark, matching the checks
         * in addVehicleFuc. Texts come from activity fields, so a rebind shows the latest choice.
         */
        public void setData(int position) {
            required.setImageDrawable(null);
            button.setVisibility(View.VISIBLE);
            content.setText(null);

            if(position == ITEM_INFO.ITEM_MODEL.ordinal()) {
                required.setImageResource(R.drawable.ico_required);
                info.setText(R.string.model);
                content.setHint(R.string.please_select_vehicle_type);
                content.setText(modelName);
            }
            if(position == ITEM_INFO.ITEM_REG_DATE.ordinal()) {
                required.setImageResource(R.drawable.ico_required);
                info.setText(R.string.registe_date);
                content.setHint(R.string.please_select_date);
                content.setText(regdate);
            }
            if(position == ITEM_INFO.ITEM_EXPIRE_DATE.ordinal()) {
                info.setText(R.string.next_annual_inspection_date);
                content.setHint(R.string.please_select_date);
                content.setText(expiredate);
            }
            if(position == ITEM_INFO.ITEM_FDATE.ordinal()) {
                info.setText(R.string.manufacture_date);
                content.setHint(R.string.please_select_date);
                content.setText(factorydate);
            }
            if(position == ITEM_INFO.ITEM_FLEET.ordinal()) {
                info.setText(R.string.fleet);
                content.setHint(R.string.please_select_fleet);
                content.setText(fleetName);
            }
            if(position == ITEM_INFO.ITEM_GROUP.ordinal()) {
                info.setText(R.string.organization_Id);
                content.setHint(R.string.please_select_group);
                content.setText(organizationName);
            }
        }

        @Override
        public void onClick(View v) {
        }
    }


    class ShowEditViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView info;
        private final EditText input;
        private final TextView unit;
        private final ImageView required;

        public ShowEditViewHolder(View view) {
            super(view);
            info = view.findViewById(R.id.modify_info);
            input = view.findViewById(R.id.input);
            unit = view.findViewById(R.id.unit);
            required = view.findViewById(R.id.required);
        }

        /**
         * Each branch sets the label, the current value or a hint, and a watcher that writes back
         * into the bean; the value is refilled from the bean so a rebind shows what was typed.
         */
        public void setData(int position) {
            required.setImageDrawable(null);
            unit.setVisibility(View.VISIBLE);
            if (position == ITEM_INFO.ITEM_PLANT.ordinal()) {
                required.setImageResource(R.drawable.ico_required);
                 info.setText(R.string.vehicle_code);
                 // The length filter cuts the plate to 10 characters before the watcher sees it.
                 input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                if ((mUpdateVehicleBean.getPlateNo() != null) && (mUpdateVehicleBean.getPlateNo().length() != 0)) {
                    input.setText(mUpdateVehicleBean.getPlateNo());
                } else {
                    input.setHint(R.string.please_input_plate_number_of_vehicle);
                }
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                        // Reads the whole field, removes characters the pattern does not allow
                        // plus surrounding spaces, and compares. Rewriting the field runs this
                        // watcher again with the filtered text, which then matches and is stored,
                        // so only filtered text reaches the bean; 'AB 12' becomes 'AB12' with the
                        // cursor at the end.
                        String temp = input.getText().toString();
                        String tem = stringFilter(temp,"[^A-Za-z0-9-\u4e00-\u9fa5]");
                        // An empty field sets the plate to null and shows the reminder toast.
                        if(temp.isEmpty()){
                            mUpdateVehicleBean.setPlateNo(null);
                            FMApplication.showToast(getString(R.string.please_input_plate_number_of_vehicle));
                        }
                        else if(!temp.equals(tem)){
                            input.setText(tem);
                            //新字符串的长度
                            int length = tem.length();
                            //设置新的光标所在位置
                            input.setSelection(length);
                            FMApplication.showToast(getString(R.string.input_rule1));
                        } else{
                            mUpdateVehicleBean.setPlateNo(sequence.toString());
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
            }

            if (position == ITEM_INFO.ITEM_MCODE.ordinal()) {
                 info.setText(R.string.asset_number);
                if (mUpdateVehicleBean.getAssetNo() != null && (mUpdateVehicleBean.getAssetNo().length() != 0)) {
                    input.setText(mUpdateVehicleBean.getAssetNo());
                } else {
                    input.setHint(R.string.please_enter_asset_number);
                }
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Stored after each change; clearing the field leaves an empty string.
                        mUpdateVehicleBean.setAssetNo(editable.toString());
                    }
                });
            }

            if (position == ITEM_INFO.ITEM_FNUM.ordinal()) {
                 info.setText(R.string.manufacture_code);
                if ((mUpdateVehicleBean.getManufactureCode() != null) && (mUpdateVehicleBean.getManufactureCode().length() != 0) ){
                    input.setText(mUpdateVehicleBean.getManufactureCode());
                } else {
                    input.setHint(R.string.please_enter_manufacture_code);
                }
                // The number input type limits the keyboard; the watcher stores the text as typed.
                input.setInputType(InputType.TYPE_CLASS_NUMBER); //设定输入内容为数字
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        mUpdateVehicleBean.setManufactureCode(editable.toString());
                    }
                });
            }
            if (position == ITEM_INFO.ITEM_Manufacturer.ordinal()) {
                info.setText(R.string.manufacturer);
                if ((mUpdateVehicleBean.getManufacturer() != null) && (mUpdateVehicleBean.getManufacturer().length() != 0) ){
                    input.setText(mUpdateVehicleBean.getManufacturer());
                } else {
                    input.setHint(R.string.please_enter_manufacturer);
                }
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        mUpdateVehicleBean.setManufacturer(editable.toString());
                    }
                });
            }
            if (position == ITEM_INFO.ITEM_PortalType.ordinal()) {
                info.setText(R.string.portal_type);
                if ((mUpdateVehicleBean.getPortalType() != null) && (mUpdateVehicleBean.getPortalType().length() != 0) ){
                    input.setText(mUpdateVehicleBean.getPortalType());
                } else {
                    input.setHint(R.string.please_enter_portal_type);
                }
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        mUpdateVehicleBean.setPortalType(editable.toString());
                    }
                });
            }
            if (position == ITEM_INFO.ITEM_LiftingHeight.ordinal()) {
                info.setText(R.string.lifting_height);
                //限制LiftingHeight的长度
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

                // The flag, not the bean value, decides between value and hint, so a typed 12
                // comes back as 12.0 and a parsed 0 as 0.0.
                if (setLiftingHeight){
                    input.setText(String.valueOf(mUpdateVehicleBean.getLiftingHeight()));}
                else {
                    input.setHint(R.string.please_enter_lifting_height);
                }
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//设置输入类型为带小数点格式

                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                        //小数点后后两位
                        if(sequence.toString().contains(".") && sequence.length() - 1 - sequence.toString().indexOf(".") > 2) {
                            sequence = sequence.toString().subSequence(0,sequence.toString().indexOf(".") + 2 + 1);
                            input.setText(sequence);
                            input.setSelection(sequence.length());
                        }
                        // 设置mUpdateVehicleBean
                        if(sequence.toString().length() > 0) {
                            try {
                                mUpdateVehicleBean.setLiftingHeight(Float.parseFloat(sequence.toString()));
                                setLiftingHeight = true;
                            } catch (NumberFormatException ex) {
                                // e.g. a lone "." is not a number yet
                                setLiftingHeight = false;
                            }
                        } else {
                            // Empty text resets the height to 0 and clears the flag, so no lifting
                            // height is sent.
                            mUpdateVehicleBean.setLiftingHeight(0);
                            setLiftingHeight = false;
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
            }
            if (position == ITEM_INFO.ITEM_EngineManufacturer.ordinal()) {
                info.setText(R.string.engine_manufacturer);
                if ((mUpdateVehicleBean.getEngineManufacturer() != null) && (mUpdateVehicleBean.getEngineManufacturer().length() != 0) ){
                    input.setText(mUpdateVehicleBean.getEngineManufacturer());
                } else {
                    input.setHint(R.string.please_enter_engine_manufacturer);
                }
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        mUpdateVehicleBean.setEngineManufacturer(editable.toString());
                    }
                });
            }
            if (position == ITEM_INFO.ITEM_EngineNo.ordinal()) {
                info.setText(R.string.engine_number);
                if ((mUpdateVehicleBean.getEngineNo() != null) && (mUpdateVehicleBean.getEngineNo().length() != 0) ){
                    input.setText(mUpdateVehicleBean.getEngineNo());
                } else {
                    input.setHint(R.string.please_enter_engine_number);
                }
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                        // Checks only the last character: when it is neither a digit nor upper
                        // case it is dropped, so 'AB1c' becomes 'AB1'. The bean then gets the
                        // shortened text, after setText has already run this watcher with it.
                        if(sequence.toString().length() > 0) {
                            char tem = sequence.toString().charAt(sequence.toString().length() - 1);
                            if (!Character.isDigit(tem) && (!Character.isUpperCase(tem)) ){
                                sequence = sequence.toString().subSequence(0,sequence.toString().length() - 1);
                                input.setText(sequence);
                                input.setSelection(sequence.length());
                            }

                        }
                        mUpdateVehicleBean.setEngineNo(sequence.toString());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Removes every match of regex and trims the result; an invalid pattern throws
     * PatternSyntaxException. The pattern is compiled on each call, which for the plate is each
     * keystroke.
     */
    public String stringFilter(String str, String regex)
            throws PatternSyntaxException {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    class ShowPhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView add;

        public ShowPhotoHolder(View view) {
            super(view);
            add = view.findViewById(R.id.add);
        }

        public void setData() {
            // The tap listener is set on each bind and opens the gallery picker, whose result goes
            // into the crop flow in onActivityResult.
            add.setOnClickListener(v -> {
                Intent intentToPickPic = new Intent(Intent.ACTION_PICK, null);
                intentToPickPic.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intentToPickPic, RC_CHOOSE_PHOTO);
            });
        }

        @Override
        public void onClick(View v) {
        }
    }

    class ShowDriversHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView add;

        public ShowDriversHolder(View view) {
            super(view);
            add = view.findViewById(R.id.add);
            // Needs a fleet first. With the fleet's users loaded and no pick pending it opens the
            // chooser with the current drivers; otherwise userFlag is set and the user response
            // opens the chooser once the users arrive.
            add.setOnClickListener((View v) -> {
                    if (fleetName == null) {
                        FMApplication.showToast(R.string.remind_select_fleet);
                    } else if ((userBeanList != null) && !userFlag) {
                        Intent intent = new Intent(AddVehicleActivity.this, UnPermitDriverListActivity.class);
                        intent.putExtra("ObjectBean", (Serializable) userBeanList);
                        if (drivers.size() > 0) {
                            intent.putExtra("Driver", (Serializable) drivers);
                        }
                        intent.putExtra("Index", ITEM_INFO.ITEM_DRIVERS.ordinal());
                        intent.putExtra("FleetName", newFleetName);
                        startActivityForResult(intent, RC_SELECT_DRIVER);
                    } else {
                        userFlag = true;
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
     * Lists the names built in the driver redraw case; row positions line up with drivers and
     * driverIdList, which the remove button edits directly.
     */
    public class DriverListAdapter extends BaseAdapter {
        private final List<String> items;
        private final Context mContext;
        public DriverListAdapter(List<String> datas, Context context) {
            this.items = datas;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // A null name list counts as empty, so the list shows no rows.
            return items == null ? 0 : items.size();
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
            // Inflates a new row on each call without using convertView, so every row gets a fresh
            // remove listener bound to its own position.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_delete_driver, null);
            TextView textView = view.findViewById(R.id.permit_drivers);
            ImageView del = view.findViewById(R.id.remove);
            del.setImageResource(R.drawable.ic_remove_circle);
            // Moves the driver's id out of the add list and into the delete list, drops the entry
            // at this position from both parallel lists, stores both lists in the bean and posts a
            // redraw, which builds a new adapter so positions line up again. With ids [a, b],
            // removing position 0 leaves [b] and del [a].
            del.setOnClickListener((v) -> {
                if(!driverIdDel.contains(driverIdList.get(position))){
                    driverIdDel.add(driverIdList.get(position));
                }
                driverIdAdd.remove(driverIdList.get(position));
                drivers.remove(position);
                driverIdList.remove(position);
                mUpdateVehicleBean.setdelDriver(driverIdDel);
                mUpdateVehicleBean.setaddDriver(driverIdAdd);

                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_DRIVER));
            });
            textView.setText(items.get(position));
            return view;
        }
    }
}
