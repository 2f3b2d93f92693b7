/*
 * Runs checkCameraPermission at once when the camera and both storage permissions are held;
 * otherwise it asks the system with request code 2, and the result method runs it only if every
 * permission was granted.
 */
package com.pelvevan.forklift.management.driver.face;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class FRPhotoActivityPermissionsDispatcher {
    private static final int REQUEST_CHECKCAMERAPERMISSION = 2;

    private static final String[] PERMISSION_CHECKCAMERAPERMISSION = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private FRPhotoActivityPermissionsDispatcher() {
    }

    static void checkCameraPermissionWithPermissionCheck(@NonNull FRPhotoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKCAMERAPERMISSION)) {
            target.checkCameraPermission();
        } else {
            // The answer comes back through onRequestPermissionsResult with this code.
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKCAMERAPERMISSION, REQUEST_CHECKCAMERAPERMISSION);
        }

    }

    static void onRequestPermissionsResult(@NonNull FRPhotoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKCAMERAPERMISSION:
                // A denial does nothing, so the preview stays empty until the next resume asks
                // again.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkCameraPermission();
                }
                break;
            default:
                break;
        }
    }
}
