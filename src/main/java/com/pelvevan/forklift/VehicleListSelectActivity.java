/*
 * Shows vehicles grouped by fleet in an expandable, searchable list and lets the user pick one,
 * either to open its details, to launch another screen with it, or to return it to the caller.
 * initView reads the launch extras into behavior flags, builds the adapter and a grouping helper
 * over one shared list, and posts the first load request. Clicks, refreshes, app events and
 * network results are posted as messages to mHandler, so list updates run in posting order on the
 * thread that created the activity. A successful load clears the helper, refills and sorts the
 * groups, notifies the adapter and expands every group. The chosen vehicle is published through
 * FMApplication and cleared again in onDestroy.
 */
package com.pelvevan.forklift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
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

import com.pelvevan.forklift.adapter.BaseFleetResourceExpandableListAdapter;
import com.pelvevan.forklift.adapter.VehicleExpandableListAdapter;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.management.schedule.ScheduleActivity;
import com.pelvevan.forklift.management.vehicle.AddVehicleActivity;
import com.pelvevan.forklift.management.vehicle.VehicleInfoActivity;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.VehicleHttpHelper;
import com.pelvevan.forklift.widget.PinnedHeaderExpandableListView;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class VehicleListSelectActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    private static final String TAG = VehicleListSelectActivity.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static final int MESSAGE_EVENT_VEHICLE_ADD = 1;
    private static final int MESSAGE_EVENT_VEHICLE_UPDATE = 2;
    private static final int MESSAGE_VEHICLE_DELETE = 3;

    /**
     * Read only in getVehicleList, for the "token" value sent with the list query; assigned in
     * onCreate before initView posts the first load.
     */
    private SharedPreferences mSp = null;
    /**
     * Built in onCreate around mHandler, so query results come back as handler messages instead of
     * direct callbacks.
     */
    private HttpManager.HttpListener mVehicleHttpListener = null;

    /**
     * Vehicle from the last accepted child click; it is what the back-with-result branch returns,
     * and it stays null until a selection passes the driver check.
     */
    private VehicleBean mVehicleBean;
    /**
     * Group and child position of the last accepted selection; (-1, -1) means nothing has been
     * selected yet.
     */
    private final Point mEditPoint = new Point(-1, -1);
    private static final String KEY_POINT = "Point";

    private Context mContext;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView title_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_add)
    ImageView mAdd_img;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.drivers_sel)
    ExpandableListView mExpandableListView;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar mProgressBar;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.no_data)
    ViewGroup no_data_container;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.sv_search)
    SearchView mSearchView;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;



    /**
     * Launch flags read from the extras in initView; without extras they keep these field
     * defaults.
     */
    private boolean mEnableSendResult;
    private boolean mDisableGoDetail;
    private boolean mDrawSelector;
    private boolean mIncludeUnassigned;
    private boolean mDisableShowBindStatus = false;
    private String mFleetId = null;
    private boolean mDisableShowChecked = false;
    private boolean mAutoBackOnSelected = false;
    private int mChoiceMode = ListView.CHOICE_MODE_NONE;
    private boolean mDisableWithoutPermitDriver;
    private Serializable mTargetClass = null;
    private Bundle mTargetBundle = null;

    /**
     * Owns the grouping and sorting of the fleet list that the adapter renders; it is created at
     * the end of initGroupView, before any load message can be handled.
     */
    private BaseFleetResourceExpandableListAdapter.FleetGroupedResourceHelper<VehicleBean> mFleetHelper;

    /**
     * The no-argument Handler uses the looper of the thread that creates the activity, so every
     * case below may touch views and adapter data directly.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, " handle message " + msg.what);
            switch(msg.what){
                // Update current editing vehicle.
                case MESSAGE_EVENT_VEHICLE_UPDATE:
                    // Both event cases call addVehicle with checkExist true, so an edited vehicle
                    // that is already listed is matched rather than added a second time, and any
                    // active search text is applied again.
                    if (msg.obj!=null && msg.obj instanceof VehicleBean){
                        VehicleBean vehicleBean = (VehicleBean) msg.obj;
                        addVehicle(vehicleBean,true ,true, true);
                    }
                    break;
                // Add a new vehicle to list.
                case MESSAGE_EVENT_VEHICLE_ADD:
                    if (msg.obj!=null){
                        VehicleBean vehicleBean = (VehicleBean) msg.obj;
                        addVehicle(vehicleBean, true,true, true);
                    }
                    break;
                // Reload request.
                case 58:
                    // Stop refresh flag.
                    mSwipeRefreshLayout.setRefreshing(false);

                    // Stops the pull-to-refresh spinner at once instead of when the data arrives,
                    // then reuses the load path of case 401; FleetId is attached only when
                    // mFleetId is non-empty, otherwise the query runs with a null fleet id.
                    Message fleetMessage = mHandler.obtainMessage(401);
                    
                    if (!TextUtils.isEmpty(mFleetId)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("FleetId", mFleetId);
                        fleetMessage.setData(bundle);
                    }

                    mHandler.sendMessage(fleetMessage);
                    break;
                // Get vehicle list of the specified fleet.
                case 401:
                    // A missing bundle or missing FleetId leaves fleetId null, which is passed
                    // through to the query as is.
                    String fleetId = null;
                    Bundle bundle = msg.getData();
                    if (bundle!=null) {
                        fleetId = bundle.getString("FleetId");
                    }
                    mProgressBar.setVisibility(View.VISIBLE);
                    getVehicleList(fleetId, mIncludeUnassigned);
                    break;
                // Click selector and back handler.
                case 56:
                    // Item Select
                    if (msg.arg1 == 5) {
                        // Case 56 with arg1 5 comes from the child click listener, whose bundle
                        // holds the group/child Point and the flat list index.
                        Point ep;
                        VehicleBean vehicleBean = null;
                        bundle = msg.getData();
                        if (bundle!=null){
                            ep = bundle.getParcelable(KEY_POINT);
                        } else {
                            ep = null;
                        }
                        boolean enableChangeSelection = true;
                        // ep is non-null only when bundle is non-null, so the later bundle.getInt
                        // call cannot meet a null bundle.
                        if (ep!=null){
                            vehicleBean = (VehicleBean) mExpandableListView.getExpandableListAdapter().getChild(ep.x, ep.y);
                        }
                        if (vehicleBean != null && vehicleBean.getId()!=null){
                            // With DisableVehicleWithoutPermitDriver set, a vehicle whose driver
                            // value is null or empty is refused: a toast is shown, and neither the
                            // checked row, mVehicleBean nor mEditPoint changes.
                            if (mDisableWithoutPermitDriver && (vehicleBean.getDriver()==null || vehicleBean.getDriver().isEmpty())){
                                enableChangeSelection = false;
                                FMApplication.showToast(R.string.remind_disable_no_permit_drivers);
                            }
                            if (enableChangeSelection) {
                                // Index is the flat list position computed in the click listener;
                                // -1 skips the check mark.
                                int index = bundle.getInt("Index", -1);
                                if (index > -1) {
                                    mExpandableListView.setItemChecked(index, true);
                                }
                                mVehicleBean = vehicleBean;

                                Log.d(TAG, "get position ( " + ep.x + " , " + ep.y + " ) vehicleId " + (mVehicleBean != null ? mVehicleBean.getId() : "NA"));

                                // Published app-wide so other screens can read the choice;
                                // onDestroy sets it back to null.
                                FMApplication.setSelectedVehicleBean(mVehicleBean);
                                // Exactly one follow-up runs: the detail screen when details are
                                // allowed, else the LaunchTargetClass screen (then this activity
                                // finishes), else an automatic return of the result if
                                // AutoBackOnSelected is set.
                                if (!mDisableGoDetail) {
                                    Intent intent = new Intent(mContext, VehicleInfoActivity.class);
                                    if (mVehicleBean != null && mVehicleBean.getId() != null) {
                                        intent.putExtra("VehicleId", mVehicleBean.getId());
                                    }
                                    startActivity(intent);
                                } else {
                                    if (mTargetClass != null) {
                                        Intent intent = new Intent(VehicleListSelectActivity.this, (Class<?>) mTargetClass);
                                        if (mTargetBundle != null) {
                                            // Only a ScheduleActivity target gets the filter pair;
                                            // e.g. a plate label, plate "A12" and fleet "North"
                                            // give FilterName "<label>:A12 (North)".
                                            if (mTargetClass == ScheduleActivity.class) {
                                                mTargetBundle.putString("FilterId", mVehicleBean.getId());
                                                mTargetBundle.putString("FilterName", String.format(Locale.getDefault(), "%s:%s (%s)", getString(R.string.plate_number), mVehicleBean.getPlateNo(), mVehicleBean.getFleetName()));
                                            }
                                            intent.putExtras(mTargetBundle);
                                        }
                                        startActivity(intent);
                                        finish();
                                    } else if (mAutoBackOnSelected) {
                                        // Posts case 56 with arg1 1, so the result is returned
                                        // through the same path as the back button.
                                        sendMessage(obtainMessage(56, 1, 0));
                                    }
                                }
                                mEditPoint.set(ep.x, ep.y);
                            }
                        }
                    } else if (msg.arg1 == 1) {
                        // Back with result.
                        int toFinish = 0;
                        // Result code 1 with VehicleId, ObjectBean and, if non-empty, PlateNo when
                        // a vehicle was chosen; otherwise code 0 (RESULT_CANCELED) with an empty
                        // intent.
                        Intent intent = new Intent();
                        if (mVehicleBean != null) {
                            intent.putExtra("VehicleId", mVehicleBean.getId());
                            if (mVehicleBean.getPlateNo() != null && !mVehicleBean.getPlateNo().isEmpty()) {
                                intent.putExtra("PlateNo", mVehicleBean.getPlateNo());
                            }
                            intent.putExtra("ObjectBean", mVehicleBean);
                            toFinish = 1;
                        }
                        setResult(toFinish, intent);
                        finish();
                    }
                    break;

                // Http call result ( receive updated ).
                case 421://http返回信息
                    // Handles the outcome of the list query: arg1 1 carries the list in obj, arg1
                    // 2 carries an error code in arg2 and an optional ErrorMessage string.
                    mProgressBar.setVisibility(View.GONE);
                    if (msg.arg1 == 1) {
                        List<VehicleBean> vehicleBeanList = (List<VehicleBean>) msg.obj;
                        // The helper is cleared before refilling, so a reload replaces the list
                        // instead of appending to it; an empty or null result therefore leaves an
                        // empty list and shows the no-data view.
                        mFleetHelper.clearData();
                        if (vehicleBeanList != null && !vehicleBeanList.isEmpty()) {
                            no_data_container.setVisibility(View.GONE);
                            // checkExist is false because the helper was just cleared.
                            addVehicles(vehicleBeanList, false);
                            mFleetHelper.sortFleetResources();

                            ((BaseExpandableListAdapter) mExpandableListView.getExpandableListAdapter()).notifyDataSetChanged();
                            expandAll(mExpandableListView);
                        } else {
                            ((BaseExpandableListAdapter) mExpandableListView.getExpandableListAdapter()).notifyDataSetChanged();
                            no_data_container.setVisibility(View.VISIBLE);
                        }
                    } else if (msg.arg1 == 2) {
                        // An expired login gets no toast here.
                        int errorCode = msg.arg2;
                        Bundle data = msg.getData();
                        String errorStr = getString(R.string.get_vehicle_list_failed);
                        if (data != null && data.getString("ErrorMessage") != null) {
                            errorStr += ":" + " " + data.getString("ErrorMessage");
                        }
                        boolean isExpired = BaseHttpHelper.isLoginExpired(errorCode);
                        if (!isExpired) {
                            FMApplication.showToast(errorStr);
                        }
                    }
                    break;
            }

        }
    };

    /**
     * The group count is read on each pass, so groups added during expansion are also expanded.
     */
    private void expandAll(@NonNull ExpandableListView expandableListView){
        for (int i=0; i<expandableListView.getExpandableListAdapter().getGroupCount(); i++){
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Maps the three display flags onto the adapter; a false flag shows the element, a true flag
     * hides it.
     */
    private void setVehicleItemView(@NonNull VehicleExpandableListAdapter vehicleExpandableListAdapter){
        if (mDisableGoDetail) {
            vehicleExpandableListAdapter.setGoDetailVisibility(View.GONE);
        } else {
            vehicleExpandableListAdapter.setGoDetailVisibility(View.VISIBLE);
        }
        if (mDisableShowBindStatus) {
            vehicleExpandableListAdapter.setBindStatusVisibility(View.GONE);
        } else {
            vehicleExpandableListAdapter.setBindStatusVisibility(View.VISIBLE);
        }
        if (mDisableShowChecked) {
            vehicleExpandableListAdapter.setCheckedVisibility(View.GONE);
        } else {
            vehicleExpandableListAdapter.setCheckedVisibility(View.VISIBLE);
        }
    }

    /**
     * checkExist is passed to the helper; a true return from addChild triggers a full group sort
     * and re-expansion, otherwise the adapter is notified only when notify is set.
     */
    public void addVehicle(VehicleBean vehicleBean, boolean checkExist, boolean notify, boolean updateSearchView){
        boolean needSortGroup = mFleetHelper.addChild(vehicleBean, checkExist);

        VehicleExpandableListAdapter adapter = (VehicleExpandableListAdapter)
                mExpandableListView.getExpandableListAdapter();

        if (needSortGroup) {
            mFleetHelper.sortFleetResources();
            adapter.notifyDataSetChanged();
            expandAll(mExpandableListView);
        } else {
            if (notify) {
                adapter.notifyDataSetChanged();
            }
        }

        // Re-submitting the trimmed query reapplies the adapter filter to the changed data; the
        // submit listener filters only while the search view is expanded and its submit button is
        // disabled.
        if (updateSearchView) {
            if (mSearchView.getQuery() != null) {
                String text = mSearchView.getQuery().toString().trim();
                if (text != null && !text.isEmpty()) {
                    mSearchView.setQuery(text, true);
                    mSearchView.clearFocus();
                }
            }
        }
    }

    /**
     * A null or empty list returns without notifying the adapter, so callers that clear data must
     * notify themselves, as case 421 does.
     */
    public void addVehicles(List<VehicleBean> vehicleBeans, boolean checkExist){
        if (vehicleBeans!=null) {
            VehicleExpandableListAdapter adapter = (VehicleExpandableListAdapter)
                    mExpandableListView.getExpandableListAdapter();
            if (!vehicleBeans.isEmpty()) {
                if (mFleetHelper.addChildren(vehicleBeans, checkExist)) {
                    mFleetHelper.sortFleetResources();
                    adapter.notifyDataSetChanged();
                    expandAll(mExpandableListView);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // Same re-filter step as in addVehicle, always done here when the list had
                // entries.
                if (mSearchView.getQuery() != null) {
                    String text = mSearchView.getQuery().toString().trim();
                    if (text != null && !text.isEmpty()) {
                        mSearchView.setQuery(text, true);
                        mSearchView.clearFocus();
                    }
                }
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.tv_refresh,R.id.img_back, R.id.img_add})
    public void onClick(View view){
        // The add button only opens AddVehicleActivity; a vehicle saved there comes back through
        // onEvent as "VehicleAdd".
        switch (view.getId()){
            // add vehicle
            case R.id.img_add:
                Intent intent = new Intent(this, AddVehicleActivity.class);
                startActivity(intent);
                break;
            // back
            case R.id.img_back:
                // In result mode the back button goes through case 56 with arg1 1 so the current
                // selection is returned; otherwise the activity finishes with no result set here.
                if (mEnableSendResult && mHandler!=null) {
                    Message message = mHandler.obtainMessage(56);
                    message.arg1 = 1;
                    mHandler.sendMessage(message);
                } else {
                    finish();
                }
                break;

            // Same path as a swipe refresh.
            case R.id.tv_refresh:
                mHandler.sendMessage(mHandler.obtainMessage(58));
                break;
        }
    }

    @Override
    public void onEvent(String name, Object obj){
        if ("VehicleAdd".equals(name)){
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_VEHICLE_ADD, obj));
        } else if ("VehicleEdit".equals(name)){
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_VEHICLE_UPDATE, obj));
        }
    }

    /**
     * Reads the launch extras, sets the header and refresh control, builds the list, wires the
     * search box, then posts the first load.
     */
    private void initView(){
        Intent intent = getIntent();
        boolean enableAdd = false;
        Bundle bundle = intent.getExtras();
        if (bundle!=null){
            enableAdd = bundle.getBoolean("EnableAdd", false);
        }
        String title = null;
        if (bundle!=null) {
            title = bundle.getString("title");
        }
        String fleetId = null;
        if (bundle!=null) {
            fleetId = bundle.getString("FleetId");
        }
        if (bundle!=null) {
            mEnableSendResult = bundle.getBoolean("EnableSendResult", false);
            mDisableGoDetail = bundle.getBoolean("DisableGoDetail", false);
            mDrawSelector = bundle.getBoolean("DrawSelector", false);
            mIncludeUnassigned = bundle.getBoolean("IncludeUnassignedResource", false);
            mAutoBackOnSelected = bundle.getBoolean("AutoBackOnSelected", false);
            // Unlike the field default of false, a bundle without DisableShowBindStatus hides the
            // bind status.
            mDisableShowBindStatus = bundle.getBoolean("DisableShowBindStatus", true);
            mChoiceMode = bundle.getInt("ChoiceMode", ListView.CHOICE_MODE_NONE);
            mTargetClass = bundle.getSerializable("LaunchTargetClass");
            // With a LaunchTargetClass, the extras bundle is kept for forwarding to that screen;
            // the four removed keys are not forwarded, while others such as FleetId or ChoiceMode
            // are.
            if (mTargetClass!=null){
                mTargetBundle = bundle;
                mTargetBundle.remove("title");
                mTargetBundle.remove("EnableSendResult");
                mTargetBundle.remove("DisableGoDetail");
                mTargetBundle.remove("DrawSelector");
            }
            mDisableWithoutPermitDriver = bundle.getBoolean("DisableVehicleWithoutPermitDriver", false);
        }

        if (enableAdd){
            mAdd_img.setVisibility(View.VISIBLE);
        } else {
            mAdd_img.setVisibility(View.GONE);
        }
        if (title!=null) {
            title_tv.setText(title);
        }

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // Must run after the flags above are read, because the adapter's selector and column
        // visibility come from them.
        initGroupView();

        // Both callbacks filter only while the search view is expanded and its submit button is
        // disabled; in any other state onQueryTextChange returns true and no filtering is done.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d(TAG, "onQueryTextSubmit " + ((query!=null && !query.isEmpty()) ? query : "NA") + " , submit button enable " + mSearchView.isQueryRefinementEnabled());
                boolean result = false;
                if (!mSearchView.isIconified() && !mSearchView.isSubmitButtonEnabled()){
                    performFilter(query);
                    result = true;
                }
                return result;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d(TAG, "onQueryTextChange " + ((newText!=null && !newText.isEmpty()) ? newText : "NA"));
                boolean result = false;
                if (!mSearchView.isIconified() && !mSearchView.isSubmitButtonEnabled()){
                    performFilter(newText);
                } else {
                    result = true;
                }
                return result;
            }
        });

        // get data
        if (mHandler!=null) {
            // Sent rather than run directly, so the first load is handled by case 401 after
            // onCreate returns.
            Message message = mHandler.obtainMessage(401);
            if (fleetId != null && !fleetId.isEmpty()) {
                Bundle extraBundle = new Bundle();
                extraBundle.putString("FleetId", fleetId);
                message.setData(extraBundle);
            }
            mHandler.sendMessage(message);
        }
    }

    /**
     * Does nothing beyond logging when the list view, adapter or filter is missing.
     */
    private void performFilter(String arg){
        Filter filter = null;
        VehicleExpandableListAdapter adapter = null;

        if (mExpandableListView!=null) {
            adapter = (VehicleExpandableListAdapter)mExpandableListView.getExpandableListAdapter();
        }

        if (adapter!=null) {
            filter = adapter.getFilter();
        }
        // The groups are expanded as soon as filtering is requested.
        if (filter!=null) {
            filter.filter(arg);
            // Expend all after filter.
            expandAll(this.mExpandableListView);
        } else {
            Log.d(TAG, "disable filter");
        }

        // This second pass filters on the trimmed text and logs the match count when filtering
        // completes.
        if (filter!=null){
            Log.d(TAG, "performFilter " + ((arg!=null && !arg.isEmpty())?arg:"NA"));
            filter.filter(arg.trim(), new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    Log.d(TAG, "onFilterComplete count " + count);
                }
            });
        } else {
            Log.d(TAG, "disable filter");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_list_selector);
        mSp = FMApplication.getSharedPreferences();

        mContext = getBaseContext();
        // Query results are delivered to mHandler through this listener.
        mVehicleHttpListener = BaseHttpHelper.newInstance(105, mHandler);

        // initView posts the first load, so mSp, mContext and the listener must already be set
        // here.
        initView();
    }

    @Override
    public void onDestroy(){
        // Drops pending messages so no queued load, selection or query result is handled after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);

        // Clears the app-wide selection set in case 56.
        FMApplication.setSelectedVehicleBean(null);
        super.onDestroy();
    }

    /**
     * The adapter and the helper share fleetGroupedResourceList: the helper changes it, the
     * adapter renders it, so each helper change needs notifyDataSetChanged before it shows.
     */
    private void initGroupView(){
        List<BaseFleetResourceExpandableListAdapter.FleetGroupedResource<VehicleBean>> fleetGroupedResourceList = new LinkedList<>();
        // Starts empty; data arrives only through case 421 or addVehicle.
        VehicleExpandableListAdapter expandableListAdapter = new VehicleExpandableListAdapter(getBaseContext(), fleetGroupedResourceList, true);
        if (mDrawSelector) {
            expandableListAdapter.setSelectorResource(R.drawable.selector_pink_white);
            expandableListAdapter.setEnableDrawSelector(true);
        }
        setVehicleItemView(expandableListAdapter);
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setAdapter(expandableListAdapter);
        // Keeps pull-to-refresh from taking a downward scroll gesture while the list is not at its
        // top.
        mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
               // Refresh is allowed only when the first item is at position 0 with its top at 0;
               // an empty list leaves it enabled.
               boolean enable = true;
               if (view!=null && view.getChildCount()>0){
                   boolean firstItemVisible = view.getFirstVisiblePosition() == 0 ? true:false;
                   boolean topOfFistItemVisible = view.getChildAt(0).getTop() == 0 ? true:false;
                   enable = firstItemVisible && topOfFistItemVisible;
               }
               mSwipeRefreshLayout.setEnabled(enable);
            }
        });

        // From the ChoiceMode extra; with CHOICE_MODE_NONE the setItemChecked call in case 56
        // shows no check mark.
        mExpandableListView.setChoiceMode(mChoiceMode);
        mExpandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            Log.d(TAG, "onChildClick ( "+ groupPosition +" , "+ childPosition +" )  view " + v + " global position = " + mExpandableListView.getPositionForView(v));
            // Converts group and child to a flat list position, the index setItemChecked needs; it
            // shifts with which groups are expanded.
            long elemPos = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
            int flatPos = parent.getFlatListPosition(elemPos);


            // Posted rather than handled here; returning true marks the click as consumed by this
            // listener.
            Message message = mHandler.obtainMessage(56);
            message.arg1 = 5;
            message.arg2 = 1;
            message.obj = v;
            Bundle bundle = new Bundle();
            bundle.putInt("Index", flatPos);
            bundle.putParcelable(KEY_POINT, new Point(groupPosition, childPosition));
            message.setData(bundle);

            mHandler.sendMessage(message);
            return true;
        });

        // The pinned group header applies only when the layout uses
        // PinnedHeaderExpandableListView.
        if (mExpandableListView instanceof PinnedHeaderExpandableListView){
            PinnedHeaderExpandableListView pinnedHeaderExpandableListView = ((PinnedHeaderExpandableListView)mExpandableListView);
            pinnedHeaderExpandableListView.setOnHeaderUpdateListener(new PinnedHeaderExpandableListView.OnHeaderUpdateListener() {
                @Override
                public View getPinnedHeader() {
                    View headerView = null;
                    Log.d(TAG, "getPinnedHeader ");
                    // Inflated from the group row layout so the pinned header matches the group
                    // rows.
                    headerView = getLayoutInflater().inflate(R.layout.item_driver_group, null);
                    headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    return headerView;
                }

                @Override
                public void updatePinnedHeader(@NonNull View headerView, int fistVisibleGroupPos) {
                    // Fills the header with the group at the first visible group position; skipped
                    // while the list has no groups.
                    VehicleExpandableListAdapter adapter = (VehicleExpandableListAdapter)mExpandableListView.getExpandableListAdapter();
                    if (adapter!=null && adapter.getGroupCount()>0) {
                        BaseFleetResourceExpandableListAdapter.FleetGroupedResource<VehicleBean> fleetUser = adapter.getGroup(fistVisibleGroupPos);
                        adapter.setGroupData(fleetUser, headerView);
                    }
                }
            });
        }

        // Children are ordered by plate number, and full lists are sorted by plate through
        // VehicleHttpHelper.
        mFleetHelper = new BaseFleetResourceExpandableListAdapter.FleetGroupedResourceHelper<VehicleBean>(fleetGroupedResourceList,true){
            @Override
            public String getChildSortFiled(VehicleBean child) {
                return child.getPlateNo();
            }

            @Override
            public List<VehicleBean> sortResourceList(List<VehicleBean> resources, boolean sortInnerList) {
                return VehicleHttpHelper.sortVehicleBeanByPlateNo(resources);
            }
        };
        // Turns on the helper's empty group with the label "# " followed by the localized
        // unassigned string.
        String emptyFleetId = "# " + getBaseContext().getString(R.string.unassigned);
        mFleetHelper.setEnableEmptyGroupId(true, emptyFleetId);
    }

    // Get vehicle list from network.
    private void getVehicleList(String fleetId, boolean includedUnassigned){
        // A missing token is passed as null; the result returns later through
        // mVehicleHttpListener.
        String key = mSp.getString("token", null);
        VehicleHttpHelper.queryVehicleInfo(mVehicleHttpListener, key, null, fleetId, includedUnassigned);
    }

    @Override
    public void onRefresh() {
        mHandler.sendMessage(mHandler.obtainMessage(58));
    }
}
