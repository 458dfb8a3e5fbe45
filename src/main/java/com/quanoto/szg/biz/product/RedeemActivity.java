/*
 * Shows a paged list of redeem codes for one product order, filtered by a status chosen in
 * RedeemPickerActivity. initViewsAndEvents reads the order id, sets up the title button, and gives
 * rvLoadDataManager request params built by getMap from prodId and mType. onResume and the error
 * view call loadData, which starts a pull-to-refresh whose results go into the adapter. When the
 * picker returns, onActivityResult stores the new type in mType, rebuilds the params and reloads,
 * so mType and the title's right text stay in step; sales users get a different empty message and
 * no assign button.
 */
package com.quanoto.szg.biz.product;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.szg.MyApplication;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.product.adapter.RedeemAdapter;
import com.quanoto.szg.biz.product.bean.RedeemBean;
import com.quanoto.szg.biz.product.ui.SelectAssignedActivity;
import com.quanoto.szg.view.RecycleViewDivider;
import com.quanoto.szg.view.RvLoadDataManager;
import com.quanoto.titleview.TitleView;
import com.quanoto.ums.util.UmsUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;
import java.util.Map;

public class RedeemActivity extends BaseActivity {

    /**
     * Intent extra key: startActivity stores the order id under it and initViewsAndEvents reads it
     * back.
     */
    private static final String PRO_ID = "proId";
    @BindView(R.id.title_tv)
    TitleView titleTv;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.assigned_tv)
    TextView assignedTv;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    /**
     * Owns paging and the request. Its params must be reset with setParams whenever mType changes,
     * because getMap puts the status in the map at the moment it is called.
     */
    RvLoadDataManager rvLoadDataManager = new RvLoadDataManager();
    RedeemAdapter adapter;
    private String prodId;

    public static void startActivity(Activity activity, String prodId) {
        Intent intent = new Intent(activity,RedeemActivity.class);
        intent.putExtra(PRO_ID,prodId);
        activity.startActivity(intent);
    }

    @Override
    protected View isNeedEmpty() {
        return refresh;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_redeem;
    }

    @Override
    public void initViewsAndEvents() {
        UmsUtils.onPage("a_shouzhanggui_jhm_page");
        // The empty message is built once here, so it follows isSalesMan as it stands when the
        // screen is created.
        setEmptyRes(getEmptyContent(), R.mipmap.ic_no_redeem);

        setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // Read before getMap is called below, so the first request already carries the order id.
        prodId = getIntent().getStringExtra(PRO_ID);
        titleTv.setRightTextColor(0xFFFFB400);
        // "全部" matches the starting mType of "ALL"; onActivityResult later replaces it with the
        // picker's desc. The list names the picker rows to make visible and has no "OVERDUE", so
        // goneView never shows that row from here.
        titleTv.setRightText("全部", new TitleView.OnBaseRightClickListener() {
            @Override
            public void onClick() {
                UmsUtils.onEvent(RedeemActivity.this, "a_shouzhanggui_jhm_button_001");
                RedeemPickerActivity.startActivity(mContext, mType, Lists.newArrayList("ASSIGNED",
                        "UNASSIGNED","REDEEM","UN_REDEEM",
                        "ALL"));
            }
        });
        // Sales users get no assign button, so they cannot reach SelectAssignedActivity from this
        // screen.
        if(MyApplication.getInstance().isSalesMan()){
            assignedTv.setVisibility(View.GONE);
        }else {
            assignedTv.setVisibility(View.VISIBLE);
        }
        // At this point mType is still "ALL", so the first params are status "" and prodOrderId =
        // prodId.
        rvLoadDataManager.setLoadDataUrl("https://api.shop.example/samsapi/redeemCode")
                .get(RedeemBean.class).setParams(getMap()).setRvLoadListener(this, refresh, new RvLoadDataManager.RvLoadDataListener<RedeemBean>() {
            @Override
            public void onLoadComplete(List<RedeemBean> list, boolean isFresh) {
                // A fresh load replaces the list; a load-more appends to it.
                if (isFresh) {
                    adapter.clear();
                    // An empty first page shows the no-network view when offline and the empty
                    // view with getEmptyContent's text otherwise, and returns before addAll.
                    if (list == null || list.isEmpty()) {
                        if (!CommonUtils.isNetworkConnected(mContext)) {
                            showNoNetView();
                        }else {
                            showEmptyView();
                        }
                        return;
                    }
                }
                adapter.addAll(list);
            }

            @Override
            public void onLoadFailed(String msg) {
                // Any failure shows the error view, whose click listener above calls loadData to
                // retry.
                showErrorView();
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 5, getResources().getColor(R.color.color_f5f5f5)));
        // The load listener reads adapter only when a load completes, and loads start from
        // loadData, so adapter must be set before loadData first runs.
        adapter = new RedeemAdapter(mContext);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a new map on each call; with mType "REDEEM" and prodId "p1" it holds status "1" and
     * prodOrderId "p1".
     */
    private Map<String, String> getMap() {
        Map<String,String> map = Maps.newHashMap();
        map.put("status",getRedeemStatus());
        map.put("prodOrderId",prodId);
        return map;
    }

    /**
     * Maps the picker type to the request's status value. A type with no case, such as "OVERDUE",
     * keeps "" just like "ALL".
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
        // When offline it shows the no-network view and sends nothing. Otherwise it restores
        // normal content, and autoRefresh starts a fresh load that ends in onLoadComplete with
        // isFresh true.
        if (!CommonUtils.isNetworkConnected(this)) {
            showNoNetView();
        } else {
            showNormalConten();
            refresh.autoRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes back to the front, for example after
        // SelectAssignedActivity closes.
        loadData();
    }

    /**
     * The current filter type. It starts at "ALL" and only a picker result changes it.
     */
    private String mType = "ALL";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the picker is handled. Leaving the picker with the back key sets no
        // result, so the filter stays as it is.
        if (requestCode == RedeemPickerActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            String des = data.getStringExtra(RedeemPickerActivity.INTENT_DESC);
            titleTv.setRightText(des);
            mType = data.getStringExtra(RedeemPickerActivity.INTENT_TYPE);
            // The params must be rebuilt before loadData; otherwise the refresh would still send
            // the old status.
            rvLoadDataManager.setParams(getMap());
            loadData();
        }
    }

    @OnClick({R.id.assigned_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.assigned_tv:
                SelectAssignedActivity.startActivity(this,prodId);
                break;
        }
    }

    /**
     * The headline, up to the first space, gets one colour and the rest another.
     */
    private SpannableString getEmptyContent() {
        // For the sales text the first space is at index 5, so chars 0–4 get color_666666 and
        // index 5 onward gets color_959595; the other text splits at index 10. Both texts must
        // contain a space, since indexOf returns -1 otherwise and setSpan rejects that range.
        String text;
        if(MyApplication.getInstance().isSalesMan()) {
            text = "暂无兑换码 \n\n 请联系您的上级，分配兑换码";
        }else {
            text = "您没有可分配的兑换码 \n\n 请重新代理商品，获得更多的兑换码";
        }

        SpannableString spanString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_666666));
        spanString.setSpan(span, 0, text.indexOf(" "), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.color_959595));
        spanString.setSpan(span2, text.indexOf(" "), spanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanString;
    }
}
