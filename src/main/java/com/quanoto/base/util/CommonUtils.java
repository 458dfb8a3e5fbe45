/*
 * Static helpers for toasts, connectivity checks, activity launching, double-click filtering,
 * status bar icon color, dialing, the soft keyboard and screen size. Only isFastDoubleClick holds
 * state, a single timestamp shared by every caller.
 */
package com.quanoto.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * 常用工具
 */
public class CommonUtils {

    private static long lastClickTime;

    public static void showToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg))
            return;
        // The application context lets the toast outlive the calling activity.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        if (context == null)
            return;
        // Resolves the string and then reuses the text overload, so an empty resource string shows
        // nothing.
        showToast(context, context.getString(resId));
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null)
            return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // False when there is no connectivity service, no active network, or an active network
        // that is not connected.
        return info != null && info.isConnected();
    }

    /**
     * 启动 activity，bundle 作为 intent 的 extras
     *
     * @param isFinish 是否结束当前 activity
     */
    public static void startAct(Activity activity, Class<?> cls, Bundle bundle, boolean isFinish) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        activity.startActivity(intent);
        // The calling activity is finished only after the new one has been started.
        if (isFinish)
            activity.finish();
    }

    /**
     * 500ms 内的第二次点击算作快速重复点击
     */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        // Calls at 1000, 1300 and 1700 ms return false, true and true, because each call moves the
        // reference time even when it reports a fast click. The first call ever returns false,
        // since lastClickTime starts at 0.
        boolean isFast = lastClickTime > 0 && time - lastClickTime < 500;
        lastClickTime = time;
        return isFast;
    }

    /**
     * 状态栏文字是否为深色
     */
    public static void setStatusDark(Activity activity, boolean dark) {
        if (activity == null)
            return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // LIGHT_STATUS_BAR requests dark status bar icons; the other system UI flags are kept by
        // editing the current value.
        if (dark)
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        else
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void doDial(Activity activity, String phone) {
        if (TextUtils.isEmpty(phone))
            return;
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void openSoftKeyBoard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
