/*
 * Shows vehicles grouped by fleet in an expandable list, with plate-number search, pull-to-refresh
 * and an optional mode that returns a picked vehicle to the caller. Most control passes through
 * mHandler. initView, the swipe gesture, the refresh text and onEvent all lead to
 * MESSAGE_REFRESH_BY_NO_FLEET, which calls getVehicleList to post a request through the
 * VehicleHttpHelper that was built with mHandler. The MESSAGE_GET_VEHICLE_LIST case merges the
 * received list into mFleetUsers and the two lookup maps through addVehicles, then sorts the
 * groups and rebuilds the adapter. A child click records the vehicle, then either opens its detail
 * screen or keeps it for the back button to return.
 */
package com.pelvevan.forklift.management.vehicle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.FleetBean;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.StringUtil;
import com.pelvevan.forklift.utils.VehicleHttpHelper;
import com.pelvevan.forklift.widget.PinnedHeaderExpandableListView;
import com.pelvevan.forklift.widget.VehicleListView;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Implementing OnRefreshListener lets the swipe gesture enter the same handler refresh path as the
 * refresh text.
 */
public class VehicleListPresenterActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private final static String TAG = VehicleListPresenterActivity.class.getSimpleName();

    /**
     * The child click listener stores the clicked (group, child) pair under this Bundle key, and
     * the click case reads it back with getParcelable.
     */
    private final static String KEY_POINT = "Point";

    /**
     * Taken from the application in onCreate; getVehicleList reads only the token from it.
     */
    private SharedPreferences mSp = null;
    private Context mContext;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.vl_list)
    ExpandableListView mExpandableListView;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.sv_search)
    SearchView mSearchView;
    /**
     * Built in onCreate with mHandler and extra type 1, then passed to every list request as its
     * listener.
     */
    private VehicleHttpHelper mVehicleHttpListener = null;
    private VehicleListView.VehicleRecyclerAdapter mAdapter = null;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView title_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_add)
    ImageView mAdd_img;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.v_no_data)
    View mNo_data;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_refresh)
    TextView mRefresh;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar mProgressBar;

    private int mEditIndex = -1;
    /**
     * True only when the title extra equals the my_vehicle string. It is forwarded to the detail
     * screen as DisableOption.
     */
    private boolean mDisableOption;
    /**
     * Read from the EnableSendResult extra. When set, the back button returns the chosen vehicle
     * as the activity result instead of only finishing.
     */
    private boolean mEnableSendResult;
    /**
     * When set, a child click records the vehicle but does not open VehicleInfoActivity; the
     * selector path is then tried instead.
     */
    private boolean mDisableGoDetail;
    /**
     * Read from the DrawSelector extra. The click case consults it only when mDisableGoDetail is
     * set.
     */
    private boolean mDrawSelector;
    /**
     * Read from the LaunchTargetClass extra. When it is present, mTargetBundle holds the launch
     * extras minus the title, EnableSendResult, DisableGoDetail and DrawSelector keys.
     */
    private Serializable mTargetClass;
    private Bundle mTargetBundle;
    /**
     * The last vehicle whose click was handled. The back-with-result path builds its result extras
     * from it.
     */
    private VehicleBean mVehicleBean;

    /**
     * The most recent list taken from a MESSAGE_GET_VEHICLE_LIST message's obj.
     */
    private List<VehicleBean> mVehicleList;
    /**
     * Fleet id to group. Vehicles with a null or empty fleet id are stored under the key " ".
     * addVehicles adds to and removes from this map and mFleetUsers together, so both hold the
     * same groups.
     */
    private final HashMap<String, FleetUser> mFleetUserHashMap = new HashMap<>();
    /**
     * Vehicle id to the latest bean seen. In update mode, addVehicles looks a vehicle up here to
     * find the fleet it was in before.
     */
    private final HashMap<String, VehicleBean> mVehiclesHashMap = new HashMap<>();
    private final FleetBean unassignedFleet = new FleetBean();
    /**
     * The (group, child) pair of the last clicked child that had an id; (-1, -1) until then.
     */
    private final Point mEditPoint = new Point(-1, -1);
    /**
     * Flat list position of the row last drawn as selected; -1 means none.
     */
    private int mGlobalIndex = -1;
    private View mSelectedView = null;
    /**
     * Groups in display order. sortVehicles can replace this reference with a newly sorted list,
     * so an adapter built on the old list must be rebuilt through showVehicleList.
     */
    private List<FleetUser> mFleetUsers = new LinkedList<>();
    /**
     * Wraps an adapter item click as MESSAGE_ON_ITEM_CLICK, with the detail action in arg1, the
     * position in arg2 and the clicked view in obj.
     */
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(MESSAGE_ON_ITEM_CLICK);
                msg.arg1 = MESSAGE_SHOW_VEHICLE_GO_DETAIL;
                msg.arg2 = position;
                msg.obj = view;
                mHandler.sendMessage(msg);
            }
        }
    };
    /**
     * what codes handled by mHandler; each case in handleMessage switches on one of them.
     */
    private static final int MESSAGE_EVENT_VEHICLE_UPDATE = 2;
    private static final int MESSAGE_SHOW_NO_DATA = 6;
    private static final int MESSAGE_SHOW_PHOTO = 13;
    private static final int MESSAGE_ON_ITEM_CLICK = 56;
    private static final int MESSAGE_REFRESH_BY_SWIPE = 58;
    /**
     * Starts a reload. Its optional data holds FleetId and DriverId strings.
     */
    private static final int MESSAGE_REFRESH_BY_NO_FLEET = 401;
    /**
     * Carries a load outcome: DATA_LOAD_FINISHED or DATA_LOAD_ERROR in arg1, the list in obj, and
     * ExtraType or ErrorMessage in the data; on error, arg2 is passed to isLoginExpired.
     */
    private static final int MESSAGE_GET_VEHICLE_LIST = 421;
    // arg1 values of MESSAGE_ON_ITEM_CLICK
    private static final int MESSAGE_BACK_WITH_RESULT = 1;
    private static final int MESSAGE_SHOW_VEHICLE_GO_DETAIL = 5;
    // arg1 values of MESSAGE_GET_VEHICLE_LIST
    private static final int DATA_LOAD_FINISHED = 1;
    private static final int DATA_LOAD_ERROR = 2;
    /**
     * Created with no Looper while the activity is being built, so it is bound to that thread's
     * looper and every case may touch views directly.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, " handle message " + msg.what);
            switch (msg.what) {
                case MESSAGE_REFRESH_BY_NO_FLEET: {
                    Bundle data = msg.getData();
                    String fleetId = null;
                    String driverId = null;
                    // Missing keys stay null, and getVehicleList turns a null fleet into a request
                    // for all fleets plus unassigned vehicles.
                    if (data != null) {
                        fleetId = data.getString("FleetId", null);
                        driverId = data.getString("DriverId", null);
                    }
                    // The bar stays visible until the load result or error case hides it.
                    mProgressBar.setVisibility(View.VISIBLE);
                    getVehicleList(fleetId, driverId);
                    break;
                }
                case MESSAGE_GET_VEHICLE_LIST: {
                    if (msg.arg1 == DATA_LOAD_FINISHED) {
                        // obj must be a LinkedList or null, or this cast throws.
                        mVehicleList = (LinkedList<VehicleBean>) msg.obj;
                        mProgressBar.setVisibility(View.GONE);
                        Bundle extData = msg.getData();
                        int extraTye = 0;
                        if (extData != null) {
                            extraTye = extData.getInt("ExtraType", 0);
                        }
                        if (mVehicleList != null && !mVehicleList.isEmpty()) {
                            // A non-zero ExtraType rebuilds the groups: the group map and list are
                            // emptied, and each vehicle is appended without matching earlier
                            // entries. Zero merges the vehicles into the existing groups by id.
                            if (extraTye != 0) {
                                mFleetUserHashMap.clear();
                                mFleetUsers.clear();
                                addVehicles(mVehicleList, false);
                            } else {
                                addVehicles(mVehicleList, true);
                            }
                            // The adapter is rebuilt from the sorted mFleetUsers even when
                            // addVehicles has already rebuilt it for a new group.
                            sortVehicles();
                            showVehicleList();
                        } else {
                            // A null or empty list leads to the no-data view through
                            // MESSAGE_SHOW_NO_DATA and leaves the groups untouched.
                            Message noDataMsg = mHandler.obtainMessage(MESSAGE_SHOW_NO_DATA);
                            sendMessage(noDataMsg);
                        }
                    } else if (msg.arg1 == DATA_LOAD_ERROR) {
                        // The server message is appended right after the resource text, with no
                        // separator.
                        String errorInfo = getString(R.string.failed_to_get_user_info);
                        Bundle data = msg.getData();
                        if (data != null) {
                            String errMsg = data.getString("ErrorMessage");
                            if (errMsg != null) {
                                errorInfo += errMsg;
                            }
                        }
                        mProgressBar.setVisibility(View.GONE);
                        // An expired login is told by its own dialog.
                        if (!BaseHttpHelper.isLoginExpired(msg.arg2)) {
                            FMApplication.showToast(errorInfo);
                        }
                    }
                    break;
                }
                case MESSAGE_SHOW_NO_DATA: {
                    mProgressBar.setVisibility(View.GONE);
                    // The swipe refresh case hides this view again before reloading.
                    mNo_data.setVisibility(View.VISIBLE);
                    break;
                }
                case MESSAGE_SHOW_PHOTO: {
                    mProgressBar.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                case MESSAGE_ON_ITEM_CLICK: {
                    // Only a message with arg2 set to 1 reads the Point; the child click listener
                    // sets that value.
                    if (msg.arg1 == MESSAGE_SHOW_VEHICLE_GO_DETAIL) {
                        Bundle data = msg.getData();
                        if (msg.arg2 == 1) {
                            int groupIndex = -1;
                            int childIndex = -1;
                            Point point = null;
                            if (data != null) {
                                point = data.getParcelable(KEY_POINT);
                            }
                            if (point != null) {
                                // The child comes from the adapter in place, whose groups are the
                                // filtered copy while a search is active, so the Point indexes the
                                // rows on screen and not mFleetUsers.
                                VehicleBean vehicleBean = (VehicleBean) mExpandableListView.getExpandableListAdapter().getChild(point.x, point.y);
                                groupIndex = point.x;
                                childIndex = point.y;
                                // A vehicle with no id is ignored: nothing is recorded and no
                                // screen opens.
                                if (vehicleBean != null && vehicleBean.getId() != null) {
                                    boolean enable = true;
                                    Log.d(TAG, " need show vehicle " + vehicleBean.getPlateNo() + " , Id " + vehicleBean.getId() + " mDrawSelector " + mDrawSelector + " ,mDisableGoDetail " + mDisableGoDetail);
                                    // The chosen vehicle is published application-wide before any
                                    // navigation, and is the one a back with result returns.
                                    // onDestroy clears it again.
                                    FMApplication.setSelectedVehicleBean(vehicleBean);
                                    mVehicleBean = vehicleBean;
                                    if (enable) {
                                        if (!mDisableGoDetail) {
                                            // The detail screen gets only the vehicle id and the
                                            // DisableOption flag.
                                            Intent intent = new Intent(getBaseContext(), VehicleInfoActivity.class);
                                            intent.putExtra("Id", vehicleBean.getId());
                                            intent.putExtra("DisableOption", mDisableOption);
                                            startActivity(intent);
                                        } else if (mDrawSelector) {
                                            View updatedView = null;
                                            int index = -1;
                                            Log.d(TAG, "mDrawSelector need show vehicle " + vehicleBean.getPlateNo() + " , Id " + vehicleBean.getId());
                                            if (data != null) {
                                                index = data.getInt("Index", -1);
                                                // index is the flat position of the clicked row.
                                                // getView maps it to a visible child, and the
                                                // getPositionForView check makes sure that recycled
                                                // row still shows the same position before
                                                // drawSelector runs.
                                                if (index > -1 && index != mGlobalIndex) {
                                                    updatedView = getView(index);
                                                    if (updatedView != null && mExpandableListView.getPositionForView(updatedView) == index) {
                                                        drawSelector(updatedView, true);
                                                    }
                                                }
                                            }
                                            // The previously selected row is reset only while it
                                            // is still on screen at its recorded position.
                                            if (mGlobalIndex > -1) {
                                                updatedView = getView(mGlobalIndex);
                                                if (updatedView != null && mExpandableListView.getPositionForView(updatedView) == mGlobalIndex) {
                                                    drawSelector(updatedView, false);
                                                }
                                                mGlobalIndex = index;
                                            }
                                        }
                                        // Recorded whether the detail screen opened or not.
                                        mEditPoint.set(groupIndex, childIndex);
                                    }
                                }
                            }
                        }
                    } else if (msg.arg1 == MESSAGE_BACK_WITH_RESULT) {
                        // With a chosen vehicle the result is RESULT_FIRST_USER carrying
                        // VehicleId, the bean as ObjectBean, and PlateNo only when it is
                        // non-empty. With none it is RESULT_CANCELED and an empty intent.
                        Intent intent = new Intent();
                        int sendBackResult = RESULT_CANCELED;
                        if (mVehicleBean != null) {
                            intent.putExtra("VehicleId", mVehicleBean.getId());
                            if (mVehicleBean.getPlateNo() != null && !mVehicleBean.getPlateNo().isEmpty()) {
                                intent.putExtra("PlateNo", mVehicleBean.getPlateNo());
                            }
                            intent.putExtra("ObjectBean", mVehicleBean);
                            sendBackResult = RESULT_FIRST_USER;
                        }
                        setResult(sendBackResult, intent);
                        finish();
                    }
                    break;
                }
                // The swipe spinner stops at once. The refresh below shows the progress bar
                // instead. It keeps the fleet or driver filter the screen was opened with.
                case MESSAGE_REFRESH_BY_SWIPE: {
                    // Hidden first so that a reload which brings data does not leave the no-data
                    // view over the list.
                    mNo_data.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    Message fleetMsg = mHandler.obtainMessage(MESSAGE_REFRESH_BY_NO_FLEET);
                    // getExtras can return null; the refresh case then loads every fleet. Only the
                    // FleetId and DriverId keys are read from these extras.
                    fleetMsg.setData(getIntent().getExtras());
                    mHandler.sendMessage(fleetMsg);
                    break;
                }
            }
        }
    };

    /**
     * The add icon opens AddVehicleActivity. The back icon either returns the chosen vehicle
     * through the handler or just finishes.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.img_add, R.id.img_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_add: {
                Intent intent = new Intent(this, AddVehicleActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.img_back: {
                // The result is built in the handler's back case, which also finishes; the early
                // return keeps finish from being called twice.
                if (mEnableSendResult && mHandler != null) {
                    Message msg = mHandler.obtainMessage(MESSAGE_ON_ITEM_CLICK);
                    msg.arg1 = MESSAGE_BACK_WITH_RESULT;
                    mHandler.sendMessage(msg);
                    return;
                }
                finish();
                break;
            }
        }
    }

    /**
     * The refresh text behaves like a swipe: it hides the no-data view and reloads with the launch
     * filter.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.tv_refresh)
    public void OnClick(View v) {
        if (v.getId() == R.id.tv_refresh) {
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_REFRESH_BY_SWIPE));
        }
    }

    @Override
    public void onEvent(String key, Object value) {
        // The value rides in obj, which the refresh case never reads. These events reload with
        // the fleet or driver filter the screen was opened with.
        if ("VehicleAdd".equals(key) || "VehicleEdit".equals(key) || "VehicleId".equals(key)) {
            Message message = mHandler.obtainMessage(MESSAGE_REFRESH_BY_NO_FLEET, value);
            message.setData(getIntent().getExtras());
            mHandler.sendMessage(message);
        }
    }

    /**
     * Merges vehicles into the fleet groups. A null or empty fleet id is keyed as " ", and a null
     * fleet name becomes "# " plus the unassigned string. With update true, a vehicle already
     * known by id is found: if its fleet changed, it is removed from the old group, which is
     * dropped once empty, and added to the new one; otherwise it is replaced in place. Without
     * update, vehicles are appended. Afterwards the list is rebuilt when a group was created, or
     * else only refreshed, and any search query is applied again.
     */
    public void addVehicles(List<VehicleBean> vehicles, boolean update) {
        if (vehicles != null) {
            String fleetId = null;
            String fleetName = null;
            VehicleBean vehicleBean = null;
            VehicleBean updateVehicle = null;
            FleetUser fleetUser = null;
            boolean addedNewGroup = false;
            for (int i = 0; i < vehicles.size(); i++) {
                vehicleBean = vehicles.get(i);
                if (vehicleBean != null) {
                    fleetId = vehicleBean.getFleetId();
                    fleetName = vehicleBean.getFleetName();
                    if (fleetId == null || fleetId.isEmpty()) {
                        // For example, vehicles with a null fleet id and vehicles with an empty
                        // fleet id both land in the same " " group.
                        fleetId = " ";
                    }
                    // A vehicle not yet in mVehiclesHashMap keeps this value, so a new vehicle in
                    // update mode re-sorts its group.
                    boolean needSortAll = update;
                    if (update) {
                        updateVehicle = mVehiclesHashMap.get(vehicleBean.getId());
                        if (updateVehicle != null) {
                            String originalFleetID = updateVehicle.getFleetId();
                            if (originalFleetID == null || originalFleetID.isEmpty()) {
                                originalFleetID = " ";
                            }
                            // The vehicle moved to another fleet. It is removed from its old
                            // group, and update is turned off, so the add below appends it to the
                            // new group.
                            if (!originalFleetID.equals(fleetId)) {
                                FleetUser originalFleetUser = mFleetUserHashMap.get(originalFleetID);
                                if (originalFleetUser != null) {
                                    List<VehicleBean> vehicleBeanList = originalFleetUser.getVehicleBeanList();
                                    vehicleBeanList.remove(updateVehicle);
                                    // A group emptied by the move leaves both the map and the
                                    // ordered list.
                                    if (vehicleBeanList.isEmpty()) {
                                        mFleetUserHashMap.remove(originalFleetID);
                                        mFleetUsers.remove(originalFleetUser);
                                    }
                                    updateVehicle = null;
                                    update = false;
                                }
                            } else if (vehicleBean.getPlateNo() == null || vehicleBean.getPlateNo().isEmpty() || !vehicleBean.getPlateNo().equals(updateVehicle.getPlateNo())) {
                                needSortAll = true;
                            } else {
                                needSortAll = false;
                            }
                        }
                    }
                    if (fleetName == null) {
                        // sortFleetUser recognises the unassigned group by this exact name.
                        fleetName = "# " + getString(R.string.unassigned);
                    }
                    fleetUser = mFleetUserHashMap.get(fleetId);
                    if (fleetUser == null) {
                        // A fleet id not seen before gets a new group at the end of mFleetUsers.
                        // addedNewGroup then forces a full rebuild and sort.
                        fleetUser = new FleetUser();
                        fleetUser.fleetId = fleetId;
                        fleetUser.fleetName = fleetName;
                        fleetUser.vehicleBeanList = new LinkedList<>();
                        mFleetUsers.add(fleetUser);
                        mFleetUserHashMap.put(fleetId, fleetUser);
                        addedNewGroup = true;
                    }
                    if (!update) {
                        fleetUser.vehicleBeanList.add(vehicleBean);
                    } else if (fleetUser.vehicleBeanList != null) {
                        // The bean replaces the entry with the same id, or is appended when the
                        // group does not hold that id.
                        int index = fleetUser.getUserBeanPosition(vehicleBean.getId());
                        if (index > -1) {
                            fleetUser.getVehicleBeanList().set(index, vehicleBean);
                        } else {
                            fleetUser.getVehicleBeanList().add(vehicleBean);
                        }
                    }
                    if (needSortAll && fleetUser.getVehicleBeanList() != null) {
                        // The list returned by the sort becomes the group's list.
                        List<VehicleBean> vehicleBeanList = VehicleHttpHelper.sortVehicleBeanByPlateNo(fleetUser.vehicleBeanList);
                        fleetUser.setVehicleBeanList(vehicleBeanList);
                    }
                    // Stored after grouping, so the next update compares against this bean's fleet
                    // and plate.
                    mVehiclesHashMap.put(vehicleBean.getId(), vehicleBean);
                }
            }
            if (!vehicles.isEmpty()) {
                // A new group changes the group count, so the groups are sorted and a fresh
                // adapter is built. Otherwise the current adapter is only told to redraw.
                if (addedNewGroup) {
                    sortVehicles();
                    showVehicleList();
                } else {
                    ((VehicleExpandableListAdapter) mExpandableListView.getExpandableListAdapter()).notifyDataSetChanged();
                }
                if (mSearchView.getQuery() != null) {
                    String key = mSearchView.getQuery().toString().trim();
                    if (key != null && !key.isEmpty()) {
                        // Submitting the trimmed query again makes onQueryTextSubmit re-filter the
                        // merged data, because the adapter's shown list may be an older filtered
                        // copy. clearFocus then takes focus off the search field.
                        mSearchView.setQuery(key, true);
                        mSearchView.clearFocus();
                    }
                }
            }
        }
    }

    /**
     * Puts groups in fleet-name order with the unassigned group last. For example [# Unassigned,
     * B, A] becomes [A, B, # Unassigned]. The list must be non-empty, because element 0 is read at
     * once. The argument itself loses its first element when that element is the unassigned group.
     * Below API 24 the rest keep their order, and the unassigned group is appended to the argument
     * list.
     */
    public List<FleetUser> sortFleetUser(@NonNull List<FleetUser> fleetUserList) {
        List<FleetUser> sortedFleetUser = fleetUserList;
        FleetUser fleetUser = null;
        // Only the first element is checked for the unassigned name.
        if (fleetUserList.get(0).getFleetName().equals("# " + getString(R.string.unassigned))) {
            fleetUser = fleetUserList.get(0);
            fleetUserList.remove(0);
        }
        if (fleetUserList.size() > 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Sorted by fleet name in natural String order, which is case-sensitive, into a
                // new LinkedList.
                sortedFleetUser = fleetUserList.stream()
                        .sorted(Comparator.comparing(FleetUser::getFleetName))
                        .collect(Collectors.toCollection(LinkedList::new));
            }
        }
        // The unassigned group goes last in whichever list is returned.
        if (fleetUser != null) {
            sortedFleetUser.add(fleetUser);
        }
        return sortedFleetUser;
    }

    /**
     * Sort vehicles group by Group Name asc, if unassigned included then put it at end
     */
    private void sortVehicles() {
        // The field takes the returned list. An adapter still built on the old list does not see
        // the new order until showVehicleList runs.
        if (mFleetUsers != null) {
            mFleetUsers = sortFleetUser(mFleetUsers);
        }
    }

    /**
     * n is read once from the adapter's group count, so every group is reached.
     */
    private void expandAll(@NonNull ExpandableListView expandableListView) {
        for (int i = 0, n = expandableListView.getExpandableListAdapter().getGroupCount(); i < n; i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Builds a new adapter on the current mFleetUsers, so both its filter source and its shown
     * list are the latest groups. A new adapter starts unfiltered, so any search query in the
     * field is applied again before all groups are expanded.
     */
    private void showVehicleList() {
        VehicleExpandableListAdapter vehicleExpandableListAdapter = new VehicleExpandableListAdapter(getBaseContext(), mFleetUsers, true);
        setUserItemView(vehicleExpandableListAdapter);
        mExpandableListView.setAdapter(vehicleExpandableListAdapter);
        if (mSearchView.getQuery() != null) {
            String key = mSearchView.getQuery().toString().trim();
            if (key != null && !key.isEmpty()) {
                performFilter(key);
            }
        }
        expandAll(mExpandableListView);
    }

    private void setUserItemView(@NonNull VehicleExpandableListAdapter userExpandableListAdapter) {
    }

    /**
     * Reads the launch extras, sets up the title, the add button, the swipe, scroll, click,
     * pinned-header and search listeners, and finally posts the first load. Without extras every
     * flag stays false and all fleets are loaded.
     */
    private void initView() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        boolean enableAdd = false;
        if (bundle != null && bundle.getBoolean("EnableAdd", false)) {
            enableAdd = true;
        }
        String title = null;
        title = bundle != null ? bundle.getString("title") : null;
        String fleetId = null;
        fleetId = bundle != null ? bundle.getString("FleetId") : null;
        String driverId = null;
        driverId = bundle != null ? bundle.getString("DriverId") : null;
        if (bundle != null) {
            mEnableSendResult = bundle.getBoolean("EnableSendResult", false);
            mDisableGoDetail = bundle.getBoolean("DisableGoDetail", false);
            mDrawSelector = bundle.getBoolean("DrawSelector", false);
            mTargetClass = bundle.getSerializable("LaunchTargetClass");
            // mTargetBundle keeps the same Bundle with the display and selection keys removed; the
            // other launch keys stay.
            if (mTargetClass != null) {
                mTargetBundle = bundle;
                mTargetBundle.remove("title");
                mTargetBundle.remove("EnableSendResult");
                mTargetBundle.remove("DisableGoDetail");
                mTargetBundle.remove("DrawSelector");
            }
        }
        if (enableAdd) {
            mAdd_img.setVisibility(View.VISIBLE);
        } else {
            mAdd_img.setVisibility(View.GONE);
        }
        if (title != null) {
            title_tv.setText(title);
        }
        // Only the my_vehicle title turns options off on the detail screen.
        if (title != null && title.equals(getString(R.string.my_vehicle))) {
            mDisableOption = true;
        } else {
            mDisableOption = false;
        }

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // An adapter with a null list reports zero groups. It lets the listeners and the pinned
        // header work before the first load arrives.
        VehicleExpandableListAdapter vehicleExpandableListAdapter = new VehicleExpandableListAdapter(getBaseContext(), null, true);
        setUserItemView(vehicleExpandableListAdapter);
        // The default indicator is removed because each group row draws its own arrow image.
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setAdapter(vehicleExpandableListAdapter);
        mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe-to-refresh is allowed only when the list is at its very top, or when it
                // has no rows. For example, a first visible position of 0 with the top row at -12
                // px turns the swipe off.
                boolean enable = true;
                if (view == null || view.getChildCount() <= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
                    boolean isTop = view.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && isTop ? true : false;
                    mSwipeRefreshLayout.setEnabled(enable);
                }
            }
        });

        //set item click listener
        mExpandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            Log.d(TAG, "onChildClick ( " + groupPosition + " , " + childPosition + " )  view " + v + " global position = " + mExpandableListView.getPositionForView(v));
            // The packed and flat positions are only logged; the Index sent on uses
            // getPositionForView.
            long packedPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
            int index = mExpandableListView.getFlatListPosition(packedPosition);
            Log.d(TAG, "onChildClick ( " + groupPosition + " , " + childPosition + " )  view " + v + " global position = " + mExpandableListView.getPositionForView(v) + ", compute index " + index);
            Message msg = mHandler.obtainMessage(MESSAGE_ON_ITEM_CLICK);
            msg.arg1 = MESSAGE_SHOW_VEHICLE_GO_DETAIL;
            // arg2 set to 1 is what makes the handler read the Point from the data.
            msg.arg2 = 1;
            msg.obj = v;
            Bundle data = new Bundle();
            data.putInt("Index", mExpandableListView.getPositionForView(v));
            data.putParcelable(KEY_POINT, new Point(groupPosition, childPosition));
            msg.setData(data);
            mHandler.sendMessage(msg);
            // Returning true marks the click as handled.
            return true;
        });

        if (mExpandableListView instanceof PinnedHeaderExpandableListView) {
            ((PinnedHeaderExpandableListView) mExpandableListView).setOnHeaderUpdateListener(new PinnedHeaderExpandableListView.OnHeaderUpdateListener() {
                @Override
                public View getPinnedHeader() {
                    Log.d(TAG, "getPinnedHeader ");
                    // Inflated with no parent, so layout params are set here to give the header
                    // the full width.
                    View headerView = (View) getLayoutInflater().inflate(R.layout.item_driver_group, null);
                    headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    return headerView;
                }

                @Override
                public void updatePinnedHeader(@NonNull View headerView, int fistVisibleGroupPos) {
                    Log.d(TAG, "updatePinnedHeader headerView " + headerView + " , fistVisibleGroupPos " + fistVisibleGroupPos);
                    VehicleExpandableListAdapter adapter = (VehicleExpandableListAdapter) mExpandableListView.getExpandableListAdapter();
                    // The header shows the first visible group's name and arrow. It is skipped
                    // while no groups exist.
                    if (adapter != null && adapter.getGroupCount() > 0) {
                        FleetUser firstVisibleGroup = (FleetUser) adapter.getGroup(fistVisibleGroupPos);
                        // The header view has no holder tag, so setGroupData finds its views by
                        // id.
                        adapter.setGroupData(firstVisibleGroup, headerView, firstVisibleGroup.getIsExpanded());
                    }
                }
            });
        }
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d(TAG, "onQueryTextSubmit " + (query != null && !query.isEmpty() ? query : "NA") + " , submit button enable " + mSearchView.isQueryRefinementEnabled());
                // Search filters only while the view is expanded and has no submit button.
                // Returning true from submit marks the query as handled.
                if (!mSearchView.isIconified() && !mSearchView.isSubmitButtonEnabled()) {
                    performFilter(query);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d(TAG, "onQueryTextChange " + (newText != null && !newText.isEmpty() ? newText : "NA"));
                // Each text change filters at once under the same conditions; when they fail,
                // returning true stops the change from being handled further.
                if (!mSearchView.isIconified() && !mSearchView.isSubmitButtonEnabled()) {
                    performFilter(newText);
                    return false;
                }
                return true;
            }
        });
        // The first load sends FleetId and DriverId only when they are non-empty, so an empty
        // extra counts as no filter.
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(MESSAGE_REFRESH_BY_NO_FLEET);
            Bundle data = new Bundle();
            if (fleetId != null && !fleetId.isEmpty()) {
                data.putString("FleetId", fleetId);
            }
            if (driverId != null && !driverId.isEmpty()) {
                data.putString("DriverId", driverId);
            }
            message.setData(data);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Filter.filter works asynchronously, and the adapter swaps its shown list when publishResults
     * runs. With no adapter, or with filtering turned off, only a log line is written.
     */
    private void performFilter(String query) {
        VehicleExpandableListAdapter adapter = null;
        Filter filter = null;
        if (mExpandableListView != null) {
            adapter = (VehicleExpandableListAdapter) mExpandableListView.getExpandableListAdapter();
        }
        if (adapter != null) {
            filter = adapter.getFilter();
        }
        if (filter != null) {
            filter.filter(query);
            expandAll(mExpandableListView);
        } else {
            Log.d(TAG, "disable filter");
        }
    }

    private void drawSelector(@NonNull View view, boolean selected) {
        Log.d(TAG, "drawSelector for view " + view + " selected " + selected);
        ImageView img_checked = (ImageView) view.findViewById(R.id.checked_iv);
        if (img_checked == null) {
            Log.d(TAG, "fail to find checked_iv for view " + view);
        }
    }

    /**
     * Maps a flat list position to its on-screen child, or null when the row is off screen. For
     * example, with first visible position 10 and no headers, pos 13 gives child 3.
     */
    private View getView(int pos) {
        View v = null;
        int index = mExpandableListView.getFirstVisiblePosition() - mExpandableListView.getHeaderViewsCount();
        int realIndex = pos - index;
        if (realIndex > -1 && realIndex < mExpandableListView.getChildCount()) {
            v = mExpandableListView.getChildAt(realIndex);
            Log.d(TAG, "getView real index " + realIndex + " = " + pos + " - " + index);
        }
        return v;
    }

    /**
     * The helper and the preferences are set before initView, because the load that initView posts
     * reaches getVehicleList, which uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_list_presenter);
        mSp = FMApplication.getSharedPreferences();
        mContext = getBaseContext();
        mVehicleHttpListener = (VehicleHttpHelper) BaseHttpHelper.newInstance(105, mHandler);
        mVehicleHttpListener.setExtraType(1);

        initView();
    }

    /**
     * Pending messages are dropped so that no case runs against a destroyed activity. The vehicle
     * published during a click is cleared here.
     */
    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        FMApplication.setSelectedVehicleBean(null);
        super.onDestroy();
    }

    /**
     * A null or empty fleet asks for IsIncludeUnassigned=Y instead of a FleetId; DriverId is added
     * on its own whenever it is non-empty. The token may be null if none was saved.
     */
    private void getVehicleList(String fleetId, String driverId) {
        String token = mSp.getString("token", null);
        HashMap<String, Object> param = new HashMap<>();
        if (fleetId == null || fleetId.isEmpty()) {
            param.put("IsIncludeUnassigned", "Y");
        } else {
            param.put("FleetId", fleetId);
        }
        if (driverId != null && !driverId.isEmpty()) {
            param.put("DriverId", driverId);
        }
        HttpManager.getInstance().post(HttpAPI.getVehicleUrl(), mVehicleHttpListener, param, token);
    }

    /**
     * The swipe gesture reuses the swipe refresh case, which stops the spinner and reloads with
     * the launch filter.
     */
    @Override
    public void onRefresh() {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_REFRESH_BY_SWIPE));
    }

    /**
     * Groups are FleetUser objects and children are their VehicleBeans. mOriginalFleetUserList is
     * the filter's source, and fleetUserList is what is shown, either the same list or a filtered
     * copy.
     */
    public static class VehicleExpandableListAdapter extends BaseExpandableListAdapter implements Filterable {
        private final Context context;
        private List<FleetUser> fleetUserList;
        private final List<FleetUser> mOriginalFleetUserList;
        private boolean enableDrawSelector = false;
        private int selectorColor;
        private int checkedVisibility = View.GONE;
        private final Filter mFilter;

        public VehicleExpandableListAdapter(Context context, List<FleetUser> fleetUsers, boolean enableFilter) {
            this.context = context;
            this.fleetUserList = fleetUsers;
            // Both fields start as the given list itself, so when no search is active, changes
            // that addVehicles makes to those groups show after notifyDataSetChanged.
            mOriginalFleetUserList = fleetUsers;
            if (enableFilter) {
                mFilter = new Filter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence charSequence) {
                        String filterString = null;
                        List<FleetUser> fleetUserList = null;
                        FilterResults filterResults = null;
                        List<VehicleBean> vehicleBeanList = null;
                        FleetUser fleetUser = null;
                        if (charSequence == null || charSequence.length() == 0) {
                            fleetUserList = mOriginalFleetUserList;
                        } else {
                            // With no original list and a non-empty query, the values stay null
                            // and the adapter shows zero groups.
                            if (mOriginalFleetUserList != null) {
                                filterString = charSequence.toString();
                                Log.d(TAG, "performFiltering " + filterString);
                                fleetUserList = new LinkedList<>();
                                for (FleetUser bean : mOriginalFleetUserList) {
                                    if (bean != null && bean.getVehicleBeanList() != null) {
                                        vehicleBeanList = new LinkedList<>();
                                        for (VehicleBean vehicleBean : bean.getVehicleBeanList()) {
                                            if (StringUtil.containsIgnoreCase(vehicleBean.getPlateNo(), filterString)) {
                                                vehicleBeanList.add(vehicleBean);
                                            }
                                        }
                                        if (!vehicleBeanList.isEmpty()) {
                                            fleetUser = new FleetUser();
                                            fleetUser.setFleetId(bean.fleetId);
                                            fleetUser.setFleetName(bean.fleetName);
                                            fleetUser.setVehicleBeanList(vehicleBeanList);
                                            fleetUserList.add(fleetUser);
                                        }
                                    }
                                }
                            }
                        }
                        filterResults = new Filter.FilterResults();
                        filterResults.values = fleetUserList;
                        return filterResults;
                    }

                    @Override
                    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                        // Replaces the shown list with the filter's result and redraws.
                        fleetUserList = (List<FleetUser>) filterResults.values;
                        notifyDataSetChanged();
                    }
                };
            } else {
                // With filtering off, getFilter returns null, and performFilter then only logs.
                mFilter = null;
            }
        }

        public void setEnableDrawSelector(boolean enable, int color, int checkedVisibility) {
            this.enableDrawSelector = enable;
            this.selectorColor = color;
            this.checkedVisibility = checkedVisibility;
        }

        @Override
        public int getGroupCount() {
            return fleetUserList != null ? fleetUserList.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int ret = 0;
            FleetUser fleetUser = getGroup(groupPosition);
            if (fleetUser != null && fleetUser.vehicleBeanList != null) {
                ret = fleetUser.vehicleBeanList.size();
            }
            return ret;
        }

        @Override
        public FleetUser getGroup(int groupPosition) {
            FleetUser fleetUser = null;
            // Positions out of range give null rather than throwing, so getChildrenCount and
            // getChild return 0 and null for them.
            if (fleetUserList != null && groupPosition > -1 && groupPosition < fleetUserList.size()) {
                fleetUser = fleetUserList.get(groupPosition);
            }
            return fleetUser;
        }

        @Override
        public VehicleBean getChild(int groupPosition, int childPosition) {
            VehicleBean vehicleBean = null;
            FleetUser fleetUser = getGroup(groupPosition);
            if (fleetUser != null && fleetUser.vehicleBeanList != null && childPosition > -1 && childPosition < fleetUser.vehicleBeanList.size()) {
                vehicleBean = fleetUser.vehicleBeanList.get(childPosition);
            }
            return vehicleBean;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions, which is why hasStableIds reports false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Fills both list group rows and the pinned header. It uses the holder when the view has
         * one, or else finds the views by id. Expanded groups show the right arrow and collapsed
         * ones the down arrow. The state is stored on the group, where the pinned header reads it
         * back.
         */
        public void setGroupData(@NonNull FleetUser group, @NonNull View view, boolean isExpanded) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) view.getTag();
            TextView groupName = null;
            ImageView expand = null;
            if (groupViewHolder != null) {
                if (groupViewHolder.groupNameTv != null) {
                    groupName = groupViewHolder.groupNameTv;
                }
                if (groupViewHolder.doExpand != null) {
                    expand = groupViewHolder.doExpand;
                }
            } else {
                groupName = view.findViewById(R.id.tv_fleet_name);
                expand = view.findViewById(R.id.expand);
            }
            if (groupName != null) {
                groupName.setText(group.fleetName);
            }
            if (expand != null) {
                expand.setVisibility(View.VISIBLE);
                if (isExpanded) {
                    expand.setImageResource(R.drawable.ic_arrow_right_gray);
                } else {
                    expand.setImageResource(R.drawable.ic_arrow_down_gray);
                }
            }
            group.setIsExpanded(isExpanded);
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            GroupViewHolder groupViewHolder = null;
            FleetUser group = null;
            // Only a new view gets a holder; a recycled view already carries its holder as its
            // tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_driver_group, viewGroup, false);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.groupNameTv = view.findViewById(R.id.tv_fleet_name);
                groupViewHolder.doExpand = view.findViewById(R.id.expand);
                view.setTag(groupViewHolder);
            }
            group = getGroup(groupPosition);
            if (group != null) {
                setGroupData(group, view, isExpanded);
            }
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childIndex, boolean isLastChild, View view, ViewGroup viewGroup) {
            ChildViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_vehicle_divider, viewGroup, false);
                holder = new ChildViewHolder();
                holder.vehicleNameTv = view.findViewById(R.id.tv_desc);
                holder.tvBoundStatus = view.findViewById(R.id.bound_status);
                holder.goDetail = view.findViewById(R.id.tv_go_detail);
                holder.userPic = view.findViewById(R.id.iv_image);
                holder.childDivider = view.findViewById(R.id.divider);
                view.setTag(holder);
                // The holder keeps its row view together with the views found inside it.
                holder.itemView = view;
            } else {
                holder = (ChildViewHolder) view.getTag();
            }
            // The row's current position is stored on each bind, because recycled rows move
            // between vehicles.
            holder.groupIndex = groupPosition;
            holder.childIndex = childIndex;
            VehicleBean vehicleBean = getChild(groupPosition, childIndex);
            if (holder.userPic != null) {
                if (vehicleBean == null || vehicleBean.getPicPath() == null || vehicleBean.getPicPath().isEmpty()) {
                    // Tagged too, so a load still pending for the row's earlier vehicle is not shown.
                    holder.userPic.setTag(R.id.iv_image, vehicleBean != null ? vehicleBean.getId() : null);
                    holder.userPic.setImageResource(R.drawable.forklift_1);
                } else {
                    // The vehicle id is tagged before the load starts, so the callback can tell
                    // whether the row still shows this vehicle.
                    holder.userPic.setTag(R.id.iv_image, vehicleBean.getId());
                    ChildViewHolder finalHolder = holder;
                    Glide.with(holder.userPic).asBitmap().centerCrop().load(vehicleBean.getPicPath())
                            .placeholder(R.drawable.forklift_1)
                            .error(R.drawable.fr_image_error)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    String tag = (String) finalHolder.userPic.getTag(R.id.iv_image);
                                    // The bitmap is applied and cached on the bean only when the
                                    // tag still matches this vehicle or is null or empty.
                                    // Otherwise the row has been rebound, and this view's load is
                                    // cleared.
                                    if (tag == null || tag.isEmpty() || tag.equals(vehicleBean.getId())) {
                                        finalHolder.userPic.setImageBitmap(resource);
                                        vehicleBean.setBitmap(resource);
                                    } else {
                                        Glide.with(finalHolder.userPic).clear(finalHolder.userPic);
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    // A cleared load falls back to the placeholder drawable.
                                    finalHolder.userPic.setImageDrawable(placeholder);
                                }
                            });
                }
            }
            if (vehicleBean != null) {
                if (holder.vehicleNameTv != null) {
                    holder.vehicleNameTv.setText(vehicleBean.getPlateNo());
                }
                if (holder.tvBoundStatus != null) {
                    holder.tvBoundStatus.setText(vehicleBean.isHasDevice() ? context.getString(R.string.bound) : context.getString(R.string.unbound));
                    holder.tvBoundStatus.setTextColor(vehicleBean.isHasDevice() ? context.getColor(R.color.split_line) : context.getColor(R.color.orange_yellow));
                }
            }
            if (holder.goDetail != null) {
                holder.goDetail.setImageResource(R.drawable.ic_arrow_right_gray);
            }

            // Every child except the last in its group shows a divider. For example, with 3
            // children, indexes 0 and 1 show it and index 2 hides it.
            if ((childIndex + 1) < getChildrenCount(groupPosition)) {
                holder.childDivider.setVisibility(View.VISIBLE);
            } else {
                holder.childDivider.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the child click listener to fire.
            return true;
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }
    }

    /**
     * One fleet group: its id key, display name, vehicles and last drawn expanded state. The
     * activity and the adapter read its fields directly as well as through the accessors.
     */
    private static class FleetUser {
        public String fleetId;
        public String fleetName;
        public List<VehicleBean> vehicleBeanList;
        public boolean isExpanded;

        public void setFleetId(String fleetId) {
            this.fleetId = fleetId;
        }

        public void setFleetName(String fleetName) {
            this.fleetName = fleetName;
        }

        public void setIsExpanded(boolean isExpanded) {
            this.isExpanded = isExpanded;
        }

        public void setVehicleBeanList(List<VehicleBean> vehicleBeanList) {
            this.vehicleBeanList = vehicleBeanList;
        }

        public String getFleetId() {
            return fleetId;
        }

        public String getFleetName() {
            return fleetName;
        }

        public boolean getIsExpanded() {
            return isExpanded;
        }

        public List<VehicleBean> getVehicleBeanList() {
            return vehicleBeanList;
        }

        /**
         * Returns the index of the first vehicle with this id, or -1 when the id is empty, the
         * list is null or no vehicle matches.
         */
        public int getUserBeanPosition(@NonNull String userId) {
            int pos = -1;
            if (vehicleBeanList != null && !userId.isEmpty()) {
                for (int i = 0; i < vehicleBeanList.size(); i++) {
                    if (vehicleBeanList.get(i) != null && vehicleBeanList.get(i).getId() != null && userId.equals(vehicleBeanList.get(i).getId())) {
                        pos = i;
                        break;
                    }
                }
            }
            return pos;
        }
    }

    /**
     * Cached views of a group row, stored as the view's tag in getGroupView.
     */
    static class GroupViewHolder {
        public TextView groupNameTv;
        public ImageView doExpand;
    }

    /**
     * Cached views of a child row, plus the group and child indexes of its last bind, stored as
     * the view's tag.
     */
    static class ChildViewHolder {
        public View itemView;
        public ImageView userPic;
        public int groupIndex;
        public int childIndex;
        public TextView vehicleNameTv;
        public TextView tvBoundStatus;
        public ImageView goDetail;
        public View childDivider;
    }
}
