/*
 * Checks and requests runtime permissions. Permissions already held are answered at once.
 * Otherwise the listener is kept in a static field and PermissionActivity is started to ask; that
 * activity later calls the listener and clears the field.
 */
package com.stone.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class PermissionsUtil {

    /**
     * Holds only one pending request. A new request before the earlier one finishes replaces it,
     * and the earlier listener is then never called.
     */
    static PermissionListener permissionListener;

    public static boolean hasPermissionStorage(Context context) {
        return hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            // Returns false on the first missing permission. An empty list counts as all held.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** 已有权限时立即回调, 否则通过 PermissionActivity 向用户申请 */
    public static void requestPermission(Context context, PermissionListener listener, String... permissions) {
        if (hasPermission(context, permissions)) {
            // The grant is reported synchronously on the caller's thread, before requestPermission
            // returns.
            listener.permissionGranted(permissions);
            return;
        }
        permissionListener = listener;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("permissions", permissions);
        // NEW_TASK lets a non-activity context, such as the application, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
