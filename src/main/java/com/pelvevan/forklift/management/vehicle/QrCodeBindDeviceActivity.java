/*
 * Asks the server for device binding data for the vehicle id in the intent and shows the reply as
 * a full-width square QR code. onCreate sizes the image first. It then builds the HTTP listener
 * and posts the request. A successful reply is encoded into a bitmap, and the screen is set to
 * full brightness while it is shown. onStop hands brightness back to the system.
 */
package com.pelvevan.forklift.management.vehicle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.DisplayUtil;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.QRCodeUtil;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class QrCodeBindDeviceActivity extends BaseActivity {
    private ImageView mQrCode_iv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView mTitle_tv;
    private ProgressBar mProgressBar = null;
    private static final String TAG = "QrCodeBindDevice";
    /**
     * Built in onCreate before the request is posted, so the post always receives a non-null
     * listener.
     */
    private HttpManager.HttpListener mBindHttpListener = null;
    private SharedPreferences mSp = null;
    /**
     * Side length in pixels of the QR code; setWeightSize sets it and the bitmap is drawn at this
     * size.
     */
    private int mQrcodeWidth = 0;
    private String mRegisterId = null;

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.img_back)
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_bind_device);

        // get the SharedPreferences
        mSp = getSharedPreferences("VIA_Mobile", Context.MODE_PRIVATE);
        String vehicleId = getIntent().getStringExtra("VehicleId");

        mTitle_tv.setText(getString(R.string.bind));
        // An empty or missing id is only logged, and the request is still sent with it.
        if (vehicleId == null || vehicleId.isEmpty()) {
            Log.d(TAG, "invalid vehicle id ");
        }

        mQrCode_iv = findViewById(R.id.bind_img_qrcode);
        mProgressBar = findViewById(R.id.bind_down_progress);
        // Must run before the request, since the success path draws the bitmap at mQrcodeWidth.
        setWeightSize();

        mBindHttpListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody responseBody, int errorCode) {
                boolean isLoginExpired = BaseHttpHelper.isLoginExpired(errorCode);
                // On an expired session the app's login handling takes over and no error toast is
                // shown; other failures show the message with any response body text appended.
                if (isLoginExpired) {
                    FMApplication.handleLoginSessionExpired(FMApplication.getCurActivity());
                }
                try {
                    String bodyString;
                    bodyString = responseBody != null ? responseBody.string() : null;
                    String errorInfo = getString(R.string.fail_to_get_register_id) +
                            (bodyString != null ? bodyString : "");
                    if (!isLoginExpired) {
                        // Toasts and view changes go through runOnUiThread so they run on the main
                        // thread whatever thread the callback arrives on.
                        runOnUiThread(() -> FMApplication.showToast(errorInfo));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                try {
                    String bodyString = responseBody.string();
                    if (!bodyString.isEmpty()) {
                        JSONObject jsonObject = new JSONObject(bodyString);
                        // A body without "R" makes getString throw, which lands in the catch
                        // below. That hides the progress bar and shows the failure toast.
                        mRegisterId = jsonObject.getString("R");
                        if (mSp != null) {
                            Log.d(TAG, "mRegisterId " + mRegisterId);
                        }
                        // The whole response text is encoded into the QR code, not only the "R"
                        // value.
                        handleBindDevice(bodyString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        mProgressBar.setVisibility(View.GONE);
                        FMApplication.showToast(getString(R.string.fail_to_get_register_id));
                    });
                }
            }

            @Override
            public void update(double progress, boolean done) {

            }
        };
        getQrCodeContent(vehicleId);
    }

    /**
     * Posts VehicleId with the saved token, or an empty token when none is stored; the reply
     * arrives through mBindHttpListener.
     */
    private void getQrCodeContent(String vehicleId) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("VehicleId", vehicleId);
        String mToken = mSp.getString("token", "");

        HttpManager.getInstance().post(HttpAPI.getVehicleBindDeviceUrl(),
                mBindHttpListener, params, mToken);
    }

    private void handleBindDevice(String registerId) {
        final Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(registerId, mQrcodeWidth, mQrcodeWidth);

        runOnUiThread(() -> {
            mQrCode_iv.setImageBitmap(bitmap);
            mProgressBar.setVisibility(View.GONE);
            // Brightness is raised to full only once the code is visible.
            FMApplication.setWindowBrightness(QrCodeBindDeviceActivity.this, 1.0f);
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // -1.0f is the value Android window attributes use for no brightness override, so leaving
        // the screen returns to the system brightness.
        FMApplication.setWindowBrightness(this, -1.0f);
    }

    /**
     * set QRC code image layout parameters.
     */
    private void setWeightSize() {
        FrameLayout.LayoutParams tvQrCodeParams
                = (FrameLayout.LayoutParams) mQrCode_iv.getLayoutParams();

        // Screen width minus 10 dp, used for both sides. For example, a width of 1080 with the 10
        // dp coming to 30 px gives a 1050 by 1050 image.
        mQrcodeWidth = DisplayUtil.getScreenParams().x
                - DisplayUtil.dip2px(getBaseContext(), 10.0f);
        tvQrCodeParams.width = mQrcodeWidth;
        tvQrCodeParams.height = mQrcodeWidth;

        mQrCode_iv.setLayoutParams(tvQrCodeParams);
    }
}
