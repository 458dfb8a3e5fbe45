/*
 * Shows the product list and lets the merchant apply as an agent or open redemption directly from
 * each row. getList fetches one JSON object that holds two arrays, agented products and
 * non-agented ones. parseResponse merges them into one list, agented first, setting agentStatus to
 * 1 or 0. The list is reloaded by pull-to-refresh, by the initial autoRefresh, by the error view's
 * retry, after an in-list application succeeds, and when event 100 arrives from
 * ProductDetailActivity. Tapping a row opens ProductDetailActivity, and the row's right-hand
 * button acts on its type.
 */
package com.quanoto.szg.biz.product;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.EventBusCenter;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.product.adapter.ProductAdapter;
import com.quanoto.szg.biz.product.bean.ProductListBean;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.util.ParseUtils;
import com.quanoto.ums.util.UmsUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout layout;

    private ProductAdapter mAdapter;

    @Override
    protected View isNeedEmpty() {
        return mRecyclerView;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_product_list;
    }

    @Override
    public void initViewsAndEvents() {
        UmsUtils.onPage("a_shouzhanggui_cpzx_page");
        setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getList();
            }
        });
        // Every request returns the whole list, so load-more is disabled and only pull-to-refresh
        // re-runs getList.
        layout.setEnableLoadmore(false);
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getList();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new ProductAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The analytics id depends on isAgentStatusOn, which reads the agentStatus that
                // parseResponse set.
                UmsUtils.onEvent(ProductListActivity.this,
                        mAdapter.getItem(position).isAgentStatusOn() ?
                                "a_shouzhanggui_cpzx_button_002" : "a_shouzhanggui_cpzx_button_003");
                ProductDetailActivity.startActivity(ProductListActivity.this, mAdapter.getItem(position));
            }
        });
        mAdapter.setOnRightClickListener(new ProductAdapter.OnRightClickListener() {
            @Override
            public void onClick(int type, int pos) {
                // Uses the same grouping as the detail page's status switch. Types -1 and 2 submit
                // an application, type 1 opens redemption, and any other type does nothing.
                switch (type) {
                    case -1:
                    case 2:
                        UmsUtils.onEvent(ProductListActivity.this,
                                "a_shouzhanggui_cpzx_button_004");
                        postApply(mAdapter.getItem(pos));
                        break;
                    case 1:
                        UmsUtils.onEvent(ProductListActivity.this, "a_shouzhanggui_cpzx_button_001");
                        RedeemActivity.startActivity(mContext, mAdapter.getItem(pos).productOrderId);
                        break;
                }
            }
        });
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void onEventBus(EventBusCenter info) {
        // 100 is sent after an application was submitted
        if(info.getEvenCode()==100){
            getList();
        }
    }

    /**
     * Sends the same request and parameters as ProductDetailActivity.postApply. Here a success
     * reloads the whole list instead of changing a button. bean comes from the adapter row that
     * was tapped.
     */
    private void postApply(ProductListBean bean) {
        if (!CommonUtils.isNetworkConnected(this)) {
            CommonUtils.showToast(this, R.string.text_nonet);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("prodId", bean.id);
            params.put("prodName", bean.name);
            params.put("agentId", bean.supplierId);
            params.put("agentName", bean.supplierName);
            HttpManager.getInstance().post("https://api.merchant-backend.example/samsapi/prodOrder", params, new NetCallback() {
                @Override
                public void onSuccess(String responseBody) {
                    if (!TextUtils.isEmpty(responseBody)) {
                        CommonUtils.showToast(ProductListActivity.this, "申请成功，结果将在3个工作日内通知您");
                        getList();
                    } else {
                        CommonUtils.showToast(ProductListActivity.this, "申请异常，请重试");
                    }
                }

                @Override
                public void onFailure(int errorCode, String result) {
                    CommonUtils.showToast(ProductListActivity.this, result);
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(byte[] responseBody) {

                }
            });
        }
    }

    @Override
    public void loadData() {
        // autoRefresh starts the refresh animation and fires the OnRefreshListener, which runs
        // getList for the first load.
        layout.autoRefresh();
    }

    private void getList() {
        // No request is sent in this branch, so no onFinish will stop the spinner. The refresh is
        // finished here instead.
        if (!CommonUtils.isNetworkConnected(this)) {
            showNoNetView();
            if (layout != null) {
                layout.finishRefresh();
            }
        } else {
            showNormalConten();
            // The endpoint takes no parameters and always returns the full set of products.
            HttpManager.getInstance().get("https://api.merchant-backend.example/samsapi/product/list", null, new NetCallback() {
                @Override
                public void onSuccess(String responseBody) {
                    List<ProductListBean> result = parseResponse(responseBody);
                    mAdapter.clear();
                    mAdapter.addAll(result);
                    // The empty view appears when both arrays are empty or missing, or when the
                    // body could not be parsed.
                    if (result == null || result.isEmpty()) {
                        showEmptyView();
                    }
                }

                @Override
                public void onFailure(int errorCode, String result) {
                    showErrorView();
                }

                @Override
                public void onFinish() {
                    // onFinish ends the refresh animation after both success and failure. The
                    // layout is null-checked because the request may finish after the views are
                    // gone.
                    if (layout != null) {
                        layout.finishRefresh();
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(byte[] responseBody) {
                }
            });
        }
    }

    /**
     * Reads "agent" then "noAgent" with optString, which gives an empty string for a missing key.
     * Either array can therefore be absent without an exception. Agented products always come
     * before the others in the result.
     */
    private List<ProductListBean> parseResponse(String str) {
        List<ProductListBean> allBean = Lists.newArrayList();
        try {
            JSONObject object = new JSONObject(str);
            List<ProductListBean> beans = ParseUtils.parseArrayByFastJson(object.optString("agent"), ProductListBean.class);
            if (beans != null) {
                // Lists.transform returns a lazy view, so agentStatus is actually set while addAll
                // walks the view. The same bean objects then land in allBean with their status
                // set.
                beans = Lists.transform(beans, new Function<ProductListBean, ProductListBean>() {
                    @Override
                    public ProductListBean apply(ProductListBean input) {
                        //已代理
                        input.agentStatus = 1;
                        return input;
                    }
                });
                allBean.addAll(beans);
            }
            List<ProductListBean> unAgent = ParseUtils.parseArrayByFastJson(object.optString("noAgent"), ProductListBean.class);
            if (unAgent != null) {
                unAgent = Lists.transform(unAgent, new Function<ProductListBean, ProductListBean>() {
                    @Override
                    public ProductListBean apply(ProductListBean input) {
                        //未代理
                        input.agentStatus = 0;
                        return input;
                    }
                });
                allBean.addAll(unAgent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return allBean;
    }
}
