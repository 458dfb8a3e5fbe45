/*
 * Lists the logged-in salesman's own order details for one product, fetched 20 per page. The
 * product and a date-range event arrive in the fragment arguments. Pull-to-refresh, the error view
 * and date-range events all restart at page 1 through lazyLoad, while load-more advances pageNo.
 * getDetail's callback then replaces or appends rows and turns load-more off once a short page
 * arrives.
 */
package com.quanoto.szg.biz.achievement.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Maps;
import com.quanoto.base.base.BaseFragment;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.EventBusCenter;
import com.quanoto.base.util.TimeUtils;
import com.quanoto.szg.MyApplication;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.achievement.AchievementActivity;
import com.quanoto.szg.biz.achievement.adapter.AchievementDetailAdapter;
import com.quanoto.szg.biz.achievement.bean.AchievementDetailBean;
import com.quanoto.szg.biz.achievement.bean.AchievementProBean;
import com.quanoto.szg.biz.achievement.event.AchievementEvent;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.util.ParseUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

import butterknife.BindView;

/**
 * Description: 业务员的产品成果：自己在时间范围内的兑换明细，按年分组、分页
 */
public class AchievementSalesManFragment extends BaseFragment {

    /**
     * Sent in the request path and also used to spot the last page: fewer rows than this means
     * there is no more data.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private AchievementDetailAdapter adapter;
    private AchievementProBean achievementBean;
    private AchievementEvent achievementEvent;
    /**
     * One-based. lazyLoad resets it to 1, and load-more bumps it before getDetail, which reads it
     * to build the request and again when the response arrives.
     */
    private int pageNo = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_achievement_salesman;
    }

    @Override
    protected View isNeedEmpty() {
        return refresh;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both arguments are required. The event object is later updated in place by date-range
        // events.
        achievementBean = (AchievementProBean) getArguments().getSerializable(AchievementFragment.PRO);
        achievementEvent = (AchievementEvent) getArguments().getSerializable(AchievementFragment.EVENT);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void init(View rootView) {
        setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lazyLoad();
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                lazyLoad();
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented first, because getDetail builds its path from pageNo.
                pageNo++;
                getDetail();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter = new AchievementDetailAdapter(mContext));
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void onEventMainThread(EventBusCenter info) {
        // Only events carrying the activity's code count. The range is copied into the held event
        // rather than replacing it, so getMap picks it up. Only the fragment the user can see
        // reloads now; the others keep the range for their next load.
        if (info != null && info.getEvenCode() == AchievementActivity.EVENT_CODE) {
            AchievementEvent event = (AchievementEvent) info.getData();
            achievementEvent.startTime = event.startTime;
            achievementEvent.endTime = event.endTime;
            achievementEvent.type = event.type;
            if (getUserVisibleHint()) {
                lazyLoad();
            }
        }
    }

    @Override
    protected boolean setLoadAlways() {
        return true;
    }

    @Override
    protected void lazyLoad() {
        // When offline, the no-network view is shown and nothing is requested.
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            showNoNetView();
            return;
        }
        showNormalConten();
        pageNo = 1;
        getDetail();
    }

    /**
     * 获取自己的兑换明细
     */
    private void getDetail() {
        // The path ends with page and size, so page 3 requests the segment 3/20.
        HttpManager.getInstance().post("https://api.pay-service.example/samsapi/agent/saleSmanOrder/" + pageNo + "/" + PAGE_SIZE, getMap(), new NetCallback() {
            @Override
            public void onSuccess(String response) {
                List<AchievementDetailBean> beans = ParseUtils.parseArrayByFastJson(response, AchievementDetailBean.class);
                // On page 1 the old rows are cleared, so a refresh replaces the list, and an empty
                // first page shows the empty view. Later pages only append.
                if (pageNo == 1) {
                    adapter.clear();
                    if (beans.isEmpty()) {
                        showEmptyView();
                    }
                }
                adapter.addAll(beans);
                // A short page ends paging. A full one re-enables load-more, which matters when a
                // refresh follows an earlier end. With 45 records the pages return 20, 20 and 5,
                // and the third stops load-more.
                if (beans.size() < PAGE_SIZE) {
                    refresh.finishLoadmoreWithNoMoreData();
                } else {
                    refresh.resetNoMoreData();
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
                // Ends whichever of refresh or load-more is running. The null check covers a
                // response that arrives after the bound view has been cleared.
                if (refresh != null) {
                    refresh.finishRefresh();
                    refresh.finishLoadmore();
                }
            }

            @Override
            public void onSuccess(byte[] responseBody) {
            }
        });
    }

    private Map<String, String> getMap() {
        Map<String, String> map = Maps.newHashMap();
        map.put("proId", achievementBean.proId);
        // Requires a logged-in user, whose mobile number identifies the salesman.
        map.put("saleSmanAcc", MyApplication.getInstance().getUserInfo().mobile);
        map.put("dateEnum", achievementEvent.type);
        map.put("dateStart", TimeUtils.long2Format(achievementEvent.startTime, "yyyy-MM-dd"));
        map.put("dateEnd", TimeUtils.long2Format(achievementEvent.endTime, "yyyy-MM-dd"));
        return map;
    }
}
