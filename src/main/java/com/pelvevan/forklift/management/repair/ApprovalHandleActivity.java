/*
 * Shows one maintenance or repair record fetched by its id and, while the record's status is
 * "000", lets the user agree to or reject it. onCreate reads the "list_id" and optional "status"
 * extras, posts the detail request and, when a status was passed, builds the layout at once. The
 * detail callback parses the answer into the bean and the info and item lists, then posts to
 * mHandler, which builds the layout if that has not happened yet and attaches
 * VehicleRecyclerAdapter. The adapter maps fixed row positions to holder types that all read the
 * shared bean and lists, and the detail row pulls attachment images through mHandler. Agreeing or
 * rejecting goes through a dialog that sends a PUT; on success the activity returns the server
 * status to its caller and finishes.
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
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.MaintenanceDetailBean;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.utils.HttpManager;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every row is drawn from the fields below, so the adapter may only be attached after the detail
 * callback has filled maintenanceDetailBean and the lists; MESSAGE_JOB_DONE is the single place
 * that attaches it.
 */
public class ApprovalHandleActivity extends BaseActivity implements TransferListener {
    private final static String TAG = "ApprovalHandleActivity";
    /**
     * Assigned in onCreate to the private "VIA_Mobile" preferences; because the field is static,
     * it holds the value set by whichever instance was created last.
     */
    static SharedPreferences mSp = null;
    /**
     * Receives the PUT answer from both the agree and the reject dialog. It is assigned in
     * onCreate, which returns before any dialog can be opened.
     */
    private HttpManager.HttpListener mMaintenanceApproveListener = null;
    /**
     * Must be assigned before getMaintenceDetail runs, because that call hands this field to
     * HttpManager as the callback.
     */
    private HttpManager.HttpListener mMaintenanceDetailListener = null;

    private ProgressBar mProgressBar = null;//进度条

    private RecyclerView mInfo_rv = null;//维修保养信息列表

    /**
     * Entries of the record's Items list that also appear among the TypeItems names with ItemType
     * "1"; shown in the first grid of the detail row for category 1.
     */
    List<String> secUpdateItem = new ArrayList<>();

    /**
     * Entries of Items that match a TypeItems name with ItemType "2"; shown in the second grid of
     * the detail row.
     */
    List<String> secMaintenanceItem = new ArrayList<>();

    /**
     * Replaced by the record's own Items list when TypeItems is non-empty and the category is not
     * 1; shown in the third grid of the repair panel.
     */
    List<String> secRepairItem = new ArrayList<>();

    /**
     * Every ItemName with ItemType "1" from TypeItems; used only as the filter that builds
     * secUpdateItem.
     */
    List<String> updateItem = new ArrayList<>();

    /**
     * Every ItemName with ItemType "2" from TypeItems, the filter for secMaintenanceItem. urls
     * holds the attachment addresses parsed once from AttachFiles; a non-empty list tells
     * MESSAGE_GET_BITMAP that parsing is already done.
     */
    List<String> maintenanceItem = new ArrayList<>();
    List<String> urls = new ArrayList<>();
    /**
     * Filled by the download thread in the same order as urls, so bitmaps.get(i) is the image of
     * urls.get(i); equal sizes mean every download has returned.
     */
    List<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Five vehicle values in a fixed order: plate, model, brand, power label, fleet name. Index 0
     * feeds row 0 and indices 1 to 4 feed rows 1 to 4, so the order of the adds in the detail
     * callback must stay as is.
     */
    private List<String> info = new ArrayList<>();

    /**
     * Replaced by a new VehicleRecyclerAdapter on each MESSAGE_JOB_DONE.
     */
    private RecyclerView.Adapter mAdapter = null;

    private Context mContext;

    /**
     * Null until the detail callback parses the answer; getItemCount and every holder dereference
     * it, so no adapter may exist before it is set.
     */
    private MaintenanceDetailBean maintenanceDetailBean = null;

    @BindView(R.id.img_back)
    ImageView mBack_iv;

    @BindView(R.id.title)
    TextView mTitle;

    // message
    private static final int MESSAGE_JOB_DONE = 1;
    private static final int MESSAGE_UPDATE_HIDE = 2;
    private static final int MESSAGE_GET_BITMAP = 4;
    private static final int MESSAGE_SHOW_PHOTO = 5;
    /**
     * Posted by the agree and reject buttons that initView wires up; each opens its own
     * confirmation dialog.
     */
    private static final int MESSAGE_DO_AGREE = 6;
    private static final int MESSAGE_DO_REJECT = 7;
    private static final int MESSAGE_INIT_VIEW = 8;

    /**
     * Record id from the "list_id" extra; sent as "Id" in both the detail request and the approval
     * PUT, and shown in the id view.
     */
    private String listId;
    /**
     * From the "status" extra, or from the fetched record when the extra is absent. "000" picks
     * the layout with agree and reject buttons; the status row also reads this field rather than
     * the bean.
     */
    private String status;
    /**
     * The same view object as mInfo_rv, cast in initRecyclerView, so the layout's maintenance_info
     * view has to be a SwipeRecyclerView.
     */
    private SwipeRecyclerView swipeRecyclerView;
    //同意
    Button mAgree;
    //拒绝
    Button mReject;
    //Id
    private TextView mId;

    /**
     * Hidden until MESSAGE_JOB_DONE, which shows it only while the record status is "000".
     */
    private View mSubmit;

    /**
     * Built with the no-argument Handler constructor while the activity is being constructed, so
     * its messages run on the main looper; the detail callback and the download thread reach the
     * views through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message inputMessage) {
            View header;
            JSONArray jsonList;
            JSONObject jsonUser;
            switch (inputMessage.what) {
                // Only reached when no status extra was given: status is still null here and is
                // taken from the record before initView calls status.equals on it.
                case MESSAGE_INIT_VIEW:
                    status = maintenanceDetailBean.getStatus();
                    initView();
                    // Queued after initView so the adapter is attached to the swipeRecyclerView
                    // that initView has just looked up.
                    mHandler.sendMessage(mHandler.obtainMessage(ApprovalHandleActivity.MESSAGE_JOB_DONE));
                    break;
                case MESSAGE_DO_AGREE:
                    // A new dialog is built on each tap; whatever is typed in its remark field is
                    // sent as ApproveRemark.
                    Dialog dialog = new Dialog(ApprovalHandleActivity.this);
                    dialog.setContentView(R.layout.approval_dialog_layout);
                    ((TextView) dialog.findViewById(R.id.approve)).setText(R.string.agree_to_the_application);
                    ((TextView) dialog.findViewById(R.id.approve)).setTextColor(ContextCompat.getColor(ApprovalHandleActivity.this, R.color.black));
                    dialog.findViewById(R.id.confirm).setOnClickListener(v -> {
                        dialog.dismiss();
                        // Reads the login token from the application preferences; the getString
                        // default makes it null when no token is stored.
                        String token = FMApplication.getSharedPreferences().getString("token", null);
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("Id", listId);
                        // "101" is the code that the status row later shows as agreed.
                        params.put("Status", "101");
                        params.put("ApproveRemark", ((EditText) dialog.findViewById(R.id.remark)).getText().toString());
                        // The answer goes to mMaintenanceApproveListener, which finishes the
                        // activity on success.
                        HttpManager.getInstance().put(HttpAPI.getMaintenanceApproveUrl(), mMaintenanceApproveListener, params, token);
                    });
                    dialog.findViewById(R.id.cancel).setOnClickListener(v -> {
                        dialog.dismiss();
                    });

                    dialog.show();
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    break;
                case MESSAGE_DO_REJECT:
                    // Same flow as the agree dialog, but the heading is red and the status sent is
                    // "102", which the status row shows as rejected.
                    Dialog dialog1 = new Dialog(ApprovalHandleActivity.this);
                    dialog1.setContentView(R.layout.approval_dialog_layout);
                    ((TextView) dialog1.findViewById(R.id.approve)).setText(R.string.reject_to_the_application);
                    ((TextView) dialog1.findViewById(R.id.approve)).setTextColor(ContextCompat.getColor(ApprovalHandleActivity.this, R.color.red));
                    dialog1.findViewById(R.id.confirm).setOnClickListener(v -> {
                        dialog1.dismiss();
                        String token = FMApplication.getSharedPreferences().getString("token", null);
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("Id", listId);
                        params.put("Status", "102");
                        params.put("ApproveRemark", ((EditText) dialog1.findViewById(R.id.remark)).getText().toString());
                        HttpManager.getInstance().put(HttpAPI.getMaintenanceApproveUrl(), mMaintenanceApproveListener, params, token);
                    });
                    dialog1.findViewById(R.id.cancel).setOnClickListener(v -> {
                        dialog1.dismiss();
                    });

                    dialog1.show();
                    dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    break;
                case MESSAGE_JOB_DONE:
                    // The row count is fixed when getItemCount is called, from the record status:
                    // 21 rows for "000", otherwise 24.
                    mAdapter = new VehicleRecyclerAdapter(mContext);
                    swipeRecyclerView.setAdapter(mAdapter);
                    mProgressBar.setVisibility(View.GONE);
                    if (maintenanceDetailBean.getStatus().equals("000")) {
                        mSubmit.setVisibility(View.VISIBLE);
                    }
                    break;
                case MESSAGE_GET_BITMAP:
                    // The detail row asks on every bind. The attachments are read and downloaded
                    // once; a later bind only shows them again, once they are all in.
                    if (!urls.isEmpty()) {
                        if (bitmaps.size() == urls.size()) {
                            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_PHOTO));
                        }
                        break;
                    }
                    try {
                        // AttachFiles is read as a JSON array of objects with a "Url" key. If
                        // parsing fails part way, urls keeps the entries read so far and the
                        // download still starts; if it fails at once, urls stays empty and the
                        // next bind parses again.
                        jsonList = new JSONArray(maintenanceDetailBean.getAttachFiles());
                        if (jsonList.length() > 0) {
                            for (int intIndex = 0; intIndex < jsonList.length(); intIndex++) {
                                jsonUser = jsonList.getJSONObject(intIndex);
                                urls.add(jsonUser.getString("Url"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Downloads run one after another off the main thread; SHOW_PHOTO is posted
                    // once, after the last one returns.
                    new Thread() {
                        @Override
                        public void run() {
                            if (urls != null) {
                                for (int i = 0; i < urls.size(); i++) {
                                    bitmaps.add(DownloadImageResource.getBitmap(urls.get(i)));
                                }
                                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_PHOTO));
                            }
                        }
                    }.start();
                    break;
                case MESSAGE_SHOW_PHOTO:
                    // Position ITEM_DETAIL (10) is the row whose layout holds the attachment grid;
                    // the layout manager returns null for it while it is not laid out.
                    header = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_DETAIL);
                    // The adapter is given urls but takes its images from bitmaps by index.
                    ImageAdapter imageAdapter = new ImageAdapter(mContext, urls);
                    if (header != null) {
                        ((GridView) header.findViewById(R.id.gridview)).setAdapter(imageAdapter);
                    } else {
                        // The detail row is not laid out yet; retry until it is.
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_PHOTO));
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The back arrow is bound through ButterKnife and leaves through onBackPressed.
     */
    @OnClick({R.id.img_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    //    辅助item
    private static final int ITEM_PLANT = 0;//公司车牌号
    /**
     * Fixed adapter positions; getItemViewType and each holder's setData are keyed by these
     * numbers, so moving a row means changing both.
     */
    private static final int ITEM_TYPE_BIG = 1;

    private static final int ITEM_BRAND = 2;//品牌
    private static final int ITEM_POWER = 3;//动力形式
    private static final int ITEM_FLEET = 4;//车队名称
    private static final int ITEM_CATEGORY = 5;

    /**
     * Position 6 is a title row; positions 7 and 8 show the last record's time and mileage in the
     * gray layout.
     */
    private static final int ITEM_LAST = 6;
    private static final int ITEM_LAST_TIME = 7;
    private static final int ITEM_MILEAGE = 8;

    /**
     * Position 9 is a title row and 10 is the detail row with the item grids and attachment
     * images.
     */
    private static final int ITEM_THIS = 9;
    private static final int ITEM_DETAIL = 10;
    private static final int ITEM_THIS_MILEAGE = 11;
    private static final int ITEM_FINAL_TIME_START = 12;
    private static final int ITEM_FINAL_TIME_END = 13;
    private static final int ITEM_TIME = 14;
    private static final int ITEM_COST = 15;
    private static final int ITEM_ENG = 16;
    private static final int ITEM_STATUS = 17;
    private static final int ITEM_CREATE = 18;
    private static final int ITEM_TIME_CREATE = 19;
    private static final int ITEM_REMARK = 20;

    //待确认的时候去掉审批人和审批时间
    private static final int ITEM_APPROVE_USER = 21;
    /**
     * Rows 21 to 23 fall beyond the 21-row count used for status "000", so they are bound only
     * when the count is 24.
     */
    private static final int ITEM_APPROVE_TIME = 22;
    private static final int ITEM_APPROVE_REMARK = 23;

    /**
     * The ordinals serve as RecyclerView view types (INFO 0, TITLE 1, LASTTIME 2, TYPE 3, SUBMIT
     * 4); reordering the constants changes the numbers that getItemViewType returns.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_INFO,
        ITEM_TYPE_TITLE,
        ITEM_TYPE_LASTTIME,
        ITEM_TYPE_TYPE,
        ITEM_TYPE_SUBMIT,

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras come from the starting intent; a missing status leaves the layout to be
        // chosen after the record arrives.
        listId = getIntent().getStringExtra("list_id");
        status = getIntent().getStringExtra("status");

        mContext = this;

        mMaintenanceDetailListener = new HttpManager.HttpListener() {
            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    String response = body.string();
                    JSONObject jsonObject = new JSONObject(response);
                    Message message;
                    // fastjson maps the whole answer onto the bean; the Vehicle field is itself a
                    // JSON string and is parsed a second time.
                    maintenanceDetailBean = JSON.parseObject
                            (jsonObject.toString(), MaintenanceDetailBean.class);
                    JSONObject jsonVehicle = new JSONObject(maintenanceDetailBean.getVehicle());
                    List<String> mDetail = maintenanceDetailBean.getItems();

                    // The five adds define the info indices 0 to 4 that rows 0 to 4 read.
                    info.add(jsonVehicle.getString("PlateNo"));
                    info.add(jsonVehicle.getString("ModelName"));
                    info.add(jsonVehicle.getString("Brand"));
                    // A Power value ending in "1" gives the combustion-engine label; any other
                    // value, for example "2", gives the battery label.
                    if (jsonVehicle.getString("Power").endsWith("1")) {
                        info.add(getString(R.string.internal_combustion_engine));
                    } else {
                        info.add(getString(R.string.battery_engine));
                    }
                    info.add(jsonVehicle.getString("FleetName"));

                    JSONArray jsonList;
                    // When TypeItems is an empty array none of the grid lists is filled, so the
                    // detail row shows no items.
                    jsonList = new JSONArray(maintenanceDetailBean.getTypeItems());
                    if (jsonList.length() > 0) {
                        if (maintenanceDetailBean.getCategory() == 1) {

                            for (int intIndex = 0; intIndex < jsonList.length(); intIndex++) {
                                JSONObject jsonUser = jsonList.getJSONObject(intIndex);
                                if (jsonUser.getString("ItemType").equals("1")) {
                                    updateItem.add(jsonUser.getString("ItemName"));
                                }
                                if (jsonUser.getString("ItemType").equals("2")) {
                                    maintenanceItem.add(jsonUser.getString("ItemName"));
                                }
                            }
                            // Example: TypeItems A (type "1") and B (type "2"), Items [A, C] gives
                            // secUpdateItem [A] and an empty secMaintenanceItem; C matches neither
                            // and is dropped. A name listed under both types lands in both lists.
                            for (int intIndex = 0; intIndex < mDetail.size(); intIndex++) {
                                if (updateItem.contains(mDetail.get(intIndex))) {
                                    secUpdateItem.add(mDetail.get(intIndex));
                                }
                                if (maintenanceItem.contains(mDetail.get(intIndex))) {
                                    secMaintenanceItem.add(mDetail.get(intIndex));
                                }
                            }
                        } else {
                            // The list object itself is shared, not a copy of its entries.
                            secRepairItem = mDetail;
                        }
                    }

                    // Posted once the item lists are filled, since the rows read them on the main
                    // thread. Without a status extra no layout exists yet, so the view is built
                    // from the fetched status first. Otherwise initView already ran in onCreate
                    // and only the adapter still has to be attached.
                    if (status == null) {
                        message = mHandler.obtainMessage(MESSAGE_INIT_VIEW);
                        mHandler.sendMessage(message);
                    } else {
                        message = mHandler.obtainMessage(MESSAGE_JOB_DONE);
                        mHandler.sendMessage(message);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(ResponseBody body, int errorCode) {
            }

            @Override
            public void update(double progress, boolean done) {
            }
        };

        // The request goes out before initView; whatever the order of completion, the adapter is
        // attached only by the message the callback posts.
        getMaintenceDetail();

        // With a status extra, the layout is chosen from the extra before the data arrives, and
        // the callback then only posts MESSAGE_JOB_DONE.
        if (status != null) {
            initView();
        }

        // Pans the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mSp = getSharedPreferences("VIA_Mobile", Context.MODE_PRIVATE);

        mMaintenanceApproveListener = new HttpManager.HttpListener() {
            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    String response = body.string();
                    JSONObject jsonObject = new JSONObject(response);
                    // The caller receives result code 1 with the server's "Status" value under
                    // "code".
                    Intent intent = new Intent();
                    intent.putExtra("code", jsonObject.getString("Status"));
                    setResult(1, intent);
                    finish();

                    // Shown through the application after finish, so the toast is not tied to this
                    // activity's window.
                    FMApplication.showToast(getString(R.string.save_success));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(ResponseBody body, int errorCode) {
            }

            @Override
            public void update(double progress, boolean done) {
            }
        };
    }

    /**
     * Requires status to be non-null. setContentView replaces the whole view tree, so every view
     * field below is looked up again from the new layout.
     */
    private void initView() {
        if (status.equals("000")) {
            setContentView(R.layout.activity_approval_handle);
            mAgree = findViewById(R.id.agree);
            mReject = findViewById(R.id.reject);
        } else {
            setContentView(R.layout.activity_approval_show);
        }
        mTitle.setText(R.string.approval_detail);
        mInfo_rv = findViewById(R.id.maintenance_info);
        mId = findViewById(R.id.id);
        mId.setText(listId);
        mProgressBar = findViewById(R.id.down_progress);
        mSubmit = findViewById(R.id.submit);
        // Only the "000" layout assigns the two buttons; with the other layout they stay unset and
        // get no listener.
        if (mAgree != null) {
            mAgree.setOnClickListener(v -> {
                Message msg = mHandler.obtainMessage(ApprovalHandleActivity.MESSAGE_DO_AGREE);
                mHandler.sendMessage(msg);
            });
        }
        if (mReject != null) {
            mReject.setOnClickListener(v -> {
                Message msg = mHandler.obtainMessage(ApprovalHandleActivity.MESSAGE_DO_REJECT);
                mHandler.sendMessage(msg);
            });
        }
        initRecyclerView(mContext);
    }

    /**
     * Sets up the list once per layout: vertical linear layout, a divider drawable between rows,
     * and the swipe list's menu and click handlers.
     */
    private void initRecyclerView(Context context) {
        if (mInfo_rv != null) {
            LinearLayoutManager layoutManager;
            layoutManager = new LinearLayoutManager(ApprovalHandleActivity.this,
                    LinearLayoutManager.VERTICAL, false);
            mInfo_rv.setHasFixedSize(true);
            DividerItemDecoration itemDecoration;
            itemDecoration = new DividerItemDecoration(ApprovalHandleActivity.this,
                    DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(getDrawable(R.drawable.shape_divider));
            mInfo_rv.addItemDecoration(itemDecoration);
            // The same view object is used both as the plain RecyclerView and as the swipe list.
            swipeRecyclerView = (SwipeRecyclerView) mInfo_rv;

            swipeRecyclerView.setLayoutManager(layoutManager);
            swipeRecyclerView.setSwipeMenuCreator((leftMenu, rightMenu, position) -> {
                // Set item height and width.
                SwipeMenuItem onlyTrailingItem = new SwipeMenuItem(context);
                onlyTrailingItem.setBackground(R.color.yellow)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setText(R.string.delete)
                        .setWidth(70);
            });

            swipeRecyclerView.setOnItemClickListener((itemView, adapterPosition) -> {
                if (adapterPosition == 0) {
                    Message message = mHandler.obtainMessage(MESSAGE_UPDATE_HIDE);
                    mHandler.sendMessage(message);
                }
            });

            swipeRecyclerView.setClickable(false);

            // A menu tap closes the menu and only logs its direction and positions.
            swipeRecyclerView.setOnItemMenuClickListener((closeable, adapterPosition) -> {
                closeable.closeMenu();

                int direction = closeable.getDirection();
                int menuPosition = closeable.getPosition();
                Log.d(TAG, "item direction " + direction + " menuPosition " + menuPosition + " inPos"
                        + adapterPosition);
            });

            // 是否开启拖拽功能。
            swipeRecyclerView.setLongPressDragEnabled(false);

            // 是否开启滑动删除功能。
            swipeRecyclerView.setItemViewSwipeEnabled(false);
        }
    }

    /**
     * POSTs the record id with the stored token; the answer is handled by
     * mMaintenanceDetailListener.
     */
    private void getMaintenceDetail() {
        String token = FMApplication.getSharedPreferences().getString("token", null);
        HashMap<String, Object> params = new HashMap<>();
        params.put("Id", listId);
        HttpManager.getInstance().post(HttpAPI.getMaintenanceDetailUrl(), mMaintenanceDetailListener, params, token);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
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
     * Row adapter over the fixed position constants; it holds no data of its own and reads the
     * activity's bean and lists at bind time.
     */
    public class VehicleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;

        public VehicleRecyclerAdapter(Context context) {
            mContext = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each view type inflates its own layout; view types come only from getItemViewType
            // below.
            if (viewType == ITEM_TYPE.ITEM_TYPE_INFO.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.listview_maintenance, parent, false);
                RecyclerView.ViewHolder holder = new ShowInfoViewHolder(view, mContext);
                view.setOnClickListener(v -> {

                });
                return holder;
            }
            if (viewType == ITEM_TYPE.ITEM_TYPE_TITLE.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.listview_maintenance_title, parent, false);
                RecyclerView.ViewHolder holder = new ShowTitleViewHolder(view);
                return holder;
            }
            if (viewType == ITEM_TYPE.ITEM_TYPE_TYPE.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.item_maintenance_show_detail, parent, false);
                RecyclerView.ViewHolder holder = new ShowTypeViewHolder(view);
                return holder;
            }
            if (viewType == ITEM_TYPE.ITEM_TYPE_LASTTIME.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.listview_maintenance_gray, parent, false);
                RecyclerView.ViewHolder holder = new ShowLastTimeViewHolder(view);
                return holder;
            }
            if (viewType == ITEM_TYPE.ITEM_TYPE_SUBMIT.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.item_maintenance_finish, parent, false);
                RecyclerView.ViewHolder holder = new ShowSubmitViewHolder(view);
                return holder;
            }

            return null;
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Binding dispatches on the holder class; the detail holder and the submit holder
            // ignore the position.
            if (holder instanceof ShowInfoViewHolder) {
                ((ShowInfoViewHolder) holder).setData(position);
            }
            if (holder instanceof ShowTitleViewHolder) {
                ((ShowTitleViewHolder) holder).setData(position);
            }
            if (holder instanceof ShowTypeViewHolder) {
                ((ShowTypeViewHolder) holder).setData();
            }
            if (holder instanceof ShowLastTimeViewHolder) {
                ((ShowLastTimeViewHolder) holder).setData(position);
            }
            if (holder instanceof ShowSubmitViewHolder) {
                ((ShowSubmitViewHolder) holder).setData();
            }
        }

        /**
         * Example: status "101" gives 24 rows, positions 0 to 23 including the approver rows;
         * "000" gives 21 rows, positions 0 to 20.
         */
        @Override
        public int getItemCount() {
            if (!maintenanceDetailBean.getStatus().equals("000")) {
                return 24;
            } else {
                return 21;
            }
        }


        @Override
        public int getItemViewType(int position) {
            // Trace: 6 and 9 are titles; 10 is the detail row; 7, 8 and 1 to 4 use the gray layout
            // (for 3, neither 3 > 4 nor 3 < 1 holds); 0, 5 and 11 to 23 fall through to the info
            // layout.
            if (position == ITEM_LAST || position == ITEM_THIS) {
                return ITEM_TYPE.ITEM_TYPE_TITLE.ordinal();
            } else if (position == ITEM_DETAIL) {
                return ITEM_TYPE.ITEM_TYPE_TYPE.ordinal();//with big gridview
            } else if (position == ITEM_LAST_TIME || position == ITEM_MILEAGE ||
                    !(position > 4 || position < 1)) {
                return ITEM_TYPE.ITEM_TYPE_LASTTIME.ordinal();
            } else {
                return ITEM_TYPE.ITEM_TYPE_INFO.ordinal();
            }
        }

    }

    /**
     * Generic label-and-value row for positions 0, 5 and 11 to 23; one holder class serves all of
     * them and picks its content from the position.
     */
    class ShowInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mName;

        private TextView mInfo;

        private View mDeli;

        /**
         * Record times are in seconds and are multiplied by 1000L before formatting; for example
         * 90 becomes 90000 ms.
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        //Context
        private Context context;
        //箭头
        private ImageView expand;

        public ShowInfoViewHolder(View itemView, Context context) {
            super(itemView);
            mName = itemView.findViewById(R.id.name);
            mInfo = itemView.findViewById(R.id.info);
            mDeli = itemView.findViewById(R.id.deliver);
            expand = itemView.findViewById(R.id.expand);

            this.context = context;

        }


        public void setData(int position) {
            // Deliver line, arrow and text color are reset on each bind because a recycled holder
            // may still carry the settings of another position.
            mDeli.setVisibility(View.GONE);
            expand.setVisibility(View.GONE);
            mInfo.setTextColor(ContextCompat.getColor(context, R.color.black));
            if (position == ITEM_PLANT) {
                mName.setText(R.string.vehicle_code);
                mInfo.setText(info.get(0));
                expand.setVisibility(View.VISIBLE);
            }
            if (position == ITEM_CATEGORY) {
                mName.setText(R.string.maintenance_category);
                // Category 2 gets the repair label; any other value gets the maintenance label.
                if (maintenanceDetailBean.getCategory() == 2) {
                    mInfo.setText(R.string.repair_type1);
                } else {
                    mInfo.setText(R.string.maintenance_type1);
                }
                expand.setVisibility(View.VISIBLE);
            }

            if (position == ITEM_THIS_MILEAGE) {
                mName.setText(R.string.current_mileage);
                mInfo.setText(maintenanceDetailBean.getMileage() + " " + getString(R.string.mileage_unit_only));
            }

            if (position == ITEM_FINAL_TIME_START) {
                mName.setText(R.string.timestamp_from);
                // Fallback chain: TimestampFrom if non-zero, else ApproveTime if non-zero, else
                // CreateTime unless the status is "000", else blank. Example: both zero and status
                // "102" shows the creation time.
                if (maintenanceDetailBean.getTimestampFrom() != 0) {
                    mInfo.setText(sdf.format(new Date(maintenanceDetailBean.getTimestampFrom() * 1000L)));
                } else {
                    if (maintenanceDetailBean.getApproveTime() != 0) {
                        mInfo.setText(sdf.format(new Date(maintenanceDetailBean.getApproveTime() * 1000L)));
                    } else {
                        if (!maintenanceDetailBean.getStatus().equals("000")) {
                            mInfo.setText(sdf.format(new Date(maintenanceDetailBean.getCreateTime() * 1000L)));
                        } else {
                            mInfo.setText("");
                        }
                    }
                }

            }

            if (position == ITEM_FINAL_TIME_END) {
                mName.setText(R.string.timestamp_to);
                if (maintenanceDetailBean.getTimestampTo() != 0) {
                    mInfo.setText(sdf.format(new Date(maintenanceDetailBean.getTimestampTo() * 1000L)));
                }else{
                    mInfo.setText("");
                }

            }

            if (position == ITEM_TIME) {
                mName.setText(R.string.Working_hours);
                mInfo.setText(maintenanceDetailBean.getWorkingHours() + " " + getString(R.string.hour));
            }

            if (position == ITEM_COST) {
                mName.setText(R.string.cost);
                mInfo.setText(maintenanceDetailBean.getCost() + " " + getString(R.string.cost_unit));
            }

            if (position == ITEM_ENG) {
                mName.setText(R.string.Engineer);
                mInfo.setText(maintenanceDetailBean.getEngineer());
            }

            if (position == ITEM_STATUS) {
                mName.setText(R.string.maintenance_status);
                // Reads the activity's status field, which comes from the extra when one was
                // given, not from the bean.
                if (status.equals("000")) {
                    mInfo.setText(R.string.approve);
                    mInfo.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                } else if (status.equals("101")) {
                    mInfo.setText(R.string.agreed);
                    mInfo.setTextColor(ContextCompat.getColor(context, R.color.blue_green));
                } else if (status.equals("102")) {
                    mInfo.setText(R.string.rejected);
                    mInfo.setTextColor(ContextCompat.getColor(context, R.color.red));
                } else if (status.equals("201") || status.equals("202")) {
                    mInfo.setText(R.string.closed);
                    mInfo.setTextColor(ContextCompat.getColor(context, R.color.text_dark_grey));
                } else {
                    mInfo.setText("");
                }
            }

            if (position == ITEM_CREATE) {
                mName.setText(R.string.create_user);
                mInfo.setText(maintenanceDetailBean.getCreateUser());
            }

            if (position == ITEM_TIME_CREATE) {
                mName.setText(R.string.create_time);
                mInfo.setText(sdf.format(new Date(maintenanceDetailBean.getCreateTime() * 1000L)));
            }

            if (position == ITEM_REMARK) {
                mName.setText(R.string.remark);
                mInfo.setText(maintenanceDetailBean.getRemark());
                // The divider below the remark row is shown only when the approver rows follow it.
                if (!maintenanceDetailBean.getStatus().equals("000")) {
                    mDeli.setVisibility(View.VISIBLE);
                }
            }
            // Guards the approver rows, which exist only in the 24-row count.
            if (!maintenanceDetailBean.getStatus().equals("000")) {
                if (position == ITEM_APPROVE_USER) {
                    mName.setText(R.string.approve_user);
                    // A null approver is shown as automatic approval, and a zero approval time
                    // (below) falls back to the creation time.
                    if (maintenanceDetailBean.getApproveUser() == null) {
                        mInfo.setText(R.string.automotic_approval);
                    } else {
                        mInfo.setText(maintenanceDetailBean.getApproveUser());
                    }
                }
                if (position == ITEM_APPROVE_TIME) {
                    mName.setText(R.string.approve_time);
                    if (maintenanceDetailBean.getApproveTime() == 0) {
                        mInfo.setText(sdf.format(new Date(maintenanceDetailBean.getCreateTime() * 1000L)));
                    } else {
                        mInfo.setText(sdf.format(new Date(maintenanceDetailBean.getApproveTime() * 1000L)));
                    }
                }
                if (position == ITEM_APPROVE_REMARK) {
                    mName.setText(R.string.approve_remark);
                    mInfo.setText(maintenanceDetailBean.getApproveRemark());
                }
            }
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Section heading for positions 6 and 9; each chooses repair or maintenance wording from a
     * different category field.
     */
    class ShowTitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mName;

        public ShowTitleViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.name);
        }

        public void setData(int position) {
            if (position == ITEM_LAST) {
                if (maintenanceDetailBean.getLatestCategory() == 2) {
                    mName.setText(R.string.last_repair);
                } else {
                    mName.setText(R.string.last_maintenance);
                }
            }
            if (position == ITEM_THIS) {
                if (maintenanceDetailBean.getCategory() == 2) {
                    mName.setText(R.string.this_repair);
                } else {
                    mName.setText(R.string.this_maintenance);
                }
            }
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Gray row for positions 1 to 4 and 7 to 8; for positions 1 to 4 the label is items[position -
     * 1] and the value is info.get(position).
     */
    class ShowLastTimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mName;

        private TextView mInfo;

        int[] items = {R.string.model, R.string.brand, R.string.power_type, R.string.fleet_owner};

        public ShowLastTimeViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.name);
            mInfo = itemView.findViewById(R.id.info);
        }

        public void setData(int position) {
            if (position == ITEM_TYPE_BIG) {
                mName.setText(getString(items[0]));
                mInfo.setText(info.get(1));
            }
            if (position == ITEM_BRAND) {
                mName.setText(getString(items[1]));
                mInfo.setText(info.get(2));
            }
            if (position == ITEM_POWER) {
                mName.setText(getString(items[2]));
                mInfo.setText(info.get(3));
            }
            if (position == ITEM_FLEET) {
                mName.setText(getString(items[3]));
                mInfo.setText(info.get(4));
            }
            if (position == ITEM_LAST_TIME) {
                // LatestCategory 2 selects the repair wording; the time is the latest timestamp in
                // seconds, scaled to milliseconds.
                if (maintenanceDetailBean.getLatestCategory() == 2) {
                    mName.setText(R.string.last_repair_time);
                } else {
                    mName.setText(R.string.last_maintenance_time);
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                mInfo.setText(sdf.format(new Date(maintenanceDetailBean.getLatestMaintenanceTimestamp()
                        * 1000L)));
            }
            if (position == ITEM_MILEAGE) {
                if (maintenanceDetailBean.getLatestCategory() == 2) {
                    mName.setText(R.string.last_repair_mileage);
                } else {
                    mName.setText(R.string.last_maintenance_mileage);
                }
                mInfo.setText(String.valueOf(maintenanceDetailBean.getLatestMileage()));
            }
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Detail row at position 10: category 2 shows the repair panel with code, description and
     * attachment images, any other category shows the two maintenance grids.
     */
    class ShowTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private GridView gridView1;
        //detail1
        private View detail1;
        private GridView gridView2;
        private GridView gridView3;
        //repair_type
        private View detail2;
        //描述
        private TextView desc;

        private TextView code;

        public ShowTypeViewHolder(View itemView) {
            super(itemView);
            detail1 = itemView.findViewById(R.id.detail1);
            detail2 = itemView.findViewById(R.id.detail2);
            gridView1 = itemView.findViewById(R.id.gridview1);
            gridView2 = itemView.findViewById(R.id.gridview2);
            gridView3 = itemView.findViewById(R.id.gridview3);
            code = itemView.findViewById(R.id.code);
            desc = itemView.findViewById(R.id.desc);
        }


        public void setData() {
            if (maintenanceDetailBean.getCategory() == 2) {
                detail1.setVisibility(View.GONE);
                detail2.setVisibility(View.VISIBLE);
                ((TextView) detail2.findViewById(R.id.repair_type)).setText(maintenanceDetailBean.getTypeName());
                // A grid gets an adapter only when its list has entries; an empty list leaves the
                // grid as inflated.
                if (secRepairItem != null && secRepairItem.size() > 0) {
                    gridView3.setAdapter(new ArrayAdapter(mContext, R.layout.list_simple_item_gray, secRepairItem));
                }
                code.setText(maintenanceDetailBean.getCode());
                desc.setText(maintenanceDetailBean.getDescription());
                // Requests the attachment images on each bind; MESSAGE_GET_BITMAP downloads them
                // only once and afterwards just redisplays them.
                if (maintenanceDetailBean.getAttachFiles() != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_GET_BITMAP));
                }
            } else {
                detail1.setVisibility(View.VISIBLE);
                detail2.setVisibility(View.GONE);
                ((TextView) detail1.findViewById(R.id.maintenance_type)).setText(maintenanceDetailBean.getTypeName());
                if (secUpdateItem != null && secUpdateItem.size() > 0) {
                    gridView1.setAdapter(new ArrayAdapter(mContext, R.layout.list_simple_item_gray, secUpdateItem));
                }
                if (secMaintenanceItem != null && secMaintenanceItem.size() > 0) {
                    gridView2.setAdapter(new ArrayAdapter(mContext, R.layout.list_simple_item_gray, secMaintenanceItem));
                }

            }
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Approval row with a remark field and an approver label.
     */
    class ShowSubmitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        EditText approveRemark;
        TextView approveUser;

        public ShowSubmitViewHolder(View itemView) {
            super(itemView);
            approveRemark = itemView.findViewById(R.id.remark);
            approveUser = itemView.findViewById(R.id.approve);
        }

        public void setData() {
            // Writes the signed-in user's name into the bean before showing it, so later reads of
            // getApproveUser return that name.
            maintenanceDetailBean.setApproveUser(FMApplication.getUserInfo().getUserName());
            approveUser.setText(maintenanceDetailBean.getApproveUser());

        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Grid adapter for attachment thumbnails; positions index into the activity's bitmaps list.
     */
    public class ImageAdapter extends BaseAdapter {
        Context context;
        private List<String> urls;

        public ImageAdapter(Context context, List<String> urls) {
            this.context = context;
            this.urls = urls;
        }

        @Override
        public int getCount() {
            // At most three thumbnails: five URLs give 3 cells, two give 2.
            return urls.size() <= 3 ? urls.size() : 3;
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
        public View getView(final int i, View view, ViewGroup viewGroup) {

            // A new cell is inflated only when no recycled view is passed in; its holder is stored
            // in the tag and read back below.
            if (view == null) {

                view = LayoutInflater.from(context).inflate(R.layout.item_image1, null);
                ViewHolder vh = new ViewHolder();
                vh.add = (ImageView) view.findViewById(R.id.add);
                view.setTag(vh);
            }
            ViewHolder vh = (ViewHolder) view.getTag();
            if (urls != null && urls.size() > 0) {
                // Reads bitmaps by the same index as urls, relying on the download having filled
                // both lists in the same order.
                vh.add.setImageBitmap(bitmaps.get(i));

                //放大图片显示
                vh.add.setOnClickListener(view1 -> {
                    // Each tap builds a full-screen dialog with a black background; tapping the
                    // enlarged image cancels it.
                    final Dialog dialog = new Dialog(context);
                    ImageView imageView = new ImageView(context);
                    imageView.setImageBitmap(bitmaps.get(i));
                    dialog.setContentView(imageView);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.show();
                    imageView.setOnClickListener(view2 -> {
                        dialog.cancel();
                    });
                });
            }
            return view;
        }

        class ViewHolder {
            ImageView add;
        }
    }
}
