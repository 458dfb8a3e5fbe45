/*
 * Outcome of a permission request: onGranted only when every permission was granted.
 */
package com.quanoto.permission;

public interface RequestPermissionCallback {
    void onGranted();

    void onDenied();
}
