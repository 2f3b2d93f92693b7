/*
 * Shows the scaled face photo and asks the user to confirm or retake it. With upload disabled,
 * confirm returns code 1000 to the camera screen; otherwise it shows progress and asks
 * PhotoPreviewPresenter to upload, whose callbacks post to a main-thread Handler. On success the
 * Handler posts an EventBus event chosen by purpose type and closes the screen; on failure it
 * shows the dialog again.
 */
package com.pelvevan.forklift.management.driver.face;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.dialog.BottomMenuDialog;
import com.pelvevan.forklift.utils.ClickUtil;
import com.pelvevan.forklift.utils.IFileUploadHelper;

import org.greenrobot.eventbus.EventBus;

public class PhotoPreviewActivity extends BaseActivity implements PhotoPreviewView {
    private static final String TAG = PhotoPreviewActivity.class.getSimpleName();
    private static final int MESSAGE_EVENT_SET_LOADING = 1;
    private static final int MESSAGE_EVENT_SHOW_DIALOG = 2;
    private static final int MESSAGE_RESPONSE_ADD_PHOTO = 3;
    public static final String TITLE = "Title";
    public static final String PHOTO = "Photo";
    public static final String PHOTO_SCALE = "PhotoScale";
    public static final String IS_EDIT = "isEdit";
    private Handler handler;
    private BottomMenuDialog mDialog;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_photo)
    ImageView mPhotoImage;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.upload_progress)
    ProgressBar mProgressBar;

    private String mPhotoScaleFilePath;

    private String mDriverId;

    private PhotoPreviewPresenter mPresenter;
    private int mPurposeType;

    /**
     * Default true; initView replaces it from the intent before the presenter is built.
     */
    private boolean mDisableUpload = true;

    /*---------------------------------------#Life cycle------------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_crop);
        // Must come before the presenter is created so it gets the intent's upload setting.
        initView();
        mPresenter = new PhotoPreviewPresenter(this, mDisableUpload);
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                Log.d(TAG, "handleMessage " + msg.what);
                switch (msg.what) {
                    case MESSAGE_EVENT_SET_LOADING:
                        // arg1 carries the visibility; 0, which equals View.VISIBLE, is ignored.
                        if (mProgressBar == null) return;
                        if (msg.arg1 != 0) {
                            mProgressBar.setVisibility(msg.arg1);
                        }
                        break;
                    case MESSAGE_RESPONSE_ADD_PHOTO:
                        // arg1 1 means success and 2 failure, as sent by onAddPhotoSuccess and
                        // onAddPhotoFailed.
                        if (msg.arg1 == 1) {
                            hideLoading();
                            // Purpose 11 tells listeners this driver's face photo changed; purpose
                            // 1 sends the local scaled path with the key from msg.obj; other
                            // values post nothing.
                            if (mPurposeType == 11) {
                                MessageEvent messageEvent = new MessageEvent("update_driver_fr", getDriverId());
                                EventBus.getDefault().post(messageEvent);
                            } else if (mPurposeType == 1) {
                                IFileUploadHelper.UploadResultBean uploadResultBean = new IFileUploadHelper.UploadResultBean();
                                uploadResultBean.setFilePath(getScaleFilePath());
                                uploadResultBean.setPicPath((String) msg.obj);
                                MessageEvent messageEvent = new MessageEvent("EventUserPhotoUpLoaded", uploadResultBean);
                                EventBus.getDefault().post(messageEvent);
                            }
                            // RESULT_OK makes the camera screen, which used request code 1, close
                            // as well.
                            if (!mDisableUpload) {
                                setResult(Activity.RESULT_OK);
                            }
                            finish();
                        } else if (msg.arg1 == 2) {
                            hideLoading();
                            // Shows the same confirm dialog again so the user can retry the upload
                            // or retake.
                            if (mDialog != null && !mDialog.isShowing())
                                mDialog.show();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        showNextDialog();
    }

    private void showNextDialog() {
        mDialog = new BottomMenuDialog(this);
        mDialog.show();
        mDialog.setContentWithTitle(getString(R.string.confirm_photo_title), getResources().getString(R.string.confirm), getResources().getString(R.string.take_another_shot));
        mDialog.getView(getResources().getString(R.string.confirm)).setOnClickListener(v -> {
            // Taps that ClickUtil reports as fast repeats are dropped, so one tap starts one
            // upload.
            if (ClickUtil.isFastClick(v.getId())) return;
            if (mDisableUpload) {
                // 1000 is the code the camera screen waits for on request 0 before returning the
                // photo path.
                setResult(1000);
                mDialog.dismiss();
                finish();
            } else {
                mDialog.dismiss();
                showLoading();
                mPresenter.request();
            }
        });
        // Closes without a result, so the camera screen stays open for another shot.
        mDialog.getView(getResources().getString(R.string.take_another_shot)).setOnClickListener(v -> {
            mDialog.dismiss();
            finish();
        });
        // Outside taps cannot dismiss it, so confirm and retake are the only ways out.
        mDialog.setCanceledOnTouchOutside(false);
    }

    /*------------------------------------Internal methods----------------------------------------------*/
    private void initView() {
        Intent intent = getIntent();
        mPhotoScaleFilePath = intent.getStringExtra(PHOTO_SCALE);
        mDisableUpload = intent.getBooleanExtra("UploadImageDisable", true);
        mDriverId = intent.getStringExtra("DriverId");
        // Decodes the scaled file written by FRPhotoPresenter for display.
        mPhotoImage.setImageBitmap(BitmapFactory.decodeFile(mPhotoScaleFilePath));
        mPurposeType = intent.getIntExtra("PurposeType", 0);
        Log.d(TAG, "initView  mDriverId " + mDriverId + " mPurposeType = " + mPurposeType + " mDisableUpload " + mDisableUpload);
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onAddPhotoSuccess(String imageKey) {
        if (handler != null) {
            // arg2 carries the purpose type and obj the returned image key; the handler reads
            // purpose from the field.
            handler.sendMessage(handler.obtainMessage(MESSAGE_RESPONSE_ADD_PHOTO, 1, mPurposeType, imageKey));
        }
    }

    @Override
    public void onAddPhotoFailed() {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MESSAGE_RESPONSE_ADD_PHOTO, 2, 0));
        }
    }

    @Override
    public String getDriverId() {
        return mDriverId;
    }

    @Override
    public Context getContent() {
        return this;
    }

    @Override
    public String getScaleFilePath() {
        return mPhotoScaleFilePath;
    }

    @Override
    public int getPurposeType() {
        return mPurposeType;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog is not left attached to a destroyed window.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
