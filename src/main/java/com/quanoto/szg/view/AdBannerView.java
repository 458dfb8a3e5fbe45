/*
 * Shows a rotating image banner loaded from a given ad URL, and opens a tapped ad's link in
 * H5Activity. Construction inflates the banner layout and installs the click handler. getAd then
 * requests JSON, parses it with Gson into an AdBannerBean, stores its detail list in mBannerAdList
 * and passes the picture URLs to the banner, which draws each one through BannerImageLoader. The
 * click handler and getFirstImage both read mBannerAdList, so they act on whatever the last parsed
 * response held. noAdGone and defaultImg, set through setNoAdGone, decide whether the view is
 * hidden or shows a placeholder when there is no network, no ads or a failed request.
 */
package com.quanoto.szg.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.quanoto.base.base.H5Activity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.ValidateUtils;
import com.quanoto.image.ImageLoader;
import com.quanoto.szg.R;
import com.quanoto.szg.bean.AdBannerBean;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad对广告进行相关操作
 */
public class AdBannerView extends RelativeLayout {
    private static final String TAG = AdBannerView.class.getSimpleName();

    /**
     * Ads from the latest parsed response, in banner order; null until a response arrives, and
     * indexed by banner position in the click handler.
     */
    private List<AdBannerBean.DetailListBean> mBannerAdList;
    private Banner mBanner;
    private Context mContext;
    private OnAdClickListener mOnAdClickListener;
    /**
     * When true (the default), the view collapses when there are no ads; when false, it shows
     * defaultImg or a fallback image instead.
     */
    private boolean noAdGone = true;
    /**
     * Background drawable used when ads cannot be loaded and noAdGone is false; zero until
     * setNoAdGone supplies one.
     */
    private int defaultImg;


    /**
     * Every constructor ends in init, so the banner and click handler exist however the view is
     * created.
     */
    public AdBannerView(Context context) {
        super(context);
        init(context);
    }

    public AdBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 设置广告点击监听
     */
    public void setOnAdClickListener(OnAdClickListener onAdClickListener) {
        mOnAdClickListener = onAdClickListener;
    }

    /**
     * 是否没有数据时隐藏此view，默认隐藏
     */
    public void setNoAdGone(boolean noAdGone, int defaultImg) {
        this.noAdGone = noAdGone;
        this.defaultImg = defaultImg;
        // Visibility is applied at once, so calling this with true after getAd has shown ads hides
        // them again.
        if (noAdGone) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * 初始化相关信息
     */
    private void init(final Context context) {
        mContext = context;
        // Field initializers run before init, so noAdGone is still true here and the view starts
        // hidden until getAd finds ads.
        if (noAdGone) {
            setVisibility(GONE);
        }

        // Inflated without a parent and attached by addView at the end of init.
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.view_ad_banner, null);
        mBanner = view.findViewById(R.id.banner);
        // 指示器样式与位置
        mBanner.setBannerStyle(1);
        mBanner.setIndicatorGravity(6);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Acts only when position falls inside the current list and the ad's redirectUrl
                // starts with "https:" or "http:". Taps on other entries are ignored, including
                // the placeholder shown when the list is empty.
                if (!ValidateUtils.isEmpty(mBannerAdList) && position < mBannerAdList.size()
                        && !TextUtils.isEmpty(mBannerAdList.get(position).redirectUrl)
                        && (mBannerAdList.get(position).redirectUrl.startsWith("https:")
                        || mBannerAdList.get(position).redirectUrl.startsWith("http:"))) {
                    // The optional listener is told before the page opens.
                    if (mOnAdClickListener != null) {
                        mOnAdClickListener.onClick();
                    }

                    // The page gets the ad's link under "url" and its title under "title", and is
                    // started from the context given at construction.
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mBannerAdList.get(position).redirectUrl);
                    bundle.putString("title", mBannerAdList.get(position).title);
                    Intent intent = new Intent(context, H5Activity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        addView(view);
    }

    /**
     * 获取广告商的信息
     *
     * @param adUrl 指定区域的广告商的请求地址
     */
    public void getAd(String adUrl, final OnAdResultListener onAdNullListener) {
        // Without a network, the view is hidden or given the default background right away; the
        // request below is still sent, and its callbacks can change that state again.
        if (!CommonUtils.isNetworkConnected(mContext)) {
            if (noAdGone) {
                this.setVisibility(GONE);
            } else {
                setBackgroundResource(defaultImg);
            }
        }
        HttpManager.getInstance().get(adUrl, null, new NetCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String response) {
                // A null parse result leaves both the view and mBannerAdList unchanged.
                final AdBannerBean adBean = new Gson().fromJson(response, AdBannerBean.class);
                if (adBean != null) {
                    // Auto-play follows the response's slider flag.
                    mBanner.isAutoPlay(adBean.isSlider());
                    // The list is replaced even when it is empty, so later clicks and
                    // getFirstImage see the new state.
                    mBannerAdList = adBean.detailList;
                    if (!ValidateUtils.isEmpty(mBannerAdList)) {
                        // Picture URLs keep the order of mBannerAdList, so a banner position maps
                        // directly to its ad entry.
                        List<String> urlImageList = new ArrayList<>();
                        for (AdBannerBean.DetailListBean bean : mBannerAdList) {
                            urlImageList.add(bean.picUrl);
                        }
                        setVisibility(VISIBLE);
                        mBanner.update(urlImageList);
                        mBanner.setImageLoader(new BannerImageLoader()).start();
                        invalidate();
                        if (onAdNullListener != null) {
                            onAdNullListener.onNonNull();
                        }
                    } else {
                        if (noAdGone) {
                            setVisibility(GONE);
                        } else {
                            // With no ads and noAdGone false, one bundled drawable is shown;
                            // BannerImageLoader draws it through its Integer branch.
                            List<Integer> tmpList = Lists.newArrayList();
                            tmpList.add(R.mipmap.ic_head);
                            mBanner.update(tmpList);
                            mBanner.setImageLoader(new BannerImageLoader()).start();
                            invalidate();
                        }
                        // onNull fires for an empty list whether the view was hidden or given the
                        // placeholder.
                        if (onAdNullListener != null) {
                            onAdNullListener.onNull();
                        }
                    }
                }
            }

            @Override
            public void onSuccess(byte[] responseBody) {

            }

            @Override
            public void onFailure(int statusCode, String response) {
                // A failed request leaves mBannerAdList as it was and calls no OnAdResultListener
                // method.
                if (noAdGone) {
                    AdBannerView.this.setVisibility(GONE);
                } else {
                    AdBannerView.this.setBackgroundResource(defaultImg);
                }
            }
        });
    }

    /**
     * 设置广告自动过渡时间间隔
     */
    public void setAutoInterval(int second) {
        // The argument is in seconds; for example, 3 becomes a 3000 ms delay.
        mBanner.setDelayTime(second * 1000);
    }

    /**
     * 获取bitmap
     */
    public Bitmap getFirstImage() {
        String path;
        Bitmap bitmap = null;
        // Returns null when no ads are loaded; otherwise asks ImageLoader for the first ad's
        // picture by its URL.
        if (mBannerAdList != null && !mBannerAdList.isEmpty()) {
            path = mBannerAdList.get(0).picUrl;
            bitmap = ImageLoader.getInstance(mContext).getBitmap(path);
        }
        return bitmap;
    }

    /**
     * Called just before a tapped ad opens its page.
     */
    public interface OnAdClickListener {
        void onClick();
    }

    /**
     * Reports whether a parsed getAd response held any ads; neither method is called on failure or
     * when the body parses to null.
     */
    public interface OnAdResultListener {
        void onNonNull();

        void onNull();
    }

    /**
     * Strings starting with "http" load from the network with ic_head as placeholder, Integer
     * values load as drawable resources, and any other value leaves the ImageView untouched.
     */
    public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if (!ValidateUtils.isEmpty(path) && path instanceof String && String.valueOf(path).startsWith("http")) {
                ImageLoader.getInstance(context).displayByUrl(imageView, String.valueOf(path), R.mipmap.ic_head, null);
            } else if (path instanceof Integer) {
                ImageLoader.getInstance(context).displayByRes(imageView, (Integer) path, null);
            }
        }
    }
}
