/*
 * Runs a full-screen camera screen that takes a face photo and hands it on for preview. Each
 * resume goes through the permissions dispatcher to checkCameraPermission, which opens camera 0
 * and asks FRPhotoPresenter to start the preview; the presenter picks sizes and calls back
 * setCameraSize. The capture button gives the JPEG to the presenter, which saves two files and
 * calls saveImageToFile to open PhotoPreviewActivity. That screen's result decides whether this
 * one returns the photo path or just closes. The camera is shared state, opened on resume and
 * released on pause.
 */
package com.pelvevan.forklift.management.driver.face;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.management.driver.DriverDetailActivity;
import com.pelvevan.forklift.utils.ImageUtils;

import java.io.File;
import java.io.IOException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * Makes checkCameraPermission run only through FRPhotoActivityPermissionsDispatcher once the
 * camera and storage permissions are held.
 */
@RuntimePermissions
public class FRPhotoActivity extends BaseActivity implements SurfaceHolder.Callback, FRPhotoView {

    public static final String TAG = FRPhotoActivity.class.getSimpleName();

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.camera_detail)
    TextView mDetail;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.upload_progress)
    ProgressBar mProgressBar;

    private String mDriverId, mTitle;

    private boolean mShowEdit;

    /**
     * Null after onPause releases it or when opening failed, so every use checks it first.
     */
    private Camera camera = null;
    private SurfaceHolder mHolder;
    /**
     * Cached parameters, filled on first open or in surfaceCreated; the presenter edits them and
     * setCameraSize applies them to the camera.
     */
    private Camera.Parameters mCameraParameters;
    private FRPhotoPresenter mFRPhotoPresenter;

    /**
     * Passed to the preview screen, which chooses which event to post from it; defaults to 11 when
     * the intent lacks it.
     */
    private int mPurposeType;

    /**
     * True means the preview returns the photo to this screen instead of uploading it.
     */
    private boolean mDisableUpload = false;

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.back, R.id.camera_detail, R.id.camera_capture_h, R.id.img_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.img_back:
                finish();
                break;
            case R.id.camera_capture_h:
                takePhoto();
                break;
            case R.id.camera_detail:
                // Opens the driver detail screen in edit mode for the same driver and closes this
                // one.
                Intent intent = new Intent(this, DriverDetailActivity.class).putExtra("show_edit", true).putExtra("Id", mDriverId)
                        .putExtra("title", mTitle);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /*---------------------------------------#Life cycle------------------------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature can only be requested before
        // content is set.
        setActivityStyle();
        setContentView(R.layout.activity_frphoto);
        ButterKnife.bind(this);
        mFRPhotoPresenter = new FRPhotoPresenter(this, this);
        initView();
    }

    private void setActivityStyle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume because onPause releases the camera; if all permissions are held
        // the camera reopens at once, otherwise a request is made.
        FRPhotoActivityPermissionsDispatcher.checkCameraPermissionWithPermissionCheck(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the reopen in onResume, so the camera is held only while this screen is in
        // front.
        releaseCamera();
    }

    @Override
    public void onDestroy() {
        mFRPhotoPresenter = null;
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // If the surface appears before permission is granted, no camera exists yet and
        // checkCameraPermission starts the preview later.
        if (camera == null) {
            return;
        }
        // Starts the preview again now that the surface is ready, since the call from onResume may
        // have used a holder whose surface did not exist yet.
        mCameraParameters = camera.getParameters();
        mFRPhotoPresenter.startPreview(camera, mCameraParameters, surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    private int cameraId = 0;

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void checkCameraPermission() {
        if (camera == null) {
            camera = getCameraInstance();
        }
        if (camera == null) {
            return;
        }
        // Reuses cached parameters so the presenter's focus and size changes carry over.
        if (mCameraParameters == null) {
            mCameraParameters = camera.getParameters();
        }
        mFRPhotoPresenter.startPreview(camera, mCameraParameters, mHolder);
        // Rotates the preview to portrait; this is why setCameraSize computes the view height with
        // preview width and height swapped.
        camera.setDisplayOrientation(90);
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /*------------------------------------Internal methods----------------------------------------------*/
    public void initView() {
        Intent intent = getIntent();
        mDriverId = intent.getStringExtra("Id");
        mTitle = intent.getStringExtra("title");
        mShowEdit = intent.getBooleanExtra("show_edit", false);
        // Both default to true, so without this extra the detail link is hidden and the photo is
        // returned rather than uploaded.
        mDisableUpload = intent.getBooleanExtra("UploadImageDisable", true);
        boolean disableShowDetail = intent.getBooleanExtra("DisableShowDetail", false);
        if (mDisableUpload || disableShowDetail) {
            mDetail.setVisibility(View.INVISIBLE);
        }
        // Registering the callback makes surfaceCreated fire once the surface exists.
        mHolder = mSurfaceView.getHolder();
        mHolder.setKeepScreenOn(true);
        mHolder.addCallback(this);
        mPurposeType = intent.getIntExtra("PurposeType", 11);
        Log.d(TAG, "mPurposeType " + mPurposeType);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Camera getCameraInstance() {
        Camera camera = null;
        try {
            // cameraId stays 0; any failure to open, such as the camera being in use, is printed
            // and yields null.
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera; // returns null if camera is unavailable
    }

    @Override
    public void setCameraSize(Camera.Size previewSize, Camera.Size pictureSize, SurfaceHolder holder) {
        // Applies the sizes and focus mode the presenter chose, then makes the view screen-wide
        // with height from the rotated ratio: a 1920x1080 preview on a 1080-pixel-wide screen
        // gives 1920*1080/1080 = 1920 pixels.
        mCameraParameters.setPreviewSize(previewSize.width, previewSize.height);
        mCameraParameters.setPictureSize(pictureSize.width, pictureSize.height);
        camera.setParameters(mCameraParameters);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, previewSize.width * width / previewSize.height);
        mSurfaceView.setLayoutParams(params);
        try {
            // If attaching the holder throws, the exception is only printed and the preview is not
            // started.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void takePhoto() {
        // Does nothing once onDestroy has cleared the presenter or while the camera is released;
        // the presenter gets the JPEG in onPictureTaken.
        if (mFRPhotoPresenter != null && camera != null) {
            camera.takePicture(null, null, mFRPhotoPresenter);
        }
    }

    private String photoScaleFilePath;

    @Override
    public void saveImageToFile(File ImgFile, File ScaleImgFile) {
        Intent intent = new Intent(this, PhotoPreviewActivity.class);
        // Kept so onActivityResult can return this path.
        photoScaleFilePath = ScaleImgFile.getAbsolutePath();
        intent.putExtra(PhotoPreviewActivity.PHOTO_SCALE, photoScaleFilePath);
        intent.putExtra("DriverId", mDriverId);
        intent.putExtra("UploadImageDisable", mDisableUpload);
        intent.putExtra("PurposeType", mPurposeType);
        // Request code 0 means the preview hands the photo back here; 1 means the preview uploads
        // it itself.
        if (mDisableUpload) {
            startActivityForResult(intent, 0);
        } else {
            startActivityForResult(intent, 1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult " + requestCode + " resultCode = " + resultCode + " data " + (data != null && (data.getData() != null) ? data.getData() : "NA"));
        // Request 0 with code 1000 is the preview's confirm with upload disabled: return the
        // scaled path and, when the file exists and ImageUtils gives a Uri, that Uri as data.
        if (requestCode == 0 && resultCode == 1000) {
            Intent i = new Intent();
            i.putExtra("face_photo_path", photoScaleFilePath);
            //Create a Uri from a file
            final File file = new File(photoScaleFilePath);
            if (file.exists()) {
                Uri imageUri = ImageUtils.getUriForFile(file);
                if (imageUri != null) {
                    i.setData(imageUri);
                }
            }
            setResult(Activity.RESULT_OK, i);
            finish();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onSaveImageFailed(Exception e) {
        hideLoading();
        Toast.makeText(this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
        if (camera != null) {
            // takePicture stops the preview, so it is restarted to let the user shoot again.
            camera.startPreview();
        }
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
    }

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.preview_surface)
    SurfaceView mSurfaceView;

    @Override
    public Handler getHandler() {
        // Each call makes a new Handler on the main looper.
        return new Handler(getMainLooper());
    }
}
