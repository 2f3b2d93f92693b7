/*
 * Drives the optional upload on the photo preview screen. The constructor reads the view's purpose
 * type, context and driver id once and picks an upload helper, or none when upload is disabled.
 * request() then sends the view's scaled file path with the stored token. Results come back
 * through one callback that posts them to the view's handler, so onAddPhotoSuccess and
 * onAddPhotoFailed run on that handler's thread.
 */
package com.pelvevan.forklift.management.driver.face;

import android.os.Handler;

import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BasePresenter;
import com.pelvevan.forklift.utils.BaseS3FileUploadHelper;
import com.pelvevan.forklift.utils.FRPhotoUploadHelper;
import com.pelvevan.forklift.utils.IFileUploadHelper;

public class PhotoPreviewPresenter extends BasePresenter<PhotoPreviewView> {
    private static final String TAG = PhotoPreviewPresenter.class.getSimpleName();
    private static final boolean DEBUG = true;

    private final boolean disableUpload;
    private final BaseS3FileUploadHelper baseS3FileUploadHelper;
    private final IFileUploadHelper.onUploadCallback onUploadCallback;

    /**
     * Uploads are disabled with this constructor, so request() does nothing.
     */
    public PhotoPreviewPresenter(PhotoPreviewView view) {
        this(view, true);
    }

    public PhotoPreviewPresenter(PhotoPreviewView view, boolean disableUpload) {
        attachView(view);
        final int purposeType = view.getPurposeType();
        this.disableUpload = disableUpload;
        // With upload disabled, both the helper and the callback stay null; request() checks the
        // helper and returns.
        if (disableUpload) {
            this.baseS3FileUploadHelper = null;
            this.onUploadCallback = null;
        } else {
            // purpose type 11 uploads a face recognition photo bound to the driver
            this.baseS3FileUploadHelper = purposeType == 11
                    ? new FRPhotoUploadHelper(view.getContent(),
                    view.getDriverId(),
                    purposeType)
                    : BaseS3FileUploadHelper.newInstance(view.getContent(), purposeType);

            // The upload helper may report on another thread, so each result is posted to the
            // view's handler. If the view has no handler, the result is dropped and the view hears
            // nothing.
            this.onUploadCallback = new IFileUploadHelper.onUploadCallback() {
                @Override
                public void onUploadSuccess(final String response) {
                    final Handler handler = view.getHandler();
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.onAddPhotoSuccess(response);
                            }
                        });
                    }
                }

                @Override
                public void onUploadFail(final int errorCode, final String response) {
                    final Handler handler = view.getHandler();
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.onAddPhotoFailed();
                            }
                        });
                    }
                }
            };
        }
    }

    @Override
    public void showLoading() {
        view.showLoading();
    }

    @Override
    public void request() {
        // A null helper means uploads were disabled at construction.
        if (baseS3FileUploadHelper != null) {
            // The token is read on every request rather than at construction, so a token saved
            // later is still used; it may be null if none is stored.
            final String token = FMApplication.getSharedPreferences().getString("token", null);
            baseS3FileUploadHelper.requestUploadFile(view.getScaleFilePath(), token, onUploadCallback);
        }
    }
}
