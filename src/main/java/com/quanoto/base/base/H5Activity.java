/*
 * Web page screen: open passes the title and url as extras, and loadContent shows the title if one
 * was given and then loads the url.
 */
package com.quanoto.base.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 网页：标题与地址由 intent 的 "title"、"url" 传入
 */
public class H5Activity extends BaseActivityX5WebView {

    public static void open(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, H5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    public boolean isNeedTitle() {
        // True exactly when the title extra is missing or empty.
        return TextUtils.isEmpty(getIntent().getStringExtra("title"));
    }

    @Override
    protected void loadContent() {
        // The url is loaded whether or not a title was set.
        if (!isNeedTitle())
            mTitleView.setTitleText(getIntent().getStringExtra("title"));
        loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void loadData() {
    }
}
