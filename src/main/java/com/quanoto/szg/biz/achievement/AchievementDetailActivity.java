/*
 * Shows the order rows for one product and the sales account in the passed bean as a paged list.
 * The caller supplies the summary bean, the product id and the time-range event. A list header
 * shows the bean's count, name and account. Pull-to-refresh restarts at page 1 and load-more
 * advances pageNo. Both go through getDetail, as do loadData and the error retry, and each call
 * posts for one page of 20 rows and appends it.
 */
package com.quanoto.szg.biz.achievement;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.TimeUtils;
import com.quanoto.szg.MyApplication;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.achievement.adapter.AchievementDetailLvAdapter;
import com.quanoto.szg.biz.achievement.bean.AchievementDetailBean;
import com.quanoto.szg.biz.achievement.bean.AchievementSoldDetailBean;
import com.quanoto.szg.biz.achievement.event.AchievementEvent;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.util.ParseUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Description:商品的销售明细页面<p>
 */

public class AchievementDetailActivity extends BaseActivity {

    private static final String INTENT_BEAN = "intent_bean";
    private static final String INTENT_PROID = "intent_proId";
    private static final String INTENT_EVENT = "intent_event";

    /**
     * Rows per page; a page shorter than this is treated as the last one.
     */
    private static final int PAGE_SIZE = 20;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerview)
    ListView mRecyclerview;

    /**
     * These header views are looked up by hand in initHeaderView, because they live in the list
     * header rather than in the bound layout.
     */
    TextView mTvTopCount;
    TextView mTvTopName;
    TextView mTvTopPhone;

    private AchievementDetailLvAdapter mDetailAdapter;
    /**
     * 1-based page index, sent in the request path.
     */
    private int pageNo = 1;

    private AchievementSoldDetailBean bean;
    private String proId;
    private AchievementEvent event;

    @Override
    protected View isNeedEmpty() {
        return mRefreshLayout;
    }

    /**
     * All three values are needed: getMap reads fields of both the bean and the event on every
     * request.
     */
    public static void startActivity(Activity activity, AchievementSoldDetailBean achievementBean, String productId, AchievementEvent event) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_BEAN, achievementBean);
        bundle.putString(INTENT_PROID, productId);
        bundle.putSerializable(INTENT_EVENT, event);
        CommonUtils.startAct(activity, AchievementDetailActivity.class, bundle, false);
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_achievement_detail;
    }

    @Override
    public void initViewsAndEvents() {
        setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        bean = (AchievementSoldDetailBean) getIntent().getSerializableExtra(INTENT_BEAN);
        proId = getIntent().getStringExtra(INTENT_PROID);
        event = (AchievementEvent) getIntent().getSerializableExtra(INTENT_EVENT);

        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        mRecyclerview.addHeaderView(initHeaderView());
        mRecyclerview.setAdapter(mDetailAdapter = new AchievementDetailLvAdapter(this));

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh always restarts from the first page.
                pageNo = 1;
                getDetail();
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more requests the next page, and its rows are appended.
                pageNo++;
                getDetail();
            }
        });

        // The header is filled only when a bean was passed in.
        if (null != bean) {
            mTvTopCount.setText(String.valueOf(bean.count));
            mTvTopName.setText(bean.getSaleSmanName());
            mTvTopPhone.setText(bean.saleSmanAcc);
        }
    }

    private View initHeaderView() {
        View headerView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.view_achievement_detail_top, null);

        mTvTopCount = headerView.findViewById(R.id.tv_top_count);
        mTvTopName = headerView.findViewById(R.id.tv_top_name);
        mTvTopPhone = headerView.findViewById(R.id.tv_top_phone);

        return headerView;
    }

    @Override
    public void loadData() {
        getDetail();
    }

    /**
     * 获取详情
     */
    private void getDetail() {
        if (!CommonUtils.isNetworkConnected(this)) {
            CommonUtils.showToast(this, R.string.text_nonet);
            // Stops both spinners so that a refresh or load-more started offline does not keep
            // running.
            if (mRefreshLayout != null) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }

            showNoNetView();
            return;
        }else{
            showNormalConten();
        }

        Map<String, String> headerMap = getMap();
        // Page and size go in the path, so page 3 posts to .../saleSmanOrder/3/20, with the field
        // map from getMap passed alongside.
        HttpManager.getInstance().post("https://api.pay-service.example/samsapi/agent/saleSmanOrder/" + pageNo + "/" + PAGE_SIZE, headerMap, new NetCallback() {
            @Override
            public void onSuccess(String response) {
                List<AchievementDetailBean> beans = ParseUtils.parseArrayByFastJson(response, AchievementDetailBean.class);
                // A failed parse is handled as an empty page.
                if (beans == null) {
                    beans = Lists.newArrayList();
                }
                // Only the first page replaces the list and can show the empty state; later pages
                // just append.
                if (pageNo == 1) {
                    mDetailAdapter.clear();
                    if (beans.isEmpty()) {
                        showEmptyView();
                    }
                }
                mDetailAdapter.addAll(beans);

                // A short page, for example 13 rows, ends paging; a full page of 20 re-enables
                // load-more.
                if (beans.size() < PAGE_SIZE) {
                    mRefreshLayout.finishLoadmoreWithNoMoreData();
                } else {
                    mRefreshLayout.resetNoMoreData();
                }
            }

            @Override
            public void onFailure(int code, String response) {
                showErrorView();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, stopping both indicators.
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onSuccess(byte[] responseBody) {
            }
        });
    }

    /**
     * 获取发送的参数
     */
    private Map<String, String> getMap() {
        // Builds the request fields from the product id, the bean's account and the event's type
        // and range, so bean and event must be non-null here. Both range ends are sent as
        // yyyy-MM-dd days, which drops the time of day.
        HashMap<String, String> map = Maps.newHashMap();
        map.put("proId", proId);
        map.put("saleSmanAcc", bean.saleSmanAcc);
        map.put("dateEnum", event.type);
        //时间转换
        map.put("dateStart", TimeUtils.long2Format(event.startTime, "yyyy-MM-dd"));
        map.put("dateEnd", TimeUtils.long2Format(event.endTime, "yyyy-MM-dd"));
        return map;
    }
}
