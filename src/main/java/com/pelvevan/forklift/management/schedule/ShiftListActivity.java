/*
 * Shows the shifts of one fleet, read from FMApplication's cached stats using the fleet id and
 * start timestamp taken from the launching intent. onCreate reads those extras, initView sets the
 * title and back button, and setShiftList sorts the shifts by time and gives them to a
 * ScheduleFragment.ShiftInfoAdapter, with this activity as click listener for the back button and
 * the adapter. A detail click finds the matching ShiftBean in the adapter and starts
 * ShiftDetailActivity with it. Shift add, delete and date-change events for this fleet show the
 * progress bar, and "ShiftDataSetChange" reloads the list and hides it.
 */
package com.pelvevan.forklift.management.schedule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.ShiftBean;
import com.pelvevan.forklift.bean.ShiftHelperBean;
import com.pelvevan.forklift.bean.ShiftLoopBean;
import com.pelvevan.forklift.fragment.ScheduleFragment;
import com.pelvevan.forklift.utils.ShiftHttpHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * Shift began list activity
 * Of drivers actually onShift in today
 */

public class ShiftListActivity extends BaseActivity implements View.OnClickListener {
    private static final int MESSAGE_EVENT_ITEM_ADD = 1;
    private static final int MESSAGE_EVENT_ITEM_DELETE = 2;
    private static final int MESSAGE_EVENT_ITEM_UPDATE = 3;
    /**
     * Set once in onCreate and reused as the cache key when the list is reloaded, and passed on to
     * the detail screen; timestampFrom stays 0 when the extra is absent.
     */
    private String fleetId;
    private long timestampFrom;

    static final String TAG = ShiftListActivity.class.getSimpleName();
    /**
     * Filled by ShiftListActivity_ViewBinding; the lint suppression allows R.id values inside
     * annotations.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_back)
    ImageView back_img;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView title_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lv_shift)
    ListView Shift_lv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shift_list);
        // Stays null when there is no intent or no fleet id, so setShiftList falls back to an
        // empty list.
        ShiftHelperBean.ShiftStatsByFleetInfo statsByFleetInfo = null;
        Intent intent = getIntent();
        if (intent != null) {
            fleetId = intent.getStringExtra("FleetId");
            // 0 here also means the detail screen later gets no TimestampFrom extra.
            timestampFrom = intent.getLongExtra("TimestampFrom", 0);
            if (fleetId != null && !fleetId.isEmpty()) {
                statsByFleetInfo = FMApplication.getShiftStatsInfo(fleetId, timestampFrom);
            }
        }
        initView(statsByFleetInfo);
    }

    private void initView(ShiftHelperBean.ShiftStatsByFleetInfo statsByFleetInfo) {
        title_tv.setText(getString(R.string.on_shift_today));
        Shift_lv = findViewById(R.id.lv_shift);
        // Back clicks go to onClick, which calls onBackPressed.
        back_img.setOnClickListener(this);

        setShiftList(statsByFleetInfo);
    }

    /**
     * Null stats or a missing group info both give an empty LinkedList, so the adapter always gets
     * a non-null list; each call builds a new adapter, so a reload from onEvent replaces the whole
     * list.
     */
    private void setShiftList(ShiftHelperBean.ShiftStatsByFleetInfo statsByFleetInfo) {
        List<ShiftBean> shiftBeanList = null;
        if (statsByFleetInfo != null && statsByFleetInfo.getShiftGroupInfo() != null) {
            shiftBeanList = statsByFleetInfo.getShiftGroupInfo().getShiftBeans();
        }

        if (shiftBeanList == null) {
            shiftBeanList = new LinkedList<>();
        }

        List<ShiftBean> sortedShiftList = ShiftHttpHelper.sortShiftBeanByTime(shiftBeanList);

        Log.d(TAG, "setShiftList size " + shiftBeanList.size());
        ScheduleFragment.ShiftInfoAdapter shiftInfoAdapter = new ScheduleFragment.ShiftInfoAdapter(getBaseContext(), sortedShiftList);
        Shift_lv.setAdapter(shiftInfoAdapter);
        // onClick expects the adapter's detail clicks to carry the id tv_go_detail and the shift
        // id as the view tag.
        shiftInfoAdapter.setOnClickListener(this);
    }

    /**
     * Scans the adapter's items in order and stops at the first whose id equals shiftId; shiftBean
     * is reset to null after each miss, so after the loop it is non-null only on a match. With
     * items "a", "b", "c", searching "b" stops at index 1 with bean "b"; searching "x" ends with
     * null, and the detail screen still starts with just the ids.
     */
    private void requireShowShiftDetail(@NonNull String shiftId) {
        ScheduleFragment.ShiftInfoAdapter adapter = (ScheduleFragment.ShiftInfoAdapter) Shift_lv.getAdapter();
        ShiftBean shiftBean = null;
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {

                shiftBean = (ShiftBean) adapter.getItem(i);
                if (shiftBean != null && shiftBean.getId() != null && shiftBean.getId().equals(shiftId)) {
                    break;
                }
                shiftBean = null;
            }
        }

        Intent intent = new Intent(getBaseContext(), ShiftDetailActivity.class);
        intent.putExtra("FleetId", fleetId);
        intent.putExtra("ShiftId", shiftId);
        // A timestamp of 0 is treated as "none" and left out of the intent.
        if (timestampFrom != 0) {
            intent.putExtra("TimestampFrom", timestampFrom);
        }
        if (shiftBean != null) {
            intent.putExtra("ShiftBean", shiftBean);
            // The loop bean is looked up only for a loop shift that has a loop id but no embedded
            // loop bean; if the fleet's helper or the loop is not found, the extra is simply not
            // added.
            if (shiftBean.getLoopBean() == null && shiftBean.getLoopId() != null && !shiftBean.getLoopId().isEmpty() && shiftBean.isLoop()) {
                ShiftHelperBean shiftHelperBean = FMApplication.getShiftHelperBean(fleetId);
                ShiftLoopBean shiftLoopBean = null;
                if (shiftHelperBean != null) {
                    shiftLoopBean = shiftHelperBean.getShiftLoopBean(shiftBean.getLoopId());
                }

                if (shiftLoopBean != null) {
                    intent.putExtra("ShiftLoopBean", shiftLoopBean);
                }
            }
        }
        startActivity(intent);
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.tv_go_detail:
                // The tag must be the shift id as a String; a null or empty tag does nothing.
                String shiftId = (String) v.getTag();
                if (shiftId != null && !shiftId.isEmpty()) {
                    requireShowShiftDetail(shiftId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(String message, Object object) {
        Log.w(TAG, "onEvent " + message);
        if ("AcyclicShiftDelete".equals(message) || "CyclicShiftDelete".equals(message)|| "AcyclicShiftAdd".equals(message)
                ||"CyclicShiftAdd".equals(message)|| "AcyclicShiftDateChange".equals(message)
                || "CyclicShiftDateChange".equals(message)) {
            // For these six messages the object must be a ShiftBean.
            ShiftBean shiftBean = (ShiftBean) object;
            String tmpFleetId;
            ShiftLoopBean shiftLoopBean = shiftBean.getLoopBean();
            // The loop bean's fleet id wins when it is non-empty; otherwise the shift's own fleet
            // id is used.
            if (shiftLoopBean != null && !shiftLoopBean.getFleetId().isEmpty()) {
                tmpFleetId = shiftLoopBean.getFleetId();
            } else {
                tmpFleetId = shiftBean.getFleetId();
            }

            // Events for other fleets, or when this screen has no fleet id, leave the progress bar
            // as it is.
            if (fleetId != null && !fleetId.isEmpty() && fleetId.equals(tmpFleetId)) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else if ("ShiftDataSetChange".equals(message)) {
            if (fleetId != null && !fleetId.isEmpty()) {
                // Reads the cache with the same fleet id and timestamp as onCreate.
                ShiftHelperBean.ShiftStatsByFleetInfo statsByFleetInfo = FMApplication.getShiftStatsInfo(fleetId, timestampFrom);
                setShiftList(statsByFleetInfo);
            }
            // Hidden even when no reload happened because fleetId is missing.
            progressBar.setVisibility(View.GONE);
        }
    }
}
