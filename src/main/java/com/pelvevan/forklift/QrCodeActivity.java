/*
 * Shows the driver's punch-in QR code at full screen width and forces the window to full
 * brightness. On creation it reads the cached response stored under QrCodeContent in the
 * VIA_Mobile preferences and renders it. If no response is cached, it posts the stored driver Id
 * to the punch-in endpoint. onSuccess then caches the raw response body, stores its P value and
 * renders that body as the code. Tapping the code image requests a new one, logout clears every
 * stored preference, and onDestroy gives brightness control back to the system.
 */
package com.pelvevan.forklift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.utils.DisplayUtil;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.QRCodeUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeActivity extends Activity implements View.OnClickListener, HttpManager.HttpListener {
    public final String TAG = this.getClass().getSimpleName();
    private ProgressBar mProgressBar;
    private ImageView mQrCode;
    private ImageView mFlashImage;
    private TextView mCountTime;
    private LinearLayout mRootTimeCount;
    private RelativeLayout mRootFlash;
    private SharedPreferences mSp;
    /**
     * Side length in pixels of the square QR image and its flash overlay. setWeightSize sets it
     * and handleQrCode uses it as the bitmap size, so it stays 0 until initView has run.
     */
    private int mQrcodeWidth;
    /**
     * Text that showTipDialog shows when called with resId 0. When it is empty, the generic
     * punch_failed string is shown instead.
     */
    private String mFailedMessage = "";
    public static final int CHECK_BIND = 0;
    public static final int END_CHECK_BIND_FAILURE = 1;
    public static final int END_CHECK_BIND_SUCC = 2;

    /**
     * The userInfo preference, read once in onCreate. A non-empty value is needed before a tap on
     * the flash image fetches a new punch-in id.
     */
    private String mUserInfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        mSp = getSharedPreferences("VIA_Mobile", MODE_PRIVATE);
        // initView must run before handleQrCode, because it sets mQrcodeWidth, which becomes the
        // bitmap size.
        initView();

        mUserInfo = mSp.getString("userInfo", "");
        String qrcodeContent = null;
        if (mSp != null) {
            qrcodeContent = mSp.getString("QrCodeContent", "");
        }

        // A cached code is shown without any network call; only an empty or absent cache triggers
        // a request.
        if (qrcodeContent != null && !qrcodeContent.isEmpty()) {
            handleQrCode(qrcodeContent);
        } else {
            getNewPunchInId();
        }
    }

    protected void onDestroy() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 is BRIGHTNESS_OVERRIDE_NONE, which undoes the full brightness forced by handleQrCode.
        lp.screenBrightness = -1;
        window.setAttributes(lp);
        super.onDestroy();
    }

    /**
     * Shows a tip dialog that cannot be cancelled. A resId of 0 means show mFailedMessage or the
     * punch_failed fallback. Pressing OK finishes the activity only when the message was
     * punch_success.
     */
    private void showTipDialog(int resId) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.tips);
        if (resId == 0) {
            if (!mFailedMessage.isEmpty()) {
                dialog.setMessage(mFailedMessage);
            } else {
                dialog.setMessage(R.string.punch_failed);
            }
        } else {
            dialog.setMessage(resId);
        }
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (resId == R.string.punch_success) {
                    dialog.dismiss();
                    QrCodeActivity.this.finish();
                } else {
                    dialog.dismiss();
                }

            }
        });
        // The dialog is skipped once the activity is finishing or destroyed, since its window can
        // no longer host it.
        if (!this.isDestroyed() && !this.isFinishing()) {
            dialog.show();
        }

    }

    private void initView() {
        mQrCode = ((ImageView) this.findViewById(R.id.img_qrcode));
        mFlashImage = ((ImageView) this.findViewById(R.id.img_flash));
        mFlashImage.setOnClickListener(this);
        mRootFlash = ((RelativeLayout) this.findViewById(R.id.rl_flash));
        mProgressBar = ((ProgressBar) this.findViewById(R.id.down_progress));
        mRootTimeCount = ((LinearLayout) this.findViewById(R.id.ll_time_count));
        mCountTime = ((TextView) this.findViewById(R.id.tv_time_count));
        findViewById(R.id.back).setOnClickListener(this);
        
        findViewById(R.id.logout_btn).setOnClickListener(this);
        setWeightSize();
    }

    /**
     * Returns the full display size in pixels, or a fixed 1080x1920 when no WindowManager is
     * available. On API 17 and above, getRealSize includes the areas taken by system bars, which
     * getSize leaves out.
     */
    private Point getScreenParams() {
        WindowManager wm = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return new Point(1080, 1920);
        } else {
            Point point = new Point();
            if (Build.VERSION.SDK_INT >= 17) {
                wm.getDefaultDisplay().getRealSize(point);
            } else {
                wm.getDefaultDisplay().getSize(point);
            }

            return point;
        }
    }

    private void setWeightSize() {
        RelativeLayout.LayoutParams mQrCodeLayoutParams = (RelativeLayout.LayoutParams) this.mQrCode.getLayoutParams();
        // For example, a 1080 px wide screen where dip2px returns 30 gives a 1050 px square for
        // both the QR image and the flash overlay.
        this.mQrcodeWidth = this.getScreenParams().x - DisplayUtil.dip2px(this, 10.0F);
        mQrCodeLayoutParams.height = mQrCodeLayoutParams.width = this.mQrcodeWidth;
        mQrCode.setLayoutParams(mQrCodeLayoutParams);
        ViewGroup.LayoutParams mFlashImageLayoutParams = this.mRootFlash.getLayoutParams();
        mFlashImageLayoutParams.height = mFlashImageLayoutParams.width = this.mQrcodeWidth;
        mRootFlash.setLayoutParams(mFlashImageLayoutParams);
    }

    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                this.onBackPressed();
                break;
            }
            case R.id.img_flash:
                // A refresh is allowed only when userInfo was cached at onCreate; otherwise the
                // tap does nothing.
                if (!mUserInfo.isEmpty()) {
                    getNewPunchInId();
                }
                break;
            case R.id.logout_btn: {
            	// Clearing removes every key, including Id, userInfo and QrCodeContent, so this
            	// screen has no cached code and no driver Id to request with afterwards.
            	mSp.edit().clear().apply();
            	this.onBackPressed();
                break;
            }
        }

    }

    private void getNewPunchInId() {
        // The progress bar stays visible until onSuccess or onFailure hides it. With no stored
        // driver Id, no request is made and the bar is hidden at once.
        mProgressBar.setVisibility(View.VISIBLE);
        String driverId = mSp.getString("Id", "");
        Log.d(TAG, "getNewPunchInId: driverId = " + driverId);
        if (!driverId.isEmpty()) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("DriverId", driverId);
            // This activity is the listener, so the response comes back through onSuccess or
            // onFailure.
            HttpManager.getInstance().post(HttpAPI.getPunchinUrl(), this, param, null);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(ResponseBody body, int httpCode) {
        // View changes are posted to the UI thread. A failure only hides the progress bar and
        // leaves the current code on screen.
        QrCodeActivity.this.runOnUiThread(() -> {
            Log.w(TAG, "onFailure");
            mProgressBar.setVisibility(View.GONE);
        });

    }

    @Override
    public void onSuccess(ResponseBody body) {
        QrCodeActivity.this.runOnUiThread(() -> {
            mProgressBar.setVisibility(View.GONE);

            try {
                // An OkHttp ResponseBody can be read only once, so the text is kept in a local and
                // reused for logging, parsing, caching and rendering.
                String string = body.string();
                Log.d(TAG, "onSuccess with resp " + string);
                JSONObject jObject = new JSONObject(string);
                // getString throws JSONException when P is missing, which skips the caching step
                // and leaves the old code displayed.
                String punchid = jObject.getString("P");
                if (punchid != null) {
                	Log.d(TAG, "got punchid " + punchid + " QRCODE_CONTENT QrCodeContent");
                }
                // The whole response JSON, not just P, is cached and encoded, so later visits show
                // this same code until a refresh or logout.
                mSp.edit().putString("QrCodeContent", string).remove("P").putString("P", punchid).apply();
                handleQrCode(string);
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void handleQrCode(String string) {
        // Brightness 1 is the maximum window brightness. It stays in force while this screen is
        // open, and onDestroy resets it.
        Bitmap qrCode = QRCodeUtil.createQRCodeBitmap(string, mQrcodeWidth, mQrcodeWidth);
        mQrCode.setImageBitmap(qrCode);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = 1;
        window.setAttributes(lp);
    }

    @Override
    public void update(double progress, boolean done) {

    }

}
