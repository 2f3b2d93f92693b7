/*
 * Lists the users passed in the intent who are not already permitted drivers, lets the user check
 * some of them, and returns the checked ones as Driver objects. onCreate sets the layout and calls
 * initView, which reads the extras and builds the unpermitted list, creates the handler and the
 * row-click listener, and installs the adapter; the search box then feeds text to performFilter.
 * Save posts a message to mHandler, and its handler collects the checked rows, puts them in the
 * result intent under "Driver" with result code 1, and finishes. The permitted count plus the
 * checked count is held to at most 10.
 */
package com.pelvevan.forklift.management.vehicle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.Filter;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnPermitDriverListActivity extends BaseActivity{
    /**
     * The same message code is sent by onClick and matched in the handler, so both must use this
     * constant.
     */
    private static final int UPDATA_DRIVER_SELECT_CODE = 203;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.vl_list)
    ListView vehicle_lv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_title)
    TextView title_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_save)
    TextView ok_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.sv_search)
    SearchView mSearchView;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_fleet_name)
    TextView fleetName_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar progressBar;

    /**
     * Replaced in initView with the "ObjectBean" extra when the intent carries one.
     */
    List<UserBean> userBeanList = new ArrayList<>();
    List<UserBean> unpermitUserBeanList = new ArrayList<>();//未授权的用户
    List<Driver> items = new ArrayList<>();//所有未授权司机信息
    /**
     * Filled from the "Driver" extra; its size is added to the checked-row count when the
     * row-click listener enforces the limit of 10.
     */
    private List<Driver> driverList = new ArrayList<>();//数量上限10个

    /**
     * Receives the drivers built from the checked rows when the handler processes the save
     * message; it is what goes into the result intent.
     */
    private final List<Driver> driversAdd = new ArrayList<>();

    /**
     * Created in initView and stripped of pending messages in onDestroy.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        initView();
        // Both callbacks skip filtering while the search view is iconified or has its submit
        // button enabled; otherwise every change of the query text filters the list immediately.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){

            @Override
            public boolean onQueryTextSubmit(String newText) {
                if (mSearchView.isIconified()) {
                    return false;
                }
                if (mSearchView.isSubmitButtonEnabled()) {
                    return false;
                }
                performFilter(newText);
                // Returning true after filtering tells the search view the submit was handled.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (mSearchView.isIconified()) {
                    return true;
                }
                if (mSearchView.isSubmitButtonEnabled()) {
                    return true;
                }
                performFilter(newText);
                return false;
            }
        });
    }

    /**
     * Filters only when the list has an adapter and that adapter exposes a Filter; the adapter's
     * own filter method then takes the list view and the query text.
     */
    private void performFilter(String str){
        final UnAssignedDriverListActivity.UserInfoAdapter adapter = vehicle_lv != null ?
                (UnAssignedDriverListActivity.UserInfoAdapter) vehicle_lv.getAdapter() : null;
        Filter filter = adapter != null ? adapter.getFilter() : null;
        if (filter != null) {
            adapter.filter(vehicle_lv, str);
        }else Log.d("ContentValues", "disable filter");
    }
    @SuppressLint({"NonConstantResourceId", "NonConstantResourceId", "NonConstantResourceId"})
    @OnClick({R.id.tv_cancel,R.id.tv_save})
    public void onClick(View view) {
        // For save: with a handler and at least one checked row, the result is built in the
        // handler. With no checked row and, say, 3 permitted drivers, a toast asks for a
        // selection; with 10 permitted drivers the screen simply closes without a result.
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_save:
                if (mHandler != null && vehicle_lv.getCheckedItemCount()>0)
                    mHandler.sendMessage(mHandler.obtainMessage(UPDATA_DRIVER_SELECT_CODE));
                else if (vehicle_lv.getCheckedItemCount()==0){
                    if (driverList.size()<10){
                        FMApplication.showToast(R.string.please_select_driver);
                    }else
                        finish();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Removing pending messages stops the handler from building a result and finishing after
        // the activity is being destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * setBackgroundResId is called on the adapter class rather than on the new instance, so the
     * row background is set for the class as a whole.
     */
    private void setVehicleView(List<Driver> items) {
        UnAssignedDriverListActivity.UserInfoAdapter vehicleInfoAdapter = new UnAssignedDriverListActivity.UserInfoAdapter(getBaseContext(), items);
        UnAssignedDriverListActivity.UserInfoAdapter.setBackgroundResId(R.drawable.shape_item_select);
        vehicle_lv.setAdapter(vehicleInfoAdapter);
    }

    /**
     * Relies on the bound views being set, since it writes to fleetName_tv, title_tv, ok_tv,
     * vehicle_lv and progressBar.
     */
    @SuppressLint({"HandlerLeak", "NonConstantResourceId"})
    private void initView() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String mFleetName = bundle.getString("FleetName");
            // Without a "Driver" extra this is null, so it is replaced with an empty list below,
            // keeping later size checks safe.
            driverList = (List<Driver>) bundle.getSerializable("Driver");
            if (mFleetName != null) {
                fleetName_tv.setText(mFleetName);
            }
            userBeanList = (List<UserBean>) bundle.getSerializable("ObjectBean");
            // Users are matched to permitted drivers by name, not by id. Example: with "Li"
            // permitted and users "Li" and "Wang", only "Wang" becomes a row.
            List<String> permitList = new ArrayList<>();
            if (driverList != null){
                for (int i = 0;i < driverList.size(); i++){
                    permitList.add(driverList.get(i).getDriverName());
                }
            }else {
                driverList = new ArrayList<>();
            }
            if (userBeanList != null && userBeanList.size() > 0) {
                for (int i = 0; i < userBeanList.size(); i++) {
                    if (!permitList.contains(userBeanList.get(i).getUserName())) {
                        // The new row copies the user's id, employee number and user name into a
                        // Driver.
                        Driver unpermitDriver = new Driver();
                        unpermitDriver.setId(userBeanList.get(i).getId());
                        unpermitDriver.setEmpNo(userBeanList.get(i).getEmpNo());
                        unpermitDriver.setDriverName(userBeanList.get(i).getUserName());
                        items.add(unpermitDriver);
                        unpermitUserBeanList.add(userBeanList.get(i));
                    }
                }
            }
        }
        title_tv.setText(R.string.please_select_driver);
        ok_tv.setText(R.string.ok);

        // The no-argument Handler binds to the looper of the thread running initView, so
        // handleMessage runs there and may touch the views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == UPDATA_DRIVER_SELECT_CODE) {
                    if (vehicle_lv != null) {
                        // Checked positions index the adapter's current rows, so the loop walks
                        // the adapter count and reads each row's data from the adapter.
                        SparseBooleanArray checkedItems = vehicle_lv.getCheckedItemPositions();
                        Intent intent = new Intent();
                        ListAdapter adapter = vehicle_lv.getAdapter();
                        for (int i = 0; i < adapter.getCount(); i++) {
                            // Driver data is taken from the adapter's row at the checked
                            // position, which may be in a filtered list.
                            if (checkedItems.get(i)) {
                                Driver driver = new Driver();
                                Driver shown = (Driver) adapter.getItem(i);
                                driver.setId(shown.getId());
                                driver.setDriverName(shown.getDriverName());
                                driver.setEmpNo(shown.getEmpNo());
                                driversAdd.add(driver);
                            }
                        }
                        // The result carries copies of the checked drivers under "Driver" with
                        // result code 1.
                        intent.putExtra("Driver", (Serializable) driversAdd);
                        setResult(1, intent);
                        finish();
                    }
                }
            }

        };

        // A row view that is itself Checkable toggles its own state; otherwise the adapter toggles
        // the row and is told to redraw.
        vehicle_lv.setOnItemClickListener((adapterView, view, position, id) -> {
            if (view instanceof Checkable) {
                Checkable checkable = ((Checkable) view);
                checkable.toggle();
            } else if (adapterView.getAdapter() instanceof UnAssignedDriverListActivity.UserInfoAdapter) {
                // Example: with 7 permitted drivers, 3 checked rows give 10 and the
                // toggle is allowed. 4 checked rows give 11, so the row is unchecked and the limit
                // toast shows.
                if (vehicle_lv.getCheckedItemCount() + driverList.size() <= 10){
                    ((UnAssignedDriverListActivity.UserInfoAdapter) adapterView.getAdapter()).toggle(position);
                    ((UnAssignedDriverListActivity.UserInfoAdapter) adapterView.getAdapter()).notifyDataSetChanged();
                } else {
                    // The click has already checked the row in the list view, so it is unchecked
                    // again to keep the count within the limit.
                    vehicle_lv.setItemChecked(position,false);
                    FMApplication.showToast(R.string.limit_number);
                }
            }
        });
        // The list is built entirely from the intent extras, so the progress bar is hidden before
        // the adapter is set.
        progressBar.setVisibility(View.GONE);
        setVehicleView(items);

    }

}
