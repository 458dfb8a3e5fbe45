/*
 * Compares a server release against the installed version name, segment by segment as numbers, and
 * calls the listener only when the server version is newer. Downloading is handed to
 * DownloadService through intent extras.
 */
package com.quanoto.apkupdate;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.quanoto.base.util.DeviceUtils;

/**
 * 版本检查与安装包下载
 */
public class ApkUpdateTool {

    private final Context context;

    private ApkUpdateTool(Context context) {
        this.context = context;
    }

    public static ApkUpdateTool getInstance(Context context) {
        return new ApkUpdateTool(context);
    }

    /**
     * 服务端版本比已安装版本新时回调 onCanUpdate，否则按 showToast 提示已是最新版本
     */
    public void execute(UpdateInfo updateInfo, boolean showToast, OnUpdateListener listener) {
        // Only a strictly greater server version counts: 2.0 against 2.0.0 compares equal and goes
        // to the toast branch.
        if (compareVersion(updateInfo.versionName, DeviceUtils.getAppVersionName(context)) > 0) {
            if (listener != null)
                listener.onCanUpdate(updateInfo);
        } else if (showToast) {
            Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 按点分段逐段比较数字，如 3.10.0 > 3.9.1；缺的段按 0
     */
    static int compareVersion(String a, String b) {
        String[] left = a == null ? new String[0] : a.trim().split("\\.");
        String[] right = b == null ? new String[0] : b.trim().split("\\.");
        // Runs to the longer length with missing segments read as 0, and the first unequal pair
        // decides; for example, 3.10.0 against 3.9.1 stops at 10 against 9.
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int diff = Integer.compare(part(left, i), part(right, i));
            if (diff != 0)
                return diff;
        }
        return 0;
    }

    private static int part(String[] parts, int index) {
        if (index >= parts.length)
            return 0;
        // Keeps only the leading digits: 2-beta gives 2, and rc1 gives an empty string and so 0. A
        // null version never reaches here because it already became an empty array.
        String digits = parts[index].replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * 启动下载服务，下载完成后打开安装界面
     */
    public static void intentService(Context context, String url, String name) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.EXTRA_URL, url);
        intent.putExtra(DownloadService.EXTRA_NAME, name);
        context.startService(intent);
    }
}
