/*
 * Shows the details of one vehicle model. The data comes from a ModelBean passed in the ObjectBean
 * extra or, when none is passed, from a server query for the ModelId extra. The query runs through
 * mHandler: message 405 reads the token and calls BaseHttpHelper.queryModelInfo with
 * mModelQueryHelper, and message 425 carries the outcome, whose first model initView draws. A
 * failed outcome shows an error toast unless the login has expired.
 */
package com.pelvevan.forklift.management.vehicle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.ModelBean;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;

import java.util.List;

/**
 * 车型详情
 */

public class ModelInfoActivity extends BaseActivity {
    private static final String TAG = "ModelInfoActivity";
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_battery_voltage)
    TextView batteryVoltageTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_brand)
    TextView brandTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_fork_type)
    TextView forkTypeTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_license_type)
    TextView licenseTypeTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_load_center)
    TextView loadCenterTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_model_name)
    TextView modelNameTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_power_type)
    TextView powerTypeTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_rate_load)
    TextView rateLoadTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_remark)
    TextView remarkTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_specification)
    TextView specificationTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView titleTv;
    /**
     * Created in onCreate on the main thread's looper; it handles both the query start (405) and
     * its outcome (425).
     */
    private Handler mHandler;
    /**
     * Created only when no ModelBean was passed; case 405 hands it to queryModelInfo.
     */
    private HttpManager.HttpListener mModelQueryHelper;

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.img_back})
    public void OnClick(View view) {
        if (view.getId() == R.id.img_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_info);
        // titleTv is used right after setContentView, so the views must already be bound at this
        // point.
        titleTv.setText(R.string.model_info);

        Intent intent = getIntent();
        ModelBean modelBean = (ModelBean) intent.getSerializableExtra("ObjectBean");
        // Final because the handler below reads it when message 405 is handled.
        final String modelId = intent.getStringExtra("ModelId");

        mHandler = new Handler() {
            @SuppressLint("HandlerLeak")
            @Override
            public void handleMessage(@NonNull Message msg) {
                boolean hasError = false;
                String errorInfo = null;
                switch (msg.what) {
                    // 请求车型数据
                    case 405:
                        // The token is read when the message is handled, not when the screen
                        // opens; a missing token is passed on as null.
                        String token = FMApplication.getSharedPreferences().getString("token", null);
                        BaseHttpHelper.queryModelInfo(mModelQueryHelper, token, modelId);
                        break;
                    // 车型数据返回
                    case 425:
                        // Only arg1 == 1 is shown; any other value shows a failure toast with the
                        // server's ErrorMessage, unless the login has expired.
                        if (msg.arg1 == 1) {
                            // msg.obj is cast without a check; a null or empty list leaves the
                            // views as the layout set them.
                            List<ModelBean> modelBeanList = (List<ModelBean>) msg.obj;
                            if (modelBeanList != null && !modelBeanList.isEmpty()) {
                                initView(modelBeanList.get(0));
                            }
                        } else {
                            // hasError stays false for an expired login, so no toast appears in
                            // that case. For other codes the toast reads
                            // fail_to_query_vehicle_info followed by the ErrorMessage entry, or
                            // nothing extra when that entry is absent.
                            hasError = !BaseHttpHelper.isLoginExpired(msg.arg2);
                            errorInfo = getString(R.string.fail_to_query_vehicle_info)
                                    + msg.getData().getString("ErrorMessage", "");
                        }
                        break;
                    default:
                        break;
                }
                if (hasError) {
                    FMApplication.showToast(errorInfo);
                }
            }
        };
        if (modelBean == null) {
            // The listener is created before message 405 is sent, because handling 405 passes it
            // to the query; 133 goes to BaseHttpHelper as is.
            mModelQueryHelper = BaseHttpHelper.newInstance(133, mHandler);
            mHandler.sendMessage(mHandler.obtainMessage(405));
        } else {
            initView(modelBean);
        }
    }

    /**
     * 显示车型数据
     *
     * @param modelBean 车型数据
     */
    private void initView(ModelBean modelBean) {
        // A null bean leaves every field unchanged.
        if (modelBean != null) {
            // Null text fields are shown as empty strings rather than as "null".
            modelNameTv.setText(modelBean.getModelName() != null ? modelBean.getModelName() : "");
            brandTv.setText(modelBean.getBrand() != null ? modelBean.getBrand() : "");
            specificationTv.setText(modelBean.getSpecification() != null ? modelBean.getSpecification() : "");
            licenseTypeTv.setText(modelBean.getLicenseInfo() != null ? modelBean.getLicenseInfo() : "");
            int type = modelBean.getPower();
            String typeString = "";
            // Power 1 shows internal_combustion_engine, 0 shows battery_engine, and any other
            // value shows empty text.
            if (type == 1) {
                typeString = getString(R.string.internal_combustion_engine);
            } else if (type == 0) {
                typeString = getString(R.string.battery_engine);
            }
            powerTypeTv.setText(typeString);
            // Numeric values are shown through String.valueOf, with no unit or formatting.
            rateLoadTv.setText(String.valueOf(modelBean.getRateLoad()));
            loadCenterTv.setText(String.valueOf(modelBean.getLoadCentre()));
            forkTypeTv.setText(modelBean.getForkType() != null ? modelBean.getForkType() : "");
            batteryVoltageTv.setText(String.valueOf(modelBean.getVoltage()));
            remarkTv.setText(modelBean.getRemark() != null ? modelBean.getRemark() : "");
        }
    }


}
