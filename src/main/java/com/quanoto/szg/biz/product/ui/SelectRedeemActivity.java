/*
 * Lists redeem codes from the server in a pull-to-refresh list, lets the user select some, and
 * then either assigns them to a salesman or passes the selected ids on to the next screen. The
 * launch extras pick one of three modes, held in type: 0 when a product order id is given, 2 when
 * the type extra is 2, and 1 otherwise. The mode sets the query parameters, the button label,
 * whether the status filter in the title is shown and what the button does. RvLoadDataManager
 * fetches pages using parameters built by getMap, and its callback fills SelectRedeemAdapter. The
 * filter chosen in RedeemPickerActivity comes back through onActivityResult, which rebuilds those
 * parameters and reloads. Selection lives in each bean's isSelect flag, and changeBottomTextStatus
 * recomputes the select-all icon, the isSelectAll flag and the button after every change.
 */
package com.quanoto.szg.biz.product.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.dialog.DialogUtils;
import com.quanoto.szg.R;
import com.quanoto.szg.bean.SaleManBean;
import com.quanoto.szg.biz.product.RedeemPickerActivity;
import com.quanoto.szg.biz.product.adapter.SelectRedeemAdapter;
import com.quanoto.szg.biz.product.bean.RedeemBean;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.view.RecycleViewDivider;
import com.quanoto.szg.view.RvLoadDataManager;
import com.quanoto.titleview.TitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SelectRedeemActivity extends BaseActivity {

    /**
     * Intent extra keys shared by the two startActivity overloads and initViewsAndEvents; a key
     * written by one side and read under another name would silently fall back to the default.
     */
    private static final String INTENT_BEAN = "intent_bean";
    private static final String TYPE = "type";
    private static final String PRO_ID = "proId";

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.title_tv)
    TitleView titleTv;
    @BindView(R.id.redeem_next_tv)
    TextView redeemNextTv;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.select_all_tv)
    TextView selectAllTv;

    SelectRedeemAdapter adapter;
    RvLoadDataManager rvLoadDataManager = new RvLoadDataManager();
    private SaleManBean saleManBean;
    @BindColor(R.color.color_2B2648)
    int selectColor;
    @BindColor(R.color.color_dbdbdb)
    int unSelectColor;
    /**
     * Mode chosen once in initViewsAndEvents (0, 1 or 2); getMap, showNomal, the title click,
     * changeBottomTextStatus and onViewClicked all branch on it.
     */
    private int type;
    private String prodId;
    /**
     * Current status filter name, turned into a status parameter by getRedeemStatus; modes 0 and 1
     * start it at UNASSIGNED, while mode 2 keeps ALL but never reads it because getMap uses a
     * fixed status there.
     */
    private String mType = "ALL";

    /**
     * Launches the mode-0 screen: only the product order id is passed, so the type extra is absent
     * and reads back as 0.
     */
    public static void startActivity(Activity activity, SaleManBean saleManBean, String prodId) {
        Intent i = new Intent(activity, SelectRedeemActivity.class);
        i.putExtra(INTENT_BEAN, saleManBean);
        i.putExtra(PRO_ID, prodId);
        activity.startActivity(i);
    }

    /**
     * Launches with an explicit type; no order id is passed, so a type of 2 gives mode 2 and any
     * other value gives mode 1.
     */
    public static void startActivity(Activity activity, SaleManBean saleManBean, int type) {
        Intent i = new Intent(activity, SelectRedeemActivity.class);
        i.putExtra(INTENT_BEAN, saleManBean);
        i.putExtra(TYPE, type);
        activity.startActivity(i);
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
        setEmptyRes(getEmptyContent(), R.mipmap.ic_no_redeem);
        setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        String titleRight = "全部";
        titleTv.setTitleText("选择兑换码");
        saleManBean = (SaleManBean) getIntent().getSerializableExtra(INTENT_BEAN);
        prodId = getIntent().getStringExtra(PRO_ID);
        // The local type shadows the field and only feeds the branch below; the field is what the
        // rest of the class reads.
        int type = getIntent().getIntExtra(TYPE, 0);
        if (!TextUtils.isEmpty(prodId)) {//从订单管理二次分配过来
            this.type = 0;
            redeemNextTv.setText("立即分配");
            mType = "UNASSIGNED";
            titleRight = "未分配";
        } else if (type == 2) {
            this.type = 2;
            redeemNextTv.setText("下一步");
            titleTv.setRightVisible(false);
        } else {
            this.type = 1;
            redeemNextTv.setText("立即分配");
            mType = "UNASSIGNED";
            titleRight = "未分配";
        }
        titleTv.setRightTextColor(0xFFFFB400);
        titleTv.setRightText(titleRight, new TitleView.OnBaseRightClickListener() {
            @Override
            public void onClick() {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // Ends any refresh or load-more still running and cancels the pending request, so
                // a late response from the old filter cannot land in the list after the picker
                // returns a new one.
                if (refresh.isLoading()) {
                    refresh.finishLoadmore(0);
                } else if (refresh.isRefreshing()) {
                    refresh.finishRefresh(0);
                }
                rvLoadDataManager.cancelRequest();
                // Modes 0 and 1 offer the same three filters; mode 2 does nothing here, and its
                // right text is hidden anyway.
                if (SelectRedeemActivity.this.type == 0) {//订单管理
                    RedeemPickerActivity.startActivity(mContext, mType, Lists.newArrayList("ALL", "ASSIGNED", "UNASSIGNED"));
                } else if (SelectRedeemActivity.this.type == 1) {
                    RedeemPickerActivity.startActivity(mContext, mType, Lists.newArrayList("ALL", "ASSIGNED", "UNASSIGNED"));
                }
            }
        });

        // setParams is given a map built from the current mType and type; when the filter changes,
        // the map has to be rebuilt and set again, as onActivityResult does.
        rvLoadDataManager.setLoadDataUrl("https://api.shop.example/samsapi/redeemCode")
                .get(RedeemBean.class)
                .setParams(getMap())
                .setRvLoadListener(this, refresh, new RvLoadDataManager.RvLoadDataListener<RedeemBean>() {
                    @Override

                    public void onLoadComplete(List<RedeemBean> body, boolean isRefresh) {
                        // On a refresh the list is cleared first; an empty result then shows the
                        // no-network view if the device is offline and the empty view otherwise,
                        // and hides the bottom bar. Load-more pages are appended to the existing
                        // items.
                        if (isRefresh) {
                            adapter.clear();
                            if (body == null || body.isEmpty()) {
                                if (!CommonUtils.isNetworkConnected(mContext)) {
                                    showNoNetView();
                                } else {
                                    showEmpty();
                                }
                                showOrgoneBottomView(false);
                                return;
                            }
                        }
                        adapter.addAll(body);
                        showOrgoneBottomView(true);
                        // Newly added beans may already carry isSelect values, so the bottom bar
                        // and select-all icon are recomputed after each batch.
                        changeBottomTextStatus();
                    }

                    @Override
                    public void onLoadFailed(String msg) {
                        showError();
                        showOrgoneBottomView(false);
                    }
                });

        recyclerView.setNestedScrollingEnabled(false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 5, getResources().getColor(R.color.color_f5f5f5)));
        adapter = new SelectRedeemAdapter(this.mContext, this.type);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Toggles one row's selection in place and redraws only that row before recounting
                // the selection.
                adapter.getList().get(position).isSelect = !adapter.getList().get(position).isSelect;
                adapter.notifyItemChanged(position);
                changeBottomTextStatus();
            }
        });
    }

    private void showEmpty() {
        showEmptyView();
        titleTv.setRightVisible(false);
    }

    private void showError() {
        showErrorView();
        titleTv.setRightVisible(false);
    }

    /**
     * Shows the list and restores the title filter, which showEmpty and showError hide; mode 2
     * never shows it.
     */
    private void showNomal() {
        showNormalConten();
        if (this.type == 2) {
            titleTv.setRightVisible(false);
        } else {
            titleTv.setRightVisible(true);
        }
    }

    /**
     * Builds the request parameters: mode 0 sends the filter status plus the product order id,
     * mode 2 sends a fixed status of 4 and the salesman's userId (so saleManBean must be present),
     * and mode 1 sends the filter status only.
     */
    private Map<String, String> getMap() {
        Map<String, String> map = Maps.newHashMap();
        if (type == 0) {
            map.put("status", getRedeemStatus());
            map.put("prodOrderId", prodId);
        } else if (this.type == 2) {
            map.put("status", "4");
            map.put("salesmanId", saleManBean.userId);
        } else {
            map.put("status", getRedeemStatus());
        }
        return map;
    }

    /**
     * Maps a filter name to its status code. ALL and any unknown name give an empty string, e.g.
     * mType UNASSIGNED gives 0 and ASSIGNED gives 3.
     */
    private String getRedeemStatus() {
        String tempStatus;
        switch (mType) {
            case "ALL":
                tempStatus = "";
                break;
            case "REDEEM":
                tempStatus = "1";
                break;
            case "UN_REDEEM"://未兑换
                tempStatus = "4";
                break;
            case "UNASSIGNED":
                tempStatus = "0";
                break;
            case "ASSIGNED":
                tempStatus = "3";
                break;
            default:
                tempStatus = "";
                break;
        }
        return tempStatus;
    }

    @Override
    public void loadData() {
        showOrgoneBottomView(false);
        if (!CommonUtils.isNetworkConnected(this)) {
            showNoNetView();
        } else {
            showNomal();
            // If the layout is not idle, its refresh is finished first and the new autoRefresh is
            // posted 500 ms later, which gives the layout time to return to its idle state;
            // otherwise the refresh starts at once.
            if (this.refresh.getState() != RefreshState.None) {
                this.refresh.finishRefresh(0);
                this.refresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh.autoRefresh();
                    }
                }, 500);
            } else {
                this.refresh.autoRefresh();
            }
        }
    }

    private void showOrgoneBottomView(boolean show) {
        this.layout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's REQUEST_CODE is the one the filter result is matched against. Both extras are read
        // from it.
        if (requestCode == RedeemPickerActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {//类型过滤被选择
            String des = data.getStringExtra("intent_desc");
            this.titleTv.setRightText(des);
            // The request parameters are rebuilt from the new mType before reloading; without
            // setParams the reload would reuse the old status.
            this.mType = data.getStringExtra("intent_type");
            this.rvLoadDataManager.setParams(getMap());
            loadData();
        }
    }

    @OnClick({R.id.redeem_next_tv, R.id.layout_select_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.redeem_next_tv:
                // Collects the selected beans in adapter order.
                List<RedeemBean> redeemBeans = Lists.newArrayList(Collections2.filter(adapter.getList(), new Predicate<RedeemBean>() {
                    @Override
                    public boolean apply(@NonNull RedeemBean input) {
                        return input.isSelect;
                    }
                }));
                if (this.type == 2) {
                    // Mode 2 hands only the ids of the selected codes to SelectAssignedActivity;
                    // the other modes ask for confirmation, showing the count, before assigning.
                    SelectAssignedActivity.startActivity(this, Lists.newArrayList(Collections2.transform(redeemBeans, new Function<RedeemBean, String>() {
                        @Override
                        public String apply(@NonNull RedeemBean input) {
                            return input.id;
                        }
                    })));
                } else {
                    DialogUtils.showTwoChoicesDialog(this, "", String.format(Locale.CHINA, "将分配已选择的%d个兑换码", redeemBeans.size()), "确定", "取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    assignedRedeem(redeemBeans);
                                }
                            }, null);
                }
                break;
            case R.id.layout_select_all:
                // Sets every row to the opposite of the current isSelectAll. For example, with 3
                // rows and 1 selected, isSelectAll is false, so all 3 become selected;
                // changeBottomTextStatus then recounts 3 of 3 and leaves isSelectAll true.
                List<RedeemBean> beans = adapter.getList();
                for (RedeemBean bean : beans) {
                    bean.isSelect = !isSelectAll;
                }
                adapter.notifyDataSetChanged();
                isSelectAll = !isSelectAll;
                changeBottomTextStatus();
                break;
        }
    }

    /**
     * Sends the ids of the given beans as one JSON array under the redeemCodes parameter, posted
     * to a path built from the salesman's userId and userStatus. An empty body or the text success
     * counts as done and opens AssignedActivity with the mode and a description giving the
     * salesman's name and the count. Any other body shows a retry toast, and a failed request
     * shows the server's message.
     */
    private void assignedRedeem(List<RedeemBean> redeemBeans) {
        List<String> redeemCodes = Lists.newArrayList(Lists.transform(redeemBeans, new Function<RedeemBean, String>() {
            @Override
            public String apply(RedeemBean input) {
                return input.id;
            }
        }));
        String url = "https://api.shop.example/samsapi/redeemCode" + "/distribute/" + saleManBean.userId + "/" + saleManBean.userStatus;
        Map<String, String> map = Maps.newHashMap();
        map.put("redeemCodes", new Gson().toJson(redeemCodes));
        HttpManager.getInstance().post(url, map, new NetCallback() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result) || result.equals("success")) {
                    String desc = String.format(Locale.CHINA, "%s新获得%d个兑换码", saleManBean.userName, redeemBeans.size());
                    AssignedActivity.startActivity(mContext, type, desc);
                } else {
                    CommonUtils.showToast(SelectRedeemActivity.this, "兑换码分配失败，请重试");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                CommonUtils.showToast(mContext, error_msg);
            }

            @Override
            public void onStart() {
                // Shows a loading indicator for the length of the request; onFinish removes it.
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(byte[] responseBody) {
            }
        });
    }

    /**
     * True when every row in the adapter is selected. It is recomputed by changeBottomTextStatus
     * and read by the select-all toggle to decide which way to flip.
     */
    private boolean isSelectAll;

    /**
     * Counts the selected rows and updates the bottom bar from that count. With an empty list the
     * count is 0 of 0, so isSelectAll becomes true and the selected icon is shown while the button
     * stays disabled.
     */
    private void changeBottomTextStatus() {
        int selectSize = Lists.newArrayList(Collections2.filter(adapter.getList(), new Predicate<RedeemBean>() {
            @Override
            public boolean apply(@NonNull RedeemBean input) {
                return input.isSelect;
            }
        })).size();
        //改变全选按钮
        isSelectAll = selectSize == adapter.getList().size();
        Drawable drawable;
        if (selectSize == adapter.getList().size()) {
            drawable = getResources().getDrawable(R.mipmap.ic_select);
        } else {
            drawable = getResources().getDrawable(R.mipmap.ic_un_select);
        }
        // setCompoundDrawables draws nothing unless bounds are set, so the bounds are taken from
        // the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selectAllTv.setCompoundDrawables(drawable, null, null, null);

        // With no selection the button gets the grey colour and is made unclickable, and its label
        // drops the count. For example, 2 selected in mode 1 gives the assign label with 2 in
        // brackets.
        redeemNextTv.setBackgroundColor(selectSize > 0 ? selectColor : unSelectColor);
        redeemNextTv.setClickable(selectSize > 0);
        if (this.type == 2) {
            redeemNextTv.setText(selectSize > 0 ? String.format(Locale.CHINA, "下一步（已选%d个）", selectSize) : "下一步");
        } else {
            redeemNextTv.setText(selectSize > 0 ? String.format(Locale.CHINA, "立即分配（已选%d个）", selectSize) : "立即分配");
        }
    }

    /**
     * Builds the empty-state text: the first ten characters, the opening sentence, get one grey
     * and the rest of the string a lighter grey. Index 10 therefore has to match the length of
     * that first sentence if the text changes.
     */
    private SpannableString getEmptyContent() {
        SpannableString spanString = new SpannableString("您没有可分配的兑换码 \n\n " + "请重新代理商品，获得更多的兑换码");
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_666666));
        spanString.setSpan(span, 0, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.color_959595));
        spanString.setSpan(span2, 10, spanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanString;
    }
}
