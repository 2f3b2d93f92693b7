/*
 * Lets the user pick one driver license type from a list fetched from the server and, when the
 * caller enables it, returns the chosen type's name and id. onCreate starts the query with a
 * listener tied to mHandler. The Handler is the one place where the query result (228), row
 * selection (68) and result sending (56) are processed on the main thread. mLicenseTypeNameList
 * and mLicenseBeanTypeList must stay index-aligned, since the list view shows names but the result
 * reads beans by the same index, and setLicenseTypeView keeps them aligned.
 */
package com.pelvevan.forklift.management.driver;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.DriverLicenseTypeBean;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.UserHttpHelper;

import java.util.LinkedList;
import java.util.List;

public class DriverLicenseTypeListActivity extends BaseActivity {

    private static final String TAG = DriverLicenseTypeListActivity.class.getSimpleName();

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_title)
    TextView tv_title;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_save)
    TextView tv_ok;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar progressBar;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lv_license_type)
    ListView lv_license_type;

    private Handler mHandler;

    private List<String> mLicenseTypeNameList;
    private List<DriverLicenseTypeBean> mLicenseBeanTypeList;

    /**
     * Read from the EnableSendResult extra, defaulting to false; when false, save simply finishes
     * without setting a result.
     */
    private boolean mEnableSendResult;

    /**
     * -1 means no row has been chosen; with that value, saving returns RESULT_CANCELED and a null
     * intent.
     */
    private int mSelectIndex = -1;

    private HttpManager.HttpListener mLicenseTypeHttpListener;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_license_type_list);
        initViews();
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                String msgInfo = null;
                switch (msg.what) {
                    // send the selected license type back to the caller
                    case 56:
                        if (msg.arg1 == 1) {
                            Intent intent = null;
                            int result = RESULT_CANCELED;
                            // mSelectIndex is tested first, so the name list, which stays null
                            // until a query succeeds, is only read once a row has been chosen.
                            if (mSelectIndex > -1 && mSelectIndex < mLicenseTypeNameList.size()) {
                                intent = new Intent();
                                DriverLicenseTypeBean driverLicenseTypeBean =
                                        mLicenseBeanTypeList.get(mSelectIndex);
                                if (driverLicenseTypeBean != null) {
                                    intent.putExtra("DriverLicenseTypeName", driverLicenseTypeBean.getType());
                                    intent.putExtra("DriverLicenseTypeId", driverLicenseTypeBean.getId());
                                    result = RESULT_OK;
                                }
                            }
                            Log.d(TAG, "mSelectIndex " + mSelectIndex + " , result " + result);
                            setResult(result, intent);
                            finish();
                        }
                        break;
                    // list item selected, arg1 is position + 1
                    case 68:
                        // Example: tapping the first row sends arg1 1, giving index 0; an
                        // out-of-range index leaves the previous selection in place.
                        int index = msg.arg1 - 1;
                        if (index > -1 && index < mLicenseTypeNameList.size()) {
                            mSelectIndex = index;
                        }
                        break;
                    // license type query finished
                    case 228:
                        progressBar.setVisibility(View.GONE);
                        if (msg.arg1 == 1) {
                            // The payload is taken as the bean list; a null payload leaves the
                            // list view unchanged, though the progress bar is already hidden.
                            mLicenseBeanTypeList = (List<DriverLicenseTypeBean>) msg.obj;
                            if (mLicenseBeanTypeList != null) {
                                setLicenseTypeView(mLicenseBeanTypeList);
                            }
                        } else if (msg.arg1 == 2) {
                            // Only arg1 2 produces a toast; any other arg1 value just hides the
                            // progress bar.
                            msgInfo = getString(R.string.fail_to_get_driver_license_type);
                        }
                        break;
                }
                if (msgInfo != null && !msgInfo.isEmpty()) {
                    FMApplication.showToast(msgInfo);
                }
            }
        };

        mLicenseTypeHttpListener = BaseHttpHelper.newInstance(308, mHandler);
        // getString returns null when no token is stored, and that value is passed to the query
        // unchanged.
        String token = FMApplication.getSharedPreferences().getString("token", null);

        // The progress bar stays visible until the handler processes code 228.
        progressBar.setVisibility(View.VISIBLE);
        UserHttpHelper.queryDriverLicenseType(mLicenseTypeHttpListener, token, null);
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Dropping queued messages keeps late query results from updating views after destroy,
            // and a null mHandler makes save skip sending code 56.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.tv_cancel, R.id.tv_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_save:
                // Without EnableSendResult, save behaves like cancel and no result is set.
                if(mEnableSendResult && (mHandler != null)){
                    mHandler.sendMessage(mHandler.obtainMessage(56, 1, 0));
                }else{
                    finish();
                }
                break;
        }
    }

    /**
     * Rebuilds the name list from beans with a non-empty type and removes the other beans from the
     * passed list, which is mLicenseBeanTypeList itself, so both lists line up. Example: types
     * "A", "", "B" give names [A, B], invalid index [1], and beans [A, B].
     */
    private void setLicenseTypeView(List<DriverLicenseTypeBean> licenseTypeBeanList) {
        if (mLicenseTypeNameList == null) {
            mLicenseTypeNameList = new LinkedList<>();
        } else {
            mLicenseTypeNameList.clear();
        }

        List<Integer> invalidIndexs = new LinkedList<>();
        int index = 0;
        for (DriverLicenseTypeBean driverLicenseTypeBean : licenseTypeBeanList) {
            if (driverLicenseTypeBean.getType() != null && !driverLicenseTypeBean.getType().isEmpty()) {
                mLicenseTypeNameList.add(driverLicenseTypeBean.getType());
            } else {
                invalidIndexs.add(index);
            }
            index++;
        }

        // remove entries without a type name, from the back so indices stay valid
        if (!invalidIndexs.isEmpty()) {
            // Removing from the back keeps earlier indices valid: for invalid [1, 3], removing 3
            // then 1 is correct, while removing 1 first would shift the old index 3 to 2.
            for (index = invalidIndexs.size() - 1; index > -1; index--) {
                // The int cast selects remove by index rather than remove by object.
                licenseTypeBeanList.remove((int) invalidIndexs.get(index));
            }
        }

        ArrayAdapter<String> typeNameArray = new ArrayAdapter<>(getBaseContext(),
                R.layout.simple_list_item_single_choice_left, mLicenseTypeNameList);

        lv_license_type.setAdapter(typeNameArray);
    }

    private void initViews() {
        mEnableSendResult = getIntent().getBooleanExtra("EnableSendResult", false);
        tv_title.setText(R.string.select_license_type);
        tv_ok.setText(R.string.ok);
        // Row taps go through the handler, so the selection is applied on the same message queue
        // as the query result and the save message.
        lv_license_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "view info " + view + " atPos " + position);
                mHandler.sendMessage(mHandler.obtainMessage(68,  position + 1, 0));
            }
        });
    }
}
