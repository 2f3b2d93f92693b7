/*
 * Contract between FRPhotoPresenter and the camera screen: open the camera, apply chosen sizes,
 * supply the window manager for screen size, and take the saved file pair or a save error.
 */
package com.pelvevan.forklift.management.driver.face;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.pelvevan.forklift.base.BaseView;

import java.io.File;

public interface FRPhotoView extends BaseView {
    void setCameraSize(Camera.Size previewSize, Camera.Size pictureSize, SurfaceHolder holder);

    Camera getCameraInstance();

    WindowManager getWindowManager();

    void saveImageToFile(File ImgFile, File scaleImg);

    void onSaveImageFailed(Exception e);
}
