/*
 * Edits an existing fleet passed in as the ObjectBean extra, using a seven-row list: photo, name,
 * company, remark, and lists of managers, vehicles and drivers. Fleet, driver and vehicle queries
 * are started with helpers that share mHandler, and their result messages fill the three lists and
 * hide the progress bar once all have reported. Picker screens and per-row remove buttons record
 * edits as add and delete id lists on an UpdateFleetBean. Saving sends that bean as a PUT. A newly
 * cropped photo is first uploaded to S3 with temporary credentials, and the save waits on the
 * handler until that upload completes or is abandoned; on success the updated fleet is posted as a
 * MessageEvent and the screen closes.
 */
package com.pelvevan.forklift.management.fleet;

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
import com.pelvevan.forklift.bean.UpdateFleetBean;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.common.CropPhoto;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.common.Utility;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.management.driver.UnPermitVehicleListActivity;
import com.pelvevan.forklift.management.vehicle.UnAssignedDriverListActivity;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.FleetHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.PermissionUtil;
import com.pelvevan.forklift.utils.UserHttpHelper;
import com.pelvevan.forklift.utils.VehicleHttpHelper;
import com.pelvevan.forklift.utils.ImageUtils;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class UpdateFleetActivity extends BaseActivity implements TransferListener {
    private static final String TAG = "UpdateFleetActivity";
    /**
     * Static, and assigned only in onCreate from the "VIA_Mobile" preferences file. The company
     * row and the company-result handler read and write the cached "CompanyName" here, and
     * getCredentials reads its token from this file rather than from FMApplication's preferences.
     */
    static SharedPreferences mSp = null;
    Uri imageUri;
    /**
     * Set from the crop output once the crop succeeds, and handed to TransferUtility as the file
     * to upload.
     */
    File photoFile;
    /**
     * The S3 key built from the credentials response plus "photo.jpg". onStateChanged copies it
     * into the bean's PicPath when the upload completes.
     */
    String photoKey;
    /**
     * Fixed crop destination created in the RC_CHOOSE_PHOTO branch. RC_CROP_PHOTO reads it back,
     * so the crop result must follow a pick in the same activity instance.
     */
    Uri outputUri;

    @BindView(R.id.down_progress)
    ProgressBar progressBar;

    private Context mContext;
    @BindView(R.id.tv_title)
    TextView titleTv;

    @BindView(R.id.tv_save)
    TextView saveTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.vehicle_info_list)
    RecyclerView mInfo_rv;

    private FleetHttpHelper mFleetQueryHttpHelper;
    private Handler mHandler;
    private UserHttpHelper mUserQueryHttpHelper;
    private VehicleHttpHelper mVehicleQueryHttpListener;
    private RecyclerView.Adapter mAdapter = null;
    private SwipeRecyclerView swipeRecyclerView;
    private HttpManager.HttpListener mCredentialsHttpListener = null;
    private HttpManager.HttpListener mAddFleetListener;
    private UpdateFleetBean mUpdateFleetBean = null;
    private FleetBean mFleetBean;
    /**
     * RC_* values tell picker results apart in onActivityResult, and MESSAGE_* values share
     * mHandler with the literal what codes 1121, 1101, 321, 221 and 421 used by the query results.
     * Any new value must not collide with those.
     */
    private static final int RC_SELECT_FM = 3;
    private static final int RC_CHOOSE_PHOTO = 4;
    private static final int RC_CROP_PHOTO = 5;
    private static final int RC_SELECT_VEHICLE = 6;
    private static final int RC_SELECT_DRIVER = 7;
    private static final int MESSAGE_UPDATE_FM = 9;
    private static final int MESSAGE_UPDATE_VEHICLE = 10;
    private static final int MESSAGE_UPDATE_DRIVER = 11;
    private static final int MESSAGE_SHOW_PHOTO = 13;
    private static final int MESSAGE_ENABLE_CLICK = 15;
    private static final int MESSAGE_SET_FOCUS = 17;
    private static final int MESSAGE_WAIT_UPLOAD_IMAGE = 18;
    /**
     * Each flag turns true when its query result has been handled. The progress bar is hidden only
     * when all three are true, and each list's add button is inert until its own flag is set.
     * fleetReady is set even when the fleet query reports failure; driverReady and vehicleReady
     * are set only on success.
     */
    private boolean fleetReady = false;
    private boolean driverReady = false;
    private boolean vehicleReady = false;
    /**
     * Set when a driver or vehicle result arrives while its row has no laid-out view. The scroll
     * listener then asks the handler to fill the row once it is fully on screen, and the handler
     * clears the flag when it finds the view.
     */
    private boolean showDriver = false;
    private boolean showVehicle = false;
    /**
     * addImage marks that a new photo was cropped and must be uploaded before saving. uploadDone
     * goes false at crop time and true when the upload completes or is abandoned, which releases
     * the MESSAGE_WAIT_UPLOAD_IMAGE loop.
     */
    boolean addImage = false;
    boolean uploadDone = false;
    /**
     * Current members shown in the three lists. The lists for one entity are kept index-aligned:
     * vehicles, vehicleIdList and vehiclePlantNos; drivers, driverIdList and driverNames; fms and
     * fmIdList. Each remove button drops the same position from every list of its group.
     */
    List<FleetBean.FleetManager> fms = new ArrayList<>();
    List<UserBean> driverBeanList = new ArrayList<>();
    List<VehicleBean> vehicleBeanList = new ArrayList<>();

    private BaseHttpHelper mCompanyQueryHttpHelper;
    List<VehicleBean> vehicles = new ArrayList<>();
    List<Driver> drivers = new ArrayList<>();
    List<String> fmIdList = new ArrayList<>();
    List<String> vehicleIdList = new ArrayList<>();
    List<String> driverIdList = new ArrayList<>();
    List<String> fleetManagerNames = new ArrayList<>();
    List<String> driverNames = new ArrayList<>();
    List<String> vehiclePlantNos = new ArrayList<>();

    /**
     * Pending changes sent on save. Adding an id puts it in the add list if absent and takes it
     * out of the delete list; removing does the reverse. For example, picking new vehicle V gives
     * vehicleIdAdd=[V], and removing it again gives vehicleIdAdd=[] and vehicleIdDel=[V].
     */
    List<String> fmIdAdd = new ArrayList<>();
    List<String> fmIdDel = new ArrayList<>();
    List<String> vehicleIdAdd = new ArrayList<>();
    List<String> vehicleIdDel = new ArrayList<>();
    List<String> driverIdAdd = new ArrayList<>();
    List<String> driverIdDel = new ArrayList<>();

    /**
     * Save makes its button unclickable so a second tap cannot start another request while one is
     * running. It becomes clickable again on a missing name, or through MESSAGE_ENABLE_CLICK when
     * the PUT fails.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.tv_cancel, R.id.tv_save})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.tv_save:
                saveTv.setClickable(false);
                addFleetFuc();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_add_fleet);
        // Asks for camera and storage access with request code 1; the photo pick and crop below
        // read and write external storage.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                1);
        // Stays visible until the fleet, driver and vehicle results have all been handled.
        progressBar.setVisibility(View.VISIBLE);
        mUpdateFleetBean = new UpdateFleetBean();
        // The caller must supply the fleet as the ObjectBean extra. Its id, name and company seed
        // the update bean, and the three queries below use its id.
        mFleetBean = (FleetBean) getIntent().getSerializableExtra("ObjectBean");
        if (mFleetBean != null) {
            mUpdateFleetBean.setId(mFleetBean.getId());
            mUpdateFleetBean.setFleetName(mFleetBean.getFleetName());
            mUpdateFleetBean.setCompanyId(mFleetBean.getCompanyId());
        }
        // Created on the main thread in onCreate, so every case below runs on the UI thread. This
        // is where query results, photo previews and list refreshes may touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    // Company name result: the name is cached in mSp before the company row at
                    // position 2 is updated, so later binds of that row show it too.
                    case 1121: // company info result
                        if (msg.arg1 == 1) {
                            mSp.edit().putString("CompanyName", (String) msg.obj).apply();
                            View view = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_COMPANY.ordinal());
                            TextView companyNameTV = view.findViewById(R.id.modify_content);
                            companyNameTV.setText((String) msg.obj);
                        }
                        break;
                    // Sent from onCreate only when no company name is cached; the query is issued
                    // when this message is processed.
                    case 1101: // request company info
                        String token = FMApplication.getSharedPreferences().getString("token", null);
                        BaseHttpHelper.queryCompanyInfo(mCompanyQueryHttpHelper, token);
                        break;
                    // Fleet result: managers come from the first FleetBean in the list. Names and
                    // ids are appended to the existing lists, and the manager row is filled only
                    // if its view is already laid out.
                    case 321: // fleet info result
                        if (msg.arg1 == 1) {
                            List<FleetBean> fleetBeanList = (List<FleetBean>) msg.obj;
                            fms = fleetBeanList.get(0).getFleetManager();
                            for (int i = 0; i < fms.size(); i++) {
                                fleetManagerNames.add(fms.get(i).getUserName());
                                fmIdList.add(fms.get(i).getId());
                            }
                            View view = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_MANAGER.ordinal());
                            if (view != null) {
                                ListView mListView = view.findViewById(R.id.listView);
                                mListView.setVisibility(View.VISIBLE);
                                FMListAdapter fmListAdapter = new FMListAdapter(fleetManagerNames, getBaseContext());
                                mListView.setAdapter(fmListAdapter);
                                Utility.setListViewHeight(mListView);
                            }
                        }
                        // Set outside the success check, so a failed fleet query still lets the
                        // progress bar hide once the other two are ready.
                        fleetReady = true;
                        if (driverReady && vehicleReady) {
                            progressBar.setVisibility(View.GONE);
                        }
                        break;
                    // Driver result: each UserBean is turned into a Driver holding only id and
                    // name. The id and name also go into the index-aligned driverIdList and
                    // driverNames that the remove buttons use.
                    case 221: // driver list result
                        if (msg.arg1 == 1) {
                            driverBeanList = (List<UserBean>) msg.obj;
                            for (int i = 0; i < driverBeanList.size(); i++) {
                                Driver driver = new Driver();
                                driver.setId(driverBeanList.get(i).getId());
                                driver.setDriverName(driverBeanList.get(i).getUserName());
                                drivers.add(driver);
                                driverIdList.add(driverBeanList.get(i).getId());
                                driverNames.add(driverBeanList.get(i).getUserName());
                            }
                            View view = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_DRIVER.ordinal());
                            if (view != null) {
                                ListView mListView = view.findViewById(R.id.listView);
                                mListView.setVisibility(View.VISIBLE);
                                DriverListAdapter driverListAdapter = new DriverListAdapter(driverNames, getBaseContext());
                                mListView.setAdapter(driverListAdapter);
                                Utility.setListViewHeight(mListView);
                            } else {
                                showDriver = true;
                            }
                            driverReady = true;
                            if (fleetReady && vehicleReady) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // Vehicle result: keeps only id and plate number, plus aligned id and plate
                    // lists. If the row has no view yet, showVehicle defers filling it to the
                    // scroll listener.
                    case 421: // vehicle list result
                        if (msg.arg1 == 1) {
                            vehicleBeanList = (List<VehicleBean>) msg.obj;
                            for (int i = 0; i < vehicleBeanList.size(); i++) {
                                VehicleBean vehicle = new VehicleBean();
                                vehicle.setId(vehicleBeanList.get(i).getId());
                                vehicle.setPlateNo(vehicleBeanList.get(i).getPlateNo());
                                vehicles.add(vehicle);
                                vehicleIdList.add(vehicleBeanList.get(i).getId());
                                vehiclePlantNos.add(vehicleBeanList.get(i).getPlateNo());
                            }
                            View view = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_VEHICLE.ordinal());
                            if (view != null) {
                                ListView mListView = view.findViewById(R.id.listView);
                                mListView.setVisibility(View.VISIBLE);
                                VehicleListAdapter vehicleListAdapter = new VehicleListAdapter(vehiclePlantNos, getBaseContext());
                                mListView.setAdapter(vehicleListAdapter);
                                Utility.setListViewHeight(mListView);
                            } else {
                                showVehicle = true;
                            }
                            vehicleReady = true;
                            if (fleetReady && driverReady) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // Shows the downloaded or freshly cropped bitmap, or the default fleet icon
                    // when it is null. The tap listener is replaced on each message so the
                    // full-screen dialog always shows the latest bitmap.
                    case MESSAGE_SHOW_PHOTO:
                        View view1 = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_PHOTO.ordinal());
                        Bitmap bitmap = (Bitmap) msg.obj;
                        if (view1 != null) {

                            if (bitmap != null) {
                                ((ImageView) view1.findViewById(R.id.photo)).setImageBitmap(bitmap);
                            } else {
                                ((ImageView) view1.findViewById(R.id.photo)).setImageResource(R.drawable.ico_fleet);
                            }
                            view1.findViewById(R.id.photo).setOnClickListener(paramView -> {
                                Dialog dialog = new Dialog(UpdateFleetActivity.this);
                                ImageView image = new ImageView(UpdateFleetActivity.this);
                                if (bitmap != null)
                                    image.setImageBitmap(bitmap);
                                else
                                    image.setImageResource(R.drawable.ico_fleet);
                                // The dialog fills the screen on a black background, and tapping
                                // the image cancels it.
                                dialog.setContentView(image);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                dialog.show();
                                image.setOnClickListener(paramView1 -> {
                                    dialog.cancel();
                                });
                            });
                        }
                        break;
                    // Rebuilds the manager names from fms on every refresh, so removals done
                    // through FMListAdapter show up without also editing fleetManagerNames. With
                    // no managers left the list view is hidden.
                    case MESSAGE_UPDATE_FM:
                        View view_item = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_MANAGER.ordinal());
                        if (fms.size() > 0) {
                            List<String> fmNames = new ArrayList<>();
                            for (int i = 0; i < fms.size(); i++) {
                                fmNames.add(fms.get(i).getUserName());
                            }
                            ListView listView = view_item.findViewById(R.id.listView);
                            listView.setVisibility(View.VISIBLE);
                            FMListAdapter fmListAdapter = new FMListAdapter(fmNames, getBaseContext());
                            listView.setAdapter(fmListAdapter);
                            Utility.setListViewHeight(listView);
                        } else {
                            ListView listView = view_item.findViewById(R.id.listView);
                            listView.setVisibility(View.GONE);
                        }
                        break;
                    // Refreshes the vehicle row from vehiclePlantNos. When the row is on screen
                    // this also clears the deferred flag; an empty vehicle list hides the list
                    // view.
                    case MESSAGE_UPDATE_VEHICLE:
                        View view_item_1 = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_VEHICLE.ordinal());
                        if (view_item_1 != null) {
                            showVehicle = false;
                            if (vehicles.size() > 0) {
                                ListView listView = view_item_1.findViewById(R.id.listView);
                                listView.setVisibility(View.VISIBLE);
                                VehicleListAdapter vehicleListAdapter = new VehicleListAdapter(vehiclePlantNos, getBaseContext());
                                listView.setAdapter(vehicleListAdapter);
                                Utility.setListViewHeight(listView);
                            } else {
                                ListView listView = view_item_1.findViewById(R.id.listView);
                                listView.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // Driver counterpart of the vehicle refresh above, driven by drivers and
                    // driverNames.
                    case MESSAGE_UPDATE_DRIVER:
                        View view_item_2 = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_DRIVER.ordinal());
                        if (view_item_2 != null) {
                            showDriver = false;
                            if (drivers.size() > 0) {
                                ListView listView = view_item_2.findViewById(R.id.listView);
                                listView.setVisibility(View.VISIBLE);
                                DriverListAdapter driverListAdapter = new DriverListAdapter(driverNames, getBaseContext());
                                listView.setAdapter(driverListAdapter);
                                Utility.setListViewHeight(listView);
                            } else {
                                ListView listView = view_item_2.findViewById(R.id.listView);
                                listView.setVisibility(View.GONE);
                            }

                        }
                        break;
                    case MESSAGE_ENABLE_CLICK:
                        saveTv.setClickable(true);
                        break;
                    case MESSAGE_SET_FOCUS:
                        break;
                    // This message re-posts itself to the handler queue until onStateChanged sets
                    // uploadDone for the picked photo. Only then is the save retried, and by that
                    // point PicPath holds the uploaded key, or addImage has been cleared because
                    // the upload could not run. For as long as uploadDone stays false
                    // the message keeps cycling and the progress bar stays visible.
                    case MESSAGE_WAIT_UPLOAD_IMAGE: {
                        if (uploadDone) {
                            progressBar.setVisibility(View.GONE);
                            addFleetFuc();
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_WAIT_UPLOAD_IMAGE));
                        }
                    }
                    break;
                }
            }
        };
        // Result of the fleet PUT sent by addFleetFuc.
        mAddFleetListener = new HttpManager.HttpListener() {
            @Override
            public void update(double progress, boolean done) {
            }

            @Override
            public void onFailure(ResponseBody responseBody, int errorCode) {
                String result;
                try {
                    // Reads the error body as JSON. Parse failures are only printed, and the
                    // button is still re-enabled below.
                    result = responseBody.string();
                    JSONObject jsonObject = new JSONObject(result);
                    int errCode = jsonObject.getInt("code");
                    // This response code shows the fleet name followed by the already-exists text;
                    // other codes show no toast.
                    if (507001 == errCode) {
                        FMApplication.showToast(mUpdateFleetBean.getFleetName() + getString(R.string.exist_already));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "onFailure" + errorCode);
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ENABLE_CLICK));
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                String result;
                try {
                    result = responseBody.string();
                    JSONObject jsonObject = new JSONObject(result);
                    FleetBean basicFleet = JSON.parseObject(jsonObject.toString(), FleetBean.class);
                    postMessageEvent(new MessageEvent("UpdateFleetBean", basicFleet));
                    finish();
                    FMApplication.showToast(R.string.edit_success);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Handles the credentials request made by getCredentials. Any failure, whether HTTP or
        // parsing, goes to abandonUpload so a pending save is not left waiting forever.
        mCredentialsHttpListener = new HttpManager.HttpListener() {
            @Override
            public void update(double progress, boolean done) {
            }

            @Override
            public void onFailure(ResponseBody responseBody, int errorCode) {
                abandonUpload();
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                String result;
                try {
                    result = responseBody.string();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The "Credentials" field is read as a string and parsed again as its own
                        // JSON object holding AccessKeyId, SecretAccessKey and SessionToken.
                        String Credentials = jsonObject.getString("Credentials");
                        JSONObject creObject = new JSONObject(Credentials);
                        BasicSessionCredentials sessionCredentials = new BasicSessionCredentials(
                                creObject.getString("AccessKeyId"),
                                creObject.getString("SecretAccessKey"),
                                creObject.getString("SessionToken"));
                        // The region, bucket and key prefix all come from the same response, so
                        // the upload target is decided by the server per request.
                        AmazonS3 s3 = new AmazonS3Client(sessionCredentials, RegionUtils.getRegion(jsonObject.getString("Region")));
                        TransferUtility transferUtility = TransferUtility.builder()
                                .defaultBucket(jsonObject.getString("Bucket"))
                                .context(mContext)
                                .s3Client(s3)
                                .build();
                        // Sets up the SDK's network-loss handler with the context before the
                        // transfer starts.
                        TransferNetworkLossHandler.getInstance(mContext);
                        // The server's key prefix is joined directly with "photo.jpg"; this exact
                        // string later becomes PicPath.
                        photoKey = jsonObject.getString("Key") + "photo.jpg";
                        // This activity is the transfer listener, so onStateChanged receives the
                        // completion or failure of this upload.
                        transferUtility.upload(photoKey, photoFile).setTransferListener(UpdateFleetActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        abandonUpload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    abandonUpload();
                }
            }
        };
        // Must be assigned before the CompanyName check just below and before any row binds,
        // because the holders and handler dereference the static mSp.
        mSp = getSharedPreferences("VIA_Mobile", Context.MODE_PRIVATE);
        // The three helpers report to mHandler; their results arrive as the 321, 221 and 421
        // messages.
        mFleetQueryHttpHelper = (FleetHttpHelper) BaseHttpHelper.newInstance(104, mHandler);
        mUserQueryHttpHelper = (UserHttpHelper) BaseHttpHelper.newInstance(301, mHandler);
        mVehicleQueryHttpListener = (VehicleHttpHelper) BaseHttpHelper.newInstance(105, mHandler);
        String token = FMApplication.getSharedPreferences().getString("token", null);
        FleetHttpHelper.queryFleetInfo(mFleetQueryHttpHelper, token, mFleetBean.getId());
        UserHttpHelper.queryAvailableDriver(mUserQueryHttpHelper, token, null, mFleetBean.getId(), null, false);
        VehicleHttpHelper.queryVehicleInfo(mVehicleQueryHttpListener, token, null, mFleetBean.getId());
        // The company name is fetched only when nothing is cached, so a stale cached name is kept
        // across fleets.
        if (mSp.getString("CompanyName", "").equals("")) {
            mCompanyQueryHttpHelper = (BaseHttpHelper) BaseHttpHelper.newInstance(138, mHandler);
            mHandler.sendMessage(mHandler.obtainMessage(1101));
        }
        titleTv.setText(R.string.edit_fleet);
        // Assigned before the recycler view and adapter are set up. The remark holder and the S3
        // TransferUtility also read this field.
        mContext = getBaseContext();
        // Must run before the scroll listener is added, because it is what assigns
        // swipeRecyclerView.
        initRecyclerView(mContext);
        swipeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Checks only while a deferred list is pending. Example: drivers arrived with the
                // row off screen; after scrolling, first=3 and last=6 bracket the driver row at 6,
                // so MESSAGE_UPDATE_DRIVER is sent and the handler clears showDriver.
                if (driverReady && showDriver || vehicleReady && showVehicle) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstCompletedVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastCompletedVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (vehicleReady && showVehicle && firstCompletedVisibleItem <= ITEM_INFO.ITEM_VEHICLE.ordinal() && lastCompletedVisibleItem >= ITEM_INFO.ITEM_VEHICLE.ordinal()) {
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_VEHICLE));
                    }
                    if (driverReady && showDriver && firstCompletedVisibleItem <= ITEM_INFO.ITEM_DRIVER.ordinal() && lastCompletedVisibleItem >= ITEM_INFO.ITEM_DRIVER.ordinal()) {
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_DRIVER));
                    }
                }
            }
        });
        // One adapter serves all seven fixed rows; row positions are ITEM_INFO ordinals.
        mAdapter = new VehicleRecyclerAdapter(mContext);
        swipeRecyclerView.setAdapter(mAdapter);
    }

    /**
     * mInfo_rv is cast, so the layout must declare a SwipeRecyclerView. If the binding is null,
     * swipeRecyclerView stays null.
     */
    private void initRecyclerView(Context context) {
        if (mInfo_rv != null) {

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

            mInfo_rv.setHasFixedSize(true);
            swipeRecyclerView = (SwipeRecyclerView) mInfo_rv;
            swipeRecyclerView.setLayoutManager(linearLayoutManager);
            swipeRecyclerView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // Tapping the photo row (position 0) starts the pick → crop → upload chain
                    // handled in onActivityResult.
                    if (position == ITEM_INFO.ITEM_PHOTO.ordinal()) {
                        Intent intentToPickPic = new Intent(Intent.ACTION_PICK, null);
                        intentToPickPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  // 选择图片
                        startActivityForResult(intentToPickPic, RC_CHOOSE_PHOTO);
                    }
                    // Only the fleet-name row has the edit type; the tapped position travels in
                    // arg1.
                    if (swipeRecyclerView.getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_EDIT.ordinal()) {
                        Message message = mHandler.obtainMessage(MESSAGE_SET_FOCUS);
                        message.arg1 = position;

                        mHandler.sendMessage(message);
                    }
                }
            });
            swipeRecyclerView.setLongPressDragEnabled(false);
            swipeRecyclerView.setItemViewSwipeEnabled(false);
        }
    }

    /**
     * Ordinals double as RecyclerView view types, so adding or reordering constants changes which
     * holder each row gets.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_LIST, ITEM_TYPE_EDIT, ITEM_TYPE_PHOTO, ITEM_TYPE_INFO, ITEM_TYPE_REMARK
    }

    /**
     * Called from the save tap and again from the upload wait loop. The second call sends once
     * PicPath holds the uploaded key, or once addImage was cleared because the upload was
     * abandoned.
     */
    private void addFleetFuc() {
        progressBar.setVisibility(View.VISIBLE);
        String token = FMApplication.getSharedPreferences().getString("token", null);
        HashMap<String, Object> params = new HashMap<>();
        // Only null is rejected here. The name watcher never stores an empty string, so an emptied
        // field keeps the last valid name in the bean.
        if (mUpdateFleetBean.getFleetName() == null) {
            FMApplication.showToast(R.string.please_enter_fleet_name);
            saveTv.setClickable(true);
            return;
        }

        params.put("Id", mUpdateFleetBean.getId());
        params.put("FleetName", mUpdateFleetBean.getFleetName());
        params.put("CompanyId", mUpdateFleetBean.getCompanyId());
        // PicPath is left out of the request when null, which is the case when no new photo was
        // uploaded.
        if (mUpdateFleetBean.getPicPath() != null)
            params.put("PicPath", mUpdateFleetBean.getPicPath());
        // Each add and delete list is sent even when unchanged; the bean's getters decide what an
        // untouched list looks like.
        params.put("addFleetManager", mUpdateFleetBean.getaddFleetManager());
        params.put("delFleetManager", mUpdateFleetBean.getdelFleetManager());
        params.put("addFleetVehicle", mUpdateFleetBean.getaddFleetVehicle());
        params.put("delFleetVehicle", mUpdateFleetBean.getdelFleetVehicle());
        params.put("addFleetDriver", mUpdateFleetBean.getaddFleetDriver());
        params.put("delFleetDriver", mUpdateFleetBean.getdelFleetDriver());
        params.put("Remark", mUpdateFleetBean.getRemark());
        // Sends immediately when no new photo was cropped, or when one was and its key has been
        // stored. Example: just after the crop, addImage=true and PicPath=null, so the wait loop
        // starts; after COMPLETED, PicPath=key and the retry sends.
        if ((addImage && mUpdateFleetBean.getPicPath() != null && !mUpdateFleetBean.getPicPath().isEmpty()) || !addImage)

            HttpManager.getInstance().put(HttpAPI.getFleetUrl(), mAddFleetListener, params, token);
        else {
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_WAIT_UPLOAD_IMAGE));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the two photo branches check resultCode; the picker branches act whenever data is
        // present.
        switch (requestCode) {
            case RC_SELECT_FM:
                if (data != null) {
                    // The extra must be a list of FleetManager. Each entry is appended to fms and
                    // fmIdList without checking whether it is already there, while the add list
                    // stays duplicate-free.
                    List<FleetBean.FleetManager> fmsAdd = (List<FleetBean.FleetManager>) data.getSerializableExtra("Manager");
                    for (int i = 0; i < fmsAdd.size(); i++) {
                        fmIdList.add(fmsAdd.get(i).getId());
                        fms.add(fmsAdd.get(i));
                        if (!fmIdAdd.contains(fmsAdd.get(i).getId()))
                            fmIdAdd.add(fmsAdd.get(i).getId());
                        fmIdDel.remove(fmsAdd.get(i).getId());
                    }
                    // The bean receives the id lists after every change, so saving sends whatever
                    // they hold at that moment.
                    mUpdateFleetBean.setaddFleetManager(fmIdAdd);
                    mUpdateFleetBean.setdelFleetManager(fmIdDel);
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_FM));
                }
                break;
            case RC_SELECT_VEHICLE:
                if (data != null) {
                    // Plate numbers are appended together with ids and beans, keeping the three
                    // vehicle lists index-aligned for the remove buttons.
                    List<VehicleBean> vehiclesAdd = (List<VehicleBean>) data.getSerializableExtra("Vehicle");
                    for (int i = 0; i < vehiclesAdd.size(); i++) {
                        vehicleIdList.add(vehiclesAdd.get(i).getId());
                        vehicles.add(vehiclesAdd.get(i));
                        vehiclePlantNos.add(vehiclesAdd.get(i).getPlateNo());
                        if (!vehicleIdAdd.contains(vehiclesAdd.get(i).getId()))
                            vehicleIdAdd.add(vehiclesAdd.get(i).getId());
                        vehicleIdDel.remove(vehiclesAdd.get(i).getId());
                    }
                    mUpdateFleetBean.setaddFleetVehicle(vehicleIdAdd);
                    mUpdateFleetBean.setdelFleetVehicle(vehicleIdDel);
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_VEHICLE));
                }
                break;
            case RC_SELECT_DRIVER:
                if (data != null) {
                    // Same bookkeeping for drivers, using getDriverName for the displayed text.
                    List<Driver> driversAdd = (List<Driver>) data.getSerializableExtra("Driver");
                    for (int i = 0; i < driversAdd.size(); i++) {
                        driverIdList.add(driversAdd.get(i).getId());
                        drivers.add(driversAdd.get(i));
                        driverNames.add(driversAdd.get(i).getDriverName());
                        if (!driverIdAdd.contains(driversAdd.get(i).getId()))
                            driverIdAdd.add(driversAdd.get(i).getId());
                        driverIdDel.remove(driversAdd.get(i).getId());
                    }
                    mUpdateFleetBean.setaddFleetDriver(driverIdAdd);
                    mUpdateFleetBean.setdelFleetDriver(driverIdDel);
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_DRIVER));
                }
                break;

            case RC_CHOOSE_PHOTO:
                // A cancelled pick does nothing; a successful one goes straight on to the crop
                // screen.
                if (resultCode == RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    // When the MediaStore DATA column gives a file path, it is wrapped as a
                    // FileProvider URI for the crop activity; otherwise the picked URI is passed on
                    // as is. The crop output always goes to one fixed file.
                    String picturePath = ImageUtils.getDataPath(this, selectedImage);
                    imageUri = picturePath != null ? FileProvider7.getUriForFile(mContext, new File(picturePath)) : selectedImage;
                    outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "output.jpg"));
                    Intent intent = CropPhoto.cropPhoto(imageUri, outputUri);
                    startActivityForResult(intent, RC_CROP_PHOTO);
                }
                break;
            case RC_CROP_PHOTO:
                // Only a crop whose output file exists starts an upload; otherwise the earlier
                // photo state is left as it was.
                if (resultCode == RESULT_OK) {


                    photoFile = new File(outputUri.getPath());

                    if (photoFile.exists()) {
                        // Marks a new upload as pending and clears PicPath, so a save made now
                        // waits for the new key instead of sending an older one.
                        addImage = true;
                        uploadDone = false;
                        mUpdateFleetBean.setPicPath(null);
                        Message message = mHandler.obtainMessage(MESSAGE_SHOW_PHOTO);
                        // The preview is decoded from the crop file and shown at once, before the
                        // upload finishes.
                        message.obj = BitmapFactory.decodeFile(outputUri.getPath());
                        mHandler.sendMessage(message);
                        // The progress bar stays visible until the upload completes or fails.
                        progressBar.setVisibility(View.VISIBLE);

                        getCredentials();
                    }
                }
            default:
                break;
        }
    }

    /**
     * Only COMPLETED and FAILED are acted on; other transfer states are ignored.
     */
    @Override
    public void onStateChanged(int id, TransferState state) {
        if (state == TransferState.COMPLETED) {
            progressBar.setVisibility(View.GONE);
            // Sets PicPath before uploadDone, so when the wait loop sees uploadDone its retry
            // finds the key in place.
            mUpdateFleetBean.setPicPath(photoKey);
            uploadDone = true;
            Log.e(TAG, "TransferState.COMPLETED");
        }
        if (state == TransferState.FAILED) {
            Log.e(TAG, "TransferState.FAILED");
            // A failed transfer is handled like a credentials failure: the save goes on without a
            // new photo.
            abandonUpload();
        }
    }

    /**
     * Runs through mHandler so the flags and the progress bar are changed on the handler's thread.
     * Clearing addImage and setting uploadDone lets a waiting save send without PicPath.
     */
    private void abandonUpload() {
        mHandler.post(() -> {
            addImage = false;
            uploadDone = true;
            progressBar.setVisibility(View.GONE);
        });
    }

    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

    }

    @Override
    public void onError(int id, Exception ex) {

    }

    /**
     * Deletes every match of regEx and trims the result; an invalid pattern throws
     * PatternSyntaxException. Example: "[^0-9]" on " a1b2 " gives "12".
     */
    public String stringFilter(String str, String regEx) throws PatternSyntaxException {
        Pattern p = Pattern.compile(regEx);
        return p.matcher(str).replaceAll("").trim();
    }

    /**
     * Holds the list object passed in, which is driverNames, so removals made by the buttons
     * change what getCount sees. A new row view is inflated on every getView call.
     */
    public class DriverListAdapter extends BaseAdapter {
        private List<String> items;
        private Context mContext;

        public DriverListAdapter(List<String> datas, Context context) {
            items = datas;
            mContext = context;
        }

        @Override
        public int getCount() {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_delete_driver, null);
            TextView permit_drivers_tv = view.findViewById(R.id.permit_drivers);
            ImageView removeBtn = view.findViewById(R.id.remove);
            removeBtn.setImageResource(R.drawable.ic_remove_circle);
            // Reads the id by position before removing that position from the aligned lists;
            // reversing the order would record the wrong id. The refresh message then rebuilds the
            // list.
            removeBtn.setOnClickListener(v -> {
                if (!driverIdDel.contains(driverIdList.get(position)))
                    driverIdDel.add(driverIdList.get(position));
                driverIdAdd.remove(driverIdList.get(position));
                drivers.remove(position);
                driverNames.remove(position);
                driverIdList.remove(position);
                mUpdateFleetBean.setdelFleetDriver(driverIdDel);
                mUpdateFleetBean.setaddFleetDriver(driverIdAdd);
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_DRIVER));
            });
            permit_drivers_tv.setText(items.get(position));
            return view;
        }
    }

    /**
     * Vehicle twin of DriverListAdapter, operating on vehicles, vehiclePlantNos and vehicleIdList.
     */
    public class VehicleListAdapter extends BaseAdapter {
        private List<String> items;
        private Context mContext;

        public VehicleListAdapter(List<String> datas, Context context) {
            items = datas;
            mContext = context;
        }

        @Override
        public int getCount() {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_delete_driver, null);
            TextView permit_drivers_tv = view.findViewById(R.id.permit_drivers);
            ImageView removeBtn = view.findViewById(R.id.remove);
            removeBtn.setImageResource(R.drawable.ic_remove_circle);
            // Records the vehicle id as deleted, takes it out of the pending adds, and removes the
            // same index from all three vehicle lists.
            removeBtn.setOnClickListener(v -> {
                if (!vehicleIdDel.contains(vehicleIdList.get(position)))
                    vehicleIdDel.add(vehicleIdList.get(position));
                vehicleIdAdd.remove(vehicleIdList.get(position));
                vehicles.remove(position);
                vehiclePlantNos.remove(position);
                vehicleIdList.remove(position);
                mUpdateFleetBean.setdelFleetVehicle(vehicleIdDel);
                mUpdateFleetBean.setaddFleetVehicle(vehicleIdAdd);
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_VEHICLE));
            });
            permit_drivers_tv.setText(items.get(position));
            return view;
        }
    }

    /**
     * Manager list adapter. Its remove button edits fms and fmIdList only; the names shown come
     * from a list built for each refresh in MESSAGE_UPDATE_FM.
     */
    public class FMListAdapter extends BaseAdapter {
        private List<String> items;
        private Context mContext;

        public FMListAdapter(List<String> datas, Context context) {
            items = datas;
            mContext = context;
        }

        @Override
        public int getCount() {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_delete_driver, null);
            TextView permit_drivers_tv = view.findViewById(R.id.permit_drivers);
            ImageView removeBtn = view.findViewById(R.id.remove);
            removeBtn.setImageResource(R.drawable.ic_remove_circle);
            // Records the manager id as deleted, drops it from the pending adds, and removes the
            // same index from fms and fmIdList before the refresh rebuilds the names.
            removeBtn.setOnClickListener(v -> {
                if (!fmIdDel.contains(fmIdList.get(position)))
                    fmIdDel.add(fmIdList.get(position));
                fmIdAdd.remove(fmIdList.get(position));
                fms.remove(position);
                fmIdList.remove(position);
                mUpdateFleetBean.setdelFleetManager(fmIdDel);
                mUpdateFleetBean.setaddFleetManager(fmIdAdd);
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_FM));
            });
            permit_drivers_tv.setText(items.get(position));
            return view;
        }
    }

    /**
     * Row holder for the manager, vehicle and driver lists; the ListView inside is filled by the
     * handler, not by setData.
     */
    class ShowListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView add;

        TextView item;
        private ListView listView;

        public ShowListHolder(View itemView, final Context context) {
            super(itemView);
            add = itemView.findViewById(R.id.add);
            item = itemView.findViewById(R.id.fleet_item);
            listView = itemView.findViewById(R.id.listView);

        }

        /**
         * Sets the title from the row position and wires the add button for that position.
         */
        public void setData(final int idx) {
            if (idx == ITEM_INFO.ITEM_MANAGER.ordinal())
                item.setText(R.string.administrator);
            if (idx == ITEM_INFO.ITEM_VEHICLE.ordinal())
                item.setText(R.string.vehicle);
            if (idx == ITEM_INFO.ITEM_DRIVER.ordinal())
                item.setText(R.string.driver);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each picker opens only after its own query result is in, so the picker never
                    // starts from a half-filled list. The manager picker receives the current fms.
                    if (idx == ITEM_INFO.ITEM_MANAGER.ordinal() && fleetReady) {
                        Intent intent = new Intent(UpdateFleetActivity.this, FleetManagerListActivity.class);
                        intent.putExtra("Manager", (Serializable) fms);
                        startActivityForResult(intent, RC_SELECT_FM);
                    }
                    // The vehicle picker is asked for unassigned vehicles and is not given the
                    // current list.
                    if (idx == ITEM_INFO.ITEM_VEHICLE.ordinal() && vehicleReady) {
                        Intent intent = new Intent(getBaseContext(), UnPermitVehicleListActivity.class);
                        intent.putExtra("GetUnassignedVehicle", true);
                        startActivityForResult(intent, RC_SELECT_VEHICLE);
                    }
                    if (idx == ITEM_INFO.ITEM_DRIVER.ordinal() && driverReady) {
                        Intent intent = new Intent(UpdateFleetActivity.this, UnAssignedDriverListActivity.class);
                        // The current drivers are passed only when there is at least one; the
                        // fleet id is always passed.
                        if (drivers.size() > 0)
                            intent.putExtra("Driver", (Serializable) drivers);
                        intent.putExtra("FleetId", mFleetBean.getId());
                        startActivityForResult(intent, RC_SELECT_DRIVER);
                    }
                }
            });
        }


        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            switch (view.getId()) {
                case R.id.forward_iv:
                    break;
            }
        }
    }

    /**
     * Read-only company row. The required marker and the forward arrow are hidden, and the text
     * comes from the cached "CompanyName".
     */
    class ShowInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView info;
        private TextView content;
        private ImageView required;
        private ImageView button;
        private Context context;

        public ShowInfoViewHolder(View itemView, final Context context) {
            super(itemView);
            info = itemView.findViewById(R.id.modify_info);
            content = itemView.findViewById(R.id.modify_content);
            required = itemView.findViewById(R.id.required);
            button = itemView.findViewById(R.id.forward_iv);
            this.context = context;
        }

        public void setData() {
            required.setImageDrawable(null);
            button.setVisibility(View.GONE);
            info.setText(R.string.company);
            content.setText(mSp.getString("CompanyName", ""));
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            switch (view.getId()) {
                case R.id.forward_iv:
                    break;
            }
        }
    }

    /**
     * Each creation of this holder starts a background thread that downloads the photo, then hands
     * the bitmap to MESSAGE_SHOW_PHOTO for display on the handler's thread.
     */
    class ShowPhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView photo;
        private ImageView forward_iv;

        public ShowPhotoHolder(View itemView, final Context context) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
            forward_iv = itemView.findViewById(R.id.forward_iv);
            new Thread() {
                @Override
                public void run() {
                    Message message = mHandler.obtainMessage(MESSAGE_SHOW_PHOTO);
                    // Uses the fleet's stored photo path until a new upload has set PicPath, after
                    // which it shows the uploaded key.
                    if (mUpdateFleetBean.getPicPath() == null) {
                        message.obj = DownloadImageResource.getBitmap(mFleetBean.getPicPath());
                    } else {
                        message.obj = DownloadImageResource.getBitmap(mUpdateFleetBean.getPicPath());
                    }
                    mHandler.sendMessage(message);
                }
            }.start();
        }

        public void setData(final int idx) {

        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            switch (view.getId()) {
                case R.id.forward_iv:
                    break;
            }
        }
    }

    /**
     * Text-entry row; only position 1, the fleet name, gets this type from getItemViewType.
     */
    class ShowEditViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView info;
        private EditText input;
        private TextView unit;
        private ImageView required;
        private Context context;

        public ShowEditViewHolder(View itemView, final Context context) {
            super(itemView);
            info = itemView.findViewById(R.id.modify_info);
            input = itemView.findViewById(R.id.input);
            unit = itemView.findViewById(R.id.unit);
            required = itemView.findViewById(R.id.required);
            this.context = context;
        }

        public void setData(final int idx) {
            // Shows the required marker and unit view; the remark branch below clears the marker
            // again.
            required.setImageDrawable(getDrawable(R.drawable.ico_required));
            unit.setVisibility(View.VISIBLE);
            if (idx == ITEM_INFO.ITEM_FLEET_NAME.ordinal()) {
                info.setText(R.string.fleet_name);
                // Caps the fleet name at 15 characters before the character filter runs.
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                if (mUpdateFleetBean.getFleetName() == null || mUpdateFleetBean.getFleetName().length() == 0)
                    input.setHint(R.string.please_enter_fleet_name);
                else
                    input.setText(mUpdateFleetBean.getFleetName());
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Filtering the text and writing it back fires this watcher again with the
                        // filtered text. Example: "ab#c" becomes "abc" with a toast, and the
                        // second pass stores "abc" in the bean. An empty field only shows a toast.
                        String editable = input.getText().toString();
                        String str = stringFilter(editable, "[^A-Za-z0-9-\u4e00-\u9fa5]");
                        if (editable.isEmpty()) {
                            FMApplication.showToast(getString(R.string.please_enter_fleet_name));
                        } else if (!editable.equals(str)) {
                            input.setText(str);
                            input.setSelection(str.length());
                            FMApplication.showToast(getString(R.string.input_rule1));
                        } else
                            mUpdateFleetBean.setFleetName(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
            // Remark branch: no required marker, a 100-character cap, and the fleet's stored
            // remark shown as text when present.
            if (idx == ITEM_INFO.ITEM_REMARK.ordinal()) {
                required.setImageDrawable(null);
                info.setText(R.string.remark);
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                if (mFleetBean.getRemark() == null || mFleetBean.getRemark().length() == 0)
                    input.setHint(R.string.remind_input_remark);
                else
                    input.setText(mFleetBean.getRemark());
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        mUpdateFleetBean.setRemark(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            switch (view.getId()) {
                case R.id.forward_iv:
                    break;
            }
        }
    }

    /**
     * Remark row with a live character counter. What it holds is what the save sends as Remark;
     * onCreate copies only id, name and company into the bean.
     */
    class ShowRemarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final EditText remark;
        private final TextView num_remind;
        private int number = 0;

        public ShowRemarkViewHolder(View itemView) {
            super(itemView);
            remark = itemView.findViewById(R.id.remark);
            num_remind = itemView.findViewById(R.id.num);
            // The counter starts at 0 over the max read from the remark_max_length_1 integer
            // resource; the EditText is not filled with the fleet's existing remark.
            num_remind.setText(number + "/" + mContext.getResources().getInteger(R.integer.remark_max_length_1));
        }

        @SuppressLint("ResourceType")
        public void setData() {
            remark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // The length is taken here and shown in afterTextChanged. Example: typing
                    // "abc" makes the counter read "3/" followed by the max.
                    mUpdateFleetBean.setRemark(s.toString());
                    number = s.length();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    num_remind.setText(number + "/" + mContext.getResources().getInteger(R.integer.remark_max_length_1));
                }
            });
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            switch (view.getId()) {
                case R.id.forward_iv:
                    break;
            }
        }
    }

    /**
     * Ordinals are the fixed row positions 0 to 6. getItemCount depends on ITEM_DRIVER being last,
     * and many branches compare positions against these ordinals.
     */
    private enum ITEM_INFO {
        ITEM_PHOTO, ITEM_FLEET_NAME, ITEM_COMPANY, ITEM_REMARK, ITEM_MANAGER, ITEM_VEHICLE, ITEM_DRIVER
    }

    /**
     * Splits managers into three groups by the first character of the user name — letters, then
     * digits, then all others — and sorts each group. Character.isUpperCase and isLowerCase are
     * Unicode-aware, so non-ASCII letters count as letters.
     */
    public static List<FleetBean.FleetManager> sortUserInfos(@NonNull List<FleetBean.FleetManager> userBeanList) {
        List<FleetBean.FleetManager> sortedUserBeanList = userBeanList;

        List<FleetBean.FleetManager> letterUserBeanList = new ArrayList<>();
        List<FleetBean.FleetManager> digitUserBeanList = new ArrayList<>();
        List<FleetBean.FleetManager> chineseUserBeanList = new ArrayList<>();
        for (int i = 0; i < userBeanList.size(); i++) {
            FleetBean.FleetManager userBean = userBeanList.get(i);
            // Managers with a null or empty name go into no group, so on API N and above they are
            // dropped from the result.
            if (null != userBean.getUserName() && !userBean.getUserName().isEmpty()) {
                if (Character.isUpperCase(userBeanList.get(i).getUserName().charAt(0)) ||
                        (Character.isLowerCase(userBeanList.get(i).getUserName().charAt(0)))) {
                    letterUserBeanList.add(userBeanList.get(i));
                } else if (Character.isDigit(userBeanList.get(i).getUserName().charAt(0))) {
                    digitUserBeanList.add(userBeanList.get(i));
                } else {
                    chineseUserBeanList.add(userBeanList.get(i));
                }
            }
        }

        // Below API N the input list is returned as it is, unsorted and with every entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // When the first characters differ by exactly 32, as with 'B' and 'b', the comparison
            // is case-sensitive, so "Bob" comes before "bob". Otherwise it ignores case: "alice"
            // vs "Bob" compares "alice" with "bob", so alice comes first.
            List<FleetBean.FleetManager> sortedletterUserBeanList = letterUserBeanList.stream().sorted(Comparator.comparing(FleetBean.FleetManager::getUserName, (s1, s2) -> {
                if (Math.abs(s1.charAt(0) - s2.charAt(0)) == 32) {
                    return s1.compareTo(s2);
                }
                return s1.toLowerCase().compareTo(s2.toLowerCase());
            })).collect(Collectors.toCollection(LinkedList::new));

            List<FleetBean.FleetManager> sorteddigitUserBeanList = digitUserBeanList.stream().sorted(Comparator.comparing(FleetBean.FleetManager::getUserName))
                    .collect(Collectors.toCollection(LinkedList::new));
            List<FleetBean.FleetManager> sortedchineseUserBeanList = chineseUserBeanList.stream().sorted(Comparator.comparing(FleetBean.FleetManager::getUserName)).collect(Collectors.toCollection(LinkedList::new));

            // The letter group's LinkedList becomes the result, and the digit and other groups are
            // appended after it in that order.
            sortedUserBeanList = sortedletterUserBeanList;
            sortedUserBeanList.addAll(sorteddigitUserBeanList);
            sortedUserBeanList.addAll(sortedchineseUserBeanList);
        }

        return sortedUserBeanList;
    }

    /**
     * Starts the upload chain: credentials request, then S3 transfer, then onStateChanged. Each
     * failure path ends in abandonUpload so a waiting save is released.
     */
    private void getCredentials() {
        String token = mSp.getString("token", "");
        // Only when this permission check passes is the credentials request sent; otherwise a
        // toast shows and the upload is abandoned.
        boolean isAdmin = PermissionUtil.isAdminEnabled(600);
        if (isAdmin) {
            HashMap<String, Object> params = null;
            if (true) {
                params = new HashMap<>();
                // The request body names the purpose as "Fleet".
                params.put("Purpose", "Fleet");
            }

            HttpManager.getInstance().post(HttpAPI.getCredentials(), mCredentialsHttpListener, params, token);
        } else {
            FMApplication.showToast("mismatch role " + isAdmin + " , expect admin");
            abandonUpload();
        }

    }

    /**
     * Serves the seven fixed rows by mapping each position to a holder type; it has no data list
     * of its own.
     */
    public class VehicleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;

        public VehicleRecyclerAdapter(Context context) {
            mContext = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                          int viewType) {
            // Each ITEM_TYPE ordinal selects one layout and holder. getItemViewType maps positions
            // 0 to 6 onto these five types, so the null return is reached only for a type outside
            // them.
            if (viewType == ITEM_TYPE.ITEM_TYPE_LIST.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.item_add_fleet_manager, parent, false);
                RecyclerView.ViewHolder viewHolder = new ShowListHolder(view, mContext);
                return viewHolder;
            }
            if (viewType == ITEM_TYPE.ITEM_TYPE_EDIT.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.item_maintenance_edit, parent, false);
                RecyclerView.ViewHolder viewHolder = new ShowEditViewHolder(view, mContext);
                return viewHolder;
            }
            if (viewType == ITEM_TYPE.ITEM_TYPE_PHOTO.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.item_photo, parent, false);
                RecyclerView.ViewHolder viewHolder = new ShowPhotoHolder(view, mContext);
                return viewHolder;
            }
            if (viewType == ITEM_TYPE.ITEM_TYPE_INFO.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.item_maintenance, parent, false);
                RecyclerView.ViewHolder viewHolder = new ShowInfoViewHolder(view, mContext);
                return viewHolder;
            }
            if (viewType == ITEM_TYPE.ITEM_TYPE_REMARK.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.item_remark_edit, parent, false);
                RecyclerView.ViewHolder viewHolder = new ShowRemarkViewHolder(view);
                return viewHolder;
            }
            return null;
        }

        /**
         * Passes the position only to the holders whose content depends on it; the company and
         * remark holders bind the same way every time.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ShowListHolder) {
                ((ShowListHolder) holder).setData(position);
            }
            if (holder instanceof ShowEditViewHolder) {
                ((ShowEditViewHolder) holder).setData(position);
            }
            if (holder instanceof ShowPhotoHolder) {
                ((ShowPhotoHolder) holder).setData(position);
            }
            if (holder instanceof ShowInfoViewHolder) {
                ((ShowInfoViewHolder) holder).setData();
            }
            if (holder instanceof ShowRemarkViewHolder) {
                ((ShowRemarkViewHolder) holder).setData();
            }
        }

        /**
         * Row map: 0 photo, 1 name edit, 2 company info, 3 remark, 4 to 6 the manager, vehicle and
         * driver lists. The -1 return covers positions outside ITEM_INFO.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == ITEM_INFO.ITEM_FLEET_NAME.ordinal()) {
                return ITEM_TYPE.ITEM_TYPE_EDIT.ordinal();
            } else if (position == ITEM_INFO.ITEM_MANAGER.ordinal() ||
                    position == ITEM_INFO.ITEM_DRIVER.ordinal() ||
                    position == ITEM_INFO.ITEM_VEHICLE.ordinal()) {
                return ITEM_TYPE.ITEM_TYPE_LIST.ordinal();
            } else if (position == ITEM_INFO.ITEM_PHOTO.ordinal()) {
                return ITEM_TYPE.ITEM_TYPE_PHOTO.ordinal();
            } else if (position == ITEM_INFO.ITEM_COMPANY.ordinal()) {
                return ITEM_TYPE.ITEM_TYPE_INFO.ordinal();
            } else if (position == ITEM_INFO.ITEM_REMARK.ordinal()) {
                return ITEM_TYPE.ITEM_TYPE_REMARK.ordinal();
            }
            return -1;
        }

        @Override
        public int getItemCount() {
            // ITEM_DRIVER is the last constant, so this gives 7 rows.
            return ITEM_INFO.ITEM_DRIVER.ordinal() + 1;
        }
    }
}
