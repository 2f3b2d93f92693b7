/*
 * Inputs and callbacks the photo preview screen supplies to its presenter: file path, purpose
 * type, driver id, context and upload outcome.
 */
package com.pelvevan.forklift.management.driver.face;

import android.content.Context;

import com.pelvevan.forklift.base.BaseView;

public interface PhotoPreviewView extends BaseView {
    String getScaleFilePath();

    int getPurposeType();

    String getDriverId();

    Context getContent();

    void onAddPhotoSuccess(String photoNumbers);

    void onAddPhotoFailed();
}
