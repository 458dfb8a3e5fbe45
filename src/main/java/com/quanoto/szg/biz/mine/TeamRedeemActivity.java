/*
 * Shows the redeem codes of one team member, who is passed in as a SaleManBean, with a filter
 * chosen from the title bar and two bottom buttons that open code selection. RvLoadDataManager
 * handles the loading. It is given the URL, a params map built from mType and the member's userId,
 * and a listener that fills the adapter. Changing the filter goes out to RedeemPickerActivity and
 * comes back through onActivityResult, which rebuilds the params and calls loadData to restart the
 * refresh. After each load, changeBottomTextStatus enables the transfer button only when a listed
 * code has isNoExchange true.
 */
package com.quanoto.szg.biz.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.szg.R;
import com.quanoto.szg.bean.SaleManBean;
import com.quanoto.szg.biz.mine.adapter.TeamRedeemAdapter;
import com.quanoto.szg.biz.product.RedeemPickerActivity;
import com.quanoto.szg.biz.product.bean.RedeemBean;
import com.quanoto.szg.biz.product.ui.SelectRedeemActivity;
import com.quanoto.szg.view.RecycleViewDivider;
import com.quanoto.szg.view.RvLoadDataManager;
import com.quanoto.titleview.TitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.List;
import java.util.Map;

/**
 * 团队的兑换码列表
 */

public class TeamRedeemActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TitleView titleTv;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.trans_redeem_tv)
    TextView transRedeemTv;

    private static final String INTENT_BEAN = "intent_bean";
    /**
     * Runs the request cycle for the list. Its params have to be set again whenever mType changes,
     * because getMap builds a fresh map each time.
     */
    RvLoadDataManager rvLoadDataManager = new RvLoadDataManager();
    TeamRedeemAdapter adapter;
    /**
     * Background colors for the transfer button when it is enabled and when it is disabled.
     */
    @BindColor(R.color.color_F5A623)
    int selectColor;
    @BindColor(R.color.color_dbdbdb)
    int unSelectColor;

    private SaleManBean saleManBean;
    /**
     * Current filter key. It starts as ALL and is replaced by the picker result.
     */
    private String mType = "ALL";

    /**
     * The bean travels through the intent as a Serializable extra and is read back in
     * initViewsAndEvents.
     */
    public static void startActivity(Activity activity, SaleManBean saleManBean) {
        Intent intent = new Intent(activity, TeamRedeemActivity.class);
        intent.putExtra(INTENT_BEAN, saleManBean);
        activity.startActivity(intent);

    }

    @Override
    protected View isNeedEmpty() {
        return refresh;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_team_redeem;
    }

    @Override
    public void initViewsAndEvents() {
        // The empty state uses the two-color text from getEmptyContent.
        setEmptyRes(getEmptyContent(), R.mipmap.ic_no_redeem);

        setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        layout.setVisibility(View.VISIBLE);
        // This must be read before rvLoadDataManager is configured below, because getMap
        // dereferences saleManBean.userId.
        saleManBean = (SaleManBean) getIntent().getSerializableExtra(INTENT_BEAN);
        titleTv.setRightTextColor(0xffffb400);
        titleTv.setRightText("全部", new TitleView.OnBaseRightClickListener() {
            @Override
            public void onClick() {
                if (!CommonUtils.isFastDoubleClick()) {
                    // Any running load or refresh is ended and the pending request is cancelled
                    // before the picker opens, so a result for the old filter cannot land in the
                    // list afterwards.
                    if (refresh.isLoading()) {
                        refresh.finishLoadmore(0);
                    } else if (refresh.isRefreshing()) {
                        refresh.finishRefresh(0);
                    }
                    rvLoadDataManager.cancelRequest();

                    // The picker is offered three filter keys, and its choice comes back through
                    // onActivityResult.
                    RedeemPickerActivity.startActivity(mContext, mType, Lists.newArrayList("ALL", "REDEEM", "UN_REDEEM"));
                }
            }
        });

        rvLoadDataManager
                .setLoadDataUrl("https://api.shopapp.example/samsapi/redeemCode")
                .get(RedeemBean.class)
                .setParams(getMap())
                .setRvLoadListener(this, refresh, new RvLoadDataManager.RvLoadDataListener<RedeemBean>() {
                    @Override
                    public void onLoadComplete(List<RedeemBean> list, boolean isFirst) {
                        // On the first page the adapter is cleared, so a new filter replaces the
                        // list instead of extending it; later pages just append.
                        if (isFirst) {
                            adapter.clear();
                            if (list == null || list.isEmpty()) {
                                // An empty first page shows the no-network view when offline.
                                // Otherwise it shows the empty view after recomputing the transfer
                                // button, which disables it because the adapter was just cleared.
                                if (!CommonUtils.isNetworkConnected(mContext)) {
                                    showNoNetView();
                                } else {
                                    changeBottomTextStatus();
                                    showEmptyView();
                                }
                                return;
                            }
                        }
                        adapter.addAll(list);
                        changeBottomTextStatus();
                    }

                    @Override
                    public void onLoadFailed(String errorMessage) {
                        showErrorView();
                    }
                });

        //LinearLayoutManager默认
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 5, getResources().getColor(R.color.color_f5f5f5)));
        adapter = new TeamRedeemAdapter(mContext);
        recyclerView.setAdapter(adapter);

        // The adapter is still empty at this point, so the transfer button starts disabled until
        // data arrives.
        changeBottomTextStatus();
    }

    /**
     * Rebuilt on each filter change. For example, mType REDEEM gives status 1 together with the
     * member's userId as salesmanId.
     */
    private Map<String, String> getMap() {
        Map<String, String> maps = Maps.newHashMap();
        maps.put("status", getRedeemStatus());
        maps.put("salesmanId", saleManBean.userId);
        return maps;
    }

    /**
     * ALL and any key not listed keep the initial value, so an unexpected picker result produces
     * the same status as ALL.
     */
    private String getRedeemStatus() {
        String tempStatus = "";
        switch (mType) {
            case "ALL":
                tempStatus = "";
                break;
            case "REDEEM":
                tempStatus = "1";
                break;
            case "UN_REDEEM":
                tempStatus = "4";
                break;
            case "UNASSIGNED":
                tempStatus = "0";
                break;
            case "ASSIGNED":
                tempStatus = "3";
                break;
        }
        return tempStatus;
    }

    @Override
    public void loadData() {
        // When offline, only the no-network view is shown and no refresh starts.
        if (!CommonUtils.isNetworkConnected(this)) {
            showNoNetView();
        } else {
            showNormalConten();
            // If a refresh or load is still in progress, it is ended at once and a new refresh
            // starts 500 ms later; otherwise the refresh starts immediately.
            if (refresh.getState() != RefreshState.None) {
                refresh.finishRefresh(0);
                refresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh.autoRefresh();
                    }
                }, 500);
            } else {
                refresh.autoRefresh();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's REQUEST_CODE with RESULT_OK changes the filter. A cancelled picker leaves the
        // current filter and list alone.
        if (requestCode == RedeemPickerActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            // The picker's description becomes the title text, and its type key becomes the new
            // filter.
            String des = data.getStringExtra("intent_desc");
            titleTv.setRightText(des);
            mType = data.getStringExtra("intent_type");
            // Params are rebuilt before loadData so that the next request carries the new status.
            rvLoadDataManager.setParams(getMap());
            loadData();
        }
    }

    @OnClick({R.id.assigned_redeem_tv, R.id.trans_redeem_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.assigned_redeem_tv:
                // Both buttons open SelectRedeemActivity for the same member and differ only in
                // the mode argument, 1 or 2.
                SelectRedeemActivity.startActivity(this, saleManBean, 1);
                break;
            case R.id.trans_redeem_tv:
                SelectRedeemActivity.startActivity(this, saleManBean, 2);
                break;
        }
    }

    private void changeBottomTextStatus() {
        // Counts the codes in the adapter for which isNoExchange is true. With three codes of
        // which one qualifies, the button is clickable and gets selectColor. With none, it becomes
        // non-clickable and gets unSelectColor.
        List<RedeemBean> tmpList = Lists.newArrayList(Collections2.filter(adapter.getList(), new Predicate<RedeemBean>() {
            public boolean apply(RedeemBean input) {
                return input.isNoExchange();
            }
        }));
        transRedeemTv.setClickable(tmpList.size() != 0);
        transRedeemTv.setBackgroundColor(tmpList.size() != 0 ? selectColor : unSelectColor);
    }

    private SpannableString getEmptyContent() {
        // The first five characters, the heading before the space, get color_666666. Everything
        // from index 5 to the end gets color_959595.
        String text = "暂无兑换码 \n\n 您的成员还没有兑换码，可以给他分配兑换码";
        SpannableString spanString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_666666));
        spanString.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.color_959595));
        spanString.setSpan(span2, 5, spanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanString;
    }
}
