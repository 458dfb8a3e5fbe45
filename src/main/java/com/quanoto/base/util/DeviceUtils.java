/*
 * Reads app and device identity: the installed version name, a per-install random id kept in
 * SharedPreferences, and the build model and OS release.
 */
package com.quanoto.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtils {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty result compares as version 0 in ApkUpdateTool.compareVersion.
            return "";
        }
    }

    /**
     * 设备唯一标识：首次生成后保存，之后不变
     */
    public static String getUniqueId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = sp.getString("uniqueId", null);
        if (id == null) {
            // A random UUID without dashes, 32 hex characters long, which persists until app data
            // is cleared.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uniqueId", id).apply();
        }
        return id;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
