/*
 * Loads the drivers not yet assigned, lets the user tick several in a searchable list, and returns
 * the ticked ones as new Driver objects in the activity result. initView builds a Handler that
 * turns the query response (message 233) into Driver rows and, on message 203, collects the
 * checked rows. The save button posts message 203. Search text goes through performFilter to
 * UserInfoAdapter, which narrows the rows. The ListView's checked positions and the adapter's own
 * check records are copied into each other around every filter pass.
 */
package com.pelvevan.forklift.management.vehicle;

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

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.Driver;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.StringUtil;
import com.pelvevan.forklift.utils.UserHttpHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class UnAssignedDriverListActivity extends BaseActivity {
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_title)
    TextView title_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_fleet_name)
    TextView fleetName_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_save)
    TextView ok_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.vl_list)
    ListView vehicle_lv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.sv_search)
    SearchView mSearchView;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar progressBar;
    /**
     * Holds the server response. Message 203 reads the chosen drivers from the adapter by
     * position.
     */
    List<UserBean> unassignedUserBeanList = new ArrayList<>();
    /**
     * Rows built from the response. UserInfoAdapter starts with this list and shows it again when
     * the search is cleared.
     */
    List<Driver> items = new ArrayList<>();
    /**
     * Counted together with the checked rows against the limit of ten, and nothing in this class
     * adds to it.
     */
    private List<Driver> driverList = new ArrayList<>();
    /**
     * Collects copies of the checked drivers for the result and is not cleared between uses.
     */
    private final List<Driver> driversAdd = new ArrayList<>();
    /**
     * Created in initView, and onDestroy clears its pending messages.
     */
    private Handler mHandler;
    private HttpManager.HttpListener mUnassignedDriverHttpListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        initView();
        // Filtering is live: it runs on each text change and on submit, but only while the search
        // view is expanded and has no submit button.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false here lets the search view run its default submit handling when
                // filtering is off.
                if (mSearchView.isIconified() || mSearchView.isSubmitButtonEnabled()) {
                    return false;
                }

                performFilter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (mSearchView.isIconified() || mSearchView.isSubmitButtonEnabled()) {
                    return true;
                }

                performFilter(newText);
                return false;
            }
        });
    }

    /**
     * The list has no adapter until the query result arrives, so typing before then only logs.
     */
    private void performFilter(String newText) {
        final UserInfoAdapter adapter;
        if (vehicle_lv != null) {
            adapter = (UserInfoAdapter) vehicle_lv.getAdapter();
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
            // Calls the adapter's own filter method rather than the Filter, so the list's ticks
            // are carried across the change of rows.
            adapter.filter(vehicle_lv, newText);
        } else {
            Log.d("ContentValues", "disable filter");
        }
    }


    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.tv_save, R.id.tv_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                if (mHandler != null && vehicle_lv.getCheckedItemCount() > 0)
                    mHandler.sendMessage(mHandler.obtainMessage(203));
                else if (vehicle_lv.getCheckedItemCount() == 0) if (driverList.size() < 10)
                    FMApplication.showToast(R.string.please_select_driver);
                else finish();
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    /**
     * Builds a fresh adapter each time, and that also resets the static original list used by
     * search.
     */
    private void setVehicleView(List<Driver> items) {
        UserInfoAdapter userInfoAdapter = new UserInfoAdapter(getBaseContext(), items);
        userInfoAdapter.setBackgroundResId(R.drawable.shape_item_select);
        vehicle_lv.setAdapter(userInfoAdapter);
    }

    @SuppressLint("HandlerLeak")
    private void initView() {
        title_tv.setText(R.string.please_select_driver);
        fleetName_tv.setText("# " + getBaseContext().getString(R.string.unassigned));
        ok_tv.setText(R.string.ok);

        // Created on the main thread, so both messages are handled there and may update views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    // unassigned drivers loaded
                    case 233:
                        progressBar.setVisibility(View.GONE);
                        // An arg1 of 1 marks a successful response with a List of UserBean in obj;
                        // any other value only hides the progress bar.
                        if (msg.arg1 == 1) {
                            unassignedUserBeanList = (List<UserBean>) msg.obj;
                            if (unassignedUserBeanList != null && unassignedUserBeanList.size() > 0) {
                                for (int index = 0; index < unassignedUserBeanList.size(); index++) {
                                    // Each user becomes a Driver with the same id and employee
                                    // number, with the user name used as the driver name.
                                    Driver unpermitDriver = new Driver();

                                    unpermitDriver.setId(unassignedUserBeanList.get(index).getId());
                                    unpermitDriver.setEmpNo(unassignedUserBeanList.get(index).getEmpNo());
                                    unpermitDriver.setDriverName(unassignedUserBeanList.get(index).getUserName());
                                    items.add(unpermitDriver);
                                }
                                // An empty or null response leaves the list without an adapter,
                                // which keeps search disabled.
                                setVehicleView(items);
                            }
                        }
                        break;
                    // return the checked drivers to the caller
                    case 203:
                        if (vehicle_lv != null) {
                            // Checked positions come from the list and are read against the
                            // adapter's current, possibly filtered, rows. Example: with the search
                            // showing drivers B and C and position 1 checked, C is returned.
                            SparseBooleanArray checkedItems = vehicle_lv.getCheckedItemPositions();
                            Intent intent = new Intent();
                            ListAdapter adapter = vehicle_lv.getAdapter();
                            for (int index = 0; index < adapter.getCount(); index++) {
                                boolean isChecked1 = checkedItems.get(index);
                                if (isChecked1) {
                                    // The new Driver copies only id, name and employee number, so
                                    // the result shares no objects with the adapter.
                                    Driver driver = new Driver();
                                    Driver shown = (Driver) adapter.getItem(index);

                                    driver.setId(shown.getId());
                                    driver.setDriverName(shown.getDriverName());
                                    driver.setEmpNo(shown.getEmpNo());
                                    driversAdd.add(driver);
                                }
                            }
                            // The list goes out as a Serializable under the key Driver, with
                            // result code 1.
                            intent.putExtra("Driver", (Serializable) driversAdd);
                            setResult(1, intent);
                            finish();
                        }

                        break;
                    default:
                        break;
                }
            }
        };
        // A row whose view is itself Checkable toggles on its own. Otherwise the adapter keeps the
        // tick, capped at ten together with driverList. Example: 11 checked rows plus an empty
        // driverList give 11, which exceeds 10, so row i is unchecked again and the limit toast
        // shows.
        vehicle_lv.setOnItemClickListener((adapterView, view, i, l) -> {
            if (view instanceof Checkable) {

                Checkable checkable = ((Checkable) view);
                checkable.toggle();
            } else if (adapterView.getAdapter() instanceof UserInfoAdapter) {

                if (vehicle_lv.getCheckedItemCount() + driverList.size() <= 10) {
                    ((UserInfoAdapter) adapterView.getAdapter()).toggle(i);
                    ((UserInfoAdapter) adapterView.getAdapter()).notifyDataSetChanged();
                } else {
                    vehicle_lv.setItemChecked(i, false);
                    FMApplication.showToast(R.string.limit_number);
                }
            }
        });
        // Code 313 pairs the listener with the handler. The token comes from shared preferences
        // and is null if none was stored.
        mUnassignedDriverHttpListener = BaseHttpHelper.newInstance(313, mHandler);
        String sessionToken = FMApplication.getSharedPreferences().getString("token", null);
        UserHttpHelper.queryUnassignedDriverInfo(mUnassignedDriverHttpListener, sessionToken);
    }

    /**
     * Adapter over Driver rows with two check records: mCheckedStates by position, for drawing
     * each CheckBox, and mCheckedDrivers by object, so ticks survive a change of rows.
     */
    static class UserInfoAdapter extends BaseAdapter {
        private final Context context;
        private final SparseBooleanArray mCheckedStates;
        /**
         * Membership depends on Driver's equals and hashCode.
         */
        private final Set<Driver> mCheckedDrivers = new HashSet<>();
        private List<Driver> items;
        /**
         * Static, so the value set through one adapter applies to every adapter of this class.
         */
        private static int backgroundResId;

        public UserInfoAdapter(Context context, List<Driver> items) {
            this.context = context;
            this.items = items;
            // Stored in a static field, so the latest adapter's list is the one every filter
            // searches.
            mOriginalDriverList = items;
            // With no items the position map stays null, which makes setChecked a no-op and
            // isChecked return false.
            if (items != null && !items.isEmpty()) {
                mCheckedStates = new SparseBooleanArray(items.size());
            } else {
                mCheckedStates = null;
            }
        }

        public static void setBackgroundResId(int backgroundResId) {
            UserInfoAdapter.backgroundResId = backgroundResId;
        }

        public int getCount() {
            return items != null ? items.size() : 0;
        }

        public Driver getItem(int i) {
            if (i > -1 && i < getCount()) return items.get(i);
            return null;
        }

        public void setChecked(int position, boolean isChecked) {
            if (position > -1 && mCheckedStates != null) {
                mCheckedStates.put(position, isChecked);
                Driver driver = getItem(position);
                if (isChecked) mCheckedDrivers.add(driver);
                else mCheckedDrivers.remove(driver);
            }
        }

        public boolean isChecked(int position) {
            return mCheckedStates != null && mCheckedStates.get(position, false);
        }

        /**
         * Flips only the adapter's record and leaves the ListView's checked positions untouched.
         */
        public void toggle(int position) {
            setChecked(position, !isChecked(position));
        }

        @Override
        public long getItemId(int i) {
            // Ids are all 0; rows are tracked by position and by Driver object instead.
            return 0;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            UserInfoViewHolder userInfoViewHolder;

            if (convertView != null) {
                userInfoViewHolder = (UserInfoViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_user_select, parent, false);
                userInfoViewHolder = new UserInfoViewHolder();
                userInfoViewHolder.vehicle_img = convertView.findViewById(R.id.vehicle_img);
                userInfoViewHolder.name_tv = convertView.findViewById(R.id.tv_desc);
                userInfoViewHolder.emp_tv = convertView.findViewById(R.id.tv_desc2);
                userInfoViewHolder.selected_cb = convertView.findViewById(R.id.checked_cb);

                if (backgroundResId != 0) convertView.setBackgroundResource(backgroundResId);

                convertView.setTag(userInfoViewHolder);
            }
            // The CheckBox shows the adapter's record, not the ListView's checked positions.
            userInfoViewHolder.selected_cb.setChecked(isChecked(i));
            Driver item = getItem(i);
            userInfoViewHolder.name_tv.setText(item.getDriverName());
            userInfoViewHolder.emp_tv.setText(item.getEmpNo());
            userInfoViewHolder.vehicle_img.setImageResource(R.drawable.driver_avatar);

            return convertView;
        }

        public Filter getFilter() {
            return mFilter;
        }

        /**
         * Filters the rows shown in list, keeping the list's ticks on the same drivers: they are
         * copied into the adapter first and set on the list again at the new positions.
         */
        void filter(ListView list, CharSequence text) {
            SparseBooleanArray checked = list.getCheckedItemPositions();
            // A false position removes its driver from the set, so a driver unticked before
            // searching stays unticked afterwards.
            for (int i = 0; checked != null && i < getCount(); i++) setChecked(i, checked.get(i));
            // This listener runs after publishResults, when getCount and isChecked already reflect
            // the new rows.
            mFilter.filter(text, count -> {
                list.clearChoices();
                for (int i = 0; i < getCount(); i++) list.setItemChecked(i, isChecked(i));
            });
        }

        Filter mFilter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Driver> filterUserList = null;

                if (constraint == null || constraint.length() == 0) {
                    // Empty or null text returns the original list itself rather than a copy, so
                    // clearing the search shows every driver again.
                    filterUserList = mOriginalDriverList;
                } else {
                    // Otherwise a new list keeps, in original order, each non-null driver whose
                    // employee number or name StringUtil.containsIgnoreCase accepts. A null
                    // original list leaves values null, and publishResults turns that into zero
                    // rows.
                    if (mOriginalDriverList != null) {
                        filterUserList = new LinkedList<>();

                        for (Driver driver : mOriginalDriverList) {
                            if (driver != null && (StringUtil.containsIgnoreCase(driver.getEmpNo(), constraint.toString())
                                    || StringUtil.containsIgnoreCase(driver.getDriverName(), constraint.toString()))) {
                                filterUserList.add(driver);
                            }
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filterUserList;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list with the filter result. Check states are remapped to the
                // new positions of the checked drivers.
                items = (List<Driver>) results.values;
                if (mCheckedStates != null) {
                    mCheckedStates.clear();
                    for (int i = 0; i < getCount(); i++) mCheckedStates.put(i, mCheckedDrivers.contains(items.get(i)));
                }
                notifyDataSetChanged();
            }

        };

        /**
         * Shared by every adapter of this class and replaced by each constructor call.
         */
        private static List<Driver> mOriginalDriverList;
    }

    private static class UserInfoViewHolder {
        ImageView vehicle_img;
        TextView name_tv, emp_tv;
        CheckBox selected_cb;
    }
}
