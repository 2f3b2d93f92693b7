/*
 * Shows repair and maintenance orders fetched from the server, split into five status tabs chosen
 * from a spinner and narrowed by a plate-number search. getRepairAndMaintenanceList posts the
 * request, and mAllHttpListener parses the JSON array into fresh lists: all, pending approval,
 * agreed, rejected and closed. It hands them to the main thread, where mHandler builds
 * plate-filtered copies, picks the copy matching secSpinner as mMaintenanceList and swaps in a new
 * MaintenanceRecyclerAdapter. Row buttons open close or approval screens or a remark dialog. Their
 * results patch the shared lists and spinner labels in place rather than reloading, and
 * currentIndex, set when a row button is tapped, links each button to those later updates.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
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
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.PermissionUtil;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing OnRefreshListener lets a pull on refreshLayout call onRefresh, which reloads the
 * whole list from the server.
 */
public class RepairAndMaintenanceActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * These fields are filled by ButterKnife from the layout; onCreate uses refreshLayout,
     * mSearchView and titleTv straight after setContentView, so binding must be done by then.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView titleTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.sv_search)
    SearchView mSearchView;
    /**
     * Declared as a plain RecyclerView, but initRecyclerView casts it to SwipeRecyclerView, so the
     * layout view must be that class or the cast throws ClassCastException.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.order_list)
    RecyclerView mOrder_rv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.spinner_order)
    Spinner spinner;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_back)
    ImageView imgBack;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_refresh)
    TextView mRefresh;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_add)
    ImageView imgAdd;

    /**
     * Placeholder shown when a load returns no records; it is hidden before each reload and set
     * again by the handler once the response is handled.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.v_no_data)
    View mNo_data;

    /**
     * Shown by setRefreshLoading while a reload runs, and hidden on a failed request, a parse
     * error, or when the filter or no-data message is handled.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar progressBar;

    /**
     * One click handler serves the back arrow, the refresh text and the add icon, told apart by
     * view id.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.img_back,R.id.tv_refresh, R.id.img_add})
    public void OnClick(View view){
        int id = view.getId();
        if (id == R.id.img_back) {
            onBackPressed();
        } else if (id == R.id.tv_refresh) {
            // Hiding the placeholder first keeps it from staying on screen during the reload;
            // MESSAGE_SHOW_NO_DATA brings it back if the new response is empty.
            mNo_data.setVisibility(View.GONE);
            getRepairAndMaintenanceList();
        } else if (id == R.id.img_add) {
            Intent intent = new Intent(mContext, AddMaintenanceActivity.class);
            // The add screen reports back through onActivityResult with RC_GO_ADD, where a
            // RESULT_FIRST_USER result triggers a full reload.
            startActivityForResult(intent,RC_GO_ADD);
        }
    }


    private static final String TAG = "RepairAndMaintenanceActivity";
    /**
     * Position in mMaintenanceList of the row whose button was last tapped; the remark dialog,
     * MESSAGE_UPDATE_ITEM and onActivityResult all read it later, so it must still point into the
     * list that is shown when they run.
     */
    private int currentIndex;
    /**
     * Set to the base context in onCreate and used for intents, adapters, colours and the divider
     * drawable.
     */
    private Context mContext;
    /**
     * Preferences file from which getRepairAndMaintenanceList reads the "token" sent with the list
     * request; closeMaintenance reads its token through FMApplication instead.
     */
    private SharedPreferences mSp = null;

    /**
     * Request codes that route onActivityResult: close screen, approval screen and add screen.
     */
    private static final int RC_GO_CLOSE = 0;
    private static final int RC_GO_APPROVE = 1;

    private static final int RC_GO_ADD = 2;

    /**
     * Callbacks for the list request and the close request, both created in onCreate before the
     * first request is sent.
     */
    private HttpManager.HttpListener mAllHttpListener = null;
    private HttpManager.HttpListener mMaintenanceCloseListener = null;
    /**
     * The list the screen currently shows. It is always assigned one of the five plate-filtered
     * lists itself, not a copy, so removing from it also removes from that filtered list.
     */
    private List<MaintenanceBean> mMaintenanceList = new ArrayList<>();
    /**
     * Raw lists from the last server response, one per status; onSuccess replaces them as a whole,
     * and the filter steps read them as the source.
     */
    private List<MaintenanceBean> mMaintenanceAllList = new ArrayList<>();
    private List<MaintenanceBean> mMaintenanceApprovalList = new ArrayList<>();
    private List<MaintenanceBean> mMaintenanceRejectedList = new ArrayList<>();
    private List<MaintenanceBean> mMaintenanceAgreedList = new ArrayList<>();
    private List<MaintenanceBean> mMaintenanceFinishList = new ArrayList<>();

    /**
     * Plate-filtered views of the raw lists, rebuilt on each filter. Their spinner positions are 0
     * all, 1 approval, 2 rejected, 3 agreed, 4 closed, which differs from the declaration order.
     */
    List<MaintenanceBean> mMaintenanceVehicleList = new ArrayList<>();
    List<MaintenanceBean> mMaintenanceVehicleApprovalList = new ArrayList<>();
    List<MaintenanceBean> mMaintenanceVehicleAgreedList = new ArrayList<>();
    List<MaintenanceBean> mMaintenanceVehicleRejectedList = new ArrayList<>();
    List<MaintenanceBean> mMaintenanceVehicleFinishList = new ArrayList<>();

    /**
     * Five spinner labels, each a status name with a count in brackets, indexed like secSpinner;
     * entries are changed in place and the spinner adapter is then notified.
     */
    private List<String> spinnerList = new ArrayList<>();
    /**
     * Index of the selected tab, 0 to 4. MESSAGE_LOAD_SPINNER restores it after rebuilding the
     * spinner, so the tab survives reloads and searches.
     */
    private int secSpinner = 0;

    /**
     * The ordinals serve as RecyclerView view types: normal rows are 0 and the footer is 1.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_NORMAL_VIEW,
        ITEM_TYPE_FOOT_VIEW,
    }

    /**
     * Message codes handled by mHandler; every change to the lists and views below goes through
     * these messages on the main thread.
     */
    private static final int MESSAGE_DO_PCIK = 1;
    private static final int MESSAGE_UPDATE_ITEM = 2;
    private static final int MESSAGE_SET_SPPINER = 3;
    private static final int MESSAGE_FILTER_VEHICLE = 4;
    private static final int MESSAGE_LOAD_SPINNER = 5;
    private static final int MESSAGE_SHOW_NO_DATA = 6;

    /**
     * Taken from the "need_filter" intent extra. When true, onSuccess keeps only records whose
     * CreateUser equals the logged-in user name, so it has to be set before a response is parsed.
     */
    private boolean filter = false ;
    /**
     * Substring matched against each record's plate number with String.contains, so the match is
     * case-sensitive; the search listener updates it before posting MESSAGE_FILTER_VEHICLE.
     */
    private String searchText = new String();


    /**
     * Created during field initialisation on the main thread, so it uses the main looper. Messages
     * sent from network callbacks are therefore handled on the UI thread, one at a time and in
     * order.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // Shows a remark dialog for non-admin users on an agreed row; confirm dismisses
                // the dialog and sends closeMaintenance for the row at currentIndex with the typed
                // remark.
                case MESSAGE_DO_PCIK:
                    Dialog dialog = new Dialog(RepairAndMaintenanceActivity.this);
                    dialog.setContentView(R.layout.custom_dialog_layout);
                    View confirm = dialog.findViewById(R.id.confirm);
                    confirm.setOnClickListener(v -> {
                        dialog.dismiss();
                        EditText editText = dialog.findViewById(R.id.remark);
                        String remark = editText.getText().toString();
                        closeMaintenance(currentIndex, remark);
                    });
                    View cancel = dialog.findViewById(R.id.cancel);
                    cancel.setOnClickListener(v -> dialog.dismiss());
                    dialog.show();
                    // The window size is set after show() so the dialog spans the screen width and
                    // takes only the height of its content.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    break;
                // Runs after the server confirms a close from the dialog. The close button only
                // appears on status "101" rows, which show on tab 0 or tab 3, so the else branch
                // is the agreed tab, where mMaintenanceList and mMaintenanceVehicleAgreedList are
                // one object.
                case MESSAGE_UPDATE_ITEM:
                    // On the all tab the row stays in place with its new status, and the same
                    // object moves from the agreed view list to the front of the closed view list.
                    if (secSpinner == 0) {
                        mMaintenanceVehicleAgreedList.remove(mMaintenanceList.get(currentIndex));
                        mMaintenanceList.get(currentIndex).setStatus("201");
                        mOrder_rv.getAdapter().notifyItemChanged(currentIndex);
                        mMaintenanceVehicleFinishList.add(0,mMaintenanceList.get(currentIndex));
                    } else {
                        mMaintenanceVehicleFinishList.add(0,mMaintenanceVehicleAgreedList.get(currentIndex));
                        mMaintenanceVehicleFinishList.get(0).setStatus("201");
                        mMaintenanceVehicleAgreedList.remove(currentIndex);
                        mMaintenanceList = mMaintenanceVehicleAgreedList;
                        mOrder_rv.getAdapter().notifyDataSetChanged();
                    }
                    // Both labels take the new sizes: with 4 agreed and 10 closed before the
                    // close, they become "(3)" and "(11)".
                    spinnerList.set(3, getString(R.string.agreed) + " (" + mMaintenanceVehicleAgreedList.size() + ")");
                    spinnerList.set(4, getString(R.string.closed) + " (" + mMaintenanceVehicleFinishList.size() + ")");
                    ((ArrayAdapter) spinner.getAdapter()).notifyDataSetChanged();
                    break;
                // Runs when a tab is picked: only that tab's filtered list is rebuilt from its raw
                // list with the current searchText, then shown with a new adapter.
                case MESSAGE_SET_SPPINER:
                    //all records
                    if (msg.arg1 == 0) {
                        mMaintenanceVehicleList.clear();
                        for (int i = 0 ; i < mMaintenanceAllList.size() ; i++){
                            if (mMaintenanceAllList.get(i).getPlateNo().contains(searchText)){
                                mMaintenanceVehicleList.add(mMaintenanceAllList.get(i));
                            }
                        }
                        mMaintenanceList = mMaintenanceVehicleList;
                    }
                    //approval
                    if (msg.arg1 == 1) {
                        mMaintenanceVehicleApprovalList.clear();
                        for (int i = 0 ; i < mMaintenanceApprovalList.size() ; i ++){
                            if (mMaintenanceApprovalList.get(i).getPlateNo().contains(searchText)){
                                mMaintenanceVehicleApprovalList.add(mMaintenanceApprovalList.get(i));
                            }
                        }
                        mMaintenanceList = mMaintenanceVehicleApprovalList;
                    }
                    if (msg.arg1 == 2) {
                        mMaintenanceVehicleRejectedList.clear();
                        for (int i = 0 ; i < mMaintenanceRejectedList.size() ; i++){
                            if (mMaintenanceRejectedList.get(i).getPlateNo().contains(searchText)){
                                mMaintenanceVehicleRejectedList.add(mMaintenanceRejectedList.get(i));
                            }
                        }
                        mMaintenanceList = mMaintenanceVehicleRejectedList;
                    }
                    if (msg.arg1 == 3) {
                        mMaintenanceVehicleAgreedList.clear();
                        for (int i = 0 ;i < mMaintenanceAgreedList.size() ; i ++){
                            if (mMaintenanceAgreedList.get(i).getPlateNo().contains(searchText)){
                                mMaintenanceVehicleAgreedList.add(mMaintenanceAgreedList.get(i));
                            }
                        }
                        mMaintenanceList =  mMaintenanceVehicleAgreedList;
                    }
                    if (msg.arg1 == 4) {
                        mMaintenanceVehicleFinishList.clear();
                        for (int i = 0 ; i < mMaintenanceFinishList.size() ; i++){
                            if (mMaintenanceFinishList.get(i).getPlateNo().contains(searchText)){
                                mMaintenanceVehicleFinishList.add(mMaintenanceFinishList.get(i));
                            }
                        }
                        mMaintenanceList = mMaintenanceVehicleFinishList;
                    }
                    // The placeholder depends on the raw all-records list, not the selected tab,
                    // so an empty tab shows a blank list rather than the placeholder while other
                    // records exist.
                    if (mMaintenanceAllList.size() == 0) {
                        mNo_data.setVisibility(View.VISIBLE);
                    } else {
                        mNo_data.setVisibility(View.GONE);
                    }
                    MaintenanceRecyclerAdapter mMaintenanceRecyclerAdapter = new MaintenanceRecyclerAdapter(mMaintenanceList, mContext);
                    // swapAdapter with true drops the existing row views instead of reusing them
                    // with the new adapter.
                    mOrder_rv.swapAdapter(mMaintenanceRecyclerAdapter, true);
                    break;
                // Runs after a successful load or a search change: all five filtered lists are
                // rebuilt from the raw lists, so every spinner count matches the current search.
                case MESSAGE_FILTER_VEHICLE:
                    progressBar.setVisibility(View.GONE);
                    mMaintenanceVehicleList.clear();
                    for (int i = 0 ; i < mMaintenanceAllList.size() ; i++){
                        if (mMaintenanceAllList.get(i).getPlateNo().contains(searchText)){
                            mMaintenanceVehicleList.add(mMaintenanceAllList.get(i));
                        }
                    }
                    mMaintenanceVehicleApprovalList.clear();
                    for (int i = 0 ; i < mMaintenanceApprovalList.size() ; i ++){
                        if (mMaintenanceApprovalList.get(i).getPlateNo().contains(searchText)){
                            mMaintenanceVehicleApprovalList.add(mMaintenanceApprovalList.get(i));
                        }
                    }
                    mMaintenanceVehicleRejectedList.clear();
                    for (int i = 0 ; i < mMaintenanceRejectedList.size() ; i++){
                        if (mMaintenanceRejectedList.get(i).getPlateNo().contains(searchText)){
                            mMaintenanceVehicleRejectedList.add(mMaintenanceRejectedList.get(i));
                        }
                    }
                    mMaintenanceVehicleAgreedList.clear();
                    for (int i = 0 ;i < mMaintenanceAgreedList.size() ; i ++){
                        if (mMaintenanceAgreedList.get(i).getPlateNo().contains(searchText)){
                            mMaintenanceVehicleAgreedList.add(mMaintenanceAgreedList.get(i));
                        }
                    }
                    mMaintenanceVehicleFinishList.clear();
                    for (int i = 0 ; i < mMaintenanceFinishList.size() ; i++){
                        if (mMaintenanceFinishList.get(i).getPlateNo().contains(searchText)){
                            mMaintenanceVehicleFinishList.add(mMaintenanceFinishList.get(i));
                        }
                    }

                    // Before MESSAGE_LOAD_SPINNER has run once, the spinner has no adapter, and
                    // the all-records list is shown whatever secSpinner holds.
                    if (spinner.getAdapter()==null || secSpinner==0){
                        mMaintenanceList = mMaintenanceVehicleList;
                    }else {
                        if (secSpinner == 1) {
                            mMaintenanceList = mMaintenanceVehicleApprovalList;
                        } else if (secSpinner == 2) {
                            mMaintenanceList = mMaintenanceVehicleRejectedList;
                        } else if (secSpinner == 3) {
                            mMaintenanceList = mMaintenanceVehicleAgreedList;
                        } else if (secSpinner == 4) {
                            mMaintenanceList = mMaintenanceVehicleFinishList;
                        }
                    }

                    MaintenanceRecyclerAdapter adapter = new MaintenanceRecyclerAdapter(mMaintenanceList, mContext);
                    if (mMaintenanceAllList.size() == 0) {
                        mNo_data.setVisibility(View.VISIBLE);
                    } else {
                        mNo_data.setVisibility(View.GONE);
                    }
                    mOrder_rv.swapAdapter(adapter, true);
                    // Queued behind this message, so the spinner labels are rebuilt from the lists
                    // just filtered.
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_LOAD_SPINNER));
                    break;
                // A new ArrayAdapter is built over spinnerList on each call; labels read like
                // "name (count)" with counts from the filtered lists, so a search also changes the
                // counts.
                case MESSAGE_LOAD_SPINNER:
                    spinnerList.clear();
                    spinnerList.add(getString(R.string.all_records) + " (" + mMaintenanceVehicleList.size() + ")");
                    spinnerList.add(getString(R.string.approve) + " (" + mMaintenanceVehicleApprovalList.size() + ")");
                    spinnerList.add(getString(R.string.rejected) + " (" + mMaintenanceVehicleRejectedList.size() + ")");
                    spinnerList.add(getString(R.string.agreed) + " (" + mMaintenanceVehicleAgreedList.size() + ")");
                    spinnerList.add(getString(R.string.closed) + " (" + mMaintenanceVehicleFinishList.size() + ")");
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, spinnerList);
                    spinner.setAdapter(arrayAdapter);
                    // Reselects the stored tab so a reload or search does not jump back to all
                    // records.
                    spinner.setSelection(secSpinner, true);
                    break;
                // Sent when a response has no records after the user filter: the progress bar
                // gives way to the placeholder, and the labels are rebuilt from the filtered
                // lists' current sizes.
                case MESSAGE_SHOW_NO_DATA:
                    progressBar.setVisibility(View.GONE);
                    mNo_data.setVisibility(View.VISIBLE);
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_LOAD_SPINNER));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_list);
        // The token for list requests is read from this preferences file in
        // getRepairAndMaintenanceList.
        mSp = getSharedPreferences("VIA_Mobile", Context.MODE_PRIVATE);
        mContext = getBaseContext();
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);
        // Both callbacks do nothing while the search view is iconified or its submit button is
        // enabled; otherwise they store the query and queue a full refilter.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Log.d(TAG, "onQueryTextSubmit " + ((s != null && !s.isEmpty()) ? s : "NA") +
                        " , submit button enable " + mSearchView.isQueryRefinementEnabled());
                if (mSearchView.isIconified() || mSearchView.isSubmitButtonEnabled())
                    return false;

                Message msg = mHandler.obtainMessage(MESSAGE_FILTER_VEHICLE);
                // searchText is set before the message is handled, because the handler runs later
                // on this same main thread.
                searchText = s;
                mHandler.sendMessage(msg);

                // Returning true marks the submit as handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                Log.d(TAG, "onQueryTextChange " + ((s != null && !s.isEmpty()) ? s : "NA"));
                if (mSearchView.isIconified() || mSearchView.isSubmitButtonEnabled())
                    return true;

                Message msg = mHandler.obtainMessage(MESSAGE_FILTER_VEHICLE);
                searchText = s;
                mHandler.sendMessage(msg);

                // Returning false leaves SearchView's own handling of the text change, such as
                // suggestions, in place.
                return false;
            }

        });
        // A failed list request only hides the progress bar; the lists and the rows on screen keep
        // their previous contents.
        mAllHttpListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody response, int errorCode) {
                runOnUiThread(() -> progressBar.setVisibility(View.GONE));
            }

            @Override
            public void onSuccess(ResponseBody response) {
                // Results are gathered in local lists, so the fields that the handler reads are
                // not changed off the main thread.
                List<MaintenanceBean> allList = new ArrayList<>();
                List<MaintenanceBean> approvalList = new ArrayList<>();
                List<MaintenanceBean> agreedList = new ArrayList<>();
                List<MaintenanceBean> rejectedList = new ArrayList<>();
                List<MaintenanceBean> finishList = new ArrayList<>();
                try {
                    String body = response.string();
                    JSONArray userJasonList = new JSONArray(body);
                    if (userJasonList.length() > 0) {
                        for (int i = 0; i < userJasonList.length(); i++) {
                            JSONObject json_data = userJasonList.getJSONObject(i);
                            String user = FMApplication.getUserInfo().getUserName();
                            // With the user filter on, records created by anyone else are skipped
                            // and appear in no list or count.
                            if (filter && !json_data.getString("CreateUser").equals(user)){
                                continue;
                            }
                            // Each parseObject call builds a new object, so a record in allList
                            // and the same record in its status list are separate instances; a
                            // later setStatus on one does not reach the other, which is why
                            // onActivityResult matches records by id.
                            allList.add(JSON.parseObject(json_data.toString(), MaintenanceBean.class));
                            // Status "000" goes to pending approval, "101" to agreed, "102" to
                            // rejected, and any other code, including "201", to closed.
                            if (json_data.getString("Status").equals("000")) {
                                approvalList.add(JSON.parseObject(json_data.toString(), MaintenanceBean.class));
                            } else if (json_data.getString("Status").equals("101")){
                                agreedList.add(JSON.parseObject(json_data.toString(), MaintenanceBean.class));
                            }else if (json_data.getString("Status").equals("102")){
                                rejectedList.add(JSON.parseObject(json_data.toString(), MaintenanceBean.class));
                            }else {
                                finishList.add(JSON.parseObject(json_data.toString(), MaintenanceBean.class));
                            }
                        }
                    }
                    Message message;
                    // An empty result, whether from an empty array or from the user filter, shows
                    // the placeholder; otherwise the full refilter runs.
                    if (allList.size() == 0) {
                        message = mHandler.obtainMessage(MESSAGE_SHOW_NO_DATA);
                    } else {
                        message = mHandler.obtainMessage(MESSAGE_FILTER_VEHICLE);
                    }
                    // The lists are swapped in on the main thread, where the handler reads them.
                    runOnUiThread(() -> {
                        mMaintenanceAllList = allList;
                        mMaintenanceApprovalList = approvalList;
                        mMaintenanceAgreedList = agreedList;
                        mMaintenanceRejectedList = rejectedList;
                        mMaintenanceFinishList = finishList;
                        mHandler.sendMessage(message);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                }
            }

            @Override
            public void update(double speed, boolean isFinish) {

            }
        };
        // A failed close is only logged, so the row stays agreed. On success a toast is shown and
        // MESSAGE_UPDATE_ITEM moves the row locally, without a reload.
        mMaintenanceCloseListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody response, int errorCode) {
                Log.e(TAG, "close fail" + errorCode);
            }

            @Override
            public void onSuccess(ResponseBody response) {
                try {
                    FMApplication.showToast(getString(R.string.close_success));
                    Message msg = mHandler.obtainMessage(MESSAGE_UPDATE_ITEM);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void update(double speed, boolean isFinish) {

            }
        };
        // The request is sent before filter, the RecyclerView and the spinner listener are set up.
        // The handler messages that use them are queued on the main thread and so are handled only
        // after onCreate returns.
        getRepairAndMaintenanceList();

        filter = getIntent().getBooleanExtra("need_filter",false);
        if (filter){
            titleTv.setText(R.string.my_repair_and_maintenance_record);
        }else {
            titleTv.setText(R.string.repair_and_maintenance_record);
        }

        initRecyclerView(mContext);
        // Picking a tab stores its index and sends it in arg1, so the handler rebuilds and shows
        // only that tab's list.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                secSpinner = i;
                Message msg = mHandler.obtainMessage(MESSAGE_SET_SPPINER);
                msg.arg1 = i;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Sends the list request with the saved token, only when PermissionUtil.isAdminEnabled(600) is
     * true; otherwise the user gets a toast and no request is made.
     */
    private void getRepairAndMaintenanceList() {
        String token = mSp.getString("token", "");
        boolean isAdmin = PermissionUtil.isAdminEnabled(600);
        if (isAdmin) {
            Log.d(TAG, "get vehicle token");
            HashMap<String, Object> parament = null;
            boolean isCheckDateRange = true;
            if (isCheckDateRange) {
                parament = new HashMap<>();
                long now = System.currentTimeMillis();
                // records of the last 30 days
                long monthAgo = now / 1000 - 24 * 60 * 60 * 30;
                parament.put("TimestampFrom", monthAgo);
                parament.put("TimestampTo", now/1000);
            }
            // The response arrives at mAllHttpListener, which replaces all raw lists.
            HttpManager.getInstance().post(HttpAPI.getMaintenanceListUrl(), mAllHttpListener, parament, token);
        } else {
            FMApplication.showToast("mismatch role " + isAdmin + " , expect admin");
        }
    }

    /* display maintenance list in recycler view */
    public void initRecyclerView(Context context) {
        if (mOrder_rv == null) {
            return;
        }
        // A vertical, non-reversed list with a divider between rows; the default divider is
        // replaced only when the custom drawable loads.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        // Tells the RecyclerView that changes in its items do not change its own size.
        mOrder_rv.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.shape_divider_high);
        if (drawable != null)
            dividerItemDecoration.setDrawable(drawable);
        // Each call adds another decoration, so this setup runs once, from onCreate.
        mOrder_rv.addItemDecoration(dividerItemDecoration);

       SwipeRecyclerView swipeRecyclerView = (SwipeRecyclerView) mOrder_rv;
        swipeRecyclerView.setLayoutManager(linearLayoutManager);

        swipeRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

            SwipeMenuItem restartItem= new SwipeMenuItem(context)
                    .setBackground(R.color.yellow)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setText(R.string.delete)
                    .setWidth(70);
            }
        });

        // A tap on a swipe-menu item closes the menu and logs its direction and position.
        swipeRecyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection();
                int menuPosition = menuBridge.getPosition();
                Log.d(TAG, "item direction " + direction + " menuPosition " + menuPosition + " inPos" + position);
            }
        });

        // Long-press dragging and swipe-to-dismiss are both turned off, so rows cannot be
        // reordered or swiped away.
        swipeRecyclerView.setLongPressDragEnabled(false);
        swipeRecyclerView.setItemViewSwipeEnabled(false);
    }




    /**
     * Holder for the footer row that the adapter places after the last record, shown on a
     * silver-grey background.
     */
    class ShowFootViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ShowFootViewHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundColor(getColor(R.color.silver_gray));

        }

        public void setData() {

        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Holds one record row: form number, plate and type, status label, creation time, and one
     * action button whose text and target depend on status and role.
     */
    public class MaintenanceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView order;
        private TextView vehicle;
        private TextView state;

        private TextView createTime;
        private TextView pick;

        private VehicleBean vehicleBean = null;

        private final Context context;

        public MaintenanceViewHolder(View itemView, Context cxt) {
            super(itemView);
            order = itemView.findViewById(R.id.order);
            vehicle = itemView.findViewById(R.id.vehicle);
            state = itemView.findViewById(R.id.state);

            createTime = itemView.findViewById(R.id.createTime);

            pick = itemView.findViewById(R.id.pick);
            context = cxt;
        }

        @SuppressLint({"SetTextI18n", "ResourceAsColor"})
        public void setData(MaintenanceBean maintenanceBean, int position) {
            order.setText(getString(R.string.maintenance_form_number) + ": " + maintenanceBean.getId());
            vehicle.setText(getString(R.string.vehicle) + " " + maintenanceBean.getPlateNo() + "   " +
                    "(" + maintenanceBean.getType() + ")");
            String status = maintenanceBean.getStatus();
            // A different permission level (800) from the list request decides whether the row
            // shows admin actions.
            boolean isAdmin = PermissionUtil.isAdminEnabled(800);
            if (status.equals("000")) {
                state.setText(R.string.approve);
                state.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            } else if (status.equals("101")){
                state.setText(R.string.agreed);
                state.setTextColor(ContextCompat.getColor(context,R.color.blue_green));
            }else if (status.equals("102")){
                state.setText(R.string.rejected);
                state.setTextColor(ContextCompat.getColor(context,R.color.red));
            }
            else {
                state.setText(R.string.closed);
                state.setTextColor(ContextCompat.getColor(context, R.color.text_dark_grey));
            }
            // Rows are recycled, so every branch sets the button's visibility; this stops a reused
            // row from keeping a button from a record in another state.
            if (status.equals("101")) {
                pick.setVisibility(View.VISIBLE);
                // For agreed rows admins get a close button that opens CloseMaintenanceActivity;
                // other users get a get-vehicle button that opens the remark dialog.
                if (isAdmin) {
                    pick.setText(R.string.close);
                    pick.setBackground(getDrawable(R.drawable.shape_button_confirm1));
                } else {
                    pick.setText(R.string.get_vehicle);
                    pick.setBackground(getDrawable(R.drawable.shape_button_confirm));
                }
                pick.setOnClickListener(v -> {
                    // Stored before leaving the screen or opening the dialog, so the result
                    // handling and MESSAGE_UPDATE_ITEM know which row to change.
                    currentIndex = position;
                    if (isAdmin) {
                        Intent intent = new Intent(mContext, CloseMaintenanceActivity.class);
                        intent.putExtra("list_id", mMaintenanceList.get(position).getId());
                        startActivityForResult(intent, RC_GO_CLOSE);
                    } else {
                        Message msg = mHandler.obtainMessage(MESSAGE_DO_PCIK);
                        mHandler.sendMessage(msg);
                    }
                });
            } else if (status.equals("000")) {
                if (isAdmin){
                    pick.setVisibility(View.VISIBLE);
                    pick.setText(R.string.examine_and_approval_abbrev);
                    pick.setBackground(getDrawable(R.drawable.shape_button_confirm1));
                    pick.setOnClickListener(v -> {
                        currentIndex = position;
                        if (isAdmin) {
                            Intent intent = new Intent(mContext, ApprovalHandleActivity.class);
                            intent.putExtra("list_id", mMaintenanceList.get(position).getId());
                            // The approval screen's answer comes back in the "code" extra to the
                            // RC_GO_APPROVE branch of onActivityResult.
                            startActivityForResult(intent, RC_GO_APPROVE);
                        }
                    });
                }else {
                    pick.setVisibility(View.GONE);
                }
            } else {
                pick.setVisibility(View.GONE);
            }
            // Creation time is in seconds; it is cast to long before multiplying by 1000, since a
            // value near 1,700,000,000 times 1000 would overflow an int. Zero means no time, and
            // the text is then left unchanged.
            if (maintenanceBean.getCreateTime() != 0) {
                // SimpleDateFormat uses the device's default locale and time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                createTime.setText(getString(R.string.create_time) + ":" + sdf.format(new Date((long) maintenanceBean.getCreateTime() * 1000)));
            }
        }

        @Override
        public void onClick(View view) {

        }
    }
    /**
     * Adapter with one extra footer row after the records: with 3 records getItemCount is 4,
     * positions 0 to 2 are rows and position 3 is the footer.
     */
    public class MaintenanceRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<MaintenanceBean> mMaintenanceBean;
        private final Context mContext;
        private int bindViewVisible = View.VISIBLE;

        public MaintenanceRecyclerAdapter(List<MaintenanceBean> maintenanceBeans, Context context) {
            mMaintenanceBean = maintenanceBeans;
            mContext = context;
        }

        /**
         * Accepts only VISIBLE, INVISIBLE or GONE; any other value is ignored and the previous
         * setting stays.
         */
        public void setVehicleBindStatusVisible(int visible) {
            if (visible == View.VISIBLE || visible == View.INVISIBLE || visible == View.GONE) {
                bindViewVisible = visible;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == ITEM_TYPE.ITEM_TYPE_NORMAL_VIEW.ordinal()) {
                View view = getLayoutInflater()
                        .inflate(R.layout.item_order, parent, false);
                return new MaintenanceViewHolder(view, mContext);
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_FOOT_VIEW.ordinal()) {
                View view = getLayoutInflater()
                        .inflate(R.layout.message_footer, parent, false);
                return new ShowFootViewHolder(view);
            }
            // getItemViewType returns only the two ordinals above, so this return is reached only
            // for some other view type.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Row data comes from the activity's mMaintenanceList, which the handler sets to the
            // same list it passes to this adapter.
            if (holder instanceof MaintenanceViewHolder) {
                ((MaintenanceViewHolder) holder).setData(mMaintenanceList.get(position), position);
                // The listener keeps the position from bind time and opens the detail screen with
                // that record's id as "list_id".
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ShowMaintenanceDetailActivity.class);
                        intent.putExtra("list_id", mMaintenanceList.get(position).getId());
                        startActivity(intent);
                    }
                });
            }
            if (holder instanceof ShowFootViewHolder) {
                ((ShowFootViewHolder) holder).setData();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only the position one past the last record is the footer; every earlier position is
            // a normal row.
            if (position == mMaintenanceBean.size()) {
                return ITEM_TYPE.ITEM_TYPE_FOOT_VIEW.ordinal();
            } else {
                return ITEM_TYPE.ITEM_TYPE_NORMAL_VIEW.ordinal();
            }
        }

        @Override
        public int getItemCount() {
            // A null list still yields one item, the footer alone.
            return mMaintenanceBean != null ? 1 + mMaintenanceBean.size() : 1;
        }

        /**
         * Returns the record at a position, or null for the footer position and beyond.
         */
        public MaintenanceBean getItem(int position) {
            if (position < mMaintenanceBean.size()) {
                return mMaintenanceBean != null ? mMaintenanceBean.get(position) : null;
            } else {
                return null;
            }
        }
    }

    /**
     * A pull-to-refresh goes through setRefreshLoading with false, which starts a reload.
     */
    @Override
    public void onRefresh() {
        setRefreshLoading(false);
    }

    /**
     * Only false does anything: the swipe indicator is stopped at once, and the progress bar shows
     * instead while the list reloads.
     */
    private void setRefreshLoading(boolean isAutoRefresh) {
        if (!isAutoRefresh) {
            refreshLayout.setRefreshing(false);
            mNo_data.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            getRepairAndMaintenanceList();
        }
    }

    /**
     * Sends a PUT closing the record at position in mMaintenanceList, with the record's start
     * timestamp, the current time in seconds as the end, zero working hours, status "203" and the
     * remark; the result arrives at mMaintenanceCloseListener.
     */
    private void closeMaintenance(int position, String remark) {
        // The token is read with a null default here, unlike the empty default in
        // getRepairAndMaintenanceList.
        String token = FMApplication.getSharedPreferences().getString("token", null);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("Id", mMaintenanceList.get(position).getId());
        hashMap.put("TimestampFrom", mMaintenanceList.get(position).getTimestampFrom());
        hashMap.put("TimestampTo", System.currentTimeMillis() / 1000);
        hashMap.put("WorkingHours", "0");
        hashMap.put("Status", "203");
        hashMap.put("CloseRemark", remark);
        HttpManager.getInstance().put(HttpAPI.getMaintenanceCloseUrl(), mMaintenanceCloseListener, hashMap, token);
    }

    /**
     * Child screens signal success with RESULT_FIRST_USER; any other result code leaves everything
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_GO_CLOSE:
                // The shown row object differs from its copies in the raw lists, which come from
                // separate parses, so the raw lists are updated by matching ids.
                if (resultCode == RESULT_FIRST_USER) {
                    for (int i = 0; i < mMaintenanceAgreedList.size(); i++) {
                        if (mMaintenanceAgreedList.get(i).getId().equals(mMaintenanceList.get(currentIndex).getId())) {
                            mMaintenanceAgreedList.remove(i);
                            break;
                        }
                    }
                    // The shown row is marked closed and redrawn, then added to the raw closed
                    // list and put in place of its copy at the end of the raw all-records list.
                    mMaintenanceList.get(currentIndex).setStatus("201");
                    mOrder_rv.getAdapter().notifyItemChanged(currentIndex);
                    mMaintenanceFinishList.add(mMaintenanceList.get(currentIndex));
                    for (int i = 0; i < mMaintenanceAllList.size(); i++) {
                        if (mMaintenanceAllList.get(i).getId().equals(mMaintenanceList.get(currentIndex).getId())) {
                            mMaintenanceAllList.remove(i);
                            break;
                        }
                    }
                    mMaintenanceAllList.add(mMaintenanceList.get(currentIndex));
                    for (int i = 0; i < mMaintenanceAgreedList.size(); i++) {
                        if (mMaintenanceAgreedList.get(i).getId().equals(mMaintenanceList.get(currentIndex).getId())) {
                            mMaintenanceAgreedList.remove(i);
                            break;
                        }
                    }
                    // On the agreed tab the closed row leaves the shown list, which is the
                    // filtered agreed list itself; on other tabs it stays and shows its new
                    // status.
                    if (secSpinner == 3) {
                        mMaintenanceList.remove(currentIndex);
                        mOrder_rv.getAdapter().notifyDataSetChanged();
                    }

                    // Outside the agreed tab the vehicle lists are not changed in this branch, so
                    // the agreed and closed labels are shifted by one from their current sizes.
                    spinnerList.set(3, getString(R.string.agreed) + " (" + (mMaintenanceVehicleAgreedList.size() - (secSpinner == 3 ? 0 : 1)) + ")");
                    spinnerList.set(4, getString(R.string.closed) + " (" + (mMaintenanceVehicleFinishList.size() + 1) + ")");
                    ((ArrayAdapter) spinner.getAdapter()).notifyDataSetChanged();
                }
                break;
            case RC_GO_APPROVE:
                // A "code" of "101" means approved and moves the row to the raw agreed list; any
                // other code marks it rejected with "102".
                if (resultCode == RESULT_FIRST_USER && data != null) {
                    if (data.getStringExtra("code").equals("101")) {
                        mMaintenanceList.get(currentIndex).setStatus("101");
                        mMaintenanceAgreedList.add(mMaintenanceList.get(currentIndex));
                    } else {
                        mMaintenanceList.get(currentIndex).setStatus("102");
                        mMaintenanceRejectedList.add(mMaintenanceList.get(currentIndex));
                    }
                    mOrder_rv.getAdapter().notifyItemChanged(currentIndex);
                    mOrder_rv.getAdapter().notifyDataSetChanged();
                    // As in the close branch, the copy in the raw all-records list is swapped for
                    // the shown object, matched by id, and the pending copy is removed from the
                    // raw approval list.
                    for (int i = 0; i < mMaintenanceAllList.size(); i++) {
                        if (mMaintenanceAllList.get(i).getId().equals(mMaintenanceList.get(currentIndex).getId())) {
                            mMaintenanceAllList.remove(i);
                            break;
                        }
                    }
                    mMaintenanceAllList.add(mMaintenanceList.get(currentIndex));
                    for (int i = 0 ; i < mMaintenanceApprovalList.size() ; i ++){
                        if (mMaintenanceApprovalList.get(i).getId().equals(mMaintenanceList.get(currentIndex).getId())) {
                            mMaintenanceApprovalList.remove(i);
                            break;
                        }
                    }
                    // On the approval tab the shown list is the filtered approval list, so after
                    // the removal its size is the new count: 5 pending rows, one handled, give
                    // "(4)".
                    if (secSpinner == 1) {
                        mMaintenanceList.remove(currentIndex);
                        spinnerList.set(1, getString(R.string.approve) + " (" + (mMaintenanceList.size() ) + ")");

                    }
                    else {
                        // On other tabs the filtered approval list is unchanged here, so one is
                        // taken off its size for the label.
                        spinnerList.set(1, getString(R.string.approve) + " (" + (mMaintenanceVehicleApprovalList.size() - 1) + ")");
                    }
                    // The tab that received the row gains one in its label; the other label keeps
                    // its value.
                    if(data.getStringExtra("code").equals("102")){
                        spinnerList.set(2, getString(R.string.rejected) + " (" + (mMaintenanceVehicleRejectedList.size() + 1) + ")");
                    }else {
                        spinnerList.set(3, getString(R.string.agreed) + " (" + (mMaintenanceVehicleAgreedList.size() + 1) + ")");
                    }
                    ((ArrayAdapter) spinner.getAdapter()).notifyDataSetChanged();

                }
                break;
            case RC_GO_ADD:
                // After a successful add, the whole list is fetched again instead of being patched
                // locally.
                if (resultCode == RESULT_FIRST_USER){
                    mNo_data.setVisibility(View.GONE);
                    getRepairAndMaintenanceList();
                }
        }
    }

}
