/*
 * Lets the user pick one salesman from the agent's team, in one of two modes chosen by the
 * launching extra. With a product id (type 0), the pick goes on to SelectRedeemActivity. With a
 * list of redeem codes (type 1), the codes are transferred to the pick after confirmation, and
 * AssignedActivity shows the result. loadData fills the adapter with the full list, and search
 * fills it with a name-filtered list, while quitSearch switches between the title bar and the
 * search bar. selectIndex tracks the single selected row and is reset on each reload, and the next
 * button stays greyed out and unclickable until a row is tapped.
 */
package com.quanoto.szg.biz.product.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.KeyboardUtils;
import com.quanoto.base.util.ValidateUtils;
import com.quanoto.base.view.ClearEditText;
import com.quanoto.dialog.DialogUtils;
import com.quanoto.szg.MyApplication;
import com.quanoto.szg.R;
import com.quanoto.szg.bean.SaleManBean;
import com.quanoto.szg.biz.mine.bean.TeamListBean;
import com.quanoto.szg.biz.product.adapter.SelectAssignedAdapter;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.util.ParseUtils;
import com.quanoto.szg.view.RecycleViewDivider;
import com.quanoto.titleview.TitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SelectAssignedActivity extends BaseActivity {
    private static final String PRO_ID = "proId";
    private static final String REDEEM = "redeem";
    SelectAssignedAdapter adapter;
    @BindView(R.id.title_tv)
    TitleView titleTv;
    @BindView(R.id.search)
    TextView search;
    @BindView(R.id.edit_query)
    ClearEditText editQuery;
    @BindView(R.id.layout)
    FrameLayout layout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.next_tv)
    TextView nextTv;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;

    private String prodId;
    /**
     * Set to 0 when a product id arrives and to 1 when a non-empty code list arrives; the checks
     * run in that order, so if both extras are present type ends as 1. With neither, it keeps its
     * default of 0.
     */
    private int type;
    /**
     * Replaced by the intent extra, so it may become null; its size is only read on the type 1
     * path, which is entered only when the list is non-empty.
     */
    private ArrayList<String> redeems = Lists.newArrayList();

    /**
     * -1 means no row is selected; otherwise it is the adapter position of the row whose isSelect
     * flag was last set.
     */
    private int selectIndex = -1;

    public static void startActivity(Activity activity, String proId) {
        Intent intent = new Intent(activity, SelectAssignedActivity.class);
        intent.putExtra(PRO_ID, proId);
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, ArrayList<String> beans) {
        Intent intent = new Intent(activity, SelectAssignedActivity.class);
        intent.putStringArrayListExtra(REDEEM, beans);
        activity.startActivity(intent);
    }

    @Override
    protected View isNeedEmpty() {
        return refresh;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_select_assigned;
    }

    @Override
    public void initViewsAndEvents() {
        setEmptyRes(getEmptyContent(), R.mipmap.ic_no_assigned);
        prodId = getIntent().getStringExtra(PRO_ID);
        if (!TextUtils.isEmpty(prodId)) {
            type = 0;
            nextTv.setText("下一步");
        }
        redeems = getIntent().getStringArrayListExtra(REDEEM);
        if (!ValidateUtils.isEmpty(redeems)) {
            type = 1;
            nextTv.setText("立即转移");
        }

        // The retry action repeats whatever was showing. If the search bar (layout) is visible it
        // reruns the search, otherwise it reloads the full list.
        setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layout.getVisibility() == View.VISIBLE) {
                    search();
                } else {
                    loadData();
                }
            }
        });

        titleTv.setRightResource(R.mipmap.ic_search, new TitleView.OnBaseRightClickListener() {
            @Override
            public void onClick() {
                // quitSearch(false) enters search mode: it shows the search bar, hides the title
                // and opens the keyboard.
                quitSearch(false);
            }
        });

        editQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean enter = false;
                // Only the IME search action is consumed; returning false for other actions leaves
                // them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    enter = true;
                }

                return enter;
            }
        });

        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 5, getResources()
                .getColor(R.color.color_f5f5f5)));
        adapter = new SelectAssignedAdapter(mContext, true);
        // Keeps a single selection. The first tap marks the row. Tapping another row clears the
        // old flag and marks the new one. For example, with selectIndex 2, tapping row 5 sets row
        // 2 false and row 5 true, redraws both, and stores 5. setUnClickEnable(false) runs before
        // the same-row early return, so the next button is enabled in every case.
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                setUnClickEnable(false);
                if (selectIndex == -1) {
                    adapter.getList().get(position).isSelect = true;
                } else if (position == selectIndex) {
                    return;
                } else {
                    adapter.getList().get(selectIndex).isSelect = false;
                    adapter.getList().get(position).isSelect = true;
                }
                adapter.notifyItemChanged(selectIndex);
                adapter.notifyItemChanged(position);
                selectIndex = position;
            }
        });
        recyclerView.setAdapter(adapter);
        // The next button starts disabled until a row is chosen.
        setUnClickEnable(true);
    }

    private SpannableString getEmptyContent() {
        SpannableString spanString = new SpannableString("没有可分配人员 \n\n " + "请到【我的团队】中添加人员");
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_666666));
        // Counts UTF-16 chars: the first 7 cover the first Chinese phrase exactly and get the
        // darker grey, and everything after, including the line breaks, gets the lighter grey.
        spanString.setSpan(span, 0, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.color_959595));
        spanString.setSpan(span2, 7, spanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanString;
    }

    @Override
    public void loadData() {
        // The adapter contents are about to be replaced, so the old selection index and the
        // enabled next button would no longer match any row.
        selectIndex = -1;
        setUnClickEnable(true);
        if (!CommonUtils.isNetworkConnected(this)) {
            showNoNet();
        } else {
            showNormal();
            // The path ends with the agent id and 1 and has no parameters; search uses the same
            // path ending in 0 with a salesmanName parameter.
            String url = "https://api.payservice.example/samsapi/salesman/list/" + MyApplication.getInstance()
                    .getUserInfo().getAgentId() + "/1";
            HttpManager.getInstance().post(url, null, new NetCallback() {
                @Override
                public void onSuccess(String response) {
                    List<TeamListBean> list = ParseUtils.parseArrayByFastJson
                            (response, TeamListBean.class);
                    // The list is only replaced when the result is non-empty; otherwise the old
                    // rows stay in the adapter behind the empty or no-network view.
                    if (list != null && !list.isEmpty()) {
                        adapter.clear();
                        adapter.addAll(list);
                        nextTv.setVisibility(View.VISIBLE);
                    } else {
                        // An empty parse result is checked against connectivity again so a dropped
                        // connection shows the no-network view instead of the empty one.
                        if (!CommonUtils.isNetworkConnected(mContext)) {
                            showNoNet();
                        } else {
                            showEmpty();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    showErrorView();
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    if (refresh != null) {
                        // Ends the pull-to-refresh indicator after the request completes.
                        refresh.finishRefresh();
                    }
                }

                @Override
                public void onSuccess(byte[] responseBody) {

                }
            });
        }
    }

    private void showNormal() {
        showNormalConten();
        titleTv.setRightVisible(true);
    }


    /**
     * The empty, error and no-network states hide the next button and the search icon, so the user
     * can neither proceed nor search from them.
     */
    private void showEmpty() {
        showEmptyView();
        nextTv.setVisibility(View.GONE);
        titleTv.setRightVisible(false);
    }

    private void showError() {
        showErrorView();
        nextTv.setVisibility(View.GONE);
        titleTv.setRightVisible(false);
    }

    private void showNoNet() {
        showNoNetView();
        nextTv.setVisibility(View.GONE);
        titleTv.setRightVisible(false);
    }

    /**
     * The flag means "disabled": true makes the next button unclickable with the light grey
     * background, and false makes it clickable with the dark background.
     */
    private void setUnClickEnable(boolean flag) {
        if (flag) {
            nextTv.setClickable(!flag);
            nextTv.setBackgroundColor(getResources().getColor(R.color.color_dbdbdb));
        } else {
            nextTv.setClickable(!flag);
            nextTv.setBackgroundColor(getResources().getColor(R.color.color_2B2648));
        }
    }

    private void search() {
        String content = editQuery.getText().toString();
        // Blank input only shows a toast and sends no request.
        if (TextUtils.isEmpty(content)) {
            CommonUtils.showToast(this, "搜索内容不能为空");
        } else {
            if (!CommonUtils.isNetworkConnected(this)) {
                showNoNet();
            } else {
                showNormal();
                HashMap<String, String> params = new HashMap<>();
                params.put("salesmanName", content);
                String url = "https://api.payservice.example/samsapi/salesman/list/" + MyApplication.getInstance()
                        .getUserInfo().getAgentId() + "/0";
                HttpManager.getInstance().post(url, params, new NetCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Selection is reset only when results arrive, so a failed search leaves
                        // the previous selection state in place.
                        selectIndex = -1;
                        setUnClickEnable(true);
                        List<TeamListBean> beans = ParseUtils.parseArrayByFastJson
                                (response, TeamListBean.class);
                        if (beans != null && !beans.isEmpty()) {
                            adapter.clear();
                            adapter.addAll(beans);
                            nextTv.setVisibility(View.VISIBLE);
                        } else {
                            if (!CommonUtils.isNetworkConnected(mContext)) {
                                showNoNet();
                            } else {
                                showEmpty();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Shows the server's error message first, then the error view, which also
                        // hides the next button and search icon.
                        CommonUtils.showToast(mContext, error_msg);
                        showError();
                    }

                    @Override
                    public void onStart() {
                        // Unlike loadData, which shows nothing on start, search shows a loading
                        // dialog for the whole request.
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
        }
    }

    /**
     * Both directions clear the query, the list and the selection. Leaving (true) restores the
     * title, hides the keyboard and reloads the full list. Entering (false) opens the keyboard and
     * hides the next button until results arrive.
     */
    private void quitSearch(boolean isQuit) {
        selectIndex = -1;
        layout.setVisibility(isQuit ? View.GONE : View.VISIBLE);
        titleTv.setVisibility(isQuit ? View.VISIBLE : View.GONE);
        editQuery.setText("");
        adapter.clear();
        if (isQuit) {
            KeyboardUtils.hideSoftInput(this, editQuery);
            loadData();
        } else {
            KeyboardUtils.showSoftInput(this, editQuery);
            nextTv.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.container_fl_back, R.id.next_tv, R.id.search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.container_fl_back:
                quitSearch(true);
                break;
            case R.id.next_tv:
                // Selected rows are found by their isSelect flag, not by selectIndex. The item
                // click handler keeps at most one flag set, so only the first match is used below.
                final List<TeamListBean> beans = Lists.newArrayList(Collections2.filter(adapter.getList(), new Predicate<TeamListBean>() {
                    @Override
                    public boolean apply(@NonNull TeamListBean input) {
                        return input.isSelect;
                    }
                }));
                if (ValidateUtils.isEmpty(beans)) {
                    CommonUtils.showToast(this, "请选择分配人员");
                    // Nothing is flagged, so the index is reset to match.
                    selectIndex = -1;
                } else {
                    if (type == 0) {
                        // Type 0 copies the picked member's name, id and status into a
                        // SaleManBean, which goes to SelectRedeemActivity along with the product
                        // id.
                        SaleManBean bean = new SaleManBean();
                        bean.userName = beans.get(0).userName;
                        bean.userId = beans.get(0).userId;
                        bean.userStatus = beans.get(0).userStatus;
                        SelectRedeemActivity.startActivity(this, bean, prodId);
                    } else if (type == 1) {
                        // Type 1 asks for confirmation showing the number of codes; the transfer
                        // runs only from the confirm button, and cancel has no listener.
                        DialogUtils.showTwoChoicesDialog(this, "",
                                String.format(Locale.CHINA, "将转移已选择的%d个兑换码", redeems.size()),
                                "确定", "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        transRedeem(beans.get(0));
                                    }
                                }, null);
                    }
                }
                break;
            case R.id.search:
                search();
                break;
        }
    }

    private void transRedeem(final TeamListBean bean) {
        // The path carries the receiver's userId and userStatus. The codes go as one JSON array
        // string under redeemCodes, so ["a1","b2"] is sent as the text ["a1","b2"].
        String url = "https://api.payservice.example/samsapi/redeemCode/transfer/" + bean.userId + "/" + bean.userStatus;
        HashMap<String, String> map = Maps.newHashMap();
        map.put("redeemCodes", new Gson().toJson(redeems));
        HttpManager.getInstance().post(url, map, new NetCallback() {
            @Override
            public void onSuccess(String response) {
                // An empty body or the literal "success" counts as success. The message joins the
                // receiver's name and the code count, for example three codes gives the name
                // followed by the phrase with 3. Type 2 makes AssignedActivity show the transfer
                // heading and return to TeamDetailActivity.
                if (TextUtils.isEmpty(response) || response.equals("success")) {
                    String msg = String.format(Locale.CHINA, "%s新获得%d个兑换码", bean
                            .userName, redeems.size());
                    AssignedActivity.startActivity(mContext, 2, msg);
                } else {
                    CommonUtils.showToast(SelectAssignedActivity.this, "兑换码转移失败，请重试");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                CommonUtils.showToast(mContext, error_msg);
            }

            @Override
            public void onStart() {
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

    @Override
    public void onBackPressed() {
        // A visible title means normal mode, so back closes the screen. In search mode back exits
        // search and reloads the full list instead.
        if (titleTv.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            quitSearch(true);
        }
    }
}
