/*
 * Builds an Intent for the system crop action that crops the image at one Uri to 200 by 200 and
 * writes the result to another Uri; the caller must start it and read the output.
 */
package com.pelvevan.forklift.common;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class CropPhoto {
    private static final String TAG = CropPhoto.class.getSimpleName();

    private Uri inputUri;

    private Uri outputUri;

    public CropPhoto(Uri inputUri, Uri outputUri) {
        this.inputUri = inputUri;
        this.outputUri = outputUri;
    }

    public static Intent cropPhoto(Uri inputUri, Uri outputUri) {
        Intent cropPhotoIntent = new Intent("com.android.camera.action.CROP");
        cropPhotoIntent.putExtra("outputX", 200); // 输出图片大小
        cropPhotoIntent.putExtra("outputY", 200);
        cropPhotoIntent.setDataAndType(inputUri, "image/*");
        // Lets the cropping activity read inputUri even when it is a content Uri that the activity
        // has no permission of its own to open.
        cropPhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropPhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        return cropPhotoIntent;
    }
}
