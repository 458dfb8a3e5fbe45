/*
 * Asks for runtime permissions and reports the outcome to a callback. perform answers at once when
 * every permission is already held. Otherwise it parks the callback in a static map under a fresh
 * request code and asks the system. The Activity must forward its permission result to
 * handleCallback, which finds the callback by that code.
 */
package com.quanoto.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * 运行时权限：已授权直接回调 onGranted，否则申请，结果经 handleCallback 回调
 */
public class PermissionManager {

    private static final SparseArray<RequestPermissionCallback> callbacks = new SparseArray<>();
    private static int nextRequestCode = 1;
    private final String[] permissions;

    private PermissionManager(String[] permissions) {
        this.permissions = permissions;
    }

    public static PermissionManager with(String... permissions) {
        return new PermissionManager(permissions);
    }

    public void perform(Activity activity, RequestPermissionCallback callback) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted();
            return;
        }
        // Codes are masked to 0..255, so the 256th request reuses code 0, and put replaces any
        // callback still stored under it.
        int requestCode = nextRequestCode++ & 0xff;
        callbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void handleCallback(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        RequestPermissionCallback callback = callbacks.get(requestCode);
        if (callback == null)
            return;
        // The callback is removed before it is called, so a repeated result for the same code is
        // ignored. Empty grantResults, as when the request is interrupted, count as denied.
        callbacks.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted)
            callback.onGranted();
        else
            callback.onDenied();
    }
}
