/*
 * Asks the system for the permissions named in the launching intent's "permissions" extra. It
 * reports the result once to the listener that PermissionsUtil stored, then finishes.
 */
package com.stone.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 申请权限的透明页面, 结果交给 PermissionsUtil 的监听器
 */
public class PermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra("permissions"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // All permissions must be granted, and an empty result counts as denied. Example: {0, 0}
        // grants, {0, -1} denies.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (PermissionsUtil.permissionListener != null) {
            if (granted) {
                PermissionsUtil.permissionListener.permissionGranted(permissions);
            } else {
                PermissionsUtil.permissionListener.permissionDenied(permissions);
            }
            // Clearing the static listener after one call means a later result cannot reach it
            // again, and the listener is no longer referenced from here.
            PermissionsUtil.permissionListener = null;
        }
        // Finishes whether or not a listener was waiting.
        finish();
    }
}
