/*
 * Holds the Activity given at construction for use by the bridge.
 */
package com.quanoto.base.util;

import android.app.Activity;

/**
 * 网页调用原生的桥，以 "sbinter" 注入 WebView
 */
public class JSInterface {

    private final Activity activity;

    public JSInterface(Activity activity) {
        this.activity = activity;
    }
}
