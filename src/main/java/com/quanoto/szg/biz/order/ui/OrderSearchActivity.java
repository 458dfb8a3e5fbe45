/*
 * Searches the merchant's orders by one free-text query and lists the matches in a paged
 * RecyclerView. Nothing loads when the screen opens. search() runs from the search button, the
 * keyboard's search action or the error view's retry. It fetches page 1 itself over HttpManager
 * and fills the adapter. The same query is also handed to a RvLoadDataManager, whose listener
 * later clears or appends rows. Tapping a row opens OrderDetailActivity with that order.
 */
package com.quanoto.szg.biz.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.view.ClearEditText;
import com.quanoto.szg.R;
import com.quanoto.szg.bean.CommonListResponseBean;
import com.quanoto.szg.biz.order.adapter.OrderRvAdapter;
import com.quanoto.szg.biz.order.bean.OrderBean;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.view.RecycleViewDivider;
import com.quanoto.szg.view.RvLoadDataManager;
import com.quanoto.ums.util.UmsUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderSearchActivity extends BaseActivity {

    @BindView(R.id.recycler)
    RecyclerView recyclerview;
    @BindView(R.id.edit_query)
    ClearEditText editQuery;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;

    OrderRvAdapter adapter;
    /**
     * Configured once in initViewsAndEvents with the order URL and a listener. search() then gives
     * it the current query map and page 1, so it always holds the most recent search.
     */
    RvLoadDataManager rvLoadDataManager = new RvLoadDataManager();

    /**
     * Has to equal the page size written into the first-page URL in search(). search() compares
     * the returned row count with it to decide whether the load-more state stays open.
     */
    public static final int PAGE_SIZE = 20;

    public static void startActivity(Activity context) {
        context.startActivity(new Intent(context, OrderSearchActivity.class));
    }

    @Override
    protected View isNeedEmpty() {
        return refresh;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_order_search;
    }

    @Override
    public void initViewsAndEvents() {
        UmsUtils.onPage("a_shouzhanggui_search_page");
        setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        CommonUtils.openSoftKeyBoard(mContext);

        // Pull-to-refresh is switched off, so a new result set can only come from search().
        refresh.setEnableRefresh(false);
        rvLoadDataManager
                .setLoadDataUrl("https://api.merchant-backend.example/samsapi/order")
                .postQuery(OrderBean.class)
                .setRvLoadListener(this, refresh, new RvLoadDataManager.RvLoadDataListener<OrderBean>() {
                    @Override
                    public void onLoadComplete(List<OrderBean> t, boolean hasRefresh) {
                        // A refresh load replaces the rows and any other load appends to them. An
                        // empty refresh shows the empty view, while an empty appended page leaves
                        // the existing rows in place.
                        if(hasRefresh){
                            adapter.clear();
                        }
                        if(t!=null&&!t.isEmpty()){
                            adapter.addAll(t);
                        }else if(hasRefresh){
                            showEmptyView();
                        }
                    }

                    @Override
                    public void onLoadFailed(String s) {
                        showErrorView();
                    }
                });

        recyclerview.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 15, getResources().getColor(R.color.color_f5f5f5)));
        adapter = new OrderRvAdapter(mContext);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UmsUtils.onEvent(OrderSearchActivity.this, "a_shouzhanggui_search_button_002");
                // position indexes the adapter's current list, which both search() and the load
                // listener rebuild.
                OrderDetailActivity.startActivity(mContext, adapter.getList().get(position));
            }
        });
        editQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is consumed. Returning false for any other
                // action leaves its default handling untouched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Left empty on purpose, so the list stays blank until the user submits a query.
     */
    @Override
    public void loadData() {

    }

    @OnClick({R.id.container_fl_back, R.id.search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.container_fl_back:
                finish();
                break;
            case R.id.search:
                search();
                break;
            default:
                break;
        }
    }

    /**
     * Checks first for an empty query, then for the network, and only then sends the request. An
     * empty query shows a toast and sends nothing. No network swaps in the no-network view.
     */
    private void search() {
        String string = editQuery.getText().toString();
        if (TextUtils.isEmpty(string)) {
            CommonUtils.showToast(this, "搜索内容不能为空");
        } else if (!CommonUtils.isNetworkConnected(this)) {
            showNoNetView();
        } else {
            showNormalConten();
            // getMap builds a new map on each call, so the manager and the request below each get
            // their own copy of the same single-entry query.
            rvLoadDataManager.setParams(getMap(string));
            rvLoadDataManager.setPageNo(1);
            // The path carries page 1 and size 20, the same value as PAGE_SIZE. onStart and
            // onFinish wrap the request in the loading indicator.
            HttpManager.getInstance().post("https://api.merchant-backend.example/samsapi/order/1/20", getMap(string), new NetCallback() {
                @Override
                public void onSuccess(String responseBody) {
                    CommonListResponseBean<OrderBean> responseBean = new Gson().fromJson(responseBody, new TypeToken<CommonListResponseBean<OrderBean>>() {
                    }.getType());
                    List<OrderBean> result = Lists.newArrayList();
                    // A null result list is treated as an empty page.
                    if (responseBean.result!=null) {
                        result = responseBean.result;
                    }
                    adapter.clear();
                    adapter.addAll(result);
                    // Load-more stays open only for a full page whose totalCount is not exactly
                    // PAGE_SIZE. With 20 rows and totalCount 45, more data is allowed. With 20
                    // rows and totalCount 20, or with 7 rows, it is marked as having no more data.
                    if(responseBean.totalCount!=PAGE_SIZE&&result.size() == PAGE_SIZE){
                        refresh.resetNoMoreData();
                    }else{
                        refresh.finishLoadmoreWithNoMoreData();
                    }
                    if(result.isEmpty()){
                        showEmptyView();
                    }
                }
                @Override
                public void onFailure(int errorCode, String result) {
                    // Shows the server's message, then the error view, whose retry calls search()
                    // again.
                    CommonUtils.showToast(mContext, result);
                    showErrorView();
                }

                @Override
                public void onFinish() {
                    dismissLoading();
                }

                @Override
                public void onStart() {
                    showLoading();

                }

                @Override
                public void onSuccess(byte[] responseBody) {

                }
            });
        }
    }

    /**
     * Wraps the query under the single key "param", the only filter these requests send.
     */
    private Map<String, String> getMap(String string) {
        HashMap<String, String> map = Maps.newHashMap();
        map.put("param", string);
        return map;
    }

}
