/*
 * Chooses camera sizes for the face photo screen and turns a captured JPEG into two files.
 * startPreview sets focus and sizes and hands them to the view's setCameraSize. As the camera's
 * picture callback, onPictureTaken writes the raw JPEG, scales a copy to fit 1080x1920 and saves
 * it, then calls saveImageToFile or onSaveImageFailed. Size matching compares screen and camera
 * aspect ratios rounded by div.
 */
package com.pelvevan.forklift.management.driver.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.pelvevan.forklift.base.BasePresenter;
import com.pelvevan.forklift.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

public class FRPhotoPresenter extends BasePresenter<FRPhotoView> implements Camera.PictureCallback {
    public static final String TAG = FRPhotoPresenter.class.getSimpleName();

    private final Context mContext;

    /**
     * attachView sets the view that every callback below goes to.
     */
    FRPhotoPresenter(FRPhotoView view, Context context) {
        attachView(view);
        mContext = context;
    }

    @Override
    public void showLoading() {
        view.showLoading();
    }

    @Override
    public void request() {

    }

    public void startPreview(Camera camera, Camera.Parameters parameters, SurfaceHolder mHolder) {

        //设置聚焦模式
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        Camera.Size previewSize = getPropSizeForHeight(camera, parameters.getSupportedPreviewSizes());
        Camera.Size pictureSize = getPropSizeForHeight(camera, parameters.getSupportedPictureSizes());

        view.setCameraSize(previewSize, pictureSize, mHolder);
    }

    /**
     * Picks the size whose height/width is closest to the screen's width/height, as camera sizes
     * are landscape and the screen portrait. Both ratios round to two places: a 1080x1920 screen
     * gives 0.56, and 1920x1080 gives 1080/1920 = 0.5625, rounded 0.56, an exact match that stops
     * the search.
     */
    public Camera.Size getPropSizeForHeight(Camera camera, List<Camera.Size> sizes) {
        // An empty list falls back to the screen size.
        if (sizes.size() == 0) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            return camera.new Size(dm.widthPixels, dm.heightPixels);
        }
        int destSizeWidth = 0;
        int destSizeHeight = 0;

        WindowManager manager = view.getWindowManager();
        Display disp = manager.getDefaultDisplay();
        int windowWidth = disp.getWidth();
        int windowHeight = disp.getHeight();
        double windowAspectRatio = div(windowWidth, windowHeight, 2);
        // Starting this high makes the first size win its first comparison.
        double minInequality = Integer.MAX_VALUE;

        for (Camera.Size curSize : sizes) {
            double inequality = Math.abs(windowAspectRatio -
                    div(curSize.height, curSize.width, 2));
            if (inequality == 0) {
                destSizeWidth = curSize.width;
                destSizeHeight = curSize.height;
                break;
            } else if (inequality < minInequality) {
                destSizeWidth = curSize.width;
                destSizeHeight = curSize.height;
                minInequality = inequality;
            }
        }

        // Null only when the chosen size has zero width or height.
        if (destSizeWidth > 0 && destSizeHeight > 0) {
            return camera.new Size(destSizeWidth, destSizeHeight);
        }
        return null;
    }

    /**
     * 提供精确的除法运算方法div
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 精确位数
     * @return 两个参数的商
     */
    public double div(double v1, double v2, int scale) {
        // Goes through decimal strings so the quotient is rounded half up to scale places; a zero
        // divisor throws ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        byte[] dst = new byte[data.length];
        dst = data.clone();
        // Both names come from the clock, the second with a _scale suffix; if either file cannot
        // be made, nothing is saved and the view is not told.
        File outFile = ImageUtils.createOutFile(mContext, String.valueOf(System.currentTimeMillis()), ".jpg");
        File outScaleFile = ImageUtils.createOutFile(mContext, String.valueOf(System.currentTimeMillis()) + "_scale", ".jpg");
        if (outFile != null && outScaleFile != null) {
            if (null != data) {
                // A failed raw write is only printed; the scaled copy is still made.
                try {
                    FileOutputStream fos = new FileOutputStream(outFile);
                    fos.write(dst);
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Bitmap theBitmap = BitmapFactory.decodeByteArray(dst, 0, dst.length);
            // Fits within 1080x1920: a 4000x3000 picture scales by min(1920/4000, 1080/3000) =
            // 0.36 to 1440x1080.
            Bitmap scaleBitmap = zoomImg(theBitmap, 1080, 1920);
            // A picture that already has the size is returned as it is, and is recycled below.
            if (scaleBitmap != theBitmap) {
                theBitmap.recycle();
            }
            try {
                FileOutputStream fos = new FileOutputStream(outScaleFile);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                fos.write(bos.toByteArray());
                scaleBitmap.recycle();
                fos.close();
                bos.close();
            } catch (IOException e) {
                // Only a failed scaled write is reported, and no preview opens.
                view.onSaveImageFailed(e);
                e.printStackTrace();
                return;
            }
            view.saveImageToFile(outFile, outScaleFile);
        }
    }

    /*
     * 缩放Bitmap满屏
     */
    public Bitmap zoomImg(Bitmap bm, int screenWidth,
                          int screenHight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        int temMax;
        int temMin;
        if (height >= width) {
            temMax = height;
            temMin = width;
        } else {
            temMax = width;
            temMin = height;
        }
        // Maps the long side onto screenHight and the short side onto screenWidth, then takes the
        // smaller factor so both fit and the aspect ratio is kept.
        float scaleLength = (float) screenHight / temMax;
        float scalePhi = (float) screenWidth / temMin;

        float heightScale;
        float widthScale;
        if (scaleLength < scalePhi) {
            heightScale = scaleLength;
            widthScale = scaleLength;
        } else {
            heightScale = scalePhi;
            widthScale = scalePhi;

        }

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // Both factors are equal, so scaling is uniform.
        matrix.postScale(heightScale, widthScale);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                true);
        return newbm;
    }
}
