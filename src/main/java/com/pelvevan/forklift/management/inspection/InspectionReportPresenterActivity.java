/*
 * Shows a single inspection report. onCreate sets the layout, then initView titles the screen and
 * adds an InspectionReportFragment, built from the OpaqueID intent extra, into report_container.
 * Tapping the back image closes the activity.
 */
package com.pelvevan.forklift.management.inspection;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.fragment.InspectionReportFragment;

/**
 * Description: 巡检单展示
 */
public class InspectionReportPresenterActivity extends BaseActivity {
    private final static String TAG = InspectionReportPresenterActivity.class.getSimpleName();

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView title_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_back)
    ImageView back_img;

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.img_back})
    public void OnClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.img_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_report_presenter);
        initView();
    }



    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    private void initView() {
        // If the extra is absent, the null value is passed to the fragment unchanged.
        String opaqueID = getIntent().getStringExtra("OpaqueID");

        title_tv.setText(getString(R.string.inspection_report));
        InspectionReportFragment inspectionReportFragment = InspectionReportFragment.newInstance(opaqueID, true);
        // The fragment is added under the tag InspectionReportFragment, so it can be found again
        // with findFragmentByTag.
        getSupportFragmentManager().beginTransaction().add(R.id.report_container, inspectionReportFragment, "InspectionReportFragment").commit();
    }






}
