package com.stone.permission;

/**
 * Callback for one permission request. One of the two methods reports the outcome.
 */
public interface PermissionListener {
    void permissionGranted(String[] permissions);

    void permissionDenied(String[] permissions);
}
