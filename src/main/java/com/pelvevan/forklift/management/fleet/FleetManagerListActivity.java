/*
 * Shows users fetched from the server as a checkable, searchable list, leaving out those already
 * named in the incoming "Manager" extra, and returns the chosen ones as FleetBean.FleetManager
 * entries. initView creates mHandler and starts the user query with it. The handler's message 221
 * fills the adapter, and message 203, sent by the save button, collects the checked rows, sets the
 * result and finishes. Search text runs through UserInfoAdapter's Filter. performFilter carries
 * check marks across filters in mCheckedUsers, because the adapter and the ListView track checks
 * by position.
 */
package com.pelvevan.forklift.management.fleet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.pelvevan.forklift.bean.FleetBean;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.StringUtil;
import com.pelvevan.forklift.utils.UserHttpHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 *  Select FleetManagers For Specific Fleet.
 */
public class FleetManagerListActivity extends BaseActivity {

    private final static String TAG = FleetManagerListActivity.class.getSimpleName();
    private static final boolean ENABLE_UPLOAD_DIRECT = false;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.vl_list)
    ListView        vehicle_lv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_title)
    TextView        title_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_save)
    TextView        ok_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.sv_search)
    SearchView      mSearchView;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_fleet_name)
    TextView        fleetName_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar     progressBar;

    /**
     * Raw list from the last successful query; message 203 uses it only to test that users were
     * fetched, while the selected rows themselves come from the adapter.
     */
    List<UserBean> userBeanList = null;
    List<UserBean> fmAllList = new ArrayList<>();  //save the Fleet Manager list after filtering the selected fleetManager.
    List<String>    items = new ArrayList<>();
    /**
     * Filled by message 203 from the checked rows and sent back as the "Manager" extra.
     */
    List<FleetBean.FleetManager> fmsAdd = new ArrayList<>();
    /** Users checked so far, kept across filters so a row hidden by the search stays checked. */
    private final List<Object> mCheckedUsers = new ArrayList<>();
    private Drawable            drawable;

    private UserHttpHelper mUserQueryHttpHelper;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);

        initView();
        // Filtering runs only while the search view is expanded and has no submit button, so
        // typing filters live; under that condition a submit is reported as handled and a text
        // change as not handled.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (!mSearchView.isIconified()&&!mSearchView.isSubmitButtonEnabled()) {
                    performFilter(query);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (!mSearchView.isIconified()&&!mSearchView.isSubmitButtonEnabled()) {
                    performFilter(newText);
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Positions shift when the filter changes the visible list, so checks are saved by user before
     * filtering and restored by user afterwards. Example: rows [A, B, C] with B checked at 1; a
     * query matching only C leaves mCheckedUsers holding B and row 0 (C) unchecked. Clearing the
     * query shows [A, B, C] again, and B at 1 is checked once more.
     */
    private void performFilter(String text) {
        Filter filter = null;
        UserInfoAdapter vehicleInfoAdapter = null;
        if (null != vehicle_lv) {
            vehicleInfoAdapter = (UserInfoAdapter) vehicle_lv.getAdapter();
        }
        if (null != vehicleInfoAdapter) {
            filter = vehicleInfoAdapter.getFilter();
        }
        if (null != filter) {
            final UserInfoAdapter adapter = vehicleInfoAdapter;
            final List<Object> checkedItems = mCheckedUsers;
            final SparseBooleanArray checked = vehicle_lv.getCheckedItemPositions();
            // Each visible user is first removed, then re-added only if the ListView or the
            // adapter marks its row checked. Unchecking a row therefore drops that user, while
            // users hidden by the current filter keep their entry.
            for (int i = 0; i < adapter.getCount(); i++) {
                checkedItems.remove(adapter.getItem(i));
                if ((null != checked && checked.get(i)) || adapter.isChecked(i)) checkedItems.add(adapter.getItem(i));
            }
            // The listener runs after publishResults has replaced the adapter's list, so positions
            // here index the new rows.
            filter.filter(text, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    // Both the ListView's choice state and the adapter's own check array are
                    // rebuilt, since checks are read from both; membership uses List.contains and
                    // so UserBean.equals.
                    vehicle_lv.clearChoices();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        boolean isChecked = checkedItems.contains(adapter.getItem(i));
                        vehicle_lv.setItemChecked(i, isChecked);
                        adapter.setChecked(i, isChecked);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } else Log.d(TAG, "disable filter");
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.tv_cancel, R.id.tv_save})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_save) {
            // Saving needs at least one checked row; with none, the title text is shown as a
            // toast, and initView set that text to the select-a-fleet-manager prompt.
            if (null != mHandler && vehicle_lv.getCheckedItemCount() > 0) {
                mHandler.sendMessage(mHandler.obtainMessage(203));
            } else if(vehicle_lv.getCheckedItemCount() < 1) {
                FMApplication.showToast(title_tv.getText().toString());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dropping pending messages keeps a late 221 or 203 from touching views or finishing after
        // destruction.
        if (null != mHandler) mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void setVehicleView(List<UserBean> list) {
        // A new adapter starts with no checks, and its constructor also replaces the list that the
        // Filter searches.
        UserInfoAdapter vehicleInfoAdapter = new UserInfoAdapter(getBaseContext(), list);
        vehicleInfoAdapter.setBackgroundResId(R.drawable.shape_item_select);
        vehicle_lv.setAdapter(vehicleInfoAdapter);
    }

    @SuppressLint("HandlerLeak")
    private void initView(){
        // Holds the ids of managers already assigned, read from the "Manager" extra; the handler
        // closes over this local.
        List<String> fmAlreadyList = new ArrayList<String>();
        fleetName_tv.setVisibility(View.GONE);
        title_tv.setText(R.string.please_select_fleet_manager);
        ok_tv.setText(R.string.ok);

        mHandler = new Handler() {

            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {

                    // users fetched
                    case 221: {
                        // arg1 == 1 marks a successful query; only on this path is the list
                        // filled. The progress bar is hidden either way.
                        progressBar.setVisibility(View.GONE);
                        if(msg.arg1 == 1){
                            userBeanList = (List<UserBean>) msg.obj;
                            Intent intent = getIntent();
                            Bundle extras = intent.getExtras();
                            // Without extras nothing is added to fmAllList, so the list shows
                            // empty even when users were fetched.
                            if (extras != null) {
                                List<FleetBean.FleetManager> fms = (List<FleetBean.FleetManager>) extras.getSerializable("Manager");
                                if (null != fms) {
                                    for (int i = 0; i < fms.size(); i++) {
                                        fmAlreadyList.add(fms.get(i).getId());
                                    }
                                }else{
                                    new ArrayList<String>();
                                }
                                //filter the fleetmanager list after subtracting the originalFleetManagerList from FetchedFleetManagerList.
                                if (null != userBeanList && userBeanList.size() > 0) {
                                    // Example: fetched users with ids 1, 2 and 3 and an extra
                                    // listing id 2 leave users 1 and 3 in fmAllList; ids are
                                    // compared with List.contains.
                                    for (int i = 0; i < userBeanList.size(); i++) {
                                        if(!fmAlreadyList.contains(userBeanList.get(i).getId())) {
                                            fmAllList.add(userBeanList.get(i));
                                        }
                                    }
                                }
                            }
                        }
                        // This also runs on failure, showing whatever fmAllList holds, which is
                        // empty if the first fetch failed.
                        setVehicleView(fmAllList);
                        break;
                    }

                    // save the selection
                    case 203: {
                        if ( null != vehicle_lv) {
                            // Positions index the adapter as currently filtered, matching the
                            // ListView's checked positions.
                            SparseBooleanArray sparseBooleanArray = vehicle_lv.getCheckedItemPositions();
                            Intent intent = new Intent();
                            ListAdapter adapter = vehicle_lv.getAdapter();

                            if (null != userBeanList && userBeanList.size() > 0) {
                                //get selected FleetManagers after checked
                                for (int i = 0; i < adapter.getCount(); i++) {
                                    if (sparseBooleanArray.get(i)) {
                                        UserBean userBean = (UserBean) adapter.getItem(i);
                                        FleetBean.FleetManager fmAdd = new FleetBean.FleetManager();
                                        fmAdd.setId(userBean.getId());
                                        fmAdd.setUserName(userBean.getUserName());
                                        fmsAdd.add(fmAdd);
                                    }
                                }
                                // The list travels as a Serializable extra, so its
                                // FleetBean.FleetManager entries must serialize along with the
                                // ArrayList.
                                intent.putExtra("Manager", (Serializable) fmsAdd);
                            }
                            // Result code 1 is set even when no user was fetched; in that case the
                            // intent carries no "Manager" extra.
                            setResult(1, intent);
                            finish();
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
        };

        vehicle_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A Checkable row view is toggled directly; otherwise the adapter's own check
                // state for the position is flipped and the list is redrawn.
                if (view instanceof Checkable) {
                    Checkable checkable = (Checkable) view;
                    checkable.toggle();
                } else if (parent.getAdapter() instanceof UserInfoAdapter) {
                    final UserInfoAdapter listAdapter = (UserInfoAdapter) parent.getAdapter();
                    listAdapter.toggle(position);
                    listAdapter.notifyDataSetChanged();
                }
            }
        });

        // The helper is given mHandler, which is why the handler is created first.
        mUserQueryHttpHelper = (UserHttpHelper) BaseHttpHelper.newInstance(301, mHandler);

        String token = FMApplication.getSharedPreferences().getString("token", null);
        // A missing "token" preference yields null, which is passed on unchanged.
        UserHttpHelper.queryUserInfo(mUserQueryHttpHelper, token, null, null, null);

        // The bar stays visible until message 221 hides it.
        progressBar.setVisibility(View.VISIBLE);
    }

    private static class UserInfoAdapter extends BaseAdapter {

        /**
         * Because this field is static, every adapter instance shares it: the Filter always
         * searches the list given to the most recently constructed adapter.
         */
        private static List<UserBean> mOriginalUserBeanList;
        private final Context context;
        /**
         * Checks are held by position. The array is null when the initial list is null or empty;
         * then setChecked does nothing and isChecked returns false.
         */
        private final SparseBooleanArray mCheckedStates;
        private List<UserBean> userBeanList;

        private int backgroundResId;

        public UserInfoAdapter(Context context,  List<UserBean> userBeans) {
            this.context = context;
            // userBeanList becomes the filtered list after each filter, while
            // mOriginalUserBeanList keeps the full one.
            userBeanList = userBeans;
            mOriginalUserBeanList = userBeanList;
            if(null != userBeanList && !userBeanList.isEmpty()) {
                mCheckedStates =  new SparseBooleanArray(userBeanList.size());
            } else {
                mCheckedStates = null;
            }

        }
        /**
         * Set background resource id for item.
         *
         * @param resId background resource id
         */
        public void setBackgroundResId(int resId) {
            backgroundResId = resId;
        }

        @Override
        public int getCount() {
            return (null!=userBeanList) ? userBeanList.size(): 0;
        }

        @Override
        public Object getItem(int i) {
            // Out-of-range positions, including any position when the list is null, return null
            // rather than throwing.
            if(i > -1 && i < getCount()) return userBeanList.get(i);
            else return null;
        }

        public void setChecked( int position, boolean isChecked) {

            if(position > -1 && mCheckedStates != null) {
                mCheckedStates.put(position, isChecked);

            }
        }

        public boolean isChecked(int position) {
            return mCheckedStates != null && mCheckedStates.get(position, false);
        }

        public void toggle(int position) {
            setChecked(position, !isChecked(position));
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Recycled rows carry their holder as the tag; the background is applied only when a
            // row is first inflated.
            View view = convertView;
            UserInfoViewHolder vehicleInfoViewHolder;
            if (null != view) {
                vehicleInfoViewHolder = (UserInfoViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_vehicle_select, parent, false);
                vehicleInfoViewHolder = new UserInfoViewHolder();
                vehicleInfoViewHolder.vehicle_img       = (ImageView)view.findViewById(R.id.vehicle_img);
                vehicleInfoViewHolder.plateNo_tv        = (TextView)view.findViewById(R.id.plateNumber_tv);
                vehicleInfoViewHolder.selected_cb       = (CheckBox)view.findViewById(R.id.checked_cb);

                if (0 != backgroundResId) {
                    view.setBackgroundResource(backgroundResId);
                }

                view.setTag(vehicleInfoViewHolder);
            }

            // The checkbox shows the adapter's state, not the ListView's; performFilter keeps the
            // two in step.
            vehicleInfoViewHolder.selected_cb.setChecked(isChecked(i));
            if (!userBeanList.isEmpty()) {
                UserBean userBean = (UserBean) getItem(i);
                vehicleInfoViewHolder.plateNo_tv.setText(userBean.getUserName());
                vehicleInfoViewHolder.vehicle_img.setImageDrawable(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.driver_avatar));
            }

            return view;
        }

        public Filter getFilter() {
            return mFilter;
        }

        Filter mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults fitleResults = new FilterResults();
                List<UserBean> filterUserList = null;
                if (null == charSequence || charSequence.length() == 0) {
                    filterUserList = mOriginalUserBeanList;
                } else if (null != mOriginalUserBeanList) {
                    filterUserList = new LinkedList<>();
                    for (UserBean userBean : mOriginalUserBeanList) {
                        if (null != userBean && (
                                StringUtil.containsIgnoreCase(userBean.getEmpNo(),charSequence.toString())
                                        || StringUtil.containsIgnoreCase(userBean.getUserName(),charSequence.toString()))) {
                            filterUserList.add(userBean);
                        }
                    }
                }
                fitleResults.values = filterUserList;
                return fitleResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the UI thread, so swapping the list and notifying here
                // stays ordered with getView.
                userBeanList = (List<UserBean>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    private static class UserInfoViewHolder {
        ImageView vehicle_img;

        TextView plateNo_tv;

        CheckBox selected_cb;
    }
}
