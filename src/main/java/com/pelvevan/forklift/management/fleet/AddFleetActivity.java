/*
 * Collects a new fleet's name, a fixed company, its fleet managers, an optional cropped photo and
 * a remark in a five-row form, then sends them as one PUT to the fleet endpoint. onCreate starts a
 * user query and, when no company name is cached, a company query. Their replies, photo display,
 * re-enabling of the save button and the wait for the photo upload all go through one Handler.
 * Picking a photo runs a gallery pick, then a crop, then a credentials request, then an S3 upload
 * whose COMPLETED state stores the object key as the picture path. A save made while that upload
 * is pending re-posts a wait message until the upload finishes, then saves again, so the order is
 * pick, crop, upload, then PUT.
 */
package com.pelvevan.forklift.management.fleet;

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
import com.pelvevan.forklift.bean.FleetBean;
import com.pelvevan.forklift.bean.RoleBean;
import com.pelvevan.forklift.bean.UpdateFleetBean;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.common.CropPhoto;
import com.pelvevan.forklift.common.Utility;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.PermissionUtil;
import com.pelvevan.forklift.utils.UserHttpHelper;
import com.pelvevan.forklift.utils.ImageUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Registers itself as the S3 TransferListener, so the upload started in the credentials callback
 * reports back through onStateChanged.
 */
public class AddFleetActivity extends BaseActivity implements TransferListener {
    private static final String TAG = "AddFleetActivity";
    /**
     * Static preferences handle assigned in onCreate; getCredentials, the company row and the
     * company-name handler case all read or write it, so they work only once onCreate has run.
     */
    static SharedPreferences mSp = null;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar progressBar;
    private SwipeRecyclerView swipeRecyclerView;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_title)
    TextView titleTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_save)
    TextView saveTv;
    private Context mContext;
    /**
     * Message codes for mHandler; the handler's manager-list case is written as the literal 9,
     * which equals MESSAGE_UPDATE_FM.
     */
    private static final int MESSAGE_UPDATE_FM = 9;
    private static final int MESSAGE_SHOW_PHOTO = 13;
    private static final int MESSAGE_ENABLE_CLICK = 15;
    private static final int MESSAGE_SET_FOCUS = 17;

    private static final int MESSAGE_WAIT_UPLOAD_IMAGE = 18;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int RC_SELECT_FM = 3;
    private static final int RC_CHOOSE_PHOTO = 4;
    private static final int RC_CROP_PHOTO = 5;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.vehicle_info_list)
    RecyclerView mInfo_rv;
    private HttpManager.HttpListener mAddFleetListener;
    private UpdateFleetBean mUpdateFleetBean = null;

    private BaseHttpHelper mCompanyQueryHttpHelper;
    /**
     * userBeanList holds the raw user reply; fmUserBeanList keeps only the users holding the
     * FM_MANAGER role and is what the manager picker receives.
     */
    List<UserBean> userBeanList = null;
    List<UserBean> fmUserBeanList = new ArrayList<>();
    /**
     * userReady turns true once the user reply is processed; clickHandled is set false by a tap on
     * the add-manager button made before then, which makes the reply handler open the picker
     * itself.
     */
    private boolean userReady = false;
    private boolean clickHandled = true;

    /**
     * addImage is true after a successful crop and goes false when the upload is abandoned or
     * fails; while true with no picture path, a save waits for the upload.
     */
    boolean addImage = false;
    Uri imageUri, outputUri;
    File photoFile;
    /**
     * S3 object key, built in the credentials callback and copied into PicPath only when the
     * upload completes.
     */
    String photoKey;

    private HttpManager.HttpListener mCredentialsHttpListener = null;

    /**
     * Cleared on each new crop and set on upload completion; the wait-upload handler case polls
     * it.
     */
    boolean uploadDone = false;
    /**
     * fms and fmIdList stay parallel by index, which the manager-list delete button relies on;
     * fmIdAdd and fmIdDel each hold an id at most once, and moving an id into one removes it from
     * the other.
     */
    List<FleetBean.FleetManager> fms = new ArrayList<>();
    List<String> fmIdList = new ArrayList<>();
    List<String> fmIdAdd = new ArrayList<>();
    List<String> fmIdDel = new ArrayList<>();

    private Handler mHandler;

    private RecyclerView.Adapter mAdapter = null;

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.tv_cancel, R.id.tv_save})
    public void OnClick(View view) {
        switch (view.getId()) {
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
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

        // Accumulates the form's values as rows are edited; addFleetFuc builds the request from
        // it, not from the views.
        mUpdateFleetBean = new UpdateFleetBean();

        //创建消息处理Handler
        mHandler = new Handler() {

            // Runs on the thread that created the handler, so every case may touch views directly.
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case 9:
                        // findViewByPosition finds only rows that are laid out, so this case needs
                        // the manager row on screen.
                        View view_item = Objects.requireNonNull(mInfo_rv.getLayoutManager()).findViewByPosition(ITEM_INFO.ITEM_MANAGER.ordinal());
                        if (fms.size() > 0) {
                            // Names are built in fms order, so list position n shows fms[n] and
                            // matches fmIdList[n] for the delete button.
                            List<String> fmNames = new ArrayList<>();
                            for (int i = 0; i < fms.size(); i++) {
                                fmNames.add(fms.get(i).getUserName());
                            }
                            view_item.findViewById(R.id.listView).setVisibility(View.VISIBLE);
                            Context baseContext = getBaseContext();
                            DriverListAdapter driverListAdapter = new DriverListAdapter(fmNames, baseContext);
                            ((ListView) view_item.findViewById(R.id.listView)).setAdapter(driverListAdapter);
                            Utility.setListViewHeight(view_item.findViewById(R.id.listView));
                        } else {
                            view_item.findViewById(R.id.listView).setVisibility(View.GONE);
                        }
                        break;
                    // Posted from onCreate only when no company name is cached; it runs after
                    // onCreate returns, by which time mCompanyQueryHttpHelper is set.
                    case 1101:
                        String token = FMApplication.getSharedPreferences().getString("token", null);
                        BaseHttpHelper.queryCompanyInfo(mCompanyQueryHttpHelper, token);
                        break;
                    // User reply: arg1 == 1 marks success and obj holds the list.
                    case 221:
                        progressBar.setVisibility(View.GONE);
                        if (msg.arg1 == 1) {
                            userBeanList = (List<UserBean>) msg.obj;
                            if (userBeanList != null) {
                                for (int i = 0; i < userBeanList.size(); i++) {
                                    // The inner loop breaks at the first FM_MANAGER role, so a
                                    // user with roles [X, FM_MANAGER, FM_MANAGER] is added once.
                                    for (int j = 0; j < userBeanList.get(i).getRoles().size(); j++) {
                                        if (((RoleBean) userBeanList.get(i).getRoles().get(j)).getId().equals("FM_MANAGER")) {
                                            fmUserBeanList.add(userBeanList.get(i));
                                            break;
                                        }
                                    }
                                }
                                userReady = true;
                                // A tap that came before the users loaded (clickHandled false) is
                                // answered here by opening the picker that the button could not
                                // open earlier.
                                if(fmUserBeanList != null && !clickHandled) {
                                    progressBar.setVisibility(View.GONE);
                                    Intent intent = new Intent(AddFleetActivity.this, FleetManagerListActivity.class);
                                    intent.putExtra("UserBean", (Serializable) fmUserBeanList);
                                    if(fms.size()>0){
                                        intent.putExtra("Manager", (Serializable) fms);
                                    }
                                    startActivityForResult(intent, RC_SELECT_FM);
                                }
                            }
                        }
                        break;

                    // Company reply: the name is cached under CompanyName, so later launches skip
                    // the query, and is written straight into the company row's input.
                    case 1121:
                        if (msg.arg1 == 1) {
                            AddFleetActivity.mSp.edit().putString("CompanyName", (String) msg.obj).apply();
                            ((TextView) mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_COMPANY.ordinal()).findViewById(R.id.input))
                                    .setText((String) msg.obj);
                        }
                        break;

                    // obj is the bitmap decoded from the crop output; BitmapFactory.decodeFile
                    // gives null when it can't decode, and the preview then keeps its old image
                    // while the dialog falls back to the default avatar.
                    case MESSAGE_SHOW_PHOTO:
                        View headView = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_FLEET_IDENTIFICATEION.ordinal());

                        Bitmap bitmap = (Bitmap) msg.obj;
                        if (bitmap != null) {
                            ((ImageView) headView.findViewById(R.id.add)).setImageBitmap(bitmap);
                        }
                        headView.findViewById(R.id.add).setOnClickListener(v -> {
                            Dialog dialog = new Dialog(AddFleetActivity.this);
                            ImageView image = new ImageView(AddFleetActivity.this);
                            if (bitmap != null) {
                                image.setImageBitmap(bitmap);
                            } else {
                                image.setImageResource(R.drawable.driver_avatar);
                            }
                            dialog.setContentView(image);
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
                            // -1 is MATCH_PARENT, so the preview dialog fills the screen; tapping
                            // the image closes it.
                            dialog.getWindow().setLayout(-1, -1);
                            dialog.show();
                            image.setOnClickListener(v1 -> dialog.cancel());
                        });
                        break;
                    case MESSAGE_ENABLE_CLICK:
                        progressBar.setVisibility(View.GONE);
                        saveTv.setClickable(true);
                        break;
                    // Polls by re-posting itself until onStateChanged sets uploadDone, then calls
                    // addFleetFuc again, which now finds PicPath set and sends the PUT;
                    // abandonUpload and a FAILED state remove pending copies of this message to
                    // end the loop.
                    case MESSAGE_WAIT_UPLOAD_IMAGE:
                        if (uploadDone) {
                            progressBar.setVisibility(View.GONE);
                            addFleetFuc();
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_WAIT_UPLOAD_IMAGE));
                        }
                        break;
                }
            }
        };

        mAddFleetListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody responseBody, int statusCode) {
                try {
                    String str = responseBody.string();
                    JSONObject jsonObject = new JSONObject(str);
                    int code = jsonObject.getInt("code");
                    if (code == 507001) {
                        FMApplication.showToast(mUpdateFleetBean.getFleetName() + getString(R.string.exist_already));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "onFailure" + statusCode);
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ENABLE_CLICK));
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                try {
                    String str = responseBody.string();
                    JSONObject jsonObject = new JSONObject(str);
                    FleetBean mFleetBean = JSON.parseObject(jsonObject.toString(), FleetBean.class);
                    postMessageEvent(new MessageEvent("VehicleAdd", mFleetBean));
                    finish();
                    FMApplication.showToast(R.string.add_success);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void update(double bytesWritten, boolean isDone) {
            }
        };

        // Any failure of the credentials request drops the image through abandonUpload, so a save
        // waiting on it stops polling.
        mCredentialsHttpListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody responseBody, int statusCode) {
                abandonUpload();
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                try {
                    String str = responseBody.string();
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // The reply carries a nested Credentials object (AccessKeyId,
                        // SecretAccessKey, SessionToken) plus top-level Region, Bucket and Key; a
                        // missing field throws and lands in abandonUpload.
                        String credentials = jsonObject.getString("Credentials");
                        JSONObject creObject = new JSONObject(credentials);
                        BasicSessionCredentials sessionCredentials = new BasicSessionCredentials(creObject.getString("AccessKeyId"),
                                creObject.getString("SecretAccessKey"), creObject.getString("SessionToken"));
                        AmazonS3 s3 = new AmazonS3Client(sessionCredentials, RegionUtils.getRegion(jsonObject.getString("Region")));
                        TransferUtility transferUtility = TransferUtility
                                .builder()
                                .defaultBucket(jsonObject.getString("Bucket"))
                                .context(mContext)
                                .s3Client(s3)
                                .build();
                        // Sets up the SDK's network-loss handler with the context before the
                        // upload begins.
                        TransferNetworkLossHandler.getInstance(mContext);
                        // Key is used as a prefix: a Key of "a/b/" gives "a/b/photo.jpg".
                        photoKey = jsonObject.getString("Key") + "photo.jpg";
                        transferUtility.upload(photoKey, photoFile)
                                .setTransferListener(AddFleetActivity.this);

                    } catch (Exception e) {
                        e.printStackTrace();
                        abandonUpload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    abandonUpload();
                }
            }

            @Override
            public void update(double bytesWritten, boolean isDone) {
            }
        };

        // The helper is handed mHandler, whose 221 case expects the user list this query returns.
        UserHttpHelper mUserQueryHttpHelper = (UserHttpHelper) BaseHttpHelper.newInstance(301, mHandler);
        String token = FMApplication.getSharedPreferences().getString("token", null);
        UserHttpHelper.queryUserInfo(mUserQueryHttpHelper,
                token, null, null, null);

        // An empty or missing cached CompanyName is what triggers the company query; a cached one
        // is shown as is.
        mSp = getSharedPreferences("VIA_Mobile", Context.MODE_PRIVATE);
        if (mSp.getString("CompanyName", "").equals("")) {
            mCompanyQueryHttpHelper = (BaseHttpHelper) BaseHttpHelper.newInstance(138, mHandler);
            mHandler.sendMessage(mHandler.obtainMessage(1101));
        }

        titleTv.setText(R.string.add_fleet);
        // Set before the adapter is built because the remark holder reads mContext in its
        // constructor; the credentials callback also uses it later.
        mContext = getBaseContext();
        initRecyclerView();

        mAdapter = new VehicleRecyclerAdapter(mContext);
        swipeRecyclerView.setAdapter(mAdapter);

        progressBar.setVisibility(View.GONE);
    }

    /**
     * Casts mInfo_rv, so the view bound to vehicle_info_list must be a SwipeRecyclerView.
     */
    private void initRecyclerView() {
        if (mInfo_rv != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mInfo_rv.setHasFixedSize(true);// 固定Item的宽高，这样能够保证RecyclerView的大小不受内容影响。
            swipeRecyclerView = (SwipeRecyclerView) mInfo_rv;
            swipeRecyclerView.setLayoutManager(linearLayoutManager);
            // Only taps on edit rows (positions 0 and 1) post MESSAGE_SET_FOCUS, carrying the
            // tapped position in arg1.
            swipeRecyclerView.setOnItemClickListener((itemView, position) -> {
                if(swipeRecyclerView.getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_EDIT.ordinal()) {
                    Message message = mHandler.obtainMessage(MESSAGE_SET_FOCUS);
                    message.arg1 = position;
                    mHandler.sendMessage(message);
                }
            });
            // Drag and swipe-delete stay off because each row's position is its ITEM_INFO ordinal,
            // and the handler finds rows by those positions.
            swipeRecyclerView.setLongPressDragEnabled(false);// 设置长按拖曳。
            swipeRecyclerView.setItemViewSwipeEnabled(false);// 设置滑动删除。
        }
    }

    /**
     * Builds the request from mUpdateFleetBean and either sends it or waits for the photo; it runs
     * both from the save button and from the wait-upload handler case.
     */
    private void addFleetFuc() {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, Object> params = new HashMap<>();
        String token = FMApplication.getSharedPreferences().getString("token", null);

        // Only a null name is rejected here; the name field's watcher sets the name only when its
        // filtered text is non-empty.
        if (mUpdateFleetBean.getFleetName() == null) {
            FMApplication.showToast(R.string.please_enter_fleet_name);
            saveTv.setClickable(true);
            return;
        } else {
            params.put("FleetName", mUpdateFleetBean.getFleetName());
        }

        // CompanyId is filled when the company row binds, so it is present only after that row has
        // been shown.
        params.put("CompanyId", mUpdateFleetBean.getCompanyId());

        params.put("PicPath", mUpdateFleetBean.getPicPath());

        params.put("addFleetManager", mUpdateFleetBean.getaddFleetManager());
        params.put("Remark", mUpdateFleetBean.getRemark());
        // An attached image must finish uploading before the fleet is saved
        if (addImage && (mUpdateFleetBean.getPicPath() == null || mUpdateFleetBean.getPicPath().isEmpty())) {
            // Waiting leaves the progress bar on and save disabled until the upload completes or
            // is abandoned.
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_WAIT_UPLOAD_IMAGE));
        } else {
            // PUT with the saved token; mAddFleetListener handles the outcome.
            HttpManager.getInstance().put(HttpAPI.getFleetUrl(), mAddFleetListener, params, token);
        }
    }

    /**
     * Requests temporary upload credentials with Purpose=Fleet, only when
     * PermissionUtil.isAdminEnabled(600) is true; otherwise it shows a role-mismatch toast and
     * drops the image.
     */
    private void getCredentials() {
        // Reads the token from this activity's preferences file, with "" as the default.
        String token = mSp.getString("token", "");
        HashMap<String, Object> params = null;
        boolean isAdmin = PermissionUtil.isAdminEnabled(600);
        if (isAdmin) {
            params = new HashMap<>();
            params.put("Purpose", "Fleet");

            HttpManager.getInstance().post(HttpAPI.getCredentials(), mCredentialsHttpListener, params, token);
        } else {
            FMApplication.showToast("mismatch role " + isAdmin + " , expect admin");
            abandonUpload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only data is checked, not resultCode, so any returned intent is merged.
            case RC_SELECT_FM:
                if (data != null) {
                    // Each returned manager is appended to fms and fmIdList; its id joins fmIdAdd
                    // once and leaves fmIdDel, so removing manager A and then picking it again
                    // leaves A in fmIdAdd only.
                    List<FleetBean.FleetManager> fmsAdd = (List<FleetBean.FleetManager>) data.getSerializableExtra("Manager");
                    for (int i = 0; i < fmsAdd.size(); i++) {
                        fmIdList.add(fmsAdd.get(i).getId());
                        fms.add(fmsAdd.get(i));
                        if (!fmIdAdd.contains(fmsAdd.get(i).getId())) {
                            fmIdAdd.add(fmsAdd.get(i).getId());
                        }
                        fmIdDel.remove(fmsAdd.get(i).getId());
                    }
                    mUpdateFleetBean.setaddFleetManager(fmIdAdd);
                    mUpdateFleetBean.setdelFleetManager(fmIdDel);
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_FM));
                }
                break;
            // A gallery URI that ImageUtils can't resolve to a path ends the flow with no message;
            // otherwise the file goes to the cropper through a FileProvider URI.
            case RC_CHOOSE_PHOTO:
                if (resultCode == RESULT_OK && data != null) {
                    // 从相册回来
                    Uri selectedImage = data.getData();
                    String picturePath = ImageUtils.getDataPath(this, selectedImage);
                    if (picturePath == null) {
                        break;
                    }
                    File n_file = new File(picturePath);
                    imageUri = FileProvider7.getUriForFile(mContext, n_file);
                    // 裁剪图片
                    outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "output.jpg"));
                    Intent intent = CropPhoto.cropPhoto(imageUri, outputUri);
                    startActivityForResult(intent, RC_CROP_PHOTO);
                }
                break;
            case RC_CROP_PHOTO:
                // A successful crop resets the upload state: addImage on, uploadDone off and
                // PicPath cleared, so a save that follows waits for this new upload and not an
                // earlier one.
                if (resultCode == RESULT_OK) {
                    //头像截取
                    photoFile = new File(outputUri.getPath());
                    if (photoFile.exists()) {
                        addImage = true;
                        uploadDone = false;
                        mUpdateFleetBean.setPicPath(null);
                        Message message = mHandler.obtainMessage(MESSAGE_SHOW_PHOTO);
                        message.obj = BitmapFactory.decodeFile(outputUri.getPath());
                        mHandler.sendMessage(message);
                        progressBar.setVisibility(View.VISIBLE);
                        // Credentials are requested right after the crop, so the upload runs while
                        // the user fills in the rest of the form.
                        getCredentials();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the chosen managers' names in the manager row; its delete buttons edit the activity's
     * manager lists directly and ask the handler to rebuild this adapter.
     */
    public class DriverListAdapter extends BaseAdapter {

        private final Context mContext;
        private final List<String> items;

        public DriverListAdapter(List<String> datas, Context context) {
            this.items = datas;
            this.mContext = context;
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
            // Inflates a fresh row on every call; a rebuilt adapter keeps the list's contents in
            // step with fms.
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_delete_driver, null);
            TextView text = (TextView) view.findViewById(R.id.permit_drivers);
            ImageView del = (ImageView) view.findViewById(R.id.remove);
            del.setImageResource(R.drawable.ic_remove_circle);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ids are read by position before removal: with fmIdList [A, B], deleting row
                    // 1 puts B in fmIdDel, takes B out of fmIdAdd, and leaves fms and fmIdList
                    // with A alone.
                    if(!fmIdDel.contains(fmIdList.get(position))) {
                        fmIdDel.add(fmIdList.get(position));
                    }
                    fmIdAdd.remove(fmIdList.get(position));
                    fms.remove(position);
                    fmIdList.remove(position);
                    mUpdateFleetBean.setdelFleetManager(fmIdDel);
                    mUpdateFleetBean.setaddFleetManager(fmIdAdd);
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_FM));
                }
            });
            text.setText(items.get(position));
            return view;
        }
    }

    /**
     * Ordinals are used as RecyclerView view types.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_LIST,
        ITEM_TYPE_EDIT,
        ITEM_TYPE_PHOTO,
        ITEM_TYPE_REMARK
    }

    /**
     * Ordinals are the adapter positions 0 to 4, and the handler finds a row's view by these
     * values.
     */
    private enum ITEM_INFO {
        ITEM_FLEET_NAME,
        ITEM_COMPANY,
        ITEM_MANAGER,
        ITEM_FLEET_IDENTIFICATEION,
        ITEM_REMARK
    }

    /**
     * Fixed five-row form; each row's view type comes from its position, and the holders write
     * their input into mUpdateFleetBean.
     */
    public class VehicleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context mContext;

        public VehicleRecyclerAdapter(Context context) {
            mContext = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Returns null for a type outside ITEM_TYPE; getItemViewType produces one only for
            // positions past 4, which getItemCount excludes.
            if (viewType == ITEM_TYPE.ITEM_TYPE_LIST.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.item_add_fleet_manager, parent, false);
                RecyclerView.ViewHolder holder = new ShowListHolder(view);
                return (holder);
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_EDIT.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.item_maintenance_edit, parent, false);
                RecyclerView.ViewHolder holder = new ShowEditViewHolder(view);
                return (holder);
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_PHOTO.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.item_add_photo, parent, false);
                RecyclerView.ViewHolder holder = new ShowPhotoHolder(view);
                return holder;
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_REMARK.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.item_remark_edit, parent, false);
                RecyclerView.ViewHolder holder = new ShowRemarkViewHolder(view);
                return (holder);
            }

            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ShowListHolder) {
                ((ShowListHolder) holder).setData();
            }
            if (holder instanceof ShowEditViewHolder) {
                ((ShowEditViewHolder) holder).setData(position);
            }

            if (holder instanceof ShowPhotoHolder) {
                ((ShowPhotoHolder) holder).setData();
            }

            if (holder instanceof ShowRemarkViewHolder) {
                ((ShowRemarkViewHolder) holder).setData();
            }
        }

        @Override
        public int getItemViewType(int position) {
            int type = -1;

            if (position == ITEM_INFO.ITEM_FLEET_NAME.ordinal() || position == ITEM_INFO.ITEM_COMPANY.ordinal()) {
                type = ITEM_TYPE.ITEM_TYPE_EDIT.ordinal();
            } else if (position == ITEM_INFO.ITEM_MANAGER.ordinal()) {
                type = ITEM_TYPE.ITEM_TYPE_LIST.ordinal();
            } else if (position == ITEM_INFO.ITEM_FLEET_IDENTIFICATEION.ordinal()) {
                type = ITEM_TYPE.ITEM_TYPE_PHOTO.ordinal();
            } else if (position == ITEM_INFO.ITEM_REMARK.ordinal()) {
                type = ITEM_TYPE.ITEM_TYPE_REMARK.ordinal();
            }

            return type;
        }

        @Override
        public int getItemCount() {
            // ITEM_REMARK is the last ordinal (4), so the form always has five rows.
            return ITEM_INFO.ITEM_REMARK.ordinal() + 1;
        }

    }

    /**
     * Manager row whose add button opens the manager picker with the FM users and any managers
     * already chosen.
     */
    class ShowListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ShowListHolder(View itemView) {
            super(itemView);
            ImageView add = itemView.findViewById(R.id.add);
            add.setOnClickListener((v) -> {
                // The picker opens only once users have loaded and at least one manager exists.
                // A tap before users have loaded is remembered through clickHandled.
                if (fmUserBeanList.size() > 0 && userReady) {
                    progressBar.setVisibility(View.GONE);
                    Intent intent = new Intent(AddFleetActivity.this, FleetManagerListActivity.class);
                    intent.putExtra("UserBean", (Serializable) fmUserBeanList);
                    if(fms.size()>0){
                        intent.putExtra("Manager", (Serializable) fms);
                    }
                    startActivityForResult(intent, RC_SELECT_FM);
                } else if (!userReady) {
                    // Opened once the user list has been loaded
                    clickHandled = false;
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }

        public void setData() {

        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Holder shared by the fleet-name row and the company row; setData chooses its behaviour by
     * position.
     */
    class ShowEditViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView info;
        private final EditText input;
        private final TextView unit;
        private final ImageView required;

        public ShowEditViewHolder(View itemView) {
            super(itemView);
            info = (TextView) itemView.findViewById(R.id.modify_info);
            input = (EditText) itemView.findViewById(R.id.input);
            unit = (TextView) itemView.findViewById(R.id.unit);
            required = (ImageView) itemView.findViewById(R.id.required);
        }

        public void setData(int idx) {
            required.setImageDrawable(getDrawable(R.drawable.ico_required));

            unit.setVisibility(View.VISIBLE);
            if (idx == ITEM_INFO.ITEM_FLEET_NAME.ordinal()) {
                info.setText(R.string.fleet_name);
                // Names are capped at 15 characters before the watcher filters them.
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                if (mUpdateFleetBean.getFleetName() == null || mUpdateFleetBean.getFleetName().length() == 0) {
                    input.setHint(R.string.please_enter_fleet_name);
                } else {
                    input.setText(mUpdateFleetBean.getFleetName());
                }

                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Characters outside letters, digits, hyphen and the CJK range are removed
                        // and edges trimmed: "Fleet#1" becomes "Fleet1", setText writes it back,
                        // and that triggers the watcher again with clean text, which is then
                        // stored.
                        String str = input.getText().toString();
                        String str2 = stringFilter(str, "[^A-Za-z0-9-\u4e00-\u9fa5]");
                        // Clearing the field only shows a toast, so the previously stored name
                        // stays in mUpdateFleetBean.
                        if (str.isEmpty()) {
                            FMApplication.showToast(getString(R.string.please_enter_fleet_name));
                        } else if (!str.equals(str2)) {
                            input.setText(str2);
                            input.setSelection(str2.length());
                            FMApplication.showToast(getString(R.string.input_rule1));
                        } else {
                            mUpdateFleetBean.setFleetName(s.toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                });
            }

            // Sets a fixed company id, shows the cached company name and blocks editing by touch;
            // a name that arrives later is filled in by the handler's company case.
            if (idx == ITEM_INFO.ITEM_COMPANY.ordinal()) {
                info.setText(R.string.company);
                mUpdateFleetBean.setCompanyId("VIA");

                input.setText(mSp.getString("CompanyName", ""));
                input.setFocusableInTouchMode(false);
            }
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Remark row that stores each change in mUpdateFleetBean and shows a count against the
     * remark_max_length_1 integer resource.
     */
    class ShowRemarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final EditText remark;
        private final TextView num_remind;
        private int number = 0;

        public ShowRemarkViewHolder(View itemView) {
            super(itemView);
            remark = (EditText) itemView.findViewById(R.id.remark);
            num_remind = (TextView) itemView.findViewById(R.id.num);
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
                    // Remark is stored on every change, so the bean always holds the current text,
                    // including an empty string once the field is cleared.
                    mUpdateFleetBean.setRemark(s.toString());
                    number = s.length();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The count taken in onTextChanged is shown here, e.g. "12/" followed by the
                    // resource limit.
                    num_remind.setText(number + "/" + mContext.getResources().getInteger(R.integer.remark_max_length_1));
                }
            });
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Photo row whose add button opens the gallery image picker, starting the pick, crop and
     * upload chain.
     */
    class ShowPhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView add;

        public ShowPhotoHolder(View itemView) {
            super(itemView);
            add = (ImageView) itemView.findViewById(R.id.add);
        }

        public void setData() {
            add.setOnClickListener((v) -> {
                Intent intentToPickPic = new Intent(Intent.ACTION_PICK, null);
                intentToPickPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intentToPickPic, RC_CHOOSE_PHOTO);
            });
        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public void onStateChanged(int id, TransferState state) {
        String fileStatus = "";
        if (state == TransferState.COMPLETED) {
            progressBar.setVisibility(View.GONE);
            // Completion is the only place PicPath and uploadDone are set (a new crop clears them).
            // This is what releases the wait loop in the handler. A FAILED state drops the image
            // and stops the wait loop.
            mUpdateFleetBean.setPicPath(photoKey);
            uploadDone = true;
            fileStatus = "TransferState.COMPLETED";
            Log.e(TAG, fileStatus);
        }

        if (state == TransferState.FAILED) {
            fileStatus = "TransferState.FAILED";
            Log.e(TAG, fileStatus);
            addImage = false;
            // Dropping the pending wait message stops polling; the save button comes back, and the
            // next save goes out without a picture because addImage is now false.
            mHandler.removeMessages(MESSAGE_WAIT_UPLOAD_IMAGE);
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ENABLE_CLICK));
        }
    }

    /**
     * Posts its work to mHandler, so the flag change and message removal happen on the handler's
     * thread whichever thread calls it. A save that was waiting is not retried, so the user has to
     * tap save again.
     */
    private void abandonUpload() {
        mHandler.post(() -> {
            addImage = false;
            mHandler.removeMessages(MESSAGE_WAIT_UPLOAD_IMAGE);
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ENABLE_CLICK));
        });
    }

    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
    }

    @Override
    public void onError(int id, Exception ex) {
    }

    /**
     * Compiles the pattern on each call, removes every match and then trims: stringFilter(" a#b ",
     * "[^A-Za-z]") gives "ab"; a bad pattern throws PatternSyntaxException.
     */
    public String stringFilter(String str, String filterRegEx) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        Pattern p = Pattern.compile(filterRegEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
}
