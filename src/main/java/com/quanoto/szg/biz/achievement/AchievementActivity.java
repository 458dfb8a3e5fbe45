/*
 * Builds a tabbed screen with one page per product. loadData fetches the product list into beans,
 * and refreshTab then creates one fragment per product and wires the tabs, the pager and an
 * expandable product grid. The beans list is shared by the tabs, the grid and the pages, and each
 * bean's select flag marks the current product. A time range chosen through the title's right text
 * comes back in onActivityResult and is broadcast on the event bus with EVENT_CODE. Each page's
 * fragment class depends on whether the current user is a salesman.
 */
package com.quanoto.szg.biz.achievement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.EventBusCenter;
import com.quanoto.base.util.EventBusUtil;
import com.quanoto.base.util.TimeUtils;
import com.quanoto.szg.MyApplication;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.achievement.adapter.AchievementFragmentAdapter;
import com.quanoto.szg.biz.achievement.adapter.PopupAdapter;
import com.quanoto.szg.biz.achievement.bean.AchievementProBean;
import com.quanoto.szg.biz.achievement.event.AchievementEvent;
import com.quanoto.szg.biz.achievement.ui.AchievementFragment;
import com.quanoto.szg.biz.achievement.ui.AchievementSalesManFragment;
import com.quanoto.szg.biz.time.TimePickerActivity;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.util.ParseUtils;
import com.quanoto.szg.view.MaxHeightRecyclerView;
import com.quanoto.titleview.TitleView;
import com.quanoto.ums.util.UmsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>Description:业绩主界面<p>
 */

public class AchievementActivity extends BaseActivity {

    /**
     * Intent extra key for the product whose tab should start selected; when it is null, the first
     * product is selected.
     */
    public static final String PRODUCT_ID = "proId";

    @BindView(R.id.title_tv)
    TitleView titleTv;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.tab_viewpager)
    ViewPager tabViewpager;
    @BindView(R.id.exp_img)
    ImageView expImg;
    @BindView(R.id.recycler)
    MaxHeightRecyclerView recyclerView;
    @BindView(R.id.include)
    View view;
    private AchievementFragmentAdapter adapter;
    private PopupAdapter mAdapter;
    /**
     * mStartTime defaults to 0 and mEndTime to the creation time; together with the type "ALL",
     * they form the initial range handed to every page.
     */
    private long mStartTime; //起始时间
    private long mEndTime = System.currentTimeMillis(); //结束时间
    private String mTimeType = "ALL"; //时间类型
    private String proId; //产品id

    /**
     * True while the product grid popup (the included view) is open. showOrDismiss toggles it, and
     * selecting a tab resets it.
     */
    private boolean isUp = false;
    /**
     * Index i here matches fragment i, tab i and grid item i, so these lists must stay in the same
     * order.
     */
    private List<AchievementProBean> beans = Lists.newArrayList();
    /**
     * Code carried by the time-range event so that receivers can tell it apart from other bus
     * events.
     */
    public static final int EVENT_CODE = 11;

    @BindView(R.id.layout)
    FrameLayout layout;
    /**
     * One page fragment per bean, filled in refreshTab.
     */
    ArrayList<Fragment> fragments = Lists.newArrayList();

    @Override
    protected View isNeedEmpty() {
        return layout;
    }

    /**
     * Opens the screen; passing null for proId selects the first product.
     */
    public static void startActivity(Activity activity, String proId) {
        Intent intent = new Intent(activity, AchievementActivity.class);
        intent.putExtra(PRODUCT_ID, proId);
        activity.startActivity(intent);
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_achievement;
    }

    @Override
    public void initViewsAndEvents() {
        UmsUtils.onPage("a_shouzhanggui_yeji_page");

        // The error view's retry runs the whole load again.
        setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        proId = getIntent().getStringExtra(PRODUCT_ID);
        titleTv.setRightTextColor(0xffffb400);
        titleTv.setRightText("全部时间", new TitleView.OnBaseRightClickListener() {

            @Override
            public void onClick() {
                UmsUtils.onEvent(AchievementActivity.this, "a_shouzhanggui_yeji_button_001");
                // Passes the current type and range to the picker; the choice returns through
                // onActivityResult.
                TimePickerActivity.open(mContext, mTimeType, mStartTime, mEndTime);
            }
        });

        // Product grid inside the popup, three items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new PopupAdapter(this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Order matters here. The popup is closed before the tab is selected, so
                // onTabSelected finds isUp false and leaves it alone. Swapping these calls would
                // close it in onTabSelected and then reopen it in showOrDismiss.
                notifyPopup(position);
                showOrDismiss();
                tabLayout.getTabAt(position).select();
            }
        });
    }

    @Override
    public void loadData() {
        // With no network, the no-net view is shown and nothing is requested.
        if (!CommonUtils.isNetworkConnected(this)) {
            showNoNetView();
            return;
        } else {
            showNormalConten();
        }
        HashMap<String, String> map = Maps.newHashMap();
        // Sends an empty parameter map and parses the response as a JSON array of products.
        HttpManager.getInstance().get("https://api.pay-service.example/samsapi/agent/saleSmanOrder", map, new NetCallback() {
            @Override
            public void onSuccess(String response) {
                List<AchievementProBean> tempList = ParseUtils.parseArrayByFastJson(response, AchievementProBean.class);
                // A null or empty parse adds nothing, so refreshTab takes its empty branch when
                // beans holds nothing yet.
                if (tempList != null && !tempList.isEmpty()) {
                    beans.addAll(tempList);
                }
                refreshTab();
            }

            @Override
            public void onFailure(int code, String response) {
                showErrorView();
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

    private void refreshTab() {
        // With no products, show the empty state and hide the time selector, tabs and arrow, but
        // still attach an adapter over the empty fragment list.
        if (beans.isEmpty()) {
            showEmptyView();
            titleTv.setRightVisible(false);
            tabLayout.setVisibility(View.GONE);
            expImg.setVisibility(View.GONE);
            adapter = new AchievementFragmentAdapter(this, fragments);
            tabViewpager.setAdapter(adapter);
        } else {
            titleTv.setRightVisible(true);
            // Without a requested product, the first one starts selected; otherwise the loop below
            // selects every bean whose proId matches.
            if (proId == null) {
                beans.get(0).select = true;
            }
            for (int i = 0; i < beans.size(); i++) {
                if (proId != null && beans.get(i).proId.equals(proId)) {
                    beans.get(i).select = true;
                }
                // Each page receives its product and a snapshot of the current range, under the
                // keys "pro" and "event".
                Fragment fragment = getFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("pro", beans.get(i));
                bundle.putSerializable("event", getDefaultAchievementEvent());
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            // A single product needs no tabs or arrow, only its page.
            if (fragments.size() <= 1) {
                tabLayout.setVisibility(View.GONE);
                expImg.setVisibility(View.GONE);
                adapter = new AchievementFragmentAdapter(this, fragments);
                tabViewpager.setAdapter(adapter);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                adapter = new AchievementFragmentAdapter(this, fragments);
                // Keeps every page alive: with 4 products the limit is 3, so no page is destroyed
                // while swiping.
                tabViewpager.setOffscreenPageLimit(fragments.size() - 1);
                // More than 3 products, for example 5, use scrolling tabs and show the arrow that
                // opens the grid; up to 3 share the width in fixed mode.
                if (fragments.size() > 3) {
                    expImg.setVisibility(View.VISIBLE);
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    tabLayout.setTabGravity(Gravity.FILL);
                } else {
                    expImg.setVisibility(View.GONE);
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                }
                // The tabs follow the pager's adapter, so the loop below runs after setAdapter,
                // when there is one tab per page. It gives each tab a custom view and selects the
                // marked product.
                tabLayout.setupWithViewPager(tabViewpager);
                tabViewpager.setAdapter(adapter);
                for (int i = 0; i < adapter.getCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    tab.setCustomView(getTabView(i));
                    if (beans.get(i).select) {
                        tab.select();
                    }
                }

                // Keeps the grid's highlight in step with the chosen tab, and closes the popup if
                // it is open.
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        notifyPopup(tab.getPosition());
                        if (isUp) {
                            isUp = !isUp;
                            expImg.setImageResource(R.mipmap.ic_down);
                            view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
                // The grid is filled only in this multi-tab branch; with one product or none it
                // stays empty.
                mAdapter.clear();
                mAdapter.addAll(beans);
            }
        }
    }

    /**
     * Salesmen get the salesman page; all other users get the general page.
     */
    private Fragment getFragment() {
        Fragment fragment = null;

        if (!MyApplication.getInstance().isSalesMan()) {
            fragment = new AchievementFragment();
        } else {
            fragment = new AchievementSalesManFragment();
        }
        return fragment;
    }

    public View getTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        TextView txt_title = view.findViewById(R.id.txt_title);
        // Caps the title width at a third of (width - 60); with a width of 1080, that is 340.
        txt_title.setMaxWidth((width - 60) / 3);
        txt_title.setText(beans.get(position).proName);
        return view;
    }

    /**
     * Builds the initial range event. desc is always the all-time label, whatever the range fields
     * hold.
     */
    private AchievementEvent getDefaultAchievementEvent() {
        AchievementEvent event = new AchievementEvent();
        event.desc = "全部时间";
        event.startTime = mStartTime;
        event.endTime = mEndTime;
        event.type = mTimeType;
        return event;
    }

    /**
     * Clears every select flag, marks the bean at position, records its proId, then reloads the
     * grid so that exactly one item is highlighted.
     */
    private void notifyPopup(int position) {
        for (AchievementProBean bean : beans) {
            if (bean.select) {
                bean.select = false;
            }
        }
        beans.get(position).select = true;
        proId = beans.get(position).proId;
        mAdapter.clear();
        mAdapter.addAll(beans);
    }

    /**
     * Both the arrow and the popup's backdrop view toggle the popup.
     */
    @OnClick({R.id.exp_img, R.id.view})
    public void onViewClicked() {
        UmsUtils.onEvent(this, "a_shouzhanggui_yeji_button_002");
        showOrDismiss();
    }

    /**
     * Flips isUp, then sets the arrow icon and the popup's visibility to match.
     */
    private void showOrDismiss() {
        isUp = !isUp;
        if (isUp) {
            expImg.setImageResource(R.mipmap.ic_up);
            view.setVisibility(View.VISIBLE);
        } else {
            expImg.setImageResource(R.mipmap.ic_down);
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything but the picker's REQUEST_CODE with RESULT_OK is ignored, so data is only read from a
        // successful picker result.
        if (requestCode != TimePickerActivity.REQUEST_CODE || resultCode != RESULT_OK) return; //没数据

        // The title shows the picker's description exactly as given.
        String des = data.getStringExtra("intent_time_desc");
        titleTv.setRightText(des);

        // Stored so the next picker open uses the new range; a missing extra gives 0.
        mStartTime = data.getLongExtra("intent_start_time", 0);
        mEndTime = data.getLongExtra("intent_end_time", 0);
        mTimeType = data.getStringExtra("intent_time_type");

        // For a custom range, only the event's description becomes a formatted "start - end" span;
        // the title keeps the picker text set above.
        if ("CUSTOM".equals(mTimeType)) {
            String startTime = TimeUtils.long2Format(mStartTime, "yyyy年M月dd日");
            String endTime = TimeUtils.long2Format(mEndTime, "yyyy年M月dd日");
            des = String.format("%s - %s", startTime, endTime);
        }

        // The new range reaches the pages only as this bus event with EVENT_CODE; their original
        // arguments keep the old range.
        AchievementEvent event = new AchievementEvent();
        event.desc = des;
        event.startTime = mStartTime;
        event.endTime = mEndTime;
        event.type = mTimeType;

        EventBusUtil.sendEvent(new EventBusCenter<AchievementEvent>(EVENT_CODE, event));
    }
}
