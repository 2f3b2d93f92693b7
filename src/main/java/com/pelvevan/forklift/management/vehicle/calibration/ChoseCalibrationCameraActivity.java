/*
 * Shows whether the vehicle's cameras are calibrated and walks the user through choosing a camera,
 * a calibration mode and its parameters before starting CalibrationActivity. onCreate asks
 * ChoseCalibrationPresenter for the calibration state, and the answer comes back through
 * onGetCalibrationStateSuccess. Tapping a camera card records the camera in mSelectId. Front and
 * rear cameras then open a two-page mode dialog. Mode 0 leads to a camera-height list and then a
 * boundary-line dialog, while mode 1 leads to a line-count dialog. Every choice is kept in fields
 * (mSelectId, mMode, mCameraHeight, mBoundary1, mBoundary2, mTargetBoundaryCount), and
 * toCalibrationActivity copies them into the launch intent.
 */
package com.pelvevan.forklift.management.vehicle.calibration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.adapter.BoundaryListAdapter;
import com.pelvevan.forklift.adapter.HeightListAdapter;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.utils.UnitUtils;
import com.pelvevan.forklift.widget.TabEntity;

import java.util.ArrayList;
import java.util.List;

public class ChoseCalibrationCameraActivity extends BaseActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

    @BindView(R.id.title)
    TextView mTittle;
    @BindView(R.id.rear_cam_bg)
    RelativeLayout mRootRearCamera;
    @BindView(R.id.third_cam_bg)
    RelativeLayout mRootRightCamera;
    @BindView(R.id.front_cam_bg)
    RelativeLayout mRootFrontCamera;
    @BindView(R.id.driver_cam_bg)
    RelativeLayout mRootDriverCamera;
    @BindView(R.id.tv_rear_cam_status)
    TextView mRearCameraState;
    @BindView(R.id.tv_driver_cam_status)
    TextView mDmsCameraState;
    @BindView(R.id.tv_front_cam_status)
    TextView mFrontCameraState;
    /**
     * Taken from FMApplication in onCreate; the token, the unit setting and later the boundary and
     * height labels are read from it, so nothing may use it before onCreate runs.
     */
    private SharedPreferences mSp = null;
    private ChoseCalibrationPresenter mPresenter;
    private AlertDialog mChooseModeDialog;
    private AlertDialog mChooseLineNumDialog;
    private AlertDialog mSetBoundaryDialog;
    private AlertDialog mSetCameraHeightDialog;
    private List<String> mCameraHeightData = new ArrayList<>();
    private List<Float> mBoundaryData = new ArrayList<>();
    private ImageView mExpressImg, mCustomImg;
    private CommonTabLayout mTabLayout;
    private TextView mChooseModeTip, mBoundary1Edit, mBoundary2Edit, mSetBoundaryTip;
    private RelativeLayout mBoundary2View;
    private ImageView mBoundaryImg, mAddBoundary2;
    private ListView mBoundaryList1, mBoundaryList2;
    /**
     * Camera picked by the last card tap: -1 until a tap, 0 for the driver and third cards, 1 for
     * front, 2 for rear; it is sent as "cam_id".
     */
    private int mSelectId = -1;
    /**
     * Index of the selected mode page, 0 for express and 1 for custom, updated by onPageSelected;
     * it is sent as "cali_mode" and picks which dialog follows the mode dialog.
     */
    private int mMode = 0;
    private int mCameraHeight;
    /**
     * Set by the line-count buttons in mode 1, and recomputed from the boundaries in mode 0 by
     * toCalibrationActivity.
     */
    private int mTargetBoundaryCount;
    /**
     * Boundary values hold a list value times 100 (2.5 becomes 250); 0 means no line chosen, which
     * checkInvalid and toCalibrationActivity depend on.
     */
    private int mBoundary1;
    private int mBoundary2;
    private BoundaryListAdapter mBoundaryListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_calibration_camera);
        mSp = FMApplication.getSharedPreferences();
        initView();
        mPresenter = new ChoseCalibrationPresenter(this);
        // Sends the "vehicleId" extra and the stored token, or an empty string when none is
        // stored; the presenter reports back through onGetCalibrationStateSuccess.
        mPresenter.request(getIntent().getStringExtra("vehicleId"), mSp.getString("token", ""));
    }

    private void initView() {
        mTittle.setText(getString(R.string.camera_calibration));
    }

    /**
     * Callback for the presenter; the UI update is posted through runOnUiThread so it also works
     * when the callback arrives off the main thread.
     */
    public void onGetCalibrationStateSuccess(int dmsData, int pdData) {
        runOnUiThread(() -> {
            mDmsCameraState.setText(dmsData == 0 ? getString(R.string.uncalibrated) : getString(R.string.calibrated));
            if (dmsData == 0) {
                mDmsCameraState.setTextColor(getColor(R.color.red));
            }
            // Bit 0 of pdData marks the front camera and bit 1 the rear; for example, pdData 2
            // shows front as uncalibrated in red and rear as calibrated. The colour is only ever
            // set to red here.
            mFrontCameraState.setText((pdData & 1) == 1 ? getString(R.string.calibrated) : getString(R.string.uncalibrated));
            if ((pdData & 1) != 1) {
                mFrontCameraState.setTextColor(getColor(R.color.red));
            }
            mRearCameraState.setText(((pdData >> 1) & 1) == 1 ? getString(R.string.calibrated) : getString(R.string.uncalibrated));
            if (((pdData >> 1) & 1) != 1) {
                mRearCameraState.setTextColor(getColor(R.color.red));
            }
        });
    }

    @OnClick({R.id.front_cam_bg, R.id.rear_cam_bg, R.id.third_cam_bg, R.id.driver_cam_bg})
    public void onClick(View view) {
        switch (view.getId()) {
            // Driver and third cards both send cam_id 0 and skip mode and boundary selection, so
            // the intent carries whatever mode, height and boundary values the fields already
            // hold.
            case R.id.driver_cam_bg:
            case R.id.third_cam_bg:
                mSelectId = 0;
                toCalibrationActivity();
                break;
            case R.id.front_cam_bg:
                mSelectId = 1;
                chooseMode();
                break;
            case R.id.rear_cam_bg:
                mSelectId = 2;
                chooseMode();
                break;
            default:
                break;
        }
    }

    private void chooseMode() {
        // The mode dialog is built once and reused on later taps, so the per-camera images and tip
        // below are refreshed on every call rather than only at creation.
        if (mChooseModeDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.choose_mode, null);
            mChooseModeTip = view.findViewById(R.id.choose_mode_tip);
            ViewPager modeViewPager = view.findViewById(R.id.mode_view_pager);
            List<View> views = new ArrayList<>();
            View express = LayoutInflater.from(this).inflate(R.layout.fragment_express, null);
            View custom = LayoutInflater.from(this).inflate(R.layout.fragment_custom, null);
            mExpressImg = express.findViewById(R.id.cali_express_img);
            mCustomImg = custom.findViewById(R.id.cali_custom_img);
            views.add(express);
            views.add(custom);
            // The two pages (express first, custom second) follow the same 0/1 order as mMode, and
            // this activity listens for page changes to keep mMode and the tab dots in step.
            modeViewPager.setAdapter(new ViewPagerAdapter(views, this));
            modeViewPager.addOnPageChangeListener(this);
            mTabLayout = view.findViewById(R.id.tab_layout);
            ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
            tabEntities.add(new TabEntity("", R.drawable.black_point, R.drawable.gray_point));
            tabEntities.add(new TabEntity("", R.drawable.black_point, R.drawable.gray_point));
            mTabLayout.setTabData(tabEntities);
            TextView cancel = view.findViewById(R.id.cancel);
            TextView ok = view.findViewById(R.id.ok);
            cancel.setOnClickListener(getClickListener());
            ok.setOnClickListener(getClickListener());
            mChooseModeDialog = new AlertDialog.Builder(this)
                    .setView(view)
                    .show();
            // Keeps a touch outside the dialog from closing it, so it closes only through cancel
            // or ok.
            mChooseModeDialog.setCanceledOnTouchOutside(false);
        } else {
            mChooseModeDialog.show();
        }
        // The tip reflects the mode last selected, because a reused dialog may open on the custom
        // page.
        String tip = getString(mMode == 0 ? R.string.express : R.string.custom);
        mChooseModeTip.setText(String.format(getString(R.string.calibration_mode_tip), tip));
        if (mSelectId == 1) {
            mExpressImg.setImageResource(R.drawable.cali_front_express);
            mCustomImg.setImageResource(R.drawable.cali_front_custom);
        }
        if (mSelectId == 2) {
            mExpressImg.setImageResource(R.drawable.cali_rear_express);
            mCustomImg.setImageResource(R.drawable.cali_rear_custom);
        }
    }

    /**
     * Each call returns a new listener that dispatches on view id, and the mode, line-count and
     * boundary dialogs all share this one switch. The cancel branch closes only the mode dialog,
     * which is why the boundary dialog installs its own cancel listener.
     */
    private View.OnClickListener getClickListener() {
        return view -> {
            switch (view.getId()) {
                case R.id.cancel:
                    if (mChooseModeDialog != null)
                        mChooseModeDialog.dismiss();
                    break;
                case R.id.ok:
                    if (mChooseModeDialog != null)
                        mChooseModeDialog.dismiss();
                    showCalibrationSecondDialog();
                    break;
                // The count must be set before toCalibrationActivity, because in mode 1 that
                // method sends mTargetBoundaryCount without recomputing it.
                case R.id.one_boundary:
                    mTargetBoundaryCount = 1;
                    toCalibrationActivity();
                    if (mChooseLineNumDialog != null)
                        mChooseLineNumDialog.dismiss();
                    break;
                case R.id.two_boundary:
                    mTargetBoundaryCount = 2;
                    toCalibrationActivity();
                    if (mChooseLineNumDialog != null)
                        mChooseLineNumDialog.dismiss();
                    break;
                case R.id.boundary1:
                    updateBoundaryStatus(SetBoundaryStatus.SET_BOUNDARY1);
                    break;
                case R.id.boundary2:
                    updateBoundaryStatus(SetBoundaryStatus.SET_BOUNDARY2);
                    break;
                case R.id.add_boundary2:
                    updateBoundaryStatus(SetBoundaryStatus.ADD_BOUNDARY);
                    break;
                case R.id.delete_boundary2:
                    // The second value is cleared before the state change, so it is reported as 0
                    // (no second line) when the user moves on.
                    mBoundary2 = 0;
                    mBoundary2Edit.setText("");
                    updateBoundaryStatus(SetBoundaryStatus.DELETE_BOUNDARY);
                    break;
                case R.id.next:
                    // Stops here and leaves the boundary dialog open while no first line is
                    // chosen; the second line is optional.
                    if (checkInvalid()) {
                        return;
                    }
                    if (mSetBoundaryDialog != null)
                        mSetBoundaryDialog.dismiss();
                    toCalibrationActivity();
                    break;
                default:
                    break;
            }
        };
    }

    /**
     * mMode 1 (custom) asks for the number of lines; any other value goes to the height list, then
     * the boundary dialog.
     */
    private void showCalibrationSecondDialog() {
        if (mMode == 1) {
            chooseLineNum();
        } else {
            setCameraHeight();
        }
    }

    /**
     * Unlike the mode dialog, a new height dialog is inflated on each call; it is dismissed later
     * by setBoundary.
     */
    private void setCameraHeight() {
        refreshHeightData();
        View view = LayoutInflater.from(this).inflate(R.layout.choose_camera_height, null);
        ListView list = view.findViewById(R.id.camera_height_list);
        list.setAdapter(new HeightListAdapter(this, mCameraHeightData));
        list.setOnItemClickListener(this);
        mSetCameraHeightDialog = new AlertDialog.Builder(this)
                .setView(view)
                .show();
    }

    /**
     * The list is rebuilt with the current unit setting on each call. Its order must match the
     * position switch in onItemClick, where row 0 becomes 210 and row 3 becomes 170.
     */
    private void refreshHeightData() {
        mCameraHeightData.clear();
        mCameraHeightData.add(UnitUtils.getCameraHeight("2.05-2.20", mSp.getInt("unit", 0)));
        mCameraHeightData.add(UnitUtils.getCameraHeight("1.90-2.04", mSp.getInt("unit", 0)));
        mCameraHeightData.add(UnitUtils.getCameraHeight("1.75-1.89", mSp.getInt("unit", 0)));
        mCameraHeightData.add(UnitUtils.getCameraHeight("1.60-1.74", mSp.getInt("unit", 0)));
    }

    private void chooseLineNum() {
        View view = LayoutInflater.from(this).inflate(R.layout.choose_boun_ct, null);
        view.findViewById(R.id.one_boundary).setOnClickListener(getClickListener());
        view.findViewById(R.id.two_boundary).setOnClickListener(getClickListener());
        mChooseLineNumDialog = new AlertDialog.Builder(this)
                .setView(view)
                .show();
    }

    /**
     * Closes the height dialog, then shows the boundary dialog, building it only the first time.
     * Every call clears both boundaries and hides the second-line row, so each visit starts from a
     * blank state.
     */
    private void setBoundary() {
        if (mSetCameraHeightDialog != null) {
            mSetCameraHeightDialog.dismiss();
        }

        if (mSetBoundaryDialog != null) {
            mSetBoundaryDialog.show();
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.choose_boundary, null);
            mSetBoundaryTip = view.findViewById(R.id.set_boundary_tip);
            mBoundary1Edit = view.findViewById(R.id.boundary1);
            // TYPE_NULL keeps the keyboard from editing the field; values arrive only through the
            // lists in onItemClick, and tapping the field opens its list.
            mBoundary1Edit.setInputType(InputType.TYPE_NULL);
            mAddBoundary2 = view.findViewById(R.id.add_boundary2);
            mBoundary2Edit = view.findViewById(R.id.boundary2);
            mBoundary2View = view.findViewById(R.id.boundary2_view);
            mBoundary2Edit.setInputType(InputType.TYPE_NULL);
            mBoundary1Edit.setOnClickListener(getClickListener());
            mAddBoundary2.setOnClickListener(getClickListener());
            mBoundary2Edit.setOnClickListener(getClickListener());

            mBoundaryImg = view.findViewById(R.id.boundary_img);
            mBoundaryList1 = view.findViewById(R.id.boundary_list1);
            // Both lists share one adapter and the one mBoundaryData list, so refreshing the data
            // for either list changes what the other would show.
            mBoundaryListAdapter = new BoundaryListAdapter(this, mBoundaryData);
            mBoundaryList1.setAdapter(mBoundaryListAdapter);
            mBoundaryList1.setOnItemClickListener(this);
            mBoundaryList2 = view.findViewById(R.id.boundary_list2);
            mBoundaryList2.setAdapter(mBoundaryListAdapter);
            mBoundaryList2.setOnItemClickListener(this);

            TextView delete = view.findViewById(R.id.delete_boundary2);
            delete.setOnClickListener(getClickListener());
            TextView cancel = view.findViewById(R.id.cancel);
            TextView next = view.findViewById(R.id.next);
            // Has its own listener because the shared listener's cancel branch dismisses the mode
            // dialog rather than this one.
            cancel.setOnClickListener(view1 -> {
                        if (mSetBoundaryDialog != null) {
                            mSetBoundaryDialog.dismiss();
                        }
                    }
            );
            next.setOnClickListener(getClickListener());

            mSetBoundaryDialog = new AlertDialog.Builder(this)
                    .setView(view)
                    .show();
            mSetBoundaryDialog.setCanceledOnTouchOutside(false);
        }
        // The dialog is shared by front and rear, so the image and tip are set for the current
        // camera on every show.
        if (mSelectId == 1) {
            mBoundaryImg.setImageResource(R.drawable.front_camera);
            mSetBoundaryTip.setText(String.format(getString(R.string.set_boundary_tips), getString(R.string.front_cam)));
        }
        if (mSelectId == 2) {
            mBoundaryImg.setImageResource(R.drawable.rear_camera);
            mSetBoundaryTip.setText(String.format(getString(R.string.set_boundary_tips), getString(R.string.rear_cam)));
        }
        mBoundary1Edit.setText("");
        mBoundary2Edit.setText("");
        mBoundary1 = 0;
        mBoundary2 = 0;
        mAddBoundary2.setVisibility(View.VISIBLE);
        mBoundary2View.setVisibility(View.GONE);
        updateBoundaryStatus(SetBoundaryStatus.PREPARE);
    }

    /**
     * Every state first goes through resetBoundaryViews, which hides both lists and the image and
     * restores both field backgrounds; each case then shows only its own part, so one list at most
     * is ever visible.
     */
    private void updateBoundaryStatus(SetBoundaryStatus status) {
        resetBoundaryViews();
        switch (status) {
            case PREPARE:
                mBoundaryImg.setVisibility(View.VISIBLE);
                break;
            case SET_BOUNDARY1:
                // The first list always gets the full set of values, undoing any filtering left
                // behind by the second list.
                refreshBoundaryData1();
                mBoundaryList1.setVisibility(View.VISIBLE);
                mBoundary1Edit.setBackground(getResources().getDrawable(R.drawable.select_bg));
                break;
            case SET_BOUNDARY2:
                refreshBoundaryData2();
                mBoundaryList2.setVisibility(View.VISIBLE);
                mBoundary2Edit.setBackground(getResources().getDrawable(R.drawable.select_bg));
                break;
            case ADD_BOUNDARY:
                mBoundaryImg.setVisibility(View.VISIBLE);
                mAddBoundary2.setVisibility(View.GONE);
                mBoundary2View.setVisibility(View.VISIBLE);
                break;
            case DELETE_BOUNDARY:
                mBoundaryImg.setVisibility(View.VISIBLE);
                mAddBoundary2.setVisibility(View.VISIBLE);
                mBoundary2View.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true, after showing a toast, when no first line is chosen; callers treat true as a
     * reason to stop.
     */
    private boolean checkInvalid() {
        if (mBoundary1 == 0) {
            FMApplication.showToast(R.string.empty_boundary);
            return true;
        }
        return false;
    }

    /**
     * Six values in half steps from 1.5 to 4.0; position2value turns them into 150 through 400.
     */
    private void refreshBoundaryData1() {
        mBoundaryData.clear();
        mBoundaryData.add(1.5f);
        mBoundaryData.add(2.0f);
        mBoundaryData.add(2.5f);
        mBoundaryData.add(3.0f);
        mBoundaryData.add(3.5f);
        mBoundaryData.add(4.0f);
        mBoundaryListAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps only values of at least 1 plus the first boundary, turned back into the list's scale.
     * For mBoundary1 200 the limit is 3.0, leaving 3.0, 3.5 and 4.0; with mBoundary1 0 the limit
     * is 1, so all values stay.
     */
    private void refreshBoundaryData2() {
        List<Float> tmpData = new ArrayList<>();
        for (Float data : mBoundaryData) {
            // The float cast makes the division exact, so 150 gives 1.5 instead of the integer
            // result 1.
            if (data >= 1 + (float) mBoundary1 / 100) {
                tmpData.add(data);
            }
        }
        mBoundaryData.clear();
        mBoundaryData.addAll(tmpData);
        mBoundaryListAdapter.notifyDataSetChanged();
    }

    private void resetBoundaryViews() {
        mBoundaryList1.setVisibility(View.GONE);
        mBoundaryList2.setVisibility(View.GONE);
        mBoundaryImg.setVisibility(View.GONE);

        mBoundary1Edit.setBackground(getResources().getDrawable(R.drawable.input_bg));
        mBoundary2Edit.setBackground(getResources().getDrawable(R.drawable.input_bg));
    }

    /**
     * Sends the current field values; "deviceId" is passed through from this activity's own
     * intent.
     */
    private void toCalibrationActivity() {
        Intent intent = new Intent(this, CalibrationActivity.class);
        intent.putExtra("deviceId", getIntent().getStringExtra("deviceId"));
        intent.putExtra("cam_id", mSelectId);
        intent.putExtra("cali_mode", mMode);
        intent.putExtra("camera_height", mCameraHeight);
        intent.putExtra("boundary1", mBoundary1);
        intent.putExtra("boundary2", mBoundary2);
        // In mode 0 the count is taken from the boundaries that are set: 200 and 0 give 1, both
        // nonzero give 2, both 0 give 0. In other modes the value chosen earlier is sent
        // unchanged.
        if (mMode == 0) {
            if (mBoundary1 != 0 && mBoundary2 != 0) {
                mTargetBoundaryCount = 2;
            } else {
                if (mBoundary1 == 0 && mBoundary2 == 0) {
                    mTargetBoundaryCount = 0;
                } else {
                    mTargetBoundaryCount = 1;
                }
            }
        }
        intent.putExtra("target_boundary_count", mTargetBoundaryCount);
        startActivity(intent);
    }

    /**
     * Handles the height list and both boundary lists, telling them apart by the list's view id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.camera_height_list:
                switch (position) {
                    case 0:
                        // Height rows map by position to fixed values; a choice then moves
                        // straight on to the boundary dialog.
                        mCameraHeight = 210;
                        break;
                    case 1:
                        mCameraHeight = 200;
                        break;
                    case 2:
                        mCameraHeight = 180;
                        break;
                    case 3:
                        mCameraHeight = 170;
                        break;
                    default:
                        break;
                }
                setBoundary();
                break;
            case R.id.boundary_list1:
                // At this point mBoundaryData holds the full list, because SET_BOUNDARY1 refreshed
                // it, so the position indexes the unfiltered values.
                mBoundary1 = position2value(position);
                mBoundary1Edit.setText(UnitUtils.getBoundary(mBoundaryData.get(position), mSp.getInt("unit", 0)));
                // The second line is cleared because the choices allowed for it depend on the
                // first line's value.
                mBoundary2 = 0;
                mBoundary2Edit.setText("");
                updateBoundaryStatus(SetBoundaryStatus.PREPARE);
                break;
            case R.id.boundary_list2:
                // The position indexes the filtered list; with a first line of 200, row 0 is 3.0
                // and gives 300.
                mBoundary2 = position2value(position);
                mBoundary2Edit.setText(UnitUtils.getBoundary(mBoundaryData.get(position), mSp.getInt("unit", 0)));
                updateBoundaryStatus(SetBoundaryStatus.PREPARE);
                break;
            default:
                break;
        }
    }

    /**
     * Multiplies by 100 and truncates toward zero; for the half-step values in the list the result
     * is exact, for example 1.5 gives 150.
     */
    private int position2value(int position) {
        return (int) (mBoundaryData.get(position) * 100);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page index becomes the mode directly, so page order must stay express then custom.
        mMode = position;
        mTabLayout.setCurrentTab(position);
        String tip = getString(position == 0 ? R.string.express : R.string.custom);
        mChooseModeTip.setText(String.format(getString(R.string.calibration_mode_tip), tip));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pages come from views inflated in advance: instantiateItem adds the stored view to the
     * container and returns the view itself as the page key, which is why isViewFromObject
     * compares identity and destroyItem removes that same view.
     */
    private static class ViewPagerAdapter extends PagerAdapter {

        private List<View> mViews;

        public ViewPagerAdapter(List<View> views, Context context) {
            mViews = views;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = mViews.get(position);
            container.addView(view);
            return view;
        }
    }

    /**
     * The states that updateBoundaryStatus switches on to decide which boundary-dialog views are
     * shown.
     */
    public enum SetBoundaryStatus {
        /**
         * 准备设置线
         */
        PREPARE,
        /**
         * 设置第一条线
         */
        SET_BOUNDARY1,
        /**
         * 增加第二条线
         */
        ADD_BOUNDARY,
        /**
         * 设置第二条线
         */
        SET_BOUNDARY2,
        /**
         * 删除第二条线
         */
        DELETE_BOUNDARY
    }
}
