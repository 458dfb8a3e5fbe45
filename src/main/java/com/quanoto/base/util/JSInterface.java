package com.quanoto.base.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 网页调用原生的桥 (sbinter)
 */
public class JSInterface {

    private final Activity activity;

    public JSInterface(Activity activity) {
        this.activity = activity;
    }

    /**
     * 网页关闭当前页面
     */
    @JavascriptInterface
    public void close() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
