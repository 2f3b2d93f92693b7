/*
 * Shows the signed-in user's account as an eleven-row list and lets the user edit the name, email,
 * mobile, password and avatar. VehicleRecyclerAdapter maps each fixed row position to a view type
 * and holder, and the holders fill their rows from a UserBean. Editable rows start other
 * activities, whose results come back through onActivityResult and are written into visible rows
 * via mHandler. A new avatar goes from the camera or gallery through a crop step to
 * getCredentials, which uploads it to S3 with temporary session credentials. On COMPLETED,
 * onStateChanged sends a PUT with the new picture key, and the response rebuilds the list and the
 * stored user info.
 */
package com.pelvevan.forklift.management.user;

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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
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
import com.amazonaws.regions.Region;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.common.CropPhoto;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.PermissionUtil;
import com.pelvevan.forklift.utils.ImageUtils;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ModifyUserInfoActivity extends BaseActivity implements TransferListener {
    /**
     * Static, so every instance shares it; assigned in onCreate before the list is bound, because
     * row binding and getCredentials read the token and the cached CompanyName from it.
     */
    static SharedPreferences mSp = null;
    private static final String TAG = "ModifyUserInfoActivity";
    /**
     * Message codes for mHandler; it also handles the literal codes 1101 and 1121 for the company
     * query, so new codes must avoid those values.
     */
    private static final int MESSAGE_JOB_DONE = 1;
    private static final int MESSAGE_JOB_START = 2;
    private static final int MESSAGE_DATASET_SWAP = 3;
    private static final int MESSAGE_UPDATE_INFO = 4;
    private static final int MESSAGE_SHOW_PHOTO = 5;
    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult; they are a
     * separate number space from the handler codes above, so equal values do not clash.
     */
    private static final int RC_TAKE_PHOTO = 1;
    private static final int RC_CHOOSE_PHOTO = 0;
    private static final int CROP_PHOTO_REQUEST_CODE = 3;
    private static final int RC_MODIFY_INFO = 2;
    private static final int RC_MODIFY_PASSWORD = 4;
    private static final int RC_MODIFY_MOBILE = 5;
    /**
     * Adapter positions of the rows; getItemCount returns 11, so 0 through 10 each name exactly
     * one row. The handler also uses literal 1 for the avatar row and literal 6 for the company
     * row, so renumbering these needs those literals changed too.
     */
    private  final static  int ITEM_LOGIN_ID = 0;
    private  final static  int ITEM_AVATAR = 1;
    private   final static int ITEM_NAME = 2;
    private   final static int ITEM_PHONE = 3;
    private  final static int ITEM_EMAIL = 4;
    private   final static int ITEM_PASSWORD = 5;
    private  final static int ITEM_COMPANY = 6;
    private  final static int ITEM_EMP = 7;
    private  final static int ITEM_ROLE = 8;
    private  final static int ITEM_FLEET_MANAGER = 9;
    private  final static int ITEM_FLEET_BELONG = 10;
    /**
     * Extra key for the row label; the text row click uses the literal "index", which has the same
     * value, and RC_MODIFY_INFO results are read back with this key.
     */
    public final static String KEY_INDEX="index";
    /**
     * Handles the PUT response after an upload: parses the updated user, refreshes the list and
     * hides the progress bar.
     */
    private HttpManager.HttpListener mUserHttpListener = null;
    /**
     * Handles the credentials response and starts the S3 upload of photoFile.
     */
    private HttpManager.HttpListener mCredentialsHttpListener = null;
    private ProgressBar mProgressBar = null;
    private Context mContext;
    @BindView(R.id.info_list)
    RecyclerView mInfo_rv;
    @BindView(R.id.img_back)
    ImageView mBack_iv;
    @BindView(R.id.title)
    TextView   mTitle;
    private UserBean mUserBean = null;
    /**
     * Bucket and Region are filled from the credentials response once the upload has started.
     */
    String  Bucket;
    Region Region;
    Intent intent;
    /**
     * imageUri is the FileProvider URI of the source picture handed to the crop step; outputUri is
     * the file the crop step writes to.
     */
    Uri   imageUri ;
    Uri   outputUri ;
    /**
     * The file to upload; it is set by the camera button or a gallery pick, then replaced by the
     * cropped output before getCredentials runs.
     */
    File photoFile;
    /**
     * Object key of the uploaded avatar; it is sent as PicPath in the PUT once the transfer
     * completes.
     */
    String photoKey;
    /**
     * Written while the role row (position 8) binds and read while the fleet-manager row (position
     * 9) binds. If row 9 binds first, this is still "", and that row shows the no-authority text.
     */
    String roleNames = "";
    private PopupWindow popupWindow;
    private BaseHttpHelper mCompanyQueryHttpHelper;


    /**
     * Butter Knife binds this to the back arrow, so the arrow behaves like the system back key.
     */
    @OnClick({R.id.img_back})
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            onBackPressed();
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here: views and mSp are set up before the listeners, and both are
        // needed before getUserBean binds rows that read mSp and start requests.
        super.onCreate(savedInstanceState);
        /*!Set up user edit interface*/
        setContentView(R.layout.activity_account_info);
        mProgressBar  = (ProgressBar)findViewById(R.id.down_progress);
        mSp = getSharedPreferences("VIA_Mobile", Context.MODE_PRIVATE);
        mTitle.setText(R.string.modify_info);
        // This base context is what the adapter, TransferUtility and FileProvider7 get, and it is
        // what the row Intents are built with.
        mContext = getBaseContext();
        initRecyclerView(mContext);
        // Asks for camera and storage access up front, because the camera button writes into
        // DCIM/Camera and the crop step writes output.jpg to external storage.
        ActivityCompat.requestPermissions(this,new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

        // Expects a response with Bucket, Region, Key and a Credentials entry. Any missing field
        // or parse error lands in the inner catch, which only hides the progress bar.
        mCredentialsHttpListener = new HttpManager.HttpListener() {
            @Override
            public void update(double totalBytes, boolean done) {

            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                try {
                    String responseStr = responseBody.string();
                    try {
                        JSONObject jsonObject=new JSONObject(responseStr);
                        String Credentials=  jsonObject.getString("Credentials");
                        // The Credentials entry is read as text and parsed again as its own
                        // object, which holds the three session values.
                        JSONObject jsonCredentials=new JSONObject(Credentials);
                        BasicSessionCredentials credentials = new BasicSessionCredentials(jsonCredentials.getString("AccessKeyId"),jsonCredentials.getString("SecretAccessKey"),jsonCredentials.getString("SessionToken"));
                        AmazonS3 mClient = new AmazonS3Client(credentials,RegionUtils.getRegion(jsonObject.getString("Region")));
                        // The client uses the returned temporary session credentials and region,
                        // so no long-lived keys are kept in the app.
                        TransferUtility transferUtility = TransferUtility.builder()
                                .defaultBucket(jsonObject.getString("Bucket"))
                                .context(mContext)
                                .s3Client(mClient) // set the S3 client
                                .build();
                        // TransferUtility needs this network-loss handler set up before transfers,
                        // so they can pause and resume when connectivity changes.
                        TransferNetworkLossHandler.getInstance(mContext);

                        // The server prefix is joined directly to "photo.jpg": for example, Key
                        // "users/42/" gives "users/42/photo.jpg", so any separator must come from
                        // the server.
                        photoKey=jsonObject.getString("Key") +"photo.jpg";
                        TransferObserver observer = transferUtility.upload(photoKey,photoFile);
                        // Transfer progress comes back to this activity's onStateChanged, which
                        // goes on to the profile update.
                        observer.setTransferListener(ModifyUserInfoActivity.this);
                        Bucket = jsonObject.getString("Bucket");
                        Region = RegionUtils.getRegion(jsonObject.getString("Region"));

                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ResponseBody responseBody, int errorCode) {

            }
        };

        // Receives the user returned by the PUT in onStateChanged, and it sends MESSAGE_JOB_DONE
        // after every successful response, parsed or not.
        mUserHttpListener = new HttpManager.HttpListener() {
            @Override
            public void update(double totalBytes, boolean done) {
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                try {
                    String json = responseBody.string();
                    mUserBean = parseUserInfo(json);
                    if (mUserBean != null) {
                        // The adapter swap goes through mHandler because the handler was created
                        // on the main thread, and views may only be changed there.
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_DATASET_SWAP));
                        FMApplication.setUserInfo(mUserBean);
                        // Tells other screens that the avatar path changed, so they can reload it.
                        postMessageEvent(new MessageEvent("PhotoUpdate", mUserBean.getPicPath()));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE));
            }

            @Override
            public void onFailure(ResponseBody responseBody, int errorCode) {
                Log.d(TAG, "User fail " + errorCode);
            }
        };
        // The company name is fetched only when no name is cached; the handler's 1121 case stores
        // it, so later visits skip the request.
        if (mSp.getString("CompanyName", "").equals("")) {
                mCompanyQueryHttpHelper = (BaseHttpHelper) BaseHttpHelper.newInstance(138, mHandler);
                // request the company name
                mHandler.sendMessage(mHandler.obtainMessage(1101));
            }
        // Shows the cached user at once; the upload path later replaces it with the server's copy.
        getUserBean();

    }

    @Override
    public void onStateChanged(int id, TransferState state) {
        // Only COMPLETED goes on to the profile update; FAILED is logged and every other state is
        // ignored.
        if (state == TransferState.COMPLETED) {
            String token;
            SharedPreferences sp = mSp;
            // With no preferences, the token is null and the PUT is sent without one.
            token = (sp != null) ?sp.getString("token", null):null;
            // Cleared so that after the PUT it holds only the parsed server response; the adapter
            // keeps its own reference, so the list on screen is not affected meanwhile.
            mUserBean = null;
            HashMap<String, Object>  params=new HashMap<String, Object>();
            params.put("PicPath",photoKey);
            // Id comes from the app-wide user info, not from mUserBean, which was just cleared.
            params.put("Id", FMApplication.getUserInfo().getId());
            HttpManager.getInstance().put(HttpAPI.getUserUrl(), mUserHttpListener,params, token);

        }
        if(state == TransferState.FAILED) {
            Log.e(TAG,"TransferState.FAILED");
        }
    }

    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

    }

    @Override
    public void onError(int id, Exception ex) {

    }

    /**
     * Needs the bound view to be a SwipeRecyclerView, because every setup call below casts it.
     * Item dragging and swiping are switched off, and taps reaching the item listener are only
     * logged; the real row actions are set on each holder's itemView in onCreateViewHolder.
     */
    private  void initRecyclerView(Context context){

        if (null !=mInfo_rv) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mInfo_rv.setHasFixedSize(true);
            // The orientation argument 1 is LinearLayout.VERTICAL, so a divider is drawn between
            // stacked rows.
            DividerItemDecoration did = new DividerItemDecoration(this,1);
            did.setDrawable(getDrawable(R.drawable.shape_divider));
            mInfo_rv.addItemDecoration(did);
            ((SwipeRecyclerView) mInfo_rv).setLayoutManager(layoutManager);

            SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(@NonNull SwipeMenu swipeLeftMenu, @NonNull SwipeMenu swipeRightMenu, int position) {
                    // A menu item is built for each row, but it is never added to either swipe
                    // menu, so swiping shows no delete button.
                    SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                            .setBackground(R.color.yellow)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setText(R.string.delete)
                            .setWidth(70);
                }
            };
            ((SwipeRecyclerView) mInfo_rv).setSwipeMenuCreator(mSwipeMenuCreator);
            ((SwipeRecyclerView) mInfo_rv).setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    Log.e(TAG,"onItemClick");
                }
            });
            ((SwipeRecyclerView) mInfo_rv).setClickable(false);
            ((SwipeRecyclerView) mInfo_rv).setOnItemMenuClickListener((SwipeMenuBridge menuBridge, int adapterPosition) -> {
                    menuBridge.closeMenu();
                    int direction = menuBridge.getDirection();
                    int menuPosition = menuBridge.getPosition();
                    Log.d(TAG,"item direction " + direction + " menuPosition " +menuPosition + " inPos" + adapterPosition);
            });
            ((SwipeRecyclerView) mInfo_rv).setLongPressDragEnabled(false);
            ((SwipeRecyclerView) mInfo_rv).setItemViewSwipeEnabled(false);
        }
    }
    /**
     * Built as a field initializer while the activity is constructed on the main thread, so it
     * runs on the main looper. It is where the download thread and the HTTP callbacks apply their
     * results to views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_JOB_DONE:
                    mProgressBar.setVisibility(View.GONE);
                    break;
                case MESSAGE_JOB_START:
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_DATASET_SWAP:
                    // swapAdapter with true drops and recycles the existing row views, so every
                    // row binds again from the new bean, and the avatar download starts again.
                    VehicleRecyclerAdapter adapter = new VehicleRecyclerAdapter(mUserBean, mContext);
                    mInfo_rv.swapAdapter(adapter, true);
                    break;
                case 1101:{
                    String token = FMApplication.getSharedPreferences().getString("token", null);
                    // The token is read from the app-wide preferences here, not from mSp.
                    BaseHttpHelper.queryCompanyInfo(mCompanyQueryHttpHelper, token);
                }
                    break;
                case MESSAGE_UPDATE_INFO: {
                    // arg1 is the row position and obj the new text. Only a row that is laid out
                    // gets updated, and mUserBean is not changed, so a later rebind shows the
                    // bean's value.
                    int val = msg.arg1;
                    String userInfo = (String) msg.obj;
                    View view = mInfo_rv.getLayoutManager().findViewByPosition(val);
                    if (null != view) {
                        TextView tv = (TextView) view.findViewById(R.id.modify_content);
                        tv.setText(userInfo);

                    }
                    break;
                }
                case MESSAGE_SHOW_PHOTO: {
                    // Position 1 is the avatar row. If that row is not laid out, the bitmap is
                    // dropped, but the progress bar is still hidden.
                    View view = mInfo_rv.getLayoutManager().findViewByPosition(1);
                    if (null == view) {
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE));
                        break;
                    }
                    ImageView photoView =  view.findViewById(R.id.photo);
                    Bitmap bit_map = (Bitmap) msg.obj;
                    if (null != bit_map)
                        photoView.setImageBitmap(bit_map);
                    else
                        photoView.setImageResource(R.drawable.driver_avatar);
                    // Tapping the avatar opens a full-screen dialog on a black background showing
                    // the same bitmap, or the default avatar when there is none; tapping the image
                    // closes it.
                    photoView.setOnClickListener(
                            v->{
                                Dialog imageDialog = new Dialog(ModifyUserInfoActivity.this);
                                ImageView imageView = new ImageView(ModifyUserInfoActivity.this);
                                if (null != bit_map)
                                    imageView.setImageBitmap(bit_map);
                                else
                                    imageView.setImageResource(R.drawable.driver_avatar);

                                imageDialog.setContentView(imageView);
                                imageDialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
                                imageDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                                imageDialog.show();
                                imageView.setOnClickListener(vv -> imageDialog.cancel());
                            }
                    );
                    // This is the usual path that hides the progress bar shown by getUserBean,
                    // once the avatar row has its image.
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE));
                    break;
                }
                case 1121:{
                    // company name query result
                    if (msg.arg1 == 1) {
                        mSp.edit().putString("CompanyName", (String) msg.obj).apply();
                        View view = mInfo_rv.getLayoutManager().findViewByPosition(6);
                        if (null != view) {
                            TextView tv = (TextView) view.findViewById(R.id.fixed_content);
                            tv.setText((String) msg.obj);
                        }
                    }
                    break;
                }
                default:
                    break;

            }
        }
    };

    /**
     * Static holder for the avatar row: it only sets the label, since the image is filled in by
     * MESSAGE_SHOW_PHOTO and taps go to the listener set in onCreateViewHolder.
     */
    static class PhotoInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView adminName;
        public PhotoInfoViewHolder(View itemView,Context context) {
            super(itemView);
            adminName=itemView.findViewById(R.id.modify_photo);
        }

        public void setData() {
                adminName.setText(R.string.update_face);

        }

        @Override
        public void onClick(View view) {

        }
    }
    /**
     * An inner class, so it can use the activity's getString, getColor, mSp and roleNames. It
     * serves the read-only rows, and setData checks the position to choose what to show.
     */
    class FixedAccountInfoViewHolder extends RecyclerView.ViewHolder{
        private TextView accoutName;
        private TextView adminName;
        private int index;
        private Handler handler;
        public FixedAccountInfoViewHolder(View itemView,Context context) {
            super(itemView);
            accoutName=itemView.findViewById(R.id.fixed_info);
            adminName=itemView.findViewById(R.id.fixed_content);



        }

        /**
         * Positions without a branch here leave the views as they are.
         */
        public void setData(UserBean userBean,int position) {
            if (position == ITEM_LOGIN_ID) {
                accoutName.setText(R.string.login_account);
                adminName.setText(userBean.getLoginId());
            }
            if (position == ITEM_ROLE) {
                accoutName.setText(R.string.role);
                roleNames = "";
                // Each role shows as the system-manager text when its name equals the given
                // literal, and as the fleet-manager text otherwise, joined with a full-width
                // comma. For example, roles [that literal, "X"] give system_manager + "， " +
                // fleet_manager; null roles give "".
                for (int i = 0;userBean.getRoles() != null && i < userBean.getRoles().size();i++) {
                    if (i < userBean.getRoles().size() - 1 ) {
                        if (userBean.getRoles().get(i).getRoleName().equals("系统管理员"))
                            roleNames = roleNames + getString(R.string.system_manager) + "， ";
                        else
                            roleNames = roleNames + getString(R.string.fleet_manager) + "， ";
                    }
                    else {
                        if (userBean.getRoles().get(i).getRoleName().equals("系统管理员"))
                            roleNames = roleNames + getString(R.string.system_manager);
                        else
                            roleNames = roleNames + getString(R.string.fleet_manager);
                    }
                }
                // Driver status comes from the app-wide user, not from the bean argument. For
                // example, no roles plus a positive driver flag gives only the driver text.
                if (FMApplication.getUserInfo().getIsDriver() > 0) {
                    if (roleNames.length() > 0) {
                        roleNames = roleNames + "， " + getString(R.string.driver);
                    }
                    else {
                        roleNames = getString(R.string.driver);
                    }
                }
                adminName.setText(roleNames);
                adminName.setTextColor(getColor(R.color.title_dark_grey));

            }
            if (position == ITEM_COMPANY) {
                accoutName.setText(R.string.company_name);
                adminName.setText(mSp.getString("CompanyName", ""));
            }
            if (position == ITEM_EMP) {
                accoutName.setText(R.string.employ_number);
                adminName.setText(userBean.getEmpNo());
            }
            if (position == ITEM_FLEET_MANAGER) {
                accoutName.setText(R.string.fleet_managered);
                String fleetNames = "";
                // The check is a substring match on the role text built for row 8. For example, a
                // fleet manager with fleets A and B shows "A, B", joined with an ASCII comma,
                // unlike the roles row.
                if (roleNames.contains(getString(R.string.system_manager))) {
                    fleetNames = getString(R.string.all_fleets);
                    adminName.setTextColor(getColor(R.color.gray_border));
                }
                else if (roleNames.contains(getString(R.string.fleet_manager))) {
                    if (userBean.getFleets() != null && !userBean.getFleets().isEmpty()) {
                        for (int i = 0;i < userBean.getFleets().size();i++) {

                            if (i < userBean.getFleets().size() - 1) {
                                fleetNames = fleetNames + userBean.getFleets().get(i).getFleetName() + ", ";
                            }
                                else {
                                fleetNames = fleetNames + userBean.getFleets().get(i).getFleetName();
                            }

                        }
                    }
                    else {
                        fleetNames = getString(R.string.none);
                        adminName.setTextColor(getColor(R.color.gray_border));
                    }

                }
                else {
                    adminName.setTextColor(getColor(R.color.gray_border));
                    fleetNames = getString(R.string.no_fleet_management_authority);
                }
                adminName.setText(fleetNames);

            }
            if (position == ITEM_FLEET_BELONG) {
                accoutName.setText(R.string.fleet_owner);
                // Uses the app-wide user. A driver with no fleet name, either null or empty, shows
                // "none" in gray; a non-driver gets the no-driver-role text.
                if (FMApplication.getUserInfo().getIsDriver() > 0) {
                    if (FMApplication.getUserInfo().getDriverFleetName() != null && !FMApplication.getUserInfo().getDriverFleetName().isEmpty())
                    adminName.setText(FMApplication.getUserInfo().getDriverFleetName());
                    else {
                        adminName.setText(R.string.none);
                        adminName.setTextColor(getColor(R.color.gray_border));
                    }
                }
                else {
                    adminName.setText(R.string.no_driver_role);
                    adminName.setTextColor(getColor(R.color.gray_border));
                }
            }
        }

    }
    /**
     * Holder for the editable rows. It fills in the label and the current value, and the row click
     * launching the editor is attached in onCreateViewHolder.
     */
    class ModifyAccountInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView accoutName;
        private TextView adminName;
        public ModifyAccountInfoViewHolder(View itemView,Context context) {
            super(itemView);
            accoutName=itemView.findViewById(R.id.modify_info);
            adminName=itemView.findViewById(R.id.modify_content);
        }
        public void setData(UserBean userBean,int position){

            if (position == ITEM_NAME) {
                accoutName.setText(R.string.name);
                adminName.setText(userBean.getUserName());
            }
            if (position == ITEM_PHONE) {
                accoutName.setText(R.string.mobile);
                adminName.setText(userBean.getMobile());
            }
            if (position == ITEM_PASSWORD) {
                accoutName.setText(R.string.login_password);
                // The password row shows only this fixed mask; the bean's password is never read.
                adminName.setText("XXXXXXXX");
            }
            if (position ==ITEM_EMAIL) {
                accoutName.setText(R.string.email);
                adminName.setText(userBean.getEmail());
            }

        }

        @Override
        public void onClick(View view) {

        }
    }
/**
 * The constants' ordinals are used as view-type ints on both sides, in getItemViewType and in
 * onCreateViewHolder, so reordering them keeps the two in step.
 */
public enum ITEM_TYPE{
        ITEM_TYPE_FIXED_INFO,
        ITEM_TYPE_MODIFY_INFO,
        ITEM_TYPE_MODIFY_MOBILE,
        ITEM_TYPE_MODIFY_PASSWORD,
        ITEM_TYPE_PHOTO
};

/**
 * Builds the eleven account rows from one UserBean, which may be null; the fixed and editable rows
 * then stay blank.
 */
public class VehicleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private UserBean mUserBean;
        private Context mContext;

        public VehicleRecyclerAdapter(UserBean userBean, Context context){
            mUserBean=userBean;
            mContext = context;
        }
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
         // Each view type gets its own layout and holder, and clickable rows get their action
         // here, once per holder rather than on every bind. The final null is never reached,
         // because getItemViewType covers all positions 0 to 10.
         if (viewType == ITEM_TYPE.ITEM_TYPE_FIXED_INFO.ordinal()) {
             View fixedInfoView = getLayoutInflater().inflate(R.layout.fixed_info_item, parent, false);
             RecyclerView.ViewHolder fixHolder = new FixedAccountInfoViewHolder(fixedInfoView,mContext);

             return fixHolder;
         }
         if (viewType == ITEM_TYPE.ITEM_TYPE_MODIFY_INFO.ordinal()) {
             View modifyInfoView = getLayoutInflater().inflate(R.layout.modify_info_item, parent, false);
             RecyclerView.ViewHolder modifyInfoHoldder = new ModifyAccountInfoViewHolder(modifyInfoView,mContext);
             // Sends the row label as "index" and the shown value as "Content"; the result's label
             // is later compared with the name, mobile and email strings to find the row to
             // update.
             modifyInfoHoldder.itemView.setOnClickListener(v -> {
                         intent = new Intent(mContext, ModifySomeInfoActivity.class);
                         intent.putExtra("index", ((TextView) v.findViewById(R.id.modify_info)).getText().toString());
                         intent.putExtra("Content", ((TextView) v.findViewById(R.id.modify_content)).getText().toString());
                         startActivityForResult(intent, RC_MODIFY_INFO);
                     }
             );
             return modifyInfoHoldder;
         }
         if (viewType == ITEM_TYPE.ITEM_TYPE_MODIFY_MOBILE.ordinal()) {
             View modifyInfoView = getLayoutInflater().inflate(R.layout.modify_info_item, parent, false);
             RecyclerView.ViewHolder mobileHolder = new ModifyAccountInfoViewHolder(modifyInfoView,mContext);
             mobileHolder.itemView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     // The result comes back as RC_MODIFY_MOBILE, which always updates the phone
                     // row.
                     intent = new Intent(mContext, ModifyMobileActivity.class);
                     intent.putExtra(KEY_INDEX, ((TextView) view.findViewById(R.id.modify_info)).getText().toString());
                     intent.putExtra("Content", ((TextView) view.findViewById(R.id.modify_content)).getText().toString());
                     startActivityForResult(intent, RC_MODIFY_MOBILE);
                 }
             });
             return mobileHolder;
         }
        if (viewType == ITEM_TYPE.ITEM_TYPE_MODIFY_PASSWORD.ordinal()) {
            View modifyInfoView = getLayoutInflater().inflate(R.layout.modify_info_item, parent, false);
            RecyclerView.ViewHolder modifyInfoHoldder = new ModifyAccountInfoViewHolder(modifyInfoView,mContext);
            modifyInfoHoldder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The password editor gets no extras, and its result is not used.
                    intent = new Intent(mContext, ModifyPasswordActivity.class);
                    startActivityForResult(intent, RC_MODIFY_PASSWORD);
                }
            });
            return modifyInfoHoldder;
        }
         if (viewType == ITEM_TYPE.ITEM_TYPE_PHOTO.ordinal()) {
             View PhotoInfoView = getLayoutInflater().inflate(R.layout.modify_info_photo, parent, false);
             RecyclerView.ViewHolder photoHoldder = new PhotoInfoViewHolder(PhotoInfoView,mContext);
             photoHoldder.itemView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     // Opens the camera/gallery popup that starts the avatar replacement.
                     bottomwindow();
                 }
             });
             return photoHoldder;
         }
        return null;
        }
        /**
         * Holders of each type get their data only when the bean is present. The avatar row starts
         * a new download thread on every bind, which decodes the bitmap off the main thread and
         * posts it as MESSAGE_SHOW_PHOTO. With no bean, the progress bar is hidden directly.
         */
        @Override
        public void onBindViewHolder(@NonNull  RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof ModifyAccountInfoViewHolder){
                if(null != mUserBean ) {
                    ((ModifyAccountInfoViewHolder) holder).setData(mUserBean, position);
                }
            }
            else if(holder instanceof FixedAccountInfoViewHolder){
                if(null != mUserBean ) {
                    ((FixedAccountInfoViewHolder) holder).setData(mUserBean, position);
                }
            }
            else if(holder instanceof PhotoInfoViewHolder){
                new Thread(){
                    public void run() {
                        if (mUserBean != null) {
                            Message message = mHandler.obtainMessage(MESSAGE_SHOW_PHOTO);
                            message.obj = DownloadImageResource.getBitmap(mUserBean.getPicPath());
                            mHandler.sendMessage(message);
                        }
                    }
                }.start();
                if(null != mUserBean ) {
                    ((PhotoInfoViewHolder) holder).setData();
                }
                else {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE));
                }
            }
        }
    /**
     * For example, position 3 gives ITEM_TYPE_MODIFY_MOBILE, and positions 2 and 4 share
     * ITEM_TYPE_MODIFY_INFO; -1 is only returned outside 0 to 10.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == ITEM_LOGIN_ID  || position == ITEM_ROLE || position == ITEM_COMPANY ||  position == ITEM_EMP || position == ITEM_FLEET_MANAGER || position == ITEM_FLEET_BELONG )
            return ITEM_TYPE.ITEM_TYPE_FIXED_INFO.ordinal();
        else if (position == ITEM_AVATAR)
        {
            return ITEM_TYPE.ITEM_TYPE_PHOTO.ordinal();

        }
        else if (position == ITEM_NAME || position == ITEM_EMAIL)
            return ITEM_TYPE.ITEM_TYPE_MODIFY_INFO.ordinal();
        else if (position == ITEM_PHONE)
            return ITEM_TYPE.ITEM_TYPE_MODIFY_MOBILE.ordinal();
        else if (position == ITEM_PASSWORD)
            return ITEM_TYPE.ITEM_TYPE_MODIFY_PASSWORD.ordinal();
        return -1;


    }
        @Override
        public int getItemCount() {
            // One row for each position constant, from ITEM_LOGIN_ID (0) to ITEM_FLEET_BELONG
            // (10).
            return 11;
        }

    }

    /**
     * Wires the popup's three buttons, and each acts only while the popup is showing.
     */
    private void setButtonListeners(LinearLayout layout) {
        TextView camera = (TextView) layout.findViewById(R.id.camera);
        TextView gallery = (TextView) layout.findViewById(R.id.gallery);
        TextView cancel = (TextView) layout.findViewById(R.id.cancel);
        camera.setOnClickListener(view -> {
            if (popupWindow != null && popupWindow.isShowing()) {
            Intent intentToTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Each capture overwrites photo.jpeg in DCIM/Camera. The FileProvider URI lets the
            // camera app write there, and RC_TAKE_PHOTO later crops from imageUri.
            File fileDir = new File( Environment.getExternalStorageDirectory() + File.separator + "DCIM/Camera" + File.separator );
            if(!fileDir.exists())
                fileDir.mkdirs();
                photoFile  = new File(fileDir, "photo.jpeg");
                imageUri = FileProvider7.getUriForFile(mContext, photoFile);
                intentToTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intentToTakePhoto, RC_TAKE_PHOTO);

            popupWindow.dismiss();
                }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                // The picked image's URI comes back in the RC_CHOOSE_PHOTO result, which resolves
                // it to a file path.
                Intent intentToPickPic = new Intent(Intent.ACTION_PICK, null);
                intentToPickPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                    startActivityForResult(intentToPickPic, RC_CHOOSE_PHOTO);
                popupWindow.dismiss();

                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        });
    }

    /**
     * Dims the activity window behind the popup, at 0.5 while it shows and back to 1 when it is
     * dismissed.
     */
    public void backgroundAlpha(float bgAlpha)  {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    void bottomwindow(){
        // A new popup is built only when none is showing, so repeated taps on the avatar row do
        // not stack popups.
        if (null == popupWindow ||  true != popupWindow.isShowing()) {

            LinearLayout pop_view = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.window_popup, null);

            popupWindow = new PopupWindow(pop_view,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            LayoutInflater inflater = LayoutInflater.from(this);
            View rootview = inflater.inflate(R.layout.activity_account_info, null);

            // Being focusable and touchable outside lets a tap outside dismiss the popup, which
            // runs the dismiss listener and restores the window alpha.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
            setButtonListeners(pop_view);
            backgroundAlpha(0.5f);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    backgroundAlpha(1f);
                }
            });
        }

    }

    /**
     * Checks the text with org.json, then maps it onto UserBean with fastjson. Any failure returns
     * null, which callers treat as no update.
     */
    private UserBean parseUserInfo(String infos) {
        UserBean userBean = null;
        try {
            JSONObject jsonObject = new JSONObject(infos);
            userBean = JSON.parseObject(jsonObject.toString(), UserBean.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return userBean;
    }
    /**
     * Shows the progress bar and binds the cached app-wide user; the bar is hidden later through
     * MESSAGE_JOB_DONE from the avatar row's bind.
     */
    private void getUserBean() {
        mProgressBar.setVisibility(View.VISIBLE);
        mUserBean = FMApplication.getUserInfo();
        VehicleRecyclerAdapter adapter = new VehicleRecyclerAdapter(mUserBean, mContext);


        mInfo_rv.swapAdapter(adapter, true);

    }
    /**
     * Goes ahead only when PermissionUtil.isAdminEnabled(600) is true; otherwise a toast is shown
     * and nothing is uploaded. The request asks for credentials with Purpose "User", and a missing
     * token is sent as "".
     */
    private void getCredentials() {
        String token = mSp.getString("token", "");
        boolean valid = PermissionUtil.isAdminEnabled(600);
        if (valid ) {

            boolean putEmpty=true;
            HashMap<String, Object> params = null;
            if(putEmpty){
                params=new HashMap<String, Object>();
                params.put("Purpose","User");
            }
            mProgressBar.setVisibility(View.VISIBLE);
            HttpManager.getInstance().post(HttpAPI.getCredentials(),
                    mCredentialsHttpListener,params, token);
        } else {
            FMApplication.showToast("mismatch role " + valid + " , expect admin");
        }
    }

    /**
     * Avatar flow: a gallery pick or camera capture leads to the crop step, and a successful crop
     * leads to getCredentials and the upload. Edit results are posted to mHandler to update the
     * matching row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_CHOOSE_PHOTO:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        // A URI that cannot be resolved to a file path ends the flow without
                        // cropping.
                        String picturePath = ImageUtils.getDataPath(this, selectedImage);
                        if (picturePath == null)
                            break;
                        photoFile = new File(picturePath);
                        imageUri = FileProvider7.getUriForFile(mContext, photoFile);
                        // The crop writes to output.jpg at the external storage root, and every
                        // crop overwrites it.
                        outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "output.jpg"));
                        Intent intent = CropPhoto.cropPhoto(imageUri, outputUri);
                        startActivityForResult(intent, CROP_PHOTO_REQUEST_CODE);

                    }
                }
                break;
            case RC_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "output.jpg"));
                    Intent intent = CropPhoto.cropPhoto(imageUri, outputUri);
                    startActivityForResult(intent, CROP_PHOTO_REQUEST_CODE);
                }
                break;
            case CROP_PHOTO_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The upload sends the cropped output, not the original, and only when the
                    // crop actually wrote the file.
                    photoFile = new File(outputUri.getPath());
                    if (photoFile.exists()) {
                        // The cropped image is shown in the avatar row, if it is laid out, before
                        // the upload, so the new picture appears at once.
                        View avatarView = mInfo_rv.getLayoutManager().findViewByPosition(1);
                        if (null != avatarView) {
                            ImageView imageView = avatarView.findViewById(R.id.photo);
                            imageView.setImageBitmap(
                                    BitmapFactory.decodeFile(outputUri.getPath()));
                        }
                        getCredentials();
                    }
                }

                break;
            case RC_MODIFY_INFO:
                if (data != null)
                {
                    Message message = mHandler.obtainMessage(MESSAGE_UPDATE_INFO);
                    // arg1 is chosen by comparing the returned label with the name, mobile and
                    // email strings; the new value is read from the lowercase "content" extra.
                    String intentStr = data.getStringExtra(KEY_INDEX);
                    if (intentStr.equals(getString(R.string.name)))
                        message.arg1 = ITEM_NAME;
                    else if (intentStr.equals(getString(R.string.mobile)))
                        message.arg1 =ITEM_PHONE;
                    else if (intentStr.equals(getString(R.string.email)))
                        message.arg1 = ITEM_EMAIL;
                    message.obj = data.getStringExtra("content");
                    mHandler.sendMessage(message);
                }
                break;
            case RC_MODIFY_PASSWORD:

                break;
            // The mobile editor's result always updates the phone row, position 3, with the
            // "content" extra.
            case RC_MODIFY_MOBILE:
                if (data != null)
                {
                    Message message = mHandler.obtainMessage(MESSAGE_UPDATE_INFO);
                    message.arg1 = ITEM_PHONE;
                    message.obj = data.getStringExtra("content");
                    mHandler.sendMessage(message);
                }
                default:
                    break;

        }

    }
}
