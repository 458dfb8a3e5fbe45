/*
 * Lists the current agent's team members in a pull-to-refresh list, with search and add actions in
 * the title bar. initViewsAndEvents wires the title actions, the empty view and the retry
 * handlers, then calls autoRefresh. The refresh listener runs getList, so the first load and every
 * later one go through the same path. getList chooses between the no-network, empty, error and
 * filled states, and it ends the refresh both in its offline branch and in onFinish. An EventBus
 * event with code 102 starts the same refresh from elsewhere.
 */
package com.quanoto.szg.biz.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.EventBusCenter;
import com.quanoto.szg.MyApplication;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.mine.adapter.TeamListAdapter;
import com.quanoto.szg.biz.mine.bean.TeamListBean;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.util.ParseUtils;
import com.quanoto.titleview.TitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 团队列表.
 */

public class TeamListActivity extends BaseActivity {

    @BindView(R.id.title_view)
    TitleView mTitleView;
    /**
     * Title-bar view holding the search and add buttons. It is built once here but attached only
     * after a non-empty list loads.
     */
    private View mRightView;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private TeamListAdapter mAdapter;
    /**
     * Empty placeholder with its own add button, installed as the empty view only when a load
     * returns no members.
     */
    private ViewGroup mEmptyView;

    @Override
    protected View isNeedEmpty() {
        return mRefreshLayout;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_team_list;
    }

    @Override
    public void initViewsAndEvents() {
        mRightView = LayoutInflater.from(this).inflate(R.layout.view_team_list_right, null);
        // 搜索
        mRightView.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    TeamSearchActivity.startActivity(TeamListActivity.this);
                }
            }
        });
        // 添加成员
        mRightView.findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    TeamAddActivity.open(TeamListActivity.this);
                }
            }
        });
        // 缺省布局
        mEmptyView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_empty_team_list, null);
        mEmptyView.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamAddActivity.open(TeamListActivity.this);
            }
        });
        // 加载view状态的点击事件
        setEmtyClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getList();
            }
        });
        setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getList();
            }
        });
        // 适配器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is kept in mAdapter so that getList can replace its contents.
        mRecyclerView.setAdapter(mAdapter = new TeamListAdapter(this));
        // SmartRefreshLayout
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getList();
            }
        });
        // Starts the first load: autoRefresh fires onRefresh, which calls getList, and for that
        // reason loadData stays empty.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void loadData() {
    }

    private void getList() {
        if (!CommonUtils.isNetworkConnected(this)) {
            // The refresh is finished here because no network callback will run to finish it.
            showNoNetView();
            mRefreshLayout.finishRefresh();
        } else {
            // Switches back from any earlier placeholder before the request starts.
            showNormalConten();
            // The path carries the logged-in user's agent id, so this needs getUserInfo to return
            // a user.
            String url = "https://api.shopapp.example/samsapi/salesman/list/" + MyApplication.getInstance().getUserInfo().getAgentId() + "/" + "0";
            HttpManager.getInstance().post(url, null, new NetCallback() {
                @Override
                public void onSuccess(String response) {
                    // A null parse result is handled the same way as an empty list.
                    List<TeamListBean> list = ParseUtils.parseArrayByFastJson(response, TeamListBean.class);
                    if (list == null || list.isEmpty()) {
                        // Connectivity is checked again, so an empty result received while offline
                        // shows the no-network view instead of the team empty view.
                        if (!CommonUtils.isNetworkConnected(mContext)) {
                            showNoNetView();
                        } else {
                            setEmptyView(mEmptyView);
                            showEmptyView();
                        }
                    } else {
                        // The search and add actions are attached only here, once members exist.
                        // With no members, the empty view's add button is the way to add one.
                        mTitleView.setRightView(mRightView, null);
                        // Clearing before adding replaces the list instead of appending to it, and
                        // the scroll then returns to the top.
                        mAdapter.clear();
                        mAdapter.addAll(list);
                        mRecyclerView.scrollToPosition(0);
                    }
                }

                @Override
                public void onFailure(int code, String response) {
                    showErrorView();
                }

                @Override
                public void onSuccess(byte[] responseBody) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    // Every completed request, whether it succeeded or failed, ends the pull
                    // animation here.
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishRefresh();
                    }
                }
            });
        }
    }

    @Override
    public boolean isRegisterEventBus() {
        // Opts this screen into EventBus delivery so that onEventBus receives events.
        return true;
    }

    @Override
    protected void onEventBus(EventBusCenter info) {
        // Code 102 takes the same route as a manual pull: autoRefresh, then onRefresh, then
        // getList.
        if (102 == info.getEvenCode()) {
            //刷新列表
            mRefreshLayout.autoRefresh();
        }
    }

}
