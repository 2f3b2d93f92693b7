/*
 * Runs DriverListPresenterActivity.checkCameraPermission only when camera, read storage and write
 * storage permissions are all held. If they are, it calls it at once; otherwise it requests them
 * with request code 1. onRequestPermissionsResult calls it after that request comes back with
 * every result granted.
 */
package com.pelvevan.forklift.management.driver;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class DriverListPresenterActivityPermissionsDispatcher {
  private static final String[] PERMISSION_CHECKCAMERAPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_CHECKCAMERAPERMISSION = 1;

  private DriverListPresenterActivityPermissionsDispatcher() {
  }

  static void checkCameraPermissionWithPermissionCheck(@NonNull DriverListPresenterActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKCAMERAPERMISSION)) {
      target.checkCameraPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CHECKCAMERAPERMISSION, REQUEST_CHECKCAMERAPERMISSION);
    }
  }

  static void onRequestPermissionsResult(@NonNull DriverListPresenterActivity target,
      int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHECKCAMERAPERMISSION:
      // On any denial nothing happens, and other request codes are ignored.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.checkCameraPermission();
      }
      break;
      default:
      break;
    }
  }
}
