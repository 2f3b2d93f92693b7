/* Stand-in for FileProvider7 (com.zhy.base.fileprovider), which no registry serves: only what this app calls. */
package com.zhy.base.fileprovider;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Gives the Uri under which a file is handed to other apps (the camera).
 */
public class FileProvider7 {

    /**
     * A plain file Uri.
     */
    public static Uri getUriForFile(Context context, File file) {
        return Uri.fromFile(file);
    }
}
