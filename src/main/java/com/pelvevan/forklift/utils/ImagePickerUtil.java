package com.pelvevan.forklift.utils;

import android.content.Intent;
import android.provider.MediaStore;

public class ImagePickerUtil {

    /**
     * Intent that lets the user pick one image from the album; the result's data is its Uri.
     */
    public static Intent chooseImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }
}
