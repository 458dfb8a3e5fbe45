/*
 * Searches the agent's team members by name. The user types a name and submits it from the
 * keyboard's search action or the search button. search() then posts the name with the agent id
 * from the logged-in user, and the returned list replaces what TeamListAdapter shows. Loading,
 * empty, no-network and error views are switched through the BaseActivity helpers as the request
 * moves through its callbacks. Tapping the error view runs the same search again with whatever
 * text is in the box.
 */
package com.quanoto.szg.biz.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.KeyboardUtils;
import com.quanoto.base.view.ClearEditText;
import com.quanoto.szg.MyApplication;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.mine.adapter.TeamListAdapter;
import com.quanoto.szg.biz.mine.bean.TeamListBean;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.util.ParseUtils;

import java.util.HashMap;
import java.util.List;

public class TeamSearchActivity extends BaseActivity {


    @BindView(R.id.recycler)
    RecyclerView recyclerview;
    @BindView(R.id.edit_query)
    ClearEditText editQuery;
    @Override
    protected View isNeedEmpty() {
        return recyclerview;
    }

    public static void startActivity(Activity activity){
        activity.startActivity(new Intent(activity,TeamSearchActivity.class));
    }

    TeamListAdapter adapter;
    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_team_search;
    }

    @Override
    public void initViewsAndEvents() {
        // A retry from the error view goes through the same empty-text and network checks as a
        // fresh search.
        setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });


        // The keyboard is opened once here, and the request at the end of this method asks again
        // for it to target the query field.
        CommonUtils.openSoftKeyBoard(mContext);
        recyclerview.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        // One adapter instance lives for the whole screen; each successful search swaps its
        // contents instead of creating a new adapter.
        adapter = new TeamListAdapter(mContext);
        recyclerview.setAdapter(adapter);
        editQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Only the IME search action is consumed (returns true). Any other action returns
                // false, so the field's default handling still runs.
                switch(actionId){
                    case EditorInfo.IME_ACTION_SEARCH:
                        search();
                        result = true;
                        break;
                    default:
                        break;
                }
                return result;
            }
        });

        // Posted with a 500 ms delay rather than called directly, so the request runs on the main
        // thread after this setup has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(TeamSearchActivity.this, editQuery);
            }
        }, 500);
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
        }

    }

    /**
     * Three outcomes: empty text only shows a toast saying the search content cannot be empty; no
     * connection switches to the no-network view; otherwise the normal view is restored before the
     * request is sent.
     */
    private void search(){
        String content = editQuery.getText().toString();
        if (TextUtils.isEmpty(content)){
            CommonUtils.showToast(this,"搜索内容不能为空");
        }else{
            if (!CommonUtils.isNetworkConnected(this)) {
                showNoNetView();
            } else {
                showNormalConten();

                // The typed text is sent unchanged as the salesmanName form field, so partial or
                // spaced names reach the server as typed.
                final HashMap<String, String> params = new HashMap<>();
                params.put("salesmanName", content);
                // The path is the agent id of the current user followed by a fixed 0 segment, so
                // getUserInfo() must already be populated when a search runs.
                String url = "https://api.merchant-pay.example/samsapi/salesman/list/"+ MyApplication.getInstance().getUserInfo().getAgentId()+"/0";

                HttpManager.getInstance().post(url,params, new NetCallback() {
                    @Override
                    public void onStart() {
                        // onStart and onFinish bracket the request, so the loading indicator is
                        // shown and dismissed around every outcome.
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(String response) {
                        List<TeamListBean> list = ParseUtils.parseArrayByFastJson(response,TeamListBean.class);
                        // A null parse result and an empty array are treated the same.
                        // Connectivity is checked again here to tell a dropped connection apart
                        // from a search with no matches.
                        if (list == null || list.isEmpty()) {
                            if (!CommonUtils.isNetworkConnected(mContext)) {
                                showNoNetView();
                            } else {
                                showEmptyView();
                            }
                        } else {
                            // Clearing before addAll makes each search replace the previous
                            // results instead of appending to them.
                            adapter.clear();
                            adapter.addAll(list);
                        }
                    }

                    @Override
                    public void onSuccess(byte[] responseBody) {

                    }

                    @Override
                    public void onFailure(int statusCode, String content) {
                        // The failure text supplied by the callback is shown as-is before the
                        // error view, whose click runs search() again.
                        CommonUtils.showToast(mContext,content );
                        showErrorView();
                    }
                });

            }
        }
    }

    @Override
    public void loadData() {

    }


}
