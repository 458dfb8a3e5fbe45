/*
 * Shows one product's results for a chosen period: a header with the product name, the period text
 * and the sold count, above a paged ListView of promoters with their counts. Arguments supply the
 * product and the period. lazyLoad resets to page 1 and sends two requests, one for the counts and
 * one for the first list page, both with parameters from getMap. Pull-to-refresh and load-more
 * move pageNo. An EventBus event from AchievementActivity replaces the period and reloads when the
 * fragment is visible. Tapping a promoter opens its detail screen with the product id and the
 * shared period.
 */
package com.quanoto.szg.biz.achievement.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.quanoto.base.base.BaseFragment;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.EventBusCenter;
import com.quanoto.base.util.TimeUtils;
import com.quanoto.szg.MyApplication;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.achievement.AchievementActivity;
import com.quanoto.szg.biz.achievement.AchievementDetailActivity;
import com.quanoto.szg.biz.achievement.adapter.AchievementLvAdapter;
import com.quanoto.szg.biz.achievement.bean.AchievementBean;
import com.quanoto.szg.biz.achievement.bean.AchievementProBean;
import com.quanoto.szg.biz.achievement.bean.AchievementSoldDetailBean;
import com.quanoto.szg.biz.achievement.event.AchievementEvent;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.util.ParseUtils;
import com.quanoto.szg.util.Utils;
import com.quanoto.szg.view.RvLoadDataManager;
import com.quanoto.ums.util.UmsUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Description: 收展轨-成果
 */
public class AchievementFragment extends BaseFragment {

    /**
     * Argument keys: PRO holds an AchievementProBean and EVENT an AchievementEvent; onCreateView
     * reads both.
     */
    public static final String PRO = "pro";
    public static final String EVENT = "event";

    /**
     * Sent as a path segment of the list URL; a page shorter than this ends load-more.
     */
    private static final int PAGE_SIZE = 20;


    /**
     * Replaced by the PRO argument in onCreateView; the count request later writes saleNum and
     * surplusNum back into it.
     */
    AchievementProBean achievementBean = new AchievementProBean();

    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    /**
     * These live in the list header, not the fragment layout, so initHeaderView assigns them
     * instead of the view binding.
     */
    TextView name, sold, time;
    @BindView(R.id.recycler_view)
    ListView recyclerView;
    AchievementLvAdapter adapter;

    RvLoadDataManager rvLoadDataManager = new RvLoadDataManager();
    /**
     * 1-based page. It is reset by refresh and by every lazyLoad, advanced by load-more, and
     * stepped back when a later page fails.
     */
    private int pageNo = 1;

    /**
     * Copied from the PRO argument and used in both request URLs and as the proId parameter.
     */
    private String proId ;

    /**
     * Replaced by the EVENT argument. The EventBus handler then updates its fields in place rather
     * than swapping the object.
     */
    private AchievementEvent achievementEvent = new AchievementEvent();


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_achievement;
    }

    @Override
    protected View isNeedEmpty() {
        return refresh;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment must be created with both keys set, since init and getMap dereference these
        // results without null checks.
        achievementBean = (AchievementProBean) getArguments().getSerializable(PRO);
        achievementEvent = (AchievementEvent) getArguments().getSerializable(EVENT);

        if(achievementBean!=null){
            proId = achievementBean.proId;
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void init(View rootView) {

        // Retrying from the error view reruns the full load of counts and list.
        setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lazyLoad();
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh reloads both the product count and the list from page 1.
                pageNo = 1;
                lazyLoad();
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more fetches only the next list page; the product count is not requested
                // again.
                pageNo++;
                getSaleList();
            }
        });
        adapter = new AchievementLvAdapter(mContext);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position != 0){
                    UmsUtils.onEvent(getActivity(),"a_shouzhanggui_yeji_button_003");
                    // The header shifts every position by one. For example, tapping position 2
                    // opens adapter item 1.
                    AchievementDetailActivity.startActivity(getActivity(),adapter.getList().get(position - 1),achievementBean.proId,achievementEvent);
                }
            }
        });
        // The header is added before setAdapter, which older Android ListView versions require.
        recyclerView.addHeaderView(initHeaderView());
        recyclerView.setAdapter(adapter);
        // initHeaderView has already run, so the header fields exist; their text comes from the
        // arguments.
        time.setText(achievementEvent.desc);
        name.setText(achievementBean.proName);

    }

    private View initHeaderView(){

        //收展轨数据总览信息
        View headerView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.header_achievement_fragment,null);

        name = headerView.findViewById(R.id.name);
        sold = headerView.findViewById(R.id.sold);
        time = headerView.findViewById(R.id.time);

        return headerView;
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void onEventMainThread(EventBusCenter info){
        if (info != null){
            // Only AchievementActivity's period change is handled. desc is shown at once, while
            // the range and type are copied into the fragment's own event.
            if (info.getEvenCode() == AchievementActivity.EVENT_CODE){
                AchievementEvent event = (AchievementEvent) info.getData();
                time.setText(event.desc);
                achievementEvent.startTime = event.startTime;
                achievementEvent.endTime = event.endTime;
                achievementEvent.type = event.type;
                // A fragment not visible to the user only updates the period text here and skips
                // the reload.
                if (getUserVisibleHint()) {
                    lazyLoad();
                }
            }
        }
    }

    @Override
    protected boolean setLoadAlways() {
        return true;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // With no network, the no-net view is shown and neither request is sent.
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            showNoNetView();
            return;
        }
        showNormalConten();
        // Resetting to page 1 makes the list callback clear old rows before it adds the new page.
        pageNo = 1;
        getSaleList();
        getAchievementDetail();
    }

    /**
     * 获取产品数量
     */
    private void getAchievementDetail() {

        // GET of the product's counts, sent with the same period parameters as the list.
        HttpManager.getInstance().get("https://api.shop.example/samsapi/agent/queryProCount/" + proId, getMap(), new NetCallback() {
            @Override
            public void onSuccess(String response) {
                AchievementBean bean = ParseUtils.parseObjectByGson(response, AchievementBean.class);
                // A null parse falls back to a fresh bean, so both counts become 0 instead of
                // keeping their old values.
                if (bean == null){
                    bean = new AchievementBean();
                }
                // Only the counts are copied; the name and icon keep their argument values.
                achievementBean.saleNum = bean.saleNum;
                achievementBean.surplusNum = bean.surplusNum;
                refresh();
            }

            @Override
            public void onFailure(int code, String response) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(byte[] responseBody) {
            }
        });
    }

    /**
     * 获取推广者列表
     */
    private void getSaleList() {

        // POST of one page of promoters, with the page number and PAGE_SIZE as path segments.
        HttpManager.getInstance().post("https://api.shop.example/samsapi/agent/getSaleSmanCount/" + pageNo + "/" + PAGE_SIZE, getMap(), new NetCallback() {

            @Override
            public void onSuccess(String response) {
                List<AchievementSoldDetailBean> beans = ParseUtils.parseArrayByFastJson(response, AchievementSoldDetailBean.class);
                if(beans==null){
                    beans = Lists.newArrayList();
                }
                // Page 1 replaces the list contents; later pages are appended.
                if(pageNo==1){
                    adapter.clear();
                }
                adapter.addAll(beans);
                // A short page, such as 7 rows against PAGE_SIZE 20, marks the end of the data. A
                // full page of 20 re-enables load-more.
                if(beans.size()<PAGE_SIZE){
                    refresh.finishLoadmoreWithNoMoreData();
                }else{
                    refresh.resetNoMoreData();
                }
            }

            @Override
            public void onFailure(int code, String response) {
                // A failed page is asked for again by the next load-more.
                if (pageNo > 1)
                    pageNo--;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // Ends whichever gesture started the request. A load from lazyLoad with neither
                // gesture active leaves the layout as it is.
                if (refresh != null) {
                    if (refresh.isRefreshing()) {
                        refresh.finishRefresh();
                    } else if (refresh.isLoading()) {
                        refresh.finishLoadmore();
                    }
                }
            }

            @Override
            public void onSuccess(byte[] responseBody) {
            }
        });


    }

    /**
     * Builds the parameters for both requests. dateEnum always carries the period type and proId
     * the product. Only CUSTOM adds dateStart and dateEnd, formatted as yyyy-MM-dd from the
     * event's millisecond times.
     */
    private Map<String,String> getMap (){
        Map<String,String> map = Maps.newHashMap();
        // type must be non-null here, or equals throws.
        if (achievementEvent.type.equals("CUSTOM")){
            map.put("dateStart",TimeUtils.long2Format(achievementEvent.startTime,"yyyy-MM-dd"));
            map.put("dateEnd",TimeUtils.long2Format(achievementEvent.endTime,"yyyy-MM-dd"));
        }
        map.put("dateEnum",achievementEvent.type);
        map.put("proId",proId);
        return map;
    }


    private void refresh() {
        // Formats the sale count as a plain decimal with a fixed locale, so 1234 gives "1234" with
        // no grouping. The result is passed to Utils.getDiffSizeText for the header text.
        String soldStr = String.format(Locale.CHINA, "%d", achievementBean.saleNum);
        sold.setText(Utils.getDiffSizeText(getActivity(), soldStr));
    }

}
