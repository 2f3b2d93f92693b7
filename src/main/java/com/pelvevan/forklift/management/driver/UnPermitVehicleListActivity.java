/*
 * Shows a searchable multi-select list of vehicles and hands back the ones the user checks. The
 * extras pick the mode. When GetUnassignedVehicle is set, it loads unassigned vehicles and returns
 * the checked ones through the activity result. Otherwise it loads the fleet's vehicles and posts
 * the checked ones on EventBus. Every step runs through mHandler: initView sends message 401 to
 * start loading, the HTTP listeners built on that handler carry the replies, and fleet-mode saving
 * goes through 203. Checked state is held twice, as ListView checked positions for saving and in
 * the adapter's map for checkboxes and filtering; setVehicleView and performFilter keep them in
 * step.
 */
package com.pelvevan.forklift.management.driver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.StringUtil;
import com.pelvevan.forklift.utils.VehicleHttpHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class UnPermitVehicleListActivity extends BaseActivity {
    private static final String TAG = UnPermitVehicleListActivity.class.getSimpleName();

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_title)
    TextView title_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_fleet_name)
    TextView fleetName_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.sv_search)
    SearchView mSearchView;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_save)
    TextView ok_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.vl_list)
    ListView vehicle_lv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar progressBar;

    /**
     * Read from the FleetId extra and sent inside message 401, which uses it to query that fleet's
     * vehicles.
     */
    private String mFleetId;
    /**
     * Read from the DriverId extra; when no default id list is given, vehicles this driver is
     * permitted on start checked.
     */
    private String mUserId;
    /**
     * Ids to pre-check, fetched from FMApplication under the OpaqueID key; when non-null it
     * replaces the permit check entirely.
     */
    private List<String> mDefaultSelectIdList;
    private boolean mGetUnassigned;
    /**
     * Runs every step on the main thread; it is set to null in onDestroy, which turns later save
     * clicks into no-ops.
     */
    private Handler mHandler;
    private HttpManager.HttpListener mVehicleHttpListener = null;
    private HttpManager.HttpListener mUnassignedVehicleHttpListener = null;
    private HttpManager.HttpListener mUploadInfoHttpListener;
    private UserBean userBean = null;

    private static final boolean ENABLE_UPLOAD_DIRECT = false;
    /**
     * Collects the beans placed in the Vehicle result extra in unassigned mode.
     */
    List<VehicleBean> vehiclesAdd = new ArrayList<>();
    /**
     * Last vehicle list received from a successful query; in unassigned mode the result extra is
     * filled only while it is non-empty.
     */
    List<VehicleBean> vehicleBeanList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_permit_vehicle_list);
        initView();
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.tv_cancel, R.id.tv_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_save:
                // Saving needs a live handler and at least one checked row; if rows are checked
                // but the handler is gone, the click does nothing.
                if (mHandler != null && vehicle_lv.getCheckedItemCount() > 0) {
                    if (mGetUnassigned) {
                        // These positions come from the ListView, so after filtering they index
                        // the filtered list the adapter currently holds.
                        SparseBooleanArray checkedItems = vehicle_lv.getCheckedItemPositions();
                        // 保存选择的车辆到Intent
                        Intent intent = new Intent();
                        ListAdapter adapter = vehicle_lv.getAdapter();
                        if (vehicleBeanList != null && !vehicleBeanList.isEmpty()) {
                            for (int i = 0; i < adapter.getCount(); i++) {
                                if (checkedItems.get(i)) {
                                    vehiclesAdd.add((VehicleBean) adapter.getItem(i));
                                }
                            }
                            // The list goes in as Serializable, which this ArrayList satisfies.
                            intent.putExtra("Vehicle", (Serializable) vehiclesAdd);
                        }
                        // Result code 1 is set even when no Vehicle extra was added because
                        // vehicleBeanList was empty.
                        setResult(1, intent);
                        // 关闭本窗体视图
                        finish();
                    }else{
                        // Fleet mode defers to handler case 203, which posts the selection on
                        // EventBus and closes the screen.
                        mHandler.sendMessage(mHandler.obtainMessage(203));
                    }
                } else if (vehicle_lv.getCheckedItemCount() < 1) {
                    FMApplication.showToast(R.string.please_select_vehicle);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Dropping queued messages stops the handler from touching views of a destroyed
            // activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Installs a fresh adapter and pre-checks rows. clearChoices runs first so checked positions
     * from the old list don't carry onto the new rows. Each row to pre-check is marked in both the
     * ListView and the adapter, so saving and the checkboxes agree.
     */
    private void setVehicleView(List<VehicleBean> vehicleBeanList) {
        vehicle_lv.clearChoices();
        VehicleInfoAdapter adapter = new VehicleInfoAdapter(getBaseContext(), vehicleBeanList);
        adapter.setBackgroundResId(R.drawable.shape_item_select);
        vehicle_lv.setAdapter(adapter);

        if (vehicleBeanList != null) {
            int index = 0;
            for (VehicleBean vehicleBean : vehicleBeanList) {
                if (vehicleBean != null) {
                    boolean needCheck = false;
                    // An explicit id list wins, and only without one does the driver's permit
                    // decide. For example, ids [v2] over beans [v1, v2] checks index 1 only.
                    if (mDefaultSelectIdList != null) {
                        if (mDefaultSelectIdList.contains(vehicleBean.getId())) {
                            needCheck = true;
                        }
                    } else {
                        if (vehicleBean.isPermitDriver(mUserId)) {
                            needCheck = true;
                        }
                    }

                    if (needCheck) {
                        vehicle_lv.setItemChecked(index, true);
                        adapter.setChecked(index, true);
                    }
                }
                // index advances for null entries too, so it always equals the row position.
                index++;
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Filters rows by plate number or fleet name. When the filter finishes, it rebuilds the
     * ListView's checked positions from the adapter's checks, because filtering moves rows to new
     * positions. Without an adapter nothing is filtered and only a debug line is logged.
     */
    private void performFilter(String newText) {
        final VehicleInfoAdapter adapter;
        if (vehicle_lv != null) {
            adapter = (VehicleInfoAdapter) vehicle_lv.getAdapter();
        } else {
            adapter = null;
        }

        final Filter filter;
        if (adapter != null) {
            filter = adapter.getFilter();
        } else {
            filter = null;
        }

        if (filter != null) {
            filter.filter(newText, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    // The listener fires later on the main thread; the adapter comparison skips
                    // the update if setVehicleView has since installed a different adapter.
                    if (vehicle_lv != null && vehicle_lv.getAdapter() == adapter) {
                        vehicle_lv.clearChoices();
                        for (int i = 0; i < adapter.getCount(); i++) {
                            if (adapter.isChecked(i)) {
                                vehicle_lv.setItemChecked(i, true);
                            }
                        }
                    }
                }
            });
        } else {
            Log.d(TAG, "disable filter");
        }
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    private static class VehicleInfoViewHolder {
        ImageView vehicle_img;
        TextView plateNo_tv;
        CheckBox selected_cb;
    }

    /**
     * Reads the extras, then wires search, item clicks and the handler, then starts loading. The
     * handler must exist before the HTTP listeners, which are built on it. The load request is
     * queued last as message 401, so it is handled only after initView returns.
     */
    @SuppressLint("HandlerLeak")
    private void initView() {

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mFleetId = bundle.getString("FleetId");
            String fleetName = bundle.getString("FleetName");
            mGetUnassigned = bundle.getBoolean("GetUnassignedVehicle", false);
            mUserId = bundle.getString("DriverId");
            // Unassigned mode shows a fixed label in place of the fleet name.
            if (mGetUnassigned) {
                fleetName_tv.setText("# " + getBaseContext().getString(R.string.unassigned));
                title_tv.setText(R.string.select_vehicle);
            } else {
                title_tv.setText(R.string.permit_vehicles);
                if (fleetName != null) {
                    fleetName_tv.setText(fleetName);
                }
            }
            // OpaqueID is a key into FMApplication's object store; the list stored there becomes
            // the pre-checked ids.
            String defaultSelectId = intent.getStringExtra("OpaqueID");
            if (defaultSelectId != null && !defaultSelectId.isEmpty()) {
                mDefaultSelectIdList = (List<String>) FMApplication.getObject(defaultSelectId);
            }

        }
        ok_tv.setText(R.string.ok);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // While the view is iconified or shows a submit button, returning false leaves the
                // query to SearchView's default handling; otherwise submitting filters the list.
                if (mSearchView.isIconified() || mSearchView.isSubmitButtonEnabled()) {
                    return false;
                }

                performFilter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The same guard applies to typing, so live filtering happens only while the view
                // is expanded without a submit button.
                if (mSearchView.isIconified() || mSearchView.isSubmitButtonEnabled()) {
                    return true;
                }

                performFilter(newText);
                return false;
            }
        });

        //设置ListViewItem可多选
        vehicle_lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // In multiple-choice mode the ListView flips the clicked position itself. This listener
        // then toggles the row view if it is Checkable; otherwise it toggles the adapter's check
        // and redraws, so the checkbox follows.
        vehicle_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view instanceof Checkable) {
                    Log.d(TAG, "onItemClick Checkable will toggle");
                    ((Checkable) view).toggle();
                } else if (parent.getAdapter() instanceof VehicleInfoAdapter) {
                    ((VehicleInfoAdapter) parent.getAdapter()).toggle(position);
                    ((VehicleInfoAdapter) parent.getAdapter()).notifyDataSetChanged();
                }
            }
        });

        // Created on the main thread during onCreate, so every case below runs there and may touch
        // views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                String errorDescription = null;
                switch (msg.what) {
                    // submit the checked vehicles
                    case 203: {
                        // Turns each checked row into a VehicleDTO. The event is posted only when
                        // at least one exists, but the activity finishes either way.
                        if (vehicle_lv != null) {
                            SparseBooleanArray checkedItems = vehicle_lv.getCheckedItemPositions();
                            List<String> selectedVehicleList = new LinkedList<>();
                            ListAdapter adapter = vehicle_lv.getAdapter();
                            List<UserBean.VehicleDTO> vehicleDTOList = new LinkedList<>();
                            for (int i = 0; i < adapter.getCount(); i++) {
                                if ( checkedItems.get(i)) {
                                    VehicleBean vehicleBean = (VehicleBean) adapter.getItem(i);
                                    selectedVehicleList.add(vehicleBean.getId());
                                    UserBean.VehicleDTO vehicleDTO =  new UserBean.VehicleDTO(vehicleBean);
                                    vehicleDTOList.add(vehicleDTO);
                                }
                            }

                            if (!vehicleDTOList.isEmpty()) {
                                MessageEvent messageEvent = new MessageEvent("EventVehicleDataSetChange", vehicleDTOList);
                                EventBus.getDefault().post(messageEvent);
                            }

                            finish();
                        }

                    }
                    break;
                    // request the vehicle list
                    case 401: {
                        progressBar.setVisibility(View.VISIBLE);
                        String fleetId = null;
                        Bundle data = msg.getData();
                        if (data != null) {
                            fleetId = data.getString("FleetId");
                        }
                        if (mGetUnassigned) {
                            getUnassignedVehicle();
                        } else {
                            getVehicleList(fleetId);
                        }
                    }
                    break;
                    // Both codes are handled as a vehicle-list reply. arg1 1 carries the list in
                    // obj, and arg1 2 is a failure whose optional ErrorMessage is appended to the
                    // toast. Any other arg1 only hides the progress bar.
                    case 421:
                    case 428: {
                        progressBar.setVisibility(View.GONE);
                        if (msg.arg1 == 1) {
                            vehicleBeanList = (List<VehicleBean>) msg.obj;
                            // An empty or missing list leaves the previous adapter in place and
                            // shows the empty-list toast.
                            if (vehicleBeanList != null && !vehicleBeanList.isEmpty()) {
                                setVehicleView(vehicleBeanList);
                                if (vehicleBeanList.isEmpty()) {
                                    errorDescription = getString(R.string.empty_list);
                                }
                            } else {
                                errorDescription = getString(R.string.empty_list);
                            }
                        }else if(msg.arg1 == 2) {
                            errorDescription = getString(R.string.fail_to_query_vehicle_info);
                            Bundle errorMessage = msg.getData();
                            if(errorMessage != null){
                                String errorInfo = errorMessage.getString("ErrorMessage");
                                if (errorInfo != null) {
                                    errorDescription += errorInfo;
                                }
                            }
                        }
                    }
                    break;
                    // Handles a user upload reply. On success the first user in the list, if any,
                    // is posted as EventUserInfoUpdate and the activity closes; the success toast
                    // shows even when the list is empty.
                    case 223: {
                        progressBar.setVisibility(View.GONE);
                        if (msg.arg1 == 1) {
                            List<UserBean> usersBean = (List<UserBean>) msg.obj;
                            if (usersBean != null && !usersBean.isEmpty()) {
                                userBean = usersBean.get(0);
                            } else {
                                userBean = null;
                            }

                            FMApplication.showToast(R.string.upload_user_info_success);
                            if (userBean != null) {
                                MessageEvent messageEvent = new MessageEvent("EventUserInfoUpdate", userBean);
                                EventBus.getDefault().post(messageEvent);
                                finish();
                            }
                        } else {
                            FMApplication.showToast(R.string.fail_to_upload_user_info);
                        }
                    }
                    break;
                    default:
                }
                // Each case sets at most one description, so a message yields at most one error
                // toast.
                if (null != errorDescription) {
                    FMApplication.showToast(errorDescription);
                }
            }
        };

        // Each listener is built with mHandler, so its replies arrive as messages handled above.
        mVehicleHttpListener = BaseHttpHelper.newInstance(105, mHandler);
        mUnassignedVehicleHttpListener = BaseHttpHelper.newInstance(109, mHandler);
        mUploadInfoHttpListener = BaseHttpHelper.newInstance(304, mHandler);

        // The fleet id travels in the message data and is read back in case 401.
        Message message = mHandler.obtainMessage(401);
        Bundle bundle1 = new Bundle();
        bundle1.putString("FleetId", mFleetId);
        message.setData(bundle1);
        mHandler.sendMessage(message);
    }

    private void getVehicleList(String fleetId) {
        // The token comes from shared preferences and is passed as is, null when none is stored.
        VehicleHttpHelper.queryVehicleInfo(mVehicleHttpListener, FMApplication.getSharedPreferences().getString("token", null), null, fleetId);
    }

    private void getUnassignedVehicle() {
        VehicleHttpHelper.queryUnassignedVehicleInfo(mUnassignedVehicleHttpListener, FMApplication.getSharedPreferences().getString("token", null));
    }

    /**
     * Row adapter with its own per-position check map. Filtering replaces vehicleBeanList with a
     * subset of mOriginalVehicleBeanList and carries checks across by vehicle, not position,
     * through mCheckedVehicles.
     */
    private static class VehicleInfoAdapter extends BaseAdapter {
        private final Context context;
        /**
         * Null when built with a null or empty list; then every check reads false and every set is
         * ignored.
         */
        private final SparseBooleanArray mCheckedStates;
        /**
         * Vehicles checked as of the last filter pass; as a HashSet it matches beans through
         * VehicleBean's equals and hashCode.
         */
        private final Set<VehicleBean> mCheckedVehicles = new HashSet<>();

        private List<VehicleBean> vehicleBeanList;
        /**
         * Static, so all adapter instances share it; it holds the list of the most recently
         * constructed adapter, which every filter searches.
         */
        private static List<VehicleBean> mOriginalVehicleBeanList;
        private int backgroundResId;

        public VehicleInfoAdapter(Context context, List<VehicleBean> vehicleBeanList) {
            this.context = context;
            this.vehicleBeanList = vehicleBeanList;
            this.mOriginalVehicleBeanList = vehicleBeanList;
            if (vehicleBeanList != null && !vehicleBeanList.isEmpty()) {
                mCheckedStates = new SparseBooleanArray(vehicleBeanList.size());
            } else {
                mCheckedStates = null;
            }
        }

        public void setBackgroundResId(int backgroundResId) {
            this.backgroundResId = backgroundResId;
        }

        public void setChecked(int position, boolean value) {
            // Negative positions are ignored.
            if (position > -1 && mCheckedStates != null) {
                mCheckedStates.put(position, value);
            }
        }

        public boolean isChecked(int position) {
            boolean checked = false;
            if (mCheckedStates != null) {
                checked = mCheckedStates.get(position, false);
            }
            return checked;
        }

        public void toggle(int position) {
            setChecked(position, !isChecked(position));
        }

        @Override
        public int getCount() {
            return vehicleBeanList != null ? vehicleBeanList.size() : 0;
        }

        @Override
        public VehicleBean getItem(int position) {
            VehicleBean vehicleBean = null;
            if (position > -1 && position < getCount()) {
                vehicleBean = vehicleBeanList.get(position);
            }
            return vehicleBean;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows are told apart by position only.
            return 0;
        }

        public Filter getFilter() {
            return mFilter;
        }

        /**
         * Android runs performFiltering on a worker thread and publishResults on the main thread,
         * so only publishResults changes adapter state.
         */
        Filter mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<VehicleBean> filterVehicleList = null;
                // An empty query restores the full list. Otherwise a row matches when its plate
                // number or fleet name contains the text, ignoring case, and null entries are
                // dropped.
                if (constraint == null || constraint.length() == 0) {
                    filterVehicleList = mOriginalVehicleBeanList;
                } else {
                    if (mOriginalVehicleBeanList != null) {
                        filterVehicleList = new LinkedList<>();
                        for (VehicleBean vehicleBean : mOriginalVehicleBeanList) {
                            if (vehicleBean != null) {
                                if (StringUtil.containsIgnoreCase(vehicleBean.getPlateNo(), constraint.toString()) ||
                                        StringUtil.containsIgnoreCase(vehicleBean.getFleetName(), constraint.toString())) {
                                    filterVehicleList.add(vehicleBean);
                                }
                            }
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filterVehicleList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Before swapping lists, this records which vehicles are checked under the current
                // positions.
                if (mCheckedStates != null && vehicleBeanList != null) {
                    for (int i = 0; i < vehicleBeanList.size(); i++) {
                        if (mCheckedStates.get(i, false)) {
                            mCheckedVehicles.add(vehicleBeanList.get(i));
                        } else {
                            mCheckedVehicles.remove(vehicleBeanList.get(i));
                        }
                    }
                }
                // Then positions are re-marked for the new list. For example, [A, B, C] with B
                // checked and a query matching only C gives mCheckedVehicles {B} and no checks in
                // [C]. Clearing the query restores [A, B, C] with index 1 checked again.
                vehicleBeanList = (List<VehicleBean>) results.values;
                if (mCheckedStates != null) {
                    mCheckedStates.clear();
                    if (vehicleBeanList != null) {
                        for (int i = 0; i < vehicleBeanList.size(); i++) {
                            if (mCheckedVehicles.contains(vehicleBeanList.get(i))) {
                                mCheckedStates.put(i, true);
                            }
                        }
                    }
                }
                notifyDataSetChanged();
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VehicleInfoViewHolder holder;

            // A recycled row already has its holder and background; only newly inflated rows get
            // them set and tagged.
            if (convertView != null) {
                holder = (VehicleInfoViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_vehicle_select, parent, false);
                holder = new VehicleInfoViewHolder();
                holder.vehicle_img = (ImageView) convertView.findViewById(R.id.vehicle_img);
                holder.plateNo_tv = (TextView) convertView.findViewById(R.id.plateNumber_tv);
                holder.selected_cb = (CheckBox) convertView.findViewById(R.id.checked_cb);
                if (backgroundResId != 0) {
                    convertView.setBackgroundResource(backgroundResId);
                }

                convertView.setTag(holder);
            }

            // The checkbox follows the adapter's map, not the ListView's checked positions.
            holder.selected_cb.setChecked(isChecked(position));
            VehicleBean vehicleBean = getItem(position);
            if (vehicleBean != null) {
                if (vehicleBean.getPlateNo() != null) {
                    holder.plateNo_tv.setText(vehicleBean.getPlateNo());
                }
                // Every row gets the same forklift image.
                holder.vehicle_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.forklift_1));
            }

            return convertView;
        }
    }
}
