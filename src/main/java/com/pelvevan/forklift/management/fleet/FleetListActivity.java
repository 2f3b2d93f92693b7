/*
 * Shows the user's fleets in a pull-to-refresh list and opens a fleet's detail screen on tap.
 * Nearly everything passes through one main-thread Handler. A refresh message starts the fleet
 * query with the stored token, the query helper created with that handler reports back with
 * message 321, and per-fleet threads download pictures and then post redraw messages. Row taps
 * post message 56, which starts FleetInfoPresenterActivity. In workbench mode, set by the
 * "IsWorkbench" extra, the add button is hidden and each row shows a radio button whose choice is
 * saved as "FleetIndex" in shared preferences.
 */
package com.pelvevan.forklift.management.fleet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.FleetBean;
import com.pelvevan.forklift.bean.RoleBean;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.FleetHttpHelper;

import java.util.List;
import java.util.Locale;

public class FleetListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = FleetListActivity.class.getSimpleName();

    /**
     * Static so the adapter's radio listeners can write the chosen fleet index; it is set in
     * onCreate before any rows are built.
     */
    static SharedPreferences mSp = null;

    /**
     * Message codes handled by mHandler. Codes 56 and 321 are used as plain numbers below.
     */
    private static final int MESSAGE_SHOW_PHOTO = 13;
    private static final int MESSAGE_SHOW_NO_DATA = 6;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView titleTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_refresh)
    TextView mRefresh;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_back)
    ImageView backImg;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_add)
    ImageView addImg;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar progressBar;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lv_fleets)
    ListView fleetsLv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    private Handler mHandler;
    /**
     * Created in onCreate with mHandler, so the query results come back to that handler.
     */
    private FleetHttpHelper mFleetQueryHttpListener;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.v_no_data)
    View mNo_data;

    /**
     * The last list from a successful query; the adapter and the picture threads work on this same
     * list object.
     */
    private List<FleetBean> fleetBeans;

    private final int MESSAGE_REFRESH_VIEW_FOR_GET_ALL = 301;

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fleet_list);

        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);

        // The row listener set here reads mHandler only when a row is tapped, so it can be
        // installed before mHandler is assigned below.
        initView();

        List<RoleBean> roleBeans = FMApplication.getUserInfo().getRoles();
        addImg.setVisibility(View.GONE);
        // The add button becomes visible only if some role's name equals the literal string. With
        // a null role list it stays hidden.
        if (roleBeans != null) {
            for (int i = 0; i < roleBeans.size(); i++) {
                if (roleBeans.get(i).getRoleName().equals("系统管理员")) {
                    addImg.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        mSp = getSharedPreferences("VIA_Mobile", MODE_PRIVATE);

        // Workbench mode hides the add button even for a matching role, because this check runs
        // after the role loop.
        if (getIntent().getBooleanExtra("IsWorkbench", false))
            addImg.setVisibility(View.GONE);

        // Every message is handled on the main thread, so the views can be touched directly here.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                String errorMsg = null;
                switch (msg.what) {
                    // Refresh: hides the empty view, shows the progress bar and starts the query;
                    // the list itself is shown again only when message 321 arrives.
                    case MESSAGE_REFRESH_VIEW_FOR_GET_ALL:
                        mNo_data.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);

                        String token = FMApplication.getSharedPreferences().getString(
                                "token", null);
                        FleetHttpHelper.queryAllFleetInfo(mFleetQueryHttpListener, token);
                        break;

                    // Sent once by each picture thread after it finishes. The adapter already
                    // exists because setFleetView runs before those threads start, and redrawing
                    // picks up any bitmap the thread stored on the bean.
                    case MESSAGE_SHOW_PHOTO: {
                        FleetListAdapter adapter = (FleetListAdapter) fleetsLv.getAdapter();
                        adapter.notifyDataSetChanged();
                    }
                    break;

                    case MESSAGE_SHOW_NO_DATA:
                        progressBar.setVisibility(View.GONE);
                        mNo_data.setVisibility(View.VISIBLE);
                        break;

                    // Row tap from initView. arg1 must be 3, and obj is the tapped FleetBean,
                    // which is null when the position is out of range.
                    case 56: {
                        if (msg.arg1 == 3) {
                            FleetBean fleetBean = (FleetBean) msg.obj;
                            if (fleetBean != null) {
                                // A fleet without an id cannot be opened, so the tap is ignored.
                                if (fleetBean.getId() == null) {
                                    break;
                                }
                                //跳转车队详情
                                Intent mDetailIntent = new Intent(getBaseContext(), FleetInfoPresenterActivity.class);
                                mDetailIntent.putExtra("FleetId", fleetBean.getId());
                                startActivity(mDetailIntent);
                            }
                        }
                    }
                    break;

                    // Query result. arg1 1 carries the fleet list in obj, and arg1 2 marks a
                    // failure. The progress bar is hidden and the list shown in both cases.
                    case 321: {
                        progressBar.setVisibility(View.GONE);
                        fleetsLv.setVisibility(View.VISIBLE);
                        if (msg.arg1 == 1) {
                            fleetBeans = (List<FleetBean>) msg.obj;
                            if (fleetBeans != null) {
                                setFleetView(fleetBeans);
                                // One thread per fleet. For example, 3 fleets start 3 threads and
                                // cause 3 redraws, because each thread posts MESSAGE_SHOW_PHOTO
                                // even when there is no picture path or the download returns null.
                                for (int i = 0; i < fleetBeans.size(); i++) {
                                    final int finalI = i;
                                    final List<FleetBean> beans = fleetBeans;
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            Message message = mHandler.obtainMessage(MESSAGE_SHOW_PHOTO);
                                            if (beans.get(finalI).getPicPath() != null) {
                                                Bitmap bitmap = DownloadImageResource.getBitmap(beans.get(finalI).getPicPath());
                                                if (bitmap != null) {
                                                    beans.get(finalI).setBitmap(bitmap);
                                                }
                                            }
                                            // The message is obtained before the download and sent
                                            // after it, so the redraw always follows the bitmap
                                            // assignment.
                                            mHandler.sendMessage(message);
                                        }
                                    }.start();
                                }
                            } else {
                                // A null list counts as no data: the progress bar is hidden and
                                // the empty view is shown.
                                sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_NO_DATA));
                            }
                        } else if (msg.arg1 == 2) {
                            errorMsg = getString(R.string.fail_to_query_fleet_info);
                        }
                    }
                    break;

                    default:
                        break;
                }
                // This applies to any message with arg1 2. If arg2 is a login-expired code, no
                // toast is shown.
                if (msg.arg1 == 2) {
                    if (BaseHttpHelper.isLoginExpired(msg.arg2)) {
                        errorMsg = null;
                    }
                }
                if (errorMsg != null) {
                    FMApplication.showToast(errorMsg);
                }
            }
        };
        // The helper is created after mHandler exists, because it is built around that handler.
        if (mFleetQueryHttpListener == null) {
            mFleetQueryHttpListener = (FleetHttpHelper) BaseHttpHelper
                    .newInstance(104, mHandler);
        }
        // The message is queued rather than handled at once, so the first query runs after
        // onCreate returns and all fields are set.
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_REFRESH_VIEW_FOR_GET_ALL));

    }

    /**
     * Back closes the screen, add opens AddFleetActivity, and refresh stops any swipe spinner and
     * queues a new query.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.img_back, R.id.img_add, R.id.tv_refresh})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;

            case R.id.img_add:
                Intent addIntent = new Intent(this, AddFleetActivity.class);
                startActivity(addIntent);
                break;

            case R.id.tv_refresh:
                refreshLayout.setRefreshing(false);
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_REFRESH_VIEW_FOR_GET_ALL));
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Removing every pending message keeps queued refreshes, redraws and row taps from
        // touching views after the activity is destroyed.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        titleTv.setText(R.string.my_fleets);
        // The tap is posted as message 56 instead of being handled here, so the navigation logic
        // stays in the handler.
        fleetsLv.setOnItemClickListener((parent, view, position, id) -> {
            Message message = mHandler.obtainMessage(56);
            message.arg1 = 3;
            message.arg2 = position;
            message.obj = parent.getAdapter().getItem(position);
            mHandler.sendMessage(message);
        });
    }

    /**
     * A new adapter is built for each successful query, so rows always reflect the latest list.
     */
    private void setFleetView(List<FleetBean> fleetBeans) {
        FleetListAdapter fleetListAdapter = new FleetListAdapter(getBaseContext(), fleetBeans);
        fleetsLv.setAdapter(fleetListAdapter);
    }

    @Override
    public void onRefresh() {
        // This is always false, so every swipe stops the spinner and queues a fresh query.
        boolean mIsRefreshing = false;
        setRefreshLoading(mIsRefreshing);
    }

    private void setRefreshLoading(boolean isLoading) {
        if (!isLoading) {
            refreshLayout.setRefreshing(false);
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_REFRESH_VIEW_FOR_GET_ALL));
        }
    }

    @Override
    public void onEvent(String eventKey, Object eventMessage) {
        // Any of these three events hides the list and reloads it; message 321 makes the list
        // visible again.
        if ("FleetId".equals(eventKey) || "VehicleAdd".equals(eventKey) || "UpdateFleetBean".equals(eventKey)) {
            fleetsLv.setVisibility(View.GONE);
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_REFRESH_VIEW_FOR_GET_ALL));
        }
    }

    /**
     * Inner class so rows can read the activity's intent, the shared mSp and fleetsLv.
     */
    class FleetListAdapter extends BaseAdapter {

        private final List<FleetBean> fleetBeanList;
        private final Context context;

        public FleetListAdapter(Context context, List<FleetBean> fleetBeans) {
            this.context = context;
            this.fleetBeanList = fleetBeans;
        }

        @Override
        public int getCount() {
            // A null list shows as an empty list rather than failing.
            return this.fleetBeanList != null ? this.fleetBeanList.size() : 0;
        }

        @Override
        public FleetBean getItem(int position) {
            // Out-of-range or negative positions return null, which the tap handler and getView
            // both check.
            if (this.fleetBeanList != null && position > -1 && position < this.fleetBeanList.size()) {
                return fleetBeanList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // The item id is the position, since fleets have no numeric id to use here.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            FleetInfoViewHolder holder;
            // Row views are inflated and their holder is filled only once; recycled views reuse
            // the holder stored in the tag.
            if (view == null) {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.item_fleet_info, null);
                holder = new FleetInfoViewHolder();
                holder.fleetNameTv = view.findViewById(R.id.tv_fleet_name);
                holder.adminCountTv = view.findViewById(R.id.tv_manager_count);
                holder.vehicleCountTv = view.findViewById(R.id.tv_vehicle_count);
                holder.driverCountTv = view.findViewById(R.id.tv_driver_count);
                holder.fleetPic = view.findViewById(R.id.fleet_image);
                holder.goDetail = view.findViewById(R.id.tv_go_detail);
                holder.btnSec = view.findViewById(R.id.btnsec);

                // In workbench mode the detail arrow is hidden and the radio button is shown. The
                // listener is set up only when the row is first inflated.
                if (FleetListActivity.this.getIntent().getBooleanExtra("IsWorkbench", false)) {
                    holder.goDetail.setVisibility(View.GONE);
                    holder.btnSec.setVisibility(View.VISIBLE);
                    // The click handler unchecks every visible row's radio button and then checks
                    // the one for this position, so only one appears selected. The chosen position
                    // is then saved as "FleetIndex".
                    holder.btnSec.setOnClickListener(v -> {
                        //移除所有的checked
                        for (int i = 0; i < getCount(); i++)
                            ((RadioButton) fleetsLv.getChildAt(i).findViewById(R.id.btnsec)).setChecked(false);
                        ((RadioButton) fleetsLv.getChildAt(position).findViewById(R.id.btnsec)).setChecked(true);
                        mSp.edit().putInt("FleetIndex", position).apply();
                    });
                }

                view.setTag(holder);
            } else {
                holder = (FleetInfoViewHolder) view.getTag();
            }

            FleetBean fleetBean = getItem(position);
            if (fleetBean != null) {
                if (holder.fleetNameTv != null && fleetBean.getFleetName() != null) {
                    holder.fleetNameTv.setText(fleetBean.getFleetName());
                }
                if (holder.adminCountTv != null) {
                    // A null member list counts as 0. For example, 2 managers gives the
                    // administrator label followed by " (2)".
                    int count = 0;
                    if (fleetBean.getFleetManager() != null)
                        count = fleetBean.getFleetManager().size();

                    String text = String.format(Locale.getDefault(), "%s (%d)",
                            getString(R.string.administrator), count);
                    holder.adminCountTv.setText(text);
                }
                if (holder.vehicleCountTv != null) {
                    int count = 0;
                    if (fleetBean.getFleetVehicle() != null)
                        count = fleetBean.getFleetVehicle().size();
                    String text = String.format(Locale.getDefault(), "%s (%d)",
                            getString(R.string.vehicle), count);
                    holder.vehicleCountTv.setText(text);
                }
                if (holder.driverCountTv != null) {
                    int count = 0;
                    if (fleetBean.getFleetDriver() != null)
                        count = fleetBean.getFleetDriver().size();
                    String text = String.format(Locale.getDefault(), "%s (%d)",
                            getString(R.string.driver), count);
                    holder.driverCountTv.setText(text);
                }
                // The downloaded bitmap is shown once a picture thread has set it; until then, or
                // if the download failed, the default fleet icon is used.
                if (holder.fleetPic != null) {
                    if (fleetBean.getBitmap() != null) {
                        holder.fleetPic.setImageBitmap(fleetBean.getBitmap());
                    } else {
                        holder.fleetPic.setImageResource(R.drawable.ico_fleet);
                    }
                }
                if (holder.goDetail != null) {
                    holder.goDetail.setImageResource(R.drawable.ic_arrow_right_gray);
                }
            }

            return view;
        }
    }

    /**
     * Holds one row's views so recycled rows skip the findViewById lookups. btnSec is used only in
     * workbench mode.
     */
    private static class FleetInfoViewHolder {
        TextView fleetNameTv;
        TextView adminCountTv;
        TextView vehicleCountTv;
        TextView driverCountTv;
        ImageView fleetPic;
        ImageView goDetail;
        RadioButton btnSec;
    }
}
