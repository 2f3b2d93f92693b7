/*
 * Runs DriverEditActivity.checkCameraPermission only once the camera permission and both external
 * storage permissions are granted, and asks the user for them otherwise. The activity has to
 * forward its permission result to onRequestPermissionsResult. That method matches request code 0
 * and calls checkCameraPermission only if verifyPermissions accepts the grant results. Any other
 * request code, or a rejected result, does nothing.
 */
package com.pelvevan.forklift.management.driver;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class DriverEditActivityPermissionsDispatcher {
  private static final int REQUEST_CHECKCAMERAPERMISSION = 0;

  private static final String[] PERMISSION_CHECKCAMERAPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private DriverEditActivityPermissionsDispatcher() {
  }

  static void checkCameraPermissionWithPermissionCheck(@NonNull DriverEditActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKCAMERAPERMISSION)) {
      target.checkCameraPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CHECKCAMERAPERMISSION, REQUEST_CHECKCAMERAPERMISSION);
    }
  }

  static void onRequestPermissionsResult(@NonNull DriverEditActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHECKCAMERAPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.checkCameraPermission();
        }
        break;
      default:
        break;
    }
  }
}
