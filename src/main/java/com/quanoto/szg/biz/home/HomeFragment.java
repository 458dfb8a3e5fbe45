/*
 * Builds the home screen: two ad banners, two product counts and up to three achievement rows,
 * with pull-to-refresh reloading all of it. init wires the banner and refresh listeners, requests
 * both ads and draws the empty state at once. lazyLoad sends two requests: one fills the count
 * labels, and the other replaces beans and calls refresh to rebuild the rows. beans is the state
 * shared by the list callbacks, refresh and the row click listeners. The refresh spinner is
 * stopped only by the offline branch and the list request's success and failure callbacks, not by
 * the ad or count requests.
 */
package com.quanoto.szg.biz.home;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.quanoto.base.base.BaseFragment;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.szg.MyApplication;
import com.quanoto.szg.R;
import com.quanoto.szg.bean.DelegateBean;
import com.quanoto.szg.biz.achievement.AchievementActivity;
import com.quanoto.szg.biz.achievement.bean.AchievementBean;
import com.quanoto.szg.biz.home.view.AchievementBdView;
import com.quanoto.szg.biz.home.view.AchievementView;
import com.quanoto.szg.biz.product.ProductListActivity;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.http.api.API;
import com.quanoto.szg.util.ParseUtils;
import com.quanoto.szg.util.Utils;
import com.quanoto.szg.view.AdBannerView;
import com.quanoto.ums.util.UmsUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

public class HomeFragment extends BaseFragment {
    @BindView(R.id.ad_container)
    CardView mAdContainer;
    @BindView(R.id.ad_banner_top)
    AdBannerView mAdBannerViewTop;
    @BindView(R.id.ad_banner_bottom)
    AdBannerView mAdBannerViewBottom;
    @BindView(R.id.achievement_layout)
    LinearLayout achievementLayout;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.delegate)
    TextView delegate;
    @BindView(R.id.un_delegate)
    TextView unDelegate;
    @BindView(R.id.more_tv)
    TextView moreTv;
    @BindView(R.id.empty_tv)
    TextView emptyTv;

    /**
     * Last parsed achievement list, read by refresh and by the row click listeners. Every
     * assignment path swaps a null parse result or a failure for an empty list, so refresh can
     * call isEmpty without a null check.
     */
    List<AchievementBean> beans = Lists.newArrayList();
    /**
     * Replaced by each parse result and may become null after bad JSON, which is why the success
     * callback checks it before use.
     */
    DelegateBean delegateBean = new DelegateBean();

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void init(View rootView) {
        mAdBannerViewTop.setNoAdGone(false, R.mipmap.ic_head);
        // A bottom banner click here only records an analytics event.
        mAdBannerViewBottom.setOnAdClickListener(new AdBannerView.OnAdClickListener() {
            @Override
            public void onClick() {
                UmsUtils.onEvent(getActivity(), "a_shouzhanggui_index_button_003");
            }
        });
        // Ads are requested once here; the refresh listener below asks for them again on every
        // pull.
        getAdTop();
        getAdBottom();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getAdTop();
                getAdBottom();
                // lazyLoad is what ends the pull; the spinner stops when the list request
                // completes or when the device is found offline.
                lazyLoad();
            }
        });
        // Starting from an empty list lets refresh show empty_tv straight away, until the first
        // list response arrives.
        beans = Lists.newArrayList();
        refresh();
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            CommonUtils.showToast(getActivity(), R.string.text_nonet);
        }
    }

    private void getAdBottom() {
        // onNull hides the whole card and onNonNull shows it, so an empty bottom slot takes up no
        // space.
        mAdBannerViewBottom.getAd(API.BASE.AD + "SAMS-ADVER", new AdBannerView.OnAdResultListener() {
            @Override
            public void onNull() {
                mAdContainer.setVisibility(View.GONE);
            }

            @Override
            public void onNonNull() {
                mAdContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getAdTop() {
        // No result listener is passed, so the top banner's outcome never changes any container's
        // visibility.
        mAdBannerViewTop.getAd(API.BASE.AD + "SAMS-BG-IMG", null);
    }

    @Override
    protected boolean setLoadAlways() {
        return true;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        CommonUtils.setStatusDark(getActivity(), false);
        // Offline, no request is sent and the rows already shown stay as they are. The spinner is
        // stopped here so a pull does not hang.
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            CommonUtils.showToast(getActivity(), R.string.text_nonet);
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
        } else {
            // Count request. Its failure callback is empty, so on error both labels keep their
            // previous text.
            HttpManager.getInstance().get("https://api.vendor.example/samsapi/agent/agentProNumber", null, new NetCallback() {
                @Override
                public void onSuccess(String response) {
                    delegateBean =
                            ParseUtils.parseObjectByGson(response, DelegateBean.class);
                    if (delegateBean != null) {
                        // For example, achieveNum 5 gives "5" followed by the fixed suffix, and
                        // Utils.getDiffSizeText turns that into the text set on the label.
                        String delegateStr = String.format("%d款", delegateBean.achieveNum);
                        delegate.setText(Utils.getDiffSizeText(getActivity(), delegateStr));
                        String unDelegateStr = String.format("%d款", delegateBean.surplusNum);
                        unDelegate.setText(Utils.getDiffSizeText(getActivity(), unDelegateStr));
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {

                }

                @Override
                public void onSuccess(byte[] binaryData) {

                }
            });
            // The map is empty, so the list request carries no query parameters.
            HashMap<String, String> map = Maps.newHashMap();
            HttpManager.getInstance().get("https://api.vendor.example/samsapi/agent/proSale", map,
                    new NetCallback() {
                        @Override
                        public void onSuccess(String response) {
                            refreshLayout.finishRefresh();
                            beans =
                                    ParseUtils.parseArrayByFastJson(response, AchievementBean.class);
                            // A response that fails to parse is treated as an empty list, so the
                            // screen shows empty_tv instead of throwing.
                            if (beans == null) {
                                beans = Lists.newArrayList();
                            }
                            refresh();
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        // On failure the rows are cleared and the empty state is shown, instead of
                        // keeping the old rows.
                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                            }
                            beans = Lists.newArrayList();
                            refresh();
                        }

                        @Override
                        public void onSuccess(byte[] binaryData) {

                        }
                    });
        }
    }

    /**
     * Rebuilds the rows from scratch on every call. An empty list shows only empty_tv. more_tv is
     * visible only when there are more than three beans.
     */
    private void refresh() {
        achievementLayout.removeAllViews();
        if (beans.isEmpty()) {
            moreTv.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
        } else {
            emptyTv.setVisibility(View.GONE);
            if (beans.size() > 3) {
                moreTv.setVisibility(View.VISIBLE);
            } else {
                moreTv.setVisibility(View.GONE);
            }
            // at most three entries are shown on the home page
            final int size = (beans.size() > 3 ? 3 : beans.size());
            for (int i = 0; i < size; i++) {
                AchievementView view;
                // The row class depends on the app's salesman flag; salesmen get
                // AchievementBdView, which fills only an icon and a product name.
                if (!MyApplication.getInstance().isSalesMan()) {
                    view = new AchievementView(getActivity());
                } else {
                    view = new AchievementBdView(getActivity());
                }
                // The 10 is a raw pixel margin, not dp.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 10, 0, 10);
                view.setLayoutParams(params);
                view.setAchiveMent(beans.get(i));
                // i is copied so the listener can capture it. The bean is looked up in beans only
                // at click time, and its producId is passed on.
                final int index = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AchievementActivity.startActivity(getActivity(),
                                beans.get(index).producId);
                    }
                });
                // Inserting at position i after removeAllViews keeps the rows in list order.
                achievementLayout.addView(view, i);
            }
        }
    }

    /**
     * today and more_tv both open AchievementActivity with a null product id, while a row click
     * passes that row's producId. product_tv and constraintLayout open the product list. Each
     * branch records its analytics event before navigating.
     */
    @OnClick({R.id.today, R.id.more_tv, R.id.product_tv, R.id.constraintLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.today:
            case R.id.more_tv:
                UmsUtils.onEvent(getActivity(), "a_shouzhanggui_index_button_001");
                AchievementActivity.startActivity(getActivity(), null);
                break;
            case R.id.product_tv:
            case R.id.constraintLayout:
                UmsUtils.onEvent(getActivity(), "a_shouzhanggui_index_button_002");
                CommonUtils.startAct(getActivity(), ProductListActivity.class, null, false);
                break;
        }
    }
}
