/*
 * Abstract web page activity built on BaseActivity: its layout holds a WebView, a progress bar and
 * a TitleView, and the WebView is the view wrapped by the placeholder layout. initViewsAndEvents
 * configures WebSettings, exposes a JSInterface to page scripts under the name sbinter, and
 * installs clients that drive the progress bar, title and close button and that handle tel: and
 * WeChat pay links. Subclasses implement loadContent, which runs at startup and on error-view taps
 * only when the network is connected, and can fill the WebView through loadUrl, loadData or
 * postUrl. Back presses walk the WebView history until the page is the intent's url extra or one
 * of its home-page hash variants.
 */
package com.quanoto.base.base;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quanoto.base.R;
import com.quanoto.base.adapter.SerializableHashMap;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.JSInterface;
import com.quanoto.titleview.TitleView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract  class BaseActivityX5WebView extends BaseActivity {

    protected TitleView mTitleView;
    /**
     * Found in isNeedEmpty, which BaseActivity calls before initViewsAndEvents, so these fields
     * are set by the time they are used there.
     */
    protected WebView mWebView;
    // 加载进度条
    public ProgressBar mProgressBar;
    /**
     * Last URL seen by shouldOverrideUrlLoading, including tel: and pay links.
     */
    protected String mCurUrl;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.base_webview;
    }

    @Override
    public boolean isRegisterEventBus() {

        // EventBus is on for every web page activity; BaseActivity unregisters it in onDestroy.
        return true;
    }
    /**
     * Used for view lookup because BaseActivity calls it right after setContentView and binding;
     * it runs twice in onCreate and reassigns the same views.
     */
    @Override
    protected View isNeedEmpty() {
        mWebView = findViewById(R.id.base_webview);
        mProgressBar = findViewById(R.id.base_progressbar);
        mTitleView = findViewById(R.id.title_view);

        return mWebView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViewsAndEvents() {
        mTitleView.showLine();

        WebSettings webSettings = mWebView.getSettings();

        // 启用 JavaScript
        webSettings.setJavaScriptEnabled(true);

        webSettings.setBlockNetworkImage(false);


        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // isNeedLoadCache decides between default caching and always fetching from the network.
        if (isNeedLoadCache())
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        else
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // Wide viewport together with overview mode fits the page width to the screen on load.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);



        // Page scripts reach the JSInterface object as window.sbinter.
        mWebView.addJavascriptInterface(new JSInterface(this), "sbinter");
        mWebView.setWebChromeClient(new WebChromeClient() {




            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and is written straight to the progress bar.
                mProgressBar.setProgress(newProgress);

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Reads view.getTitle rather than the title argument, and only when isNeedTitle is
                // true.
                if (isNeedTitle())
                    mTitleView.setTitleText(view.getTitle());
            }




        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mCurUrl = url;

                // Without a network the no-network error view is shown and the method falls
                // through to return false, so the WebView still handles the URL itself.
                if (!CommonUtils.isNetworkConnected(mContext)) {
                    showNoNetView();
                } else {
                    showNormalConten();

                    // tel: links open the dialer with the number filled in; returning true stops
                    // the WebView from loading them.
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
                        mContext.startActivity(intent);
                        return true;
                    } else if (url.startsWith("weixin://wap/pay")) {
                        // 调用微信客户端
                        try {
                            // WeChat pay links are handed to an app through ACTION_VIEW; if none
                            // can handle them a toast asks for WeChat to be installed and false
                            // gives the URL back to the WebView.
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } catch (ActivityNotFoundException e) {
                            CommonUtils.showToast(mContext, "请安装微信最新版！");
                            return false;
                        }
                    }
                }

                // Every other URL is loaded by the WebView itself.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 开始加载网页时显示进度条
                mProgressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // 结束加载网页时隐藏进度条
                mProgressBar.setVisibility(View.GONE);
                // The close button appears once there is back history; with no history it is only
                // set hidden when already hidden, so a close button that is showing stays showing.
                if (mWebView.canGoBack())
                    mTitleView.setCloseVisible(true);

                else
                    if (!mTitleView.isCloseVisible())
                        mTitleView.setCloseVisible(false);

            }

        });


        // Retry from the error view checks the network first and calls loadContent only when
        // connected.
        this.setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isNetworkConnected(mContext))
                    loadContent();
                else {
                    CommonUtils.showToast(mContext, "网络连接失败,请稍后再试");
                    showNoNetView();
                }
            }
        });
        // The initial load follows the same rule: without a network the error view is shown and
        // loadContent is not called.
        if (!CommonUtils.isNetworkConnected(this))
            showNoNetView();
        else
            loadContent();


    }


    /**
     * Return false to make the WebView bypass its cache on every load.
     */
    protected boolean isNeedLoadCache() {
        return true;
    }

    /**
     * 是否需要 显示标题
     *
     * @return boolean
     */
    public boolean isNeedTitle() {
        return true;
    }


    protected void loadUrl(String url) {
        mWebView.loadUrl(url);
    }


    protected void loadData(String content) {
        // Null base and history URLs: the HTML string is loaded as given, decoded as UTF-8.
        mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    protected void postUrl(String url, String parameter) {
        try {
            // The parameter string is encoded with the platform default charset; any exception,
            // including a null parameter, ends in a load-failed toast.
            mWebView.postUrl(url, parameter.getBytes());
        } catch (Exception e) {
            Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Home when the WebView URL is unknown, or equals the intent's url extra u itself or u
        // followed by "#/", "#/homePage", "/#/" or "/#/homePage"; for example the page u + "/#/"
        // closes the activity, while u + "#/detail" steps back in history.
        boolean isReturnHomePage = false;//判断是否已经返回到首页或当前地址未知
        if (mWebView.getUrl() == null) {
            isReturnHomePage = true;
        } else {
            if (getIntent().getStringExtra("url").equals(mWebView.getUrl()) ||
                    (getIntent().getStringExtra("url") + "#/").equals(mWebView.getUrl()) ||
                    (getIntent().getStringExtra("url") + "#/homePage").equals(mWebView.getUrl()) ||
                    (getIntent().getStringExtra("url") + "/#/").equals(mWebView.getUrl()) ||
                    (getIntent().getStringExtra("url") + "/#/homePage").equals(mWebView.getUrl()))
                isReturnHomePage = true;
        }

        if (isReturnHomePage) {
            super.onBackPressed();
        } else {
            // Otherwise the WebView history is unwound first, and the activity closes only when no
            // history remains.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * 将cookie同步到WebView
     *
     * @param serializableMap SerializableMap
     */

    private void setCookie(SerializableHashMap serializableMap) {

        // A null map, or a map that is null or empty inside, returns without touching the
        // CookieManager.
        if (serializableMap == null) {

            return;
        }
        HashMap<String, String> hashMap = serializableMap.getMap();
        if (hashMap == null || hashMap.size() == 0)
            return;

        // CookieSyncManager is created before CookieManager is used, as older API levels require.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        Iterator<Map.Entry<String, String>> iterator = hashMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // Each entry becomes one "key=value" cookie for the intent's url extra, e.g. key sid
            // and value 42 give "sid=42"; a failing entry is printed and the loop goes on.
            String cookieValue = entry.getKey() + "=" + entry.getValue();

            try {
                cookieManager.setCookie(getIntent().getStringExtra("url"), cookieValue);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        // Cookies are persisted with CookieSyncManager.sync below Lollipop and with
        // CookieManager.flush from Lollipop on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else
            CookieManager.getInstance().flush();


    }

    /**
     * Called from initViewsAndEvents and from the error-view retry, each time only with a network
     * connection.
     */
    protected abstract void loadContent();
}
