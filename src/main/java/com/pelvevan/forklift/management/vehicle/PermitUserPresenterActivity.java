/*
 * Lets the user pick one driver from the permit list of a vehicle, and can return that driver to
 * the caller. initView reads the intent extras. It fills the list from the cached permit drivers
 * or asks for vehicle info through message 401, and it handles the 421 reply. Each step runs
 * through one Handler, keyed by msg.what and msg.arg1. List taps post message 56 with arg1 5,
 * which records and highlights the row. Back or auto-return posts 56 with arg1 1, which builds the
 * result intent and finishes. The search box filters the current adapter in place.
 */
package com.pelvevan.forklift.management.vehicle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.Driver;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.management.schedule.IdleUserListActivity;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.UserHttpHelper;
import com.pelvevan.forklift.utils.VehicleHttpHelper;
import com.pelvevan.forklift.widget.VehicleListView;

import java.util.LinkedList;
import java.util.List;

public class PermitUserPresenterActivity extends BaseActivity {
    private static final String TAG = PermitUserPresenterActivity.class.getSimpleName();
    /**
     * Listener for the vehicle info query; it is built in initView only when a VehicleId extra is
     * present, and stays null otherwise.
     */
    private HttpManager.HttpListener vehicleHttpHelper;
    /**
     * -1 means no row has been picked. Otherwise it holds the adapter position last sent with
     * message 56/arg1 5, used to clear the selector; mSelectedUser holds the row returned as the result.
     */
    private int mEditIndex = -1;
    private UserBean mSelectedUser = null;
    /**
     * mVehicleId drives the network query and pull-to-refresh; mOpaqueId only decides whether the
     * cached permit driver list is shown at start.
     */
    private String mVehicleId , mOpaqueId;
    private Handler mHandler = null;
    /**
     * The three flags come from intent extras in initView and default to false when the extra is
     * missing.
     */
    private boolean mAutoBackOnSelected;
    private boolean mDrawSelector;
    private boolean mEnableSendResult;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_add)
    ImageView add_img;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView title_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.sv_search)
    SearchView mSearchView;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_fleet_name)
    TextView fleetName_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lv_users_info)
    ListView listView;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar progressBar;

    /**
     * True only when pos lies in [0, count) of a non-empty adapter; with 3 rows, pos 2 passes and
     * both -1 and 3 fail, so the initial mEditIndex of -1 never matches a row.
     */
    private boolean validUserPosition(int pos) {
        if (pos > -1 && listView != null && !listView.getAdapter().isEmpty()
                && pos < listView.getAdapter().getCount()) {
            return true;
        }
        return false;
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.img_back , R.id.img_add})
    public void onClick(View view) {
        Log.d(TAG, "onClicked  view" + view);
        switch (view.getId()) {
            case R.id.img_back:
                // With EnableSendResult, back goes through the 56/1 branch so setResult runs
                // before finish; without it the activity just finishes and sets no result of its
                // own.
                if (mHandler != null && mEnableSendResult) {
                    mHandler.sendMessage(mHandler.obtainMessage(56, 1, 0));
                } else {
                    finish();
                }
                break;

            case R.id.img_add:
                FMApplication.showToast(getString(R.string.service_is_not_support_yet));
                break;

        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permit_user_presenter);
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Set by any branch that wants a toast; the toast is shown once, after the switch,
                // unless the login-expired check below clears it.
                String errorInfo = null;
                Log.d(TAG , "handleMessage " +  msg.what);
                switch (msg.what) {
                    // vehicle info request
                    case 401 :
                        progressBar.setVisibility(View.VISIBLE);
                        // The token is read fresh on each request, so a refresh picks up a token
                        // that was saved after this screen opened.
                        String token = FMApplication.getSharedPreferences().getString("token", null);
                        VehicleHttpHelper.queryVehicleInfo(vehicleHttpHelper, token, (String)msg.obj, null);
                        break;
                    // vehicle info reply
                    case 421:
                    progressBar.setVisibility(View.GONE);
                    // arg1 1 is a success carrying a list of VehicleBean; arg1 2 is a failure
                    // whose detail may sit in the "ErrorMessage" bundle string.
                    if (msg.arg1 == 1) {
                        List vehicleBeans = (List<VehicleBean>)msg.obj;
                        if (vehicleBeans == null || vehicleBeans.isEmpty()) {
                            errorInfo = FMApplication.getContext().
                                    getString(R.string.remind_query_vehicle_info_reply_none);
                            // This break leaves the whole switch, so the "none" toast is still
                            // shown by the code after it.
                            break;
                        }

                        // Only the first vehicle in the reply is used; its drivers replace the
                        // adapter, and its fleet name overwrites the one from the intent.
                        VehicleBean vehicleBean = (VehicleBean)vehicleBeans.get(0);
                        if (vehicleBean != null) {
                            if  (vehicleBean.getFleetName() != null) {
                                fleetName_tv.setText(vehicleBean.getFleetName());
                            }
                            if (vehicleBean.getDriver() != null && !vehicleBean.getDriver().isEmpty()) {
                                setListView(vehicleBean.getDriver());
                            } else {
                                errorInfo = FMApplication.getContext().getString(R.string.empty_list);
                            }
                        }

                    } else if (msg.arg1 == 2) {
                        errorInfo = FMApplication.getContext().
                                getString(R.string.fail_to_query_vehicle_info);
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            String extraInfo = bundle.getString("ErrorMessage" , null);
                            if (extraInfo != null) {
                                // The detail is joined with no separator, e.g. the failure text
                                // followed directly by the server's message.
                                errorInfo += extraInfo;
                            }
                        }
                    }

                        break;
                    // click events: arg1 5 = item selected, arg1 1 = return result
                    case 56 :
                        if (msg.arg1 == 5) {
                            UserBean userBean = null;
                            int pos = msg.arg2;
                            if (validUserPosition(pos)) {
                                userBean =(UserBean)listView.getAdapter().getItem(pos);
                                if (mDrawSelector) {
                                    if (validUserPosition(mEditIndex)) {
                                        // Child views are indexed from the first visible row, so
                                        // position 12 with row 10 at the top is child 2. A row
                                        // scrolled off screen gives null and is skipped.
                                        View view = listView.getChildAt(mEditIndex - listView.getFirstVisiblePosition());
                                        if (view != null) {
                                            // The old row gets its default background back from
                                            // VehicleListView and its check mark hidden before the
                                            // new row is marked.
                                            view.setBackgroundColor(VehicleListView.getDefaultBackgroundColor(mEditIndex));
                                            view.findViewById(R.id.checked_iv).setVisibility(View.GONE);
                                        }
                                    }

                                    View view = listView.getChildAt(pos - listView.getFirstVisiblePosition());
                                    if (view != null) {
                                        view.setBackgroundColor(getColor(R.color.pink));
                                        view.findViewById(R.id.checked_iv).setBackgroundResource(R.drawable.ic_check_green);
                                        view.findViewById(R.id.checked_iv).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // The position and the bean are stored even when pos is invalid or the
                            // id is null, so a later return uses this latest tap.
                            mEditIndex = pos;
                            mSelectedUser = userBean;
                            if (userBean == null || userBean.getId() == null) {
                                FMApplication.showToast(getString(R.string.invalid_id));
                                break;
                            }
                            // Auto-return runs only for a row with a non-null id, because the
                            // invalid-id case above has already left the switch.
                            if (mAutoBackOnSelected) {
                                if (mEnableSendResult) {
                                    mHandler.sendMessage(mHandler.obtainMessage(56, 1, 0));
                                } else {
                                    finish();
                                }
                            }
                        } else if (msg.arg1 == 1) {
                            Intent intent = new Intent();
                            // The result code is 1 when a user was picked and 0 otherwise; the
                            // caller reads "DriverId", and "UserName" when it is non-empty.
                            int result = 0;
                            if (mSelectedUser != null) {
                                UserBean userBean = mSelectedUser;
                                if (userBean != null) {
                                    intent.putExtra("DriverId", userBean.getId());
                                    result = 1;
                                    if (userBean.getUserName() != null && !userBean.getUserName().isEmpty()) {
                                        intent.putExtra("UserName", userBean.getUserName());
                                    }
                                } else {
                                    Log.d(TAG, "fail to get userBean");
                                }
                            }
                            setResult(result, intent);
                            finish();
                        }
                        break;
                }
                // For a failure whose arg2 is a login-expired code, the toast is dropped. Only the
                // 421 branch uses arg1 2 here.
                if (msg.arg1 == 2 && BaseHttpHelper.isLoginExpired(msg.arg2)) {
                    errorInfo = null;
                }
                if (errorInfo != null) {
                    FMApplication.showToast(errorInfo);
                }
            }
        };

        // initView must run after the handler exists, because it may send message 401 at once.
        initView();

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering happens only while the search view is expanded and has no submit
                // button. Otherwise the listener returns without filtering, so each typed change
                // filters the list and a submit adds nothing.
                if (mSearchView.isIconified() || mSearchView.isSubmitButtonEnabled()) {
                    return false;
                } else {
                    performFilter(query);
                    return true;
                }
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (mSearchView.isIconified() || mSearchView.isSubmitButtonEnabled()) {
                    return true;
                } else {
                    performFilter(newText);
                    return false;
                }
            }
        });

    }

    /**
     * Uses the Filter of the adapter installed by setListView. Before any list is set, the adapter
     * is absent, so the call only logs.
     */
    private void performFilter(String text) {
        Filter filter = null;
        IdleUserListActivity.UserInfoAdapter userInfoAdapter = null;
        if (listView != null) {
            userInfoAdapter = (IdleUserListActivity.UserInfoAdapter)listView.getAdapter();
        }
        if (userInfoAdapter != null) {
            filter = userInfoAdapter.getFilter();
        }

        if (filter != null) {
            filter.filter(text);
        } else {
            Log.d(TAG, "disable filter");
        }
    }


    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Drops pending 401, 421 and 56 messages so none of them touches views or finishes the
            // activity after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            String fleetName = intent.getStringExtra("FleetName");
            if (fleetName != null) {
                fleetName_tv.setText(fleetName);
            }

            String title = intent.getStringExtra("title");
            if (title != null && !title.isEmpty()) {
                title_tv.setText(title);
            }

            mVehicleId = intent.getStringExtra("VehicleId");
            mOpaqueId = intent.getStringExtra("OpaqueID");
            mEnableSendResult = intent.getBooleanExtra("EnableSendResult" , false);
            mDrawSelector = intent.getBooleanExtra("DrawSelector" , false);
            boolean enableAddUser = intent.getBooleanExtra("EnableAdd", false);
            if (enableAddUser) {
                add_img.setVisibility(View.VISIBLE);
            } else {
                add_img.setVisibility(View.GONE);
            }
            mAutoBackOnSelected = intent.getBooleanExtra("AutoBackOnSelected",
                    false);
        }

        // The cached permit drivers are shown only when the string form of that list equals the
        // OpaqueID extra.
        if (mOpaqueId != null && !mOpaqueId.isEmpty()) {
            List<Driver> driverList =  FMApplication.getPermitDrivers();
            if (driverList != null) {
                if (driverList.toString().equals(mOpaqueId)) {
                    setListView(driverList);
                }
            }
        }

        if (mVehicleId != null && !mVehicleId.isEmpty()) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is stopped at once, and the progress bar shown by the 401 branch
                    // marks the request instead.
                    refreshLayout.setRefreshing(false);
                    mHandler.sendMessage(mHandler.obtainMessage(401, mVehicleId));
                }
            });
            // set progress bars colors
            refreshLayout.setColorSchemeResources(R.color.colorPrimary);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem,
                                             int visibleItemCount, int totalItemCount) {
                            View firstView = view.getChildAt(firstVisibleItem);
                            // The refresh gesture is enabled only when the list is at its first
                            // row with that row at the top, so a swipe down mid-list scrolls
                            // instead of refreshing.
                            if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
                                refreshLayout.setEnabled(true);
                            } else {
                                refreshLayout.setEnabled(false);
                            }
                        }
                    }
            );
            // The listener must exist before the first 401 message, because the 401 branch passes
            // it to queryVehicleInfo.
            vehicleHttpHelper = BaseHttpHelper.newInstance(105, mHandler);
            mHandler.sendMessage(mHandler.obtainMessage(401, mVehicleId));
        } else {
            // Without a vehicle id there is nothing to reload, so pull-to-refresh is turned off.
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * Each Driver is wrapped in a UserBean and the list is sorted when it has two or more entries.
     * A null or empty input leaves the adapter with a null list. Each call replaces the adapter
     * and the click listener.
     */
    private void setListView(List<Driver> driverList) {
        List<UserBean>userInfoList = null;
        if (driverList != null && !driverList.isEmpty()) {
            userInfoList =  new LinkedList<>();
            for (int i = 0; i < driverList.size(); i++) {
                UserBean userInfo = new UserBean(driverList.get(i));
                userInfoList.add(userInfo);
            }
            if (userInfoList.size() > 1) {
                userInfoList = UserHttpHelper.sortUserInfos(userInfoList , false);
            }

        }
        // need a adapter
        IdleUserListActivity.UserInfoAdapter userInfoAdapter =
                new IdleUserListActivity.UserInfoAdapter(getBaseContext(), userInfoList);
        listView.setAdapter(userInfoAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Log.d(TAG, "onItemClick " + String.valueOf(view));
            if (mHandler != null) {
                // The tap is routed through message 56 with arg1 5 and the position in arg2, so
                // selection logic lives in the handler.
                Message message = mHandler.obtainMessage(56, 5, position);
                message.obj = view;
                mHandler.sendMessage(message);
            }
        });
    }
}
