/*
 * Shows the user's orders as a paged list in a RecyclerView inside a SmartRefreshLayout, loaded by
 * RvLoadDataManager, which POSTs to the order endpoint and parses OrderBean items. A first page
 * replaces the adapter contents and is cached through SPUtils, and later pages are appended.
 * Without a network connection the cached list is shown instead, or a no-network view if there is
 * no cache. lazyLoad does the first load once, guarded by isFirstIn, and the error view's click
 * resets that flag to retry. The search button and item clicks log an event and open the search or
 * detail screen.
 */
package com.quanoto.szg.biz.order;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.quanoto.base.base.BaseFragment;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.ValidateUtils;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.order.adapter.OrderRvAdapter;
import com.quanoto.szg.biz.order.bean.OrderBean;
import com.quanoto.szg.biz.order.ui.OrderDetailActivity;
import com.quanoto.szg.biz.order.ui.OrderSearchActivity;
import com.quanoto.szg.util.SPUtils;
import com.quanoto.szg.view.RecycleViewDivider;
import com.quanoto.szg.view.RvLoadDataManager;
import com.quanoto.titleview.TitleView;
import com.quanoto.ums.util.UmsUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class OrderFragment extends BaseFragment {

    public static final int PAGE_SIZE = 20;
    @BindView(R.id.title_tv)
    TitleView titleTv;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;

    RvLoadDataManager rvLoadDataManager = new RvLoadDataManager();
    OrderRvAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void init(View view) {
        setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the flag makes lazyLoad take its first-load branch again, so it
                // retries; with false it would only update the status bar.
                isFirstIn = true;
                lazyLoad();
            }
        });
        titleTv.setRightResource(R.mipmap.ic_search, new TitleView.OnBaseRightClickListener() {
            @Override
            public void onClick() {
                UmsUtils.onEvent(getActivity(),"a_shouzhanggui_dd_button_001");
                OrderSearchActivity.startActivity(getActivity());
            }
        });
        String url = "https://api.store.example/samsapi/order";

        // The listener reads the adapter field only when a callback fires, so it relies on adapter
        // being assigned further down in init before any load finishes.
        rvLoadDataManager.setLoadDataUrl(url)
                .post(OrderBean.class)
                .setRvLoadListener(getActivity(), refreshLayout, new RvLoadDataManager.RvLoadDataListener<OrderBean>() {
                    @Override
                    public void onLoadComplete(List<OrderBean> list, boolean isFirstPage) {
                        // A first page clears old rows. If it is null or empty, it shows either
                        // the no-network view or the empty view and returns before addAll. For
                        // example, an online first load with 0 orders ends in showEmptyView.
                        if (isFirstPage) {
                            adapter.clear();
                            if (list == null || list.isEmpty()) {
                                if (!CommonUtils.isNetworkConnected(mContext)) {
                                    showNoNetView();
                                } else {
                                    showEmptyView();
                                }
                                return;
                            }
                            showNormalConten();
                            // Only first pages are cached, so the offline fallback never holds
                            // more than one page.
                            SPUtils.setOrderList(list);
                        }
                        // Pages after the first are appended to the rows already shown.
                        adapter.addAll(list);
                    }

                    @Override
                    public void onLoadFailed(String message) {
                        // A failure while offline falls back to the cached first page. With no
                        // cache it shows the no-network view. A failure while online always shows
                        // the error view and leaves the cache unused.
                        if (!CommonUtils.isNetworkConnected(mContext)) {
                            List<OrderBean> tmpList = SPUtils.getOrderList();
                            if (!ValidateUtils.isEmpty(tmpList)) {
                                // The cached orders replace whatever the adapter already holds.
                                adapter.clear();
                                adapter.addAll(tmpList);
                            } else {
                                showNoNetView();
                            }
                        } else {
                            showErrorView();
                        }
                    }
                });

        recyclerview.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(layoutManager);
        // Adds a vertical divider of size 15 in color_f5f5f5 between rows.
        recyclerview.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 15, getResources().getColor(R.color.color_f5f5f5)));
        adapter = new OrderRvAdapter(getActivity());
        recyclerview.setAdapter(adapter);
        // Position i indexes the adapter's own list, so the order opened is the one shown in that
        // row.
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                UmsUtils.onEvent(getActivity(),"a_shouzhanggui_dd_button_002");
                OrderDetailActivity.startActivity(getActivity(), adapter.getList().get(i));
            }
        });

    }

    @Override
    protected boolean setLoadAlways() {

        return true;
    }

    @Override
    protected View isNeedEmpty() {
        return recyclerview;
    }

    /**
     * Starts true and is cleared by the first lazyLoad, so later lazyLoad calls skip loading until
     * the error click sets it again.
     */
    boolean isFirstIn = true;

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        CommonUtils.setStatusDark(getActivity(), true);
        // This toast shows on every lazyLoad while offline, even when cached orders are then
        // displayed.
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            CommonUtils.showToast(getActivity(), R.string.text_nonet);
        }
        if (isFirstIn) {
            isFirstIn = false;
            if (!CommonUtils.isNetworkConnected(getActivity())) {
                List<OrderBean> tmpList = SPUtils.getOrderList();
                if (!ValidateUtils.isEmpty(tmpList)) {
                    adapter.clear();
                    adapter.addAll(tmpList);
                } else {
                    showNoNetView();
                }
            } else {
                showNormalConten();
                // Starts a refresh on refreshLayout, the layout handed to rvLoadDataManager, so
                // the results arrive through onLoadComplete or onLoadFailed.
                refreshLayout.autoRefresh();
            }
        }
    }
}
