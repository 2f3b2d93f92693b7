/*
 * Lists an admin's repair and maintenance orders from the last 30 days and lets pending ones be
 * agreed or rejected. Each load posts to the maintenance list URL. The response listener sorts
 * rows by Status into all, pending, agreed and rejected lists and passes them to mHandler, which
 * copies them into the activity's fields and binds the list picked by dataType to a new
 * MaintenanceRecyclerAdapter. The three tabs, the refresh text and swipe-to-refresh all reload
 * from the server. Agree and reject taps go through mHandler to a remark dialog whose confirm
 * sends a PUT, and on success the row is removed from the pending list by id.
 */
package com.pelvevan.forklift.management.repair;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.MaintenanceBean;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.PermissionUtil;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the swipe-to-refresh listener in onCreate, so a pull runs onRefresh, which
 * reloads the data.
 */
public class ShowApprovalActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code that onActivityResult checks, together with result code 1.
     */
    private static final int RC_GO_CLOSE = 0;
    private static final String TAG = "ShowApprovalActivity";
    /**
     * Opened in onCreate and used only to read the token for the list request.
     */
    private SharedPreferences mSp = null;
    private HttpManager.HttpListener mAllHttpListener = null;
    private Context mContext;
    /**
     * The list the current adapter shows. After a load it points at one of the three status lists,
     * so this field and the adapter hold the same object.
     */
    private List<MaintenanceBean> mMaintenanceList = new ArrayList<>();
    /**
     * These four are final and refilled in place by MESSAGE_SET_TYPE with clear and addAll, so a
     * reference held in mMaintenanceList stays valid across reloads.
     */
    private final List<MaintenanceBean> mMaintenanceAllList = new ArrayList<>();
    private final List<MaintenanceBean> mMaintenanceApprovalList = new ArrayList<>();
    private final List<MaintenanceBean> mMaintenanceRejectedList = new ArrayList<>();
    private final List<MaintenanceBean> mMaintenanceAgreedList = new ArrayList<>();
    /**
     * Selected tab: 0 is pending, 1 agreed, 2 rejected. It is read when a response arrives and
     * passed to the handler in arg1.
     */
    private int dataType = 0;
    private static final int MESSAGE_SET_TYPE = 3;
    private static final int MESSAGE_UPDATE_ITEM = 2;
    private static final int MESSAGE_DO_AGREE = 4;
    private static final int MESSAGE_DO_REJECT = 5;
    private static final int MESSAGE_SHOW_NO_DATA = 6;
    /**
     * Row position of the last agree or reject tap. MESSAGE_UPDATE_ITEM removes the row by order
     * id from the pending list.
     */
    private int currentIndex;

    /**
     * The ordinals serve as adapter view types: 0 for an order row and 1 for the footer row after
     * the last order.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_NORMAL_VIEW,
        ITEM_TYPE_FOOT_VIEW
    }

    @BindView(R.id.img_back)
    ImageView mBack_iv;
    @BindView(R.id.title)
    TextView mTitle;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_refresh)
    TextView mRefresh;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.v_no_data)
    View mNo_data;
    @BindView(R.id.approval)
    TextView mApproval;
    @BindView(R.id.agree)
    TextView mAgree;
    @BindView(R.id.reject)
    TextView mReject;
    @BindView(R.id.down_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.order_list)
    RecyclerView mOrder_rv;

    /**
     * Butter Knife routes both ids to this method; the three tab listeners are set in onCreate
     * instead.
     */
    @OnClick(value = {R.id.img_back, R.id.tv_refresh})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_back:
                this.onBackPressed();
                break;
            case R.id.tv_refresh:
                // Hides the empty view before reloading; the response then either binds a list or
                // shows the empty view again.
                mNo_data.setVisibility(View.GONE);
                getRepairAndMaintenanceList();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_list);

        mTitle.setText(R.string.my_approval);

        // Private preferences file that holds the login token read by getRepairAndMaintenanceList.
        mSp = getSharedPreferences("VIA_Mobile", Context.MODE_PRIVATE);
        mContext = getBaseContext();

        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);

        // Rebuilds all four lists from scratch on every response, so a reload never duplicates
        // rows. The handler swaps them in on the main thread, where the adapter is set.
        mAllHttpListener = new HttpManager.HttpListener() {
            @Override
            public void onSuccess(ResponseBody body) {
                // Parses into local lists, so the lists the handler and adapter use are only
                // replaced later on the handler's thread.
                List<MaintenanceBean> allList = new ArrayList<>();
                List<MaintenanceBean> approvalList = new ArrayList<>();
                List<MaintenanceBean> agreedList = new ArrayList<>();
                List<MaintenanceBean> rejectedList = new ArrayList<>();
                try {
                    String responseStr = body.string();
                    MaintenanceBean maintenance;
                    // A body that is not a JSON array throws here, and the catch below shows the
                    // empty view.
                    JSONArray userJasonList = new JSONArray(responseStr);
                    if (userJasonList.length() > 0) {
                        for (int i = 0; i < userJasonList.length(); i++) {
                            JSONObject userJson = userJasonList.getJSONObject(i);
                            // Status "000" is pending and "102" is rejected; any other status,
                            // including the "101" sent on agree, goes to the agreed list. Every
                            // row is also parsed a second time into allList as a separate object.
                            if (userJson.getString("Status").equals("000")) {
                                maintenance = JSON.parseObject(userJson.toString(), MaintenanceBean.class);
                                approvalList.add(maintenance);
                                allList.add(JSON.parseObject(userJson.toString(), MaintenanceBean.class));
                            } else if (userJson.getString("Status").equals("102")) {
                                maintenance = JSON.parseObject(userJson.toString(), MaintenanceBean.class);
                                rejectedList.add(maintenance);
                                allList.add(JSON.parseObject(userJson.toString(), MaintenanceBean.class));
                            } else {
                                maintenance = JSON.parseObject(userJson.toString(), MaintenanceBean.class);
                                agreedList.add(maintenance);
                                allList.add(JSON.parseObject(userJson.toString(), MaintenanceBean.class));
                            }
                        }
                    }

                    Message message = mHandler.obtainMessage(MESSAGE_SET_TYPE);
                    message.arg1 = dataType;
                    // The order of this list is what MESSAGE_SET_TYPE relies on: index 0 all, 1
                    // pending, 2 agreed, 3 rejected.
                    message.obj = Arrays.asList(allList, approvalList, agreedList, rejectedList);
                    mHandler.sendMessage(message);

                    // Sent after MESSAGE_SET_TYPE on the same handler, so SET_TYPE runs first and
                    // hides the empty view, and this message then shows it again. In the opposite
                    // order an empty tab would show no empty view. Example: dataType 1 with no
                    // agreed rows binds an empty list and then shows the empty view.
                    if ((approvalList.size() == 0 && dataType == 0) ||
                            (agreedList.size() == 0 && dataType == 1) ||
                            (rejectedList.size() == 0 && dataType == 2)) {
                        message = mHandler.obtainMessage(MESSAGE_SHOW_NO_DATA);
                        mHandler.sendMessage(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MESSAGE_SHOW_NO_DATA);
                }
            }

            @Override
            public void onFailure(ResponseBody body, int status) {
                // Any failure status shows the empty view and hides the progress bar; the current
                // adapter is left as it is.
                mHandler.sendEmptyMessage(MESSAGE_SHOW_NO_DATA);
            }


            @Override
            public void update(double bytePerSecond, boolean done) {

            }
        };

        // First load. The adapter is set later, from the handler on the main thread, so
        // initRecyclerView below has already set the layout manager by then.
        getRepairAndMaintenanceList();

        // Each tab clears the list, marks itself white and the others grey, shows the progress bar
        // and reloads from the server rather than reusing the lists already held. The three tabs
        // differ only in dataType and colours.
        mApproval.setOnClickListener(v -> {
            mOrder_rv.swapAdapter(null, true);
            dataType = 0;
            mApproval.setBackgroundResource(R.color.white);
            mAgree.setBackgroundResource(R.color.light_grey);
            mReject.setBackgroundResource(R.color.light_grey);
            mProgressBar.setVisibility(View.VISIBLE);
            getRepairAndMaintenanceList();
        });

        mAgree.setOnClickListener(v -> {
            mOrder_rv.swapAdapter(null, true);
            dataType = 1;
            mApproval.setBackgroundResource(R.color.light_grey);
            mReject.setBackgroundResource(R.color.light_grey);
            mAgree.setBackgroundResource(R.color.white);
            mProgressBar.setVisibility(View.VISIBLE);
            getRepairAndMaintenanceList();
        });

        mReject.setOnClickListener(v -> {
            mOrder_rv.swapAdapter(null, true);
            dataType = 2;
            mApproval.setBackgroundResource(R.color.light_grey);
            mAgree.setBackgroundResource(R.color.light_grey);
            mReject.setBackgroundResource(R.color.white);
            mProgressBar.setVisibility(View.VISIBLE);
            getRepairAndMaintenanceList();
        });


        // Sets the layout manager, dividers and swipe settings only; the adapter comes later from
        // mHandler.
        initRecyclerView(mContext);
    }

    /**
     * Shared by agree and reject. It carries the order id, so on success the handled row is
     * dropped locally instead of reloading.
     */
    private HttpManager.HttpListener approveListener(String id) {
        return new HttpManager.HttpListener() {
            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    FMApplication.showToast(getString(R.string.save_success));
                    // The order id travels in message.obj, and MESSAGE_UPDATE_ITEM removes every
                    // pending row that has it. onFailure below does nothing, so on failure the row
                    // keeps its buttons.
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_ITEM, id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ResponseBody body, int status) {
            }

            @Override
            public void update(double bytePerSecond, boolean done) {
            }
        };
    }

    private void getRepairAndMaintenanceList() {
        // The token defaults to an empty string, and the request is still sent when none is
        // stored.
        String token = mSp.getString("token", "");

        // Without this permission no request is sent; only a toast reports the role.
        boolean isAdmin = PermissionUtil.isAdminEnabled(600);

        if (isAdmin) {
            Log.d(TAG, "get vehicle token");
            HashMap<String, Object> hashMap = null;
            boolean noEmpty = true;
            // Seconds since the epoch, the same unit as the TimestampFrom and TimestampTo values.
            long now_time = System.currentTimeMillis() / 1000;

            // noEmpty is set to true just above, so the map is always built.
            if (noEmpty) {
                hashMap = new HashMap<>();
                // last 30 days
                hashMap.put("TimestampFrom", now_time - 30 * 86400);
                hashMap.put("TimestampTo", now_time);
            }
            // The response goes to mAllHttpListener, which reads dataType when the response
            // arrives, so a tab switched during the request decides which list is shown.
            HttpManager.getInstance().post(HttpAPI.getMaintenanceListUrl(), mAllHttpListener, hashMap, token);
        } else {
            FMApplication.showToast("mismatch role " + isAdmin + " , expect admin");
        }
    }


    public void initRecyclerView(Context context) {
        // Returns early when the view binding left the list unset.
        if (mOrder_rv == null) {
            return;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Changes in the number of rows do not resize the list view itself.
        mOrder_rv.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        // The tall divider shape is used when it resolves; otherwise DividerItemDecoration keeps
        // its default divider.
        Drawable dividerDrawable = ContextCompat.getDrawable(context, R.drawable.shape_divider_high);
        if (dividerDrawable != null) {
            dividerItemDecoration.setDrawable(dividerDrawable);
        }
        mOrder_rv.addItemDecoration(dividerItemDecoration);
        // The cast requires order_list in the layout to be a SwipeRecyclerView; a plain
        // RecyclerView would throw ClassCastException here.
        SwipeRecyclerView swipeRecyclerView = (SwipeRecyclerView) mOrder_rv;
        swipeRecyclerView.setLayoutManager(linearLayoutManager);
        // The creator adds no items to either menu, so rows have no swipe menu, and the click
        // listener below only closes the menu and logs.
        swipeRecyclerView.setSwipeMenuCreator((leftMenu, rightMenu, position) -> {
        });

        swipeRecyclerView.setOnItemMenuClickListener((menuBridge, adapterPosition) -> {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int menPosition = menuBridge.getPosition();
            Log.d(TAG, "item direction " + direction + " menuPosition " + menPosition + " inPos" + adapterPosition);
        }); // menu item click
        swipeRecyclerView.setLongPressDragEnabled(false); // disable drag
        swipeRecyclerView.setItemViewSwipeEnabled(false); // disable swipe

    }


    @Override
    public void onRefresh() {
        // Stops the swipe spinner right away instead of when data arrives, then reloads without
        // showing the progress bar.
        setRefreshLoading(false);
    }


    private void setRefreshLoading(boolean isLoading) {
        // Only false has an effect; true leaves the views as they are.
        if (!isLoading) {
            mNo_data.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            getRepairAndMaintenanceList();
        }
    }

    /**
     * Shows the bound orders plus one footer row after them. The footer is there even when the
     * list is empty.
     */
    public class MaintenanceRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<MaintenanceBean> mMaintenanceBean;
        private final Context mContext;

        public MaintenanceRecyclerAdapter(List<MaintenanceBean> data, Context context) {
            this.mMaintenanceBean = data;
            this.mContext = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Create a new view, which defines the UI of the list item
            if (viewType == ITEM_TYPE.ITEM_TYPE_NORMAL_VIEW.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.item_approval, parent, false);
                MaintenanceViewHolder mMaintenanceViewHolder = new MaintenanceViewHolder(view);
                return mMaintenanceViewHolder;
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_FOOT_VIEW.ordinal()) {
                View view = getLayoutInflater().inflate(R.layout.message_footer, parent, false);
                ShowFootViewHolder footViewHolder = new ShowFootViewHolder(view);
                return footViewHolder;
            }

            // Not reached, since getItemViewType returns only the two types handled above.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rows are read from the activity's mMaintenanceList, which is the same list this
            // adapter was built with, since every adapter here is built from that field.
            if (holder instanceof MaintenanceViewHolder) {
                ((MaintenanceViewHolder) holder).setData(mMaintenanceList.get(position), position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent goDetail = new Intent(mContext, ShowMaintenanceDetailActivity.class);
                        // Opens the detail screen with the row's order id under "list_id";
                        // position is captured at bind time.
                        goDetail.putExtra("list_id", mMaintenanceList.get(position).getId());
                        startActivity(goDetail);
                    }
                });
            }
            if (holder instanceof ShowFootViewHolder) {
                ((ShowFootViewHolder) holder).setData();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with 3 orders, positions 0 to 2 are order rows and position 3 is the
            // footer.
            if (position == mMaintenanceBean.size()) {
                return ITEM_TYPE.ITEM_TYPE_FOOT_VIEW.ordinal();
            }
            return ITEM_TYPE.ITEM_TYPE_NORMAL_VIEW.ordinal();
        }

        @Override
        public int getItemCount() {
            if (mMaintenanceBean != null) {
                // One extra slot for the footer: 3 orders give 4 items, and an empty list gives 1.
                return 1 + mMaintenanceBean.size();
            } else {
                return 1;
            }
        }

        public MaintenanceBean getItem(int position) {
            // Positions at or past the end, such as the footer, return null.
            if (position < mMaintenanceBean.size()) {
                return mMaintenanceBean != null ? mMaintenanceBean.get(position) : null;
            }
            return null;
        }

    }


    /**
     * Holds one row's views. setData fills them and sets the agree and reject taps for pending
     * orders.
     */
    public class MaintenanceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView vehicle;
        private final TextView type;
        private final TextView order;
        private final TextView createTime;
        private final TextView creater;
        private final View button;
        private final Button agree;
        private final Button reject;

        public MaintenanceViewHolder(View itemView) {
            super(itemView);
            vehicle = itemView.findViewById(R.id.vehicle);
            type = itemView.findViewById(R.id.type);
            order = itemView.findViewById(R.id.order);
            createTime = itemView.findViewById(R.id.createTime);
            creater = itemView.findViewById(R.id.creater);
            button = itemView.findViewById(R.id.button);
            agree = itemView.findViewById(R.id.agree);
            reject = itemView.findViewById(R.id.reject);
        }

        @SuppressLint({"SetTextI18n", "ResourceAsColor"})
        public void setData(MaintenanceBean mMaintenanceBean, int position) {

            // A new formatter is made for each bind, using the device's default locale and time
            // zone.
            SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            vehicle.setText(getString(R.string.vehicle) + " "
                    + mMaintenanceBean.getPlateNo());
            type.setText(mMaintenanceBean.getType());
            order.setText(getString(R.string.maintenance_form_number) + ": " + mMaintenanceBean.getId());
            // CreateTime is treated as seconds and multiplied by 1000L to give the milliseconds
            // Date takes; for example 1,000 becomes 1,000,000 ms.
            createTime.setText(getString(R.string.create_time) + ": "
                    + fm.format(new Date(mMaintenanceBean.getCreateTime() * 1000L)));
            creater.setText(getString(R.string.create_user) + ": "
                    + mMaintenanceBean.getCreateUser());

            // Hidden first because holders are recycled: a holder that showed buttons for a
            // pending order would otherwise keep them on an agreed or rejected row.
            button.setVisibility(View.GONE);
            if (mMaintenanceBean.getStatus().equals("000")) {
                button.setVisibility(View.VISIBLE);

                // The tap only posts a message; mHandler builds the dialog using the order id from
                // message.obj.
                agree.setOnClickListener(v -> {
                    Message message = mHandler.obtainMessage(MESSAGE_DO_AGREE);
                    message.obj = mMaintenanceBean.getId();
                    // Records the tapped row position for onActivityResult.
                    currentIndex = position;
                    mHandler.sendMessage(message);
                });

                reject.setOnClickListener(v -> {
                    Message message = mHandler.obtainMessage(MESSAGE_DO_REJECT);
                    message.obj = mMaintenanceBean.getId();
                    currentIndex = position;
                    mHandler.sendMessage(message);
                });
            }


        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Footer row holder: gives the last row a silver-gray background and binds no data.
     */
    class ShowFootViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ShowFootViewHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundColor(getColor(R.color.silver_gray));
        }

        @Override
        public void onClick(View v) {

        }

        public void setData() {

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code RC_GO_CLOSE with result code 1. It finds the on-screen row at
        // currentIndex and hides its submit view.
        if (requestCode == RC_GO_CLOSE && resultCode == 1) {
            View button = mOrder_rv.getLayoutManager()
                    .findViewByPosition(currentIndex).findViewById(R.id.submit);
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Created with the default constructor while the activity is built, so it runs on the main
     * thread, and every list and view change in this class goes through it.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @SuppressLint("ResourceAsColor")
        public void handleMessage(Message message) {
            switch (message.what) {
                case MESSAGE_SHOW_NO_DATA:
                    // Also hides the progress bar, so a load that fails or comes back empty ends
                    // with the bar hidden.
                    mProgressBar.setVisibility(View.GONE);
                    mNo_data.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_UPDATE_ITEM: {
                    String doneId = (String) message.obj;
                    // Walks backwards so that removing index i does not shift entries still to be
                    // checked; every row with a matching id is removed.
                    for (int i = mMaintenanceApprovalList.size() - 1; i >= 0; i--) {
                        if (doneId.equals(mMaintenanceApprovalList.get(i).getId())) {
                            mMaintenanceApprovalList.remove(i);
                        }
                    }
                    // Rebinds the pending list, whichever tab is selected.
                    mMaintenanceList = mMaintenanceApprovalList;
                    MaintenanceRecyclerAdapter mMaintenanceRecyclerAdapter =
                            new MaintenanceRecyclerAdapter(mMaintenanceList, mContext);
                    mOrder_rv.swapAdapter(mMaintenanceRecyclerAdapter, true);
                    break;
                }
                case MESSAGE_SET_TYPE:
                    // Unchecked cast; the shape comes from the four-list list built in onSuccess.
                    List<List<MaintenanceBean>> lists = (List<List<MaintenanceBean>>) message.obj;
                    mMaintenanceAllList.clear();
                    mMaintenanceAllList.addAll(lists.get(0));
                    mMaintenanceApprovalList.clear();
                    mMaintenanceApprovalList.addAll(lists.get(1));
                    mMaintenanceAgreedList.clear();
                    mMaintenanceAgreedList.addAll(lists.get(2));
                    mMaintenanceRejectedList.clear();
                    mMaintenanceRejectedList.addAll(lists.get(3));
                    mNo_data.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    // arg1 holds dataType as it was when the response was parsed: 0 binds pending,
                    // 1 agreed, 2 rejected. Each case makes a new adapter, and swapAdapter with
                    // true recycles the existing row views.
                    if (message.arg1 == 0) {
                        mMaintenanceList = mMaintenanceApprovalList;
                        MaintenanceRecyclerAdapter mMaintenanceRecyclerAdapter =
                                new MaintenanceRecyclerAdapter(mMaintenanceList, mContext);
                        mOrder_rv.swapAdapter(mMaintenanceRecyclerAdapter, true);
                    }
                    if (message.arg1 == 1) {
                        mMaintenanceList = mMaintenanceAgreedList;
                        MaintenanceRecyclerAdapter mMaintenanceRecyclerAdapter =
                                new MaintenanceRecyclerAdapter(mMaintenanceList, mContext);
                        mOrder_rv.swapAdapter(mMaintenanceRecyclerAdapter, true);
                    }
                    if (message.arg1 == 2) {
                        mMaintenanceList = mMaintenanceRejectedList;
                        MaintenanceRecyclerAdapter mMaintenanceRecyclerAdapter =
                                new MaintenanceRecyclerAdapter(mMaintenanceList, mContext);
                        mOrder_rv.swapAdapter(mMaintenanceRecyclerAdapter, true);
                    }
                    break;
                case MESSAGE_DO_AGREE:
                    // A new dialog is built for each message, with the activity as context so it
                    // can attach to the activity's window.
                    Dialog mDialogAgree = new Dialog(ShowApprovalActivity.this);
                    mDialogAgree.setContentView(R.layout.approval_dialog_layout);
                    ((TextView) mDialogAgree.findViewById(R.id.approve)).setText(R.string.agree_to_the_application);
                    ((TextView) mDialogAgree.findViewById(R.id.approve)).setTextColor(
                            ContextCompat.getColor(ShowApprovalActivity.this, R.color.black));
                    String buttonId = (String) message.obj;
                    mDialogAgree.findViewById(R.id.confirm).setOnClickListener(v -> {
                        mDialogAgree.dismiss();
                        // This token comes from the application's preferences and is null when
                        // absent, unlike the list request's empty-string default.
                        String token = FMApplication.getSharedPreferences().getString("token", null);
                        HashMap<String, Object> paramHashMap = new HashMap<>();
                        paramHashMap.put("Id", buttonId);
                        // "101" marks agree, and on the next load such a row goes to the agreed
                        // list; reject sends "102", which the parser sorts as rejected.
                        paramHashMap.put("Status", "101");
                        EditText remarkEdit = mDialogAgree.findViewById(R.id.remark);
                        // The remark is read at confirm time from the dismissed dialog, which is
                        // still held; an empty field is sent as an empty string.
                        String approveRemark = remarkEdit.getText().toString();
                        paramHashMap.put("ApproveRemark", approveRemark);
                        Log.e(TAG, "PARA " + paramHashMap);
                        // The id goes both in the body and into approveListener, which removes the
                        // row when the request succeeds.
                        HttpManager.getInstance().put(HttpAPI.getMaintenanceApproveUrl(),
                                approveListener(buttonId), paramHashMap, token);
                    });

                    mDialogAgree.findViewById(R.id.cancel).setOnClickListener(v -> mDialogAgree.dismiss());

                    mDialogAgree.show();
                    // Sized after show so that the dialog spans the screen width and its height
                    // wraps the content.
                    mDialogAgree.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    break;
                case MESSAGE_DO_REJECT:
                    // Same flow as agree, but the heading text is red and the status sent is
                    // "102".
                    Dialog mDialogReject = new Dialog(ShowApprovalActivity.this);
                    mDialogReject.setContentView(R.layout.approval_dialog_layout);
                    ((TextView) mDialogReject.findViewById(R.id.approve)).setText(R.string.reject_to_the_application);
                    ((TextView) mDialogReject.findViewById(R.id.approve)).setTextColor(
                            ContextCompat.getColor(ShowApprovalActivity.this, R.color.red));
                    String buttonId1 = (String) message.obj;
                    mDialogReject.findViewById(R.id.confirm).setOnClickListener(v -> {
                        mDialogReject.dismiss();
                        String token = FMApplication.getSharedPreferences().getString("token", null);
                        HashMap<String, Object> paramHashMap = new HashMap<>();
                        paramHashMap.put("Id", buttonId1);
                        paramHashMap.put("Status", "102");
                        EditText remarkEdit = mDialogReject.findViewById(R.id.remark);
                        String approveRemark = remarkEdit.getText().toString();
                        paramHashMap.put("ApproveRemark", approveRemark);
                        HttpManager.getInstance().put(HttpAPI.getMaintenanceApproveUrl(),
                                approveListener(buttonId1), paramHashMap, token);
                    });

                    mDialogReject.findViewById(R.id.cancel).setOnClickListener(v -> mDialogReject.dismiss());

                    mDialogReject.show();
                    mDialogReject.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    break;
                default:
                    break;
            }
        }
    };
}
