/*
 * Shows a list of driver rankings that can be switched between a weekly and a monthly set.
 * onCreate reads both lists from the launching intent's extras and fills the list view with the
 * weekly one. The monthly list is only kept in a field until the thirty tab is tapped. onClick
 * then sets a new adapter over the chosen list and shows the indicator image of the tapped tab
 * while hiding the other.
 */
package com.pelvevan.forklift.dashboard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.DriverRankBean;
import com.pelvevan.forklift.fragment.TabWorkbenchFragment;

import java.util.List;

public class ShowDriverRanksActivity extends BaseActivity {

    private final static String TAG = ShowDriverRanksActivity.class.getSimpleName();

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView titleTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_back)
    ImageView imgBack;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.seven)
    TextView sevenTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.seven_button)
    ImageView seven_button;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.thirty)
    TextView thirtyTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.thirty_button)
    ImageView thirty_button;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lv_driver_rank)
    ListView lv_driver_rank;

    //量表的数据
    private List<DriverRankBean> mDriverRankBeanWeekList;//周数据列表
    /**
     * Set in onCreate from the "MonthlyRankBean" extra and null when that extra is absent; it is
     * read only when the thirty tab is tapped.
     */
    private List<DriverRankBean> mDriverRankBeanMonthList;//月数据列表

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.img_back, R.id.seven, R.id.thirty})
    public void onClick(View view) {

        // Each tab tap builds a fresh adapter over the stored list instead of updating the current
        // one, and flips the two indicator images so only the tapped tab's image is visible.
        switch (view.getId()) {
           case R.id.img_back:
               onBackPressed();
               break;
            case R.id.seven:
                //加载周的表格数据
                TabWorkbenchFragment.DriverRankAdapter driverRankAdapter = new TabWorkbenchFragment.DriverRankAdapter(mDriverRankBeanWeekList, true);
                lv_driver_rank.setAdapter(driverRankAdapter);
                seven_button.setVisibility(View.VISIBLE);
                thirty_button.setVisibility(View.GONE);
                break;
            case R.id.thirty:
                //加载月的表格数据
                TabWorkbenchFragment.DriverRankAdapter monthDriverRankAdapter = new TabWorkbenchFragment.DriverRankAdapter(mDriverRankBeanMonthList, true);
                lv_driver_rank.setAdapter(monthDriverRankAdapter);
                seven_button.setVisibility(View.GONE);
                thirty_button.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all_drivers_rank);

        // Assigned straight from the layout set just above; this must follow setContentView, since
        // findViewById has no views to search before it.
        lv_driver_rank = findViewById(R.id.lv_driver_rank);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, neither list is set and the list view gets no adapter.
        if (bundle!=null){
            // The weekly list is what the screen shows when it opens.
            if (bundle.getSerializable("WeeklyRankBean")!=null){
                mDriverRankBeanWeekList = (List<DriverRankBean>) bundle.getSerializable("WeeklyRankBean");
                TabWorkbenchFragment.DriverRankAdapter driverRankAdapter = new TabWorkbenchFragment.DriverRankAdapter(mDriverRankBeanWeekList, true);
                lv_driver_rank.setAdapter(driverRankAdapter);

            }
            // The monthly list is only stored here; it reaches the screen when the thirty tab is
            // tapped.
            if (bundle.getSerializable("MonthlyRankBean")!=null){
                mDriverRankBeanMonthList = (List<DriverRankBean>) bundle.getSerializable("MonthlyRankBean");

            }
        }

    }
}
